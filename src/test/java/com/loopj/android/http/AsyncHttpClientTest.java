/*
 * Sends a form POST and a GET through AsyncHttpClient to StandInServer and waits for both
 * handlers. The POST handler asserts that it runs on the main looper and keeps the body. The GET
 * asks for a missing picture, and its non-2xx answer reaches onFailure as "HTTP 404". The recorded
 * POST shows that a message containing & and = arrives unchanged.
 */
package com.loopj.android.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.fenlelin.fancai.LooperWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standins.Recorded;
import standins.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AsyncHttpClientTest {

	@Test
	public void postsFormOnMainThreadAndFailsOnNon2xx() {
		StandInServer.start();
		StandInServer.clear();
		// Slot 0 receives the POST body and slot 1 the GET error message; the wait below needs
		// both non-null.
		final String[] got = new String[2];
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("appkey", "YOUR_ZSUPPORT_APP_ID");
		params.put("message", "菜谱很全 & 好用=1");
		client.post("http://port.vendor.example/?m=Client&a=advice", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(AsynHttpResponse response) {
				assertSame(Looper.getMainLooper(), Looper.myLooper());
				got[0] = response.getResponseBody();
			}
		});
		client.get("http://www.recipes.example/uploads/caipu/none.png", new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				got[1] = error.getMessage();
			}
		});
		LooperWait.until("both answers", () -> got[0] != null && got[1] != null);
		assertEquals("{\"status\":1}", got[0]);
		assertEquals("HTTP 404", got[1]);
		Recorded advice = StandInServer.requests().stream().filter(r -> r.method.equals("POST")).findFirst().get();
		assertEquals("菜谱很全 & 好用=1", advice.params.get("message"));
	}
}
