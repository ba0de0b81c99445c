// Stands in for the xUtils HttpHandler: runs one request or download on a background thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpHandler<T> implements Runnable {

	public enum State {
		WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
	}

	private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "http");
			t.setDaemon(true);
			return t;
		}
	});

	private final Handler main = new Handler(Looper.getMainLooper());
	private final HttpMethod method;
	private final String url;
	private final RequestParams params;
	/** The file a download is written to; null for a request whose reply is text. */
	private final String target;
	private final boolean autoResume;
	private final RequestCallBack<T> callBack;
	private volatile State state = State.WAITING;
	private long lastLoading;

	public HttpHandler(HttpMethod method, String url, RequestParams params, String target, boolean autoResume,
			RequestCallBack<T> callBack) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.target = target;
		this.autoResume = autoResume;
		this.callBack = callBack;
	}

	public HttpHandler<T> start() {
		POOL.execute(this);
		return this;
	}

	public State getState() {
		return state;
	}

	/** Stops the transfer; the callback hears nothing more. */
	public void cancel() {
		state = State.CANCELLED;
	}

	@Override
	public void run() {
		post(State.STARTED, new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		try {
			String key = method + " " + url + "?" + (params == null ? "" : params.query(true));
			String cached = target == null && HttpUtils.sHttpCache.isEnabled(method)
					? HttpUtils.sHttpCache.get(key) : null;
			if (cached != null) {
				success(200, cached);
				return;
			}
			File file = target == null ? null : new File(target);
			long from = file != null && autoResume && file.exists() ? file.length() : 0;
			HttpURLConnection conn = open(method, url, params, this, from);
			final int code = conn.getResponseCode();
			if (code >= 300) {
				String reason = conn.getResponseMessage();
				conn.disconnect();
				fail(new HttpException(code, reason), reason);
				return;
			}
			boolean append = from > 0 && code == HttpURLConnection.HTTP_PARTIAL;
			long done = append ? from : 0;
			long total = conn.getContentLength() < 0 ? -1 : conn.getContentLength() + done;
			OutputStream out;
			if (file != null) {
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				out = new FileOutputStream(file, append);
			} else {
				out = new ByteArrayOutputStream();
			}
			InputStream in = conn.getInputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1 && state != State.CANCELLED;) {
				out.write(buf, 0, n);
				done += n;
				loading(total, done, false);
			}
			in.close();
			out.close();
			conn.disconnect();
			if (file != null) {
				success(code, file);
			} else {
				String text = ((ByteArrayOutputStream) out).toString("UTF-8");
				if (HttpUtils.sHttpCache.isEnabled(method)) {
					HttpUtils.sHttpCache.put(key, text);
				}
				success(code, text);
			}
		} catch (Exception e) {
			fail(new HttpException(e), e.getMessage());
		}
	}

	/** Opens the connection; a POST writes its fields, as a form or multipart when files are in it. */
	public static HttpURLConnection open(HttpMethod method, String url, RequestParams params,
			HttpHandler<?> progress, long from) throws IOException {
		boolean post = method == HttpMethod.POST;
		String query = params == null ? "" : params.query(!post);
		if (query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod(method.name());
		if (from > 0) {
			conn.setRequestProperty("Range", "bytes=" + from + "-");
		}
		if (post && params != null) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			conn.setRequestProperty("Content-Type", params.writeBody(body));
			byte[] bytes = body.toByteArray();
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = conn.getOutputStream();
			for (int off = 0; off < bytes.length; off += 8192) {
				int n = Math.min(8192, bytes.length - off);
				out.write(bytes, off, n);
				if (progress != null) {
					progress.loading(bytes.length, off + n, true);
				}
			}
			out.close();
		}
		return conn;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** Reports progress at most every 300 ms, and always at the end. */
	private void loading(final long total, final long current, final boolean isUploading) {
		long now = System.currentTimeMillis();
		if (now - lastLoading < 300 && current != total) {
			return;
		}
		lastLoading = now;
		post(State.LOADING, new Runnable() {
			public void run() {
				callBack.onLoading(total, current, isUploading);
			}
		});
	}

	private void success(final int code, final Object result) {
		post(State.SUCCESS, new Runnable() {
			@SuppressWarnings("unchecked")
			public void run() {
				callBack.onSuccess(new ResponseInfo<T>(code, (T) result));
			}
		});
	}

	private void fail(final HttpException error, final String msg) {
		post(State.FAILURE, new Runnable() {
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}

	/** Moves to the new state and runs the callback on the main looper, unless cancelled. */
	private void post(State next, final Runnable call) {
		if (state == State.CANCELLED) {
			return;
		}
		state = next;
		main.post(new Runnable() {
			public void run() {
				if (state != State.CANCELLED && callBack != null) {
					call.run();
				}
			}
		});
	}
}
