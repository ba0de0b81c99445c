package com.renvenix.golo3.message;

/**
 * 逻辑层发给 EventListener 的事件：事件号、状态和结果
 */
public class Event<T> {
	private final int cmdCode;
	private final int statusCode;
	private final T result;

	public Event(int cmdCode, int statusCode, T result) {
		this.cmdCode = cmdCode;
		this.statusCode = statusCode;
		this.result = result;
	}

	public int getCmdCode() {
		return cmdCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public T getResult() {
		return result;
	}
}
