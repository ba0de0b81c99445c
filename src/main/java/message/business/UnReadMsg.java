package message.business;

import com.renvenix.golo3.tools.PropertyObservable;

import java.util.HashMap;
import java.util.Map;

import message.xmpp.iq.ActivityIQ;

/**
 * 未读数。153：按房间（或小助手的消息类型）计数的聊天未读；65538：商家端按业务类型计数的通知
 */
public class UnReadMsg extends PropertyObservable {

	/** 聊天未读变化 */
	public static final int CHAT_UNREAD = 153;
	/** 商家端通知未读变化，参数：数量（字符串）、类型 */
	public static final int SELLER_UNREAD = 65538;

	private final Map<String, Integer> counts = new HashMap<String, Integer>();
	private final Map<Integer, Integer> sellerCounts = new HashMap<Integer, Integer>();
	/** 正在聊天的房间，收到它的消息不计未读 */
	private String currentRoom;

	private static String key(int type, String key) {
		return type + ":" + key;
	}

	public synchronized int getCurTypeUnReadMsgCount4key(int type, String key) {
		Integer c = counts.get(key(type, key));
		return c == null ? 0 : c;
	}

	/** 加一条未读 */
	public void putUnReadMsg(int type, String key) {
		synchronized (this) {
			if (type == CHAT_UNREAD && key != null && key.equals(currentRoom)) {
				return;
			}
			counts.put(key(type, key), getCurTypeUnReadMsgCount4key(type, key) + 1);
		}
	}

	/** 清除未读（打开了聊天） */
	public void clearUnReadMsg(int type, String key) {
		synchronized (this) {
			counts.remove(key(type, key));
		}
		fireEvent(type);
	}

	public synchronized void setCurrentRoom(String roomId) {
		currentRoom = roomId;
	}

	public void putSellerUnReadMsg(int type) {
		putSellerUnReadMsg(type, null);
	}

	/** 业务通知，带子类型时类型为 类型+子类型（如50与21为5021） */
	public void putSellerUnReadMsg(int type, ActivityIQ iq) {
		int key = type;
		if (iq != null && iq.getSub_type() != null && iq.getSub_type().matches("\\d{1,4}")) {
			key = Integer.parseInt(type + iq.getSub_type());
		}
		int count;
		synchronized (this) {
			count = getSellerUnReadMsg(key) + 1;
			sellerCounts.put(key, count);
		}
		fireEvent(SELLER_UNREAD, String.valueOf(count), key);
	}

	public synchronized int getSellerUnReadMsg(int type) {
		Integer c = sellerCounts.get(type);
		return c == null ? 0 : c;
	}

	public synchronized void removeSellerUnReadMsg(int type) {
		sellerCounts.remove(type);
	}
}
