package com.renvenix.golo3.business.im.message.task;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.renvenix.golo3.business.im.message.event.MessageDealHandlerCustom;
import com.renvenix.golo3.business.im.message.event.Notifications;
import com.renvenix.golo3.business.im.message.provider.MessageListenerProvider;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.seller.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import message.model.ChatMessage;
import message.tools.LogUtilMsg;

/**
 * 消息模块的杂项：通知设置、通知监听者、缓存图片等
 */
public class WorkTask {

	/** 设置页的"新消息提醒"是否打开 */
	public boolean getIsNoti() {
		return "1".equals(ApplicationConfig.context
				.getSharedPreferences(ApplicationConfig.getUserId() + "setting", Context.MODE_PRIVATE).getString("isAccept", "0"));
	}

	/** 在前台时只响提示音，在后台时发通知 */
	public static void startNoti(ChatMessage message) {
		if (Notifications.getInstance().isFrontStage()) {
			Notifications.getInstance().SoundAndVibrate(R.raw.notificationsound);
		} else {
			Notifications.getInstance().showNotify(message);
		}
	}

	/** 新消息（null表示一批消息） */
	public static void notifyMessageListener(ChatMessage message) {
		for (MessageDealHandlerCustom handler : MessageListenerProvider.getMessageHandlers()) {
			handler.notifyMessageAdd(message, 0);
		}
	}

	/** 消息状态变化 */
	public static void notifyMessageUpdateListener(ChatMessage message) {
		for (MessageDealHandlerCustom handler : MessageListenerProvider.getMessageHandlers()) {
			handler.notifyMessageUpdate(message);
		}
	}

	/** 会话列表刷新界面 */
	public static void notifyMessageHistoryListener() {
		for (MessageDealHandlerCustom handler : MessageListenerProvider.getMessageHandlers()) {
			handler.notifyHistoryListRefresh(0);
		}
	}

	/** 会话列表从数据库重新读取 */
	public static void notifyMessageGetHistoryListener() {
		for (MessageDealHandlerCustom handler : MessageListenerProvider.getMessageHandlers()) {
			handler.notifyHistoryListRefresh(1);
		}
	}

	/** 图片存为jpg文件 */
	public static void cache(File file, Bitmap bitmap) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			LogUtilMsg.e("WorkTask", "cache " + file + ": " + e);
		}
	}

	public static void Vibrate(Activity activity, long milliseconds) {
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(milliseconds);
		}
	}

	public static void hideSoftKeboard(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
