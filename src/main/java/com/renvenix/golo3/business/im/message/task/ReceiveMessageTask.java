package com.renvenix.golo3.business.im.message.task;

import com.renvenix.golo3.business.im.friends.logic.FriendsResponse;
import com.renvenix.golo3.business.im.message.db.ChatManager;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.db.LittleHelpManager;
import com.renvenix.golo3.business.im.message.event.MessageDealHandlerCustom;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.provider.MessageListenerProvider;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.tools.FileTool;
import com.renvenix.golo3.tools.Singlton;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import message.business.MessageParameters;
import message.business.UnReadMsg;
import message.model.ChatMessage;
import message.task.ReceiveTask;
import message.task.SharePreferenceMsgUtils;

/**
 * 收到一条聊天消息：好友请求交给FriendsResponse，其余保存、计未读、更新会话列表并通知界面
 */
public class ReceiveMessageTask extends ReceiveTask {

	public ReceiveMessageTask(ChatMessage message) {
		super(message);
	}

	/** 小助手消息按item_id计未读的key */
	public static String littleHelpKey(String itemId) {
		if ("31".equals(itemId) || "32".equals(itemId)) {
			return MessageContent.TYPE_FENCE_UNREAD_MSG;
		} else if ("33".equals(itemId) || "34".equals(itemId)) {
			return MessageContent.TYPE_TRIP_UNREAD_MSG;
		} else if ("199".equals(itemId)) {
			return MessageContent.TYPE_SUBSCRIPTIONS_UNREAD_MSG;
		}
		return MessageContent.TYPE_ALARM_UNREAD_MSG;
	}

	@Override
	protected void onReceive(ChatMessage message) {
		if (message.getType() == 9) {
			FriendsResponse.friendRequest(message.getSubType(), message.getSpeakerId(), message.getText(),
					message.getContentText());
			return;
		}
		UnReadMsg unRead = Singlton.getInstance(UnReadMsg.class);
		if (MessageParameters.LITTLE_HELP_MSG.equals(message.getRoomId())) {
			LittleHelpManager.getInstance(ApplicationConfig.context).insertDB(message);
			unRead.putUnReadMsg(UnReadMsg.CHAT_UNREAD, littleHelpKey(message.getItemId()));
		} else {
			ChatManager.getInstance(ApplicationConfig.context).insertDB(message);
			unRead.putUnReadMsg(UnReadMsg.CHAT_UNREAD, message.getRoomId());
		}
		JSONObject lanetrack = message.getContentJsonObject().optJSONObject("lanetrack");
		if (lanetrack != null) {
			try {
				JSONObject member = new JSONObject(lanetrack.toString()).put("member", message.getSpeakerId());
				SharePreferenceMsgUtils sp = SharePreferenceMsgUtils.getInstance();
				sp.saveinviteLaneTrackUser(member, message.getRoomId());
				sp.saveLaneTrackUsersIDbyRoomId(message.getRoomId(), message.getSpeakerId(),
						lanetrack.optString("sharestatus", "0"), message.getTime(),
						MessageParameters.Type.valueOf(message.getRoomType()));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		HistoryEntity he = HistoryManager.getInstance(ApplicationConfig.context).saveHistory(message);
		for (MessageDealHandlerCustom handler : MessageListenerProvider.getMessageHandlers()) {
			handler.notifyMessageHistoryUpdate(he, 1);
		}
		if (message.getType() == 2 && message.getURL() != null) {
			downloadVoice(message);
		} else {
			WorkTask.notifyMessageListener(message);
		}
		// a sender with no roster row (a stranger) gets one from the server's profile
		if (MessageParameters.Type.single.name().equals(message.getRoomType())
				&& MessageContent.getRoster(message.getRoomId()) == null) {
			new ChatInterface(ApplicationConfig.context).getStrangerInfo(message.getRoomId(), message, null);
		}
	}

	/** 语音下载到本地（自动播放读本地文件），下载完（或下载不了）再通知界面 */
	private static void downloadVoice(final ChatMessage message) {
		final File voice;
		try {
			voice = FileTool.getInstance().createVoiceFile(UUID.randomUUID().toString(), message.getRoomId());
		} catch (FileNotFoundException e) {
			WorkTask.notifyMessageListener(message);
			return;
		}
		HttpMsgCenter.builder(ApplicationConfig.context).getHttpUtils().download(message.getURL(),
				voice.getAbsolutePath(), false, false, new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						message.setPath(voice.getAbsolutePath());
						ChatManager.getInstance(ApplicationConfig.context).updateDB(message);
						WorkTask.notifyMessageListener(message);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						WorkTask.notifyMessageListener(message);
					}
				});
	}
}
