package message.task;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

import message.business.MessageParameters;
import message.event.XmppEvent;
import message.model.ChatMessage;
import message.tools.MessageThreadPoolManager;

/**
 * 处理收到的一条聊天消息，子类实现onReceive（保存、通知界面）
 */
public abstract class ReceiveTask {

	/** 离线消息已处理完，未读数可以显示 */
	public static boolean isShowUnReadMsg = false;

	protected final ChatMessage message;

	public ReceiveTask(ChatMessage message) {
		this.message = message;
	}

	protected abstract void onReceive(ChatMessage message);

	/** 在消息线程中处理（在线消息），处理完（已保存、已计未读）后发出start_noti提示 */
	public void receive() {
		MessageThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				onReceive(message);
				XmppEvent event = new XmppEvent(XmppEvent.Code.start_noti);
				event.setMessage(message);
				event.sendToTarget();
			}
		});
	}

	/** 在当前线程处理（离线消息，不逐条提示） */
	public void receiveNoThread() {
		onReceive(message);
	}

	/** XMPP包转成聊天消息，不是聊天消息时返回null */
	public static ChatMessage fromPacket(Message packet) {
		if (packet.getBody() == null || packet.getFrom() == null) {
			return null;
		}
		ChatMessage message = new ChatMessage();
		message.setContent(packet.getBody());
		String speaker = StringUtils.parseName(packet.getFrom());
		message.setSpeakerId(speaker);
		Object roomType = packet.getProperty("room_type");
		message.setRoomType(roomType == null ? MessageParameters.Type.single.name() : roomType.toString());
		if (MessageParameters.Type.group.name().equals(message.getRoomType())) {
			message.setRoomId(String.valueOf(packet.getProperty("room_id")));
		} else {
			message.setRoomId(speaker);
		}
		Object id = packet.getProperty("message_id");
		if (id != null) {
			message.setMessageId(id.toString());
		}
		Object subType = packet.getProperty("sub_type");
		if (subType instanceof Integer) {
			message.setSubType((Integer) subType);
		}
		Object time = packet.getProperty("time");
		message.setTime(time instanceof Long ? (Long) time
				: System.currentTimeMillis() + MessageParameters.server_time_deviation);
		Object target = packet.getProperty("target");
		if (target != null) {
			message.setTarget(target.toString());
		}
		Object itemId = packet.getProperty("item_id");
		if (itemId != null) {
			message.setItemId(itemId.toString());
		}
		message.setStatus(ChatMessage.STATUS.done.name());
		message.setFlag(ChatMessage.FLAG.unread.name());
		return message;
	}
}
