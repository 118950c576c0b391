/*
 * Runs each GET or POST on a shared cached thread pool using HttpURLConnection, then passes the
 * outcome to the handler, which posts it to the main thread. Timeout and headers are copied when a
 * request is queued, so later setTimeout or addHeader calls affect only later requests. Only 2xx
 * statuses count as success; any other status or exception reaches onFailure with the body read so
 * far, or null.
 */
package com.loopj.android.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步HTTP客户端: 请求在后台线程执行, 结果通过{@link AsyncHttpResponseHandler}回调到主线程
 */
public class AsyncHttpClient {

	private static final int DEFAULT_TIMEOUT = 10 * 1000;

	/**
	 * Static, so every client instance shares one pool; idle threads are reused and new ones are
	 * made as needed.
	 */
	private static final ExecutorService threadPool = Executors.newCachedThreadPool();

	private int timeout = DEFAULT_TIMEOUT;
	private final Map<String, String> clientHeaderMap = new LinkedHashMap<String, String>();

	/**
	 * 设置连接和读取的超时时间(毫秒)
	 */
	public void setTimeout(int timeout) {
		// Used for both the connect timeout and the read timeout of requests queued after this
		// call.
		this.timeout = timeout;
	}

	/**
	 * 为之后的每个请求添加请求头
	 */
	public void addHeader(String header, String value) {
		clientHeaderMap.put(header, value);
	}

	public void get(String url, AsyncHttpResponseHandler responseHandler) {
		sendRequest("GET", url, null, responseHandler);
	}

	public void post(String url, AsyncHttpResponseHandler responseHandler) {
		sendRequest("POST", url, null, responseHandler);
	}

	public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		sendRequest("POST", url, params, responseHandler);
	}

	private void sendRequest(final String method, final String url, final RequestParams params,
			final AsyncHttpResponseHandler responseHandler) {
		final int requestTimeout = timeout;
		final Map<String, String> headers = new LinkedHashMap<String, String>(clientHeaderMap);
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				String content = null;
				try {
					// 中文等字符按UTF-8编码后再请求
					URL requestURL = new URL(new URI(url).toASCIIString());
					HttpURLConnection conn = (HttpURLConnection) requestURL.openConnection();
					conn.setConnectTimeout(requestTimeout);
					conn.setReadTimeout(requestTimeout);
					conn.setRequestMethod(method);
					for (Map.Entry<String, String> header : headers.entrySet()) {
						conn.setRequestProperty(header.getKey(), header.getValue());
					}
					if ("POST".equals(method)) {
						// A POST without params sends an empty body. The form Content-Type set
						// next replaces any client header of the same name, because
						// setRequestProperty overwrites it.
						byte[] body = params != null ? params.getParamString().getBytes("UTF-8") : new byte[0];
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(body);
						out.close();
					}
					int statusCode = conn.getResponseCode();
					// Statuses of 400 and above carry their body on the error stream, which may be
					// null, and then content stays null.
					InputStream in = statusCode < 400 ? conn.getInputStream() : conn.getErrorStream();
					content = in != null ? readString(in) : null;
					conn.disconnect();
					// Statuses from 300 to 399 are read from the input stream but still reported
					// as failures; for example, 304 gives IOException "HTTP 304" together with its
					// body.
					if (statusCode >= 200 && statusCode < 300) {
						responseHandler.sendSuccessMessage(new AsynHttpResponse(statusCode, content));
					} else {
						responseHandler.sendFailureMessage(new IOException("HTTP " + statusCode), content);
					}
				} catch (Exception e) {
					// Covers malformed URLs and URIs, timeouts and I/O errors; content stays null
					// when the failure happened before the body was read.
					responseHandler.sendFailureMessage(e, content);
				}
			}
		});
	}

	/**
	 * Reads the stream to its end in 4 KB chunks, closes it and decodes the bytes as UTF-8,
	 * whatever charset the server declared.
	 */
	private static String readString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
