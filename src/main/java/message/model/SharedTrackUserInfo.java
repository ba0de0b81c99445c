package message.model;

/**
 * 正在共享轨迹的房间（单聊为对方id，群聊为群id）
 */
public class SharedTrackUserInfo {

	private String userId;
	/** MessageParameters.Type的名字 */
	private String chatType;
	private long time;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getChatType() {
		return chatType;
	}

	public void setChatType(String chatType) {
		this.chatType = chatType;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
