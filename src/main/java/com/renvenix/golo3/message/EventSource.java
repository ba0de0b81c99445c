package com.renvenix.golo3.message;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件源（如 VehicleLogic）：监听者按事件号注册，fireEvent 把事件交给登记了该事件号的监听者，在主线程调用
 */
public class EventSource {
	private final Map<EventListener, int[]> listeners = new LinkedHashMap<EventListener, int[]>();

	public synchronized void addEventListener(EventListener listener, int... cmdCodes) {
		listeners.put(listener, cmdCodes);
	}

	public synchronized void deleteEventListener(EventListener listener) {
		listeners.remove(listener);
	}

	protected void fireEvent(int cmdCode, int statusCode, Object result) {
		final Event<Object> event = new Event<Object>(cmdCode, statusCode, result);
		final List<EventListener> targets = new ArrayList<EventListener>();
		synchronized (this) {
			for (Map.Entry<EventListener, int[]> entry : listeners.entrySet()) {
				for (int code : entry.getValue()) {
					if (code == event.getCmdCode()) {
						targets.add(entry.getKey());
						break;
					}
				}
			}
		}
		Runnable deliver = new Runnable() {
			@Override
			public void run() {
				for (EventListener listener : targets) {
					listener.onEvent(event);
				}
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			deliver.run();
		} else {
			new Handler(Looper.getMainLooper()).post(deliver);
		}
	}
}
