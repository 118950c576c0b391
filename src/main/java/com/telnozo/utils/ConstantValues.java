/*
 * Shared drawing and color constants, plus a few mutable statics that any class can read or change
 * at run time.
 */
package com.telnozo.utils;

import android.os.Build;

public class ConstantValues {
	
	public static final class Values {
		public static final int CAPACITY = 5; // 盘子里中心块的个数
		public static final int CIRADIUS = 60;  // 块内圆的半径
		public static final int OY = 150; // 原点的Y
		public static final int OX = 150; // 原点的x 
		public static final int RADIUS = 150; // 大圆的半径
		public static final int PADING = 10; //延伸半径
		public static final float PAINT_WIDTH = 3.9f; // 画笔宽度
		public static final float scale = 1.4f; // 点击后的放大倍数
		public static final float widthScale = .7f; // 宽度缩放
		public static final float heightScale = .5f; // 高度缩放
		/**
		 * These size fields and advance are not final, so every class reads the same values that
		 * were last written.
		 */
		public static int sWidth = 100;
		public static int sHeight = 100;
		public static final int ALPHA = 255;
		public static boolean advance = false;
		public static final int SDK_VERSION = Build.VERSION.SDK_INT; // sdk 版本号
	}
	
	public static final class ColorBits {
		/**
		 * WAY masks one 8-bit channel and the other fields are shift amounts, so for 0xff336699,
		 * (c >> RED) & WAY gives 0x33.
		 */
		public static final int WAY = 0xff; // 一种颜色需要的大小
		public static final int BLUE = 0;
		public static final int GREEN = 8;
		public static final int RED = 16;
		public static final int ALPHA = 24;
	}
}
