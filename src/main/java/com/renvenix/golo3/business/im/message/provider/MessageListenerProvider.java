package com.renvenix.golo3.business.im.message.provider;

import com.renvenix.golo3.business.im.message.event.MessageDealHandlerCustom;

import java.util.ArrayList;

import message.event.CarModeChangeListener;
import message.event.lineTrackListener;

/**
 * 消息监听者的登记处
 */
public class MessageListenerProvider {

	private static final ArrayList<MessageDealHandlerCustom> messageHandlers = new ArrayList<MessageDealHandlerCustom>();
	private static final ArrayList<lineTrackListener> lineTrackListeners = new ArrayList<lineTrackListener>();
	private static final ArrayList<CarModeChangeListener> carModeListeners = new ArrayList<CarModeChangeListener>();

	/** 返回副本，遍历时可以增删 */
	public static synchronized ArrayList<MessageDealHandlerCustom> getMessageHandlers() {
		return new ArrayList<MessageDealHandlerCustom>(messageHandlers);
	}

	public static synchronized void addMessageHandlers(MessageDealHandlerCustom handler) {
		if (!messageHandlers.contains(handler)) {
			messageHandlers.add(handler);
		}
	}

	public static synchronized void removeMessageHandlers(MessageDealHandlerCustom handler) {
		messageHandlers.remove(handler);
	}

	public static synchronized ArrayList<lineTrackListener> getLineTrackListener() {
		return new ArrayList<lineTrackListener>(lineTrackListeners);
	}

	public static synchronized void addLineTrackListener(lineTrackListener listener) {
		if (!lineTrackListeners.contains(listener)) {
			lineTrackListeners.add(listener);
		}
	}

	public static synchronized void removeLineTrackListener(lineTrackListener listener) {
		lineTrackListeners.remove(listener);
	}

	public static synchronized ArrayList<CarModeChangeListener> getCarModeListener() {
		return new ArrayList<CarModeChangeListener>(carModeListeners);
	}
}
