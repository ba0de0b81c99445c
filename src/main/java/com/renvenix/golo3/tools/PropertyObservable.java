package com.renvenix.golo3.tools;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An event source: listeners subscribe to event ids and fireEvent calls every listener of that id
 * with (sender, event id, data) on the main thread. A listener added without ids hears every event.
 */
public class PropertyObservable {

	private static final int ALL = Integer.MIN_VALUE;

	private final Map<PropertyListener, List<Integer>> listeners = new LinkedHashMap<PropertyListener, List<Integer>>();

	public synchronized void addListener(PropertyListener listener, int... events) {
		if (listener == null) {
			return;
		}
		List<Integer> ids = listeners.get(listener);
		if (ids == null) {
			ids = new ArrayList<Integer>();
			listeners.put(listener, ids);
		}
		if (events == null || events.length == 0) {
			if (!ids.contains(ALL)) {
				ids.add(ALL);
			}
		} else {
			for (int e : events) {
				if (!ids.contains(e)) {
					ids.add(e);
				}
			}
		}
	}

	/** Removes the listener from the given events, or from all events when none are given. */
	public synchronized void removeListener(PropertyListener listener, int... events) {
		if (listener == null) {
			return;
		}
		if (events == null || events.length == 0) {
			listeners.remove(listener);
			return;
		}
		List<Integer> ids = listeners.get(listener);
		if (ids != null) {
			for (int e : events) {
				ids.remove(Integer.valueOf(e));
			}
			if (ids.isEmpty()) {
				listeners.remove(listener);
			}
		}
	}

	/** Adds the listener for the one event. */
	public void setListener(int event, PropertyListener listener) {
		addListener(listener, event);
	}

	public synchronized boolean hasListener(int event) {
		for (List<Integer> ids : listeners.values()) {
			if (ids.contains(event) || ids.contains(ALL)) {
				return true;
			}
		}
		return false;
	}

	public synchronized void clearListeners() {
		listeners.clear();
	}

	/** Fires the event with this observable as the sender. */
	public void fireEvent(int event, Object... args) {
		fireEvent(this, event, args);
	}

	/** Listeners hear the event on the main thread: fired from another thread, it is posted there. */
	public void fireEvent(final Object sender, final int event, final Object... args) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					fireEvent(sender, event, args);
				}
			});
			return;
		}
		List<PropertyListener> targets = new ArrayList<PropertyListener>();
		synchronized (this) {
			for (Map.Entry<PropertyListener, List<Integer>> e : listeners.entrySet()) {
				if (e.getValue().contains(event) || e.getValue().contains(ALL)) {
					targets.add(e.getKey());
				}
			}
		}
		for (PropertyListener l : targets) {
			l.onMessageReceive(sender, event, args);
		}
	}
}
