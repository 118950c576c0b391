/*
 * Callback that reports whether a GIF parse step succeeded, along with a frame index.
 */
package com.ixvolin.gif;

/**
 * 类名：GifAction
 * 类说明：动画帧处理接口
 */
public interface GifAction {

	void parseOk(boolean parseStatus , int frameIndex);
}
