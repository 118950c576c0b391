/*
 * Tests ZSupport against StandInServer. Recommended apps fall back to a cached list when the
 * answer is empty or the network fails, empty feedback is never sent, and registration posts the
 * device with a city found by reverse geocoding. Each test starts with a running server and no
 * recorded requests. Listeners write into final arrays and lists that LooperWait polls. The
 * location tests call ZSupport on a thread in their own ThreadGroup, so interrupting the group
 * reaches the thread ZSupport starts there.
 */
package com.telnozo.utility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.fenlelin.fancai.FailedRequests;
import com.fenlelin.fancai.LooperWait;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standins.Recorded;
import standins.StandInServer;

/**
 * 技术支持: 推荐应用的缓存, 空的反馈, 设备注册 (定位和反向地理编码)
 */
@RunWith(RobolectricTestRunner.class)
public class ZSupportTest {

	private static final String APPKEY = "YOUR_ZSUPPORT_APP_ID";
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startStandIns() {
		StandInServer.start();
		StandInServer.clear();
	}

	@Test
	public void recommendAppsFallsBackToCachedListOnEmptyAnswerAndNetworkError() throws Exception {
		final List<List<String>> answers = new ArrayList<List<String>>();
		final int[] failures = new int[1];
		// onSuccess records one list of app names per answer; onFailure counts the failure and
		// records its list too, so every answer can be compared with the first.
		ZSupport.RecommendAppListener listener = new ZSupport.RecommendAppListener() {
			public void onSuccess(ArrayList<AppInfo> result) {
				List<String> names = new ArrayList<String>();
				for (AppInfo app : result)
					names.add(app.appName);
				answers.add(names);
			}

			public void onFailure(ArrayList<AppInfo> result) {
				failures[0]++;
				onSuccess(result);
			}
		};
		ZSupport.recommendApps(context, APPKEY, listener);
		LooperWait.until("apps", () -> answers.size() == 1);
		// 不认识的 appkey: 服务器回答空内容
		ZSupport.recommendApps(context, "UNKNOWN_APP_ID", listener);
		// The second list must equal the first, so an empty answer is served the cached apps.
		LooperWait.until("cached apps", () -> answers.size() == 2);
		assertEquals(Arrays.asList("菜谱助手", "计步器", "记账本"), answers.get(0));
		assertEquals(answers.get(0), answers.get(1));

		// 连不上服务器
		FailedRequests.noNetwork();
		try {
			ZSupport.recommendApps(context, APPKEY, listener);
			LooperWait.until("failure", () -> answers.size() == 3);
		} finally {
			StandInServer.start();
		}
		// Only the network error counts as a failure; the empty answer went to onSuccess.
		assertEquals(1, failures[0]);
		assertEquals(answers.get(0), answers.get(2));
	}

	@Test
	public void emptyFeedbackSendsNothing() {
		final int[] thanked = new int[1];
		ZSupport.FeedbackListener listener = new ZSupport.FeedbackListener() {
			public void onSuccess() {
				thanked[0]++;
			}

			public void onFailure() {
			}
		};
		// The empty text goes first. The requests below show that only "味道不错" reached the server
		// and that onSuccess ran once.
		ZSupport.feedback(context, "", APPKEY, listener);
		ZSupport.feedback(context, "味道不错", APPKEY, listener);
		LooperWait.until("feedback", () -> thanked[0] > 0);
		List<String> messages = new ArrayList<String>();
		for (Recorded r : StandInServer.requests())
			if ("advice".equals(r.params.get("a")))
				messages.add(r.params.get("message"));
		assertEquals(Arrays.asList("味道不错"), messages);
		assertEquals(1, thanked[0]);
	}

	@Test
	public void registrationPostsDeviceWithGeocodedCity() throws Exception {
		// A known ANDROID_ID lets device_id be asserted below.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled with a last known position, and the test expects ZSupport to resolve it
		// to 四川成都.
		Location chengdu = new Location(LocationManager.GPS_PROVIDER);
		chengdu.setLatitude(30.67);
		chengdu.setLongitude(104.06);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, chengdu);

		// 定位线程生在调用者的线程组里: 中断这一组就免去它 10 次 10 秒的等待 (Timer 的线程不理会中断)
		ThreadGroup group = new ThreadGroup("support");
		Thread caller = new Thread(group, () -> ZSupport.registSupportService(context, APPKEY));
		caller.start();
		// join returns once registSupportService has returned on the caller thread; the thread it
		// started stays in the group, so the interrupt cuts its waiting short.
		caller.join();
		group.interrupt();
		LooperWait.until("city", () -> "四川成都".equals(ZSupport.getCurrentLocation()));

		// 5 秒后注册
		LooperWait.until("registration", () -> receive() != null);
		// receive() is called again because the wait's lambda result is not kept.
		Recorded r = receive();
		assertEquals("POST", r.method);
		assertEquals("a1b2c3d4", r.params.get("device_id"));
		assertEquals(APPKEY, r.params.get("appkey"));
		// device_sort carries the model and system carries the OS release.
		assertEquals(Build.MODEL, r.params.get("device_sort"));
		assertEquals(Build.VERSION.RELEASE, r.params.get("system"));
		assertEquals("四川成都", r.params.get("area"));
	}

	@Test
	public void locationUpdatesEndWithThePolling() throws Exception {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// 没有最近的位置: 请求位置更新; 中断轮询线程就结束轮询
		ThreadGroup group = new ThreadGroup("location");
		Thread caller = new Thread(group, () -> {
			// The thread needs a Looper of its own, since location updates requested without one
			// attach to the calling thread's looper.
			Looper.prepare();
			ZSupport.getLocation(context);
		});
		caller.start();
		caller.join();
		// Without a last known location, exactly one update listener is registered.
		assertEquals(1, shadowOf(manager).getLocationUpdateListeners().size());
		group.interrupt();
		// Interrupting the group ends the polling, and the update listener must then be removed.
		LooperWait.until("updates removed", () -> shadowOf(manager).getLocationUpdateListeners().isEmpty());
	}

	private static Recorded receive() {
		// Returns the first recorded request whose a parameter is receive, or null while none has
		// arrived.
		for (Recorded r : StandInServer.requests())
			if ("receive".equals(r.params.get("a")))
				return r;
		return null;
	}
}
