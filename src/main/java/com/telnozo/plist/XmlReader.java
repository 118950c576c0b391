/*
 * Parses a plist-style XML file with SAX into nested NRDictionary and NRArrayList objects. parse,
 * getList and getMap open the file and build a namespace-aware parser with external entity loading
 * switched off. Each then runs a PlistHandler, which keeps a stack of open containers and adds
 * each typed value to the top one. The outermost container, closed last, is left as the result.
 * While parsing, the handler copies the plist element's first attribute into this reader's version
 * field, so getVersion is meaningful only after a parse.
 */
package com.telnozo.plist;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XmlReader {

	private static final String TAG = "XmlReader";
	private String xml;

	private static final String BOOL = "bool";
	private static final String FLOAT = "float";
	private static final String INTEGER = "integer";
	private static final String DICT = "dict";
	private static final String LIST = "array";
	private static final String STRING = "string";
	private static final String KEY = "key";
	private static final String ROOT = "plist";

	/**
	 * Each feature is set to false by disableExternalEntities; a parser that rejects one keeps its
	 * own default for it.
	 */
	private static final String[] UNSAFE_FEATURES = {
			"http://xml.org/sax/features/external-general-entities",
			"http://xml.org/sax/features/external-parameter-entities",
			"http://apache.org/xml/features/nonvalidating/load-external-dtd"
	};

	/**
	 * Written by PlistHandler.startElement when it meets the plist element, and falls back to
	 * "1.0" when that element has no attributes.
	 */
	private String version = "1.0";

	public XmlReader() {}

	public XmlReader(String xmlFilename) {
		this.xml = xmlFilename;
	}
	
	/**
	 * Needs the filename constructor: a null or empty name throws, and a missing file gives null.
	 * Any parse error is logged and also gives null.
	 */
	public Object parse(){
		if (xml==null||xml.length()==0)
			throw new IllegalArgumentException("file must be not null");
		
		if (!(new File(xml)).exists())
			return null;
		
		Object o =null;
		try (InputStream is =(new FileInputStream(new File(xml)))) {
			o = parse(is);
		} catch (Exception e) {
			Log.e(TAG, "parse file Failure: "+e.getMessage());
		}
		
		return o;
	}
	
	public float getVersion(){
		return Float.parseFloat(version);
	}

	/**
	 * A file whose top container is a dict makes the handler's cast throw ClassCastException. The
	 * broad catch prints it, so the method returns null, as it does for any other failure.
	 */
	public List<?> getList(String filename){
		List<?> list = null;
		
		if (filename==null||filename.length()==0)
			throw new IllegalArgumentException("filename must not be null or empty");
		
		if (!(new File(filename)).exists())
			return null;
		
		//打开文件
		InputStream is =null;
		try {
			is = new FileInputStream(new File(filename));
			list = parseAsList(is);
		} catch(FileNotFoundException ex){
			Log.e(TAG, "open file Failure: "+ex.getMessage());
		}catch (Exception e) {
			//错误
			e.printStackTrace();
		} finally{
			// The stream is opened outside a try-with-resources, so it is closed here on both the
			// success and the failure path.
			if (is!=null)
				try{
					is.close();
				}catch(IOException ie){
					//错误
					Log.e(TAG, "close stream: "+ie.getMessage());
				}
		}
		
		return list;
	}
	
	/**
	 * Mirrors getList, but a root array instead of a dict fails the cast and yields null.
	 */
	public Map<String, ?> getMap(String filename){
		Map<String,?> map = null;
		
		if (filename==null||filename.length()==0)
			throw new IllegalArgumentException("filename must not be null or empty");
		
		if (!(new File(filename)).exists())
			return null;
		
		//打开文件
		InputStream is =null;
		try {
			is = new FileInputStream(new File(filename));
			map = parseAsMap(is);
		} catch(FileNotFoundException ex){
			Log.e(TAG, "open file Failure: "+ex.getMessage());
		}catch (Exception e) {
			//错误
			e.printStackTrace();
		} finally{
			if (is!=null)
				try{
					is.close();
				}catch(IOException ie){
					//错误
					Log.e(TAG, "close stream: "+ie.getMessage());
				}
		}
		
		return map;
	}

	/**
	 * Turns off loading of external entities and DTDs where the parser supports it.
	 */
	private static void disableExternalEntities(SAXParser parser) {
		// If the reader cannot be obtained, the parser is used with its default features.
		XMLReader reader;
		try {
			reader = parser.getXMLReader();
		} catch (SAXException e) {
			return;
		}
		for (String feature : UNSAFE_FEATURES) {
			try {
				reader.setFeature(feature, false);
			} catch (SAXException e) {
				// feature not supported by this parser; keep its default
			}
		}
	}
	
	private List<?> parseAsList(InputStream is) throws ParserConfigurationException, SAXException, IOException{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness makes SAX fill localName, which every tag check in PlistHandler
		// compares against. Without it, localName may be empty and no element would match.
		factory.setNamespaceAware(true);
		SAXParser parser = factory.newSAXParser();
		disableExternalEntities(parser);
		PlistHandler handler = new PlistHandler();
		parser.parse(is, handler);
		
		return handler.getArrayResult();
	}
	
	private Map<String, ?> parseAsMap(InputStream is) throws ParserConfigurationException, SAXException, IOException{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		SAXParser parser = factory.newSAXParser();
		disableExternalEntities(parser);
		PlistHandler handler = new PlistHandler();
		parser.parse(is, handler);
		
		return handler.getMapResult();
	}

	public Object parse(InputStream is) throws ParserConfigurationException, SAXException, IOException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		SAXParser parser = factory.newSAXParser();
		disableExternalEntities(parser);
		PlistHandler handler = new PlistHandler();
		parser.parse(is, handler);
		return handler.getResult();
	}

	public class PlistHandler extends DefaultHandler {

		/**
		 * Holds the text of the most recent key element. It is cleared only when a new key starts,
		 * so each dict value takes the last key seen. Array values ignore it.
		 */
		private StringBuilder key;
		private StringBuilder value;
		/**
		 * Used as a stack with the innermost open dict or array at the front. addElement and
		 * nested containers always attach to the first entry.
		 */
		private LinkedList<Object> list;// 用于包裹New*的对象用于方便组织
		/**
		 * Set by the plist element so that the first dict or array becomes the root, pushed
		 * without a parent. It is cleared once used.
		 */
		private boolean isRootElement = false;
		private boolean keyElementBegin = false;
		private boolean valueElementBegin = false;
		private Object root;//根节点

		public Map<String,?> getMapResult() {
			//接收
			return (Map<String,?>)root;
		}

		public List<?> getArrayResult() {
			//接收
			return (List<?>)root;
		}
		
		public Object getResult(){
			return root;
		}
		
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			super.characters(ch, start, length);

			// SAX may split one element's text over several calls, so text is appended rather than
			// assigned.
			if (length <= 0)
				return;

			if (keyElementBegin)
				key.append(ch, start, length);

			if (valueElementBegin)
				value.append(ch, start, length);
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();

		}

		/**
		 * 结束某个部分
		 */
		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);

			if (KEY.equals(localName)) {
				keyElementBegin = false;
			}
			else if (INTEGER.equals(localName)) {
				valueElementBegin = false;
				String k = key.toString();
				// The text collected between the tags is parsed here, e.g. <integer>42</integer>
				// gives value "42" and adds Integer 42 under the current key. Text that is not a
				// number throws NumberFormatException out of the parse.
				int f = Integer.parseInt(value.toString());
				addElement(k, f);
			}
			else if (FLOAT.equals(localName)) {
				valueElementBegin = false;
				String k = key.toString();
				float f = Float.parseFloat(value.toString());
				addElement(k, f);
			}
			else if (BOOL.equals(localName)) {
				valueElementBegin = false;
				String k = key.toString();
				boolean f = Boolean.parseBoolean(value.toString());
				addElement(k, f);
			}
			else if (STRING.equals(localName)) {
				valueElementBegin = false;
				String k = key.toString();
				String f = value.toString();
				addElement(k, f);
			}
			else if (LIST.equals(localName) || DICT.equals(localName)){
				// Every closing container pops the stack and overwrites root. For
				// <dict><key>a</key><array/></dict>, the array's close sets root to the array,
				// then the dict's close sets it to the dict.
				root = list.removeFirst();
			}
		}

		/**
		 * 
		 * @param key
		 * @param value
		 */
		private void addElement(String key, Object value) {
			// Precondition: a container is open. With an empty stack, getFirst throws
			// NoSuchElementException.
			if (list.getFirst() instanceof Map) {
				NRDictionary dict = (NRDictionary)list.getFirst();
				dict.put(key, value);
			} else if (list.getFirst() instanceof List) {
				NRArrayList parent = (NRArrayList)list.getFirst();
				parent.add(value);
			}
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			list = new LinkedList<>();
			key = new StringBuilder();
			value = new StringBuilder();
		}

		/**
		 * 开始某个部分
		 */
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);

			if (ROOT.equals(localName)) {
				isRootElement = true;
				// getValue(0) returns null when the element has no attributes, and the check below
				// then supplies the default.
				version = attributes.getValue(0);
				if (version==null)
					version="1.0";
			}
			
			if (DICT.equals(localName)) {
				//判断
				if (isRootElement){
					//加入
					list.addFirst(new NRDictionary());
					isRootElement = false;
				}else {
					//容器
					Object parent = list.getFirst();
					//创建
					NRDictionary dict = new NRDictionary();
					//非根元素
					list.addFirst(dict);
					//放入
					if (parent instanceof Map) {
						((NRDictionary) parent).put(key.toString(), dict);
					} else if (parent instanceof List) {
						((NRArrayList) parent).add(dict);
					}
				}
			} else if (KEY.equals(localName)) {
				keyElementBegin = true;
				key.setLength(0);
			} else if ("true".equals(localName)) {
				// Empty true and false elements carry their value in the tag name, so they are
				// added at start. endElement has no case for them.
				addElement(key.toString(), true);
			} else if ("false".equals(localName)) {
				addElement(key.toString(), false);
			} else if (LIST.equals(localName)) {
				if (isRootElement){
					//加入
					list.addFirst(new NRArrayList());
					isRootElement = false;
				}else {
					//容器
					Object parent = list.getFirst();
					//创建
					NRArrayList obj = new NRArrayList();
					//非根元素
					list.addFirst(obj);
					//放入
					if (parent instanceof Map) {
						((NRDictionary) parent).put(key.toString(), obj);
					} else if (parent instanceof List) {
						((NRArrayList) parent).add(obj);
					}
				}
			}
			else if (STRING.equals(localName)||INTEGER.equals(localName)||
					BOOL.equals(localName)||FLOAT.equals(localName)){
				valueElementBegin = true;
			}
			
			//清零数值
			value.setLength(0);
		}
	}

}
