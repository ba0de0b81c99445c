package com.renvenix.golo3.http;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每个 Context（界面）一个共用的 http 客户端，记下它发出的请求，界面退出或注销时可一并取消
 */
public class HttpMsgCenter {
	private static final Map<Context, HttpMsgCenter> centers = new HashMap<Context, HttpMsgCenter>();

	private final Context context;
	private final Client http = new Client();

	private HttpMsgCenter(Context context) {
		this.context = context;
	}

	public static synchronized HttpMsgCenter builder(Context context) {
		HttpMsgCenter center = centers.get(context);
		if (center == null) {
			center = new HttpMsgCenter(context);
			centers.put(context, center);
		}
		return center;
	}

	public Context getContext() {
		return context;
	}

	public HttpUtils getHttpUtils() {
		return http;
	}

	/** 取消这个 Context 发出的、还没回来的请求 */
	public static synchronized void cancelRequests(Context context) {
		HttpMsgCenter center = centers.get(context);
		if (center != null) {
			center.http.cancelAll();
		}
	}

	/** 取消全部请求并丢弃所有客户端（注销、退出时） */
	public static synchronized void release() {
		for (HttpMsgCenter center : centers.values()) {
			center.http.cancelAll();
		}
		centers.clear();
	}

	/** 记下自己发出的请求的 http 客户端 */
	static class Client extends HttpUtils {
		private final List<HttpHandler<?>> handlers = new ArrayList<HttpHandler<?>>();

		@Override
		public <T> HttpHandler<T> send(Context context, HttpMethod method, String url, RequestCallBack<T> callBack) {
			return keep(super.send(context, method, url, callBack));
		}

		@Override
		public <T> HttpHandler<T> send(Context context, HttpMethod method, String url, RequestParams params,
				RequestCallBack<T> callBack) {
			return keep(super.send(context, method, url, params, callBack));
		}

		@Override
		public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
			return keep(super.send(method, url, params, callBack));
		}

		private synchronized <T> HttpHandler<T> keep(HttpHandler<T> handler) {
			if (!handlers.contains(handler)) {
				handlers.add(handler);
			}
			return handler;
		}

		synchronized void cancelAll() {
			for (HttpHandler<?> handler : handlers) {
				handler.cancel();
			}
			handlers.clear();
		}
	}
}
