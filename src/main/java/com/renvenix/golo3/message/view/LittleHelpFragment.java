/*
 * Shows one category of "little helper" notification messages, picked by the fragment's "type"
 * argument (0–3), in a list backed by CarGroupShareWithStatisticsAdapter. Messages come from
 * LittleHelpManager in pages of 18. Each one is turned into a CarGroupShareEntity whose JSON
 * content the adapter renders, so data and carGroupShareEntities are kept as parallel lists with
 * matching indexes. New incoming messages arrive through messageDealHandler, are filtered by
 * item_id for the current type, and are appended by refreshAdapter. Older pages are prepended by
 * ChatHandler. Taps are routed by item_id to other screens, and long presses open a
 * copy/forward/delete dialog handled by MyListeners. onCreateView registers the listeners and
 * onDestroy removes them.
 */
package com.renvenix.golo3.message.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.WebViewBaseActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.db.LittleHelpManager;
import com.renvenix.golo3.business.im.message.event.GoloHandler;
import com.renvenix.golo3.business.im.message.event.MessageDealHandlerCustom;
import com.renvenix.golo3.business.im.message.model.HistoryEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.provider.MessageListenerProvider;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.message.widget.ChatListViewMessage;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.connector.activity.WiFiFlowManagerActivity;
import com.renvenix.golo3.car.maintenance.activity.PublishSerActivity;
import com.renvenix.golo3.car.vehicle.activity.ExpenseReportActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleInspectionActivity;
import com.renvenix.golo3.carplant.adapter.CarGroupShareWithStatisticsAdapter;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.favorite.interfaces.MyFavoriteReportInterface;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavUser;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavorParent;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.map.activity.CarMonitorActivity;
import com.renvenix.golo3.map.activity.RecordListActivity;
import com.renvenix.golo3.map.activity.RecordMapActivity;
import com.renvenix.golo3.map.activity.TrackActivity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.event.LittleHelp;
import com.renvenix.golo3.report.activity.MyReportAndReplyActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.LayoutRelative;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.model.ChatRoom;
import message.task.SendTask;
import message.tools.LogUtilMsg;

import org.json.JSONException;

public class LittleHelpFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Room id an incoming message must carry to be shown here; it also forms the suffix of the
	 * background-image preference key.
	 */
	private static final String target = MessageParameters.LITTLE_HELP_MSG;
	public static final String TAG = "LittleHelperActivity";

	/**
	 * Besides being a type constant, 1000 is matched as an item_id in dealLittleHelpEnterEvent,
	 * where it opens the Wi-Fi flow screen.
	 */
	public static final int TYPE_NORMAL_MSG = 1000;
	public static final int TYPE_INSPECTION = 1002; // 车检
	public static final int TYPE_ONE_KEY_CLEAR = 1003; // 一键清障
	public static final int TYPE_REMOTE_DIAG = 1004; // 远程诊断
	public static final String START_DIAG_ONCLICK = "start_diag_onclick";
	public static final int VAL_START_DIAG_ONCLICK = 1000;
	public static final int VAL_START_LOCAL_ONCLICK = 998;
	public static final int VAL_START_ONEKEY_ONCLICK = 999;

	public static final int REQUEST_CODE_FORWARD = 0x0029;
	public static final int RECHARGE = 0x3e8;

	public static final int TYPE_TO = 0;
	public static final int TYPE_AMOUNT = 1;
	public static final int TYPE_CHECK = 2;
	public static final int TYPE_PECCANCY = 3;
	public static final int TYPE_NOTICE = 4;
	public static final int TYPE_FROM = 10;
	public static final int TYPE_AMOUNT1 = 11;

	/**
	 * ON_LIST_ITEM_CLICK is a what-code for mHandler, and LOAD_MORE_MESSAGE_END is the what-code
	 * ChatHandler posts to itself when a page load finishes.
	 */
	public static final int FAVORITE_COMPLETE = 10005;
	public static final int ON_LIST_ITEM_CLICK = 10006;
	public static final int LOAD_MORE_MESSAGE_END = 10007;

	/**
	 * Preferences file "chat_bg", read in setChatBackgroud for a per-user image path.
	 */
	private SharedPreferences bgShared = null;

	public static final int ALARM_FAULT = 1;

	/**
	 * 水温过高
	 */
	public static final int ALARM_TEMPERATURE = 2;

	/**
	 * 胎压异常
	 */
	public static final int ALARM_TIRE = 3;

	/**
	 * 电池电压过低
	 */
	public static final int ALARM_VOLTAGEE = 4;

	/**
	 * 燃油不足
	 */
	public static final int ALARM_OIL_NO_ENOUGH = 5;

	/**
	 * 自动出报告
	 */
	public static final int AUTO_REPORT = 6;

	/**
	 * 车门未关闭
	 */
	public static final int ALARM_DOOR_CLOSED = 11;

	/**
	 * 车门未上锁
	 */
	public static final int ALARM_DOOR_LOCKED = 12;

	/**
	 * 车窗未关闭
	 */
	public static final int ALARM_WINDOW_CLOSED = 13;

	/**
	 * 后备箱未关闭
	 */
	public static final int ALARM_TRUNK_CLOSED = 14;

	/**
	 * 震动
	 */
	public static final int ALARM_SHOCK = 15;

	/**
	 * 移车
	 */
	public static final int ALARM_START = 16;

	/**
	 * Item ids of report messages, which open their report_url in a web view.
	 */
	public static final int REPORT_ONE = 10000;
	public static final int REPORT_TWO = 10001;
	public static final int REPORT_THREE = 10002;

	public static final int TYPE_REPORT = 1001;

	/**
	 * ACC ,车灯未关闭
	 */
	public static final int ALARM_LIGHTS_CLOSED = 26;

	/**
	 * 燃油不足
	 */
	public static final int ALARM_OIL_LESS = 54;

	/**
	 * 超速报警
	 */
	public static final int ALARM_SPEEDING = 27;

	/**
	 * 车辆保险到期
	 */
	public static final int ALARM_INSURANCE_DUE = 42;

	/**
	 * 疲劳驾驶
	 */
	public static final int ALARM_FATIGUE_DRIVING = 25;

	/**
	 * 车辆年检到期
	 */
	public static final int ALARM_INSPECTION_DUE = 43;

	/**
	 * 车辆里程到期
	 */
	public static final int MAINTENANCE_MILEAGE = 44;

	/**
	 * 长时间怠速
	 */
	public static final int ALARM_LONG_IDLE = 45;

	public static final int ALARM_VEHICLE_EXAMINATION = 47;

	/**
	 * 低转速高油门
	 */
	public static final int ALARM_ROTATE_SPEED = 50;

	/**
	 * 急加速、急减速
	 */
	public static final int ALARM_OIL_FEED_HARD = 51;

	/**
	 * 超长暖车
	 */
	public static final int ALARM_WARMUP_LONG = 52;

	public static final int ALARM_RUN_COLD = 53;

	public static final int ALARM_DOOR_CLOSED_DRIVING = 60;
	public static final int ALARM_DOOR_LOCKED_DRIVING = 61;
	public static final int ALARM_TRUNK_CLOSED_DRIVING = 62;

	/**
	 * 怠速
	 */
	public static final int ALARM_IDLING = 22;

	/**
	 * 未挂档行驶
	 */
	public static final int ALARM_UN_SPEED = 21;

	/**
	 * 维修/保养到期 - 购买维修保养
	 */
	public static final int MAINTENANCE_DATE = 41;

	/**
	 * What-code under which list long presses are posted to mHandler.
	 */
	public static final int ON_LIST_ITEM_LONG_CLICK = 35;
	public static final int MENU_COPY = 36;
	public static final int MENU_FORWARD = 37;
	public static final int MENU_FAVORITE = 38;
	public static final int MENU_DEL = 39;

	public static final int ON_MENU_ITEM_CLICK = 40;

	public static final int ALARM_PARKING_PN = 58;

	/**
	 * 车灯未关(夜间停车)
	 */
	public static final int ALARM_NIGHT_LIGHTS_CLOSED = 55;

	/**
	 * 驾驶中手刹未关车辆异动风险
	 */
	public static final int ALARM_RUN_MANUAL_BRAKE = 56;

	/**
	 * 行驶挂空档滑行，存在车辆异动风险
	 */
	public static final int ALARM_RUN_NEUTRAL = 57;

	/**
	 * 安全带未系
	 */
	public static final int ALARM_SEAT_BELT = 59;

	private ProgressDialog progressDialog;
	/**
	 * ChatMessages in display order, oldest at index 0. Index i always describes the same row as
	 * carGroupShareEntities index i, so each insert and remove must touch both lists at the same
	 * index.
	 */
	private List<ChatMessage> data;
	private CarGroupShareWithStatisticsAdapter adapter;
	/**
	 * Handed to the list view in initData; it receives the load-more request and its own
	 * completion message.
	 */
	private ChatHandler handler;
	private Context context;
	private ChatListViewMessage chatListView;
	private ImageView lr_chat;
	private LayoutRelative rlBottom;
	/**
	 * Message that the copy/forward/favorite/delete actions and the forward result act on; set by
	 * showItemLongClick or onItemLongClick.
	 */
	private ChatMessage lastMessage;
	private ClipboardManager clip;
	/**
	 * Dialog labels. MyListeners matches them by text, not by position, so the order can change
	 * freely.
	 */
	private List<String> items;
	private ShareOperateDialogs shareoperatedialog;
	/**
	 * While true, onItemLongClick ignores long presses.
	 */
	public boolean DIAGING_STATE = false;

	/**
	 * Rows the adapter displays. List click positions run one ahead of these indexes, which is why
	 * the click handlers subtract one.
	 */
	private List<CarGroupShareEntity> carGroupShareEntities;

	/**
	 * Copied from the "type" argument and used both to choose the LittleHelpManager query and to
	 * filter incoming messages.
	 */
	private int little_help_type;

	//收藏
	private MyFavoriteReportInterface favoriteReportInterface;

	/**
	 * Registered for event 1 on the LittleHelp singleton. It empties the list only when params[0],
	 * a numeric string, equals the current type; a non-numeric string would throw
	 * NumberFormatException here.
	 */
	private PropertyListener updateListListener = new PropertyListener() {

		@Override
		public void onMessageReceive(Object sender, int eventID,
				Object... params) {
			if (eventID == 1 && little_help_type == Integer.parseInt((String) params[0])) {
				clearListView();
			}
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Cached before initView, which needs it for getString.
		context = getActivity();
		View v = LayoutInflater.from(context).inflate(R.layout.activity_little_helper, container, false);

		data = new ArrayList<ChatMessage>();
		carGroupShareEntities = new ArrayList<CarGroupShareEntity>();

		// Both registrations are undone in onDestroy. Without that, callbacks would keep reaching
		// this fragment after it is gone.
		MessageListenerProvider.addMessageHandlers(messageDealHandler);
		Singlton.getInstance(LittleHelp.class).addListener(updateListListener, 1);

		// Order matters: initView creates chatListView and handler, initChat fills the lists and
		// builds the adapter, and initData attaches both to the list view.
		initView(v);
		data.clear();
		initChat();
		initData();

		// Created only once, even if the view is created again.
		if (favoriteReportInterface == null) {
			favoriteReportInterface = new MyFavoriteReportInterface(getActivity());
		}

		return v;
	}

	/**
	 * Reloads the first page from scratch. Both lists are cleared together, and initChat builds a
	 * fresh adapter that initData attaches.
	 */
	public void updateListView() {
		if (data != null) {
			data.clear();
			carGroupShareEntities.clear();
			initChat();
			initData();
		}
	}

	/**
	 * Empties both lists and redraws, leaving the adapter and its listeners in place.
	 */
	public void clearListView() {
		if (data != null) {
			data.clear();
			carGroupShareEntities.clear();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Moves the inline menu flag from the previously chosen message to the one at position. Here
	 * position indexes data directly, without the one-row offset used elsewhere.
	 */
	protected void onItemLongClick(int position) {
		if (!DIAGING_STATE) {
			if (lastMessage != null) {
				lastMessage.setShowMenu(false);
			}
			lastMessage = data.get(position);
			lastMessage.setShowMenu(true);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 显示对话框
	 */
	protected void showItemLongClick(int position) {
		// List positions include one leading row, so list position 3 maps to data index 2.
		// MyListeners receives the raw position and applies the same offset itself.
		lastMessage = data.get(position - 1);
		shareoperatedialog = new ShareOperateDialogs(getActivity(),
				new MyListeners(position),
				items.toArray(new String[items.size()]), WindowUtils
						.getScreenWidthAndHeight()[0]);
		shareoperatedialog.show();
		adapter.notifyDataSetChanged();
	}

	@SuppressWarnings("deprecation")
	public ClipboardManager getClipboard() {
		// Looked up on first use and cached for later copies.
		if (clip == null) {
			clip = (ClipboardManager) getActivity().getSystemService(
					Context.CLIPBOARD_SERVICE);
		}
		return clip;
	}

	private void initView(View v) {
		lr_chat = (ImageView) v.findViewById(R.id.chat_bg);
		// Background is applied before the list is set up.
		setChatBackgroud(lr_chat);
		progressDialog = new ProgressDialog(getActivity());
		rlBottom = (LayoutRelative) v.findViewById(R.id.rl_bottom);
		chatListView = (ChatListViewMessage) v.findViewById(R.id.listview);
		handler = new ChatHandler();
		rlBottom.setOnClickListener(this);

		// Three actions: copy, forward and delete.
		items = new ArrayList<String>();
		items.add(context.getString(R.string.copy_string));

		items.add(context.getString(R.string.share_transmit));
		items.add(context.getString(R.string.deleteF));
	}

	/**
	 * Loads the newest page of 18 messages for the chosen type, passing 0 as the time argument.
	 * Load-more passes the time of the oldest shown message instead. The "type" argument must be
	 * 0–3, since only those cases assign messages before the loop uses it.
	 */
	protected void initChat() {
		List<ChatMessage> messages = null;

		little_help_type = getArguments().getInt("type");

		switch (little_help_type) {
		case 0:
			messages = LittleHelpManager.getInstance(getActivity())
					.getAlarmRemind(18, 0);
			break;
		case 1:
			messages = LittleHelpManager.getInstance(getActivity())
					.getElectronicfence(18, 0);
			break;
		case 2:
			messages = LittleHelpManager.getInstance(getActivity())
					.getTripReport(18, 0);
			break;
		case 3:
			messages = LittleHelpManager.getInstance(getActivity())
					.getMySubscriptions(18, 0);
			break;
		}

		// Each message is inserted at index 0, which reverses the order the manager returned: [m1,
		// m2, m3] becomes [m3, m2, m1]. The same insert is made in both lists so their indexes
		// stay aligned.
		for (int i = 0; i < messages.size(); i++) {
			data.add(0, messages.get(i));
			carGroupShareEntities.add(0, transMessageToCarGroup(messages.get(i)));

		}
		adapter = new CarGroupShareWithStatisticsAdapter(getActivity(), carGroupShareEntities);

		adapter.setType(4);
		adapter.setIsLittleHelp("isHellp");

		// A fully transparent colour, so pressed rows show no highlight.
		chatListView.setSelector(new ColorDrawable(0));
		chatListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The long press is only posted here, and showItemLongClick runs later on
				// mHandler's thread. Returning true consumes the event, so no item click follows
				// it.
				mHandler.obtainMessage(ON_LIST_ITEM_LONG_CLICK, position)
						.sendToTarget();
				return true;
			}
		});

		chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtilMsg.e("position", position+"-");
				// Same one-row offset as showItemLongClick: list position 1 is entity 0.
				dealLittleHelpEnterEvent(carGroupShareEntities.get(position-1));

			}
		});
	}

	/**
	 * 小助手跳转事件信息
	 * @param carGroupShareEntity
	 */
	private void dealLittleHelpEnterEvent(CarGroupShareEntity carGroupShareEntity) {

		// item_id must be a numeric string or parseInt throws. The branches below are checked in
		// order and only the first match acts, so an id listed in more than one branch takes the
		// earlier one.
		int mItemId = Integer.parseInt(carGroupShareEntity.getLittleHelpJsonValue("item_id"));

		// 行程报告跳转
		if (33 == mItemId) {
			// Trip report (33) opens the trip map with flag "5" for the mileage id. Trip timeline
			// (34) opens the record list for that date.
			Intent intent = new Intent(context, RecordMapActivity.class);
			intent.putExtra("flag", "5");
			intent.putExtra("tripId",carGroupShareEntity.getLittleHelpJsonValue("mileage_id"));
			intent.putExtra("serialNo", carGroupShareEntity.getLittleHelpJsonValue("serial_no"));
			context.startActivity(intent);

			// 行程时光轴
		} else if (34 == mItemId) {
			Intent intent = new Intent(context, RecordListActivity.class);
			intent.putExtra("date", carGroupShareEntity.getLittleHelpJsonValue("time"));
			intent.putExtra("serialNo", carGroupShareEntity.getLittleHelpJsonValue("serial_no"));
			intent.putExtra("flag", 0);
			context.startActivity(intent);

			// 车辆行为监测
		} else if (2 == mItemId ||  4 ==mItemId || 50 == mItemId || 5 == mItemId || 15 == mItemId
				|| 16 == mItemId || 51 == mItemId || 21 == mItemId || 52 == mItemId || 22 == mItemId
				|| 54 == mItemId || 53 == mItemId || 25 == mItemId || 27 == mItemId || 31 == mItemId
				|| 32 == mItemId) {
			// Only vehicles whose serial is in MessageContent.carSnList are handled; for any other
			// serial the tap does nothing.
			if (carGroupShareEntity.getLittleHelpJsonValue("item_id") != null
					&& carGroupShareEntity.getLittleHelpJsonValue("serial_no") != null
					&& MessageContent.carSnList.contains(carGroupShareEntity.getLittleHelpJsonValue("serial_no"))) {

				// 校验查看轨迹的权限
				boolean hasPermission = false;
				// Track access needs golo type 3 and a car that is the user's own or shared with
				// type 1 or 2. A serial with golo type 2, for example, always gets the
				// no-permission toast.
				VehicleLogic vehiclelogic = Singlton.getInstance(VehicleLogic.class);
				if (VehicleLogic.getGoloType(carGroupShareEntity.getLittleHelpJsonValue("serial_no")) == 3
						&& vehiclelogic != null) {
					CarCord carCord = vehiclelogic.queryCarBySerialNo(
							carGroupShareEntity.getLittleHelpJsonValue("serial_no"));
					if (vehiclelogic.isMyCar(carCord) || vehiclelogic.isCarSharedType(carCord, 1)
							|| vehiclelogic.isCarSharedType(carCord, 2)) {
						hasPermission = true;
					}
				}
				if (hasPermission) {
					Intent track = new Intent();
					track.setClass(context, TrackActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("sn", carGroupShareEntity.getLittleHelpJsonValue("serial_no"));
					track.putExtras(bundle);
					context.startActivity(track);
				} else {
					Toast.makeText(context, R.string.you_no_jurisdiction, Toast.LENGTH_SHORT).show();
				}
			}
			/** 安全 */
		} else if (60 == mItemId || 61 == mItemId || 13 == mItemId || 14 == mItemId
				|| 26 == mItemId || 55 == mItemId || 56 == mItemId || 60 == mItemId
				|| 61 == mItemId || 62 == mItemId || 57 == mItemId || 58 == mItemId
				|| 59 == mItemId || 11 == mItemId || 12 == mItemId) {
			//显示地图信息
			if (carGroupShareEntity.getLittleHelpJsonValue("item_id") != null
					&& carGroupShareEntity.getLittleHelpJsonValue("serial_no") != null
					&& MessageContent.carSnList.contains(carGroupShareEntity.getLittleHelpJsonValue("serial_no"))) {
				// Safety alarms open live monitoring for the car's serial.
				Intent intent = new Intent(context, CarMonitorActivity.class);
				intent.putExtra("monitor_SerialNo", carGroupShareEntity.getLittleHelpJsonValue("serial_no"));
				context.startActivity(intent);
			}
			//维修保养，维修保养到期
		} else if (MAINTENANCE_DATE == mItemId || MAINTENANCE_MILEAGE == mItemId) {
			//维修保养到期
			if ( carGroupShareEntity.getLittleHelpJsonValue("item_id") != null
					&& carGroupShareEntity.getLittleHelpJsonValue("serial_no") != null
					&& MessageContent.carSnList.contains(carGroupShareEntity.getLittleHelpJsonValue("serial_no"))) {
				// Maintenance date (41) or mileage (44) reminders open the service publishing
				// screen, again only for serials in carSnList.
				context.startActivity(new Intent(context, PublishSerActivity.class));
			}
			//车联网流量宝
		} else if (TYPE_NORMAL_MSG == mItemId) {

			// Item 1000 opens the Wi-Fi flow manager for the message's serial.
			if (carGroupShareEntity.getLittleHelpJsonValue("serial_no") != null) {
				Intent life_pay = new Intent();
				life_pay.setClass(context, WiFiFlowManagerActivity.class);
				life_pay.putExtra("serialNo",
						carGroupShareEntity.getLittleHelpJsonValue("serial_no"));
				context.startActivity(life_pay);
			}
			//车检
		} else if (1 == mItemId) {
			//车辆年检提醒,跳转到我的车检记录
			if (carGroupShareEntity.getLittleHelpJsonValue("item_id") != null
					&& carGroupShareEntity.getLittleHelpJsonValue("serial_no") != null
					&& MessageContent.carSnOwnList.contains(carGroupShareEntity.getLittleHelpJsonValue("serial_no"))) {
				// Item 1 checks carSnOwnList rather than carSnList before opening the inspection
				// records.
				context.startActivity(new Intent(
						context, VehicleInspectionActivity.class));
			}
			/** 车辆年检 */
		} else if (carGroupShareEntity.getLittleHelpJsonValue("item_id") != null
				&& carGroupShareEntity.getLittleHelpJsonValue("serial_no") != null
				&& ALARM_VEHICLE_EXAMINATION == mItemId) {

			//车辆年检提醒,跳转到我的车检记录
			context.startActivity(new Intent(
					context, VehicleInspectionActivity.class));
		} else if ( 199 == mItemId ){//车辆月费用提醒
			//费用报表统计,流量宝
			if (carGroupShareEntity.getLittleHelpJsonValue("report_id") != null) {
				// Item 199: the report_id check and the serial_no_flow check below are two
				// separate ifs, not else-if. A message carrying both keys can therefore start both
				// the expense report and the flow manager.
				if (DiagnoseProcessManager.hasCar(getActivity())) {
					CarCord car = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
					// A current car whose belong is "1" gets the no-permission toast. Any other
					// non-null car opens the expense report only when it has a mine_car_id.
					if (car != null && !CommonUtils.isEmpty(car.getBelong()) && "1"
							.equals(car.getBelong())) {
						Toast.makeText(getActivity(), getString(R.string.you_no_jurisdiction), Toast.LENGTH_LONG)
								.show();
					} else if (car != null) {
						String vehicle_id = car.getMine_car_id();
						if (!CommonUtils.isEmpty(vehicle_id)) {
							Intent intent = new Intent(getActivity(), ExpenseReportActivity.class);
							intent.putExtra("mine_car_id", vehicle_id);
							startActivity(intent);
						}
					}
				}
			} if (carGroupShareEntity.getLittleHelpJsonValue("serial_no_flow") !=
					null && carGroupShareEntity.getLittleHelpJsonValue("serial_no_flow")
					!= null) {
				Intent life_pay = new Intent();
				life_pay.setClass(context, WiFiFlowManagerActivity.class);
				life_pay.putExtra("serialNo",
						carGroupShareEntity.getLittleHelpJsonValue("serial_no_flow"));
				context.startActivity(life_pay);
			}

		} else if (REPORT_ONE == mItemId || REPORT_TWO == mItemId ||  REPORT_THREE == mItemId ) {
			// The web view is titled with the alarm remark and allows sharing and favoriting. The
			// flag on MessageActivity records that a report was opened.
			WebViewEntity entity = new WebViewEntity();
			entity.setUrl(carGroupShareEntity.getLittleHelpJsonValue("report_url"));
			entity.setTitle(carGroupShareEntity.getAlarmRemark());
			entity.setShare(true);
			entity.setFavorite(true);
			GoloIntentManager.startWebView(context, entity);
			MessageActivity.isJumpToSeeReport = true;

		} else if (AUTO_REPORT == mItemId) {
			//自动出报告
			String reportUrl = carGroupShareEntity.getLittleHelpJsonValue("report_url");
			String postID = carGroupShareEntity.getLittleHelpJsonValue("post_id");
			if (reportUrl !=null ) {
				Intent intent;
				// A post_id that is present and not "0" opens the report-and-reply screen. null,
				// empty or "0" opens a plain web view, and both get the same entity.
				if (!StringUtils.isEmpty(postID) && !postID.equals("0")) {
					intent = new Intent(getActivity(), MyReportAndReplyActivity.class);
				} else {
					intent = new Intent(getActivity(), WebViewBaseActivity.class);
				}
				WebViewEntity entity = new WebViewEntity();
				entity.setTitle(context.getString(R.string.auto_diag_report));
				entity.setUrl(reportUrl);
				entity.setDelete(true);
				entity.setFavorite(true);
				entity.setShare(true);
				if (postID != null) {
					entity.setPost_id(postID);
				}
				entity.setBeShared(true);
				intent.putExtra(WebViewEntity.class.getName(), entity);
				context.startActivity(intent);
			}
		}
	}



	/**
	 * Scrolls to the last row, which is the newest message because of the reversed insert in
	 * initChat.
	 */
	private void initData() {
		chatListView.setHandler(handler);
		chatListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		if (data.size() > 0)
			chatListView.setSelection(data.size() - 1);
	}

	/**
	 * 私聊背景
	 */
	@SuppressWarnings("deprecation")
	private void setChatBackgroud(ImageView view) {
		// The stored value is an image file path, keyed by the user id followed by target.
		bgShared = getActivity().getSharedPreferences("chat_bg", Context.MODE_PRIVATE);
		Bitmap bm = null;
		if (bgShared != null) {
			String path = bgShared.getString(ApplicationConfig.getUserId()
					+ LittleHelpFragment.target, null);
			if (path != null) {
				try {
					// Integer division counts whole 400 KB blocks, so a 1,200,000-byte file gives
					// 1171 KB, then 2, and is decoded at half width and height. Anything under 800
					// KB, including a missing file of length 0, decodes at full size.
					int size = Math.round(new File(path).length() / 1024 / 400);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = size <= 1 ? 1 : size;
					bm = BitmapFactory.decodeFile(path, options);
					if (bm != null) {
						view.setImageBitmap(bm);
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					Toast.makeText(getActivity(),
							R.string.photo_too_larger,Toast.LENGTH_SHORT).show();
				}

			} else {
				// With no saved path, bm is still null here, so the view is cleared.
				view.setImageBitmap(bm);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The forward picker returns comma-separated ids and names. One id, such as "a", opens
		// that chat with lastMessage's text prefilled. Several ids, such as "a,b", send the text
		// to all of them through forwardMessage. The room there is built from the first id, but
		// the full id string is passed along.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_FORWARD:
				String id = data.getStringExtra("ids");
				String name = data.getStringExtra("names");
				String[] ids = id.split(",");
				String[] names = name.split(",");
				String remark = names[0];
				if (ids.length == 1) {
					ChatRoom room = new ChatRoom(ids[0], remark,
							MessageParameters.Type.single);
					Intent intent = new Intent(getActivity(),
							MessageActivity.class);
					intent.putExtra("send_text", lastMessage.getText());
					intent.putExtra("ChatRoom", room);
					startActivity(intent);
				} else if (ids.length > 1){
					ChatRoom chatRoom = new ChatRoom(ids[0], remark, MessageParameters.Type.single);
					ChatMessage textMsg = chatRoom.createMessage(
							1,
							Singlton.getInstance(UserInfoManager.class).getUserId());
					textMsg.setText(lastMessage.getText());

					Singlton.getInstance(SendMessageTask.class)
							.forwardMessage(id, textMsg, forwardCallback, true);
				}
				break;

			}
		}
	}

	/**
	 * 实现类，响应按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		// Only the title bar's back layout is acted on; it finishes the current activity.
		switch (v.getId()) {
		case com.renvenix.golo3.map.R.id.title_left_layout:
			GoloActivityManager.create().finishActivity();
			break;

		}

	}

	/**
	 * A tap only closes an open inline menu.
	 */
	protected void onItemClick(int position) {
		if (dismissMenu()) {
			return;
		}
	}

	/**
	 * Returns true when a menu was open and has now been closed, so callers can treat the tap as
	 * used up.
	 */
	protected boolean dismissMenu() {
		boolean handle = false;
		if (lastMessage != null && lastMessage.getShowMenu()) {
			lastMessage.setShowMenu(false);
			adapter.notifyDataSetChanged();
			handle = true;
		}
		return handle;
	}

	/**
	 * Unlike refreshAdapter, this adds to data alone, without touching carGroupShareEntities or
	 * notifying the adapter.
	 */
	public void refreshDataAdapter(ChatMessage helperInfo) {
		data.add(helperInfo);
	}

	/**
	 * Stamps the message with local time corrected by the server time deviation. It then appends
	 * to both lists, redraws and scrolls to the new last row.
	 */
	public void refreshAdapter(ChatMessage helperInfo) {
		helperInfo.setTime(System.currentTimeMillis()
				+ MessageParameters.server_time_deviation);
		data.add(helperInfo);
		carGroupShareEntities.add(transMessageToCarGroup(helperInfo));
		adapter.notifyDataSetChanged();
		if (data.size() > 0)
			chatListView.setSelection(data.size() - 1);
	}

	/**
	 * 两个对象转换
	 * @param message
	 */
	public CarGroupShareEntity transMessageToCarGroup(ChatMessage message){
		// Builds the JSON content the adapter renders and that dealLittleHelpEnterEvent reads back
		// through getLittleHelpJsonValue.
		JSONObject json = new JSONObject();

		// Trip items 33 and 34 split their text at newlines: "Trip done\nBonus" gives alarm_msg
		// "Trip done" and hongbao_text "Bonus". Any lines after the second are dropped, and a text
		// with no newline goes into alarm_msg whole.
		if (Integer.parseInt(message.getItemId()) == 33 || Integer.parseInt(message.getItemId()) == 34) {
			String[] redpackage_text = message.getText().replaceAll("\\n", "\n")
					.split("\n");
			if (redpackage_text.length > 1) {
				json.put("alarm_msg", redpackage_text[0]);
				json.put("hongbao_text", redpackage_text[1]);
			} else {
				json.put("alarm_msg", message.getText());
			}
		} else {
			json.put("alarm_msg", message.getText());
		}

		try {
			org.json.JSONObject msg_object = message
					.getContentJsonObject();
			// car_no comes from plate_num, or from city when there is no plate.
			if (msg_object.has("plate_num")) {
				json.put("car_no", msg_object
						.getString("plate_num"));
			} else if (msg_object.has("city")) {
				json.put("car_no",
						msg_object.getString("city"));
			}
			if (msg_object.has("item_remark")) {
				// For APP_ID "721", item_remark is stored as shop_nickname; otherwise it is stored
				// as remark.
				if ("721".equals(ApplicationConfig.APP_ID)) {
					json.put(
							"shop_nickname",
							msg_object
									.getString("item_remark"));
				} else {
					json.put("remark",
							msg_object
									.getString("item_remark"));
				}
			}
			if (msg_object.has("amount")) {
				json.put("amount",
						msg_object.getString("amount"));
			}
			if (msg_object.has("s_time")) {
				json.put("s_time",
						msg_object.getString("s_time"));
			}

			if (msg_object.has("mileage_id")) {
				json.put("mileage_id", message.getMileageID());
			}
			if (msg_object.has("hongbao_text")) {
				json.put("hongbao_text",
						msg_object.getString("hongbao_text"));
			}
			if (msg_object.has("hongbao_id")) {
				json.put("hongbao_id",
						msg_object.getString("hongbao_id"));
			}
			if (msg_object.has("mobile")) {
				json.put("mobile",
						msg_object.getString("mobile"));
			}
			if (msg_object.has("report_id")) {
				json.put("report_id",
						msg_object.getString("report_id"));
			}

			if (msg_object.has("serial_no_flow")) {
				json.put("serial_no_flow",
						msg_object.getString("serial_no_flow"));
			}

			if (msg_object.has("report_url")) {
				json.put("report_url",
						msg_object.getString("report_url"));
			}
			if (msg_object.has("post_id")) {
				json.put("post_id",
						msg_object.getString("post_id"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// These five keys are written for every message. mileage_id here overwrites any value set
		// above, and the click routing depends on item_id and serial_no being present.
		json.put("item_id", message.getItemId());
		json.put("mileage_id", message.getMileageID());
		json.put("serial_no", message.getSerialNo());
		json.put("time", message.getCarNoTime());
		json.put("type", message.getType());

		CarGroupShareEntity cgse = new CarGroupShareEntity();
		// create_time carries the message time into the row.
		cgse.setCreate_time(message.getTime());
		cgse.setContent(json.toString());
		return cgse;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause, with the class name as the page name, so the analytics service can
		// measure time on this page.
		StatService.onPageStart(getActivity(), LittleHelpFragment.class.getName());

	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			StatService.onPageEnd(getActivity(), LittleHelpFragment.class.getName());
		} catch (Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops incoming-message and clear-list callbacks from reaching this fragment once it is
		// destroyed.
		MessageListenerProvider.removeMessageHandlers(messageDealHandler);
		Singlton.getInstance(LittleHelp.class).removeListener(
				updateListListener);

		if (favoriteReportInterface != null) {
			favoriteReportInterface.destroy();
		}
	}

	/**
	 * Runs page loads on its looper and posts their result back to itself, so the list is redrawn
	 * and its loading state ended in a later message.
	 */
	public class ChatHandler extends GoloHandler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 加载更多
			case 100006:
				// Page cursor is the time of the oldest shown message (index 0). An empty list
				// uses 0, the same value initChat uses for the first page.
				long id = 0;
				if (data.size() != 0){
					id = data.get(0).getTime();
				}
				List<ChatMessage> messages = null;
				little_help_type = getArguments().getInt("type");
				switch (little_help_type) {
				case 0:
					messages = LittleHelpManager
							.getInstance(getActivity()).getAlarmRemind(
									18, id);
					break;
				case 1:
					messages = LittleHelpManager
							.getInstance(getActivity())
							.getElectronicfence(18, id);
					break;
				case 2:
					messages = LittleHelpManager.getInstance(
							getActivity()).getTripReport(18,
									id);
					break;
				case 3:
					messages = LittleHelpManager
							.getInstance(getActivity())
							.getMySubscriptions(18, id);
					break;

				default:
					break;
				}

				// An empty page sends arg1 = 1, meaning there are no more messages. Otherwise it
				// sends arg1 = 0 and the number of added rows in arg2.
				if (messages.size() == 0){
					handler.obtainMessage(LittleHelpFragment.LOAD_MORE_MESSAGE_END, 1, 0)
					.sendToTarget();
				}else {
					// Older messages are prepended in reverse, the same way as in initChat, so
					// both lists stay in order and aligned.
					for (int i = 0; i < messages.size(); i++) {
						data.add(0, messages.get(i));
						carGroupShareEntities.add(0, transMessageToCarGroup(messages.get(i)));

					}
					handler.obtainMessage(LittleHelpFragment.LOAD_MORE_MESSAGE_END, 0,
							messages.size()).sendToTarget();
				}
				break;
			case LittleHelpFragment.LOAD_MORE_MESSAGE_END:
				if (msg.arg1 == 1){

					Toast.makeText(getActivity(), R.string.upload_hint, Toast.LENGTH_SHORT).show();
				}else{
					adapter.notifyDataSetChanged();
					// Keeps the row that was on top in place after rows are inserted above it.
					// With 18 new rows, row 20 is placed at the top.
					chatListView.setSelectionFromTop(msg.arg2 + 2,
							chatListView.getBottom() - chatListView.getTop());
				}

				// Called in both outcomes, so the list always leaves its loading state.
				chatListView.updateComplete();
				break;

			}

			super.handleMessage(msg);
		}
	}

	//新消息处理
	private MessageDealHandlerCustom messageDealHandler = new MessageDealHandlerCustom(
			Looper.myLooper()) {
		@Override
		public void onMessageAdd(ChatMessage message, int message_direction) {
			// Only messages for the helper room that carry an item_id are considered.
			if (message != null && message.getRoomId().equals(target)) {
				if (message.getItemId() != null) {
					int item_id = Integer.parseInt(message.getItemId());
					// Type 0 drops trip (33, 34), fence (31, 32) and subscription (199) items.
					// Type 1 keeps only 31 and 32, type 2 only 33 and 34, and type 3 only 199.
					// Item 33, for example, is shown under type 2 but ignored under type 0. Types
					// outside 0–3 filter nothing.
					switch (little_help_type) {
					case 0:
						LogUtilMsg.e("case LittleHelpActivity.TYPE_ALARM",
								"case LittleHelpActivity.TYPE_ALARM");
						if (item_id == 33 || item_id == 34 || item_id == 31
								|| item_id == 32 || item_id == 199) {
							LogUtilMsg.e("case LittleHelpActivity.TYPE_ALARM",
									"return");
							return;
						}
						break;
					case 1:
						LogUtilMsg.e("case LittleHelpActivity.TYPE_FENCE",
								"case LittleHelpActivity.TYPE_FENCE");
						if (item_id != 31 && item_id != 32) {
							LogUtilMsg.e("case LittleHelpActivity.TYPE_FENCE",
									"return");
							return;
						}
						break;
					case 2:
						LogUtilMsg.e("case LittleHelpActivity.TYPE_TRIP",
								"case LittleHelpActivity.TYPE_TRIP");
						if (item_id != 33 && item_id != 34) {
							LogUtilMsg.e("case LittleHelpActivity.TYPE_TRIP",
									"return");
							return;
						}
						break;
					case 3:
						LogUtilMsg.e(
								"case LittleHelpActivity.MY_SUBSCRIPTIONS",
								"case LittleHelpActivity.MY_SUBSCRIPTIONS");
						if (item_id != 199) {
							LogUtilMsg
							.e("case LittleHelpActivity.MY_SUBSCRIPTIONS",
									"return");
							return;
						}
						break;
					}
					refreshAdapter(message);
				}
			}
		}

		@Override
		public void onMessageUpdate(ChatMessage message) {
		}

		@Override
		public void onHistoryListRefresh(int current_count) {
		}

		@Override
		public void onMessageHistoryUpdate(HistoryEntity ce, int type) {
		}

	};

	//转发
	private SendTask.Callback forwardCallback = new SendTask.Callback() {
		@Override
		public void sendSuccessfully() {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getActivity(), R.string.share_transmit_suc,
							Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void sendFailed() {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getActivity(), R.string.share_transmit_fail,
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	};

	class MyListeners implements AdapterView.OnItemClickListener {
		/**
		 * Raw list position, still one ahead of the data index; the delete branch subtracts one.
		 */
		int msg_position;

		public MyListeners(int msg_position) {
			this.msg_position = msg_position;
		}

		@SuppressLint("NewApi")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			// 复制
			if (parent.getItemAtPosition(pos).equals(getActivity().getString(R.string.copy_string))) {
				// Copies lastMessage's text to the system clipboard.
				getClipboard().setText(lastMessage.getText());
				// 转发
			} else if (parent.getItemAtPosition(pos).equals(
					getActivity().getString(R.string.share_transmit))) {
				// Wraps lastMessage's text in a new single-chat text message and hands it to the
				// recent-chat picker under "forward".
				ChatRoom chatRoom = new ChatRoom(
						ApplicationConfig.getUserId(),
						Singlton.getInstance(UserInfoManager.class).getNickname(),
						MessageParameters.Type.single);
				ChatMessage textMsg = chatRoom
						.createMessage(
								1,
								Singlton.getInstance(UserInfoManager.class).getUserId());
				textMsg.setText(lastMessage.getText());

				Intent forwardIntent = new Intent(getActivity(),
						RecentlyChatActivity.class);
				forwardIntent.putExtra("forward", textMsg);
				getActivity().startActivity(forwardIntent);

				// 收藏
			} else if (parent.getItemAtPosition(pos).equals(
					getActivity().getString(R.string.store_string))) {

				// Only text messages, with content type 1 and a "text" key, are collected. For
				// anything else isSucc stays false and addCollect shows the failure toast.
				final FavorParent fav = new FavorParent();
				FavUser favUser = new FavUser();
				favUser.setUser_id("100000");
				fav.setFavUser(favUser);

				int types = -1;
				boolean isSucc = false;
				if (lastMessage.getContentJsonObject().has("type")) {
					try {
						types = lastMessage.getContentJsonObject().getInt("type");
					} catch (JSONException e) {
					}
				}

				if (types == 1) {
					//文字
					if (lastMessage.getContentJsonObject().has("text")) {
						try {
							fav.setText(lastMessage.getContentJsonObject().getString("text"));
							fav.setType("text");

							isSucc = true;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				addCollect(fav, isSucc);

				// 删除
			} else if (parent.getItemAtPosition(pos).equals(
					getActivity().getString(R.string.deleteF))) {
				// Deletes the row from the database and then from both lists at the same index, so
				// they stay aligned.
				LittleHelpManager.getInstance(GoloApplication.context).delDB(
						data.get(msg_position - 1));
				data.remove(msg_position - 1);
				carGroupShareEntities.remove(msg_position - 1);
				// Rebuilds the conversation summary from the helper room's newest remaining
				// message, labelling non-text types with a bracketed name. When no message is
				// left, the history entry is deleted instead.
				ChatMessage last_message = LittleHelpManager.getInstance(
						GoloApplication.context).getLastMessage();
				if (last_message != null) {
					HistoryEntity entity = new HistoryEntity(
							LittleHelpFragment.target,
							MessageParameters.Type.single.name());
					entity.setUpdateTime(last_message.getTime());
					switch (last_message.getType()) {
					case 1:
						entity.setText(last_message.getText());
						break;
					case 2:
						entity.setText("[" + GoloApplication.context.getString(R.string.share_void_read)
								+ "]");
						break;
					case 3:
						entity.setText("["
								+ GoloApplication.context.getString(R.string.favor_picture)
								+ "]");
						break;
					case 4:
						entity.setText("["
								+ GoloApplication.context.getString(R.string.position)
								+ "]");
						break;
					case 5:
						entity.setText("["
								+ GoloApplication.context.getString(R.string.card)
								+ "]");
						break;
					case 6:
						entity.setText("["
								+ GoloApplication.context.getString(R.string.file)
								+ "]");
						break;
					case 7:
						entity.setText("["
								+ GoloApplication.context.getString(R.string.chat_select_vedio)
								+ "]");
						break;
					case 8:
						entity.setText( GoloApplication.context.getString(R.string.notification));
						break;
					case 12:
						entity.setText( "["+GoloApplication.context.getString(R.string.news)+"]");
						break;
					// An unlisted type refreshes the adapter, closes the dialog and returns here.
					// The history save below is skipped.
					default:
						adapter.notifyDataSetChanged();
						shareoperatedialog.dismiss();
						return;
					}
					HistoryManager.getInstance(ApplicationConfig.context)
					.saveHistory(entity);

				} else {
					HistoryManager.getInstance(ApplicationConfig.context)
					.deleteHistory(LittleHelpFragment.target,
							MessageParameters.Type.single);
				}
			}
			// Every branch except the early return above ends by redrawing the list and closing
			// the dialog.
			adapter.notifyDataSetChanged();
			shareoperatedialog.dismiss();
		}
	}

	public void showProgressDialog() {
		// The loading layout is set only after show(), replacing the dialog's default progress
		// content.
		progressDialog.show();
		progressDialog.setContentView(com.renvenix.golo3.map.R.layout.loading_layout);
		progressDialog.setCanceledOnTouchOutside(false);
	}


	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the fragment. What-code 10 shows the progress dialog; the other codes defer long
	 * presses and taps out of the list callbacks.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ON_LIST_ITEM_LONG_CLICK:
				showItemLongClick((Integer) msg.obj);

				break;

			case 10:
				showProgressDialog();
				break;
			case ON_LIST_ITEM_CLICK:
				onItemClick((Integer) msg.obj);
				break;
			}
		}
	};

	/**
	 * Sends the favorite only when isRes is true. Success is shown only for stateCode 4; any other
	 * state code, an exception, or isRes false shows the failure toast.
	 */
	public void addCollect(FavorParent favs, boolean isRes){
		if (isRes) {
			try {
				favoriteReportInterface.collectAdd(favs, false, new HttpResponseEntityCallBack<FavorParent>() {

					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg, FavorParent result) {

						if (stateCode == 4) {
							Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.fav_succ), Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.fav_fail), Toast.LENGTH_LONG).show();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();

				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.fav_fail), Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.fav_fail), Toast.LENGTH_LONG).show();
		}
	}

}
