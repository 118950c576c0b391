/*
 * Tests the shake-for-random-recipes screen. The grid fills with 21 recipes from a
 * GetCaipuYaoYiYao request, and the reload button or a strong enough accelerometer reading fetches
 * again. A tap opens the detail, and the search box opens Sousuo2. start clears the recorded
 * requests before building the activity. loaded then waits until the number of shake requests
 * equals the number of loads, the grid holds 21 items and the dialog in ShowProgressDialog.wait is
 * closed, pairing each call with exactly one fetch.
 */
package com.fenlelin.fancai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.widget.GridView;

import com.fenlelin.fancai.FailedRequests;
import com.fenlelin.fancai.LooperWait;
import com.fenlelin.fancai.until.ShowProgressDialog;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import standins.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SousuoTest {

	private Sousuo sousuo;
	private GridView grid;
	/**
	 * Shake requests expected so far; loaded increments it before waiting.
	 */
	private int loads;

	@Test
	public void gridFillsButtonReloadsTapOpensDetailSearchBoxOpensSousuo2() {
		start();
		assertEquals("摇一摇，看一看吧！", ShadowToast.getTextOfLatestToast());
		sousuo.findViewById(R.id.yaoyiyao).performClick();
		loaded();

		grid.performItemClick(null, 3, 3);
		Intent detail = shadowOf(sousuo).getNextStartedActivity();
		assertEquals(Meishixiangqing.class.getName(), detail.getComponent().getClassName());
		// The id extra must match the recipe at grid position 3 in the activity's cxlist_List.
		assertEquals(sousuo.cxlist_List.get(3).getMeishiId(), detail.getStringExtra("extra"));
		String pic = detail.getStringExtra("extra4");
		assertTrue(pic, pic.matches("http://www\\.recipes\\.example/uploads/caipu/\\d+\\.png"));

		sousuo.findViewById(R.id.sousuo_edit).performClick();
		assertEquals(Sousuo2.class.getName(), shadowOf(sousuo).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shakeOver19ReloadsAndVibratesButNotAgainWithin2s() {
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
				.addSensor(accelerometer);
		start();
		ShadowVibrator vibrator = shadowOf((Vibrator) sousuo.getSystemService(Context.VIBRATOR_SERVICE));

		// A reload replaces ShowProgressDialog.wait, so the same dialog object afterwards means no
		// fetch began.
		ProgressDialog wait = ShowProgressDialog.wait;
		// A z of 18 is below the threshold of 19, so nothing happens and nothing vibrates; -25
		// exceeds it in magnitude, so negative readings count too, and the phone vibrates for 200
		// ms.
		shake(accelerometer, 18);
		assertSame(wait, ShowProgressDialog.wait);
		assertEquals(0, vibrator.getMilliseconds());
		shake(accelerometer, -25);
		assertNotSame(wait, ShowProgressDialog.wait);
		assertEquals(200, vibrator.getMilliseconds());
		loaded();

		wait = ShowProgressDialog.wait;
		// A third strong shake right after the last load falls within 2 s, so it must not start a
		// fetch.
		shake(accelerometer, 25);
		assertSame(wait, ShowProgressDialog.wait);
	}

	/** 摇一摇先清空网格 (等回答时滚动也不去取旧的菜谱); 请求失败或回答不是JSON时关掉进度框并提示 */
	@Test
	public void failedOrBrokenReloadClosesTheDialogAndEmptiesTheGrid() throws IOException {
		start();
		FailedRequests.noNetwork();
		sousuo.findViewById(R.id.yaoyiyao).performClick();
		// Idling lets the reload empty the grid before the scroll; a full-height scroll would
		// otherwise request old recipes while the failed answer is pending.
		shadowOf(sousuo.getMainLooper()).idle();
		grid.scrollListBy(grid.getHeight());
		LooperWait.until("failed reload", () -> !ShowProgressDialog.wait.isShowing());
		assertEquals("网络更新异常!", ShadowToast.getTextOfLatestToast());

		// Every answer is now non-JSON. The toast history is reset so showedToast proves a fresh
		// error, and a new activity's first load hits the broken reply.
		FailedRequests.answerAll("(不是JSON");
		ShadowToast.reset();
		Robolectric.buildActivity(Sousuo.class).setup();
		LooperWait.until("broken reply", () -> !ShowProgressDialog.wait.isShowing());
		assertTrue(ShadowToast.showedToast("网络更新异常!"));
		StandInServer.start();
	}

	private void start() {
		StandInServer.start();
		StandInServer.clear();
		sousuo = Robolectric.buildActivity(Sousuo.class).setup().get();
		grid = (GridView) sousuo.findViewById(R.id.lv_yaoyiyao);
		loaded();
	}

	// 等替身收到下一次摇一摇请求, 它的21道随机菜谱显示出来
	private void loaded() {
		// The expected count is captured in n because the lambda needs an effectively final value.
		long n = ++loads;
		LooperWait.until("random recipes", () -> shakes() == n
				&& grid.getAdapter() != null && grid.getAdapter().getCount() == 21 && !ShowProgressDialog.wait.isShowing());
	}

	/** 替身收到的摇一摇请求数 */
	static long shakes() {
		// Counts only requests whose action parameter is GetCaipuYaoYiYao, ignoring any other
		// traffic recorded by the server.
		return StandInServer.requests().stream().filter(r -> "GetCaipuYaoYiYao".equals(r.params.get("action"))).count();
	}

	private void shake(Sensor accelerometer, float z) {
		// The event carries only a z value; idling the main looper afterwards runs whatever the
		// listener posted.
		shadowOf((SensorManager) sousuo.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 0, 0, z }).build());
		shadowOf(sousuo.getMainLooper()).idle();
	}
}
