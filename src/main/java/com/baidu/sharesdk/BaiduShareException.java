/*
 * An exception carrying a numeric code with its message: 10002 for network I/O failures, or the
 * server's error_code.
 */
package com.baidu.sharesdk;

/**
 * 分享SDK的错误: 错误码及错误信息
 */
public class BaiduShareException extends Exception {

	private static final long serialVersionUID = 1L;

	private int errorCode;

	public BaiduShareException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
