/*
 * Shows the user's recent conversations and lets them pick one to forward a chat message to, to
 * return a share target to the calling screen, or (when the "Migration" extra is present) to
 * choose conversations whose history will be uploaded. onCreate builds the title bar for the
 * chosen mode, then initDate copies the cached conversation list and, only when that cache is
 * empty, loads history from the database on a pool thread. The result reaches mHandler as
 * GET_HISTROY_END, which filters the list, fills data_map and installs the adapter. In migration
 * mode a second background task computes each conversation's backup size, and the check boxes keep
 * count, userList and backupList in step with each entity's selected flag. Picking several
 * contacts through the "start chat" screen creates a group on a worker thread, whose ContactEvent
 * returns through eventListener to createForwardFinish.
 */
package com.renvenix.golo3.message.view;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.HistoryDao;
import com.renvenix.golo3.db.dao.RosterDao;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.Event;
import com.renvenix.golo3.tools.EventListener;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.model.ChatRoom;
import message.task.SendTask;
import message.tools.LogUtilMsg;

/***
 * 最近聊天
 */
public class RecentlyChatActivity extends BaseActivity implements TextWatcher {

	/**
	 * Read from the "lanetrack" extra. When non-null, picking a row returns its id and name to the
	 * caller through setResult instead of opening a chat, and unknown groups and groups of type 2
	 * are dropped from the list.
	 */
	private String lanetrack = null;
	/**
	 * Read from the "map_discover" extra. When it equals "map_discover", the title changes, groups
	 * are filtered the same way as for lanetrack, and tapping a row in forward mode does nothing.
	 */
	private String map_discover = null;
	private RelativeLayout recently_chat;
	private LinearLayout title_back_id;
	private TextView title_text;

	private final static String TAG = "RecentlyChatActivity";

	private RelativeLayout search_select_layout;
	private LinearLayout recently_chat_text_area;
	private RelativeLayout data_commit_area;
	private ImageView friends_search_button;
	// 人
	private ArrayList<HistoryEntity> data;
	// 列表
	private ListView recently_chat_list;

	private View titleView;
	private String no_search;
	private RecentlyChatAdapter adapter;
	/**
	 * Number of currently selected conversations, shown through the checked_chat string in
	 * data_commit_text.
	 */
	private int count;
	private TextView chat_title;
	private TextView data_commit_text;
	private TextView data_commit_text_size;
	private Button data_commit_btn;
	/**
	 * Keyed by chat room id; insertion order is kept. Entries are put before the filtering in
	 * GET_HISTROY_END, so rooms removed from data stay in this map and are still seen by
	 * select-all and by the search in afterTextChanged.
	 */
	private Map<String, HistoryEntity> data_map;
	/**
	 * Non-null switches the screen into backup-selection mode: custom title bar, check boxes,
	 * backup sizes and the commit area.
	 */
	private String MIGRATION = null;
	/**
	 * Chat room ids of the selected conversations, passed as "userIds" to the transmission screen;
	 * created fresh in the adapter constructor.
	 */
	private ArrayList<String> userList;
	/**
	 * Backup size strings of the selected conversations, summed by allBackupSize; always changed
	 * together with userList.
	 */
	private ArrayList<String> backupList;
	private TextView confirm;
	private EditText edit;
	private FinalBitmap imageLoader;


	/**
	 * 获取历史结束
	 */
	public static final int GET_HISTROY_END = 32;
	public static final int REFRESH_ADAPTER = 48;

	/**
	 * 批量备份内容大小
	 */
	public static final int UPDATE_BACKUP_ALL_SIZE = 64;
	public static final int UPDATE_BACKUP_SIZE_END = 80;

	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs the
	 * activity, which is the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			/**
			 * 获取所有聊天记录
			 */
			case GET_HISTROY_END:
				// arg1 0 means obj carries a fresh list read from the database; arg1 1 means keep
				// the copy of MessageContent.msg_data made in initDate.
				if (msg.arg1 == 0) {
					data = (ArrayList<HistoryEntity>) msg.obj;
				}
				// Walking backwards lets data.remove(i) run inside the loop: removing index 3 of 5
				// shifts only index 4, which has already been visited, so no entry is skipped.
				for (int i = data.size() - 1; i >= 0; i--) {
					data.get(i).setSelected(false);
					data_map.put(data.get(i).getChatRoom(), data.get(i));
					if (data.get(i).getChatType()
							.equals(MessageParameters.Type.group.name())) {
						// 地图发现或轨迹分享时去掉车群和未知的群
						if (lanetrack != null || "map_discover".equals(map_discover)) {
							if (MessageContent.groupList.containsKey(data.get(i).getChatRoom())) {
								if (MessageContent.groupList.get(data.get(i).getChatRoom()) != null) {
									if (MessageContent.groupList.get(data.get(i).getChatRoom()).getType().intValue() == 2) {
										data.remove(i);
									}
								} else {
									data.remove(i);
								}
							} else {
								data.remove(i);
							}
						}

					} else {
						// The three system rooms are always removed from non-group rows here;
						// migration mode puts them back at the top below.
						if (data.get(i).getChatRoom().equals(MessageParameters.LITTLE_HELP_MSG)
								|| data.get(i).getChatRoom().equals(MessageParameters.GOLO_NEWS)
								|| data.get(i).getChatRoom().equals(MessageParameters.GOLO_GROUP)) {
							data.remove(i);
						}
					}
				}
				// Each system room is inserted at index 0 in the order group, news, help, so the
				// final list starts help, news, group, followed by the rest. Rooms with no stored
				// history are left out.
				if (MIGRATION != null) {
					HistoryEntity group =
							HistoryManager.getInstance(ApplicationConfig.context).queryHistory(
									MessageParameters.GOLO_GROUP, MessageParameters.Type.single);
					if (group != null) {
						group.setSelected(false);
						data.add(0, group);
						data_map.put(group.getChatRoom(), group);
					}

					HistoryEntity news =
							HistoryManager.getInstance(ApplicationConfig.context).queryHistory(
									MessageParameters.GOLO_NEWS, MessageParameters.Type.single);
					if (news != null) {
						news.setSelected(false);
						data.add(0, news);
						data_map.put(news.getChatRoom(), news);
					}

					HistoryEntity help =
							HistoryManager.getInstance(ApplicationConfig.context)
									.queryHistory(MessageParameters.LITTLE_HELP_MSG,
											MessageParameters.Type.single);
					if (help != null) {
						help.setSelected(false);
						data.add(0, help);
						data_map.put(help.getChatRoom(), help);
					}
				}
				// The adapter wraps data itself rather than a copy, so later in-place edits (the
				// search filter) show after notifyDataSetChanged. Constructing it also resets
				// userList and backupList.
				adapter = new RecentlyChatAdapter(data);
				recently_chat_list.setAdapter(adapter);
				// 选择人
				recently_chat_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						// position indexes the current contents of data, which after a search is
						// the filtered list, so it matches the row tapped.
						HistoryEntity he = data.get(position);
						MessageParameters.Type type =
								he.getChatType().equals(MessageParameters.Type.single.name()) ? MessageParameters.Type.single
										: MessageParameters.Type.group;
						String name = "";
						// 获取群名称 和 个人名
						if (type == MessageParameters.Type.single) {
							if (getRoster(he.getChatRoom()) == null) {
								name = he.getChatRoom();
							} else {
								if (getRoster(he.getChatRoom()).getRename() == null
										|| "".equals(getRoster(he.getChatRoom()).getRename())) {
									name = getRoster(he.getChatRoom()).getNick_name();
								} else {
									name = getRoster(he.getChatRoom()).getRename();
								}
							}
						} else {
							name = he.getChatRoom();
							if (getGroup(he.getChatRoom()) != null) {
								name = getGroup(he.getChatRoom()).getGroup_name();
							}
						}

						// No lanetrack means forward mode: the message from the "forward" extra is
						// opened in MessageActivity for the chosen room. Map discovery stops here
						// without any action.
						if (lanetrack == null) {
							if ("map_discover".equals(map_discover) || forward_message == null) {
								return;
							}
							// 如果在帮帮 就关闭
							if (MessageActivity.activity != null) {
								GoloActivityManager.create().finishActivity(MessageActivity.activity);
							}

							// 类型设置
							forward_message.setRoomType(he.getChatType().equals(
									MessageParameters.Type.single.name()) ? MessageParameters.Type.single.name()
									: MessageParameters.Type.group.name());

							ChatRoom chatRoom = new ChatRoom(he.getChatRoom(), name, type);

							Intent forward = new Intent(RecentlyChatActivity.this, MessageActivity.class);

							// 如果是录音
							if (forward_message.getType() == 2) {
								forward_message.setHasPlayed(true);
							}

							// MessageActivity receives the room, a "Conversation" marker, the
							// sender role under "Roles" and the message under "forward".
							forward.putExtra("ChatRoom", chatRoom);
							forward.putExtra("Conversation", "Conversation");
							// 单聊角色
							if (type == MessageParameters.Type.single) {
								RosterEntity roster = getRoster(he.getChatRoom());
								if (roster != null) {
									LogUtilMsg.e(TAG, roster.getRoster_roles() + "-");
									forward.putExtra("Roles", roster.getRoster_roles());
								}
							} else {
								GroupEntity ge = MessageContent.getGroup(he.getChatRoom());
								if (ge != null) {
									if (ge.getType() == 2) {
										forward.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
									} else {
										forward.putExtra("Roles", MessageContent.ROSTER_GROUP);
									}
								}
							}
							LogUtilMsg.e("forward", "forward");
							forward.putExtra("forward", forward_message);
							startActivity(forward);
							// This picker is finished after starting the chat, so Back from the
							// chat does not return here.
							GoloActivityManager.create().finishActivity(RecentlyChatActivity.this);
						} else {
							// Share mode returns exactly one id and the entity's own stored name
							// (not the resolved name above), with sharetype "0" for single and "1"
							// for group.
							StringBuilder ids = new StringBuilder();
							StringBuilder names = new StringBuilder();
							ids.append(data.get(position).getChatRoom());
							names.append(data.get(position).getName());

							if (ids.length() > 0) {// 转发
								Intent rt = new Intent();
								if (type == MessageParameters.Type.single) {
									rt.putExtra("sharetype", "0");
								} else {
									rt.putExtra("sharetype", "1");
								}
								rt.putExtra("ids", ids.toString());
								rt.putExtra("names", names.toString());
								setResult(RESULT_OK, rt);
								GoloActivityManager.create().finishActivity();
							}
						}
					}
				});
				// 保存消息大小
				if (MIGRATION != null) {
					// Sizes are computed for a copy of the list the adapter shows, after it is
					// installed, so rows fill in as the task posts REFRESH_ADAPTER.
					updateBackupSize(new ArrayList<HistoryEntity>(data));
				}
				break;
			case REFRESH_ADAPTER:
				adapter.notifyDataSetChanged();
				break;
			case UPDATE_BACKUP_ALL_SIZE:
				// obj is the formatted total from allBackupSize, computed off the UI thread after
				// select-all.
				data_commit_text_size.setText((String) msg.obj);
				data_commit_text.setText(String.format(context
						.getString(R.string.checked_chat), String.valueOf(count)));
				break;
			case UPDATE_BACKUP_SIZE_END:
				// The select-all button appears only after every conversation's backup size has
				// been computed.
				confirm.setVisibility(View.VISIBLE);
				break;
			}
		};
	};

	/**
	 * Built with the looper of the thread that constructs the activity. Only createForwardGroup
	 * events are handled, passing the result and the new group id to createForwardFinish; it is
	 * registered in onCreate and removed in onDestroy.
	 */
	private EventListener eventListener = new EventListener(Looper.myLooper()) {

		@Override
		public void onReceiveEvent(Event event) {
			if (event instanceof ContactEvent) {
				switch (((ContactEvent) event).getCode()) {
				case createForwardGroup:
					String group_id = (String) ((ContactEvent) event).getData();
					createForwardFinish(((ContactEvent) event).getResult(), group_id);
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Message to forward, taken from the "forward" extra in initDate; its room type and played
	 * flag are set just before it is passed on.
	 */
	private ChatMessage forward_message;

	/**
	 * Send results can arrive off the UI thread, so both outcomes switch to it with runOnUiThread
	 * before showing a toast.
	 */
	private SendTask.Callback forwardCallback = new SendTask.Callback() {

		@Override
		public void sendSuccessfully() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, R.string.share_transmit_suc, Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void sendFailed() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, R.string.share_transmit_fail, Toast.LENGTH_SHORT).show();
				}
			});
		}
	};

	/**
	 * 
	 * 创建生命周期
	 *
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Migration mode inflates its own title bar with back, search and select-all controls;
		// otherwise the base class builds a standard titled screen. initView() must run before
		// initDate, which uses chat_title and recently_chat.
		super.onCreate(savedInstanceState);
		no_search = getIntent().getStringExtra("no_search");
		MIGRATION = getIntent().getStringExtra("Migration");
		if (MIGRATION != null) {
			titleView = inflater.inflate(R.layout.friends_main_title, null);
			initAllView(titleView, inflater.inflate(R.layout.aamsg_recently_chat, null));
			TextView friends_map = (TextView) titleView.findViewById(R.id.friends_map);
			friends_map.setVisibility(View.GONE);

			title_text = (TextView) titleView.findViewById(com.renvenix.golo3.map.R.id.title_text);
			title_text.setText(getString(R.string.chat_setting));

			title_back_id = (LinearLayout) titleView.findViewById(com.renvenix.golo3.map.R.id.title_left_layout);
			title_back_id.setOnClickListener(this);

			// 27dp square with a 20dp right margin, applied to the select-all control below.
			LinearLayout.LayoutParams ll =
					new LinearLayout.LayoutParams(WindowUtils.dip2px(27), WindowUtils.dip2px(27));
			ll.setMargins(0, 0, WindowUtils.dip2px(20), 0);
			ll.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

			confirm = (TextView) titleView.findViewById(R.id.friends_add_friend);
			confirm.setVisibility(View.GONE);
			confirm.setBackgroundResource(com.renvenix.golo3.map.R.drawable.no_check);
			// The tag mirrors the current drawable; the friends_add_friend click reads it to
			// decide between selecting and clearing all.
			confirm.setTag(com.renvenix.golo3.map.R.drawable.no_check);
			confirm.setOnClickListener(this);
			confirm.setLayoutParams(ll);

			friends_search_button = (ImageView) titleView.findViewById(R.id.friends_search_button);
			friends_search_button.setOnClickListener(this);

			edit = (EditText) titleView.findViewById(R.id.title_edit);
			edit.addTextChangedListener(this);

			// Assigned only in migration mode, which is also the only mode where the title back
			// handler is attached here.
			search_select_layout = (RelativeLayout) findViewById(R.id.search_select_layout);
		} else {
			initView(R.string.recently_chat, R.layout.aamsg_recently_chat);
		}
		GoloCacheManager.addEventListener(eventListener);
		initView();
		initDate();
	}

	/**
	 * 初始化
	 */
	private void initDate() {
		imageLoader = new FinalBitmap(context);

		if (getIntent().hasExtra("forward")) {
			// Present only when this screen is opened to forward a message; the forward paths
			// below read it.
			forward_message = (ChatMessage) getIntent().getParcelableExtra("forward");
		}
		// A copy, so the filtering and search below change only this screen's list and not the
		// shared msg_data cache.
		data = new ArrayList<HistoryEntity>();
		data.addAll(MessageContent.msg_data);
		data_map = new LinkedHashMap<String, HistoryEntity>();
		// 地图发现
		if (getIntent().hasExtra("map_discover")) {
			map_discover = getIntent().getStringExtra("map_discover");
		}
		if ("map_discover".equals(map_discover)) {
			chat_title.setText(getString(R.string.im_select));
		}

		if (getIntent().hasExtra("lanetrack")) {
			lanetrack = getIntent().getStringExtra("lanetrack");
		}

		recently_chat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The seller app opens the friend-invite screen; other apps open
				// ChooseTargetActivity. Both use REQUEST_CODE_FORWARD, so the pick comes back
				// through onActivityResult.
				if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
					// 群邀请
					Intent inviteIntent = new Intent();
					inviteIntent.putExtra("GROUP_LEVEL", -1);
					inviteIntent.putExtra("GROUP_CREATE_INVITE_FRIENDS",
							"GROUP_CREATE_INVITE_FRIENDS");
					inviteIntent.setClassName(ApplicationConfig.packageName,
							ApplicationConfig.getIntiveCarGroupFriends());
					startActivityForResult(inviteIntent, REQUEST_CODE_FORWARD);
				} else {
					// 发起聊天
					Intent forwardIntent =
							new Intent(context, ChooseTargetActivity.class);
					if (no_search != null) {
						forwardIntent.putExtra("no_search", "no_search");
					}
					forwardIntent.putExtra("forward", "forward");
					if (map_discover != null) {
						forwardIntent.putExtra("map_discover", "map_discover");
					}
					startActivityForResult(forwardIntent, REQUEST_CODE_FORWARD);
				}
			}
		});
		// 判断 如果跟界面已经有数据就不要再加载
		final int size = MessageContent.msg_data.size();
		ThreadPoolManager.getInstance(RecentlyChatActivity.class.getName()).startTaskThread(
				new Runnable() {
					@Override
					public void run() {
						if (!Thread.currentThread().isInterrupted()) {
							if (size == 0) {
								// 获取记录
								HistoryDao.isQueryInfo = true;

								List<HistoryEntity> historys =
										HistoryManager.getInstance(ApplicationConfig.context).getHistoryList(
												null);
								// Nothing is posted if the task was interrupted during the
								// database read.
								if (!Thread.currentThread().isInterrupted()) {
									mHandler.obtainMessage(GET_HISTROY_END, 0, 0, historys)
											.sendToTarget();
								}
							} else {
								mHandler.obtainMessage(GET_HISTROY_END, 1, 0, null).sendToTarget();
							}
						}
					}
				});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		recently_chat_text_area = (LinearLayout) findViewById(R.id.recently_chat_text_area);
		data_commit_area = (RelativeLayout) findViewById(R.id.data_commit_area);
		recently_chat = (RelativeLayout) findViewById(R.id.recently_chat);

		recently_chat_list = (ListView) findViewById(R.id.recently_chat_list);
		chat_title = (TextView) findViewById(R.id.chat_title);
		data_commit_text = (TextView) findViewById(R.id.data_commit_text);
		data_commit_text_size = (TextView) findViewById(R.id.data_commit_text_size);
		data_commit_btn = (Button) findViewById(R.id.data_commit_btn);// 确认
		data_commit_btn.setOnClickListener(this);
		// Migration hides the "start chat" header and shows the commit area with the selection
		// count and total size.
		if (MIGRATION != null) {
			recently_chat_text_area.setVisibility(View.GONE);
			recently_chat.setVisibility(View.GONE);
			data_commit_area.setVisibility(View.VISIBLE);
			recently_chat_list.setContentDescription("{base:width,height:1.28}");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case com.renvenix.golo3.map.R.id.title_left_layout:
			// 如果搜索处于点击状态
			if (search_select_layout.getVisibility() == View.GONE) {
				GoloActivityManager.create().finishActivity(this);
			} else {
				search_select_layout.setVisibility(View.GONE);
				confirm.setVisibility(View.VISIBLE);
				friends_search_button.setVisibility(View.VISIBLE);
				title_text.setVisibility(View.VISIBLE);
				edit.setText("");
			}
			break;
		case R.id.data_commit_btn:
			// Nothing happens while nothing is selected. A total in MB has its integer part
			// parsed: "123.45MB" gives 123, over 100, so a warning toast is shown, but the upload
			// still starts. Parse errors are caught and ignored.
			if (userList.size() > 0) {
				try {
					if (data_commit_text_size.getText().toString().contains("MB")) {
						int size =
								Integer.parseInt(data_commit_text_size.getText().toString().substring(
										0, data_commit_text_size.getText().toString().indexOf(".")));
						if (size > 100) {
							Toast.makeText(context, R.string.backup_too_big, Toast.LENGTH_SHORT)
									.show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(context, ChatHistoryTransmissionActivity.class);
				intent.putStringArrayListExtra("userIds", userList);
				intent.putExtra("transmisson_mode", "upload");
				context.startActivity(intent);
				GoloActivityManager.create().finishActivity(this);
			}
			break;
		case R.id.friends_search_button:
			search_select_layout.setVisibility(View.VISIBLE);
			edit.requestFocus();
			confirm.setVisibility(View.GONE);
			friends_search_button.setVisibility(View.GONE);
			title_text.setVisibility(View.GONE);
			break;
		// The tag shows no_check, so every unselected entry in data_map is selected; the other
		// branch clears every selected one. The outer loop repeats the pass once per visible row,
		// but only the first pass changes anything, so count moves once per entry.
		case R.id.friends_add_friend:
			if (confirm.getTag().equals(com.renvenix.golo3.map.R.drawable.no_check)) {
				for (int i = 0; i < recently_chat_list.getChildCount(); i++) {
					Iterator<String> iter = data_map.keySet().iterator();
					while (iter.hasNext()) {
						String userid = iter.next();
						if (data_map.get(userid).isSelected()) {
							continue;
						} else {
							count++;
							userList.add(data_map.get(userid).getChatRoom());
							backupList.add(data_map.get(userid).getBackup());
							// The key is the chat room id, so this looks up the same entity that
							// was just read.
							data_map.get(data_map.get(userid).getChatRoom()).setSelected(true);
						}
					}
				}
				confirm.setBackgroundResource(com.renvenix.golo3.map.R.drawable.all_check);
				confirm.setTag(com.renvenix.golo3.map.R.drawable.all_check);
				adapter.notifyDataSetChanged();
			} else {
				for (int i = 0; i < recently_chat_list.getChildCount(); i++) {
					Iterator<String> iter = data_map.keySet().iterator();
					while (iter.hasNext()) {
						String userid = iter.next();
						if (data_map.get(userid).isSelected()) {
							count--;
							userList.remove(data_map.get(userid).getChatRoom());
							backupList.remove(data_map.get(userid).getBackup());
							data_map.get(data_map.get(userid).getChatRoom()).setSelected(false);
						}
					}
				}
				confirm.setBackgroundResource(com.renvenix.golo3.map.R.drawable.no_check);
				confirm.setTag(com.renvenix.golo3.map.R.drawable.no_check);
				adapter.notifyDataSetChanged();
			}
			// The total size is recomputed on a pool thread and posted as UPDATE_BACKUP_ALL_SIZE,
			// which also refreshes the count text.
			ThreadPoolManager.getInstance(RecentlyChatActivity.class.getName()).startTaskThread(
					new Runnable() {
						@Override
						public void run() {
							String all_size = allBackupSize();
							mHandler.obtainMessage(UPDATE_BACKUP_ALL_SIZE, all_size).sendToTarget();
						}
					});
			break;
		}
	}

	/**
	 * For each conversation, ouputChatHistory returns a size string that allBackupSize later
	 * parses as ending in KB or MB. It is stored on both the list entity and the data_map entry.
	 * Every iteration queues a REFRESH_ADAPTER one second later, and UPDATE_BACKUP_SIZE_END
	 * follows the last item; with an empty list neither is sent, so select-all stays hidden.
	 */
	private void updateBackupSize(final ArrayList<HistoryEntity> content) {
		ThreadPoolManager.getInstance(RecentlyChatActivity.class.getName()).startTaskThread(
				new Runnable() {
					@Override
					public void run() {
						if (!Thread.currentThread().isInterrupted()) {
							for (int i = 0; i < content.size(); i++) {
								String backup =
										DaoMaster.getInstance().getSession().getMessageDao().ouputChatHistory(
												content.get(i).getChatRoom());
								content.get(i).setBackup(backup);
								data_map.get(content.get(i).getChatRoom()).setBackup(backup);
								mHandler.sendEmptyMessageDelayed(REFRESH_ADAPTER, 1000);
								if (i == content.size() - 1) {
									mHandler.sendEmptyMessage(UPDATE_BACKUP_SIZE_END);
								}
							}
						}
					}
				});
	}

	/***
	 * 适配器
	 */
	class ViewHolder {
		public TextView backup;
		public CheckBox check;
		public TextView name;
		public ImageView head;
	}

	/**
	 * 
	 * 适配器
	 *
	 */
	class RecentlyChatAdapter extends BaseAdapter {
		/**
		 * Same list object as the activity's data field.
		 */
		private ArrayList<HistoryEntity> chat_data;

		/**
		 * 构造函数
		 * @param data
		 */
		public RecentlyChatAdapter(ArrayList<HistoryEntity> data) {
			this.chat_data = data;
			// Selection lists are reset whenever a new adapter is built, which happens only when
			// history loading finishes.
			userList = new ArrayList<String>();
			backupList = new ArrayList<String>();
		}

		@Override
		public int getCount() {
			return this.chat_data.size();
		}

		@Override
		public HistoryEntity getItem(int i) {
			return this.chat_data.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Row position doubles as the id; no stable ids are used.
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			// Recycled rows keep their holder; only new rows are inflated.
			if (view == null) {
				view = inflater.inflate(R.layout.aamsg_recently_chat_list_item, null);
				ViewHolder holder = new ViewHolder();
				holder.name = (TextView) view.findViewById(R.id.item_nick_name);
				holder.head = (ImageView) view.findViewById(R.id.item_head_image);
				holder.check = (CheckBox) view.findViewById(R.id.selectCheck);
				holder.backup = (TextView) view.findViewById(R.id.backup);
				view.setTag(holder);
			}

			final ViewHolder holder = (ViewHolder) view.getTag();
			final HistoryEntity entity = this.getItem(i);
			// 设置图片
			if (entity.getChatType().equals(MessageParameters.Type.group.name())) {

				String group_head = null;

				if (MessageContent.getGroup(entity.getChatRoom()) != null) {
					if (MessageContent.getGroup(entity.getChatRoom()).getType() == 2) {
						ColorStateList csl =
								context.getResources().getColorStateList(R.color.login_top_bg);
						holder.name.setTextColor(csl);
					} else {
						ColorStateList csl =
								context.getResources().getColorStateList(R.color.black_color);
						holder.name.setTextColor(csl);
					}
					group_head = MessageContent.getGroup(entity.getChatRoom()).getGroup_url();
				}
				holder.name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				if (TextUtils.isEmpty(group_head)) {
					holder.head.setImageResource(R.drawable.group_face_bg);
				} else {
					imageLoader.display(holder.head, group_head);
				}
			} else {
				RosterEntity re = getRoster(entity.getChatRoom());
				// Colour and weight are reset because a recycled row may still carry group
				// styling.
				ColorStateList csl = context.getResources().getColorStateList(R.color.black_color);
				holder.name.setTextColor(csl);
				holder.name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

				// Avatar precedence: no roster entry gives the default head; the news room gets
				// its own icon; an empty or "null" face URL gives the public logo for public
				// accounts and the default otherwise; else the URL is loaded. The helper and group
				// rooms always end with their fixed icons.
				if (re == null) {
					holder.head.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
				} else {
					if (entity.getChatRoom().equals(MessageParameters.GOLO_NEWS)) {
						holder.head.setImageResource(R.drawable.golo_news);
					} else {
						if (re.getFace_url() == null || "".equals(re.getFace_url())
								|| "null".equals(re.getFace_url())) {
							if (MessageContent.ROSTER_PUBLIC.equals(re.getRoster_roles())) {
								holder.head.setImageResource(R.drawable.im_public_logo);
							} else {
								holder.head.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
							}
						} else {
							if (re.getFace_url() == null || "".equals(re.getFace_url())
									|| "null".equals(re.getFace_url())) {
								holder.head.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
							} else {
								imageLoader.display(holder.head, re.getFace_url());
							}
						}
					}
				}

				if (entity.getChatRoom().equals(MessageParameters.LITTLE_HELP_MSG)) {
					holder.head.setImageResource(R.drawable.golo3_launcher);
				}

				if (entity.getChatRoom().equals(MessageParameters.GOLO_GROUP)) {
					holder.head.setImageResource(R.drawable.golo_group);
				}
			}
			// 设置名字
			if (entity.getChatType().equals(MessageParameters.Type.single.name())) {
				RosterEntity re = getRoster(entity.getChatRoom());
				if (re == null) {
					holder.name.setText(entity.getChatRoom());
				} else {
					if (re.getRename() == null || "".equals(re.getRename())) {
						holder.name.setText(re.getNick_name());
					} else {
						holder.name.setText(re.getRename());
					}
				}

				// The helper room always shows the golo_helper string instead of a roster name.
				if (entity.getChatRoom().equals(MessageParameters.LITTLE_HELP_MSG)) {
					holder.name.setText(context.getString(R.string.golo_helper));
				}
			} else {
				if (entity.getChatType().equals(MessageParameters.Type.group.name())) {
					String name = entity.getChatRoom();
					if (getGroup(entity.getChatRoom()) != null) {
						name = getGroup(entity.getChatRoom()).getGroup_name();
					}
					holder.name.setText(name);
				}
			}

			// 设置选择框
			if (MIGRATION != null) {
				holder.check.setVisibility(View.VISIBLE);
				holder.check.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (entity.getBackup() != null) {
							if (data_map.get(entity.getChatRoom()).isSelected()) {
								holder.check.setChecked(false);
								count--;
								userList.remove(entity.getChatRoom());
								backupList.remove(entity.getBackup());
								data_map.get(entity.getChatRoom()).setSelected(false);
							} else {
								holder.check.setChecked(true);
								count++;
								userList.add(entity.getChatRoom());
								backupList.add(entity.getBackup());
								data_map.get(entity.getChatRoom()).setSelected(true);
							}
							data_commit_text_size.setText(allBackupSize());
							data_commit_text.setText(String.format(context
									.getString(R.string.checked_chat), String.valueOf(count)));
						}
					}
				});
				if (entity.getBackup() != null) {
					holder.backup.setText(entity.getBackup());
				}

				// The check state is reset from the entity each bind, because recycled rows would
				// otherwise keep another row's state.
				if (entity.isSelected()) {
					holder.check.setChecked(true);
				} else {
					holder.check.setChecked(false);
				}
			} else {
				// Outside migration mode the size field is blanked so recycled rows show nothing.
				holder.backup.setText("");
			}
			return view;
		}
	}

	/**
	 * 转发 创建群
	 */
	public static final int REQUEST_CODE_FORWARD = 0x10;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 发起聊天 然后会跟队聊天
			case REQUEST_CODE_FORWARD:
				// ids and names come as comma-separated lists. Without names the default " ,"
				// splits to a single " ", so names[0] is a blank space.
				if (data.hasExtra("ids")) {
					String id = data.getStringExtra("ids");
					String name = data.getStringExtra("names") == null ? " ," : data.getStringExtra("names");
					String ids[] = id.split(",");
					String names[] = name.split(",");
					String[] roleStrings = null;
					if (data.hasExtra("roles")) {
						roleStrings = data.getStringExtra("roles").split(",");
					}
					// Forward mode: one id opens that chat directly, several ids create a group
					// first, e.g. "a,b" splits into 2 and goes to createGroup. Map discovery
					// ignores the result.
					if (lanetrack == null) {
						if ("map_discover".equals(map_discover)) {
							// 地图发现
						} else {
							// 类型设置
							forward_message.setRoomType(MessageParameters.Type.single.name());
							if (ids.length == 1) {

								// 如果在帮帮 就关闭
								if (MessageActivity.activity != null) {
									GoloActivityManager.create().finishActivity(
											MessageActivity.activity);
								}
								Intent forward = new Intent();

								// 如果是录音
								if (forward_message.getType() == 2) {
									forward_message.setHasPlayed(true);
								}

								MessageParameters.Type chattype = MessageParameters.Type.single;
								// Any "chattype" extra means the pick is a group; "cargroup"
								// selects the car-group role, anything else the ordinary group
								// role.
								if (data.hasExtra("chattype")) {
									chattype = MessageParameters.Type.group;
									// 设置分享类型
									forward_message.setRoomType(MessageParameters.Type.group.name());
									if ("cargroup".equals(data.getStringExtra("chattype"))) {
										forward.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
									} else {
										forward.putExtra("Roles", MessageContent.ROSTER_GROUP);
									}
								} else {
									// In the seller app a returned role other than ROSTER_VMT is
									// replaced by "1" before being passed on; otherwise the role
									// comes from the roster entry.
									if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)
											&& roleStrings != null) {
										if (!roleStrings[0].equals(MessageContent.ROSTER_VMT)) {
											roleStrings[0] = "1";
										}
										forward.putExtra("Roles", roleStrings[0]);
									} else {
										forward.putExtra("Roles", getRoster(ids[0]).getRoster_roles());
									}
								}
								ChatRoom chatRoom = new ChatRoom(ids[0], names[0], chattype);
								forward.putExtra("ChatRoom", chatRoom);
								forward.putExtra("Conversation", "Conversation");
								forward.putExtra("forward", forward_message);
								// sellerChatType is added only on this path, not when forwarding
								// from the list or after creating a group.
								forward.putExtra("sellerChatType", 1);
								forward.setClass(this, MessageActivity.class);
								startActivity(forward);
								GoloActivityManager.create().finishActivity(this);
							} else if (ids.length > 1) { // 创建群
								createGroup(id, name);
							}
						}
					} else {
						// Share mode passes the picked ids and names back unchanged, without a
						// sharetype.
						Intent rt = new Intent();
						rt.putExtra("ids", id);
						rt.putExtra("names", name);
						setResult(RESULT_OK, rt);
						GoloActivityManager.create().finishActivity();
					}
				}
				break;
			}
		}
	}

	/**
	 * 创建群
	 */
	protected void createGroup(final String ids, final String names) {
		// The dialog stays open until createForwardFinish handles the result. The group is created
		// with the createForwardGroup code, so completion comes back through eventListener.
		GoloProgressDialog.showProgressDialog(context, context.getString(R.string.please_wait));
		ThreadPoolManager.getInstance(RecentlyChatActivity.class.getName()).startTaskThread(
				new Runnable() {
					@Override
					public void run() {
						if (!Thread.currentThread().isInterrupted()) {
							ChatInterface chatInterface = new ChatInterface(context);
							chatInterface.createGroup(null, null, ids, names,
									ContactEvent.Code.createForwardGroup);
						}
					}
				});

	}

	/**
	 * 创建群完成 然后聊天
	 */
	protected void createForwardFinish(ContactEvent.Result result, String group_id) {
		// On success the new group chat opens with the forwarded message, using the group name
		// from MessageContent; on failure only a toast is shown and the screen stays open.
		switch (result) {
		case successfully:
			GoloProgressDialog.dismissProgressDialog(context);
			// 如果在帮帮 就关闭
			if (MessageActivity.activity != null) {
				GoloActivityManager.create().finishActivity(MessageActivity.activity);
			}

			// 类型设置
			forward_message.setRoomType(MessageParameters.Type.group.name());
			ChatRoom chatRoom = new ChatRoom(group_id, MessageContent.getGroup(group_id)
					.getGroup_name(), MessageParameters.Type.group);
			Intent forward = new Intent();

			// 如果是录音
			if (forward_message.getType() == 2) {
				forward_message.setHasPlayed(true);
			}

			forward.putExtra("ChatRoom", chatRoom);
			forward.putExtra("forward", forward_message);
			forward.putExtra("Conversation", "Conversation");
			GroupEntity ge = MessageContent.getGroup(group_id);
			if (ge != null) {
				if (ge.getType() == 2) {
					forward.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
				} else {
					forward.putExtra("Roles", MessageContent.ROSTER_GROUP);
				}
			}
			forward.setClass(this, MessageActivity.class);
			startActivity(forward);
			GoloActivityManager.create().finishActivity(this);
			break;
		case failed:
			GoloProgressDialog.dismissProgressDialog(context);
			Toast.makeText(this, getResources().getString(R.string.operation_failure),
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 销毁界面
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistered here so group-creation events stop reaching this activity once it is
		// destroyed.
		GoloCacheManager.removeEventListener(eventListener);
	}

	/**
	 * 通过uid获取rose
	 */
	private RosterEntity getRoster(String userId) {
		// Reads from the shared rosterList and, on a miss, from the database. Only non-null
		// results are cached, so an unknown id returns null and queries the database again on
		// every call.
		if (!MessageContent.rosterList.containsKey(userId)) {
			RosterEntity re = DaoMaster.getInstance().getSession().getRosterDao().queryRoster(
					userId, RosterDao.Type.single);
			if (re != null) {
				MessageContent.rosterList.put(userId, re);
			}
		}
		return MessageContent.rosterList.get(userId);
	}

	/**
	 * 通过gid获取群
	 */
	private GroupEntity getGroup(String groupId) {
		// Same lookup as getRoster, for the shared groupList and the group table.
		if (!MessageContent.groupList.containsKey(groupId)) {
			GroupEntity nge = DaoMaster.getInstance().getSession().getGroupDao().queryGroup(groupId);
			if (nge != null) {
				MessageContent.groupList.put(groupId, nge);
			}
		}
		return MessageContent.groupList.get(groupId);
	}

	/**
	 * 计算备份大小
	 */
	private String allBackupSize() {
		// Sums every selected size in KB: "MB" entries take the text before "M" times 1024, others
		// the text before "K". ["1.5MB","512KB"] gives 1536+512=2048, and 2048/1024=2 > 1 yields
		// "2.00MB"; ["300KB"] yields "300.00KB". Exactly 1024 KB is not > 1, so it stays
		// "1024.00KB". Null entries are skipped, and an empty list yields "0.00KB".
		StringBuffer sb = new StringBuffer();
		float result = 0;
		if (backupList != null) {
			for (int i = 0; i < backupList.size(); i++) {
				if (backupList != null && backupList.get(i) != null
						&& backupList.get(i).toString().contains("MB")) {
					result +=
							Float.parseFloat(backupList.get(i).toString().substring(0,
									backupList.get(i).toString().indexOf("M"))) * 1024;
				} else if (backupList != null && backupList.get(i) != null) {
					result +=
							Float.parseFloat(backupList.get(i).toString().substring(0,
									backupList.get(i).toString().indexOf("K")));
				}
			}
		}
		if (result / 1024 > 1) {
			sb.append(new DecimalFormat("0.00").format((result / 1024)) + "MB");
		} else {
			sb.append(new DecimalFormat("0.00").format((result)) + "KB");
		}
		return sb.toString();
	}

	/**
	 * Only afterTextChanged is used; the other two TextWatcher callbacks are required by the
	 * interface.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// The list is rebuilt from data_map rather than from data, so deleting characters widens
		// the result again. Names are resolved as in the adapter and matched as a case-sensitive
		// substring; each match goes to index 0, so the result runs in reverse map order. data is
		// refilled in place so the adapter sees the change.
		ArrayList<HistoryEntity> list = new ArrayList<HistoryEntity>();
		LogUtilMsg.e("beforeTextChanged", s.toString() + "-");
		Iterator<String> iter = data_map.keySet().iterator();
		while (iter.hasNext()) {
			String userid = iter.next();

			String name = "";

			if (data_map.get(userid).getChatType().equals(MessageParameters.Type.single.name())) {
				RosterEntity re = getRoster(userid);
				if (re == null) {
					name = userid;
				} else {
					if (re.getRename() == null || "".equals(re.getRename())) {
						name = re.getNick_name();
					} else {
						name = re.getRename();
					}
				}
				if (userid.equals(MessageParameters.LITTLE_HELP_MSG)) {
					name = context.getString(R.string.golo_helper);
				}
			} else {
				if (MessageContent.getGroup(userid) != null) {
					name = MessageContent.getGroup(userid).getGroup_name();
				} else {
					name = userid;
				}
			}

			if (name.contains(s.toString())) {
				list.add(0, data_map.get(userid));
			}
		}
		data.clear();
		data.addAll(list);
		adapter.notifyDataSetChanged();
	}
}
