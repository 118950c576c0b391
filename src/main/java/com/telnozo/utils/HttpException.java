/*
 * Unchecked exception with no message or cause.
 */
package com.telnozo.utils;

public class HttpException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	
	public HttpException() {}
}
