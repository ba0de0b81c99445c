package com.renvenix.golo3.afinal.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A background task: execute runs onPreExecute here, doInBackground on a worker thread and then
 * onPostExecute on the main thread, or onCancelled there when the task was cancelled.
 */
public abstract class AsyncTask<Params, Progress, Result> {

	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private volatile boolean cancelled;
	private final AtomicBoolean started = new AtomicBoolean();
	private Future<?> future;

	protected void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	protected void onCancelled() {
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		boolean result = future != null && future.cancel(mayInterruptIfRunning);
		if (result && started.compareAndSet(false, true)) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					onCancelled();
				}
			});
		}
		return result;
	}

	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
		onPreExecute();
		future = executor.submit(new Runnable() {
			@Override
			public void run() {
				if (!started.compareAndSet(false, true)) {
					return;
				}
				final Result result;
				try {
					result = doInBackground(params);
				} catch (final RuntimeException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							throw e;
						}
					});
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!cancelled) {
							onPostExecute(result);
						} else {
							onCancelled();
						}
					}
				});
			}
		});
		return this;
	}
}
