/*
 * Lists the user's multi-person chat groups (group type 1) from the local database and lets the
 * user create a new one from selected contacts. Every reload queries GroupDao on a pool thread and
 * posts GET_MULTIPLAYER_SUCCESS to the handler. The handler swaps multiplayerList, refreshes
 * GroupAdapter and toggles the no-data view. Reloads run on create, in updateListListener on event
 * 2453, and in eventListener on ContactEvent group changes. To create a group, the title button or
 * the no-data button opens SelectContactActivity for a result, a confirm dialog follows, and
 * createGroup runs on a pool thread. The resulting createGroup ContactEvent makes eventListener
 * open the new chat or show a failure toast.
 */
package com.renvenix.golo3.friends.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.widget.ConfirmDialog;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.message.MessageEventCodeManager;
import com.renvenix.golo3.message.view.ChatSettingActivity;
import com.renvenix.golo3.message.view.ChooseTargetActivity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.SelectContactActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.Event;
import com.renvenix.golo3.tools.EventListener;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.widget.KJListView;

import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * @Description 多人聊天列表界面
 * 
 */
public class PeopleTalkActivity extends BaseActivity {

	/**
	 * Request code shared by the title button, the no-data button and onActivityResult.
	 */
	private final int INVITE_REQUEST = 401;

	private KJListView multiplayer_listview;

	/**
	 * Message code the reload tasks post with the queried group list as obj.
	 */
	private static final int GET_MULTIPLAYER_SUCCESS = 400;// 多人聊天列表读取完成

	/**
	 * Stays null until the first handler message; the adapter and isShowNoData treat null as
	 * empty.
	 */
	private List<GroupEntity> multiplayerList;
	private GroupAdapter multiplayerAdapter;

	private boolean multiplayer = false;

	/**
	 * Built lazily on the first showConfirmDialog call and reused afterwards.
	 */
	private ConfirmDialog confirmDialog;

	/**
	 * Filled from the picker result before the confirm dialog is shown; createGroup reads both
	 * when the user confirms.
	 */
	private String memberIDS;
	private String groupName;

	private WindowManager windowManager;
	protected DisplayMetrics display;
	private FinalBitmap utils;
	private BitmapDisplayConfig headConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		// Registered before any group can be created so the createGroup result event is received;
		// removed in onDestroy.
		GoloCacheManager.addEventListener(eventListener);
		Singlton.getInstance(MessageEventCodeManager.class).addListener(
				updateListListener, MessageEventCodeManager.KICK_GROUP);
		// A single title-bar icon, which arrives as index 0 in rightClick.
		initView(R.string.muti_chat, R.layout.friends_kj_listview,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_add_icon });
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		display = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(display);
		utils = new FinalBitmap(this);
		headConfig = new BitmapDisplayConfig();
		headConfig.setLoadfailDrawable(context.getResources().getDrawable(
				com.renvenix.golo3.map.R.drawable.square_default_head));
		headConfig.setLoadingDrawable(context.getResources().getDrawable(
				com.renvenix.golo3.map.R.drawable.square_default_head));
		multiplayerAdapter = new GroupAdapter();

		multiplayer_listview = (KJListView) findViewById(R.id.friends_kj_listview);
		multiplayer_listview.setPullLoadEnable(false);
		multiplayer_listview.setPullRefreshEnable(false);
		multiplayer_listview.setAdapter(multiplayerAdapter);
		// First load; the interrupt checks stop the query and the post if the task has been
		// cancelled.
		ThreadPoolManager
				.getInstance(ChooseTargetActivity.class.getName())
				.startTaskThread(
						new Runnable() {
							@Override
							public void run() {
								if (!Thread.currentThread().isInterrupted()) {
									final List<GroupEntity> groupList = DaoMaster
											.getInstance().getSession()
											.getGroupDao().queryGroupType(1);
									if (!Thread.currentThread().isInterrupted()) {
										handler.obtainMessage(
												GET_MULTIPLAYER_SUCCESS,
												groupList).sendToTarget();
									}
								}
							}
						});
	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		switch (index) {
		case 0:
			// Opens the contact picker with the current user id as the "group" extra.
			Intent intent = new Intent(this, SelectContactActivity.class);
			intent.putExtra("group", ApplicationConfig.getUserId());
			startActivityForResult(intent, INVITE_REQUEST);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for this request code is handled; the ids and names strings come from
		// the picker.
		if (resultCode == RESULT_OK && requestCode == INVITE_REQUEST) {
			memberIDS = data.getStringExtra("ids");
			groupName = data.getStringExtra("names");
			// The comma-separated ids are counted; 250 or more ids (for example "a,b,…" with 250
			// entries) show the too-many toast instead of the dialog.
			if (memberIDS.split(",").length > 249) {
				Toast.makeText(this,
						getString(R.string.create_group_too_much), 3000).show();
			} else {
				showConfirmDialog();
			}
		}
	}

	public void showConfirmDialog() {
		if (confirmDialog == null) {
			confirmDialog = new ConfirmDialog(this);
			confirmDialog.getOkButton().setText(
					getResources().getString(R.string.confirm_string));
			confirmDialog.getCancelButton().setText(
					getResources().getString(R.string.gre_cancel));
			confirmDialog.getOkButton().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							confirmDialog.dismiss();
							// Passes the memberIDS value current at click time, not the value from
							// when the dialog was built.
							createGroup(memberIDS);
						}
					});

			confirmDialog.getCancelButton().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							confirmDialog.dismiss();
						}
					});
		}
		// The message is rebuilt on every call so it always names the latest groupName, even
		// though the dialog itself is reused.
		confirmDialog.getMessage().setText(
				getResources().getString(R.string.add_string) + groupName
						+ getResources().getString(R.string.add_to_group));
		confirmDialog.show();
	}

	/**
	 * The progress dialog stays open until eventListener receives the createGroup success or
	 * failure event.
	 */
	protected void createGroup(final String memberid_sb) {
		GoloProgressDialog.showProgressDialog(context,
				context.getString(R.string.please_wait));
		ThreadPoolManager
				.getInstance(ChatSettingActivity.class.getName())
				.startTaskThread(
						new Runnable() {
							@Override
							public void run() {
								if (!Thread.currentThread().isInterrupted()) {

									ChatInterface chatInterface = new ChatInterface(
											context);
									// Nothing is returned here; the outcome arrives as a
									// ContactEvent with code createGroup.
									chatInterface.createGroup(null, null,
											memberid_sb, groupName,
											ContactEvent.Code.createGroup);
								}
							}
						});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// utils is nulled here after its cache is cleared and its tasks stopped.
		if (utils != null) {
			utils.clearMemoryCache();
			utils.exitTasksEarly(true);
			utils = null;
		}
		// Cancels only tasks queued under this class's pool name, which the 2453 reload uses.
		ThreadPoolManager.getInstance(PeopleTalkActivity.class.getName())
				.cancelTaskThreads(PeopleTalkActivity.class.getName(), true);
		GoloCacheManager.removeEventListener(eventListener);
		Singlton.getInstance(MessageEventCodeManager.class).removeListener(
				updateListListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		utils.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		utils.onPause();
	}

	/**
	 * On event 2453 reloads the group list through the same query-and-post path as the first load.
	 */
	private PropertyListener updateListListener = new PropertyListener() {

		@Override
		public void onMessageReceive(Object sender, int eventID, Object... args) {
			switch (eventID) {
			case MessageEventCodeManager.KICK_GROUP:
				ThreadPoolManager
						.getInstance(PeopleTalkActivity.class.getName())
						.startTaskThread(
								new Runnable() {
									@Override
									public void run() {
										if (!Thread.currentThread()
												.isInterrupted()) {
											final List<GroupEntity> groupList = DaoMaster
													.getInstance().getSession()
													.getGroupDao()
													.queryGroupType(1);
											if (!Thread.currentThread()
													.isInterrupted()) {
												handler.obtainMessage(
														GET_MULTIPLAYER_SUCCESS,
														groupList)
														.sendToTarget();
											}
										}
									}
								});
				break;
			}
		}
	};

	/**
	 * The no-argument Handler is bound to the looper of the thread that constructs the activity,
	 * so lists posted from pool threads are applied there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_MULTIPLAYER_SUCCESS:
				// The list is replaced before notifying the adapter, so getCount and getItem read
				// the new data.
				multiplayerList = (List<GroupEntity>) msg.obj;
				multiplayerAdapter.notifyDataSetChanged();
				isShowNoData();
				break;
			}
		};
	};

	class GroupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return multiplayerList == null ? 0 : multiplayerList.size();
		}

		@Override
		public GroupEntity getItem(int i) {
			// Returns null for an empty or null list; getView then skips binding.
			if (multiplayerList != null && multiplayerList.size() > 0) {
				return multiplayerList.get(i);
			}
			return null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			final GroupEntity group = getItem(i);
			ViewHolder holder = null;
			// Row views are reused, and the ViewHolder stored in the tag avoids repeated
			// findViewById calls.
			if (view == null) {
				view = inflater.inflate(R.layout.aamsg_list_my_group_item, null);
				holder = new ViewHolder();
				holder.head = (ImageView) view
						.findViewById(R.id.contact_item_image);
				holder.name = (TextView) view
						.findViewById(R.id.contact_item_name);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			if (group != null) {
				utils.display(holder.head, group.getGroup_url(), headConfig);
				// A null or whitespace-only name, for example "  ", which trims to length 0, falls
				// back to the group id.
				if (group.getGroup_name() != null
						&& group.getGroup_name().trim().length() != 0) {
					holder.name.setText(group.getGroup_name());
				} else {
					holder.name.setText(group.getGroup_id());
				}
				// The click listener is set again on every bind, so a reused row opens the group
				// it currently shows, as a group chat with the ROSTER_GROUP role.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								MessageActivity.class);
						ChatRoom chatRoom = new ChatRoom(group.getGroup_id(),
								group.getGroup_name(),
								MessageParameters.Type.group);
						intent.putExtra("ChatRoom", chatRoom);
						intent.putExtra("Roles",
								MessageContent.ROSTER_GROUP);
						intent.putExtra("Conversation", "Conversation");
						context.startActivity(intent);
					}
				});
			}
			return view;
		}

	}

	/**
	 * Bound to the looper of the thread initialising this field.
	 */
	private EventListener eventListener = new EventListener(Looper.myLooper()) {
		@Override
		public void onReceiveEvent(Event event) {
			if (event instanceof ContactEvent
					&& ((ContactEvent) event).getCode() == ContactEvent.Code.createGroup) {
				// On success the event data is the new group id; its name is looked up through
				// MessageContent.getGroup before the chat is opened.
				switch (((ContactEvent) event).getResult()) {
				case successfully:
					GoloProgressDialog.dismissProgressDialog(context);
					String group_id = (String) ((ContactEvent) event).getData();
					Intent intent = new Intent(context, MessageActivity.class);
					ChatRoom chatRoom = new ChatRoom(group_id, MessageContent
							.getGroup(group_id).getGroup_name(),
							MessageParameters.Type.group);
					intent.putExtra("ChatRoom", chatRoom);
					context.startActivity(intent);
					break;
				case failed:
					GoloProgressDialog.dismissProgressDialog(context);
					Toast.makeText(
							context,
							context.getResources().getString(R.string.toast_failed),
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
			// Checked separately from the block above; any group rename, invite, dissolve or quit
			// triggers a reload.
			if (event instanceof ContactEvent) {
				switch (((ContactEvent) event).getCode()) {
				case modifyGroupName:
				case inviteMember:
				case relieveGroup:
				case quitGroup:
					ThreadPoolManager
							.getInstance(ChooseTargetActivity.class.getName())
							.startTaskThread(
									new Runnable() {
										@Override
										public void run() {
											if (!Thread.currentThread()
													.isInterrupted()) {
												final List<GroupEntity> groupList = DaoMaster
														.getInstance()
														.getSession()
														.getGroupDao()
														.queryGroupType(1);
												if (!Thread.currentThread()
														.isInterrupted()) {
													handler.obtainMessage(
															GET_MULTIPLAYER_SUCCESS,
															groupList)
															.sendToTarget();
												}
											}
										}
									});
					break;
				}
			}
		}
	};

	/**
	 * getView fills only head and name.
	 */
	class ViewHolder {
		public ImageView head;
		public TextView name;
		public RadioButton group_single_check;
		public TextView sign;
		public TextView level;
		public TextView shortDiv;
		public TextView longDiv;
		public LinearLayout label_layout;
		public ImageView leader;
	}

	private void isShowNoData() {
		// An empty or null list shows the no-data view, whose button opens the contact picker just
		// like the title button.
		if (multiplayerList == null || multiplayerList.size() == 0) {
			showNodataView(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PeopleTalkActivity.this, SelectContactActivity.class);
					intent.putExtra("group", ApplicationConfig.getUserId());
					startActivityForResult(intent, INVITE_REQUEST);
				}
			}, R.string.load_data_null, R.string.event_create_now);
		} else {
			goneNoDataView();
		}
	}
}
