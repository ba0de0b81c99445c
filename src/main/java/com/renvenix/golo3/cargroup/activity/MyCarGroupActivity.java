/*
 * Shows the car groups the user belongs to and lets the user pick some of them as targets for
 * shared content, or start a group activity. The list is loaded from the local database on a
 * pooled thread and handed to the UI through the handler. The "flag" intent extra read in onCreate
 * decides the title, the adapter mode, which groups are kept, and what the confirm button does.
 * That button can return one selected group, send a record, footprint or red-packet image message
 * to the checked groups, or hand their ids back as a result. Send outcomes return through
 * MessageBack into the same handler. Event 4393 reloads the list while the screen is alive, and an
 * empty list leads to a create-group dialog whose steps depend on ApplicationConfig.APP_ID.
 */
package com.renvenix.golo3.cargroup.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.vehicle.activity.VehicleAddNewCarsActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleSettingActivity;
import com.renvenix.golo3.cargroup.adapter.MyGroupAdapter;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.event.CreateActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.view.NormalDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.task.SendTask;

/**
 * 我加入的车群
 */
public class MyCarGroupActivity extends BaseActivity implements AdapterView.OnItemClickListener, PropertyListener {
	// 来自我的车群
	public static final int REQUEST_CODE_FROM_CAR_GROUP = 204;

	/**
	 * Values of the "flag" extra, together with SHARE_TRACK, RED_PACKAGE and ACTIVITY below; each
	 * one changes the title, the list filtering and the confirm-button action.
	 */
	public static final int SELECT_GROUP = 68;
	public static final int RECORD = 17;

	public static final int SHARE_TRACK = 19;
	public static final int RED_PACKAGE = 51;
	public static final int ACTIVITY = 34;
	/**
	 * Read from the "isFinsh" extra; only in SELECT_GROUP mode does it make back and left-click
	 * return RESULT_OK with an empty intent instead of the default behaviour.
	 */
	private boolean isFinsh = false;
	private ListView mListView;
	// 我加入的车群
	private List<GroupEntity> groupList;
	private MyGroupAdapter myGroupAdapter;
	private static final int GET_CAR_GROUP_LIST_SUCCESS = 100;
	private static final int SHARE_SUCCESS = 101;
	private static final int SHARE_FAILE = 102;

	/**
	 * Mode from the "flag" extra, 0 when absent; it must be set before initView and getGroupList
	 * run, since both branch on it.
	 */
	int flag;

	private VehicleLogic carLogic;
	/**
	 * Created with the looper of the thread that constructs the activity, so list updates and
	 * toasts run there even though the query and the send callbacks post from other threads.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CAR_GROUP_LIST_SUCCESS:
				// Replaces groupList on every load, including reloads from event 4393; getGroupId
				// later reads the checked flags from this same list.
				groupList = (List<GroupEntity>) msg.obj;
				// In any mode other than 0, entries whose getManage() is "11" are dropped; i--
				// undoes the index shift after remove, e.g. for [a("11"), b("11"), c], removing a
				// moves b to index 0 and the loop checks it again before reaching c.
				if (flag != 0) {
					for (int i = 0; i < groupList.size(); i++) {
						if (groupList.get(i).getManage().equals("11")) {
							groupList.remove(i);
							i--;
						}
					}
				}
				// An empty result resets the title menu, removing the confirm icon set in
				// initView, and offers group creation instead of filling the adapter.
				if (groupList == null || groupList.size() == 0) {
					resetTitleRightMenu();
					showNoGroupDialog();
					break;
				}
				// 群主判断
				if (flag == ACTIVITY) {
					// In ACTIVITY mode only groups led by the current user stay; if none remain,
					// the create-group dialog is shown and the adapter is left unfilled.
					UserInfoManager userInfoManager = Singlton.getInstance(UserInfoManager.class);
					String userId = userInfoManager.getUserId();
					Iterator<GroupEntity> it = groupList.iterator();
					while (it.hasNext()) {
						GroupEntity mGroupEntity = it.next();
						if (!userId.equals(mGroupEntity.getLeader())) {
							it.remove();
						}
					}
					if (groupList.size() == 0) {
						showNoGroupDialog();
						break;
					}
				}

				myGroupAdapter.setData(groupList);
				myGroupAdapter.notifyDataSetChanged();
				break;
			case SHARE_SUCCESS:
				// A successful send closes this screen; a failed one only shows a toast and leaves
				// the selection in place.
				Toast.makeText(context, getString(R.string.share_send_suc), 100).show();
				GoloActivityManager.create().finishActivity(context);
				break;
			case SHARE_FAILE:
				Toast.makeText(context, getString(R.string.share_failed_golo), 100).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().hasExtra("isFinsh"))
			isFinsh = getIntent().getBooleanExtra("isFinsh", false);
		carLogic = Singlton.getInstance(VehicleLogic.class);
		// Registers for event 4393, which onMessageReceive answers with a reload; onDestroy
		// removes this registration.
		Singlton.getInstance(FriendsEventManager.class).addListener(this, new int[]{4393});
		flag = getIntent().getIntExtra("flag", 0);
		// initView runs first so myGroupAdapter exists before the handler's first list message
		// arrives.
		initView();
		getGroupList();
	}

	private void initView() {
		// 修改标题显示
		if (flag == SELECT_GROUP) {
			// Only SELECT_GROUP gets its own title and passes the confirm icon straight to
			// initView.
			initView(R.string.vehicle_select_group, R.layout.my_cargroup_layout,
					new int[]{com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
		} else {
			initView(R.string.discover_car_group_title, R.layout.my_cargroup_layout);
		}

		mListView = (ListView) findViewById(R.id.mygroup_list);
		// groupList is still null here; the data arrives later through setData in the handler.
		myGroupAdapter = new MyGroupAdapter(context, groupList);
		// Every mode except ACTIVITY uses adapter type 1 and shows the confirm icon; SELECT_GROUP
		// then overrides the type with 2.
		if (flag != ACTIVITY) {
			myGroupAdapter.setType(1);

			resetTitleRightMenu(new int[]{com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
		} else {
			myGroupAdapter.setShowMsgType(false);
		}
		if (flag == SELECT_GROUP) {
			// 选择车群
			myGroupAdapter.setType(2);

		}
		mListView.setAdapter(myGroupAdapter);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * 获取车群列表
	 */
	private void getGroupList() {
		// The pool is keyed by this class name; the two interrupt checks skip the query or the
		// post when the task thread has been interrupted.
		ThreadPoolManager.getInstance(MyCarGroupActivity.class.getName()).startTaskThread(new Runnable() {

			@Override
			public void run() {
				if (!Thread.currentThread().isInterrupted()) {
					List<GroupEntity> groups = DaoMaster.getInstance().getSession().getGroupDao().queryGroupType(2);
					if (!Thread.currentThread().isInterrupted()) {
						handler.obtainMessage(GET_CAR_GROUP_LIST_SUCCESS, groups).sendToTarget();
					}
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GroupEntity item = (GroupEntity) parent.getItemAtPosition(position);
		// 活动群发
		if (flag == ACTIVITY) {
			Intent intent = new Intent(this, CreateActivity.class);

			// Leadership is checked again on click against ApplicationConfig.getUserId(); a
			// non-leader gets the create-group dialog instead of CreateActivity.
			if (!ApplicationConfig.getUserId().equals(item.getLeader())) {
				showNoGroupDialog();
				return;
			}
			intent.putExtra("group", item);
			startActivity(intent);
			GoloActivityManager.create().finishActivity();
		} else if (flag == SELECT_GROUP) {
			// A click in SELECT_GROUP mode only records the group on the adapter; the confirm
			// button returns it.
			myGroupAdapter.setgroupEntity(item);
		}
	}

	/**
	 * Cancel finishes the activity; submit branches on ApplicationConfig.APP_ID, and for any id
	 * other than the three listed it does nothing.
	 */
	private void showNoGroupDialog() {
		SuggestedDialog dialog = new SuggestedDialog(context, 0, new SuggestedDialog.DialogListener() {

			@Override
			public void onCancel() {
				GoloActivityManager.create().finishActivity();
			}

			@Override
			public void onSumit(int id) {
				if ("121".equals(ApplicationConfig.APP_ID)) {
					// This branch needs a car and a non-empty getMyCar(3, 4, 1) result before
					// CreateGroupActivity opens; with a car but an empty result it prompts and
					// opens VehicleSettingActivity, and with no car it shows showNoCarDialog.
					if (carLogic.isHasCar()) {
						List<CarCord> mList = Singlton.getInstance(VehicleLogic.class).getMyCar(3, 4, 1);
						if (mList != null && mList.size() > 0) {
							showActivity(MyCarGroupActivity.this, CreateGroupActivity.class);
						} else {// 没车行车记录仪--跳转到绑命汽车或者设备
							Toast.makeText(context, resources.getString(R.string.friends_add_golo_box), Toast.LENGTH_SHORT).show();
							showActivity(MyCarGroupActivity.this, VehicleSettingActivity.class);
						}
					} else {
						showNoCarDialog();
					}
				} else if ("141".equals(ApplicationConfig.APP_ID)) {
					// 判断有无设备
					String item = SharedPreference.getInstance().getString(context, Singlton.getInstance(UserInfoManager.class).getUserId(), "");
					if (!StringUtils.isEmpty(item)) {
						showActivity(context, CreateGroupActivity.class);
					} else {
						SuggestedDialog dialog = new SuggestedDialog(context, 0, new SuggestedDialog.DialogListener() {

							@Override
							public void onSumit(int id) {
								Intent intent = new Intent();
								intent.setClassName(ApplicationConfig.packageName, ApplicationConfig.getRegister_device_class_name());
								showActivity(context, intent);
							}

							@Override
							public void onCancel() {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://shop.example/"));
								startActivity(intent);
							}

							@Override
							public void onClose() {

							}
						});
						dialog.show();
						dialog.setClose();
						dialog.setTitle(R.string.technician_no_devices);
						dialog.setCancelButton(R.string.buy_now);
						dialog.setSubmitButton(R.string.activated_immediately, 1);
					}
				}
				else if ("721".equals(ApplicationConfig.APP_ID)) {
					showActivity(context, CreateGroupActivity.class);
				}
				
			}

			@Override
			public void onClose() {

			}
		});
		dialog.show();
		dialog.setTitle(R.string.create_group_dialog_content);
		dialog.setCancelButton(R.string.gre_cancel);
		dialog.setSubmitButton(R.string.create_group, 1);
	}

	/**
	 * Both buttons dismiss first; the right button opens the add-car screen and the left one
	 * finishes this activity.
	 */
	private void showNoCarDialog() {
		// 没车，创建车群就提示用户加车
		final NormalDialog noCarDialog = new NormalDialog(MyCarGroupActivity.this, null, getString(R.string.friends_add_car_golo), getString(R.string.gre_cancel),
				getString(R.string.friends_add_car_button));
		noCarDialog.setClickItemListen(new NormalDialog.OnClickItemListen() {

			@Override
			public void rightClick() {
				noCarDialog.dismiss();
				startActivity(new Intent(MyCarGroupActivity.this, VehicleAddNewCarsActivity.class));
			}

			@Override
			public void leftClick() {
				noCarDialog.dismiss();
				GoloActivityManager.create().finishActivity();
			}
		});
	}

	@Override
	protected void leftClick() {
		// Returns RESULT_OK with no extras, so in this case the caller receives no groupEntity.
		if (flag == MyCarGroupActivity.SELECT_GROUP && isFinsh) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			GoloActivityManager.create().finishActivity();
		} else {
			super.leftClick();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Same result as leftClick for the back key; returning true stops the default back
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && flag == MyCarGroupActivity.SELECT_GROUP && isFinsh) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			GoloActivityManager.create().finishActivity();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void rightClick(int which) {
		// Only button index 0 is handled; when no groups are loaded it simply finishes the
		// activity.
		super.rightClick(which);
		switch (which) {
		case 0:
			if (groupList != null && groupList.size() > 0) {
				if (flag == MyCarGroupActivity.SELECT_GROUP) {
					// 返回车群对象
					if (myGroupAdapter != null) {
						Intent intent = new Intent();
						// Returns the group last stored on the adapter by onItemClick.
						intent.putExtra("groupEntity", myGroupAdapter.getgroupEntity());
						setResult(RESULT_OK, intent);
						GoloActivityManager.create().finishActivity();
					}
					break;
				}
				// The share modes need at least one checked group; an empty selection only shows a
				// toast and keeps the screen open. In modes 0 and ACTIVITY, checked groups lead to
				// no action below.
				List<String> shareIds = getGroupId();

				if (shareIds.size() == 0) {
					Toast.makeText(context, R.string.select_share_car_group, Toast.LENGTH_SHORT).show();
					return;
				}
				// With type "3" the ids go back to the caller with result code 100. Any other type
				// sends a milestone message built from the user's nick name and the date, and its
				// outcome arrives through MessageBack. Exceptions thrown here, such as one caused
				// by a missing type extra, are printed and swallowed.
				if (flag == RECORD) {
					try {
						SendMessageTask sendMessageTask = new SendMessageTask();
						String serino = getIntent().getStringExtra("serialNo");
						if (getIntent().getStringExtra("type").equals("3")) {
							Intent intent = new Intent();
							intent.putExtra("id", (Serializable) shareIds);
							setResult(100, intent);
							GoloActivityManager.create().finishActivity();
						} else {
							UserInfo mUserInfo = (UserInfo) getIntent().getSerializableExtra("user");
							String date = getIntent().getStringExtra("date");
							String text = String.format(getString(R.string.share_webo_wx_day), mUserInfo.getNick_name(), date);
							String type = getIntent().getStringExtra("type");
							sendMessageTask.sendMilestoneMessageByDayOrMonth(shareIds, text, date, serino, type, MessageParameters.Type.group, new MessageBack());
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
				// Type "2" sends a footprint message to the checked groups; any other type,
				// including a missing one, returns the ids under "shareIds" with RESULT_OK.
				if (flag == SHARE_TRACK) {
					SendMessageTask sendMessageTask = new SendMessageTask();
					String serino = getIntent().getStringExtra("serialNo");
					String type = getIntent().getStringExtra("type");
					if (type != null && type.equals("2")) {
						try {
							String date = getIntent().getStringExtra("date");
							String text = getIntent().getStringExtra("text");
							sendMessageTask.sendFootprintsMessage(shareIds, text, date, serino, MessageParameters.Type.group, new MessageBack());
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Intent intent = new Intent();
						intent.putExtra("shareIds", (Serializable) shareIds);
						setResult(RESULT_OK, intent);
						GoloActivityManager.create().finishActivity();
					}

					return;
				}

				// 红包发送
				if (flag == MyCarGroupActivity.RED_PACKAGE) {
					// The image at the "path" extra goes to every checked group, but the chat
					// opened afterwards is for the first checked group only. The chat opens
					// without waiting for MessageBack.
					SendMessageTask sendMessageTask = new SendMessageTask();
					try {
						// 发当前的图片
						sendMessageTask.sendImageMessage(shareIds, getIntent().getStringExtra("path"), new MessageBack(),MessageParameters.Type.group);
						Intent intent = new Intent(context, MessageActivity.class);
						ChatRoom chatRoom = new ChatRoom(shareIds.get(0), MessageContent.getGroup(shareIds.get(0)).getGroup_name(),MessageParameters.Type.group);
						intent.putExtra("ChatRoom", chatRoom);
						intent.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
						intent.putExtra("Conversation", "Conversation");
						context.startActivity(intent);
						GoloActivityManager.create().finishActivity(this);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
			} else {
				GoloActivityManager.create().finishActivity();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Collects the ids of the checked groups in list order and, as a side effect, stores them
	 * comma-joined in ids, e.g. checked "7" and "9" give ["7","9"] and ids "7,9"; with nothing
	 * checked, ids keeps its previous value.
	 */
	public List<String> getGroupId() {
		List<String> shareIds = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (GroupEntity mGroupEntity : groupList) {
			if (mGroupEntity.getChecked()) {
				String id = mGroupEntity.getGroup_id();
				shareIds.add(id);
				sb.append(id).append(",");
			}
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
			ids = sb.toString();
		}
		return shareIds;
	}

	/**
	 * Written only by getGroupId; stays null until at least one checked group has been collected.
	 */
	String ids = null;

	/**
	 * Send callbacks only post to the handler, so the toast and finish happen on the handler's
	 * thread.
	 */
	class MessageBack implements SendTask.Callback {

		@Override
		public void sendSuccessfully() {
			handler.sendEmptyMessage(SHARE_SUCCESS);
		}

		@Override
		public void sendFailed() {
			handler.sendEmptyMessage(SHARE_FAILE);
		}

	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		switch (eventID) {
		case 4393:
			getGroupList();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Singlton.getInstance(FriendsEventManager.class).removeListener(this, 4393);
	}
}
