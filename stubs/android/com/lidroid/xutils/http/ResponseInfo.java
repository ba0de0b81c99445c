// Stands in for the xUtils ResponseInfo: the result handed to onSuccess.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public final int statusCode;
	public final T result;

	public ResponseInfo(int statusCode, T result) {
		this.statusCode = statusCode;
		this.result = result;
	}

	@Override
	public String toString() {
		return statusCode + " " + result;
	}
}
