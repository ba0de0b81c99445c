// Stands in for the xUtils HTTP client (HttpUtils): a small client over HttpURLConnection.
package com.lidroid.xutils;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpCache;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

/** Sends requests on a background thread; the callbacks arrive on the main looper. */
public class HttpUtils {

	/** Cache of text replies, off for every method until a caller enables it. */
	public static final HttpCache sHttpCache = new HttpCache();

	public <T> HttpHandler<T> send(Context context, HttpMethod method, String url, RequestCallBack<T> callBack) {
		return send(method, url, null, callBack);
	}

	public <T> HttpHandler<T> send(Context context, HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		return send(method, url, params, callBack);
	}

	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		return send(method, url, null, callBack);
	}

	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		return new HttpHandler<T>(method, url, params, null, false, callBack).start();
	}

	public HttpHandler<File> download(Context context, String url, String target, boolean autoResume,
			boolean autoRename, RequestCallBack<File> callBack) {
		return download(url, target, autoResume, autoRename, callBack);
	}

	/** autoRename is accepted and not used: the file is always written to target. */
	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		return new HttpHandler<File>(HttpMethod.GET, url, null, target, autoResume, callBack).start();
	}

	/** Sends on the calling thread and returns the open reply. */
	public ResponseStream sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
		try {
			HttpURLConnection conn = HttpHandler.open(method, url, params, null, 0);
			return new ResponseStream(conn.getResponseCode(), conn);
		} catch (IOException e) {
			throw new HttpException(e);
		}
	}
}
