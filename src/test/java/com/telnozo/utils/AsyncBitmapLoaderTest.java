/*
 * Tests AsyncBitmapLoader through the local StandInServer: the first load returns null and later
 * calls back on the main looper with the bitmap, after which loads answer at once from memory or
 * the cache file; a failed download leaves nothing behind and is fetched again.
 */
package com.telnozo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.ImageView;

import com.fenlelin.fancai.LooperWait;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standins.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AsyncBitmapLoaderTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startStandIns() {
		StandInServer.start();
		// The server starts only once and keeps its request log between tests, so clearing it here
		// makes the request counts below belong to this test alone.
		StandInServer.clear();
	}

	@Test
	public void fetchesOnceThenServesFromMemoryAndFileCache() {
		ImageView imageView = new ImageView(context);
		String url = "http://www.recipes.example/uploads/caipu/5.png";
		final Bitmap[] got = new Bitmap[1];
		AsyncBitmapLoader loader = new AsyncBitmapLoader(context);
		// Any call fails the test, so both later loads must return a bitmap directly.
		AsyncBitmapLoader.ImageCallBack noCall = (view, bitmap) -> { throw new AssertionError("no second download"); };

		assertNull(loader.loadBitmap(imageView, url, (view, bitmap) -> {
			assertSame(Looper.getMainLooper(), Looper.myLooper());
			got[0] = bitmap;
		}));
		LooperWait.until("picture", () -> got[0] != null);
		File cached = new File(context.getCacheDir(), "async_image_cache/5.png");
		// Polling until the file decodes avoids assuming that it is written before the callback
		// runs.
		LooperWait.until("cache file", () -> BitmapFactory.decodeFile(cached.getPath()) != null);

		assertSame(got[0], loader.loadBitmap(imageView, url, noCall));
		assertNotNull(new AsyncBitmapLoader(context).loadBitmap(imageView, url, noCall));
		assertEquals(1, StandInServer.requests().size());
		assertEquals("/uploads/caipu/5.png", StandInServer.requests().get(0).path);
	}

	// 真机上 decodeStream(null) 返回 null, NATIVE 图形模式与之相同
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void failedDownloadLeavesNoCacheFileSoTheNextScreenAsksAgain() {
		String url = "http://www.recipes.example/uploads/caipu/none.png";
		final int[] calls = new int[1];
		// If a failed download left a cache file, the second fresh loader would answer from it and
		// the server would see one request, not two.
		for (int i = 1; i <= 2; i++) {
			assertNull(new AsyncBitmapLoader(context).loadBitmap(new ImageView(context), url, (view, bitmap) -> calls[0]++));
			int n = i;
			LooperWait.until("404 answer", () -> calls[0] == n);
		}
		assertEquals(2, StandInServer.requests().size());
	}
}
