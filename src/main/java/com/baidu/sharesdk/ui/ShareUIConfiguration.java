/*
 * Process-wide registry of appearance overrides for share UI elements, reached through the single
 * instance created when the class loads. Lookups scan the list in insertion order. When two
 * elements share a page and element type, the one added first wins, and null means no override.
 */
package com.baidu.sharesdk.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用对分享界面外观的设置, 没有设置的元素使用SDK自带的图片
 */
public class ShareUIConfiguration {

	private static ShareUIConfiguration mInstance = new ShareUIConfiguration();

	private List<ShareUIElement> elements = new ArrayList<ShareUIElement>();

	public static ShareUIConfiguration getInstance() {
		return mInstance;
	}

	public void addElementConfig(ShareUIElement element) {
		elements.add(element);
	}

	/**
	 * 指定页面中指定类型元素的设置, 没有时返回 null
	 */
	public ShareUIElement getElementConfigByElementType(int pageType, int elementType) {
		for (ShareUIElement element : elements) {
			if (element.getPageType() == pageType && element.getElementType() == elementType)
				return element;
		}
		return null;
	}
}
