/*
 * Test helpers that redirect the app's later HTTP requests by rewriting the JVM-wide
 * http.proxyPort property. noNetwork points it at a port nothing listens on, and answerAll points
 * it at a local server that returns one fixed body with status 200. moreFailsOnce combines a
 * failure with recovery: it cuts the network, clicks, waits for the failed load to end, then
 * reconnects.
 */
package com.fenlelin.fancai;

import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import standins.StandInServer;

/**
 * 让程序之后的 http 请求失败或者得到不对的回答 (改 JVM 的代理设置); StandInServer.start() 恢复替身
 */
public final class FailedRequests {

	private FailedRequests() {
	}

	/** 之后的请求都连不上: 代理指到一个已关闭的端口 */
	public static void noNetwork() throws IOException {
		// Binding port 0 picks a free port; closing the socket at the end of the try leaves it
		// unbound, so connections through it are refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
	}

	/** 之后的请求都得到 body 这个回答 */
	public static void answerAll(String body) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		// Port 0 let the system choose a free loopback port; the real port is read back here after
		// start.
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	/** 点“更多”时连不上, 等“更多”重新显示出来, 再接回替身 */
	public static void moreFailsOnce(View more) throws IOException {
		noNetwork();
		more.performClick();
		// The more button is visible again only after the failed load ends, so reconnecting waits
		// for it.
		LooperWait.until("failed page", () -> more.getVisibility() == View.VISIBLE);
		StandInServer.start();
	}
}
