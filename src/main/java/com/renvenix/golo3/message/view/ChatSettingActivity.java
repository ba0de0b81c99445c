/*
 * Shows the settings screen for one conversation, given as a ChatRoom in the "ChatRoom" intent
 * extra. The screen covers pin-to-top, notify and refuse toggles, a speech toggle for helper
 * channels, clearing history, choosing a chat background, deleting or blacklisting a friend,
 * inviting members into a new group, and links to vehicle screens. onCreate sets the layout and
 * registers eventListener, then init shapes the UI from the target id and loads the roster record
 * that the check listeners change and save. Popups share the isUnique gate. Picture results chain
 * through onActivityResult into a background path stored in "chat_bg" preferences. onDestroy
 * reports the final notify/refuse choice to the server.
 */
package com.renvenix.golo3.message.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.message.db.ChatManager;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.db.LittleHelpManager;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.business.im.message.widget.ConfirmDialog;
import com.renvenix.golo3.car.connector.activity.ConnectorActivateActivity;
import com.renvenix.golo3.car.vehicle.activity.AlarmSettingActivity;
import com.renvenix.golo3.car.vehicle.activity.MyBoundVehiclesActivity;
import com.renvenix.golo3.car.vehicle.activity.ShareNewCarActivity;
import com.renvenix.golo3.car.vehicle.activity.TripReportSettingsActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleSettingActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.RosterDao;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.interfaces.im.friends.model.NewFriendsEntity;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.map.activity.GhEfenceSetActivity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.event.LittleHelp;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.setting.activity.SubscriptionSettingActivity;
import com.renvenix.golo3.tools.BitmapTool;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.Event;
import com.renvenix.golo3.tools.EventListener;
import com.renvenix.golo3.tools.FileTool;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.SignatureTool;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.LayoutLinear;
import com.renvenix.golo3.view.LayoutRelative;
import com.renvenix.golo3.view.NormalDialog;
import com.renvenix.golo3.widget.CheckView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.model.ChatRoom;
import message.provider.MediaProvider;
import message.task.SharePreferenceMsgUtils;
import message.tools.LogUtilMsg;

public class ChatSettingActivity extends BaseActivity implements
		OnClickListener, OnCheckedChangeListener {

	/**
	 * Rows that init hides or shows depending on which kind of target the conversation has.
	 */
	private LayoutRelative top_area, refuse_area, chat_setting_little_help,
			chat_setting_my_share_car;

	/**
	 * Roster record of the conversation target. init loads it, or creates and saves one for the
	 * special ids. The top, refuse and notify listeners change it and save it back through the
	 * roster DAO.
	 */
	private RosterEntity contactEntity;

	/**
	 * Read from the "ChatRoom" intent extra in init. It supplies the id, name and room that are
	 * passed back to the chat screens.
	 */
	private ChatRoom chatRoom;

	private SimpleDateFormat dateFormat;

	/**
	 * Mirror the notify and refuse check boxes. onDestroy turns them into the arguments for
	 * ignoreMessage.
	 */
	private boolean notify_val, refuse_val;

	/**
	 * Copied from chatRoom.getId(). It is compared with the helper, group and news ids to choose
	 * the UI branch and to skip server sync on exit.
	 */
	private String target_id;

	private String userId;

	/**
	 * Set to this activity in onCreate before init runs, because the listeners and dialogs built
	 * in init use it.
	 */
	private Context context;

	/**
	 * Built once, the first time showConfirmDialog runs, and reused afterwards. Only its message
	 * text is refreshed on each call.
	 */
	private ConfirmDialog confirmDialog;

	/**
	 * Kept as fields because checking either box unchecks the other inside onCheckedChanged.
	 */
	private CheckBox refuseCheck, notifyCheck;

	/**
	 * 加载头像
	 */
	private FinalBitmap imageLoader;

	private MessageParameters.Type roomType;

	/**
	 * Request code for the camera capture. onActivityResult matches it to send the shot on to the
	 * preview screen.
	 */
	public static final int REQUEST_CODE_TAKE_PICTURE = 1;

	/**
	 * 照片临时文件
	 */
	private File taskPicture = null;

	/**
	 * Request codes for the gallery pick and the preview screen. They differ from the camera code
	 * (1) and INVITE_REQUEST (111), so onActivityResult can tell each result apart.
	 */
	private int REQUEST_CODE_SELECT_PICTURE = 0, REQUEST_CODE_SELECT_PREVIEW = 5;

	private Button left = null;

	/**
	 * Gate that lets only one popup show at a time: clear history, background menu or group
	 * confirmation. Showing a popup sets it to false, and every dismiss path (button, back key,
	 * cancel) sets it back to true.
	 */
	private boolean isUnique = true;

	/**
	 * Comma-separated member ids returned by the contact picker. createGroup sends them on.
	 */
	private String memberIDS;
	/**
	 * Names returned with the member ids. They are used in the confirmation text, in the create
	 * request and as the new room's name.
	 */
	private String groupName;
	private TextView car_plate;
	ImageView faceImage;
	/**
	 * Refreshed by getCarList on every onResume. When it is non-empty, the share-car row opens the
	 * share screen instead of the add-device suggestion.
	 */
	private List<CarCord> serial_list;
	
	/**
	 * Current car, also refreshed on each onResume. The helper-row click handlers do nothing while
	 * it is null.
	 */
	private CarCord currentcord;
	
	/**
	 * The one NormalDialog used by noSupport and activitionJoint. Each of them dismisses a dialog
	 * that is still showing before replacing it.
	 */
	private NormalDialog dialog;

	private Dialog clearWindow = null;

	private Dialog setBgWindow = null;

	/**
	 * Bound to the looper of the thread that creates the activity. It is registered in onCreate
	 * and removed in onDestroy, and it handles the ContactEvent results that follow createGroup.
	 */
	private EventListener eventListener = new EventListener(
			Looper.myLooper()) {

		@Override
		public void onReceiveEvent(Event event) {
			// A successful group creation closes the progress dialog, replaces any open chat
			// screen with the new group chat, and leaves this screen.
			if (event instanceof ContactEvent
					&& ((ContactEvent) event).getCode() == ContactEvent.Code.createGroup) {
				switch (((ContactEvent) event).getResult()) {
				case successfully:
					GoloProgressDialog.dismissProgressDialog(context);

					// The old chat screen is finished first, so the new group chat does not stack
					// on top of it.
					if (MessageActivity.activity != null) {
						GoloActivityManager.create().finishActivity(
								MessageActivity.activity);
					}
					// For createGroup results, the event data carries the id of the new group
					// room.
					String id = (String) ((ContactEvent) event).getData();

					ChatRoom room = new ChatRoom(id, groupName,
							MessageParameters.Type.group);
					Intent intent = new Intent(ChatSettingActivity.this,
							MessageActivity.class);
					intent.putExtra("ChatRoom", room);
					startActivity(intent);

					GoloActivityManager.create().finishActivity();
					break;

				case failed:
					GoloProgressDialog.dismissProgressDialog(context);
					Toast.makeText(ChatSettingActivity.this,
							getString(R.string.toast_failed), Toast.LENGTH_SHORT).show();
					break;
				}

			} else if (event instanceof ContactEvent
					&& ((ContactEvent) event).getCode() == ContactEvent.Code.updateGroupList) {
				// For group-list updates, only failure is handled here: the progress dialog is
				// closed and a toast is shown.
				switch (((ContactEvent) event).getResult()) {
				case failed:
					GoloProgressDialog.dismissProgressDialog(context);
					Toast.makeText(ChatSettingActivity.this,
							R.string.update_group_list_fail, Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}

		}
	};

	/**
	 * Confirmation dialog shared by the delete and blacklist flows. Each flow creates a new one,
	 * and its button handlers check it for null before dismissing.
	 */
	private ConfirmDialog confirm = null;

	/**
	 * Intent extra key that selects the helper channel. The switches below treat 0 as alarm, 1 as
	 * fence, 2 as trip and 3 as subscriptions, and read 0 when the extra is absent.
	 */
	public static String LITTLE_HELP_INDEX = "little_help_index";

	/**
	 * Handles the reply to deleteContact. Only stateCode 4 triggers cleanup: the new-friend
	 * record, history entry, messages by room and by user, roster row and contact are removed,
	 * FriendsEventManager fires event 4369, and this screen and any open chat screen close. Any
	 * other code leaves local data and the screen as they are.
	 */
	HttpResponseEntityCallBack<String> callBack = new HttpResponseEntityCallBack<String>() {

		@Override
		public void onResponse(int stateCode, int cmdCode, int code,
				String msg, String result) {
			if (stateCode == 4) {
				NewFriendsEntity nfe = DaoMaster.getInstance().getSession()
						.getNewFriendsDao().queryFriend(target_id);
				if (nfe != null) {
					DaoMaster.getInstance().getSession().getNewFriendsDao()
							.delete(nfe);
				}
				HistoryManager.getInstance(ApplicationConfig.context)
						.deleteHistory(target_id, MessageParameters.Type.single);
				ChatManager.getInstance(GoloApplication.context)
						.clearMessageByRoom(target_id, MessageParameters.Type.single.name());
				ChatManager.getInstance(GoloApplication.context)
				.clearMessageByUser(target_id);
				DaoMaster.getInstance().getSession().getRosterDao()
						.deleteRoster(target_id, RosterDao.Type.single);
				DaoMaster.getInstance().getSession().getContactDao()
						.deleteContact(target_id);

				Singlton.getInstance(FriendsEventManager.class).fireEvent(
						4369);

				// 删除成功
				GoloActivityManager.create().finishActivity(
						ChatSettingActivity.this);
				if (MessageActivity.activity != null) {
					 GoloActivityManager.create().finishActivity(
					 MessageActivity.activity);
				}
			}
		}

	};

	/**
	 * Handles the reply to moveToBlack. The cleanup matches callBack, except that the contact is
	 * deleted first and no roster row is deleted.
	 */
	HttpResponseEntityCallBack<String> callBack_black = new HttpResponseEntityCallBack<String>() {

		@Override
		public void onResponse(int stateCode, int cmdCode, int code,
				String msg, String result) {
			if (stateCode == 4) {
				DaoMaster.getInstance().getSession().getContactDao()
						.deleteContact(target_id);

				NewFriendsEntity nfe = DaoMaster.getInstance().getSession()
						.getNewFriendsDao().queryFriend(target_id);
				if (nfe != null) {
					DaoMaster.getInstance().getSession().getNewFriendsDao()
							.delete(nfe);
				}
				HistoryManager.getInstance(ApplicationConfig.context)
						.deleteHistory(target_id, MessageParameters.Type.single);
				ChatManager.getInstance(GoloApplication.context)
						.clearMessageByRoom(target_id, MessageParameters.Type.single.name());
				ChatManager.getInstance(GoloApplication.context)
				.clearMessageByUser(target_id);

				Singlton.getInstance(FriendsEventManager.class).fireEvent(
						4369);

				// 删除成功
				GoloActivityManager.create().finishActivity(
						ChatSettingActivity.this);
				if (MessageActivity.activity != null) {
					GoloActivityManager.create().finishActivity(
							MessageActivity.activity);
				}
			}
		}

	};

	/**
	 * initView must run before init, because init looks up views in the layout it sets. context
	 * and imageLoader must also be ready before init calls imageLoader.display. Any exception from
	 * init, such as a missing ChatRoom extra, closes the screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.setting, R.layout.aamsg_activity_chat_setting);
		GoloCacheManager.addEventListener(eventListener);
		context = this;
		imageLoader = new FinalBitmap(context);

		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
			GoloActivityManager.create().finishActivity();
		}
	}

	/**
	 * For ordinary targets, the toggles map to one server argument, and the other argument stays
	 * null. With notify on and refuse off, notify is sent as "0". With notify off and refuse on,
	 * refuse is sent as "1". Any other pair sends notify as "1". Example: notify_val false and
	 * refuse_val true gives (null, "1").
	 */
	@Override
	protected void onDestroy() {
		GoloCacheManager.removeEventListener(eventListener);
		if (!target_id.equals(MessageParameters.LITTLE_HELP_MSG)
				&& !target_id.equals(MessageParameters.GOLO_GROUP)
				&& !target_id.equals(MessageParameters.GOLO_NEWS)) {
			String notifyCheckValue = null;
			String refuseCheckValue = null;
			if (notify_val && !refuse_val) {
				notifyCheckValue = "0";
			} else if (!notify_val && refuse_val) {
				refuseCheckValue = "1";
			} else {
				notifyCheckValue = "1";
			}

			ChatInterface chatInterface = new ChatInterface(
					ApplicationConfig.context);
			chatInterface.ignoreMessage(ApplicationConfig.getUserId(),
					target_id, notifyCheckValue, refuseCheckValue);
		}
		super.onDestroy();
	}

	/**
	 * Order matters here. chatRoom must be read before target_id and roomType, and contactEntity
	 * must be set by one of the branches before the shared setup after them uses it.
	 */
	protected void init() {
		top_area = (LayoutRelative) findViewById(R.id.top_area);
		refuse_area = (LayoutRelative) findViewById(R.id.refuse_area);

		car_plate = (TextView) findViewById(R.id.car_plate);

		chat_setting_little_help = (LayoutRelative) findViewById(R.id.chat_setting_little_help);
		chat_setting_my_share_car = (LayoutRelative) findViewById(R.id.chat_setting_my_share_car);
		chat_setting_my_share_car.setOnClickListener(this);
		// The share-car row is hidden for app id "141" and for the seller app id.
		if ("141".equals(ApplicationConfig.APP_ID)
				|| ApplicationConfig.SELLER_APP_ID
						.equals(ApplicationConfig.APP_ID)) {
			chat_setting_my_share_car.setVisibility(View.GONE);
		}
		// When the extra is missing, chatRoom.getId() throws a NullPointerException, which
		// onCreate catches and answers by finishing the screen.
		chatRoom = getIntent().getParcelableExtra("ChatRoom");
		dateFormat = new SimpleDateFormat("yyyy-MM-dd,HH-mm-ss");
		target_id = chatRoom.getId();
		roomType = chatRoom.getType();

		//商家会员页面
		if (getIntent().hasExtra("Roles") && MessageContent.ROSTER_PUBLIC.equals(getIntent().getStringExtra("Roles"))){
			((TextView)findViewById(R.id.txt_chat_setting_car)).setText(R.string.shop_chat_setting_bindcar);
		}
		
		// The news target keeps only the basic rows: share-car, top and refuse are hidden.
		if (MessageParameters.GOLO_NEWS.equals(target_id)) {
			chat_setting_my_share_car.setVisibility(View.GONE);
			top_area.setVisibility(View.GONE);
			refuse_area.setVisibility(View.GONE);
		}
		// The group target hides the same rows and wires the call row to dial a fixed number.
		if (MessageParameters.GOLO_GROUP.equals(target_id)) {
			chat_setting_my_share_car.setVisibility(View.GONE);
			LinearLayout chat_setting_call = (LinearLayout) findViewById(R.id.chat_setting_call);
			top_area.setVisibility(View.GONE);
			refuse_area.setVisibility(View.GONE);
			chat_setting_call.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + "4000000000"));
					// The call is started from the application context rather than an activity, so
					// the new-task flag is needed to launch it.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					GoloApplication.context.startActivity(intent);
				}
			});
		}

		// 小助手设置中心
		if (MessageParameters.LITTLE_HELP_MSG.equals(target_id)) {
			// For the helper target, the row's label and click action depend on LITTLE_HELP_INDEX.
			chat_setting_my_share_car.setVisibility(View.GONE);
			TextView title = (TextView) chat_setting_little_help
					.findViewById(R.id.chat_setting_little_help_title);
			
			// App id "121" always shows the helper row. App id "141" hides it unless the index is
			// 3. The seller app shows it only for index 3. Other app ids keep the layout default.
			if("121".equals(ApplicationConfig.APP_ID)){
				chat_setting_little_help.setVisibility(View.VISIBLE);
			}else if("141".equals(ApplicationConfig.APP_ID)){
				chat_setting_little_help.setVisibility(View.GONE);
				if(3==getIntent().getIntExtra(LITTLE_HELP_INDEX, 0)){
					chat_setting_little_help.setVisibility(View.VISIBLE);
				}
			}else if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
				if(3==getIntent().getIntExtra(LITTLE_HELP_INDEX, 0)){
					chat_setting_little_help.setVisibility(View.VISIBLE);
				}
			}

			// Each case sets the title and the click action. In case 0, both the "721" branch and
			// the else branch end in break, so control never falls through into case 1.
			switch (getIntent().getIntExtra(LITTLE_HELP_INDEX, 0)) {
			case 0:
				if ("721".equals(ApplicationConfig.APP_ID)) {
					setTitle(getString(R.string.Announcement)
							+ getString(R.string.setting));
					title.setText(getString(R.string.Announcement)
							+ getString(R.string.setting));
					// For app "721", the announcement row gets a click listener that does nothing.
					chat_setting_little_help
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {

								}
							});
					break;
				} else {
					setTitle(getString(R.string.alarm_to_remind)
							+ getString(R.string.setting));
					title.setText(getString(R.string.car_alarm));
					chat_setting_little_help
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Alarm gating: a null current car does nothing. belong "1"
									// shows a no-permission toast and stops. An empty serial
									// offers activation. A serial starting with either listed
									// prefix shows the not-supported dialog. Any other serial
									// opens alarm settings with the serial and car id. The prefix
									// test reads the first five characters.
									if(currentcord != null){
										if(ToastNoAuthorization(currentcord.getBelong())){
											return;
										}else{
									if(!CommonUtils.isEmpty(currentcord.getSerial_no())){
										if (currentcord.getSerial_no()!=null&&( "96749".equals(currentcord.getSerial_no().substring(0, 5))||"96689".equals(currentcord.getSerial_no().substring(0, 5)))){
											noSupport();
											return;
										}
										Intent intent = new Intent(
												ChatSettingActivity.this,
												AlarmSettingActivity.class);
										intent.putExtra("serialNo", currentcord.getSerial_no());
										intent.putExtra("mineCarId", currentcord.getMine_car_id());
										startActivity(intent);
										}else{
											activitionJoint();
										}
								}
							   }
								}
							});
					break;
				}
			// Fence settings use the same gating and pass only the serial to the fence screen.
			case 1:
				setTitle(getString(R.string.electronic_fence)
						+ getString(R.string.setting));
				title.setText(getString(R.string.car_enclosure));
				chat_setting_little_help
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								 if(currentcord != null){
									 if(ToastNoAuthorization(currentcord.getBelong())){
											return;
										}else{
										if(!CommonUtils.isEmpty(currentcord.getSerial_no())){
										if (currentcord.getSerial_no()!=null&&( "96749".equals(currentcord.getSerial_no().substring(0, 5))||"96689".equals(currentcord.getSerial_no().substring(0, 5)))){
											noSupport();
											return;
										}
										Intent intent = new Intent(
										ChatSettingActivity.this,
										GhEfenceSetActivity.class);
										intent.putExtra("serialNo", currentcord.getSerial_no());
										startActivity(intent);
										}else{
											activitionJoint();
										}
									}
									}		
							}
						});
				break;
			// Trip report settings use the same gating and pass the serial, the car id and flag 0.
			case 2:
				setTitle(getString(R.string.trip_report)
						+ getString(R.string.setting));
				title.setText(getString(R.string.car_trip));
				chat_setting_little_help
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								 if(currentcord != null){
									 if(ToastNoAuthorization(currentcord.getBelong())){
											return;
										}else{
										if(!CommonUtils.isEmpty(currentcord.getSerial_no())){
										if (currentcord.getSerial_no()!=null&&( "96749".equals(currentcord.getSerial_no().substring(0, 5))||"96689".equals(currentcord.getSerial_no().substring(0, 5)))){
											noSupport();
											return;
										}
										Intent intent = new Intent(
										ChatSettingActivity.this,
										TripReportSettingsActivity.class);
										intent.putExtra("serialNo", currentcord.getSerial_no());
										intent.putExtra("mineCarId", currentcord.getMine_car_id());
		                	            intent.putExtra("flag", 0);
										startActivity(intent);
										}else{
											activitionJoint();
										}
			                   	}
							}
							}
						});
				break;
			// Subscription settings open with no car checks.
			case 3:
				setTitle(getString(R.string.my_subscriptions)
						+ getString(R.string.setting));
				title.setText(getString(R.string.my_subscriptions_setting));
				chat_setting_little_help
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showActivity(ChatSettingActivity.this,
										SubscriptionSettingActivity.class);
							}
						});
				break;
			}
			// The helper channel has no top or refuse rows. Its roster is created and saved as a
			// public roster when absent, so the shared setup below always has a record to read.
			top_area.setVisibility(View.GONE);
			refuse_area.setVisibility(View.GONE);
			contactEntity = DaoMaster
					.getInstance()
					.getSession()
					.getRosterDao()
					.queryRoster(MessageParameters.LITTLE_HELP_MSG,
							RosterDao.Type.single);
			if (contactEntity == null) {
				contactEntity = new RosterEntity(
						MessageParameters.LITTLE_HELP_MSG, RosterDao.Type.single.name());
				contactEntity.setNick_name(getString(R.string.golo_helper));
				contactEntity.setRoster_roles(MessageContent.ROSTER_PUBLIC);
				DaoMaster.getInstance().getSession().getRosterDao()
						.saveRoster(contactEntity);
			}
			// The speech row appears only for helper channels. Its initial state comes from the
			// preference that matches the index.
			LayoutRelative speech_area = (LayoutRelative) findViewById(R.id.speech_area);
			speech_area.setVisibility(View.VISIBLE);
			CheckView speech_check = (CheckView) speech_area
					.findViewById(R.id.speech_check);
			switch (getIntent().getIntExtra(LITTLE_HELP_INDEX, 0)) {
			case 0:
				speech_check.setChecked(SharePreferenceMsgUtils.getInstance()
						.getVoiceAlarmSetting());
				break;
			case 1:
				speech_check.setChecked(SharePreferenceMsgUtils.getInstance()
						.getVoiceFenceSetting());
				break;
			case 2:
				speech_check.setChecked(SharePreferenceMsgUtils.getInstance()
						.getVoiceTripSetting());
				break;
			case 3:
				speech_check.setChecked(SharePreferenceMsgUtils.getInstance()
						.getVoiceMySetting());
				break;
			}
			// The listener reads the index from the intent again on each change and saves to the
			// matching voice preference.
			speech_check.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					switch (getIntent().getIntExtra(LITTLE_HELP_INDEX, 0)) {
					case 0:
						SharePreferenceMsgUtils.getInstance()
								.saveVoiceAlarmSetting(isChecked);
						break;
					case 1:
						SharePreferenceMsgUtils.getInstance()
								.saveVoiceFenceSetting(isChecked);
						break;
					case 2:
						SharePreferenceMsgUtils.getInstance()
								.saveVoiceTripSetting(isChecked);
						break;
					case 3:
						SharePreferenceMsgUtils.getInstance()
								.saveVoiceMySetting(isChecked);
						break;
					}
				}
			});
		} else {
			// Ordinary targets take their roster from MessageContent. For app "721" only, a
			// missing roster for the group or news id is looked up in the DAO and, if still
			// absent, created as a public roster.
			contactEntity = MessageContent.getRoster(target_id);
			if (ApplicationConfig.APP_ID.equals("721")
					&& contactEntity == null) {
				if (MessageParameters.GOLO_GROUP.equals(target_id)) {
					contactEntity = DaoMaster
							.getInstance()
							.getSession()
							.getRosterDao()
							.queryRoster(MessageParameters.GOLO_GROUP,
									RosterDao.Type.single);
					if (contactEntity == null) {
						contactEntity = new RosterEntity(
								MessageParameters.GOLO_GROUP, RosterDao.Type.single.name());
						contactEntity.setNick_name(getString(R.string.golo_group));
						contactEntity.setRoster_roles(MessageContent.ROSTER_PUBLIC);
						DaoMaster.getInstance().getSession().getRosterDao()
								.saveRoster(contactEntity);
					}
				} else if (MessageParameters.GOLO_NEWS.equals(target_id)) {
					contactEntity = DaoMaster
							.getInstance()
							.getSession()
							.getRosterDao()
							.queryRoster(MessageParameters.GOLO_NEWS,
									RosterDao.Type.single);
					if (contactEntity == null) {
						contactEntity = new RosterEntity(
								MessageParameters.GOLO_NEWS, RosterDao.Type.single.name());
						contactEntity.setNick_name(getString(R.string.golo_news));
						contactEntity.setRoster_roles(MessageContent.ROSTER_PUBLIC);
						DaoMaster.getInstance().getSession().getRosterDao()
								.saveRoster(contactEntity);
					}
				}
			}
		}

		// From here on contactEntity must be non-null. A null record throws, and onCreate then
		// finishes the screen.
		String name = contactEntity.getNick_name();
		LogUtilMsg.e("ChatSettingActivity", name + "-");
		faceImage = (ImageView) findViewById(R.id.chat_setting_user_image);
		imageLoader.display(faceImage, contactEntity.getFace_url());
		((TextView) findViewById(R.id.chat_setting_user_name)).setText(name);
		ImageView add = (ImageView) findViewById(R.id.chat_setting_add);
		add.setOnClickListener(this);
		faceImage.setOnClickListener(this);
		CheckBox topCheck = (CheckBox) findViewById(R.id.top_check);
		refuseCheck = (CheckBox) findViewById(R.id.refuse_check);
		notifyCheck = (CheckBox) findViewById(R.id.notify_check);
		final View clearHistory = findViewById(R.id.lr_clear_talking_history);
		final View setTalkBg = findViewById(R.id.lr_set_talk_bg);
		clearHistory.setOnClickListener(this);
		setTalkBg.setOnClickListener(this);

		// Stored flags are strings: "0" means unchecked and any other value means checked. The
		// state is set before the listeners are attached, so this first setChecked does not
		// trigger a save.
		topCheck
				.setChecked(contactEntity.getTop().equals("0") ? false : true);
		refuseCheck.setChecked(contactEntity.getRefuse().equals("0") ? false
				: true);
		refuse_val = refuseCheck.isChecked();
		topCheck.setOnCheckedChangeListener(this);
		refuseCheck.setOnCheckedChangeListener(this);
		// 小助手通知设置
		if (MessageParameters.LITTLE_HELP_MSG.equals(target_id)) {
			// Helper channels keep the notify flag in per-index preferences. Other targets use the
			// roster's notify field.
			switch (getIntent().getIntExtra(LITTLE_HELP_INDEX, 0)) {
			case 0:
				notifyCheck.setChecked(SharePreferenceMsgUtils.getInstance()
						.getNotiAlarmSetting());
				break;
			case 1:
				notifyCheck.setChecked(SharePreferenceMsgUtils.getInstance()
						.getNotiFenceSetting());
				break;
			case 2:
				notifyCheck.setChecked(SharePreferenceMsgUtils.getInstance()
						.getNotiTripSetting());
				break;
			case 3:
				notifyCheck.setChecked(SharePreferenceMsgUtils.getInstance()
						.getNotiMySetting());
				break;
			}
		} else {
			notifyCheck
					.setChecked(contactEntity.getNotify().equals("0") ? false
							: true);
		}
		notify_val = notifyCheck.isChecked();
		notifyCheck.setOnCheckedChangeListener(this);
		// With no contact row for the target, the user is treated as a stranger, whatever the
		// roster says.
		String roles = contactEntity.getRoster_roles();
		// 此处如果没有添加好友的话设置为陌生人
		ContactEntity tempcon = DaoMaster.getInstance().getSession()
				.getContactDao().queryContact(target_id);
		if (tempcon == null) {
			roles = MessageContent.ROSTER_STRANGER;
		}

		LayoutRelative black = (LayoutRelative) findViewById(R.id.chat_setting_black);
		LayoutRelative delete = (LayoutRelative) findViewById(R.id.chat_setting_delete);
		// Strangers and public rosters lose the blacklist, delete and header rows, and public
		// rosters also lose the refuse row. Only other friends get click handlers for delete and
		// blacklist. The stranger test uses the adjusted roles, while the public test reads the
		// roster directly.
		if (MessageContent.ROSTER_STRANGER.equals(roles)
				|| MessageContent.ROSTER_PUBLIC.equals(contactEntity
						.getRoster_roles())) {
			if (MessageContent.ROSTER_PUBLIC.equals(contactEntity
					.getRoster_roles())) {
				refuse_area.setVisibility(View.GONE);
			}
			black.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
			LayoutLinear chat_setting_headview = (LayoutLinear) findViewById(R.id.chat_setting_headview);
			chat_setting_headview.setVisibility(View.GONE);
		} else {
			black.setOnClickListener(this);
			delete.setOnClickListener(this);
		}

	}

	/**
	 * Top and refuse changes are saved to the roster immediately. setChecked calls the listener at
	 * once when the state changes, so checking refuse first runs the notify case with false. That
	 * case sets notify "0" and saves, and only then does the refuse case set "1" and save again.
	 */
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
		switch (compoundButton.getId()) {
		case R.id.top_check:
			contactEntity.setTop(b ? "1" : "0");

			DaoMaster.getInstance().getSession().getRosterDao()
					.saveRoster(contactEntity);
			break;
		case R.id.refuse_check:
			if (b) {
				// In this branch b is true, so the expression unchecks notify. The same holds in
				// the mirrored notify case for refuse.
				notifyCheck.setChecked(b ? false : true);
				contactEntity.setRefuse("1");
			} else {
				contactEntity.setRefuse("0");
			}
			refuse_val = b;
			DaoMaster.getInstance().getSession().getRosterDao()
					.saveRoster(contactEntity);
			break;

		// Helper channels save notify only to the preference for their index. The inner break
		// skips the roster update below.
		case R.id.notify_check:
			// 小助手通知设置
			if (MessageParameters.LITTLE_HELP_MSG.equals(target_id)) {
				switch (getIntent().getIntExtra(LITTLE_HELP_INDEX, 0)) {
				case 0:
					SharePreferenceMsgUtils.getInstance().saveNotiAlarmSetting(
							b);
					break;
				case 1:
					SharePreferenceMsgUtils.getInstance().saveNotiFenceSetting(
							b);
					break;
				case 2:
					SharePreferenceMsgUtils.getInstance().saveNotiTripSetting(
							b);
					break;
				case 3:
					SharePreferenceMsgUtils.getInstance().saveNotiMySetting(b);
					break;
				}
				break;
			}
			if (b) {
				refuseCheck.setChecked(b ? false : true);
				contactEntity.setNotify("1");
			} else {
				contactEntity.setNotify("0");
			}
			notify_val = b;
			DaoMaster.getInstance().getSession().getRosterDao()
					.saveRoster(contactEntity);
			break;
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		// 查看用户信息
		case R.id.chat_setting_user_image:
			// The profile screen is opened in mode "2" for a VMT roster and "1" for any other
			// role. Nothing opens when no roster is loaded.
			Intent intent_mine = new Intent(context, InformationAty.class);
			if (null != contactEntity) {
				if (contactEntity.getRoster_roles().equals(
						MessageContent.ROSTER_VMT)) {
					intent_mine.putExtra(
							"INFOMATION_SKIP_TYPE_KEY", "2");
				} else {
					intent_mine.putExtra(
							"INFOMATION_SKIP_TYPE_KEY", "1");
				}
				intent_mine.putExtra(
						"INFOMATION_SKIP_TARGET_KEY", target_id);
				context.startActivity(intent_mine);
			}
			break;
		// 加号
		case R.id.chat_setting_add:
			// The picker opens only when a contact row exists. Roles is parsed as an integer, and
			// if bit 1 is set the picker is marked "vmt". Example: roles "3" gives 3 & 1 = 1, so
			// the extra is added.
			Intent intent1 = new Intent(this, SelectContactActivity.class);
			intent1.putExtra("group", target_id);
			ContactEntity entity = DaoMaster.getInstance().getSession()
					.getContactDao().queryContact(target_id);
			if (null != entity) {
				if (1 == (1 & Integer.parseInt(entity.getRoles()))) {
					// vmt身份标记
					intent1.putExtra("vmt", "vmt");
				}
				// The selected ids and names come back through onActivityResult under
				// INVITE_REQUEST.
				startActivityForResult(intent1, INVITE_REQUEST);
			}
			break;
		case R.id.lr_set_talk_bg:
			Log.i("showSetWindow", "true");
			setBgWindow();
			break;
		// 商家 设置绑定车辆
		case R.id.chat_setting_my_share_car:
			// 商家会员页面
			if (getIntent().hasExtra("Roles")
					&& MessageContent.ROSTER_PUBLIC.equals(getIntent()
							.getStringExtra("Roles"))) {
				// On the merchant-member page, the row opens the bound-vehicles list for this
				// public account instead of sharing a car.
				Intent bound = new Intent(this, MyBoundVehiclesActivity.class);
				bound.putExtra("pub_id", target_id);
				startActivity(bound);
				return;
			}
			if (DiagnoseProcessManager.hasCar(this)) {

                // When the user has cars and serial_list is non-empty, the row opens the share
                // screen with the friend id and name. Otherwise a suggestion dialog is shown whose
                // submit button opens vehicle settings.
                if (null != serial_list && serial_list.size() > 0) {
                    Intent carSetting = new Intent(this,ShareNewCarActivity.class);
                    carSetting.putExtra("friend_id", target_id);
                    if(!CommonUtils.isEmpty(chatRoom.getName())){
                        carSetting.putExtra("friend_name", chatRoom.getName());
                    }
                    startActivity(carSetting);
                } else {
                    SuggestedDialog dialog = new SuggestedDialog(context,
                            0,
                            new SuggestedDialog.DialogListener() {
                                @Override
                                public void onSumit(int type) {
                                    showActivity(ChatSettingActivity.this, VehicleSettingActivity.class);}

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onClose() {
                                }

                            });
                    dialog.show();
                    dialog.setTitle(R.string.friends_set_add_golo_box);
                    dialog.setCancelButton(R.string.cancle);
                    dialog.setSubmitButton(R.string.activated_immediately,
                            0);
                }
			}
			break;

		case R.id.chat_setting_delete:
			showDelDialog();
			break;
		case R.id.chat_setting_black:
			showAddBackDialog();
			break;
		case R.id.lr_clear_talking_history:
			Log.i("showClearWindow", "true");
			clearPopWindow();
			break;
		case R.id.menu_picture_camera:
			// Each menu choice dismisses the background popup and reopens the gate before starting
			// its next step.
			setBgWindow.dismiss();
			isUnique = true;
			takePicture();
			break;
		case R.id.menu_picture_gallery:
			Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
			getIntent.setType("image/*");
			startActivityForResult(getIntent, REQUEST_CODE_SELECT_PICTURE);
			setBgWindow.dismiss();
			isUnique = true;
			break;
		case R.id.menu_picture_system:
			setBgWindow.dismiss();
			// Restoring the default background removes this user's entry for this room. The
			// conversation screen is then reopened and this screen is finished.
			SharedPreferences bgShare = getSharedPreferences("chat_bg",
					Context.MODE_PRIVATE);
			if (bgShare != null) {
				Editor editor = bgShare.edit();
				editor.remove(ApplicationConfig.getUserId() + chatRoom.getId());
				editor.commit();
			}
			Intent mIntent = null;
			if (target_id.equals(MessageParameters.LITTLE_HELP_MSG)) {
				// For helper chats, an existing helper screen is finished first, so only the new
				// one remains.
				mIntent = new Intent(this, LittleHelpActivity.class);
				if (LittleHelpActivity.activity != null) {
					GoloActivityManager.create().finishActivity(
							LittleHelpActivity.activity);
				}
			} else {
				mIntent = new Intent(this, MessageActivity.class);
				mIntent.putExtra("ChatRoom", chatRoom);
			}
			startActivity(mIntent);
			GoloActivityManager.create().finishActivity();
			break;
		case R.id.menu_picture_cancel:
			setBgWindow.dismiss();
			isUnique = true;
			break;
		case R.id.bt_clear_talking:
			clearWindow.dismiss();
			// Clearing runs on a pool thread, and the interrupt flag is checked before each stage.
			// The history entry's text is reset first. For helper chats it takes the text and time
			// of the last remaining message, which is read before that channel's messages are
			// cleared below.
			ThreadPoolManager.getInstance(ChatSettingActivity.class.getName())
					.startTaskThread(new Runnable() {

						@Override
						public void run() {
							if (!Thread.currentThread().isInterrupted()) {
								HistoryEntity he = HistoryManager.getInstance(
										ApplicationConfig.context).queryHistory(
										chatRoom.getId(), MessageParameters.Type.single);
								if (Thread.currentThread().isInterrupted()) {
									return;
								}
								if (null != he) {
									if (MessageParameters.LITTLE_HELP_MSG
											.equals(target_id)) {
										ChatMessage message = LittleHelpManager
												.getInstance(context)
												.getLastMessage();
										if (null == message) {
											he.setText("");
										} else {
											he.setText(message.getText());
											he.setUpdateTime(message.getTime());
										}
									} else {
										he.setText("");
									}
									HistoryManager.getInstance(
											ApplicationConfig.context)
											.saveHistory(he);
								}
								if (Thread.currentThread().isInterrupted()) {
									return;
								}
								// Helper chats clear only the selected channel and fire LittleHelp
								// event 1 with the index as a string. Other rooms clear their
								// messages and send the clear-data broadcast.
								if (MessageParameters.LITTLE_HELP_MSG
										.equals(target_id)) {
									switch (getIntent().getIntExtra(
											LITTLE_HELP_INDEX, 0)) {
									case 0:
										LittleHelpManager.getInstance(
												GoloApplication.context)
												.clearAlarmRemind();
										Singlton.getInstance(LittleHelp.class)
												.fireEvent(
														1,
														new Object[]{String.valueOf(0)});
										break;
									case 1:
										LittleHelpManager.getInstance(
												GoloApplication.context)
												.clearElectronicfence();
										Singlton.getInstance(LittleHelp.class)
												.fireEvent(
														1,
														new Object[]{String.valueOf(1)});
										break;
									case 2:
										LittleHelpManager.getInstance(
												GoloApplication.context)
												.clearTripReport();
										Singlton.getInstance(LittleHelp.class)
												.fireEvent(
														1,
														new Object[]{String.valueOf(2)});
										break;
									case 3:
										LittleHelpManager.getInstance(
												GoloApplication.context)
												.clearMySubscriptions();
										Singlton.getInstance(LittleHelp.class)
												.fireEvent(
														1,
														new Object[]{String.valueOf(3)});
										break;
									}
								} else {

									ChatManager.getInstance(
											GoloApplication.context)
											.clearMessageByRoom(
													chatRoom.getId(),
													MessageParameters.Type.single.name());
									Intent intent = new Intent();
									intent.setAction("com.launch.golo3.chat.cleardata");
									sendBroadcast(intent);

								}

							}

						}

					});
			// The gate reopens as soon as the task is queued, without waiting for the thread to
			// finish.
			isUnique = true;
			break;
		// 取消清除聊天记录
		case R.id.bt_cancle_clear:
			clearWindow.dismiss();
			isUnique = true;
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a delete confirmation as wide as the screen, using the display metrics read before
	 * show. Confirming dismisses it and sends deleteContact, whose reply is handled by callBack.
	 */
	private void showDelDialog() {
		confirm = new ConfirmDialog(ChatSettingActivity.this);
		TextView message = confirm.getMessage();
		Button bt_cancle = confirm.getCancelButton();
		Button bt_confirm = confirm.getOkButton();
		message.setText(getResources().getString(
				R.string.confirm_delete_friends));
		bt_cancle.setText(getResources().getString(
				R.string.gre_cancel));
		bt_confirm.setText(getResources().getString(
				com.renvenix.golo3.map.R.string.confirm));
		WindowManager wm = this.getWindowManager();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		Window window = confirm.getWindow();
		LayoutParams params = window.getAttributes();
		params.width = displayMetrics.widthPixels;
		window.setAttributes(params);
		confirm.show();
		bt_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != confirm) {
					confirm.dismiss();
				}
			}
		});
		bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != confirm) {
					confirm.dismiss();
					ChatInterface chatInterface = new ChatInterface(context);
					chatInterface.deleteContact(target_id, callBack);

				}
			}

		});

	}

	/**
	 * Same confirmation layout as showDelDialog, but confirming sends moveToBlack, and its reply
	 * is handled by callBack_black.
	 */
	private void showAddBackDialog() {
		confirm = new ConfirmDialog(ChatSettingActivity.this);
		TextView message = confirm.getMessage();
		Button bt_cancle = confirm.getCancelButton();
		Button bt_confirm = confirm.getOkButton();
		message.setText(getResources().getString(R.string.confirm_addblacklist));
		bt_cancle.setText(getResources().getString(
				R.string.gre_cancel));
		bt_confirm.setText(getResources().getString(
				com.renvenix.golo3.map.R.string.confirm));
		WindowManager wm = this.getWindowManager();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		Window window = confirm.getWindow();
		LayoutParams params = window.getAttributes();
		params.width = displayMetrics.widthPixels;
		window.setAttributes(params);
		confirm.show();
		bt_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != confirm) {
					confirm.dismiss();
				}
			}
		});
		bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != confirm) {
					confirm.dismiss();
					ChatInterface chatInterface = new ChatInterface(context);
					chatInterface.moveToBlack(target_id, callBack_black);

				}
			}

		});

	}

	/**
	 * 清除聊天记录
	 */
	@SuppressLint("NewApi")
	private void clearPopWindow() {
		// A new dialog is built on every call, but it is shown only when the gate is open. This
		// keeps repeated taps from stacking popups.
		View contentView = inflater
				.inflate(R.layout.aamsg_clear_talk_history, null);
		clearWindow = new Dialog(this, R.style.dialog_full);
		clearWindow.setContentView(contentView);
		clearWindow.getWindow().setWindowAnimations(R.style.dialog_anim);
		int width = clearWindow.getWindow().getWindowManager()
				.getDefaultDisplay().getWidth();
		android.view.WindowManager.LayoutParams params = clearWindow.getWindow()
				.getAttributes();
		params.width = width;
		clearWindow.getWindow().setAttributes(params);
		Button bt_clear = (Button) contentView
				.findViewById(R.id.bt_clear_talking);
		bt_clear.setOnClickListener(this);
		Button bt_cancle = (Button) contentView
				.findViewById(R.id.bt_cancle_clear);
		bt_cancle.setOnClickListener(this);
		// The back key dismisses the popup and reopens the gate, and the key is consumed. Other
		// keys pass through.
		clearWindow.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean flag;
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					clearWindow.dismiss();
					isUnique = true;
					flag = true;
				} else {
					flag = false;
				}
				return flag;
			}
		});

		if (isUnique) {
			clearWindow.show();
			isUnique = false;
		}
	}

	/**
	 * 设置聊天背景
	 */
	private void setBgWindow() {
		// When a custom background is stored for this user and room, an alternate layout with a
		// restore-default button is used. An empty stored value counts as no background.
		View contentView = inflater.inflate(R.layout.chat_menu_picture, null);
		SharedPreferences bgShare = getSharedPreferences("chat_bg",
				Context.MODE_PRIVATE);
		if (bgShare != null
				&& !bgShare.getString(
						ApplicationConfig.getUserId() + chatRoom.getId(), "")
						.equals("")) {
			contentView = setBackGroundLayout();
			Button bt_system = (Button) contentView
					.findViewById(R.id.menu_picture_system);

			bt_system.setOnClickListener(this);
		}
		setBgWindow = new Dialog(this, R.style.dialog_full);
		setBgWindow.setContentView(contentView);
		setBgWindow.getWindow().setWindowAnimations(R.style.dialog_anim);
		int width = setBgWindow.getWindow().getWindowManager()
				.getDefaultDisplay().getWidth();
		android.view.WindowManager.LayoutParams params = setBgWindow.getWindow()
				.getAttributes();
		params.width = width;
		setBgWindow.getWindow().setAttributes(params);
		Button bt_camera = (Button) contentView
				.findViewById(R.id.menu_picture_camera);
		bt_camera.setOnClickListener(this);
		Button bt_gallery = (Button) contentView
				.findViewById(R.id.menu_picture_gallery);
		bt_gallery.setOnClickListener(this);
		Button bt_cancle = (Button) contentView
				.findViewById(R.id.menu_picture_cancel);
		bt_cancle.setOnClickListener(this);
		setBgWindow.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean flag;
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					setBgWindow.dismiss();
					isUnique = true;
					flag = true;
				} else {
					flag = false;
				}
				return flag;
			}
		});
		if (isUnique) {
			setBgWindow.show();
			isUnique = false;
		}
	}

	/**
	 * 显示相机 拍照
	 */
	@SuppressWarnings("deprecation")
	private Bitmap takePicture() {
		// The camera writes to a new file named after the current time. The path is also saved in
		// the "picture" preferences, so onActivityResult can rebuild taskPicture even if the
		// activity is recreated while the camera is open.
		Log.i("enter_picturemethod", "true");
		Bitmap picture = null;
		taskPicture = MediaProvider.createPictureFile(String
				.valueOf(System.currentTimeMillis()));
		Log.i("intent_totake_picture", taskPicture.getPath() + "");
		Intent intent = new Intent((MediaStore.ACTION_IMAGE_CAPTURE));
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		Uri uri = Uri.fromFile(taskPicture);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);

		SharedPreferences picturePath = getSharedPreferences("picture",
				Context.MODE_PRIVATE);
		Editor editor = picturePath.edit();
		editor.putString("picture_path", taskPicture.getPath());
		editor.commit();

		Log.i("cy_takepicture", "true");
		return picture;
	}

	/**
	 * Request code for the contact picker started by the add button. It is distinct from the
	 * picture request codes.
	 */
	private final int INVITE_REQUEST = 111;

	/**
	 * 显示创建群对话框
	 */
	public void showConfirmDialog() {
		// The dialog is built once. Its OK, cancel and back-cancel paths all reopen the gate, and
		// OK also starts group creation with the stored member ids.
		if (null == confirmDialog) {
			confirmDialog = new ConfirmDialog(this);
			confirmDialog.getOkButton().setText(
					getResources().getString(R.string.confirm_string));
			confirmDialog.getCancelButton().setText(
					getResources().getString(
							R.string.gre_cancel));
			confirmDialog.getOkButton().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							confirmDialog.dismiss();
							isUnique = true;
							createGroup(memberIDS);

						}
					});
			confirmDialog.getCancelButton().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							confirmDialog.dismiss();
							isUnique = true;
						}
					});
			confirmDialog.setOnCancelListener(
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialogInterface) {
							isUnique = true;
						}
					});
		}

		confirmDialog.getMessage().setText(
				getResources().getString(R.string.add_string)
						+ groupName
						+ getResources().getString(R.string.add_to_group));
		if (isUnique) {
			confirmDialog.show();
			isUnique = false;
		}
	}

	/**
	 * 创建群组
	 * 
	 * @param ids
	 */
	protected void createGroup(final String ids) {
		// The progress dialog is shown on the calling thread, and the create request runs on a
		// pool thread. The result arrives later through eventListener as a createGroup
		// ContactEvent, which closes the progress dialog.
		GoloProgressDialog.showProgressDialog(context,
				context.getString(R.string.please_wait));
		ThreadPoolManager.getInstance(ChatSettingActivity.class.getName())
				.startTaskThread(new Runnable() {

					@Override
					public void run() {
						if (!Thread.currentThread().isInterrupted()) {
							ChatInterface chatInterface = new ChatInterface(
									context);
							chatInterface.createGroup(null, null, ids,
									groupName, ContactEvent.Code.createGroup);

						}

					}
				});

	}

	/**
	 * 处理照相或者从相册中获取照片
	 */
	@SuppressWarnings("unused")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// taskPicture is rebuilt from the saved path before any branch runs. Results other than
		// RESULT_OK are ignored entirely. The camera result (1) and the gallery result (0) both go
		// on to the preview screen (5), and its result sets the background.
		final SharedPreferences pictureFile = getSharedPreferences("picture",
				Context.MODE_PRIVATE);
		if (pictureFile != null) {
			String picturePath = pictureFile.getString("picture_path", "");
			if (picturePath != null && !picturePath.equals("")) {
				taskPicture = new File(picturePath);
			}
		}
		if (resultCode == RESULT_OK) {
			Log.i("cy_result", "ok");
			if (requestCode == INVITE_REQUEST) {
				memberIDS = data.getStringExtra("ids");
				groupName = data.getStringExtra("names");
				// More than 249 selected members is rejected with a toast. Example: "a,b,c" splits
				// into 3 ids and is accepted, while 250 ids are refused.
				if((memberIDS.split(",")).length > 249){
					Toast.makeText(this, getString(R.string.create_group_too_much), 3000).show();
					return;
				}
				showConfirmDialog();

			} else if (requestCode == REQUEST_CODE_TAKE_PICTURE) {

				SharedPreferences picturePath = getSharedPreferences("picture",
						Context.MODE_PRIVATE);
				String picture_sp = picturePath.getString("picture_path", "");
				if (picture_sp != null) {
					// The camera file is sent to the preview screen, marked as a background
					// choice.
					Uri takePicture = Uri.fromFile(new File(picture_sp));
					Intent takePreview = new Intent(this,
							PicturePreviewActivity.class);
					takePreview.setData(takePicture);
					takePreview.putExtra("bg", "true");
					startActivityForResult(takePreview,
							REQUEST_CODE_SELECT_PREVIEW);
				}

			} else if (requestCode == REQUEST_CODE_SELECT_PREVIEW) {
				// The preview screen returns the chosen image's location as its data URI.
				String path = data.getData().toString();
				Log.i("cy_getData", "" + path);
				if (path != null) {
					taskPicture = new File(path);
				}
				// When the returned path names an existing file, a reduced bitmap is cached to a
				// file named by the MD5 of the room id plus "background". That path is stored
				// under the user id plus room id, and the chat screen is reopened.
				if (taskPicture != null && taskPicture.exists()) {

					Intent mIntent = null;
					if (target_id.equals(MessageParameters.LITTLE_HELP_MSG)) {
						mIntent = new Intent(this, LittleHelpActivity.class);
						if (LittleHelpActivity.activity != null) {
							GoloActivityManager.create().finishActivity(
									LittleHelpActivity.activity);
						}
					} else {
						mIntent = new Intent(this, MessageActivity.class);
						mIntent.putExtra("ChatRoom", chatRoom);
					}
					SharedPreferences bgShare = getSharedPreferences(
							"chat_bg", Context.MODE_PRIVATE);
					try {
						Bitmap pic = BitmapTool.decodeBitmapBySize(path, 200);
						File file = FileTool.getInstance().createFaceFile(
								SignatureTool.signByMD5(chatRoom.getId()
										+ "background"));
						// The old cache file is deleted so the new image is written fresh.
						if (file.exists()) {
							file.delete();
						}
						WorkTask.cache(file, pic);
						if (bgShare == null) {
							bgShare = getSharedPreferences("chat_bg",
									Context.MODE_PRIVATE);
						}
						Editor editor = bgShare.edit();
						editor.putString(
								ApplicationConfig.getUserId()
										+ chatRoom.getId(), file.getPath());
						editor.commit();
						LogUtilMsg.e("chat_setChatBackgroud", file.getPath());
						startActivity(mIntent);
						GoloActivityManager.create().finishActivity();
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					// When no existing file is found, the background is left unchanged and the
					// chat screen is simply reopened.
					Intent mIntent = null;
					if (target_id.equals(MessageParameters.LITTLE_HELP_MSG)) {
						mIntent = new Intent(this, LittleHelpActivity.class);
						if (LittleHelpActivity.activity != null) {
							GoloActivityManager.create().finishActivity(
									LittleHelpActivity.activity);
						}
					} else {
						mIntent = new Intent(this, MessageActivity.class);
						mIntent.putExtra("ChatRoom", chatRoom);
					}
					Log.i("cy_setBG", "false");
					startActivity(mIntent);
					GoloActivityManager.create().finishActivity();
				}
			} else if (requestCode == REQUEST_CODE_SELECT_PICTURE) {
				// The gallery URI is sent to the same preview screen used for camera shots.
				Uri picture = data.getData();
				Intent showPreview = new Intent(this,
						PicturePreviewActivity.class);
				showPreview.setData(picture);
				showPreview.putExtra("bg", "true");
				startActivityForResult(showPreview, REQUEST_CODE_SELECT_PREVIEW);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 显示聊天背景设置时的layout
	 * 
	 * @return
	 */
	private View setBackGroundLayout() {
		// Alternate background menu that includes the restore-default button wired in setBgWindow.
		return inflater.inflate(R.layout.aamsg_chat_menu_picture, null);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the merchant-member page, the plates of the user's own cars (belong "0") that have a
		// serial and are bound to this public account are joined with an ideographic comma. The
		// final separator is then cut off. Example: plates A and B give "A、B、", which becomes
		// "A、B".
		if (getIntent().hasExtra("Roles") && MessageContent.ROSTER_PUBLIC.equals(getIntent().getStringExtra("Roles"))){
			List<CarCord> tempcarList = Singlton.getInstance(VehicleLogic.class).getcarCordList();
			if(tempcarList != null&& !tempcarList.isEmpty() && tempcarList.size() > 0) {
				car_plate.setVisibility(View.VISIBLE);
				String str = "";
				if(tempcarList != null && tempcarList.size() > 0){
					for(int i = 0;i < tempcarList.size();i++){
						CarCord carcord = tempcarList.get(i);
						if(carcord.getBelong().equals("0") && !CommonUtils.isEmpty(carcord.getSerial_no())){
							String pub_id = carcord.getPub_id();
							if(target_id.equals(pub_id)){
								str += carcord.getMine_car_plate_num() + "\u3001" ;
							}
						}
					}
				}
				if (!CommonUtils.isEmpty(str) &&  str.length() > 0){
					car_plate.setText(str.substring(0, str.length()-1));
				}else{
					car_plate.setText("");
				}
			}else {
				car_plate.setVisibility(View.GONE);
				car_plate.setText("");
			}
		}
		// Runs on every resume, so the helper-row handlers and the share-car row use the current
		// car data.
		getCarList();
	}
	
	private void getCarList(){
		serial_list = Singlton.getInstance(VehicleLogic.class).getMyCar(3,
				4, 1);
		// The current car is read separately from the list. The helper-row handlers check only
		// this value.
		currentcord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
	}
	/**
	 * Returns true, after showing a no-permission toast, only when belong is exactly "1". Callers
	 * then stop.
	 */
	private boolean ToastNoAuthorization(String benlong){
		if(!CommonUtils.isEmpty(benlong) && "1".equals(benlong)){
			Toast.makeText(ChatSettingActivity.this,getString(R.string.you_no_jurisdiction), 1000).show();
			return true;
		}
		return false;
	}
	/**
	 * Replaces any dialog that is still showing with a not-supported notice. Its cancel button is
	 * hidden, and both click callbacks only dismiss it.
	 */
	private void noSupport() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new NormalDialog(this, null, getString(R.string.does_not_support),
				getString(R.string.car_cancle), 
				getString(com.renvenix.golo3.map.R.string.confirm));
		dialog.getCancelButton().setVisibility(View.GONE);
		dialog.setClickItemListen(new NormalDialog.OnClickItemListen(){
            @Override
            public void rightClick() {
            	dialog.dismiss();
            }
            @Override
            public void leftClick() {
           	 dialog.dismiss();
            }
         });
	}

	/**
	 * Replaces any dialog that is still showing with an activation prompt. The right button opens
	 * connector activation, and the left one just dismisses.
	 */
	private void activitionJoint() {
		    if(dialog!=null&&dialog.isShowing()){
		    	dialog.dismiss();
		    }
			dialog = new NormalDialog(this, null, getString(R.string.activation_reminder),
					getString(R.string.activate_later), 
					getString(R.string.activated_immediately));
			dialog.setClickItemListen(new NormalDialog.OnClickItemListen(){
	             @Override
	             public void rightClick() {
	            	 dialog.dismiss();
	            	 Intent intent = new Intent(ChatSettingActivity.this,ConnectorActivateActivity.class);
	            	 startActivity(intent);
	             }
	             @Override
	             public void leftClick() {
	            	 dialog.dismiss();
	             }
	          });
	}
}
