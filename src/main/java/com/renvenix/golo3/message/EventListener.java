package com.renvenix.golo3.message;

/**
 * 事件监听者，向 EventSource 按事件号注册，在主线程收到 Event
 */
public abstract class EventListener {
	public abstract void onEvent(Event<?> event);
}
