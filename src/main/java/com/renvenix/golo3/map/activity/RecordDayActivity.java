/*
 * Loads a vehicle's trip records for one date, fills a list and a header of totals, and offers
 * several ways to share the result. The vehicle serial number and the date come from the launching
 * intent. onCreate binds the views and then starts getData. The response callback stores
 * recordInfo and shareUrl, which the item clicks, the chart button and every share action read
 * later. The title-bar share button opens a bottom menu, and onClick routes each menu index to
 * in-app chat, a car group, a third-party platform or SMS.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.renvenix.golo3.business.map.logic.RecordLogic;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.interfaces.map.interfaces.RecordIntefaces;
import com.renvenix.golo3.interfaces.map.model.RecordInfo;
import com.renvenix.golo3.map.adapter.RecordSunAdapter;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.view.BottomMenu;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.widget.KJListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单车行程按天统计
 *
 */
public class RecordDayActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, BottomMenu.CallBackListener {

	/**
	 * Header views. setHead swaps the unit labels between larger and smaller units depending on
	 * the size of each total.
	 */
	private TextView totalFuel, totalTrip, totalMile, totalTime,totalTime_m, mileUnit,
			unit_m,unit_h, fuelUnit;
	private KJListView listView;
	/**
	 * Both values are replaced in onCreate from intent extras. They are forwarded to every request
	 * and every screen started from here.
	 */
	private String date, serialNo = "";
	/**
	 * Assigned only when a non-empty response arrives, so it stays null until then.
	 */
	private List<RecordInfo> recordInfo;
	RecordIntefaces interfaces;
	BottomMenu menu;
     /**
      * Taken from the first record of the response. Share actions used before the data loads pass
      * null here.
      */
     private String shareUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		date = getIntent().getStringExtra("date");
		serialNo = getIntent().getStringExtra("serialNo");
		initView(
				date,
				R.layout.record_list,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_share_icon,R.string.car_group_statistics });
		// Sets up the sharing SDK before any share menu item can run.
		ShareSDK.initSDK(this);
		interfaces = new RecordIntefaces(this);
		listView = (KJListView) findViewById(com.renvenix.golo3.map.R.id.listView);
		totalFuel = (TextView) findViewById(R.id.total_fuel);
		totalTrip = (TextView) findViewById(R.id.total_trip);
		totalMile = (TextView) findViewById(R.id.total_mile);
		totalTime = (TextView) findViewById(R.id.total_time);
		totalTime_m = (TextView) findViewById(R.id.total_time_m);
		mileUnit = (TextView) findViewById(R.id.mile_unit);
		unit_m = (TextView) findViewById(R.id.unit_m);
		unit_h = (TextView) findViewById(R.id.unit_h);
		fuelUnit = (TextView) findViewById(R.id.fuel_unit);
		// Both pull gestures are off because getData fills the list in a single request.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(this);
		// Started only after the views are bound, because the callback writes into them.
		getData(interfaces);

	}

	@Override
	protected void rightClick(int id) {
		super.rightClick(id);
		// Id 0 opens the share menu. Id 1 opens the chart screen with flag 1 and the loaded
		// records, which are still null if no response has arrived.
		if (id == 0) {
			showMenuOfLastLocation();
		} else if (id == 1) {
			Intent intent = new Intent(this, RecordChartActivity.class);
			intent.putExtra("flag", 1);
			intent.putExtra("date", date);
			intent.putExtra("data", (Serializable) recordInfo);
			startActivity(intent);

		}
	}

	private void getData(RecordIntefaces interfaces) {
		// The dialog is dismissed first thing in the callback, whatever the outcome.
		GoloProgressDialog.showProgressDialog(context,
				com.renvenix.golo3.map.R.string.string_loading);
		interfaces.getSingleMonthInfo(serialNo, this.date,
				new HttpResponseEntityCallBack<List<RecordInfo>>() {

					@Override
					public void onResponse(int serviceId, int responseCode,
							int errorCode, String errMsg,
							List<RecordInfo> infos) {
						GoloProgressDialog.dismissProgressDialog(context);
						// A null or empty response leaves the list, the header, shareUrl and
						// recordInfo as they were.
						if (infos != null && infos.size() > 0) {
							shareUrl=infos.get(0).getShareUrl();
							listView.setAdapter(new RecordSunAdapter(
									RecordDayActivity.this, infos));
							recordInfo = infos;
							setHead(infos);
						}
					}

				});
	}

	/**
	 * RecordLogic.calculate folds the records into a single totals record. Each field is first set
	 * directly and then replaced below by its unit-scaled form.
	 */
	private void setHead(List<RecordInfo> infos) {
		RecordInfo data = RecordLogic.calculate(infos);
		totalTrip.setText(data.getTripCount());
		totalMile.setText(RecordLogic.parsenDouble(data.getMileResult()));
		totalTime.setText(RecordLogic.parsenDouble(data.getDrivetime()));
		totalFuel.setText(RecordLogic.parsenDouble(data.getOilResult()));
		// A distance under 1 is shown in metres, so 0.35 becomes 350 with unit "m". A distance of
		// 1 or more stays in km. Zero shows "0" and leaves the unit label untouched.
		if(data.getMileResult()!= 0)
		{
			if(data.getMileResult() < 1)
			{
				double n = data.getMileResult() * 1000;
				mileUnit.setText("m");
				totalMile.setText(RecordLogic.parsenDouble(n));
			}else
			{
				mileUnit.setText("km");
				totalMile.setText(RecordLogic.parsenDouble(data.getMileResult()));
			}
		}else
		{
			totalMile.setText("0");
		}
		if(data.getDrivetime()!= 0)
		{
			// The drive time is truncated to an int and passed as a string. The result's [0] is
			// shown with the hour label and [1] with the minute label, and each part and its label
			// appear only when non-zero.
			int[] time = DateUtil.getHSTime((int) data.getDrivetime() + "");
			if(time[0] != 0)
			{
				totalTime.setText(time[0] +"");
				unit_h.setVisibility(View.VISIBLE);
			}else
			{
				totalTime.setText("");
				unit_h.setVisibility(View.GONE);
			}
			
			if(time[1] != 0)
			{
				totalTime_m.setText(time[1]+"");
				unit_m.setVisibility(View.VISIBLE);
			}else
			{
				totalTime_m.setText("");
				unit_m.setVisibility(View.GONE);
			}
		}else
		{
			// When the drive time is zero, the field shows "0" and the minute label is hidden.
			totalTime.setText("0");
			unit_m.setVisibility(View.GONE);
		}
		if(data.getOilResult()!= 0)
		{
			// Fuel under 0.1 is multiplied by 1000 and shown in mL, so 0.05 becomes 50 mL. Zero
			// fuel shows "--".
			if(data.getOilResult() < 0.1)
			{
				double n = data.getOilResult() * 1000;
				fuelUnit.setText("mL");
				totalFuel.setText(RecordLogic.parsenDouble(n));
			}else
			{
				fuelUnit.setText("L");
				totalFuel.setText(RecordLogic.parsenDouble(data.getOilResult()));
			}
		}else
		{
			totalFuel.setText( "--");
		}
	}

	/**
	 * The menu is created once and reused, but its items are rebuilt on every call. Each item's id
	 * is its array index, which onClick receives, so the order of both arrays must match the
	 * switch cases there.
	 */
	private void showMenuOfLastLocation() {
		if (menu == null) {
			menu = new BottomMenu(context);
			menu.setCallBackListener(this);
		}
		ArrayList<HashMap<String, Object>> mItemList = new ArrayList<HashMap<String, Object>>();
		int[] sring = {
				com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend,R.string.find_group_golo_text,
				com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend,
				com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_zone,
				com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_friend,
				com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend_circle,
				com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts,
				com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_sin_weibo };
		int[] drawable = {
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_zone_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_qq_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_circle_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_contracts_friend_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_sinweibo_b };
		// The bound of 8 must equal the length of both arrays.
		for (int i = 0; i < 8; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("id", i);
			item.put("text", getString(sring[i]));
			item.put("img_id", drawable[i]);
			mItemList.add(item);
		}
		menu.showShareMenu(mItemList, title_left_layout, 3);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long arg3) {
		// Positions are shifted by one, so list position 1 maps to the first record and position 0
		// is not treated as a record.
		RecordInfo list = recordInfo.get(position - 1);
		Intent intent = new Intent(this, RecordListActivity.class);
		intent.putExtra("date", list.getDate());
		// Opens the record list for the tapped day, keeping the same serial number.
		intent.putExtra("serialNo", serialNo);
		intent.putExtra("flag", 0);
		startActivity(intent);

	}
	
	private UserInfo userInfo;
	
	/**
	 * Fetches the user info for the serial number first. Type 0 forwards a chat message, but only
	 * if the info is non-null. Any other type opens the car group screen with flag 17 and the
	 * info, even if the info is null.
	 */
	public void sendGolo(final int shareType) {
		interfaces.getUserInfo(serialNo,
				new HttpResponseEntityCallBack<UserInfo>() {

					@Override
					public void onResponse(int serviceId, int responseCode,
							int errorCode, String errMsg, UserInfo info) {
						userInfo = info;
						if (shareType == 0) {
							if (userInfo != null) {
								sendGoloFriend();
							}
						} else {
							Intent i = new Intent(context,
									MyCarGroupActivity.class);
							i.putExtra("flag", 17);
							i.putExtra("serialNo", serialNo);
							i.putExtra("date", date);
							i.putExtra("user", userInfo);
							i.putExtra("type", "1");
							startActivity(i);
						}
					}
				});
	}

	/**
	 * Builds a single-chat message whose itinerary JSON holds date, sn and type "1", then hands it
	 * to the recent-chat screen as "forward". The nickname is formatted into the text, so userInfo
	 * must be set, which sendGolo checks before calling this.
	 */
	public void sendGoloFriend() {
		try {
			ChatMessage message = new ChatMessage();
			message.setRoomType(MessageParameters.Type.single.name());
			message.setSpeakerId(ApplicationConfig.getUserId());
			message.setStatus(ChatMessage.STATUS.init.name());
			message.setFlag(ChatMessage.FLAG.read.name());
			message.setType(1);
			// Adds server_time_deviation so the timestamp follows the server clock rather than the
			// device clock.
			message.setTime(System.currentTimeMillis()
					+ MessageParameters.server_time_deviation);
			message.setText(String.format(
					getString(R.string.share_webo_wx_day), userInfo.getNick_name(), date));
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("date", date);
			jsonObject.put("sn", serialNo);
			jsonObject.put("type", "1");
			message.putContentJsonObject(
					"itinerary", jsonObject);
			Intent intent = new Intent(context, RecentlyChatActivity.class);
			intent.putExtra("forward", message);
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	

	/** 底部分享界面菜单点击 **/
	@Override
	public void onClick(int id) {
		// The menu is dismissed before dispatching. Each case number is the item index built in
		// showMenuOfLastLocation.
		menu.dismissShareMenu();
		switch (id) {
		case 0:
			sendGolo(0);
			break;
		case 1:
			sendGolo(1);
			break;
		case 2:
			Wechat.ShareParams WechatParams = new Wechat.ShareParams();
			WechatParams.setUrl(shareUrl);
			// External shares fill the nickname slot of the format with an empty string, while
			// in-app chat uses the real nickname.
			WechatParams.setText(String.format(getString(R.string.share_webo_wx_day), "", date));
			 WechatParams.setImageUrl("http://files.example/face/def/g2x.jpg");
			WechatParams.shareType = 4;
			ShareSdkManager.getInstance().shareToPlatform(context,
					Wechat.NAME,WechatParams);
			break;
		case 3:
			QZone.ShareParams sp = new QZone.ShareParams();
			sp.setText(String.format(getString(R.string.share_webo_wx_day), "", date));
			sp.setSiteUrl(shareUrl);
			sp.setSite(String.format(getString(R.string.share_webo_wx_day), "", date));
			sp.setShareType(4);
			sp.setTitle(String.format(getString(R.string.share_webo_wx_day), "", date));
			sp.setTitleUrl(shareUrl);
			sp.setImageUrl("http://files.example/face/def/g2x.jpg");
			ShareSdkManager.getInstance().shareToPlatform(context,
					QZone.NAME, sp);
			break;
		case 4:
			QQ.ShareParams QQParams = new QQ.ShareParams();
			QQParams.setTitleUrl(shareUrl);
			QQParams.setText(String.format(getString(R.string.share_webo_wx_day), "", date));
			QQParams.setImageUrl("http://files.example/face/def/g2x.jpg");
			ShareSdkManager.getInstance().shareToPlatform(context, QQ.NAME,
					QQParams);
			
			break;
		case 5:
			showChartAndWeibo(true);
			break;
		case 6:
			Intent intent = new Intent(context, MobileSelectActivity.class);
			// Request code 200 is the one onActivityResult checks for.
			startActivityForResult(intent, 200);
			break;
		case 7:
			showChartAndWeibo(false);
			break;
		default:
			break;

		}

	}
	
	/**
	 * true shares through shareToWxfriends (menu item 5) and false through shareToSinaWeibo (item
	 * 7). Both use the generic share text without the date, plus shareUrl.
	 */
	private void showChartAndWeibo( boolean a)
	{
		Wechat.ShareParams shareParams = new Wechat.ShareParams();

		shareParams.text = getString(R.string.share_webo_wx);

		shareParams.url = shareUrl;

		if (a) {

			ShareSdkManager.getInstance().shareToWxfriends(this,
					shareParams.text, "http://files.example/face/def/g2x.jpg", shareParams.url);

		} else {
			ShareSdkManager.getInstance().shareToSinaWeibo(this,
					 shareParams.text, "http://files.example/face/def/g2x.jpg", shareParams.url);

		}

	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only when both the request and result codes are 200 and data is present. The SMS
		// body is the day text followed directly by shareUrl, with no separator.
		if (requestCode == 200
				&& resultCode == 200
				&& data != null) {
			List<MobileEntity> mobileEntities;
			mobileEntities = (List<MobileEntity>) data
					.getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
			// 发送短信
			GoloIntentManager.startPhoneMessege(context, mobileEntities,
					String.format(
							getString(R.string.share_webo_wx_day), "", date)
							+ shareUrl);

		}
	}


}
