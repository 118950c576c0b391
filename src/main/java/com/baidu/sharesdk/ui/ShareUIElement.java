/*
 * Fixed description of one element's look. The page type and element type are the key
 * ShareUIConfiguration matches on; the element also holds a background Drawable and a text colour.
 */
package com.baidu.sharesdk.ui;

import android.graphics.drawable.Drawable;

/**
 * 分享界面中一个元素的外观: 所在页面、元素类型、背景图片及文字颜色 (0 为不设置)
 */
public class ShareUIElement {

	private int pageType;

	private int elementType;

	private Drawable backgroundDrawable;

	/**
	 * 0 means no colour is set, so this value can't ask for a colour whose int is 0.
	 */
	private int textColor;

	public ShareUIElement(int pageType, int elementType, Drawable backgroundDrawable, int textColor) {
		this.pageType = pageType;
		this.elementType = elementType;
		this.backgroundDrawable = backgroundDrawable;
		this.textColor = textColor;
	}

	public int getPageType() {
		return pageType;
	}

	public int getElementType() {
		return elementType;
	}

	public Drawable getBackgroundDrawable() {
		return backgroundDrawable;
	}

	public int getTextColor() {
		return textColor;
	}
}
