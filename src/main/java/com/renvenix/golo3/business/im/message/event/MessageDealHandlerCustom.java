package com.renvenix.golo3.business.im.message.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renvenix.golo3.business.im.message.model.HistoryEntity;

import message.model.ChatMessage;

/**
 * 消息事件的接收者：notify*可在任何线程调用，on*在创建者的线程执行
 */
public abstract class MessageDealHandlerCustom extends Handler {

	private static final int MESSAGE_ADD = 1;
	private static final int MESSAGE_UPDATE = 2;
	private static final int HISTORY_UPDATE = 3;
	private static final int HISTORY_REFRESH = 4;

	public MessageDealHandlerCustom(Looper looper) {
		super(looper);
	}

	/** 新消息；message为null时表示有一批消息（例如离线消息）已入库 */
	public abstract void onMessageAdd(ChatMessage message, int count);

	/** 消息状态变化（发送结果等） */
	public abstract void onMessageUpdate(ChatMessage message);

	/** 会话列表中一项变化 */
	public abstract void onMessageHistoryUpdate(HistoryEntity history, int type);

	/** 会话列表要刷新：1从数据库重新读取，0只刷新界面 */
	public abstract void onHistoryListRefresh(int isShow);

	public void notifyMessageAdd(ChatMessage message, int count) {
		obtainMessage(MESSAGE_ADD, count, 0, message).sendToTarget();
	}

	public void notifyMessageUpdate(ChatMessage message) {
		obtainMessage(MESSAGE_UPDATE, message).sendToTarget();
	}

	public void notifyMessageHistoryUpdate(HistoryEntity history, int type) {
		obtainMessage(HISTORY_UPDATE, type, 0, history).sendToTarget();
	}

	public void notifyHistoryListRefresh(int isShow) {
		obtainMessage(HISTORY_REFRESH, isShow, 0).sendToTarget();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MESSAGE_ADD:
			onMessageAdd((ChatMessage) msg.obj, msg.arg1);
			break;
		case MESSAGE_UPDATE:
			onMessageUpdate((ChatMessage) msg.obj);
			break;
		case HISTORY_UPDATE:
			onMessageHistoryUpdate((HistoryEntity) msg.obj, msg.arg1);
			break;
		case HISTORY_REFRESH:
			onHistoryListRefresh(msg.arg1);
			break;
		}
	}
}
