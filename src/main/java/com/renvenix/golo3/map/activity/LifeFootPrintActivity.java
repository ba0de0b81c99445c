/*
 * Shows a car's footprint records as markers on a map for a date window and lets the user share
 * that window. onCreate fixes the serial number and a window in epoch seconds, either from a
 * "share" intent or from the selected car and a default span, then builds the share URL
 * asynchronously. When the map finishes loading, the logic singleton fetches records for that
 * window, and its listener clears the map, draws one marker per record and pans to the last one.
 * Tabs and the car picker re-query through getDat, which needs a stored location fix. Share-menu
 * picks are routed by item id to chat, group, third-party platform or SMS senders.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.renvenix.golo3.business.map.logic.LifeFootPrintLogic;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.friends.interfaces.FriendsInterface;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.interfaces.map.interfaces.RecordIntefaces;
import com.renvenix.golo3.interfaces.map.model.RecordPlayGps;
import com.renvenix.golo3.map.logic.control.GoloMapBaseActivity;
import com.renvenix.golo3.map.logic.mode.GoloMarkerClickListener;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.MarkerOption;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.utils.CarWindow;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.view.BottomMenu;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the marker-click listener, so tapping a marker opens a record view, and as the
 * bottom-menu callback, so share picks arrive at onClick(int).
 */
public class LifeFootPrintActivity extends GoloMapBaseActivity implements GoloMarkerClickListener, BottomMenu.CallBackListener {
	private static final String TAG = LifeFootPrintActivity.class.getSimpleName();
	private PagerSlidingTabStrip tabs;
	private ImageButton position;
	private ImageButton big;
	private ImageButton small;
	private TextView traffic;

	/**
	 * Serial number sent with every footprint query and share payload. It is empty until set from
	 * the intent, the current car or the car picker.
	 */
	private String serialno = "";
	/** 是否已经显示了足迹  **/
	private boolean isShowFootPrint = false;

	private LifeFootPrintLogic lifeFootPrintLogic;
	
	
	/**
	 * Last successful location fix. getDat refuses to query while it is null.
	 */
	private LocationResult location;

	/**
	 * Window bounds in seconds since the epoch; share texts multiply them by 1000 before
	 * formatting them as dates.
	 */
	private long startTime;
	private long endTime;
	public static final int REQUEST_CODE_FROM_LIFE_FOOT = 204;

	/**
	 * Request code for the contact picker; its result is read in onActivityResult.
	 */
	private final int SELECT_PHONE_REQUESTCODE = 200;
	/**
	 * Message code the contact-reading thread uses to hand its list to mHandler.
	 */
	private final int WHAT_GET_PHONE_SUCCESS = 1;
	/**
	 * Created lazily by the first sendGolo call and reused after that.
	 */
	RecordIntefaces intefaces;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Share mode takes the serial and a "start,end" date extra from the intent, and shows only
		// the share icon in the title.
		if(getIntent().hasExtra("share")) {
			addSubContentView(getString(R.string.foot_print_share), R.layout.life_foot_print_layout,com.renvenix.golo3.map.R.drawable.titlebar_share_icon);
			serialno=getIntent().getStringExtra("serialNo");
			String[] date = getIntent().getStringExtra("date").split(",");
			// A '-' in the start value selects the yyyy-MM-dd format; otherwise both parts are
			// read as numbers of seconds.
			if(date[0].contains("-")){
				startTime=DateUtil.getSecondByTimeStr(date[0],"yyyy-MM-dd");
				endTime=DateUtil.getSecondByTimeStr(date[1],"yyyy-MM-dd");
			}else{
				// Values are parsed as doubles, then truncated, so "1500.0,2100.0" gives startTime
				// 1500 and endTime 2100.
				startTime=(long) Double.parseDouble(date[0]);
				endTime=(long) Double.parseDouble(date[1]);
			}
		}else{
			// Own-car mode shows two title icons, which arrive in rightClick as groups 0 (share)
			// and 1 (often-go list).
			addSubContentView(getString(R.string.foot_print), R.layout.life_foot_print_layout,com.renvenix.golo3.map.R.drawable.titlebar_share_icon,com.renvenix.golo3.map.R.drawable.titlebar_footoften_icon);
			// Same start as tab 0 in getDat; the end is the current time in seconds.
			startTime = DateUtil.getBefore(6);
			endTime = System.currentTimeMillis() / 1000;
			carWindow = new CarWindow(context, carTitleName, layout_car, 3, 2);
			List<CarCord> carcordList = carWindow.getCarListByGoloType(3, 2);
			// The car selector and its drop-down arrow appear only when more than one car is
			// listed.
			if (carcordList != null && carcordList.size() > 1) {
				layout_car.setVisibility(View.VISIBLE);
				carTitleName.setText(carWindow.getCurrentCar().getMine_car_plate_num());
				Drawable drawable = context.getResources().getDrawable(R.drawable.pull_down);
				carTitleName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			}
			// Picking another car swaps the serial and repeats the query with the last tab index,
			// kept in typeDate.
			carWindow.setCallBack(new CarWindow.ItemCallBack() {
				@Override
				public void carItemClick(CarCord carcord, int position) {
					serialno = carcord.getSerial_no();
					getDat(typeDate);
				}
			});
		}
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setViewTitle(R.array.life_foot_tab, new OnTabClickListener());
		// The logic singleton is bound here; initListener attaches its result listener, so it must
		// run first.
		lifeFootPrintLogic = LifeFootPrintLogic.getInstance(this);
		initView();
		// Location is enabled and listeners are attached before the request, so the first fix
		// reaches the callback.
		setLocationEnable(true);
		initListener();
		requestLocation();
		
		if (!getIntent().hasExtra("share")) {
			// With no current car the serial stays empty, and that empty value is what the first
			// query sends.
			if (carWindow.getCurrentCar() != null) {
				serialno = carWindow.getCurrentCar().getSerial_no();
			} else {
				serialno = "";
			}
		}else{
			// In share mode the window is fixed by the intent, so the tabs that change it are
			// hidden.
			tabs.setVisibility(View.GONE);
		}
		mMapManager.setGoloMarkerClickListener(this);
		// The static DAO is recreated on each onCreate, just before getShareLifeFootUrl uses it.
		interfaceDao = new InterfaceDao();
		// The URL encodes the serial and window current at this point. Later tab or car changes do
		// not rebuild it.
		getShareLifeFootUrl();
	}

	private void initView() {
		position = (ImageButton) findViewById(R.id.pos);
		big = (ImageButton) findViewById(R.id.big);
		small = (ImageButton) findViewById(R.id.small);
		traffic = (TextView) findViewById(R.id.traffic);
		// Traffic starts with the closed icon, which onClick flips on each toggle.
		traffic.setBackgroundResource(R.drawable.map_traffic_close);
		findViewById(R.id.traffic_head).setVisibility(View.VISIBLE);
	}

	private void initListener() {
		position.setOnClickListener(this);
		big.setOnClickListener(this);
		small.setOnClickListener(this);
		traffic.setOnClickListener(this);
		setOnLocationListener(new LocationResultCallback() {
			@Override
			public void onMapNotNorth(boolean notNorth) {
				// Swaps the reset button icon to a north arrow while the map is rotated away from
				// north.
				if (notNorth) {
					position.setBackgroundResource(R.drawable.map_north);
				} else {
					position.setBackgroundResource(R.drawable.map_poin);
				}
			}

			@Override
			public void onLocationResult(boolean isSuccess, LocationResult result) {
				// Failed fixes are ignored, so location keeps its previous value.
				if (isSuccess) {
					location = result;
					lifeFootPrintLogic.setResult(result);
					// The camera recenters on the fix only when no footprints are drawn; otherwise
					// it stays on the path.
					if (!isShowFootPrint)
						showLocation(result);
					// Location updates stop after the first successful fix. The reset button
					// requests a new one.
					finishRequestLocation();
				}
			}

			@Override
			public void onMapLoadResult() {
				GoloProgressDialog.showProgressDialog(LifeFootPrintActivity.this,com.renvenix.golo3.map.R.string.string_loading);
				// The first query uses the window set in onCreate, with a first argument of 0, the
				// same value getDat passes.
				lifeFootPrintLogic.getLifeFootData(0, ""+startTime, ""+endTime, serialno);
			}
		});
		lifeFootPrintLogic.setOnFootPrintResultListener(new LifeFootPrintLogic.onLifeFootPrintListener() {

			@Override
			public void getLifeFootData(int state, int wherefind, List<RecordPlayGps> result) {
				// Dismisses the loading dialog, then skips all map work if the activity is
				// finishing.
				GoloProgressDialog.dismissProgressDialog(LifeFootPrintActivity.this.context);
				if (!isFinishing()) {
					if (mMapManager != null)
						mMapManager.clear();
					if (result == null || result.size() == 0) {
						isShowFootPrint = false;
						Toast.makeText(LifeFootPrintActivity.this.context,getString(R.string.no_foot), 100).show();
					} else {
						List<RecordPlayGps> lifeData = result;
						if (lifeData != null && lifeData.size() > 0) {
							for (int i = 0, size = lifeData.size(); i < size; i++) {
								RecordPlayGps gps = lifeData.get(i);
								MarkerOption option = new MarkerOption();
								option.setMarkerIcon(R.drawable.map_life_foot_icon);
								option.setTitle(gps.getMileID());
								// Each marker takes its record's point and mile id, which
								// onMarkerClick later receives as the title.
								option.setNeedcorrect(true);
								option.setMarkerPoint(gps.getPoint());
								mMapManager.addMarker(option);
							}
							// 移动到路径终点
							mMapManager.moveToPoint(true, lifeData.get(lifeData.size() - 1).getPoint());
						}
						isShowFootPrint = true;
					}
				}
			}

		});
	}

	/**
	 * Last tab index passed to getDat, reused when the car changes.
	 */
	int typeDate;

	/**
	 * Tab 0 sets the start to getBefore(6), tab 1 to getBefore(14) and tab 2 to getBefore(29); any
	 * other value keeps the previous start. The end is always now in seconds. For example,
	 * getDat(1) queries from getBefore(14) to now for the current serial.
	 */
	public void getDat(int day) {
		typeDate = day;
		GoloProgressDialog.showProgressDialog(this,com.renvenix.golo3.map.R.string.string_loading);
		if (location != null) {
			switch (day) {
			case 0:
				startTime = DateUtil.getBefore(6);
				break;
			case 1:
				startTime = DateUtil.getBefore(14);
				break;
			case 2:
				startTime = DateUtil.getBefore(29);
				break;
			}
			endTime = System.currentTimeMillis() / 1000;
			lifeFootPrintLogic.getLifeFootData(0, ""+startTime, ""+endTime, serialno);
		} else {
			Toast.makeText(context, R.string.find_nearby_location_fail, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.renvenix.golo3.map.R.id.title_car:
			carWindow.showPop();
			break;
		case R.id.pos:// 点击复位
			// Clearing the flag lets the next fix recenter the map even when footprints are shown.
			isShowFootPrint = false;
			requestLocation();
			break;
		case R.id.big:// 点击放大
			setOnZoomInClicked();
			break;
		case R.id.small:// 点击缩小
			setOnZoomOutClicked();
			break;
		case R.id.traffic:// 点击路况
			// The icon is chosen from the state before the toggle: if traffic is on, it shows
			// closed, because the next call turns it off.
			if (isTrafficEnable()) {
				traffic.setBackgroundResource(R.drawable.map_traffic_close);
			} else {
				traffic.setBackgroundResource(R.drawable.map_traffic_open);
			}
			setOnTrafficClicked();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void rightClick(int groupId) {
		super.rightClick(groupId);
		switch (groupId) {
		case 0:// share
			showShareMenu();
			break;
		case 1:// footoften
			// The often-go list opens only outside share mode, with the current serial.
			if (!getIntent().hasExtra("share")) {
				Intent intent = new Intent(this, LifeOftenGoListActivity.class);
				intent.putExtra("FootPrint_SerialNo", serialno);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	private BottomMenu mBottomMenu = null;// 分享按钮
	private ArrayList<HashMap<String, Object>> itemList = null;
	
	/**
	 * 显示分享按钮菜单
	 */
	private void showShareMenu() {
		ShareSdkManager.getInstance().initSDK(context);
		mBottomMenu = new BottomMenu(this);
		itemList = new ArrayList<HashMap<String, Object>>();
		String[] textArray = new String[]{
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend),
				resources.getString(R.string.find_group_golo_text),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_friend),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_zone),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend_circle),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_sin_weibo)
			};
		
		int[] drawableArray = new int[]{
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b,com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group,com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_qq_b,com.renvenix.golo3.map.R.drawable.bottom_menu_sub_zone_b,com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_circle_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_contracts_friend_b,com.renvenix.golo3.map.R.drawable.bottom_menu_sub_sinweibo_b
				};
		
		for (int i = 0; i < textArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("id", 0x7f000000+i);// 分享菜单id
			map.put("text", textArray[i]);
			map.put("img_id", drawableArray[i]);
			itemList.add(map);
		}
		mBottomMenu.setCallBackListener(this);
		mBottomMenu.showShareMenu(itemList, title_right_layout, 3);
	}
	
	@Override
	public void onClick(int id) {
		mBottomMenu.dismissShareMenu();
		String sendMessage = String.format(getString(R.string.share_webo_lifefoot_print), "",DateUtil.getTimeByMillis(startTime*1000, "yyyy-MM-dd"),DateUtil.getTimeByMillis(endTime*1000, "yyyy-MM-dd"));
		
		// 菜单id为 0x7f000000 + 菜单下标
		switch (id) {
		case 0x7f000000:
			// The first two items fetch the user's info before sending; 0 goes to a single chat
			// and 1 to a group.
			sendGolo(0);
			break;
		case 0x7f000001:
			sendGolo(1);
			break;
		case 0x7f000002:
			Wechat.ShareParams WechatParams = new Wechat.ShareParams();
			// Platform shares carry shareUrl, which stays null until the asynchronous lookup
			// started in onCreate succeeds.
			WechatParams.setUrl(shareUrl);
			WechatParams.setText(sendMessage);
			WechatParams.setImageUrl(getString(R.string.friends_share_pic_url));
			WechatParams.shareType = 4;
			ShareSdkManager.getInstance().shareToPlatform(this, Wechat.NAME, WechatParams);
			break;

		case 0x7f000003:
			QQ.ShareParams QQParams = new QQ.ShareParams();
			QQParams.setTitleUrl(shareUrl); // 标题的超链接
			QQParams.setText(sendMessage);
			QQParams.setImageUrl(getString(R.string.friends_share_pic_url));
			ShareSdkManager.getInstance().shareToPlatform(this, QQ.NAME, QQParams);
			break;
		case 0x7f000004:
			QZone.ShareParams QZoneParams = new QZone.ShareParams();
			QZoneParams.setText(sendMessage);
			QZoneParams.setSiteUrl(shareUrl);
			QZoneParams.setSite(sendMessage);
			QZoneParams.setShareType(4);
			QZoneParams.setTitle(sendMessage);
			QZoneParams.setTitleUrl(shareUrl);
			QZoneParams.setImageUrl("http://files.example/face/def/g2x.jpg");
			ShareSdkManager.getInstance().shareToPlatform(context, QZone.NAME, QZoneParams);
			break;
		case 0x7f000005:
			// Item 5 and item 7 both go through showChartAndWeibo; the flag picks the friends path
			// (true) or the Sina Weibo path (false).
			showChartAndWeibo(true,shareUrl,sendMessage);
			break;
		case 0x7f000006:
			// Item 6 reads the phone contacts and later sends an SMS through the contact picker.
			getLocalPhoneList();
			break;
		case 0x7f000007:
			showChartAndWeibo(false,shareUrl,sendMessage);
			break;
		default:
			break;
		}

	}
	
	/**
	 * Looks up user info for the current serial. For position 0, a non-null result becomes a chat
	 * message; any other position opens the group screen with flag 19, the "start,end" window, the
	 * text with the nickname filled in, and type "2".
	 */
	public void sendGolo(final int position) {

		if (intefaces == null) {
			intefaces = new RecordIntefaces(this);
		}
		
		intefaces.getUserInfo(serialno, new HttpResponseEntityCallBack<UserInfo>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int resultCode, String resultInfo, UserInfo entity) {
				if (position == 0) {
					if (entity != null) {
						sendGoloFriend(entity);
					}
				} else {
					Intent intent = new Intent(context, MyCarGroupActivity.class);
					intent.putExtra("serialNo", serialno);
					intent.putExtra("flag", 19);
					intent.putExtra("date", startTime + "," + endTime);
					intent.putExtra("text", String.format(getString(R.string.share_webo_lifefoot_print), entity.getNick_name(), DateUtil.getTimeByMillis(startTime * 1000, "yyyy-MM-dd"), DateUtil.getTimeByMillis(endTime * 1000, "yyyy-MM-dd")));
					intent.putExtra("type", "2");
					startActivity(intent);
				}
			}
		});

	}
	
	public void sendGoloFriend(UserInfo entity) {
		// Builds a single-room text message whose time is corrected by the server time deviation.
		// It attaches an "itinerary" JSON object with the window, the serial and type "2", and
		// hands the message to the recent-chat screen as "forward".
		ChatMessage message = new ChatMessage();
		try {
			message.setRoomType(MessageParameters.Type.single.name());
			message.setSpeakerId(ApplicationConfig.getUserId());
			message.setStatus(ChatMessage.STATUS.init.name());
			message.setFlag(ChatMessage.FLAG.read.name());
			message.setType(1);
			message.setTime(System.currentTimeMillis() + MessageParameters.server_time_deviation);
			message.setText(String.format(getString(R.string.share_webo_lifefoot_print), entity.getNick_name(), DateUtil.getTimeByMillis(startTime * 1000, "yyyy-MM-dd"), DateUtil.getTimeByMillis(endTime * 1000, "yyyy-MM-dd")));
			JSONObject bean = new JSONObject();
			bean.put("date", startTime + "," + endTime);
			bean.put("sn", serialno);
			bean.put("type", "2");
			message.putContentJsonObject("itinerary", bean);
			Intent intent = new Intent(context, RecentlyChatActivity.class);
			intent.putExtra("forward", message);
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Contacts are read on a background thread, and the list goes back to the main thread through
	 * mHandler.
	 */
	private void getLocalPhoneList() {
		GoloProgressDialog.showProgressDialog(this,com.renvenix.golo3.map.R.string.string_loading);
		final FriendsInterface friendsInterface = new FriendsInterface(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<MobileEntity> result = friendsInterface.readPhoneInfo();
				Message msg = new Message();
				msg.what = WHAT_GET_PHONE_SUCCESS;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Runs on the thread that created the activity. It dismisses the dialog and opens the picker
	 * only when a list came back.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			GoloLog.i("tag", "handleMessage", null);
			super.handleMessage(msg);
			switch (msg.what) {
			case WHAT_GET_PHONE_SUCCESS:
				GoloProgressDialog.dismissProgressDialog(context);
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					List<MobileEntity> result = (List<MobileEntity>) msg.obj;
					startPhoneActivity(result);
				}
				break;
			}
		}
	};
	
	/**
	 * The list is passed as a serializable extra, and the request code routes the selection back
	 * to onActivityResult.
	 */
	private void startPhoneActivity(List<MobileEntity> result) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("FRIENDS_MOBILE_INVITE_SELECT", (Serializable) result);
		showActivityForResult(this, MobileSelectActivity.class,bundle, SELECT_PHONE_REQUESTCODE);
	}
	
	/**
	 * Joins every number with a trailing ';', so numbers a and b give "smsto:a;b;". The SMS body
	 * is the share text with shareUrl appended.
	 */
	public void givePhoneFriend(List<MobileEntity> phones) {
		String toPhoneNumbers = "";
		for (int i = 0; i < phones.size(); i++) {
			MobileEntity mobileEntity = phones.get(i);
			toPhoneNumbers = toPhoneNumbers + mobileEntity.getMobile() + ";";
		}
		Uri uri = Uri.parse("smsto:" + toPhoneNumbers);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", String.format(getString(R.string.share_webo_lifefoot_print), "",DateUtil.getTimeByMillis(startTime*1000, "yyyy-MM-dd"),DateUtil.getTimeByMillis(endTime*1000, "yyyy-MM-dd")) + shareUrl);
		startActivity(intent);
	}
	
	/**
	 * Passes the text, the URL and a fixed image URL to the friends share or the Sina Weibo share.
	 */
	private void showChartAndWeibo(boolean isChart,String url,String text) {
		Wechat.ShareParams weiChatParam = new Wechat.ShareParams();
		weiChatParam.text = text;
		weiChatParam.url = url;

		String imageUrl = "http://files.example/face/def/g2x.jpg";
		if(isChart){
			ShareSdkManager.getInstance().shareToWxfriends(this,weiChatParam.text,imageUrl,weiChatParam.url);
		}else{
			ShareSdkManager.getInstance().shareToSinaWeibo(this,weiChatParam.text,imageUrl,weiChatParam.url);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_FROM_LIFE_FOOT:
				@SuppressWarnings("unchecked")
				List<String> groupList = (List<String>) data.getSerializableExtra("shareIds");
				if (groupList != null && groupList.size() > 0) {
				}
				break;
			default:
				break;
			}
		} else if (requestCode == SELECT_PHONE_REQUESTCODE && data != null) {
			@SuppressWarnings("unchecked")
			List<MobileEntity> result = (List<MobileEntity>) data.getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
			givePhoneFriend(result);
		}
	}

	/**
	 * Joins the ids with commas and drops the trailing one: ["a","b"] gives "a,b", and an empty
	 * list gives "".
	 */
	public String getGroupIdsString(List<String> groupList) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < groupList.size(); i++) {
			String group = groupList.get(i);
			builder.append(group).append(",");
		}
		// delete last index ,
		if (builder.length() > 0) {
			builder.deleteCharAt(builder.length() - 1);
		}
		return builder.toString();
	}
	
	private CarWindow carWindow;
	/**
	 * Static, so all instances share it; onCreate replaces it each time.
	 */
	private static InterfaceDao interfaceDao;
	/**
	 * Null until the URL lookup succeeds, and reset to null if it fails.
	 */
	private String shareUrl=null;
	
	/**
	 * Encodes the serial and the decimal start and end with Base64 (no line wraps); the serial
	 * "ab" becomes "YWI=". On success the callback sets shareUrl to the base URL plus "&" and
	 * these parameters. The returned value is whatever shareUrl holds when the method returns.
	 */
	private String getShareLifeFootUrl() {
		try {
			final String serial_no = Base64.encodeToString(serialno.getBytes(), Base64.NO_WRAP);// 编码
			final String start_time = Base64.encodeToString(String.valueOf(startTime).getBytes(), Base64.NO_WRAP);
			final String end_time = Base64.encodeToString(String.valueOf(endTime).getBytes(), Base64.NO_WRAP);
			interfaceDao.requetConfigUrl(InterfaceConfig.GET_SHARE_LIFE_FOOT_MONITOR, new SearchCallBack() {

				@Override
				public void searchActionSuccess(String url) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("serial_no", serial_no);
					map.put("start_time", start_time);
					map.put("end_time", end_time);
					shareUrl = url + "&" + HttpParamsUtils.getParamsByMap(map);
				}

				@Override
				public void searchActionFaile() {
					shareUrl = null;
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return shareUrl;
	}
	
	/**
	 * Tab indices 0 to 2 pass straight into getDat as its day code.
	 */
	private class OnTabClickListener implements PagerSlidingTabStrip.OnTabClickable {
		@Override
		public void tabClick(int position) {
			getDat(position);
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Location callbacks stop while the activity is paused; the reset button requests location
		// again.
		removeOnLocationListener();
		finishRequestLocation();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onMarkerClick(int position, String title, LcLatlng lat) {
		Intent intent = new Intent(context, RecordMapActivity.class);
		intent.putExtra("serialNo", serialno);
		intent.putExtra("tripId", title);
		intent.putExtra("flag", "6");
		startActivity(intent);
	}
}
