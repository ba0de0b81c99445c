// Stands in for the xUtils ResponseStream: the reply of a synchronous send.
package com.lidroid.xutils.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class ResponseStream {

	private final int statusCode;
	private final HttpURLConnection conn;

	public ResponseStream(int statusCode, HttpURLConnection conn) {
		this.statusCode = statusCode;
		this.conn = conn;
	}

	public int getStatusCode() {
		return statusCode;
	}

	/** The body as UTF-8 text; the connection is closed afterwards. */
	public String readString() throws IOException {
		try {
			InputStream in = statusCode < 400 ? conn.getInputStream() : conn.getErrorStream();
			return in == null ? "" : new String(HttpHandler.readAll(in), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
