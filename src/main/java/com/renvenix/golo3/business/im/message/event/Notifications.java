package com.renvenix.golo3.business.im.message.event;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Vibrator;

import com.renvenix.golo3.activity.GoloMainActivity;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.seller.R;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.tools.MsgUtils;

/**
 * 新消息的通知栏提示、提示音、震动和指示灯。声音和震动按设置页的sound、isShock
 */
public class Notifications {

	private static final String CHANNEL = "message";
	private static final int NOTI_ID = 0;
	private static final int LIGHT_ID = 1;

	private static Notifications instance;

	public static synchronized Notifications getInstance() {
		if (instance == null) {
			instance = new Notifications();
		}
		return instance;
	}

	private Context context() {
		return ApplicationConfig.context;
	}

	private SharedPreferences setting() {
		return context().getSharedPreferences(ApplicationConfig.getUserId() + "setting", Context.MODE_PRIVATE);
	}

	private NotificationManager manager() {
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26 && nm.getNotificationChannel(CHANNEL) == null) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL,
					context().getString(R.string.new_msg), NotificationManager.IMPORTANCE_DEFAULT));
		}
		return nm;
	}

	private Notification.Builder builder() {
		return Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context(), CHANNEL)
				: new Notification.Builder(context());
	}

	/** 程序是否有界面在前台 */
	public boolean isFrontStage() {
		return MsgUtils.getFrontActivity() != null;
	}

	/** 通知栏显示一条消息，点击打开主界面的消息页并进入该聊天 */
	public void showNotify(ChatMessage cm) {
		String title = context().getString(R.string.new_msg);
		String text = cm.getText();
		if (cm.getType() >= 65536) {
			title = context().getString(R.string.my_order_str);
		} else if (MessageParameters.Type.group.name().equals(cm.getRoomType())) {
			GroupEntity group = MessageContent.getGroup(cm.getRoomId());
			if (group != null && group.getGroup_name() != null) {
				title = group.getGroup_name();
			}
		} else {
			RosterEntity roster = MessageContent.getRoster(cm.getRoomId());
			if (roster != null && roster.getNick_name() != null) {
				title = roster.getNick_name();
			}
		}
		Intent intent = new Intent(context(), GoloMainActivity.class);
		intent.putExtra("type", 2);
		if (cm.getRoomId() != null) {
			intent.putExtra("room_id", cm.getRoomId());
			intent.putExtra("room_type", cm.getRoomType());
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pi = PendingIntent.getActivity(context(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder b = builder().setSmallIcon(R.drawable.golo3_launcher).setContentTitle(title)
				.setContentText(text == null ? context().getString(R.string.new_msg) : text).setContentIntent(pi)
				.setAutoCancel(true).setWhen(System.currentTimeMillis());
		manager().notify(NOTI_ID, b.build());
		if ("1".equals(setting().getString("sound", "0")) || "1".equals(setting().getString("isShock", "0"))) {
			SoundAndVibrate(R.raw.notificationsound);
		}
	}

	/** 按设置播放提示音并震动 */
	public void SoundAndVibrate(int resId) {
		SharedPreferences sp = setting();
		if ("1".equals(sp.getString("sound", "0"))) {
			MediaPlayer player = MediaPlayer.create(context(), resId);
			if (player != null) {
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				player.start();
			}
		}
		if ("1".equals(sp.getString("isShock", "0"))) {
			Vibrator vibrator = (Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.vibrate(300);
			}
		}
	}

	/** 指示灯提示有新消息 */
	public void showLight() {
		Notification.Builder b = builder().setSmallIcon(R.drawable.golo3_launcher).setLights(0xff00ff00, 300, 1000)
				.setContentTitle(context().getString(R.string.new_msg)).setAutoCancel(true);
		manager().notify(LIGHT_ID, b.build());
	}

	/** 清除通知 */
	public void cancelNoti() {
		manager().cancel(NOTI_ID);
		manager().cancel(LIGHT_ID);
	}
}
