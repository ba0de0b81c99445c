/*
 * Shows an expandable list of events, each with either its applicants or its reply messages,
 * depending on the "type" extra. initData picks the mode. It shows an event passed in the intent
 * directly, or asks ActivityLogic to load applicants or replies, optionally filtered by group id
 * and cat. Results arrive later through the shared PropertyListener, which replaces mList and
 * refills the adapter. A reply sent from the popup in onReply comes back as event 20, which opens
 * the event's detail page. initView must run before initData, because initData configures the
 * adapter that initView creates.
 */
package com.renvenix.golo3.event;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.event.logic.ActivityLogic;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.event.adapter.GroupListAdapter;
import com.renvenix.golo3.interfaces.event.model.EventInfo;
import com.renvenix.golo3.interfaces.event.model.EventUserInfo;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.Event;
import com.renvenix.golo3.tools.EventListener;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.CommentPopupWindow;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class GroupListActivity extends BaseActivity implements GroupListAdapter.OnCreateChatListen {

	/**
	 * Intent extra key that selects the mode; its value is APPLY_MEMBERS or REPLY_MESSAGES.
	 */
	public static String DATA_TYPE = "type";

	public static int APPLY_MEMBERS = 1;

	public static int REPLY_MESSAGES = 2;
	private ExpandableListView mListView;

	private GroupListAdapter adapter;
	// 创建群聊
	private EventInfo chatEventInfo;

	/**
	 * Current group data for the adapter; each successful load replaces it as a whole rather than
	 * merging into it.
	 */
	private List<EventInfo> mList;

	// 活动
	private EventInfo info;

	private ActivityLogic mLogic;

	private ChatInterface mChatInterface;

	// 群组ID
	private String gid;

	// 类型
	private int type;

	private Intent intent;
	private FinalBitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBitmap = new FinalBitmap(this);
		initView();
		initData();
	}

	private void initData() {
		mLogic = ActivityLogic.getInstance(this);
		Singlton.getInstance(FriendsEventManager.class).addListener(listener,
				4401);

		intent = getIntent();
		// A missing extra gives 0, which matches neither mode, so nothing is requested and the
		// list stays empty under the default title.
		type = intent.getIntExtra(DATA_TYPE, 0);
		// Read before either request is made, because both getApplyMembers and getReplyMessages
		// pass it on.
		cat = intent.getIntExtra("cat", 0);
		adapter.setType(type);
		adapter.setChatListen(this);

		if (type == APPLY_MEMBERS) {
			setTitle(getResources().getString(R.string.event_apply_title));

			mChatInterface = new ChatInterface(this);

			if (intent.hasExtra("event"))
				info = (EventInfo) intent.getSerializableExtra("event");

			// With an event handed in, the list holds just that one event and no request is made;
			// listener 22 is registered only on the fetch path.
			if (info != null) {
				mList = new ArrayList<EventInfo>();
				mList.add(info);
				initExpandlistView();
			} else {
				mLogic.addListener(listener, ActivityLogic.APPLY_MEMBERS);
				if (intent.hasExtra("gid")) {
					gid = intent.getStringExtra("gid");
					// The leading 0 is passed in both modes on the first load, and without a "gid"
					// extra the group filter is null.
					mLogic.getApplyMembers(0, gid, cat);
				} else {
					mLogic.getApplyMembers(0, null, cat);
				}
			}
			mLogic.addListener(listener, new int[] { ActivityLogic.BIND_CHAT, 33 });

		} else if (type == REPLY_MESSAGES) {
			// 群消息
			setTitle(getResources().getString(R.string.chat_message));
			// 21 delivers the reply list; 20 reports the result of a reply sent from onReply.
			mLogic.addListener(listener, new int[] { ActivityLogic.REPLY_MESSAGES, ActivityLogic.REPLY });

			if (intent.hasExtra("gid")) {
				gid = intent.getStringExtra("gid");
				mLogic.getReplyMessages(0, gid, cat);
			} else {
				mLogic.getReplyMessages(0, null, cat);
			}
		}
	}

	private void initView() {
		// Sets the apply title as a default; initData overwrites it with the mode's own title.
		initView(
				getResources().getString(R.string.event_apply_title),
				R.layout.event_consult_layout);

		mListView = (ExpandableListView) findViewById(R.id.group_list);
		adapter = new GroupListAdapter(this, mBitmap);
		mListView.setAdapter(adapter);

	}

	private void initExpandlistView() {

		adapter.setData(mList);
		setExpandlistview();

	}

	private void setExpandlistview() {
		// Expands every group on each load so the children are always visible.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			mListView.expandGroup(i);
		}

		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				// Returning true consumes the click, so groups cannot be collapsed by tapping
				// their header.
				return true;
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLogic.removeListener(listener);
		Singlton.getInstance(FriendsEventManager.class).removeListener(listener);
		if (mChatInterface != null)
			mChatInterface.destroy();
	}

	PropertyListener listener = new PropertyListener() {

		@Override
		public void onMessageReceive(Object sender, int eventID,
				Object... args) {

			if (sender instanceof ActivityLogic) {
				// Cast before the switch, so every ActivityLogic event this listener receives must
				// carry a String status first; "suc" means success, and args[1] holds the payload.
				String flag = (String) args[0];
				switch (eventID) {
				// 申请成员
				case ActivityLogic.APPLY_MEMBERS:
					if (flag.equals("suc")) {
						mList = (List<EventInfo>) args[1];
						initExpandlistView();
					}
					break;
				// 消息回复
				case ActivityLogic.REPLY_MESSAGES:
					if (flag.equals("suc")) {
						mList = (List<EventInfo>) args[1];
						initExpandlistView();
					}
					break;

				case ActivityLogic.REPLY:
					if (flag.equals("suc")) {
						Toast.makeText(GroupListActivity.this.context,
								R.string.maintenance_reply_suc, Toast.LENGTH_SHORT).show();
						EventInfo eventInfo = (EventInfo) args[1];
						Intent intent;
						// cat 1 opens ActivityDetail; any other cat, such as 2, opens
						// BusinessActivityDetail. Both get the event id under "id".
						if (eventInfo.getCat() == 1) {
							intent = new Intent(GroupListActivity.this.context,
									ActivityDetail.class);
						} else {
							intent = new Intent(GroupListActivity.this.context,
									BusinessActivityDetail.class);
						}
						intent.putExtra("id", eventInfo.getId());
						GroupListActivity.this.context.startActivity(intent);
						GoloActivityManager.create().finishActivity();
					} else {
						Toast.makeText(GroupListActivity.this.context,
								R.string.maintenance_reply_fail, Toast.LENGTH_SHORT).show();
					}
					break;
				}

			} else if (sender instanceof FriendsEventManager) {

				switch (eventID) {
				case 4401:
					args[0].toString();
					break;
				}
			}
		}
	};

	// 申请成员
	private List<EventUserInfo> userLists = null;
	StringBuilder members = null;
	StringBuilder names = null;
	// 类型
	private int cat;

	@Override
	public void onCreateCarGroup(String eventId) {
	}

	@Override
	public void onCreateChat(int position) {
		chatEventInfo = (EventInfo) adapter.getGroup(position);
		members = new StringBuilder();
		names = new StringBuilder();
		userLists = chatEventInfo.getUserList();

	}

	private void groupAddFriends(GroupEntity groupEntity) {

		// Builds comma-separated id and nickname lists of event users not yet found in the group's
		// user_ids. For example, ids "1,2" and users 2 and 3 leave members as ",3", and the
		// substring below turns that into "3". It relies on onCreateChat having set userLists,
		// members and names, and on mChatInterface, which exists only in APPLY_MEMBERS mode.
		String ids = groupEntity.getUser_ids();
		StringBuilder name = new StringBuilder();
		name.append(groupEntity.getUser_names());
		for (int i = 0; i < userLists.size(); i++) {
			if (!("," + ids + ",").contains("," + userLists.get(i).getUser_id() + ",")) {
				members.append(",");
				names.append(",");
				members.append(userLists.get(i).getUser_id());
				names.append(userLists.get(i).getNick_name());
			}
		}

		if (members.length() > 0) {
			mChatInterface.groupAddFriends(chatEventInfo.getChat_id(), members
					.substring(1, members.length()).toString(), names
					.substring(1, names.length()).toString(),
					ContactEvent.Code.inviteMember, true);
		} else {

			// Closes any open chat screen first so the new one replaces it instead of stacking on
			// top of it.
			if (MessageActivity.activity != null)
				GoloActivityManager.create().finishActivity(
						MessageActivity.activity);

			Intent intent = new Intent(GroupListActivity.this,
					MessageActivity.class);
			ChatRoom room = new ChatRoom(groupEntity.getGroup_id(),
					name.toString(), MessageParameters.Type.group);
			intent.putExtra("ChatRoom", room);
			startActivity(intent);
		}
	}

	/**
	 * Built during construction, so Looper.myLooper() is the looper of the thread that creates the
	 * activity, and events are handled there.
	 */
	EventListener eventListener = new EventListener(Looper.myLooper()) {
		@Override
		public void onReceiveEvent(Event event) {

			// The progress dialog is dismissed for every event, including ones ignored below.
			GoloProgressDialog.dismissProgressDialog(GroupListActivity.this);

			if (event instanceof ContactEvent) {

				if (((ContactEvent) event).getData() == null) {
					return;
				}

				// The event data is taken as the group id and looked up in the local database to
				// get member names for the chat title.
				String group_id = ((ContactEvent) event).getData().toString();
				GroupEntity groupEntity = DaoMaster.getInstance().getSession()
						.getGroupDao().queryGroup(group_id);

				switch (((ContactEvent) event).getCode()) {
				case createGroup:

					switch (((ContactEvent) event).getResult()) {
					case successfully:

						// Stores the new chat id on the event and binds it through ActivityLogic
						// before opening the group chat.
						chatEventInfo.setChat_id(group_id);
						mLogic.bindChat(chatEventInfo.getId(), group_id);

						if (MessageActivity.activity != null)
							GoloActivityManager.create().finishActivity(
									MessageActivity.activity);

						Intent intent = new Intent(GroupListActivity.this,
								MessageActivity.class);
						ChatRoom room = new ChatRoom(group_id,
								groupEntity.getUser_names(),
								MessageParameters.Type.group);
						intent.putExtra("ChatRoom", room);
						startActivity(intent);
						break;
					case failed:
						Toast.makeText(GroupListActivity.this, "create fail", Toast.LENGTH_SHORT)
								.show();
						break;
					}
					break;
				case inviteMember:
					switch (((ContactEvent) event).getResult()) {
					case successfully:
						if (MessageActivity.activity != null)
							GoloActivityManager.create().finishActivity(
									MessageActivity.activity);

						Intent intent = new Intent(GroupListActivity.this,
								MessageActivity.class);
						ChatRoom room = new ChatRoom(group_id,
								groupEntity.getUser_names(),
								MessageParameters.Type.group);
						intent.putExtra("ChatRoom", room);
						startActivity(intent);
						break;
					case failed:
						break;
					}
					break;
				}
			}

		}
	};

	@Override
	public void onReply(final EventInfo eventInfo, final EventUserInfo userInfo) {

		// 弹出评论框
		CommentPopupWindow.CommentPopupListener commentListener = new CommentPopupWindow.CommentPopupListener() {

			@Override
			public void voiceSend(String audioPath, String time) {

			}

			@Override
			public void commentSend(String content) {

				// Sends the typed text as a reply to the chosen user; the result returns through
				// listener event 20.
				mLogic.reply(eventInfo, content, null, userInfo, 0);
			}
		};

		// The popup title is the event_reply string followed by the nickname of the user being
		// answered.
		new CommentPopupWindow(this, commentListener,
				String.format(getString(R.string.event_reply)) + userInfo.getNick_name(),
				new Object[] { new byte[0] });
	}

}
