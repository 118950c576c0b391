/*
 * Serializes a map or list into a plist string held in memory, then writes it as UTF-8 to the file
 * named at construction, creating missing parent directories. append walks the value tree
 * depth-first, indenting one tab per level, and escape is applied to every key and scalar. I/O
 * failures are logged rather than thrown, so callers cannot tell whether the file was written.
 */
package com.telnozo.plist;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;
import java.util.Map;

/**
 * 把字典或数组写成 XmlReader 能读回的 plist 文件
 */
public class XmlWriter {

	private static final String TAG = "XmlWriter";

	private static final String BOOL = "bool";
	private static final String FLOAT = "float";
	private static final String INTEGER = "integer";
	private static final String STRING = "string";
	/**
	 * Path of the target file; write replaces any existing file at that path.
	 */
	private String xml;

	public XmlWriter(String xmlFilename) {
		this.xml = xmlFilename;
	}

	public void writeToXml(Map<String, ?> map) {
		writeToXml(map, 1.0f);
	}

	public void writeToXml(Map<String, ?> map, float version) {
		write(map, version);
	}

	public void writeToXml(List<?> list, float version) {
		write(list, version);
	}

	private void write(Object root, float version) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		// The float goes through StringBuilder.append, so version 1.0f appears as 1.0.
		sb.append("<plist version=\"").append(version).append("\">\n");
		append(sb, root, 0);
		sb.append("</plist>\n");

		//上级目录不存在时新建
		File file = new File(xml);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists())
			parent.mkdirs();

		Writer out = null;
		try {
			out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			out.write(sb.toString());
		} catch (IOException e) {
			Log.e(TAG, "write file Failure: " + e.getMessage());
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (IOException ie) {
					Log.e(TAG, "close stream: " + ie.getMessage());
				}
		}
	}

	/**
	 * 写出一个节点, 字典和数组递归写出
	 */
	private static void append(StringBuilder sb, Object o, int depth) {
		indent(sb, depth);
		// For {"a": 1} at depth 0 this emits "<dict>", then a tab-indented "<key>a</key>" and
		// "<integer>1</integer>", then "</dict>"; key order follows the map's iteration order.
		if (o instanceof Map) {
			sb.append("<dict>\n");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				indent(sb, depth + 1).append("<key>").append(escape(String.valueOf(e.getKey()))).append("</key>\n");
				append(sb, e.getValue(), depth + 1);
			}
			indent(sb, depth).append("</dict>\n");
		} else if (o instanceof List) {
			sb.append("<array>\n");
			for (Object item : (List<?>) o)
				append(sb, item, depth + 1);
			indent(sb, depth).append("</array>\n");
		} else {
			// Only Integer, Float and Boolean get typed tags. Long, Double and any other object
			// become strings, including null, which is written as "null".
			String tag = STRING;
			if (o instanceof Integer)
				tag = INTEGER;
			else if (o instanceof Float)
				tag = FLOAT;
			else if (o instanceof Boolean)
				tag = BOOL;
			sb.append('<').append(tag).append('>').append(escape(String.valueOf(o)))
					.append("</").append(tag).append(">\n");
		}
	}

	/**
	 * Returns sb so that indentation can be chained with the appends that follow.
	 */
	private static StringBuilder indent(StringBuilder sb, int depth) {
		for (int i = 0; i < depth; i++)
			sb.append('\t');
		return sb;
	}

	/**
	 * 转义文本中的特殊字符 (\r 也转义, 否则读回时变成 \n)
	 */
	private static String escape(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Characters are handled one at a time, so an existing "&amp;" becomes "&amp;amp;".
			// Quotes pass through because only element text is written.
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '\r': sb.append("&#13;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
