/*
 * Builds and renders the app's main screen instead of asserting anything. It starts the server,
 * applies ActivityGroupSupport, grants INTERNET, builds MainTab and idles the main looper. It then
 * draws the decor view into a bitmap saved as PNG and prints the visible texts. The fixed
 * qualifiers give a known screen size, and native graphics mode makes draw produce real pixels.
 */
package com.fenlelin.fancai;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlelin.fancai.activity.MainTab;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standins.StandInServer;

/**
 * 启动应用: 启动替身服务器, 在 Robolectric 中打开 MainTab, 把屏幕画到 target/maintab.png 并打印屏幕上的文字
 * (mvn -q test -Dtest=StartMainTab)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartMainTab {

	@Test
	public void start() throws Exception {
		StandInServer.start();
		// Must come before MainTab is built, because its tab screens start during setup.
		ActivityGroupSupport.enable();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		MainTab mainTab = Robolectric.buildActivity(MainTab.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		View screen = mainTab.getWindow().getDecorView();
		// Sized from the laid-out decor view; without the setup and idle above, width and height
		// would be zero and createBitmap would throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(bitmap));
		File png = new File("target/maintab.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("MainTab drawn to " + png.getAbsolutePath() + "; texts on screen:");
		printTexts(screen);
	}

	private static void printTexts(View view) {
		// Only shown, non-empty text views are printed, so hidden screens and empty labels are
		// skipped; traversal is depth-first in child order.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
