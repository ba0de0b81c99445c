/*
 * Shows a month of trip or reminder statistics for one device or one car group as tabbed pages,
 * and lets the user change the month and share the report. onCreate reads the mode from the
 * intent, then initView builds the pager and title bar. Picking a month updates the date and
 * notifies registered listeners. Sharing goes from the share menu to onClick(int), which may first
 * fetch a nickname, and then to shareOperate. shareOperate rebuilds the text and JSON and
 * dispatches them to in-app chat, a car group (finished in onActivityResult) or a ShareSDK
 * platform.
 */
package com.renvenix.golo3.map.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.renvenix.golo3.adapter.CarGroupRemindStatisticsFragmentAdapter;
import com.renvenix.golo3.adapter.ViewPagerStateFragmentAdapter;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.interfaces.map.interfaces.RecordIntefaces;
import com.renvenix.golo3.interfaces.map.model.RecordInfo;
import com.renvenix.golo3.map.fragment.TripReportFragment;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.view.BottomMenu;
import com.renvenix.golo3.view.TimePickerDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.task.SendTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TripReportActivity extends SlidingAroundableActivity implements
		CustomOnPageChangeListener, BottomMenu.CallBackListener {
	/**
	 * Request code for group selection; onActivityResult only sends a message when this code comes
	 * back with RESULT_OK.
	 */
	private static final int REQ_SELECT_GROUP = 18;
	private ViewPagerStateFragmentAdapter<TripReportFragment> mAdapter = null;

	private BottomMenu mBottomMenu = null;
	private ArrayList<HashMap<String, Object>> itemList = null;
	/**
	 * date holds the month shown in the title and shared in the message; serialNo is set only in
	 * personal mode, group_id and group_name only in group mode.
	 */
	public String date, serialNo, group_id,group_name;
	public int type = 0;// 0 个人，1组群
	/**
	 * currentIndex follows the visible tab and is written into the share JSON; pageIndex is only
	 * the tab opened first.
	 */
	private int currentIndex = 0, pageIndex = 0;
	public List<RecordInfo> currentData;
	private TextView titleText, shareText;
	private Intent intent;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		ShareSdkManager.getInstance().initSDK(context);
		intent = getIntent();
		date = intent.getStringExtra("date");
		pageIndex = intent.getIntExtra("pageIndex", 0);
		currentIndex = pageIndex;

		// A present, non-empty "sn" extra selects personal mode and takes the record list from
		// "data"; otherwise the activity runs in group mode.
		if (intent.hasExtra("sn")
				&& !StringUtils.isEmpty(intent.getStringExtra("sn"))) {
			type = 0;
			serialNo = intent.getStringExtra("sn");
			currentData =  (List<RecordInfo>) intent.getSerializableExtra("data");
		} else {
			type = 1;
			group_id = intent.getStringExtra("group_id");
			group_name = intent.getStringExtra("group_name");
		}
		// Defaults to 5, the trip report; 4 selects the reminder statistics, and any other value
		// builds no pager.
		dataType = intent.getIntExtra("type", 5);
		isShare = intent.getBooleanExtra("share", false);

		initView();
	}

	/**
	 * Also controls the share text template and the message tag, "trip_report" for 5 and
	 * "remind_share" otherwise.
	 */
	public int dataType;
	String[] titles;
	private boolean isShare = false;

	/**
	 * 初始化View
	 */
	private void initView() {
		if (dataType == 5) {
			if (type == 0) {
				// Personal mode takes its tab titles from a resource array, while group mode
				// always has exactly three tabs: time, mileage and speed.
				titles = resources.getStringArray(R.array.trip_report_tabs);
			} else if (type == 1) {
				titles = new String[] { getString(R.string.trip_time),
						getString(R.string.trip_mileage),
						getString(R.string.trip_speed) };
			}

			mAdapter = new ViewPagerStateFragmentAdapter<TripReportFragment>(
					getSupportFragmentManager(), TripReportFragment.class,
					titles);
			initSlidableFragment(R.string.car_group_statistics,
					mAdapter, new int[] { com.renvenix.golo3.map.R.drawable.titlebar_share_icon });
			// Keeping up to five pages off screen keeps the tab fragments alive while swiping
			// instead of recreating them.
			getPagerView().setOffscreenPageLimit(5);
			setCurrentPoint(pageIndex);
			setOnPageChangeListener(this);
			title = getString(R.string.group_record);
		} else if (dataType == 4) {
			titles = resources.getStringArray(R.array.alarm_tabs);
			CarGroupRemindStatisticsFragmentAdapter mRemindAdapter = new CarGroupRemindStatisticsFragmentAdapter(
					getSupportFragmentManager(), this, titles);
			initSlidableFragment(R.string.car_group_statistics,
					mRemindAdapter, new int[] { com.renvenix.golo3.map.R.drawable.titlebar_share_icon });
			getPagerView().setOffscreenPageLimit(4);
			setCurrentPoint(pageIndex);
			setOnPageChangeListener(this);
			title = getString(R.string.remind);
		}

		layout_car.setVisibility(View.VISIBLE);
		// The pull-down icon marks the month title as a picker.
		carTitleName.setText(date);
		carTitleName.setCompoundDrawablesWithIntrinsicBounds(null,
				null,
				resources.getDrawable(R.drawable.pull_down),
				null);
		// In share mode the icon is removed and clicks are disabled, so the month stays fixed and
		// the shared text comes from the "text" extra.
		if (isShare) {
			carTitleName.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			carTitleName.setClickable(false);
			message_text = intent.getStringExtra("text");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Tapping the title with this id opens the month picker.
		case com.renvenix.golo3.map.R.id.title_car:
			selectTime();
			break;

		default:
			break;
		}
	}

	@Override
	protected void rightClick(int flag) {
		super.rightClick(flag);
		switch (flag) {
		// Flag 0 is the title-bar share icon; it opens the share menu anchored to the title
		// layout.
		case 0:
			showShareMenu(title_layout);
			break;

		default:
			break;
		}
	}

	/**
	 * 分享弹出菜单
	 *
	 * @param title_right_layout 菜单弹出所依附的标题栏
	 */
	private void showShareMenu(View title_right_layout) {
		// A new menu and item list are built on every open.
		mBottomMenu = new BottomMenu(this);
		itemList = new ArrayList<HashMap<String, Object>>();
		
		String[] menuString = { 
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend),
				resources.getString(R.string.find_group_golo_text),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_friend),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_zone),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend_circle),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_sin_weibo) };
		int[] menuDrawables = { 
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_qq_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_zone_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_circle_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_sinweibo_b };

		HashMap<String, Object> map;
		// 菜单项 id 从 2130706432 起依次递增
		for (int i = 0; i < menuString.length; i++) {
			map = new HashMap<String, Object>();
			map.put("id", 2130706432 + i);
			map.put("text", menuString[i]);
			map.put("img_id", menuDrawables[i]);
			itemList.add(map);
		}

		mBottomMenu.setCallBackListener(this);
		mBottomMenu.showShareMenu(itemList, title_right_layout, 3);
	}
	
	/**
	 * 选择时间
	 */
	private void selectTime() {
		// The current title text seeds the picker. The chosen value is compared with the present
		// time at month precision.
		String currentTime = carTitleName.getText().toString();
		TimePickerDialog picker = new TimePickerDialog(context,
				new TimePickerDialog.OnConfrimListen() {
					@Override
					public void handlerTime(String time) {
						int compar = DateUtil.comparTime(time,
								DateUtil.convertDateToString(
										new Date(System.currentTimeMillis())),
								"yyyy-MM");
						// A result of 1 shows date_not_accord and 0 shows no_statistics; only
						// other results accept the month and notify the listeners.
						if (compar == 1) {
							Toast.makeText(
									context,
									getString(R.string.date_not_accord),
									100).show();
						} else if (compar == 0) {
							Toast.makeText(context,
									getString(R.string.no_statistics), 100)
									.show();
						} else {
							date = time;
							carTitleName.setText(time);
							if (onSelectMonthListens != null) {
								for (OnSelectMonthListen onSelectMonthListen : onSelectMonthListens) {
									onSelectMonthListen.onSelectMonth(time);
								}
							}
						}
					}
				}, currentTime, "day");
		picker.show();
	}

	/**
	 * Created lazily on the first registration, so it stays null until some listener is added.
	 */
	private List<OnSelectMonthListen> onSelectMonthListens;

	public static interface OnSelectMonthListen {

		public void onSelectMonth(String month);
	}

	/**
	 * Listeners are appended without a duplicate check, so registering the same one twice makes it
	 * receive each month change twice.
	 */
	public void setOnSelectMonthListen(OnSelectMonthListen onSelectMonthListen) {
		if (onSelectMonthListens == null) {
			onSelectMonthListens = new ArrayList<TripReportActivity.OnSelectMonthListen>();
		}
		onSelectMonthListens.add(onSelectMonthListen);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		currentIndex = index;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onClick(int flag) {
		// The nickname is fetched only when it is missing and a serial number exists, which means
		// personal mode. shareOperate runs in both branches, so the share proceeds even if no name
		// is obtained.
		if (StringUtils.isEmpty(nickName) && !StringUtils.isEmpty(serialNo)) {
			RecordIntefaces intefaces = new RecordIntefaces(context);
			intefaces.getUserInfo(serialNo, new HttpResponseEntityCallBack<UserInfo>() {

				@Override
				public void onResponse(int cmdType, int messageType,
						int actionType, String errorStr, UserInfo response) {
					switch (cmdType) {
					// Only cmdType 4 stores the nickname; any other response still continues into
					// shareOperate.
					case 4:
						nickName = response.getNick_name();
						break;

					default:
						break;
					}
					shareOperate(flag);
				}
			});
		} else {
			shareOperate(flag);
		}
	}
	
	private void shareOperate(int flag) {
		// The share text and JSON are rebuilt on every share, so they carry the month and tab
		// showing at that moment. In share mode the text from the intent is kept.
		initMessgeParams();
		if (isShare) {
			message_text = intent.getStringExtra("text");
		}
		// The screen capture is taken before the switch. The WeChat, Moments and Weibo cases
		// attach its path, while QQ and QZone pass frameLayout itself.
		String imagPath = ShareSdkManager.getInstance().captureScreenPicPath(
				frameLayout);
		switch (flag) {
		case 2130706432:
			// The chat message carries the text, the JSON and a tag chosen by dataType, and is
			// handed to RecentlyChatActivity as "forward".
			ChatMessage message = new ChatMessage(message_text, jsonObject,
					dataType == 5 ? "trip_report" : "remind_share");
			Intent value = new Intent(context, RecentlyChatActivity.class);
			value.putExtra("forward", message);
			startActivity(value);

			break;
		case 2130706433:
			// Picking groups happens in MyCarGroupActivity. The text and JSON stay in fields until
			// onActivityResult sends them, so the latest share's content is what gets sent.
			Intent intent = new Intent(context, MyCarGroupActivity.class);
			intent.putExtra("flag", 19);
			startActivityForResult(intent, REQ_SELECT_GROUP);
			break;
		case 2130706434:
			QQ.ShareParams QQParams = new QQ.ShareParams();
			QQParams.setTitle(title);
			QQParams.setText(message_text);
			ShareSdkManager.getInstance().shareToPlatform(frameLayout, context,
					QQ.NAME, QQParams);
			break;
		case 2130706435:
			QZone.ShareParams sp = new QZone.ShareParams();
			sp.setTitle(title);
			sp.setSite(message_text);
			sp.setText(message_text);
			sp.setShareType(4);
			ShareSdkManager.getInstance().shareToPlatform(frameLayout, context,
					QZone.NAME, sp);
			break;
		case 2130706436:
			Wechat.ShareParams WechatParams = new Wechat.ShareParams();
			WechatParams.setTitle(title);
			WechatParams.setText(message_text);
			WechatParams.shareType = 2;
			WechatParams.setImagePath(imagPath);
			ShareSdkManager.getInstance().shareToPlatform(context,
					Wechat.NAME, WechatParams);
			break;
		case 2130706437:
			WechatMoments.ShareParams wxParams = new WechatMoments.ShareParams();
			wxParams.setTitle(title);
			wxParams.setText(message_text);
			wxParams.setImagePath(imagPath);
			wxParams.shareType = 2;
			ShareSdkManager.getInstance().shareToPlatform(context,
					WechatMoments.NAME, wxParams);
			break;
		case 2130706438:
			SinaWeibo.ShareParams sinaParams = new SinaWeibo.ShareParams();
			sinaParams.setTitle(title);
			sinaParams.setText(message_text);
			sinaParams.setImagePath(imagPath);
			ShareSdkManager.getInstance().shareToPlatform(context,
					SinaWeibo.NAME, sinaParams);
			break;
		default:
			break;
		}

	}

	private String message_text;
	private JSONObject jsonObject;

	/**
	 * 分享消息发送结果回调。
	 */
	SendTask.Callback callback = new SendTask.Callback() {

		@Override
		public void sendSuccessfully() {
			// runOnUiThread makes the success toast run on the UI thread, whichever thread the
			// send task reports from.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, R.string.share_send_suc,
							Toast.LENGTH_SHORT).show();
				}
			});
		}

		public void sendSuccessfully(String clientMsgNo) {

		}

		@Override
		public void sendFailed() {

		}

	};

	private String nickName;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored.
		if (resultCode == Activity.RESULT_OK) {
			SendMessageTask sendTask = null;
			@SuppressWarnings("unchecked")
			List<String> shareIds;
			switch (requestCode) {
			case REQ_SELECT_GROUP:
				shareIds = (List<String>) data
						.getSerializableExtra("shareIds");
				// A null or empty id list sends nothing. A send exception is only printed, and the
				// user sees no message.
				if (shareIds != null && shareIds.size() > 0) {
					sendTask = new SendMessageTask();
					try {
						sendTask.sendCustomTextMessage(shareIds, message_text,
								MessageParameters.Type.group, jsonObject,
								dataType == 5 ? "trip_report" : "remind_share",
								callback);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	private void initMessgeParams() {
		// A fresh JSONObject is built each time, so no keys from an earlier share remain. With
		// org.json, putting a null value leaves the key out, so group_id is absent in personal
		// mode and serialNo in group mode.
		jsonObject = new JSONObject();
		try {
			if (dataType == 5) {
				// The trip template uses the nickname in personal mode and the group name in group
				// mode, followed by the month.
				message_text = String
						.format(resources
								.getString(R.string.trip_report_share_info),
								type == 0 ? nickName : group_name, date);
				
				// currentIndex starts at the opening pageIndex and then changes only through
				// onPageSelected.
				jsonObject.put("pageIndex", currentIndex);
				jsonObject.put("group_id", group_id);
				jsonObject.put("month", date);
				jsonObject.put("serialNo", serialNo);
			} else if (dataType == 4) {
				// The reminder template uses the group name when present and otherwise the
				// nickname. Its JSON carries no serialNo, and a dataType other than 4 or 5 leaves
				// the JSON empty and the text unchanged.
				message_text = String
						.format(resources
								.getString(R.string.remind_report_share_info),
								StringUtils.isEmpty(group_name)? nickName:group_name, date);
				jsonObject.put("pageIndex", currentIndex);
				jsonObject.put("group_id", group_id);
				jsonObject.put("month", date);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
