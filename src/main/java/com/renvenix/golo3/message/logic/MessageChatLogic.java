package com.renvenix.golo3.message.logic;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.business.im.message.db.ChatManager;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.task.RecorderHelper;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.event.ActivityDetail;
import com.renvenix.golo3.map.activity.LifeFootPrintActivity;
import com.renvenix.golo3.map.activity.RecordDayActivity;
import com.renvenix.golo3.map.activity.RecordMapActivity;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.ShowImageDetailActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.utils.GoloIntentManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.model.ChatRoom;
import message.model.MessageObj;
import message.task.SendTask;
import message.tools.LogUtilMsg;

/**
 * 一个聊天房间的收发：读取记录、发各种消息、录语音、打开消息内容
 */
public class MessageChatLogic {

	/** 一次读取的条数 */
	public static final int PAGE = 18;

	/** 正在录语音（此时收到的语音先不自动播放） */
	public static boolean isRecording = false;

	private final Context context;
	private final ChatRoom room;
	private final SendMessageTask sendTask = new SendMessageTask();
	private final RecorderHelper recorder = new RecorderHelper();
	private long recordStart;

	public MessageChatLogic(Context context, ChatRoom room) {
		this.context = context;
		this.room = room;
	}

	/** 早于beforeTime（0为最新）的一页，旧的在前 */
	public List<ChatMessage> loadMessages(long beforeTime) {
		List<ChatMessage> list = new ArrayList<ChatMessage>(ChatManager.getInstance(context).getMessages(room.getId(),
				room.getType().name(), PAGE, beforeTime));
		Collections.reverse(list);
		return list;
	}

	private ChatMessage create(int type) {
		return room.createMessage(type, ApplicationConfig.getUserId());
	}

	/** 发出一条新消息并返回它（状态为init，结果由onMessageUpdate通知） */
	private ChatMessage send(ChatMessage message, SendTask.Callback callback) {
		if (message.getPath() != null && message.getURL() == null && message.getType() != 1) {
			sendTask.sendFile(message, callback);
		} else {
			sendTask.send(message, callback);
		}
		return message;
	}

	public ChatMessage sendText(String text) {
		ChatMessage message = create(1);
		message.setText(text);
		return send(message, null);
	}

	/** 大表情 */
	public ChatMessage sendFace(String face) {
		ChatMessage message = create(1);
		message.putContentJsonObject("face", face);
		return send(message, null);
	}

	/** 图片（3）、文件（6）、视频（7） */
	public ChatMessage sendFile(int type, String path) {
		ChatMessage message = create(type);
		message.setPath(path);
		message.setName(new File(path).getName());
		return send(message, null);
	}

	public ChatMessage sendLocation(double latitude, double longitude, String address) {
		ChatMessage message = create(4);
		message.setText(address);
		message.putContentJsonObject("latitude", String.valueOf(latitude));
		message.putContentJsonObject("longitude", String.valueOf(longitude));
		return send(message, null);
	}

	/** 名片 */
	public ChatMessage sendCard(String userId, String nickName, String face, String roles) {
		ChatMessage message = create(5);
		message.putContentJsonObject("user_id", userId);
		message.setNickName(nickName);
		message.setThumb(face);
		message.setURL(face);
		message.setRoles(roles == null ? "0" : roles);
		return send(message, null);
	}

	/** 请求远程诊断 */
	public void askForRemote() {
		sendTask.sendDiagMessage(room.getId(), "askfor", context.getString(R.string.initiate_a_diag));
	}

	public void resend(ChatMessage message) {
		sendTask.resendMessage(message);
	}

	public void startRecord() {
		isRecording = true;
		recordStart = System.currentTimeMillis();
		recorder.startRecording(context);
	}

	/** 结束录音，cancel或不足1秒时不发送；返回发出的消息或null */
	public ChatMessage stopRecord(boolean cancel) {
		isRecording = false;
		File file = recorder.stopRecording();
		long seconds = (System.currentTimeMillis() - recordStart) / 1000;
		if (cancel || file == null || !file.exists() || seconds < 1) {
			if (file != null) {
				file.delete();
			}
			if (!cancel) {
				Toast.makeText(context, R.string.recordvoice_time_lower1, Toast.LENGTH_SHORT).show();
			}
			return null;
		}
		ChatMessage message = create(2);
		message.setText(seconds + "''");
		message.setPath(file.getAbsolutePath());
		message.setHasPlayed(true);
		return send(message, null);
	}

	/** 点开一条消息：看图、打开文件、位置、名片、活动、报告、行程等 */
	public void open(ChatMessage message, List<ChatMessage> all) {
		JSONObject content = message.getContentJsonObject();
		try {
			switch (message.getType()) {
			case 3:
				openImages(message, all);
				return;
			case 6:
			case 7:
				String path = message.getPath() != null && new File(message.getPath()).exists() ? message.getPath()
						: message.getURL();
				Intent view = new Intent(Intent.ACTION_VIEW);
				view.setDataAndType(path.startsWith("http") ? Uri.parse(path) : Uri.fromFile(new File(path)),
						message.getType() == 7 ? "video/*" : "*/*");
				context.startActivity(view);
				return;
			case 4:
				GoloIntentManager.startLocation(context, new LcLatlng(content.getString("latitude"),
						content.getString("longitude")));
				return;
			case 5:
				String uid = content.optString("user_id", null);
				if (uid != null) {
					MessageTool.StartChat(context, uid, message.getNickName(), MessageContent.ROSTER_STRANGER, false, 0);
				}
				return;
			default:
				break;
			}
			if (content.has("activity")) {
				Intent intent = new Intent(context, ActivityDetail.class);
				intent.putExtra("id", content.getJSONObject("activity").getString("id"));
				context.startActivity(intent);
			} else if (content.has("check_report")) {
				WebViewEntity entity = new WebViewEntity();
				entity.setUrl(content.getJSONObject("check_report").getString("url"));
				entity.setTitle(message.getText());
				entity.setShare(true);
				entity.setFavorite(true);
				GoloIntentManager.startWebView(context, entity);
				MessageActivity.isJumpToSeeReport = true;
			} else if (content.has("milestone")) {
				Intent intent = new Intent(context, RecordMapActivity.class);
				intent.putExtra("tripId", content.getJSONObject("milestone").getString("id"));
				intent.putExtra("serialNo", content.getJSONObject("milestone").getString("sn"));
				context.startActivity(intent);
			} else if (content.has("itinerary")) {
				JSONObject itinerary = content.getJSONObject("itinerary");
				Intent intent = new Intent(context,
						"2".equals(itinerary.optString("type")) ? LifeFootPrintActivity.class : RecordDayActivity.class);
				intent.putExtra("date", itinerary.getString("date"));
				intent.putExtra("serialNo", itinerary.getString("sn"));
				intent.putExtra("share", true);
				context.startActivity(intent);
			} else if (content.has("group_id")) {
				Intent intent = new Intent(context, MessageActivity.class);
				String gid = content.getString("group_id");
				intent.putExtra("ChatRoom", new ChatRoom(gid, message.getText(), MessageParameters.Type.group));
				intent.putExtra("Roles", MessageContent.ROSTER_SHOWGROUP);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			if (e instanceof ActivityNotFoundException) {
				Toast.makeText(context, R.string.file, Toast.LENGTH_SHORT).show();
			}
			LogUtilMsg.e("MessageChatLogic", "open: " + e);
		}
	}

	private void openImages(ChatMessage clicked, List<ChatMessage> all) {
		ArrayList<MessageObj> images = new ArrayList<MessageObj>();
		int position = 0;
		for (ChatMessage m : all) {
			if (m.getType() != 3) {
				continue;
			}
			if (m == clicked) {
				position = images.size();
			}
			MessageObj obj = new MessageObj();
			obj.setUri(m.getURL());
			obj.setThumb(m.getThumb());
			if (m.getExpansionJsonObject().has("path")) {
				obj.setFilePath(m.getPath());
			}
			images.add(obj);
		}
		Intent intent = new Intent(context, ShowImageDetailActivity.class);
		intent.putExtra("BUNDLE", images);
		intent.putExtra("IMAGEPOSITION", position);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
