package message.model;

import android.os.Parcel;
import android.os.Parcelable;

import message.business.MessageParameters;

/**
 * 聊天房间：单聊的对方id或群id
 */
public class ChatRoom implements Parcelable {

	private String id;
	private String name;
	private MessageParameters.Type type;

	public ChatRoom(String id, String name, MessageParameters.Type type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public MessageParameters.Type getType() {
		return type;
	}

	/**
	 * 创建一条属于本房间的消息
	 */
	public ChatMessage createMessage(int type, String speakerId) {
		ChatMessage message = new ChatMessage();
		message.setType(type);
		message.setRoomId(id);
		message.setRoomType(this.type.name());
		message.setSpeakerId(speakerId);
		message.setStatus(ChatMessage.STATUS.init.name());
		message.setFlag(ChatMessage.FLAG.read.name());
		message.setTime(System.currentTimeMillis() + MessageParameters.server_time_deviation);
		return message;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(type.name());
	}

	public static final Parcelable.Creator<ChatRoom> CREATOR = new Parcelable.Creator<ChatRoom>() {
		@Override
		public ChatRoom createFromParcel(Parcel source) {
			return new ChatRoom(source.readString(), source.readString(), MessageParameters.Type.valueOf(source.readString()));
		}

		@Override
		public ChatRoom[] newArray(int size) {
			return new ChatRoom[size];
		}
	};
}
