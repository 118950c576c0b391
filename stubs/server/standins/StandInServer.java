/*
 * Runs one loopback proxy per class loader and points the JVM http and https proxy properties at
 * it, so clients keep their real host names. Each connection gets its own daemon thread, which
 * reads one request (after CONNECT, one request inside a server-side TLS session over the same
 * socket), gathers query, form and multipart fields, records the request, dispatches it by host,
 * writes one reply and closes. Tests read the log through requests(), which returns a copy, and
 * empty it with clear().
 */
package standins;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * 替身服务器: 代替程序调用的各个服务器 (菜谱站点, 技术支持服务器, 反向地理编码, 分享SDK的登录与分享接口).
 * 它在本机回环地址上以正向代理的身份回答: http 的请求行带完整地址, https 先 CONNECT 再在同一连接上做 TLS
 * (密钥在 stubs/standins.p12). 程序里的主机名不变, 由 JVM 的代理设置指到这里.
 */
public final class StandInServer {

	static final String DATA = "stubs/data/";

	private static ServerSocket server;
	private static SSLSocketFactory tls;
	private static final List<Recorded> recorded = new ArrayList<Recorded>();

	private StandInServer() {
	}

	/**
	 * 每个类加载器只启动一次; 每次调用都把 http(s) 代理设置指到本类加载器的服务器.
	 */
	public static synchronized void start() {
		if (server == null) {
			try {
				char[] password = "standins".toCharArray();
				KeyStore keyStore = KeyStore.getInstance("PKCS12", "SUN");
				try (InputStream in = new FileInputStream("stubs/standins.p12")) {
					keyStore.load(in, password);
				}
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(keyStore, password);
				// 用首选的 TLS 实现 (Robolectric 里是 Conscrypt, 与程序的客户端一致)
				SSLContext context = SSLContext.getInstance("TLS");
				context.init(kmf.getKeyManagers(), null, null);
				tls = context.getSocketFactory();
				server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			} catch (Exception e) {
				throw new IllegalStateException("替身服务器启动失败", e);
			}
			Thread accept = new Thread(StandInServer::accept, "standins");
			accept.setDaemon(true);
			accept.start();
		}
		String host = server.getInetAddress().getHostAddress();
		String port = String.valueOf(server.getLocalPort());
		System.setProperty("http.proxyHost", host);
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", host);
		System.setProperty("https.proxyPort", port);
	}

	public static List<Recorded> requests() {
		synchronized (recorded) {
			return new ArrayList<Recorded>(recorded);
		}
	}

	public static void clear() {
		synchronized (recorded) {
			recorded.clear();
		}
	}

	private static void accept() {
		while (true) {
			try {
				final Socket socket = server.accept();
				Thread t = new Thread(() -> serve(socket), "standins-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	// 一个连接只答一个请求 (Connection: close); CONNECT 之后在 TLS 里再读一个请求
	private static void serve(Socket socket) {
		try (Socket s = socket) {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			String[] line = readLine(in).split(" ");
			Map<String, String> heads = readHeads(in);
			String host = heads.get("host");
			if (line[0].equals("CONNECT")) {
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				host = line[1];
				SSLSocket ssl = (SSLSocket) tls.createSocket(s, null, s.getPort(), true);
				ssl.setUseClientMode(false);
				in = ssl.getInputStream();
				out = ssl.getOutputStream();
				line = readLine(in).split(" ");
				heads = readHeads(in);
			}
			String target = line[1];
			int at = target.indexOf("://");
			if (at >= 0) {
				int slash = target.indexOf('/', at + 3);
				host = slash < 0 ? target.substring(at + 3) : target.substring(at + 3, slash);
				target = slash < 0 ? "/" : target.substring(slash);
			}
			host = host.replaceFirst(":\\d+$", "").toLowerCase();
			int q = target.indexOf('?');
			String path = q < 0 ? target : target.substring(0, q);
			Map<String, String> params = new LinkedHashMap<String, String>();
			Map<String, Integer> files = new LinkedHashMap<String, Integer>();
			if (q >= 0)
				parseForm(target.substring(q + 1), params);
			// Only bodies with Content-Length are read; a chunked body, which HTTP/1.1 allows,
			// would be left unread and its fields lost.
			byte[] body = in.readNBytes(Integer.parseInt(heads.getOrDefault("content-length", "0")));
			String type = heads.getOrDefault("content-type", "");
			if (type.startsWith("application/x-www-form-urlencoded"))
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			else if (type.startsWith("multipart/form-data"))
				parseMultipart(body, type, params, files);
			Recorded r = new Recorded(line[0], host, path, params, files);
			synchronized (recorded) {
				recorded.add(r);
			}
			write(out, answer(r));
		} catch (IOException e) {
			// 对方断开, 不再回答
		}
	}

	// 按主机分给各个替身站点; null 即 404
	private static Reply answer(Recorded r) {
		switch (r.host) {
		case "www.fancai.com":
		case "www.recipes.example":
		case "www.cookbook.example":
		case "www.food-portal.example":
			return RecipeSite.answer(r);
		case "port.vendor.example":
			return SupportSite.answer(r);
		case "maps.googleapis.com":
			return GeocodeSite.answer(r);
		case "openapi.baidu.com":
			return ShareApi.answer(r);
		default:
			return null;
		}
	}

	private static void write(OutputStream out, Reply reply) throws IOException {
		if (reply == null)
			reply = new Reply(404, "text/plain; charset=utf-8", "Not Found", null);
		// Every status other than 200 and 302 gets the reason phrase Not Found.
		String head = "HTTP/1.1 " + reply.status + (reply.status == 200 ? " OK" : reply.status == 302 ? " Found" : " Not Found")
				+ "\r\nContent-Type: " + reply.type + "\r\nContent-Length: " + reply.body.length
				+ (reply.location == null ? "" : "\r\nLocation: " + reply.location) + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.UTF_8));
		out.write(reply.body);
		out.flush();
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n';) {
			if (c < 0)
				throw new EOFException();
			if (c != '\r')
				b.write(c);
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	private static Map<String, String> readHeads(InputStream in) throws IOException {
		Map<String, String> heads = new HashMap<String, String>();
		for (String h; !(h = readLine(in)).isEmpty();) {
			int colon = h.indexOf(':');
			if (colon > 0)
				heads.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
		}
		return heads;
	}

	private static void parseForm(String form, Map<String, String> params) {
		for (String pair : form.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");

	private static void parseMultipart(byte[] body, String type, Map<String, String> params, Map<String, Integer> files) {
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		// 按 ISO-8859-1 拆开, 字节位置不变
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher name = NAME.matcher(h < 0 ? "" : part.substring(0, h));
			if (!name.find())
				continue;
			String value = part.substring(h + 4, part.length() - 2);
			if (part.substring(0, h).contains("filename="))
				files.put(name.group(1), value.length());
			else
				params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
	}

	/** 一个回答 */
	static final class Reply {
		final int status;
		final String type;
		final byte[] body;
		final String location;

		Reply(int status, String type, byte[] body, String location) {
			this.status = status;
			this.type = type;
			this.body = body;
			this.location = location;
		}

		Reply(int status, String type, String body, String location) {
			this(status, type, body.getBytes(StandardCharsets.UTF_8), location);
		}
	}

	static Reply json(String json) {
		return new Reply(200, "application/json; charset=utf-8", json, null);
	}

	static Reply html(String html) {
		return new Reply(200, "text/html; charset=utf-8", html, null);
	}

	static Reply redirect(String location) {
		return new Reply(302, "text/html; charset=utf-8", "", location);
	}

	// stubs/data 下的文件; 没有则 null (404)
	static Reply file(String name) {
		Path p = Paths.get(DATA, name);
		try {
			return new Reply(200, name.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive",
					Files.readAllBytes(p), null);
		} catch (IOException e) {
			return null;
		}
	}

	// 读 stubs/data 下 Tab 分隔的数据文件, 跳过注释行
	static List<String[]> table(String name) {
		List<String[]> rows = new ArrayList<String[]>();
		try {
			for (String l : Files.readAllLines(Paths.get(DATA, name), StandardCharsets.UTF_8))
				if (!l.isEmpty() && !l.startsWith("#"))
					rows.add(l.split("\t"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return rows;
	}

	// JSON 对象: 键值成对, 值都是字符串
	static String object(String... kv) {
		StringBuilder b = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2)
			b.append(i == 0 ? "" : ",").append(quote(kv[i])).append(':').append(quote(kv[i + 1]));
		return b.append('}').toString();
	}

	// 非 ASCII 字符按 \\uXXXX 写出
	static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				b.append('\\').append(c);
			else if (c < 0x20 || c > 0x7e)
				b.append(String.format("\\u%04x", (int) c));
			else
				b.append(c);
		}
		return b.append('"').toString();
	}

	// 参数里的整数, 没有或不是数字时取 def
	static int number(Map<String, String> params, String key, int def) {
		try {
			return Integer.parseInt(params.get(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
