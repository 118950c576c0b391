package com.fenlelin.fancai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyfavoriteTest {

	/** J9: 还没有收藏时提示, 列表为空 */
	@Test
	public void nothingKeptToasts() {
		Myfavorite screen = Robolectric.buildActivity(Myfavorite.class).setup().get();
		assertEquals("亲，您还没收藏任何美食哦！", ShadowToast.getTextOfLatestToast());
		assertNull(screen.getListView().getAdapter());
	}
}
