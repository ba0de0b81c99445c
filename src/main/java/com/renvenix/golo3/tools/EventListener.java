package com.renvenix.golo3.tools;

import android.os.Handler;
import android.os.Looper;

/** Receives the app-wide Events on the looper it was made with (the main one when null). */
public abstract class EventListener {

	private final Handler handler;

	public EventListener(Looper looper) {
		handler = new Handler(looper != null ? looper : Looper.getMainLooper());
	}

	public abstract void onReceiveEvent(Event event);

	void post(final Event event) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onReceiveEvent(event);
			}
		});
	}
}
