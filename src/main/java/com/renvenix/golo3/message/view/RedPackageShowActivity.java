/*
 * Shows a received red package: its title, amount and, while it can still be claimed, a countdown.
 * Status arrives from a ChatInterface request that runs on a ThreadPoolManager thread, and reaches
 * the UI as messages to the handler. A Timer then calls DealTime each second, and DealTime feeds
 * the countdown back through the same handler. The main button claims the package while the status
 * is "1" and otherwise opens a share menu. When the activity is destroyed, the timer is cancelled.
 */
package com.renvenix.golo3.message.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.wechat.friends.Wechat;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.car.vehicle.activity.InspectionResultActicity;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.utils.ThirdPartyServiceManager;
import com.renvenix.golo3.view.BottomMenu;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.tools.LogUtilMsg;

public class RedPackageShowActivity extends BaseActivity {

	/**
	 * Message codes for the handler: a status string is ready, the countdown changed, or the
	 * status request failed.
	 */
	public static final int CHECK_RED_PACKAGE_END = 1;
	public static final int REFRESH_TIME = 2;
	public static final int NETWORK_ERROR = 3;

	/**
	 * Compared against the "type" extra to decide whether the check-more button opens the
	 * inspection result.
	 */
	public static final String INSPECTION = "inspection";
	private Context context;
	private Bundle bundle;
	private String type;
	/**
	 * Comes from the "mode" extra. 0 asks the server for the status, 2 shows the check-more
	 * button, and 3 shows the expired layout straight away.
	 */
	private int MODE;

	private LinearLayout red_main;
	private RelativeLayout red_package_noti;
	/**
	 * Stays null until the first status reply arrives. The claim branch in onClick runs only when
	 * this is "1", and a successful claim sets it to "2".
	 */
	private String red_package_status;
	private String title_text;

	/**
	 * Starts as the "web_url" extra. When the amount comes from the server, the formatted amount
	 * is appended to it before it is shared.
	 */
	private String red_package_url = null;

	private Button red_cancel;
	private Button red_flaunt;

	private Button check_more;
	private BottomMenu mBottomMenu = null;
	private ArrayList<HashMap<String, Object>> itemList = null;

	private TextView red_title;
	private TextView red_amount;

	private TextView time_hour;
	private TextView time_minute;

	private TextView expired_text;

	private TextView expired_text_error;

	private LinearLayout time_area;
	private ImageView expired_icon;
	private Timer timer;
	/**
	 * Seconds until the package expires. The status reply overwrites it, and DealTime decrements
	 * it once a second.
	 */
	private int time_left = 100;

	private String hongbao_id;
	
	/**
	 * Defaults to true. When false, the claim/share button is hidden and no status request is
	 * sent.
	 */
	private boolean isMine =  true;

	/**
	 * The handler is built while the activity is created on the main thread, so every view update
	 * below runs there even when the message came from a worker or timer thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case CHECK_RED_PACKAGE_END:
				// receive message , success;

				String[] result = ((String) msg.obj).split("%");
				red_package_status = result[0];
				if (result.length > 1) {
					time_left = Integer.parseInt(result[1]);
				}
				
				// An "amount" extra takes priority over the server value, so the server amount is
				// used only when that extra is absent.
				if(!getIntent().hasExtra("amount") && result.length > 2){
					red_amount.setText(new DecimalFormat("0.00").format(Double.parseDouble(result[2])));
					red_package_url += new DecimalFormat("0.00").format(Double
							.parseDouble(result[2]));
				}

				if (result[0].equals("1")) {
					red_flaunt.setText(context.getString(R.string.get_red_package));
					red_flaunt.setVisibility(View.VISIBLE);
					// "-1" seconds left means the package has no time limit, so no timer is
					// started. The break also skips the later hiding of the error text, which is
					// why that text is hidden here as well.
					if("-1".equals(result[1])){
						expired_text_error.setVisibility(View.GONE);
						break;
					}
					time_area.setVisibility(View.VISIBLE);

					// The first run is immediate, so the countdown appears at once and then
					// updates every 1000 ms.
					TimerTask task = new TimerTask() {
						public void run() {
							DealTime();
						}
					};
					timer = new Timer();
					timer.schedule(task, 0, 1000);

				} else if (result[0].equals("3")) {

					time_area.setVisibility(View.GONE);
					red_package_noti
							.setBackgroundResource(R.drawable.red_package_noti_bg_apologetic);
					red_flaunt.setVisibility(View.GONE);
					expired_icon.setVisibility(View.VISIBLE);
					expired_text.setVisibility(View.VISIBLE);

				} else {
					red_flaunt.setText(context.getString(R.string.show_off));
					red_flaunt.setVisibility(View.VISIBLE);
				}

				expired_text_error.setVisibility(View.GONE);

				break;

			case REFRESH_TIME:
				// Only the first two "_" fields reach the views. Under an hour, secToTime returns
				// "0_MM_SS", so the hour view shows 0 and the minute view shows the minutes.
				String[] times = ((String) msg.obj).split("_");
				time_hour.setText(times[0]);
				time_minute.setText(times[1]);
				break;

			case NETWORK_ERROR:
				expired_text_error.setVisibility(View.VISIBLE);
				red_flaunt.setVisibility(View.GONE);
				// Tapping the error text retries the status request.
				expired_text_error.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getRedPackageState();
					}
				});

				break;

			default:
				break;
			}
		};
	};

	/**
	 * Runs on the Timer thread and touches views only through handler messages. At zero it stops
	 * itself and posts "3", which the handler handles as an expiry with no time field.
	 */
	private void DealTime() {
		time_left--;
		String time = secToTime(time_left);
		LogUtilMsg.e("time", time);
		handler.obtainMessage(REFRESH_TIME, time).sendToTarget();
		if (time_left <= 0) {
			timer.cancel();
			handler.obtainMessage(CHECK_RED_PACKAGE_END, "3").sendToTarget();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before the findViewById calls below, which need it in place.
		initView(R.layout.aamsg_red_package_noti);
		context = this;

		bundle = getIntent().getBundleExtra("bundle");
		type = getIntent().getStringExtra("type");
		MODE = getIntent().getIntExtra("mode", 0);
		red_package_url = getIntent().getStringExtra("web_url");
		isMine = getIntent().getBooleanExtra("isMine", true);
		hongbao_id = getIntent().getStringExtra("hongbao_id");
		title_text = getIntent().getStringExtra("text");

		time_hour = (TextView) findViewById(R.id.time_hour);
		time_minute = (TextView) findViewById(R.id.time_minute);
		red_package_noti = (RelativeLayout) findViewById(R.id.red_package_noti);

		expired_icon = (ImageView) findViewById(R.id.expired_icon);

		expired_text = (TextView) findViewById(R.id.expired_text);

		expired_text_error = (TextView) findViewById(R.id.expired_text_error);

		time_area = (LinearLayout) findViewById(R.id.time_area);

		red_title = (TextView) findViewById(R.id.red_title);
		red_amount = (TextView) findViewById(R.id.red_amount);
		red_cancel = (Button) findViewById(R.id.red_cancel);
		red_flaunt = (Button) findViewById(R.id.red_flaunt);
		red_flaunt.setOnClickListener(this);

		check_more = (Button) findViewById(R.id.check_more);
		check_more.setOnClickListener(this);

		red_main = (LinearLayout) findViewById(R.id.red_main);

		/**
		 * 通知手进入该界面，传递过来值是已经分享的红包值，直接显示即可，不需要任何操作
		 */
		if (getIntent().hasExtra("amount")) {
			red_amount.setText(new DecimalFormat("0.00").format(Double
					.parseDouble(getIntent().getStringExtra("amount"))));
		}
		red_title.setText(title_text);

		red_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoloActivityManager.create().finishActivity(
						RedPackageShowActivity.this);
			}
		});

		// The check-more button is shown for mode 2, or when a custom "class" target is supplied.
		if (MODE == 2) {
			check_more.setVisibility(View.VISIBLE);
			red_flaunt.setContentDescription("{base:width,top:1.2}");
		} else if (getIntent().hasExtra("class")) {
			// 红包自定义点击查看跳转
			check_more.setVisibility(View.VISIBLE);
		}
		
		if(!isMine){
			red_flaunt.setVisibility(View.GONE);
		}
		
		switch (MODE) {

		case 0:

			getRedPackageState();

			// In mode 0, an expired package with a custom target hides check-more again.
			if (getIntent().hasExtra("expired")
					&& getIntent().hasExtra("class")) {
				check_more.setVisibility(View.GONE);
			}

			break;

		case 3:

			time_area.setVisibility(View.GONE);

			red_package_noti
					.setBackgroundResource(R.drawable.red_package_noti_bg_apologetic);

			red_flaunt.setVisibility(View.GONE);
			expired_icon.setVisibility(View.VISIBLE);

			expired_text.setVisibility(View.VISIBLE);

			break;

		default:
			break;
		}

	}

	private void getRedPackageState() {
		// The request is sent only for a known package id that belongs to this user. Otherwise the
		// layout keeps its initial state.
		if (hongbao_id != null && isMine) {

			GoloProgressDialog.showProgressDialog(context,context.getString(R.string.please_wait));
			ThreadPoolManager.getInstance(
					ChatSettingActivity.class.getName()).startTaskThread(
					new Runnable() {
						@Override
						public void run() {
							ChatInterface chatInterface = new ChatInterface(
									context);

							chatInterface.checkRedPackage(hongbao_id,
									new HttpResponseEntityCallBack<String>() {
										@Override
										public void onResponse(int stateCode,
												int messageCode,
												int requestCode, String msg,
												String result) {
											// stateCode 4 counts as success, and the raw result
											// string goes to the handler to be parsed. Any other
											// code shows the retry text.
											if (stateCode == 4) {
												GoloProgressDialog
														.dismissProgressDialog(context);
												handler.obtainMessage(
														CHECK_RED_PACKAGE_END,
														result).sendToTarget();
											} else {
												GoloProgressDialog
														.dismissProgressDialog(context);
												handler.sendEmptyMessage(NETWORK_ERROR);
											}
										}
									});
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.red_flaunt:
			// Status "1" claims the package. Every other status, including the null value before
			// any reply, opens the share menu.
			if (red_package_status != null && red_package_status.equals("1")) {
				GoloProgressDialog.showProgressDialog(context,context.getString(R.string.please_wait));
				ThreadPoolManager.getInstance(
						ChatSettingActivity.class.getName()).startTaskThread(
						new Runnable() {
							@Override
							public void run() {
								ChatInterface chatInterface = new ChatInterface(
										context);

								chatInterface.getRedPackage(hongbao_id,
										new HttpResponseEntityCallBack<String>() {
											@Override
											public void onResponse(
													int stateCode,
													int messageCode,
													int requestCode,
													String msg, String result) {
												// After a successful claim, the countdown is stopped
												// and hidden, and the status becomes "2", so the
												// next tap on this button opens the share menu.
												if (stateCode == 4) {

													// no timer exists when the package has no time limit
													if (timer != null) {
														timer.cancel();
													}

													Toast.makeText(
															context,
															context.getString(R.string.red_package_already_received),
															Toast.LENGTH_SHORT)
															.show();
													GoloProgressDialog
															.dismissProgressDialog(context);
													red_flaunt.setText(context.getString(R.string.show_off));

													time_area
															.setVisibility(View.GONE);

													red_package_status="2";
													
												} else {
													GoloProgressDialog
															.dismissProgressDialog(context);

													Toast.makeText(
															context,
															context.getString(R.string.get_red_package_error),
															Toast.LENGTH_SHORT)
															.show();

												}
											}
										});
							}
						});

			} else {

				// red_cancel is the anchor for the bottom menu. The path returned by
				// MessageTool.GetandSaveCurrentImage is what the Golo-friend and group entries
				// forward.
				showShareMenu(red_cancel,
						MessageTool.GetandSaveCurrentImage((Activity) context),
						red_package_url,getIntent().getStringExtra("amount"));

			}
			break;
		case R.id.check_more:

			// A custom target is started by its class name, with each entry of the "data" bundle
			// copied across as a string extra. Any failure is ignored, and the return skips the
			// inspection branch.
			if (getIntent().hasExtra("class")) {
				try {
					Intent intent = new Intent(this, Class
							.forName(getIntent().getStringExtra("class")));
					Bundle bundle = getIntent().getBundleExtra("data");

					for (String key : bundle.keySet()) {
						intent.putExtra(key, bundle.getString(key));
					}

					startActivity(intent);
				} catch (Exception e) {
				}
				return;
			}

			if (INSPECTION.equals(type)) {
				Intent intent = new Intent(this, InspectionResultActicity.class);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops the Timer thread from posting countdown messages after the
		// activity is gone.
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}

	private void showShareMenu(Button title_right_layout, String path,
			String url,String amount) {
		
		
		ShareSdkManager.getInstance().initSDK(GoloApplication.context);

		mBottomMenu = new BottomMenu(this);
		itemList = new ArrayList<HashMap<String, Object>>();
		int[] menuDrawables = null;
		String[] menuString = null;
		// menuString and menuDrawables are read by the same index, so both must keep the same
		// length and order. Each index also fixes the id that the switch below matches.
		menuString = new String[] {
				getResources().getString(
						com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend),
				getResources().getString(R.string.find_group_golo_text),
				getResources().getString(
						com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend),
				getResources().getString(
						com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_friend),
				getResources().getString(
						com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_zone),
				getResources().getString(
						com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend_circle),
				getResources().getString(
						com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts),
				getResources().getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_sin_weibo) };
		menuDrawables = new int[] {
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_qq_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_zone_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_circle_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_contracts_friend_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_sinweibo_b };

		for (int i = 0; i < menuString.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Each entry's id is 2130706432 plus its index, so index 0 is case 2130706432, index 1
			// is case 2130706433, and so on up to index 7.
			map.put("id", 2130706432 + i);
			map.put("text", menuString[i]);
			map.put("img_id", menuDrawables[i]);
			itemList.add(map);
		}
		mBottomMenu.setCallBackListener(new BottomMenu.CallBackListener() {

			@Override
			public void onClick(int id) {
				// Every third-party share receives the same three values: title, link and a fixed
				// image URL.
				List<String> share_params = new ArrayList<String>();
				share_params.add(title_text);
				share_params.add(url);
				share_params
						.add("http://file.api.carshare.example/face/def/g2x.jpg");

				mBottomMenu.dismissShareMenu();

				switch (id) {
				case 2130706432:

					// A single-chat message carrying the image path is handed to
					// RecentlyChatActivity, which lets the user pick whom to forward it to.
					ChatMessage message = new ChatMessage();
					message.setRoomType(MessageParameters.Type.single.name());
					message.setSpeakerId(ApplicationConfig.getUserId());
					message.setStatus(ChatMessage.STATUS.init.name());
					message.setFlag(ChatMessage.FLAG.read.name());
					message.setType(3);
					message.setTime(System.currentTimeMillis()
							+ MessageParameters.server_time_deviation);
					message.putExpansionJsonObject(
							"path", path);
					Intent forwardIntent = new Intent(GoloApplication.context, RecentlyChatActivity.class);
					forwardIntent.putExtra("forward", message);
					forwardIntent.putExtra("no_search", "no_search");
					// These activities are started from the application context rather than an
					// Activity, so FLAG_ACTIVITY_NEW_TASK is required.
					forwardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					GoloApplication.context.startActivity(forwardIntent);
					break;
				case 2130706433:
					Intent intent = new Intent(GoloApplication.context, MyCarGroupActivity.class);
					intent.putExtra("flag", 51);
					intent.putExtra("path", path);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					GoloApplication.context.startActivity(intent);
					break;
				case 2130706434:
					// wechat
					ThirdPartyServiceManager.ShareToWechat(share_params);
					break;
				case 2130706435:
					// QQ
					ThirdPartyServiceManager.ShareToQQ(share_params);

					break;
				case 2130706436:

					ThirdPartyServiceManager.ShareToQQPlatform(share_params);

					break;
				case 2130706437:
					ThirdPartyServiceManager.ShareToWechatRing(share_params);

					break;
				case 2130706438:
					// For the phone-contacts entry, the link and title go in that order as the
					// "url" list extra, with flag 17.
					ArrayList<String> list = new ArrayList<String>();
					list.add(url);
					list.add(title_text);
					Intent book = new Intent(GoloApplication.context, MobileSelectActivity.class);
					book.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					book.putExtra("flag", 17);
					book.putExtra("url", list);
					GoloApplication.context.startActivity(book);

					break;
				case 2130706439:
					ThirdPartyServiceManager.ShareToSinaWeiBo(share_params);

					break;
				}
			}
		});
		mBottomMenu.showShareMenu(itemList, title_right_layout,
				3);

	}

	/**
	 * When the flag is true, the text and link are shared to WeChat friends. Otherwise they are
	 * shared to Sina Weibo, in both cases with the fixed image.
	 */
	private void showChartAndWeibo(boolean a, String shareUrl, String title) {

		Wechat.ShareParams shareParams = new Wechat.ShareParams();
		shareParams.text = title;
		shareParams.url = shareUrl;
		if (a) {
			ShareSdkManager.getInstance().shareToWxfriends(
					GoloApplication.context, shareParams.text,
					"http://file.api.carshare.example/face/def/g2x.jpg",
					shareParams.url);

		} else {
			ShareSdkManager.getInstance().shareToSinaWeibo(
					GoloApplication.context, shareParams.text,
					"http://file.api.carshare.example/face/def/g2x.jpg",
					shareParams.url);
		}

	}

	/**
	 * Formats seconds as "H_MM_SS". For example, 125 gives "0_02_05" and 3725 gives "01_02_05".
	 * Zero or less gives "00_00", and more than 99 hours is capped at "99_59_59".
	 */
	public static String secToTime(int timeint) {
		String timeStr = null;

		if (timeint <= 0)
			return "00_00";
		else {
			int minute = timeint / 60;
			if (minute < 60) {
				int second = timeint % 60;
				timeStr = "0" + "_" + unitFormat(minute) + "_"
						+ unitFormat(second);
			} else {
				int hour = minute / 60;
				if (hour > 99)

					return "99_59_59";

				minute = minute % 60;
				// What remains after removing whole hours and minutes is the seconds. For 3725
				// that is 3725 - 3600 - 120 = 5.
				int second = timeint - hour * 3600 - minute * 60;

				timeStr = unitFormat(hour) + "_" + unitFormat(minute) + "_"
						+ unitFormat(second);
			}
		}
		return timeStr;
	}

	/**
	 * Pads 0 to 9 with a leading zero, so 7 becomes "07". Negative numbers and numbers of 10 or
	 * more are returned unchanged.
	 */
	public static String unitFormat(int i) {
		String retStr = null;
		if (i >= 0 && i < 10)
			retStr = "0" + Integer.toString(i);
		else
			retStr = "" + i;
		return retStr;
	}

}
