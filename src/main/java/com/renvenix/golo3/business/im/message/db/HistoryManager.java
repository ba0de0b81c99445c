package com.renvenix.golo3.business.im.message.db;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.HistoryDao;
import com.renvenix.golo3.seller.R;

import java.util.Iterator;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.model.SharedTrackUserInfo;
import message.task.SharePreferenceMsgUtils;

/**
 * 会话列表（每个房间的最后一条消息）的本地存储，同时维护内存中的MessageContent.msg_data
 */
public class HistoryManager {

	private static HistoryManager instance;

	private HistoryManager() {
	}

	public static synchronized HistoryManager getInstance(Context context) {
		if (instance == null) {
			instance = new HistoryManager();
		}
		return instance;
	}

	public static synchronized void release() {
		instance = null;
	}

	private HistoryDao dao() {
		return DaoMaster.getInstance().getSession().getHistoryDao();
	}

	public HistoryEntity queryHistory(String chatRoom, MessageParameters.Type type) {
		return dao().query(chatRoom, type.name());
	}

	/** 保存并移到会话列表最前；msg_data是会话列表适配器的数据，只在主线程中改 */
	public void saveHistory(final HistoryEntity he) {
		dao().save(he);
		if (he.getRoster() == null && MessageParameters.Type.single.name().equals(he.getChatType())) {
			he.setRoster(MessageContent.getRoster(he.getChatRoom()));
		}
		if (isSystemRoom(he.getChatRoom())) {
			return;
		}
		Runnable show = new Runnable() {
			@Override
			public void run() {
				synchronized (MessageContent.msg_data) {
					remove(he.getChatRoom(), he.getChatType());
					MessageContent.msg_data.add(0, he);
				}
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}

	/** 小助手、官方群、资讯在会话列表上方单独显示，不在msg_data中 */
	public static boolean isSystemRoom(String chatRoom) {
		return MessageParameters.LITTLE_HELP_MSG.equals(chatRoom) || MessageParameters.GOLO_GROUP.equals(chatRoom)
				|| MessageParameters.GOLO_NEWS.equals(chatRoom);
	}

	/** 用一条消息更新它所在房间的会话 */
	public HistoryEntity saveHistory(ChatMessage message) {
		HistoryEntity he = queryHistory(message.getRoomId(), MessageParameters.Type.valueOf(message.getRoomType()));
		if (he == null) {
			he = new HistoryEntity(message.getRoomId(), message.getRoomType());
		}
		he.setText(summary(message));
		he.setUpdateTime(message.getTime());
		saveHistory(he);
		return he;
	}

	/** 会话列表中显示的消息摘要 */
	public static String summary(ChatMessage message) {
		Context c = ApplicationConfig.context;
		switch (message.getType()) {
		case 2:
			return "[" + c.getString(R.string.share_void_read) + "]";
		case 3:
			return "[" + c.getString(R.string.favor_picture) + "]";
		case 4:
			return "[" + c.getString(R.string.position) + "]";
		case 5:
			return "[" + c.getString(R.string.card) + "]";
		case 6:
			return "[" + c.getString(R.string.file) + "]";
		case 7:
			return "[" + c.getString(R.string.chat_select_vedio) + "]";
		case 12:
			return "[" + c.getString(R.string.news) + "]";
		default:
			String text = message.getText();
			return text != null ? text : c.getString(R.string.notification);
		}
	}

	private void remove(String chatRoom, String chatType) {
		Iterator<HistoryEntity> it = MessageContent.msg_data.iterator();
		while (it.hasNext()) {
			HistoryEntity e = it.next();
			if (e.getChatRoom().equals(chatRoom) && e.getChatType().equals(chatType)) {
				it.remove();
			}
		}
	}

	public void deleteHistory(String chatRoom, MessageParameters.Type type) {
		dao().delete(chatRoom, type.name());
		synchronized (MessageContent.msg_data) {
			remove(chatRoom, type.name());
		}
	}

	public void clearHistory() {
		dao().deleteAll();
		synchronized (MessageContent.msg_data) {
			MessageContent.msg_data.clear();
		}
	}

	/** 所有会话，新的在前 */
	public List<HistoryEntity> getHistoryList() {
		return getHistoryList(null);
	}

	/** 某类（MessageParameters.Type的名字，null为全部）会话，新的在前 */
	public List<HistoryEntity> getHistoryList(String chatType) {
		List<HistoryEntity> list = dao().queryAll(chatType);
		for (HistoryEntity he : list) {
			if (MessageParameters.Type.single.name().equals(he.getChatType())) {
				he.setRoster(MessageContent.getRoster(he.getChatRoom()));
			}
		}
		return list;
	}

	/** 正在共享轨迹的房间 */
	public List<SharedTrackUserInfo> getSharedTracks() {
		return SharePreferenceMsgUtils.getInstance().getAllSharedLaneTrackUserInfo();
	}
}
