/*
 * Checks CommonUtil.CheckNetwork against Robolectric's connectivity shadow. With the default
 * active network it returns true and shows no toast. After the active network is set to null it
 * returns false and shows the no-network toast.
 */
package com.fenlelin.fancai.until;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

	@Test
	public void checkNetworkWarnsOnlyWithoutNetwork() {
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(CommonUtil.CheckNetwork(app));
		assertNull(ShadowToast.getTextOfLatestToast());

		// A null active network info makes the connectivity manager report that no network is
		// available.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(CommonUtil.CheckNetwork(app));
		assertEquals("没有可以使用的网络", ShadowToast.getTextOfLatestToast());
	}
}
