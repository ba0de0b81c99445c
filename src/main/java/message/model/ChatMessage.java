package message.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息。content是发给对方的JSON（含type、text等），expansion是只存在本地的JSON（本地路径、是否已播放等）
 */
public class ChatMessage implements Parcelable {

	/** 发送状态 */
	public enum STATUS {
		init, done, failed
	}

	/** 阅读状态 */
	public enum FLAG {
		read, unread
	}

	private String messageId = UUID.randomUUID().toString();
	private String roomId;
	private String roomType;
	private String speakerId;
	private String target;
	private String status = STATUS.init.name();
	private String flag = FLAG.read.name();
	private long time;
	private int subType;
	private String itemId;
	private JSONObject content = new JSONObject();
	private JSONObject expansion = new JSONObject();
	/** 正在播放（不保存） */
	private boolean playing;
	/** 群消息标记（不保存） */
	public String groupFlag = "0";

	public ChatMessage() {
		setType(1);
	}

	/**
	 * 文本消息，content中带key对应的JSON
	 */
	public ChatMessage(String text, JSONObject obj, String key) {
		this();
		setText(text);
		putContentJsonObject(key, obj);
	}

	private static void put(JSONObject json, String key, Object val) {
		try {
			if (val == null) {
				json.remove(key);
			} else {
				json.put(key, val);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static String str(JSONObject json, String key) {
		return json.has(key) && !json.isNull(key) ? json.optString(key) : null;
	}

	private String lanetrack(String key) {
		JSONObject lane = content.optJSONObject("lanetrack");
		return lane == null ? null : str(lane, key);
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public int getType() {
		return content.optInt("type", 1);
	}

	public void setType(int type) {
		put(content, "type", type);
	}

	public int getSubType() {
		return subType;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomType() {
		return roomType;
	}

	public void setRoomType(String roomType) {
		this.roomType = roomType;
	}

	public String getSpeakerId() {
		return speakerId;
	}

	public void setSpeakerId(String speakerId) {
		this.speakerId = speakerId;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getItemId() {
		return itemId != null ? itemId : str(content, "item_id");
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getContent() {
		return content.toString();
	}

	public void setContent(String content) {
		try {
			this.content = content == null || content.length() == 0 ? new JSONObject() : new JSONObject(content);
		} catch (JSONException e) {
			this.content = new JSONObject();
			put(this.content, "text", content);
		}
	}

	public JSONObject getContentJsonObject() {
		return content;
	}

	public void putContentJsonObject(String key, Object val) {
		put(content, key, val);
	}

	public String getExpansion() {
		return expansion.toString();
	}

	public void setExpansion(String expansion) {
		try {
			this.expansion = expansion == null || expansion.length() == 0 ? new JSONObject() : new JSONObject(expansion);
		} catch (JSONException e) {
			this.expansion = new JSONObject();
		}
	}

	public void putExpansionJsonObject(String key, Object val) {
		put(expansion, key, val);
	}

	public JSONObject getExpansionJsonObject() {
		return expansion;
	}

	public String getText() {
		return str(content, "text");
	}

	public void setText(String text) {
		put(content, "text", text);
	}

	/** 附加内容，例如加好友请求的昵称、远程请求的动作 */
	public String getContentText() {
		String s = str(content, "sub_content");
		return s == null ? "" : s;
	}

	public void setSubContent(String subContent) {
		put(content, "sub_content", subContent);
	}

	public void setNews(String news) {
		put(content, "news", news);
	}

	/** 文件的网络地址 */
	public String getURL() {
		return str(content, "url");
	}

	public void setURL(String url) {
		put(content, "url", url);
	}

	/** 缩略图的网络地址 */
	public String getThumb() {
		return str(content, "thumb");
	}

	public void setThumb(String thumb) {
		put(content, "thumb", thumb);
	}

	/** 文件名 */
	public String getName() {
		return str(content, "name");
	}

	public void setName(String name) {
		put(content, "name", name);
	}

	public String getNickName() {
		return str(content, "nick_name");
	}

	public void setNickName(String nickName) {
		put(content, "nick_name", nickName);
	}

	public String getRoles() {
		return str(content, "roles");
	}

	public void setRoles(String roles) {
		put(content, "roles", roles);
	}

	/** 本地文件路径（资讯消息为content中的图片地址数组） */
	public String getPath() {
		String path = str(expansion, "path");
		return path != null ? path : str(content, "path");
	}

	public void setPath(String path) {
		put(expansion, "path", path);
	}

	/** 本地缩略图路径（没有时为缩略图地址，例如名片的头像） */
	public String getThumbPath() {
		String path = str(expansion, "thumb_path");
		return path != null ? path : getThumb();
	}

	public void setThumbPath(String thumbPath) {
		put(expansion, "thumb_path", thumbPath);
	}

	public boolean getHasPlayed() {
		return expansion.optBoolean("has_played", false);
	}

	public void setHasPlayed(boolean hasPlayed) {
		put(expansion, "has_played", hasPlayed);
	}

	public boolean getShowMenu() {
		return expansion.optBoolean("show_menu", false);
	}

	public void setShowMenu(boolean showMenu) {
		put(expansion, "show_menu", showMenu);
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	/** 小助手消息：设备序列号 */
	public String getSerialNo() {
		return str(content, "serial_no");
	}

	/** 小助手消息：行程id */
	public String getMileageID() {
		return str(content, "mileage_id");
	}

	/** 小助手消息：车牌与时间 */
	public String getCarNoTime() {
		return str(content, "car_no_time");
	}

	/** 轨迹共享状态 1共享 0取消 */
	public String getLanetrackShareStatus() {
		return lanetrack("sharestatus");
	}

	public String getTrackType() {
		return lanetrack("tracktype");
	}

	/** 房间内成员的轨迹共享状态（JSON数组） */
	public String getLaneShareInfo() {
		JSONArray info = content.optJSONArray("laneshareinfo");
		return info == null ? str(content, "laneshareinfo") : info.toString();
	}

	public void setLaneShareInfo(JSONArray info) {
		put(content, "laneshareinfo", info);
	}

	public void setLaneShareInfo(String info) {
		try {
			put(content, "laneshareinfo", new JSONArray(info));
		} catch (JSONException e) {
			put(content, "laneshareinfo", info);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(messageId);
		dest.writeString(roomId);
		dest.writeString(roomType);
		dest.writeString(speakerId);
		dest.writeString(target);
		dest.writeString(status);
		dest.writeString(flag);
		dest.writeLong(time);
		dest.writeInt(subType);
		dest.writeString(itemId);
		dest.writeString(getContent());
		dest.writeString(getExpansion());
		dest.writeString(groupFlag);
	}

	public static final Parcelable.Creator<ChatMessage> CREATOR = new Parcelable.Creator<ChatMessage>() {
		@Override
		public ChatMessage createFromParcel(Parcel in) {
			ChatMessage m = new ChatMessage();
			m.messageId = in.readString();
			m.roomId = in.readString();
			m.roomType = in.readString();
			m.speakerId = in.readString();
			m.target = in.readString();
			m.status = in.readString();
			m.flag = in.readString();
			m.time = in.readLong();
			m.subType = in.readInt();
			m.itemId = in.readString();
			m.setContent(in.readString());
			m.setExpansion(in.readString());
			m.groupFlag = in.readString();
			return m;
		}

		@Override
		public ChatMessage[] newArray(int size) {
			return new ChatMessage[size];
		}
	};
}
