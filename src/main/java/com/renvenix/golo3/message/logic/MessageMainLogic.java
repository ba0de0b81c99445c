package com.renvenix.golo3.message.logic;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.MessageMainFragment;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.widget.ConfirmDialog;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.message.view.LittleHelpActivity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import message.business.MessageParameters;
import message.business.UnReadMsg;
import message.model.ChatRoom;
import message.task.SharePreferenceMsgUtils;

/**
 * 消息首页（会话列表）的逻辑：读取会话、显示一行、打开聊天、删除会话
 */
public class MessageMainLogic {

	private static final String[] LITTLE_HELP_KEYS = { MessageContent.TYPE_ALARM_UNREAD_MSG,
			MessageContent.TYPE_FENCE_UNREAD_MSG, MessageContent.TYPE_TRIP_UNREAD_MSG,
			MessageContent.TYPE_SUBSCRIPTIONS_UNREAD_MSG };

	private UnReadMsg unRead() {
		return Singlton.getInstance(UnReadMsg.class);
	}

	/** 一个会话的未读数（小助手为各类之和） */
	private int unreadOf(String room) {
		if (MessageParameters.LITTLE_HELP_MSG.equals(room)) {
			int count = 0;
			for (String key : LITTLE_HELP_KEYS) {
				count += unRead().getCurTypeUnReadMsgCount4key(UnReadMsg.CHAT_UNREAD, key);
			}
			return count;
		}
		return unRead().getCurTypeUnReadMsgCount4key(UnReadMsg.CHAT_UNREAD, room);
	}

	private static void showCount(TextView number, int count) {
		number.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		number.setText(count > 99 ? "99+" : String.valueOf(count));
	}

	/** 在后台读会话列表；小助手、官方群、资讯分别以17、18、24，其余以20交给handler */
	public void updateList(boolean showProgress, final RelativeLayout progress, boolean isRefresh, final Handler handler) {
		if (showProgress && MessageContent.msg_data.isEmpty()) {
			progress.setVisibility(View.VISIBLE);
		}
		ThreadPoolManager.getInstance(MessageMainFragment.class.getName()).startTaskThread(new Runnable() {
			@Override
			public void run() {
				List<HistoryEntity> all = HistoryManager.getInstance(ApplicationConfig.context).getHistoryList();
				ArrayList<HistoryEntity> list = new ArrayList<HistoryEntity>();
				for (HistoryEntity he : all) {
					if (MessageParameters.LITTLE_HELP_MSG.equals(he.getChatRoom())) {
						handler.obtainMessage(MessageMainFragment.UPDATE_ASSISTANT_END, he).sendToTarget();
					} else if (MessageParameters.GOLO_GROUP.equals(he.getChatRoom())) {
						handler.obtainMessage(MessageMainFragment.UPDATE_TEAM_END, he).sendToTarget();
					} else if (MessageParameters.GOLO_NEWS.equals(he.getChatRoom())) {
						handler.obtainMessage(MessageMainFragment.UPDATE_NEWS_END, he).sendToTarget();
					} else {
						list.add(he);
					}
				}
				if (!Thread.currentThread().isInterrupted()) {
					handler.obtainMessage(MessageMainFragment.UPDATE_MESSAGES_END, list).sendToTarget();
				}
			}
		});
	}

	/** 会话列表读好了；读取期间收到消息而更新的会话（msg_data中较新的）保留 */
	@SuppressWarnings("unchecked")
	public void update_message_end(ArrayList list, RelativeLayout progress, BaseAdapter adapter) {
		ArrayList<HistoryEntity> loaded = list;
		synchronized (MessageContent.msg_data) {
			for (HistoryEntity he : MessageContent.msg_data) {
				HistoryEntity old = null;
				for (HistoryEntity l : loaded) {
					if (l.getChatRoom().equals(he.getChatRoom()) && l.getChatType().equals(he.getChatType())) {
						old = l;
					}
				}
				if (old == null || old.getUpdateTime() < he.getUpdateTime()) {
					loaded.remove(old);
					loaded.add(he);
				}
			}
			Collections.sort(loaded, new Comparator<HistoryEntity>() {
				@Override
				public int compare(HistoryEntity a, HistoryEntity b) {
					return Long.compare(b.getUpdateTime(), a.getUpdateTime());
				}
			});
			MessageContent.msg_data.clear();
			MessageContent.msg_data.addAll(loaded);
		}
		progress.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
	}

	/** 上方固定的一行（小助手、官方群、资讯）：最后一条、时间、未读数 */
	public void update_assistant_end(TextView text, TextView number, TextView time, HistoryEntity he) {
		if (he == null) {
			return;
		}
		text.setText(he.getText());
		time.setText(MessageTool.getStandardDate(he.getUpdateTime()));
		showCount(number, unreadOf(he.getChatRoom()));
	}

	/** 一个会话有变化 */
	public void onMessageHistoryUpdate(HistoryEntity he, Handler handler, BaseAdapter adapter) {
		if (he != null && MessageParameters.LITTLE_HELP_MSG.equals(he.getChatRoom())) {
			handler.obtainMessage(MessageMainFragment.UPDATE_ASSISTANT_END, he).sendToTarget();
		} else if (he != null && MessageParameters.GOLO_GROUP.equals(he.getChatRoom())) {
			handler.obtainMessage(MessageMainFragment.UPDATE_TEAM_END, he).sendToTarget();
		} else if (he != null && MessageParameters.GOLO_NEWS.equals(he.getChatRoom())) {
			handler.obtainMessage(MessageMainFragment.UPDATE_NEWS_END, he).sendToTarget();
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/** 显示会话列表的一行 */
	public void getView(MessageMainFragment.ViewHolder holder, HistoryEntity entity, Context context, int nicknameWidth) {
		String room = entity.getChatRoom();
		boolean group = MessageParameters.Type.group.name().equals(entity.getChatType());
		holder.name.setMaxWidth(nicknameWidth);
		holder.head.setImageResource(group ? R.drawable.group_face_bg : R.drawable.square_default_head);
		if (group) {
			GroupEntity ge = MessageContent.getGroup(room);
			holder.name.setText(ge != null && ge.getGroup_name() != null ? ge.getGroup_name() : room);
			if (ge != null && ge.getGroup_url() != null) {
				GoloApplication.getFinalBitmap().display(holder.head, ge.getGroup_url());
			}
		} else {
			RosterEntity re = MessageContent.getRoster(room);
			holder.name.setText(entity.getName());
			if (re != null && re.getFace_url() != null) {
				GoloApplication.getFinalBitmap().display(holder.head, re.getFace_url());
			}
		}
		boolean draft = entity.getDraft() != null && entity.getDraft().length() > 0;
		holder.draft.setVisibility(draft ? View.VISIBLE : View.GONE);
		holder.text.setText(draft ? entity.getDraft() : entity.getText());
		holder.time.setText(MessageTool.getStandardDate(entity.getUpdateTime()));
		showCount(holder.number, unreadOf(room));
		String users = SharePreferenceMsgUtils.getInstance().getLaneTrackUsers(room);
		holder.track.setVisibility(users.contains("-1") ? View.VISIBLE : View.GONE);
		holder.diag.setVisibility(View.GONE);
		holder.someone_noti_me.setVisibility(View.GONE);
	}

	/** 打开一个会话的聊天（position含列表头） */
	public void onItemClick(int position, View view, FragmentActivity activity, TextView headNumber,
			TextView teamNumber, TextView newsNumber, BaseAdapter adapter) {
		if (position < 1 || position - 1 >= MessageContent.msg_data.size()) {
			return;
		}
		HistoryEntity he = MessageContent.msg_data.get(position - 1);
		String room = he.getChatRoom();
		Intent intent = new Intent(activity, MessageActivity.class);
		if (MessageParameters.Type.group.name().equals(he.getChatType())) {
			GroupEntity ge = MessageContent.getGroup(room);
			intent.putExtra("ChatRoom", new ChatRoom(room, ge == null ? room : ge.getGroup_name(),
					MessageParameters.Type.group));
			intent.putExtra("Roles", ge != null && ge.getType() != null && ge.getType() == 2
					? MessageContent.ROSTER_CAR_GROUP : MessageContent.ROSTER_GROUP);
		} else {
			RosterEntity re = MessageContent.getRoster(room);
			intent.putExtra("ChatRoom", new ChatRoom(room, he.getName(), MessageParameters.Type.single));
			intent.putExtra("Roles", re == null || re.getRoster_roles() == null ? MessageContent.ROSTER_STRANGER
					: re.getRoster_roles());
		}
		intent.putExtra("Conversation", "Conversation");
		activity.startActivity(intent);
	}

	/** 长按删除会话 */
	public void onItemLongClick(final HistoryEntity entity, int position, FragmentActivity activity,
			final BaseAdapter adapter) {
		final ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.getMessage().setText(R.string.deleteF);
		dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				HistoryManager.getInstance(ApplicationConfig.context).deleteHistory(entity.getChatRoom(),
						MessageParameters.Type.valueOf(entity.getChatType()));
				unRead().clearUnReadMsg(UnReadMsg.CHAT_UNREAD, entity.getChatRoom());
				adapter.notifyDataSetChanged();
			}
		});
		dialog.show();
	}

	public void onClickAssistant(FragmentActivity activity, TextView headNumber, TextView teamNumber,
			TextView newsNumber, BaseAdapter adapter) {
		headNumber.setVisibility(View.GONE);
		activity.startActivity(new Intent(activity, LittleHelpActivity.class));
	}

	public void onClickTeam(FragmentActivity activity, TextView headNumber, TextView teamNumber, TextView newsNumber,
			BaseAdapter adapter) {
		teamNumber.setVisibility(View.GONE);
		openSystemRoom(activity, MessageParameters.GOLO_GROUP, activity.getString(R.string.golo_group));
	}

	public void onClickNews(FragmentActivity activity, TextView headNumber, TextView teamNumber, TextView newsNumber,
			BaseAdapter adapter) {
		newsNumber.setVisibility(View.GONE);
		openSystemRoom(activity, MessageParameters.GOLO_NEWS, activity.getString(R.string.golo_news));
	}

	private void openSystemRoom(FragmentActivity activity, String room, String name) {
		Intent intent = new Intent(activity, MessageActivity.class);
		intent.putExtra("ChatRoom", new ChatRoom(room, name, MessageParameters.Type.single));
		intent.putExtra("Roles", MessageContent.ROSTER_PUBLIC);
		intent.putExtra("Conversation", "Conversation");
		activity.startActivity(intent);
	}
}
