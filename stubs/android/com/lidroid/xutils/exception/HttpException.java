// Stands in for the xUtils HttpException: an HTTP status code or an I/O failure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	/** The HTTP status code, 0 when the request failed before a reply. */
	private int exceptionCode;

	public HttpException(Throwable cause) {
		super(cause);
	}

	public HttpException(int exceptionCode, String msg) {
		super(msg);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
