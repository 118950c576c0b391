/*
 * One GIF frame: its bitmap, its delay and a link to the next frame, which is null by default.
 */
package com.ixvolin.gif;

import android.graphics.Bitmap;

public class GifFrame {
	// 帧的图片
	public Bitmap image;
	// 帧的延迟时间
	public int delay;
	// 下一帧
	public GifFrame nextFrame = null;

	public GifFrame(Bitmap im, int del) {
		image = im;
		delay = del;
	}
}
