package com.renvenix.golo3.config;

import com.renvenix.golo3.tools.EventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 全局事件监听者登记（联系人、群组等事件的接收界面）
 */
public class GoloCacheManager {
	private static final List<EventListener> eventListeners = new CopyOnWriteArrayList<EventListener>();

	public static void addEventListener(EventListener listener) {
		if (!eventListeners.contains(listener)) {
			eventListeners.add(listener);
		}
	}

	public static void removeEventListener(EventListener listener) {
		eventListeners.remove(listener);
	}

	public static List<EventListener> getEventListeners() {
		return eventListeners;
	}
}
