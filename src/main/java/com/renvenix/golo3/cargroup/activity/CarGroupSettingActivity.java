/*
 * Runs the settings screen of one car group chat. It first loads the cached group and this user's
 * member row from GroupDao. It then asks the server through GroupInterface for the group settings,
 * and only a successful reply turns on click handling. Each click either opens an edit dialog,
 * popup or other screen, or sends one setting to the server; on success the change is copied into
 * the local DAO, and on failure the visible control is rolled back. Chat background choices pass
 * through onActivityResult, which chains the gallery or camera into a preview screen and stores
 * the cached image path in the "chat_bg" preferences. Leaving or dissolving the group wipes the
 * local group, message and history data, then opens the class named by
 * ApplicationConfig.getMain_class_name through the handler.
 */
package com.renvenix.golo3.cargroup.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.im.group.GroupLogic;
import com.renvenix.golo3.business.im.message.db.ChatManager;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.vehicle.activity.GroupShareCarActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.GroupDao;
import com.renvenix.golo3.interfaces.im.friends.model.ShareCarEntity;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.interfaces.im.group.model.MyCarGroupSettingEntity;
import com.renvenix.golo3.map.activity.EfenceDetailActivity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageEventCodeManager;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.PicturePreviewActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.BitmapTool;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.FileTool;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.SignatureTool;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.EditTextDialog;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.NormalDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.provider.MediaProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 车友群设置
 */
public class CarGroupSettingActivity extends BaseActivity implements View.OnClickListener, EditTextDialog.DialogListener, PropertyListener {

	/**
	 * Key for the group id. initData reads the same text as a literal "group_id", and onClick uses
	 * this constant to pass the id to GroupShareCarActivity, so both spellings must stay equal.
	 */
	public static final String INTENT_EXTRAS_GROUP_ID = "group_id";
	/** 分享车辆的请求码 */
	private static final int REQUEST_CODE_CAR_SHARE_SELECT = 0;
	/** 拍照 */
	public static final int REQUEST_CODE_TAKE_PICTURE = 1;
	/** 选择相册图片 */
	private static final int REQUEST_CODE_SELECT_PICTURE = 2;
	/** 背景预览 */
	private static final int REQUEST_CODE_SELECT_PREVIEW = 3;

	// 清空聊天记录的弹窗
	private Dialog				clearWindow;
	// 设置聊天背景的弹窗
	private Dialog				setBgWindow;
	/**
	 * True while neither the background dialog nor the clear-history dialog is open. Each dialog
	 * shows only when this is true and then sets it false. Every dismiss path, whether a button or
	 * the back key, sets it true again; if one path skipped the reset, neither dialog would open
	 * again on this screen.
	 */
	private boolean				isUnique			= true;	// 弹窗的标识
	// 保存图片
	private File				taskPicture;

	/** 群名称修改布局、昵称修改布局 */
	private RelativeLayout rlGroupName,rlNickName;
	/** 共享车辆琐事框 */
	private RelativeLayout rlSharedCar;
	/** 升级布局 */
	private RelativeLayout rlGroupUpgrade;
	/** 电子围栏、等级改变布局 */
	private RelativeLayout rlElectronicFence, rlChangeLevel;
	/** 消息置顶、消息通知布局，背景消息设置布局 */
	private RelativeLayout rlBgMessageSet;
	/** 显示车友群名称、用户名称的文本 */
	private TextView txGroupName,txNickName;
	/** 显示共享车辆的文本、目前等级的文本 */
	private TextView txShareCar, txSelectLevel;
	/** 消息通知的开关按钮，消息置顶的开关 */
	private ImageView imgMessageNotification, imgMessageTop;
	/** 清空聊天记录的按钮 */
	private Button btnClearMessage;
	/** 此为解散群，或退出群 */
	private Button btnCarGroupOperate;
	/**
	 * Checked means the group is open. initData unchecks it when is_shield is "1", and
	 * openCarGroup sends "0" when checked and "1" otherwise, so the same mapping holds in both
	 * directions.
	 */
	private CheckBox checkBoxOpenOrNot;
	/** 车友空间的开关 */
	private CheckBox checkbox_space_open_or_not;
	//群对象
	private GroupEntity group;
	//群等级选择弹框
	private NormalDialog changeLevelDialog;
	//群名称、真实姓名修改弹框
	private EditTextDialog edittextDialog;
	/** 消息置顶、消息免打扰的标志 */
	private boolean isMessageTop = false, isMessageNotification = true;
	/**
	 * Built in initData from the group id and cached name, then passed to MessageActivity. Its id
	 * is also part of the background preference key and of the cached background file name.
	 */
	private ChatRoom chatRoom;
	private String group_id, user_id;
	//群角色、1群主，其它角色，原来角色
	private String user_manage;
	/**
	 * Created lazily on the first level tap and reused afterwards; its rows are rebuilt each time
	 * it is shown.
	 */
	private PopupWindow popupWindow;
	/**
	 * Index into carGroupSettingEntity.getGroupLevels() of the last tapped level row;
	 * changeGroupLevel reads it to pick the "upper" value it sends.
	 */
	private int index_level = 0;
	/**
	 * Set only by the successful settings callback. initListener runs in that same callback, which
	 * is why showPopupWindow and changeGroupLevel can use it without a null check.
	 */
	private MyCarGroupSettingEntity carGroupSettingEntity;

	private GroupInterface groupInterface;
	private GroupDao groupDao;

	private NormalDialog dialog;

	/** 解散群， 退出群 */
	public static final int MSG_QUIT_OR_RELIEVE_GROUP = 0;
	/**
	 * Server result codes compared against the callback's code. The value 10002 is read according
	 * to the request it answers: quitCarGroup logs it as NOT_CAR_GROUP_MASTRT, relieveCarGroup as
	 * NOT_CAR_GROUP_MEMBER, and SUCCESS is 0 everywhere.
	 */
	private static final int NOT_CAR_GROUP_MEMBER = 10002;
	private static final int SUCCESS = 0;
	private static final int NOT_CAR_GROUP_MASTRT = 10002;
	private static final int MESSAGE_SEND_FAIL = 110003;
	private static final int CAR_SHARE_JSON_DECODE_FAIL = 10001;
	private static final int CAR_GROUP_NOT_EXIST = 100304;
	private static final int SHARE_NOT_YOUR_CAR = 10002;

	/**
	 * Starts empty. translateJsonStr appends to it, onActivityResult replaces it with the
	 * selector's result, and onClick passes it to the selector as the last selection.
	 */
	private List<ShareCarEntity> shareCarList = new ArrayList<ShareCarEntity>();
	/**
	 * Held in a field so the asynchronous callback writes the exact submitted text into the label
	 * and the member row.
	 */
	private String nicknameChange;
	private GroupLogic groupLogic;
	private GroupLogic.GroupClassify myGroupClassify;

	/**
	 * Created on the main thread and bound to its looper. deleteLocalGroupData posts through it,
	 * so navigation runs as a separate main-thread message after the local deletions have
	 * finished.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_QUIT_OR_RELIEVE_GROUP:
					Intent intent = new Intent();
					intent.setClassName(ApplicationConfig.packageName, ApplicationConfig.getMain_class_name());
					// With CLEAR_TOP, if the main activity is already in the task, every activity
					// above it, this screen included, is finished. The user therefore cannot go
					// back into the settings of a group that was just removed.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					showActivity(CarGroupSettingActivity.this, intent);
					break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initUI must run first because initData writes into the views it looks up. Any exception
		// from initData is printed and swallowed, and the screen keeps whatever it had set before
		// the failure.
		initUI();
		try {
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Title: initUI
	 * @Description: 初始化控件
	 * @return void
	 */
	private void initUI() {
		initView(R.string.cargroup_setting_title_name, R.layout.activity_cargroup_setting);

		rlGroupName = (RelativeLayout) findViewById(R.id.rl_cargroupname_setting);
		txGroupName = (TextView) findViewById(R.id.tx_cargroupname_setting);

		rlNickName = (RelativeLayout) findViewById(R.id.rl_cargroup_setting_nickname);
		txNickName = (TextView) findViewById(R.id.tx_cargroup_setting_nickname);

		rlSharedCar = (RelativeLayout) findViewById(R.id.rl_cargroup_setting_sharedcar);
		txShareCar = (TextView) findViewById(R.id.tx_cargroup_setting_sharedcar);
		if("141".equals(ApplicationConfig.APP_ID) || "721".equals(ApplicationConfig.APP_ID)){
			rlSharedCar.setVisibility(View.GONE);
		}
		
		rlGroupUpgrade = (RelativeLayout) findViewById(R.id.rl_cargroup_setting_group_upgrade);

		rlGroupOpenOrNot = (RelativeLayout) findViewById(R.id.rl_cargroup_setting_open_or_not);

		rl_cargroup_space_open_or_not = (RelativeLayout) findViewById(R.id.rl_cargroup_space_open_or_not);
		
		rlElectronicFence = (RelativeLayout) findViewById(R.id.rl_cargroup_setting_electronic_fence);

		rlChangeLevel = (RelativeLayout) findViewById(R.id.rl_cargroup_setting_change_level);
		txSelectLevel = (TextView) findViewById(R.id.tx_cargroup_setting_select_level);

		imgMessageTop = (ImageView) findViewById(R.id.img_message_top);
		imgMessageNotification = (ImageView) findViewById(R.id.img_message_notification);

		rlBgMessageSet = (RelativeLayout) findViewById(R.id.rl_cargroup_setting_bg_message);

		btnClearMessage = (Button) findViewById(R.id.btn_cargroup_setting_clear_message);

		btnCarGroupOperate = (Button) findViewById(R.id.btn_cargroup_setting_cargroup_operate);

		checkBoxOpenOrNot = (CheckBox) findViewById(R.id.checkbox_open_or_not);

		checkbox_space_open_or_not = (CheckBox) findViewById(R.id.checkbox_space_open_or_not);
	}

	/**
	 * 
	 * @Title: initData
	 * @Description: 初始化数据、查询群信息、车友信息
	 * @return void
	 */
	private void initData() {
		UserInfoManager userInfoManger = Singlton.getInstance(UserInfoManager.class);
		groupInterface = new GroupInterface(context);
		groupDao = DaoMaster.getInstance().getSession().getGroupDao();
		// The group may be missing from the local cache. In that case the chat room gets a null
		// name, the switches keep their defaults (top off, notify on), and the group name label is
		// blank.
		group_id = getIntent().getStringExtra("group_id");
		user_id = userInfoManger.getUserId();
		group = groupDao.queryGroup(group_id);
		
		//将群id、群名称装填进ChatRoom
		chatRoom = new ChatRoom(group_id, group != null ? group.getGroup_name() : null, MessageParameters.Type.group);
		if (group != null) {
			isMessageTop = group.getTop();
			isMessageNotification = group.getNotify();
		}
		setImageSrc(imgMessageTop, isMessageTop);
		setImageSrc(imgMessageNotification, isMessageNotification);

		txGroupName.setText(group != null ? group.getGroup_name() : "");
		// Role and nickname come from the local member row for this user. If the row exists but
		// its name is null, user_manage stays null and the label falls back to the account
		// nickname, then to the username. With no row at all, the label is left as inflated and
		// every "1".equals check treats the user as a non-owner.
		NewMemberEntity newMemberEntity = groupDao.queryNewMember(group_id, user_id);
		if (newMemberEntity != null) {
			if (newMemberEntity.getName() != null) {
				txNickName.setText(newMemberEntity.getName());
				user_manage = newMemberEntity.getUser_manage();

				int carGroupOperateRes;
				if (user_manage.equals("1")) {
					carGroupOperateRes = R.string.cargroup_setting_dismiss_cargroup;
				} else {
					carGroupOperateRes = R.string.cargroup_setting_exit_cargroup;
				}
				btnCarGroupOperate.setText(carGroupOperateRes);
				// Only role "1" gets the upgrade row and the arrow on the group name, which
				// matches onClick allowing a rename only for "1". The open toggle and the space
				// toggle below follow the same rule.
				if ("1".equals(user_manage)) {
					rlGroupUpgrade.setVisibility(View.VISIBLE);
					txGroupName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_enter, 0);
				} else {
					rlGroupUpgrade.setVisibility(View.GONE);
					txGroupName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
				if ("1".equals(user_manage)) {
					rlGroupOpenOrNot.setVisibility(View.VISIBLE);
					rl_cargroup_space_open_or_not.setVisibility(View.VISIBLE);
				} else {
					rlGroupOpenOrNot.setVisibility(View.GONE);
					rl_cargroup_space_open_or_not.setVisibility(View.GONE);
				}
			} else if (userInfoManger.getNickname() != null) {
				txNickName.setText(userInfoManger.getNickname());
			} else if (userInfoManger.getUsername() != null) {
				txNickName.setText(userInfoManger.getUsername());
			}
		}
		// Only state 4 with code SUCCESS and a non-null result fills in the level, both toggles
		// and the shared cars, and then registers the listeners. Any other outcome leaves every
		// row without click handling.
		groupInterface.getMyCarGroupSetting(group_id, new HttpResponseEntityCallBack<MyCarGroupSettingEntity>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, MyCarGroupSettingEntity result) {
				if (stateCode == 4) {
					if (code == SUCCESS && result != null) {
						carGroupSettingEntity = result;
						if (!TextUtils.isEmpty(result.getLevel())) {
							txSelectLevel.setText(result.getLevel());
						}

						// An is_shield of "1" unchecks the open toggle; an empty, missing or any
						// other value checks it. is_zprivate drives the space toggle the same way
						// below.
						if (!StringUtils.isEmpty(result.getIs_shield()) && "1".equals(result.getIs_shield())) {
							checkBoxOpenOrNot.setChecked(false);
						} else {
							checkBoxOpenOrNot.setChecked(true);
						}

						if (!StringUtils.isEmpty(result.getIs_zprivate()) && "1".equals(result.getIs_zprivate())) {
							checkbox_space_open_or_not.setChecked(false);
						} else {
							checkbox_space_open_or_not.setChecked(true);
						}

						if (result.getCar_share() != null) {
							translateJsonStr(result.getCar_share());
							// Example: plates "A1" and "B2" build "A1、B2、", and the substring
							// drops the final separator to show "A1、B2". An empty list leaves the
							// label untouched.
							if (shareCarList != null && shareCarList.size() > 0) {
								String car_plate = "";
								for (int i = 0; i < shareCarList.size(); i++) {
									car_plate = car_plate + shareCarList.get(i).getCar_plate() + "、";
								}
								if (!CommonUtils.isEmpty(car_plate) && car_plate.length() > 0) {
									txShareCar.setText(car_plate.substring(0, car_plate.length() - 1));
								} else {
									txShareCar.setText("");
								}
							}
						}
						initListener();
					}
				}
			}
		});
		groupLogic = Singlton.getInstance(GroupLogic.class);
		// Registered for event 1 before any request, so onMessageReceive can call
		// setMyGroupClassify whenever GroupLogic reports that event.
		groupLogic.addListener(this, 1);
		List<GroupLogic.GroupClassify> groupClassifies = groupLogic.getGroupClassify();
		// If the classification list is already cached, the match is made now. Otherwise a request
		// is sent with the version from getGroupVer and language "zh", and matching waits for the
		// listener event.
		if (groupClassifies != null && !groupClassifies.isEmpty()) {
			setMyGroupClassify();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("version", "" + groupLogic.getGroupVer());
			params.put("lan", "zh");
			groupLogic.createGroup(params);
		}
	}

	/**
	 * 
	 * @Title: initListener
	 * @Description: 设置控件监听事件
	 * @return void
	 */
	private void initListener() {
		// Called only from the settings callback, so every row and toggle starts to respond only
		// once the settings have loaded.
		rlGroupName.setOnClickListener(this);
		rlNickName.setOnClickListener(this);
		rlSharedCar.setOnClickListener(this);
		rlChangeLevel.setOnClickListener(this);
		rlElectronicFence.setOnClickListener(this);
		imgMessageTop.setOnClickListener(this);
		imgMessageNotification.setOnClickListener(this);
		rlBgMessageSet.setOnClickListener(this);
		btnClearMessage.setOnClickListener(this);
		btnCarGroupOperate.setOnClickListener(this);
		checkBoxOpenOrNot.setOnClickListener(this);
		checkbox_space_open_or_not.setOnClickListener(this);

	}

	/**
	 * 
	 * @Title: setImageSrc
	 * @Description: 设置开关图片
	 * @param imgView
	 * @param isChecked
	 *            void
	 */
	private void setImageSrc(ImageView imgView, boolean isChecked) {
		// True shows checkbox_empty and false shows checkbox. The message-top and notification
		// switches both use this mapping.
		if (isChecked) {
			imgView.setImageResource(com.renvenix.golo3.map.R.drawable.checkbox_empty);
		} else {
			imgView.setImageResource(com.renvenix.golo3.map.R.drawable.checkbox);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_cargroupname_setting:
			// Renaming the group is owner-only, so for other roles this tap does nothing. Submit
			// id 1 sends onSumit to the rename branch. The dialog is shared with nickname editing,
			// so every setter is applied again each time it opens.
			if ("1".equals(user_manage)) {
				if (edittextDialog == null) {
					edittextDialog = new EditTextDialog(this, this);
				}
				edittextDialog.show();
				edittextDialog.setSubmitButton(R.string.confirm_string, 1);
				edittextDialog.setInputHintVisible(false);
				edittextDialog.setTitle(R.string.cargroup_infomation_name);
				edittextDialog.setEditViewHint(R.string.friends_group_input_name);
				edittextDialog.setEditViewText(txGroupName.getText().toString());
				edittextDialog.setEditViewSelection(txGroupName.getText().length());
			}
			break;
		case R.id.rl_cargroup_setting_nickname:
			if (edittextDialog == null) {
				edittextDialog = new EditTextDialog(this, this);
			}
			edittextDialog.show();
			// Submit id 0 sends onSumit to the nickname branch. The text is cleared before the
			// current label is filled in, so earlier rename input does not carry over.
			edittextDialog.setSubmitButton(R.string.confirm_string, 0);
			edittextDialog.setInputHintVisible(true);
			edittextDialog.setTitle(R.string.cargroup_setting_dialog_nickname_title);
			edittextDialog.clearEditViewText();
			edittextDialog.setEditViewHint(R.string.hint_username);
			edittextDialog.setEditViewText(txNickName.getText().toString());
			edittextDialog.setEditViewSelection(txNickName.getText().length());
			break;
		case R.id.rl_cargroup_setting_sharedcar:
			// Gives the matched classification to GroupLogic before opening the selector; it is
			// still null if no classification matched yet. The selector's result comes back in
			// onActivityResult.
			groupLogic.setSelectGroupClassify(myGroupClassify);
			Intent intent = new Intent(this, GroupShareCarActivity.class);
			intent.putExtra("data_car_last_selection", (Serializable) shareCarList);
			intent.putExtra(INTENT_EXTRAS_GROUP_ID, group_id);
			startActivityForResult(intent, REQUEST_CODE_CAR_SHARE_SELECT);
			break;
		case R.id.rl_cargroup_setting_change_level:
			showPopupWindow(rlChangeLevel);
			break;
		case R.id.checkbox_open_or_not:
			// A CheckBox toggles itself before onClick runs, so isChecked() is the new state being
			// requested; openCarGroup restores the old state if the request fails.
			openCarGroup(checkBoxOpenOrNot.isChecked());
			break;
		case R.id.checkbox_space_open_or_not:
			openCarGroupSpace(checkbox_space_open_or_not.isChecked());
			break;
		case R.id.rl_cargroup_setting_electronic_fence:
			Intent efenceIntent = new Intent(context, EfenceDetailActivity.class);
			efenceIntent.putExtra("groupId", group_id);
			efenceIntent.putExtra("manage", user_manage);
			startActivity(efenceIntent);
			break;
		case R.id.img_message_top:
			// Pinning to top is local only. The flag flips, the image is redrawn and the cached
			// group row is saved, with no server request. Without a cached group, only the image
			// changes.
			isMessageTop = isMessageTop ? false : true;
			setImageSrc(imgMessageTop, isMessageTop);
			GroupEntity group = groupDao.queryGroup(group_id);
			if (group != null) {
				group.setTop(isMessageTop);
				// 消息置顶处理
				groupDao.saveGroup(group);
			}
			break;
		case R.id.img_message_notification:
			// The flag is flipped before the request. setReceiveNotification updates the image
			// only on success, and flips the flag back when the change does not succeed.
			isMessageNotification = isMessageNotification ? false : true;
			setReceiveNotification(isMessageNotification);
			break;
		case R.id.rl_cargroup_setting_bg_message:
			setBgWindow();
			break;
		case R.id.btn_cargroup_setting_clear_message:
			clearPopWindow();
			break;
		case R.id.btn_cargroup_setting_cargroup_operate:
			relieveOrQuitCarGroup();
			break;
		// The camera, gallery, system and cancel buttons belong to the setBgWindow dialog. Each
		// one dismisses it and resets isUnique. The camera path continues in takePicture and then
		// in onActivityResult.
		case R.id.menu_picture_camera:// 拍照
			setBgWindow.dismiss();
			takePicture();
			isUnique = true;
			break;
		case R.id.menu_picture_gallery:// 选择图片
			Intent selectPicture = new Intent(Intent.ACTION_GET_CONTENT);
			selectPicture.setType("image/*");
			startActivityForResult(selectPicture, REQUEST_CODE_SELECT_PICTURE);
			setBgWindow.dismiss();
			isUnique = true;
			break;
		case R.id.menu_picture_system:// 系统默认
			setBgWindow.dismiss();
			isUnique = true;
			// Removes the background path stored under user id plus room id in "chat_bg". As a
			// result, the next setBgWindow shows the plain menu again. The chat screen is then
			// opened.
			SharedPreferences bg_share = getSharedPreferences("chat_bg", Context.MODE_PRIVATE);
			if (bg_share != null) {
				SharedPreferences.Editor bg_editor = bg_share.edit();
				bg_editor.remove(ApplicationConfig.getUserId() + chatRoom.getId());
				bg_editor.commit();
			}
			
			Intent intentMsg = new Intent(this, MessageActivity.class);
			intentMsg.putExtra("ChatRoom", chatRoom);
			startActivity(intentMsg);
			break;
		case R.id.menu_picture_cancel:// 取消
			setBgWindow.dismiss();
			isUnique = true;
			break;
		case R.id.bt_clear_talking:// 清空聊天记录
			clearWindow.dismiss();
			isUnique = true;
			// Runs on a pool thread named after this class so onDestroy can cancel it, and each
			// step checks for interruption to stop early. The history entry is kept but its text
			// is blanked and its update time set to 0. The room's messages are then removed and
			// the clear is announced by broadcast.
			ThreadPoolManager.getInstance(CarGroupSettingActivity.class.getName()).startTaskThread(new Runnable() {
				public void run() {
					if (!Thread.currentThread().isInterrupted()) {
						HistoryEntity he = HistoryManager.getInstance(ApplicationConfig.context).queryHistory(chatRoom.getId(), MessageParameters.Type.group);
						if (!Thread.currentThread().isInterrupted()) {
							// 清空历史记录中的最后一条消息
							if (he != null) {
								he.setText("");
								he.setUpdateTime(0);
								HistoryManager.getInstance(ApplicationConfig.context).saveHistory(he);
							}

							// 删除该群的聊天消息
							ChatManager.getInstance(GoloApplication.context).clearMessageByRoom(chatRoom.getId(), MessageParameters.Type.group.name());
							if (!Thread.currentThread().isInterrupted()) {
								Intent intent = new Intent();
								intent.setAction("com.launch.golo3.chat.cleardata");
								sendBroadcast(intent);
							}
						}
					}
				}
			});
			break;
		case R.id.bt_cancle_clear:// 取消清空
			clearWindow.dismiss();
			isUnique = true;
			break;
		}
		// Every click, handled above or not, is also passed on to BaseActivity.onClick.
		super.onClick(v);
	}

	@Override
	public void onSumit(int id) {
		// id is the value given to setSubmitButton: 0 for the nickname, 1 for the group name.
		if (id == 0) {
			nicknameChange = edittextDialog.getEditViewText();
			// A blank or whitespace-only nickname is rejected before any request. On SUCCESS the
			// label and local member row are updated and GROUP_RENAME_CHANGE_NOTI is fired with
			// the member. The dialog is dismissed inside the callback in every outcome, so it
			// stays open while the request is pending.
			if (StringUtils.isEmpty(nicknameChange) || StringUtils.isEmpty(nicknameChange.trim())) {
				Toast.makeText(this, R.string.nickname_notnull, Toast.LENGTH_SHORT).show();
				return;
			}
			groupInterface.setMyCarGroupSetting(group_id, null, null, nicknameChange, null, null, null, null, new HttpResponseEntityCallBack<JSONObject>() {
				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
					if (stateCode == 4) {
						if (code == SUCCESS) {
							Toast.makeText(CarGroupSettingActivity.this, R.string.cargroup_setting_set_nickname_success, Toast.LENGTH_LONG)
									.show();
							txNickName.setText(nicknameChange);
							// 值变化进通知，群成员变化
							NewMemberEntity newMemberEntity = groupDao.queryNewMember(group_id, user_id);
							newMemberEntity.setName(nicknameChange);
							groupDao.saveMember(newMemberEntity);
							Singlton.getInstance(MessageEventCodeManager.class).fireEvent(MessageEventCodeManager.GROUP_RENAME_CHANGE_NOTI, newMemberEntity);
						} else if (code == CAR_SHARE_JSON_DECODE_FAIL) {
							GoloLog.i("txw", "car_share 字段json数据解析失败");
						}
					} else {
						Toast.makeText(CarGroupSettingActivity.this, R.string.network_not_good, Toast.LENGTH_LONG).show();
					}
					edittextDialog.dismiss();
				}
			});
		} else if(id == 1){
			final String groupname = edittextDialog.getEditViewText();
			if (StringUtils.isEmpty(groupname.trim())) {
				Toast.makeText(this, R.string.group_create_name, Toast.LENGTH_SHORT).show();
				return;
			}
			// Length is checked on the untrimmed text. For example, "abcd" (4 characters) and
			// "abcdefghijklm" (13 characters) are both rejected; a name of 5 to 12 characters goes
			// on to the special-character check.
			if(groupname.length() < 5 || groupname.length() > 12) {
				Toast.makeText(this, R.string.group_create_name_length, Toast.LENGTH_SHORT).show();
				return;
			}
			if(StringUtils.hasSpecialCharacter(groupname)) {
				Toast.makeText(this, R.string.group_create_name_no_special, Toast.LENGTH_SHORT).show();
				return;
			}
			// On SUCCESS the label and the cached group name are updated. Other codes in state 4
			// only dismiss the dialog, with no message shown.
			groupInterface.renameGroupName(group_id, groupname,null, new HttpResponseEntityCallBack<String>(){

				@Override
				public void onResponse(int stateCode, int cmdCode, int code,
						String msg, String result) {
					if (stateCode == 4) {
						if (code == SUCCESS) {
							Toast.makeText(CarGroupSettingActivity.this, R.string.cargroup_setting_set_groupname_success, Toast.LENGTH_LONG)
									.show();
							txGroupName.setText(groupname);
							GroupEntity group = groupDao.queryGroup(group_id);
							if(group != null) {
								group.setGroup_name(groupname);
								groupDao.saveGroup(group);
							}
						} 
					}else {
						Toast.makeText(CarGroupSettingActivity.this, R.string.network_not_good, Toast.LENGTH_LONG).show();
					}
					edittextDialog.dismiss();
				}
				
			});
		}
	}

	@Override
	public void onCancel() {

	}

	/**
	 * 
	 * @Title: relieveOrQuitCarGroup
	 * @Description: 解散群、退出群
	 * @return void
	 */
	private void relieveOrQuitCarGroup() {
		// initDialog rebuilds the confirm dialog with text for the role. The right button
		// dissolves the group for role "1" and quits for "0" or "2". Any other role, null
		// included, only closes the dialog.
		initDialog();
		dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
			@Override
			public void rightClick() {
				dialog.dismiss();
				if ("1".equals(user_manage)) {
					relieveCarGroup();
				} else if ("0".equals(user_manage) || "2".equals(user_manage)) {
					quitCarGroup();
				}
			}
			@Override
			public void leftClick() {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 
	 * @Title: quitCarGroup
	 * @Description: 退出群
	 * @return void
	 */
	private void quitCarGroup() {
		// Network is checked before the request, and the loading view stays until the callback.
		// Success deletes local data and navigates away; codes 10002 and 110003 are only logged.
		if (Utils.isNetworkAccessiable(this)) {
			setLoadViewVisibleOrGone(true, R.string.loading);
			groupInterface.quitCarGroup(group_id, null, new HttpResponseEntityCallBack<JSONObject>() {

				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
					if (stateCode == 4) {
						if (code == SUCCESS) {
							deleteLocalGroupData();
							Toast.makeText(CarGroupSettingActivity.this, R.string.cargroup_setting_quit_group_success, Toast.LENGTH_LONG).show();
						} else if (code == NOT_CAR_GROUP_MASTRT) {
							GoloLog.i("txw", "群主不能退出群，只能解散权");
						} else if (code == MESSAGE_SEND_FAIL) {
							GoloLog.i("txw", "消息发送失败");
						}
					} else {
						Toast.makeText(CarGroupSettingActivity.this, R.string.network_not_good, Toast.LENGTH_LONG).show();
					}
					setLoadViewVisibleOrGone(false);
				}
			});
		} else {
			Toast.makeText(this, R.string.no_network_info, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 
	 * @Title: relieveCarGroup
	 * @Description: 解散群
	 * @return void
	 */
	private void relieveCarGroup() {
		if (Utils.isNetworkAccessiable(this)) {
			setLoadViewVisibleOrGone(true, R.string.loading);
			// Same flow as quitCarGroup. CAR_GROUP_NOT_EXIST gets a toast, while 10002 and 110003
			// are only logged.
			groupInterface.relieveCarGroup(group_id, null, new HttpResponseEntityCallBack<JSONObject>() {

				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
					if (stateCode == 4) {
						if (code == SUCCESS) {
							deleteLocalGroupData();
							Toast.makeText(CarGroupSettingActivity.this, R.string.cargroup_setting_relieve_group_success, Toast.LENGTH_LONG).show();
						} else if (code == CAR_GROUP_NOT_EXIST) {
							Toast.makeText(CarGroupSettingActivity.this, R.string.cargroup_setting_group_not_exist, Toast.LENGTH_LONG).show();
						} else if (code == NOT_CAR_GROUP_MEMBER) {
							GoloLog.i("txw", "不是群主|群主才有权利解散群");
						} else if (code == MESSAGE_SEND_FAIL) {
							GoloLog.i("txw", "消息发送失败");
						}
					} else {
						Toast.makeText(CarGroupSettingActivity.this, R.string.network_not_good, Toast.LENGTH_LONG).show();
					}
					setLoadViewVisibleOrGone(false);
				}
			});
		} else {
			Toast.makeText(this, R.string.no_network_info, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 
	 * @Title: deleteLocalGroupData
	 * @Description: 删除本地群数据
	 * @return void
	 */
	private void deleteLocalGroupData() {
		// Order: the group row, then the room's messages, then its history entry. The navigation
		// message is posted last so the next screen never sees the group's local data.
		DaoMaster.getInstance().getSession().getGroupDao().deleteGroup(group_id);// 删除群信息
		ChatManager.getInstance(ApplicationConfig.context).clearMessageByRoom(group_id, MessageParameters.Type.group.name());// 删除消息
		HistoryManager.getInstance(ApplicationConfig.context).deleteHistory(group_id, MessageParameters.Type.group);// 删除历史记录
		handler.obtainMessage(MSG_QUIT_OR_RELIEVE_GROUP).sendToTarget();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The selector returns the new list in "data_share_list" and the ready-made label in
		// "car_plate"; a cancelled result keeps both as they were.
		if (requestCode == REQUEST_CODE_CAR_SHARE_SELECT) {
			if (resultCode == RESULT_OK) {
				shareCarList = (List<ShareCarEntity>) data.getSerializableExtra("data_share_list");
				String car_plate_no = data.getStringExtra("car_plate");
				txShareCar.setText(car_plate_no);
			}
		} else if (requestCode == REQUEST_CODE_SELECT_PICTURE) {
			// Gallery and camera both feed PicturePreviewActivity with "bg" set to "true". Its
			// answer comes back as REQUEST_CODE_SELECT_PREVIEW.
			if (resultCode == RESULT_OK) {
				Uri picture = data.getData();
				Intent showPreview = new Intent(this, PicturePreviewActivity.class);
				showPreview.setData(picture);
				showPreview.putExtra("bg", "true");
				startActivityForResult(showPreview, REQUEST_CODE_SELECT_PREVIEW);
			}
		} else if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
			if (resultCode == RESULT_OK) {
				// Uses the path takePicture stored in the "picture" preferences rather than the
				// taskPicture field.
				SharedPreferences picture_path = getSharedPreferences("picture", Context.MODE_PRIVATE);
				String picture_sp = picture_path.getString("picture_path", "");// 路径
																				// 可能键不存在
				if (picture_sp != null) {
					Uri picture = Uri.fromFile(new File(picture_sp));
					Intent showPreview = new Intent(this, PicturePreviewActivity.class);
					showPreview.setData(picture);
					showPreview.putExtra("bg", "true");
					startActivityForResult(showPreview, REQUEST_CODE_SELECT_PREVIEW);
				}
			}
		} else if (requestCode == REQUEST_CODE_SELECT_PREVIEW) {
			if (resultCode == RESULT_OK) {
				// The preview returns the image location as the data URI string. If that file
				// exists, it is decoded with size argument 200 and cached to a file named by the
				// MD5 signature of room id plus "background". That path is saved under user id
				// plus room id in "chat_bg", the same key setBgWindow and the system option read.
				// The chat screen opens in every branch, with a set_fail toast if caching throws.
				String path = data.getData().toString();
				if (path != null) {
					taskPicture = new File(path);
				}
				if (taskPicture != null && taskPicture.exists()) {
					Intent intent = new Intent(this, MessageActivity.class);
					intent.putExtra("ChatRoom", chatRoom);
					SharedPreferences bg_share = getSharedPreferences("chat_bg", Context.MODE_PRIVATE);
					try {
						Bitmap pic = BitmapTool.decodeBitmapBySize(path, 200);
						File file = FileTool.getInstance().createFaceFile(SignatureTool.signByMD5(chatRoom.getId()+"background"));
						WorkTask.cache(file, pic);
						
						if (bg_share == null) {
							SharedPreferences backg_share = getSharedPreferences("chat_bg", Context.MODE_PRIVATE);
							SharedPreferences.Editor bg_editor = backg_share.edit();
							bg_editor.putString(ApplicationConfig.getUserId() + chatRoom.getId(), file.getPath());
							bg_editor.commit();
						} else {
							SharedPreferences.Editor bg_editor = bg_share.edit();
							bg_editor.putString(ApplicationConfig.getUserId() + chatRoom.getId(), file.getPath());
							bg_editor.commit();
						}
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(this, R.string.set_fail, Toast.LENGTH_SHORT).show();
						startActivity(intent);
					}
				}else{
					Intent intent = new Intent(this, MessageActivity.class);
					intent.putExtra("ChatRoom", chatRoom);
					startActivity(intent);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 
	 * 
	 * @Title: setReceiveNotification
	 * @Description: 设置接收消息通知
	 * @param isReceiveNotification
	 *            true为接收，否则不接收
	 */
	private void setReceiveNotification(final boolean isReceiveNotification) {
		// "0" asks to receive notifications and "1" mutes them; this is the only non-null setting
		// in this setMyCarGroupSetting call.
		String is_message;
		if (isReceiveNotification) {
			is_message = "0";
		} else {
			is_message = "1";
		}
		groupInterface.setMyCarGroupSetting(group_id, null, null, null, is_message, null, null, null,
    			new HttpResponseEntityCallBack<JSONObject>() {

					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
						if (stateCode == 4) {
							if (code == SUCCESS) {
								Toast.makeText(CarGroupSettingActivity.this, R.string.cargroup_setting_set_notification_success, Toast.LENGTH_LONG)
										.show();
								setImageSrc(imgMessageNotification, isReceiveNotification);
								GroupEntity group = groupDao.queryGroup(group_id);
								if (group != null) {
									group.setNotify(isReceiveNotification);
									groupDao.saveGroup(group);
								}
							} else if (code == CAR_SHARE_JSON_DECODE_FAIL) {
								GoloLog.i("txw", "car_share 字段json数据解析失败");
							}
							// Any state-4 failure restores the flag from the argument; the image
							// needs no redraw because it was never changed. Example: the flag is
							// true, a tap makes it false, the server answers 10001, and the flag
							// goes back to true with the image still showing on.
							if (code != SUCCESS) {
								isMessageNotification = !isReceiveNotification;
							}
						} else {
							Toast.makeText(CarGroupSettingActivity.this, R.string.network_not_good, Toast.LENGTH_LONG).show();
							// A transport-level failure flips the flag again to undo onClick's
							// flip. The image is redrawn, which leaves it showing the same state
							// as before the tap.
							isMessageNotification = isMessageNotification ? false : true;
							setImageSrc(imgMessageNotification, isMessageNotification);
						}
					}
				});
	}

	/**
	 * 
	 * @Title: setBgWindow
	 * @Description: 设置背景的弹窗
	 * @return void
	 */
	private void setBgWindow() {
		// The layout depends on whether a custom background path is stored for this user and room.
		// If one is, the alternate layout with the system-default button is used and that button
		// is wired here; otherwise the plain menu is used. A new dialog is built on each call, but
		// it is shown only when isUnique allows.
		View contentView = inflater.inflate(R.layout.chat_menu_picture, null);
		SharedPreferences bg_share = getSharedPreferences("chat_bg", Context.MODE_PRIVATE);
		if (bg_share != null && !bg_share.getString(ApplicationConfig.getUserId() + chatRoom.getId(), "").equals("")) {
			contentView = setBackGroundLayout();
			Button bt_system = (Button) contentView.findViewById(R.id.menu_picture_system);
			bt_system.setOnClickListener(this);
		}
		setBgWindow = new Dialog(this, R.style.dialog_full);
		setBgWindow.setContentView(contentView);
		setBgWindow.getWindow().setWindowAnimations(R.style.dialog_anim);
		// Stretches the dialog window to the full display width.
		int width = setBgWindow.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		WindowManager.LayoutParams params = setBgWindow.getWindow().getAttributes();
		params.width = width;
		setBgWindow.getWindow().setAttributes(params);
		Button bt_camera = (Button) contentView.findViewById(R.id.menu_picture_camera);
		bt_camera.setOnClickListener(this);
		Button bt_gallery = (Button) contentView.findViewById(R.id.menu_picture_gallery);
		bt_gallery.setOnClickListener(this);
		Button bt_cancle = (Button) contentView.findViewById(R.id.menu_picture_cancel);
		bt_cancle.setOnClickListener(this);
		setBgWindow.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					setBgWindow.dismiss();
					isUnique = true;
					return true;
				}
				return false;
			}
		});
		if (isUnique) {
			setBgWindow.show();
			isUnique = false;
		}
	}

	/**
	 * 
	 * 
	 * @Title: setBackGroundLayout
	 * @Description: 设置背景布局
	 */
	private View setBackGroundLayout() {
		// Alternate menu layout. It adds the menu_picture_system button, which setBgWindow wires
		// to onClick.
		return inflater.inflate(R.layout.aamsg_chat_menu_picture, null);
	}

	private Bitmap takePicture() {
		Log.i("enter_picturemethod", "true");
		Bitmap picture = null;

		// The file is named after the current time in milliseconds, and any existing file is
		// deleted so the camera writes a fresh one. Its Uri, passed as EXTRA_OUTPUT, tells the
		// camera where to save the full image.
		taskPicture = MediaProvider.createPictureFile(String.valueOf(System.currentTimeMillis()));
		if (taskPicture != null && taskPicture.exists()) {
			taskPicture.delete();
		}

		Log.i("intent_totake_picture", "true");
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		Uri uri = Uri.fromFile(taskPicture);
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
		// 将照片的路径保存至sp中，可以方便以后取出
		SharedPreferences picture_path = getSharedPreferences("picture", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = picture_path.edit();
		editor.putString("picture_path", taskPicture.getPath());
		editor.commit();

		return picture;
	}

	/**
	 * 清空聊天记录弹窗
	 */
	private void clearPopWindow() {
		// Built anew on each call. The clear and cancel buttons route to onClick, and the back key
		// dismisses the dialog and resets isUnique.
		View contentView = inflater.inflate(R.layout.aamsg_clear_talk_history, null);
		clearWindow = new Dialog(this, R.style.dialog_full);
		clearWindow.setContentView(contentView);
		clearWindow.getWindow().setWindowAnimations(R.style.dialog_anim);
		int width = clearWindow.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		WindowManager.LayoutParams params = clearWindow.getWindow().getAttributes();
		params.width = width;
		clearWindow.getWindow().setAttributes(params);

		Button bt_clear = (Button) contentView.findViewById(R.id.bt_clear_talking);
		bt_clear.setOnClickListener(this);
		Button bt_cancle = (Button) contentView.findViewById(R.id.bt_cancle_clear);
		bt_cancle.setOnClickListener(this);
		clearWindow.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					clearWindow.dismiss();
					isUnique = true;
					return true;
				}
				return false;
			}
		});
		if (isUnique) {
			clearWindow.show();
			isUnique = false;
		}
	}

	/**
	 * 
	 * @Title: initDialog
	 * @Description: 设置并显示解散，或退出群的弹框
	 * @return void
	 */
	private void initDialog() {
		// Any confirm dialog still showing is closed before being replaced. The message then
		// depends on role: dissolve text for "1", quit text otherwise.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		int i;
		if ("1".equals(user_manage)) {
			i = R.string.cargroup_setting_confirm_relieve;
		} else {
			i = R.string.cargroup_setting_confirm_quit;
		}
		dialog = new NormalDialog(context, null, getString(i), getString(R.string.gre_cancel), getString(com.renvenix.golo3.map.R.string.confirm));
	}
	
	/**
	 * 
	 * @Title: showPopupWindow
	 * @Description: 显示PopupWindow
	 * @param view
	 * @return void
	 */
	private void showPopupWindow(View view){
		// Created once. Being outside-touchable with a background drawable lets a tap outside
		// close it, and being focusable lets the back key close it.
		if (popupWindow == null) {
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setBackgroundResource(R.drawable.white_border_bg);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			popupWindow = new PopupWindow(linearLayout, view.getLayoutParams().width, LinearLayout.LayoutParams.WRAP_CONTENT, false);
			popupWindow.setBackgroundDrawable(new ColorDrawable(resources.getColor(android.R.color.white)));
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
		}
		int dp_30 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_30);
		int dp_10 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_10);
		LinearLayout linearLayout = (LinearLayout) popupWindow.getContentView();
		// Rows are rebuilt on each showing from getGroupLevels. Each row shows "name" followed by
		// "remark", is 30dp tall with 10dp left padding, and is tagged with its index so the click
		// handler knows which level was picked.
		linearLayout.removeAllViews();
		int size = carGroupSettingEntity.getGroupLevels().size();
		LinearLayout.LayoutParams layoutParams;
		for (int i = 0; i < size; i++) {
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setText(carGroupSettingEntity.getGroupLevels().get(i).get("name") + carGroupSettingEntity.getGroupLevels().get(i).get("remark"));
			textView.setPadding(dp_10, 0, 0, 0);
			textView.setTag(i);
			textView.setBackgroundResource(com.renvenix.golo3.map.R.drawable.title_color_select);
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp_30);
			linearLayout.addView(textView, layoutParams);
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					// 设置当前等级
					int index = (Integer) v.getTag();
					index_level = index;
					// A confirm is built only when the current label does not already contain the
					// chosen level's name, so picking the current level just closes the popup. Its
					// title is name plus remark and its message is the level's "notice".
					if (!txSelectLevel.getText().toString().contains(carGroupSettingEntity.getGroupLevels().get(index).get("name"))) {
						changeLevelDialog = new NormalDialog(CarGroupSettingActivity.this, carGroupSettingEntity.getGroupLevels().get(index)
								.get("name")
								+ carGroupSettingEntity.getGroupLevels().get(index).get("remark"), carGroupSettingEntity.getGroupLevels()
								.get(index_level).get("notice"), getString(R.string.gre_cancel), getString(com.renvenix.golo3.map.R.string.confirm));
						changeLevelDialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
							@Override
							public void rightClick() {
								changeLevelDialog.dismiss();
								changeGroupLevel();
							}

							@Override
							public void leftClick() {
								changeLevelDialog.dismiss();
							}
						});
					}
				}
			});
		}
		// Anchored below the row's parent and shifted right by the screen width minus the row
		// width. Example: a 1080px screen and a 400px row give an offset of 680, so the popup's
		// right edge reaches the screen edge when the parent starts at the left.
		popupWindow.showAsDropDown((View) view.getParent(), WindowUtils.getScreenWidthAndHeight()[0] - view.getLayoutParams().width, 0);
	}
	
	/**
	 * 
	 * @Title: translateJsonStr
	 * @Description: 转化字符串为对象
	 * @param carShareGet void
	 */
	private void translateJsonStr(String carShareGet){
		JSONArray arrayCarShare;
		try {
			arrayCarShare = new JSONArray(carShareGet);
		
		// Each element becomes one ShareCarEntity that gets only the keys present in it. bounds
		// and week are set only when non-empty. Example: [{"car_plate":"A1","week":[1,2]}] gives
		// one entity with plate A1 and week [1,2]. A JSONException stops at the failing element,
		// and the entities already appended stay in the list.
		if (arrayCarShare != null && arrayCarShare.length()>0) {
			for (int i = 0; i < arrayCarShare.length(); i++) {
				ShareCarEntity carentity = new ShareCarEntity();
				JSONObject jsonCarShare = arrayCarShare.getJSONObject(i);
				if (jsonCarShare.has("locus")) {
					carentity.setLocus(jsonCarShare.getInt("locus"));
				}
				if (jsonCarShare.has("report")) {
					carentity.setReport(jsonCarShare.getInt("report"));
				}
				if (jsonCarShare.has("trip")) {
					carentity.setTrip(jsonCarShare.getInt("trip"));
				}
				if (jsonCarShare.has("fault")) {
					carentity.setFault(jsonCarShare.getInt("fault"));
				}
				if (jsonCarShare.has("burgle")) {
					carentity.setBurgle(jsonCarShare.getInt("burgle"));
				}
				if (jsonCarShare.has("drive")) {
					carentity.setDrive(jsonCarShare.getInt("drive"));
				}
				if (jsonCarShare.has("safety")) {
					carentity.setSafety(jsonCarShare.getInt("safety"));
				}
				if (jsonCarShare.has("daily")) {
					carentity.setDaily(jsonCarShare.getInt("daily"));
				}
				if (jsonCarShare.has("position")) {
					carentity.setPosition(jsonCarShare.getInt("position"));
				}
				if (jsonCarShare.has("car_id")) {
					carentity.setCar_id(jsonCarShare.getString("car_id"));
				}
				if (jsonCarShare.has("sn")) {
					carentity.setSn(jsonCarShare.getString("sn"));
				}
				if (jsonCarShare.has("car_plate")) {
					carentity.setCar_plate(jsonCarShare.getString("car_plate"));
				}
				if (jsonCarShare.has("bounds")) {
					JSONArray array = jsonCarShare.getJSONArray("bounds");
					List<Integer> list = new ArrayList<Integer>();
					if (array != null && array.length() > 0) {
						for (int j = 0; j < array.length(); j++) {
							list.add(array.getInt(j));
						}
						carentity.setBounds(list);
					}
				}
				if (jsonCarShare.has("week")) {
					JSONArray array = jsonCarShare.getJSONArray("week");
					List<Integer> list = new ArrayList<Integer>();
					if (array != null && array.length() > 0) {
						for (int j = 0; j < array.length(); j++) {
							list.add(array.getInt(j));
						}
						carentity.setWeek(list);
					}
				}
				shareCarList.add(carentity);
			}
		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void changeGroupLevel() {
		// Sends "1" and the "upper" value of the chosen level. On SUCCESS the returned text is
		// shown, and its short form is stored in the cached group and the group field. Example:
		// "Gold(100)" stores "Gold"; text without "(" is stored whole.
		groupInterface.changeCarGroupLevel(group_id, "1", carGroupSettingEntity.getGroupLevels().get(index_level).get("upper"),
				new HttpResponseEntityCallBack<String>() {

					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
						if (stateCode == 4) {
							if (code == SUCCESS) {
								txSelectLevel.setText(result);
								String shortLevel;
								if(result.contains("(")) {
									shortLevel = result.substring(0, result.indexOf("("));
								} else {
									shortLevel = result;
								}
								GroupEntity groupEntity = groupDao.queryGroup(group_id);
								groupEntity.setLevel(shortLevel);
								group = groupEntity;
								groupDao.saveGroup(groupEntity);
								Toast.makeText(CarGroupSettingActivity.this, R.string.group_level_change_success, Toast.LENGTH_LONG).show();
							} else {
								// On a non-success code the server's own message is shown.
								Toast.makeText(CarGroupSettingActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(CarGroupSettingActivity.this, R.string.network_not_good, Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	private RelativeLayout rlGroupOpenOrNot,rl_cargroup_space_open_or_not;
	/**
	 * Sends "0" when the box is checked and "1" otherwise. The callback dismisses the progress
	 * dialog before anything else. Any failure sets the checkbox back to its pre-click state.
	 */
	private void openCarGroup(final boolean isChecked) {
		if (Utils.isNetworkAccessiable(this)) {
			GoloProgressDialog.showProgressDialog(this, R.string.loading);
			groupInterface.openCarGroup(group_id, isChecked ? "0" : "1", new HttpResponseCallBack() {

				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg) {
					GoloProgressDialog.dismissProgressDialog(CarGroupSettingActivity.this);
					if (stateCode == 4 && code == SUCCESS) {
						Toast.makeText(CarGroupSettingActivity.this, R.string.setting_success, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(CarGroupSettingActivity.this, R.string.set_fail, Toast.LENGTH_SHORT).show();
						checkBoxOpenOrNot.setChecked(!isChecked);
					}
				}
			});
		} else {
			Toast.makeText(this, R.string.no_network_info, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same flow as openCarGroup for the space toggle, using the is_zprivate mapping from initData.
	 */
	private void openCarGroupSpace(final boolean isChecked){
		if (Utils.isNetworkAccessiable(this)) {
			GoloProgressDialog.showProgressDialog(this, R.string.loading);
			groupInterface.openCarGroupSpace(group_id, isChecked ? "0" : "1", new HttpResponseCallBack() {

				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg) {
					GoloProgressDialog.dismissProgressDialog(CarGroupSettingActivity.this);
					if (stateCode == 4 && code == SUCCESS) {
						Toast.makeText(CarGroupSettingActivity.this, R.string.setting_success, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(CarGroupSettingActivity.this, R.string.set_fail, Toast.LENGTH_SHORT).show();
						checkbox_space_open_or_not.setChecked(!isChecked);
					}
				}
			});
		} else {
			Toast.makeText(this, R.string.no_network_info, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels any clear-history task still running in this class's pool and releases
		// groupInterface before the base teardown.
		ThreadPoolManager.getInstance(CarGroupSettingActivity.class.getName()).cancelTaskThreads(CarGroupSettingActivity.class.getName(), true);
		groupInterface.destroy();
		super.onDestroy();
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		// Only event 1 from GroupLogic is handled; any other sender or event is ignored.
		if (sender instanceof GroupLogic) {
			switch (eventID) {
			case 1:
				setMyGroupClassify();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Needs a cached group. The last classification whose name equals the group's classify wins.
	 * If none match, the field keeps its earlier value.
	 */
	public void setMyGroupClassify() {
		List<GroupLogic.GroupClassify> groupClassifies = groupLogic.getGroupClassify();
		if (groupClassifies != null && !groupClassifies.isEmpty() && group != null) {
			for (GroupLogic.GroupClassify groupClassify : groupClassifies) {
				if (groupClassify.name.equals(group.getClassify())) {
					myGroupClassify = groupClassify;
				}
			}
		}
	}
}
