package message.task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.tools.LogUtilMsg;
import message.tools.MessageThreadPoolManager;
import message.xmpp.XConnection;

/**
 * 发送聊天消息。单聊发给对方；群聊逐个发给群成员（getRoomMembers）
 */
public class SendTask {

	/** 发送结果，在主线程回调 */
	public interface Callback {
		void sendSuccessfully();

		void sendFailed();
	}

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** 群成员id，子类提供 */
	protected List<String> getRoomMembers(String roomId) {
		return new ArrayList<String>();
	}

	/** 发送前（已设置好状态，可保存到本地） */
	protected void onSending(ChatMessage message) {
	}

	/** 发送结束（status为done或failed） */
	protected void onSent(ChatMessage message) {
	}

	/** 聊天消息转成XMPP包：content作为正文，其余字段作为属性 */
	public static Message toPacket(ChatMessage message, String toUserId) {
		Message packet = new Message(XConnection.toJid(toUserId), Message.Type.chat);
		packet.setBody(message.getContent());
		packet.setProperty("message_id", message.getMessageId());
		packet.setProperty("room_type", message.getRoomType());
		packet.setProperty("room_id", message.getRoomId());
		packet.setProperty("sub_type", message.getSubType());
		packet.setProperty("time", message.getTime());
		if (message.getTarget() != null) {
			packet.setProperty("target", message.getTarget());
		}
		if (message.getItemId() != null) {
			packet.setProperty("item_id", message.getItemId());
		}
		return packet;
	}

	/** 同步发送，返回是否发出 */
	protected boolean sendNoThread(ChatMessage message) {
		List<String> to = new ArrayList<String>();
		if (MessageParameters.Type.group.name().equals(message.getRoomType())) {
			for (String member : getRoomMembers(message.getRoomId())) {
				if (!member.equals(message.getSpeakerId())) {
					to.add(member);
				}
			}
		} else {
			to.add(message.getRoomId());
		}
		boolean ok = XConnection.getInstance().isConnected();
		for (String user : to) {
			ok = ok && XConnection.getInstance().sendPacket(toPacket(message, user));
		}
		LogUtilMsg.e("SendTask", message.getRoomId() + " " + to.size() + " " + ok);
		return ok;
	}

	/** 在消息线程中发送，结果回调给callback（可为null） */
	public void send(final ChatMessage message, final Callback callback) {
		message.setStatus(ChatMessage.STATUS.init.name());
		onSending(message);
		MessageThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				boolean ok;
				try {
					ok = sendNoThread(message);
				} catch (RuntimeException e) {
					LogUtilMsg.e("SendTask", "send: " + e);
					ok = false;
				}
				final boolean sent = ok;
				message.setStatus(sent ? ChatMessage.STATUS.done.name() : ChatMessage.STATUS.failed.name());
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						onSent(message);
						if (callback != null) {
							if (sent) {
								callback.sendSuccessfully();
							} else {
								callback.sendFailed();
							}
						}
					}
				});
			}
		});
	}
}
