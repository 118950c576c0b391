/*
 * until is the only entry point. The description given by callers appears in the timeout failure
 * message, and the condition is checked right after each idle, so results posted to the main
 * thread are seen on the same pass.
 */
package com.fenlelin.fancai;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * 等待后台线程的结果回到主线程: 反复执行主线程消息, 直到条件成立 (最多10秒)
 */
public final class LooperWait {

	private LooperWait() {
	}

	public static void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				// On interrupt the flag is restored and until returns without checking again, so
				// the caller continues as if the condition held.
				return;
			}
		}
	}
}
