package com.renvenix.golo3.message.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.cargroup.activity.CarGroupSettingActivity;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.map.fragment.CarGroupTrackFragment;
import com.renvenix.golo3.message.adapter.MessageFragmentAdapter;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;

import message.business.MessageParameters;
import message.business.UnReadMsg;
import message.model.ChatRoom;

/**
 * 聊天界面：ChatRoom为房间，Roles为对方身份（MessageContent.ROSTER_*）。
 * 页面由MessageFragmentAdapter给出：第一页聊天，其余为对方资料、车群信息等；右上角进房间设置
 */
public class MessageActivity extends SlidingAroundableActivity {

	/** 正在显示的聊天界面 */
	public static Activity activity;
	public static MessageActivity messageActivity;
	/** 正在聊天的房间 */
	public static ChatRoom chatRoom;
	/** 从聊天中打开了报告 */
	public static boolean isJumpToSeeReport = false;
	/** 关闭时要拒绝远程诊断 */
	public static boolean isNeedToRefuse = false;

	private ChatRoom room;
	private String roles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		messageActivity = this;
		room = getIntent().getParcelableExtra("ChatRoom");
		chatRoom = room;
		roles = getIntent().getStringExtra("Roles");
		if (roles == null) {
			roles = room.getType() == MessageParameters.Type.group ? MessageContent.ROSTER_GROUP
					: MessageContent.ROSTER_STRANGER;
		}
		String name = room.getName();
		if (room.getType() == MessageParameters.Type.group && MessageContent.getGroup(room.getId()) != null
				&& MessageContent.getGroup(room.getId()).getGroup_name() != null) {
			name = MessageContent.getGroup(room.getId()).getGroup_name();
		}
		MessageFragmentAdapter adapter = new MessageFragmentAdapter(getSupportFragmentManager(), titles(), room, roles,
				getIntent().getStringExtra("isClient"));
		initSlidableFragment(name, adapter, R.drawable.titlebar_set_icon);
		getPagerView().setOffscreenPageLimit(adapter.getCount());
		setTabVisible(adapter.getCount() > 1);
		Singlton.getInstance(UnReadMsg.class).clearUnReadMsg(UnReadMsg.CHAT_UNREAD, room.getId());
		WorkTask.notifyMessageHistoryListener();
	}

	/** 各页的标题，页数与MessageFragmentAdapter对各身份给出的页一致 */
	private String[] titles() {
		if (MessageContent.ROSTER_SHOWGROUP.equals(roles)) {
			return new String[] { getString(R.string.im_tab_info) };
		}
		if (room.getType() == MessageParameters.Type.group) {
			if (MessageContent.ROSTER_CAR_GROUP.equals(roles)) {
				return new String[] { getString(R.string.im_tab_chat), getString(R.string.im_tab_carplant),
						getString(R.string.im_tab_share), getString(R.string.im_tab_track),
						getString(R.string.im_tab_info) };
			}
			return new String[] { getString(R.string.im_tab_chat), getString(R.string.im_tab_track),
					getString(R.string.im_tab_info) };
		}
		if (MessageParameters.GOLO_NEWS.equals(room.getId()) || MessageParameters.LITTLE_HELP_MSG.equals(room.getId())) {
			return new String[] { getString(R.string.im_tab_chat) };
		}
		return new String[] { getString(R.string.im_tab_chat), getString(R.string.im_tab_profile),
				getString(R.string.im_tab_card), getString(R.string.im_tab_business) };
	}

	@Override
	protected void onResume() {
		super.onResume();
		chatRoom = room;
		Singlton.getInstance(UnReadMsg.class).setCurrentRoom(room.getId());
	}

	@Override
	protected void onPause() {
		Singlton.getInstance(UnReadMsg.class).setCurrentRoom(null);
		super.onPause();
	}

	@Override
	protected void rightClick(int index) {
		// the track page shows its own title items (map, activity, settings) and answers them
		Object page = getPagerView().getAdapter().instantiateItem(getPagerView(), getCurrentPoint());
		if (page instanceof CarGroupTrackFragment) {
			((CarGroupTrackFragment) page).onRightBtnClick(this, title_right_layout, index, roles);
			return;
		}
		Intent intent;
		if (room.getType() == MessageParameters.Type.group) {
			if (MessageContent.ROSTER_CAR_GROUP.equals(roles)) {
				intent = new Intent(this, CarGroupSettingActivity.class);
				intent.putExtra("group_id", room.getId());
			} else {
				intent = new Intent(this, GroupChatSettingActivity.class);
				intent.putExtra("id", room.getId());
			}
		} else {
			intent = new Intent(this, ChatSettingActivity.class);
			intent.putExtra("ChatRoom", room);
			intent.putExtra("Roles", roles);
		}
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		if (isNeedToRefuse) {
			isNeedToRefuse = false;
			new SendMessageTask().sendDiagMessage(room.getId(), "refuse", getString(R.string.remote_diagnose_refuse));
		}
		if (activity == this) {
			activity = null;
			messageActivity = null;
		}
		super.onDestroy();
	}
}
