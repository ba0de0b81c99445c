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
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.tools.Singlton;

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
		WorkTask.notifyMessageListener(message);
		// a sender with no roster row (a stranger) gets one from the server's profile
		if (MessageParameters.Type.single.name().equals(message.getRoomType())
				&& MessageContent.getRoster(message.getRoomId()) == null) {
			new ChatInterface(ApplicationConfig.context).getStrangerInfo(message.getRoomId(), message, null);
		}
	}
}
