/*
 * Runs the software settings screen. init binds every setting row and the logout button to this
 * activity as click listener, hides rows by application id and starts an update check whose reply
 * toggles a badge. Row taps in onClick(View) open other screens, the change-password dialog or a
 * bottom share menu. The share menu calls back into onClick(int) with item ids built in
 * showShareMenu, and its contact item returns through onActivityResult. Password input flows from
 * the dialog into fields read by ModifyPassWordOperate, which validates locally before calling the
 * server, and exit tears down messaging, caches and singletons before finishing the activity.
 */
package com.renvenix.golo3.setting.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.MessageMainFragment;
import com.renvenix.golo3.business.im.message.db.ChatManager;
import com.renvenix.golo3.business.im.message.db.HistoryManager;
import com.renvenix.golo3.business.im.message.db.LittleHelpManager;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.service.GoloMessageService;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.ShoppingCartDao;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.AboutSoftwareInterface;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.UpdateInfo;
import com.renvenix.golo3.map.activity.OfflineMapActivity;
import com.renvenix.golo3.map.manager.OffLineMap;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageDeal;
import com.renvenix.golo3.message.view.DataMigrationActivity;
import com.renvenix.golo3.receiver.TimerZoneReceiver;
import com.renvenix.golo3.register.MyDialog;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.view.BottomMenu;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import message.business.MessageParameters;
import message.service.GoloService;
import message.task.ReceiveTask;
import message.task.SharePreferenceMsgUtils;
import message.tools.MessageThreadPoolManager;
import message.xmpp.XConnection;

/**
 * Golo3.0软件设置
 * 
 */

public class MineSoftwareSettingActivity extends BaseActivity implements
		BottomMenu.CallBackListener {
	private RelativeLayout layout_change_password;
	private RelativeLayout layout_commom_setting;
	private RelativeLayout layout_privacysetting;
	private RelativeLayout layout_subscription;
	private RelativeLayout layout_offline_map;
	private RelativeLayout layout_aboutsoftware;
	private RelativeLayout share_golo_friend_download;
	private RelativeLayout software_chat;
	private Button logout_bt;
	private TextView privacysetting_line;
	private TextView tv_map_line;
	private TextView offline_map_line;
	/**
	 * Built anew on each password-change tap; both the dialog listener and the server callback act
	 * on whatever dialog this field holds at that moment.
	 */
	private MyDialog dialog;
	private ImageView unread_message_software;
	private UserInfoManager userInfoManager;
	/**
	 * Filled from the dialog when OK is tapped, then copied into pwds1, pwds2 and psws3 by
	 * ModifyPassWordOperate.
	 */
	private String oldPwd;
	private String newPwd;
	private String reNewPwd;
	private String pwds1;
	private String pwds2;
	private String psws3;
	/**
	 * Rebuilt on each share tap together with itemList and dismissed in onClick(int) before any
	 * share runs.
	 */
	private BottomMenu mBottomMenu = null;
	private ArrayList<HashMap<String, Object>> itemList = null;
	private String titlesString = "";
	/**
	 * Used as the title of the QQ and QZone share posts.
	 */
	private String titlesStringforgolodownload = "";
	/**
	 * Request code for MobileSelectActivity; onActivityResult matches it to pick up the chosen
	 * phone numbers.
	 */
	public static final int SELECT_PHONE_REQUESTCODE = 200;
	public static final int REQ_SELECT_PHONE = 0x06;
	private PersonalInformationInterface personalInterface;
	/**
	 * Holds the last UpdateInfo from a successful check; a null reply hides the badge.
	 */
	private UpdateInfo ui;
	public static final int REQ_SELECT_CAR_GROUP = 0x05;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All view lookup and the update check happen here, once per creation of the activity.
		init();
	}

	private void init() {
		// The lookups below search the layout passed here, so this call has to come before them.
		initView(R.string.im_software_setting, R.layout.im_software_setting);

		layout_change_password = (RelativeLayout) findViewById(R.id.software_change_password_rl);
		layout_commom_setting = (RelativeLayout) findViewById(R.id.software_commom_setting_rl);
		layout_privacysetting = (RelativeLayout) findViewById(R.id.software_privacysetting_rl);
		layout_subscription = (RelativeLayout) findViewById(R.id.software_subscription_rl);
		layout_offline_map = (RelativeLayout) findViewById(R.id.offline_map_rl);
		layout_aboutsoftware = (RelativeLayout) findViewById(R.id.software_aboutsoftware_rl);

		share_golo_friend_download = (RelativeLayout) findViewById(R.id.share_golo_friend_rl);
		software_chat = (RelativeLayout)findViewById(R.id.software_chat);
		logout_bt = (Button) findViewById(R.id.logout_button);

		privacysetting_line = (TextView) findViewById(R.id.privacysetting_line);
		tv_map_line = (TextView) findViewById(R.id.tv_map_line);
		offline_map_line = (TextView) findViewById(R.id.offline_map_line);
		
		unread_message_software = (ImageView) findViewById(R.id.unread_message_software_setting);

		// Shared instance from Singlton; exit later clears its token and then empties Singlton
		// altogether.
		userInfoManager = Singlton.getInstance(UserInfoManager.class);

		titlesString = resources.getString(R.string.software_share_golo_friend);
		titlesStringforgolodownload = resources.getString(R.string.software_share_friend_download);
		// This activity is the single click handler for every row; onClick(View) routes on the
		// view id.
		logout_bt.setOnClickListener(this);
		share_golo_friend_download.setOnClickListener(this);
		layout_change_password.setOnClickListener(this);
		layout_commom_setting.setOnClickListener(this);
		layout_privacysetting.setOnClickListener(this);
		layout_subscription.setOnClickListener(this);
		layout_offline_map.setOnClickListener(this);
		layout_aboutsoftware.setOnClickListener(this);
		software_chat.setOnClickListener(this);

		// App id 141 hides the offline map row and the tv_map_line view and swaps the share label
		// text; id 721 hides the privacy and offline map rows plus their matching line views. Any
		// other id keeps every row visible.
		if (ApplicationConfig.APP_ID.equals("141")) {
			layout_offline_map.setVisibility(View.GONE);
			tv_map_line.setVisibility(View.GONE);
			TextView txt_share = (TextView) findViewById(R.id.txt_software_share_golo_text);
			txt_share.setText(R.string.software_share_golo_master_friend);
		} 
		else if (ApplicationConfig.APP_ID.equals("721")) {
			layout_privacysetting.setVisibility(View.GONE);
			privacysetting_line.setVisibility(View.GONE);
			layout_offline_map.setVisibility(View.GONE);
			offline_map_line.setVisibility(View.GONE);
		}

		// Needed later by ModifyPassWordOperate; the update check below builds its own
		// AboutSoftwareInterface instead.
		personalInterface = new PersonalInformationInterface(this);
		// Runs on each creation, so the badge reflects a fresh check every time the screen opens.
		GetVersion();
	}

	@Override
	public void onClick(View v) {
		// Ids not listed fall through to default and are ignored.
		switch (v.getId()) {
		case R.id.software_subscription_rl:
			showActivity(this, SubscriptionSettingActivity.class);
			break;
		case R.id.software_commom_setting_rl:
			showActivity(this, MineCommonActivity.class);
			break;
		case R.id.software_privacysetting_rl:
			showActivity(this, PrivacySettingActivity.class);
			break;
		case R.id.software_change_password_rl:
			// Password change stays on this screen in a dialog rather than opening another
			// activity.
			findPassword();
			break;
		case R.id.software_chat:
			showActivity(this, DataMigrationActivity.class);
			break;
		case R.id.offline_map_rl:
			showActivity(this, OfflineMapActivity.class);
			break;
		case R.id.share_golo_friend_rl:
			showShareMenu();
			break;
		case R.id.software_aboutsoftware_rl:
			showActivity(this, AboutActivity.class);
			break;
		case R.id.logout_button:
			exit();
			break;

		default:
			break;
		}
	}

	/**
	 * 退出登录，这个行为是需要告诉openfire,并且退出时状态改为离线
	 */
	private void exit() {
		// Speech is stopped while the MessageDeal instance still exists; MessageDeal.release
		// further down drops it.
		MessageDeal.getInstance().destroySpeech();
		// clear notify
		NotificationManager notificationManager = (NotificationManager) GoloApplication.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only the notification with id 0 is cancelled here.
		notificationManager.cancel(0);
		// clear event listener
		GoloCacheManager.getEventListeners().clear();
		// 关闭xmpp连接时告诉别人离开
		if (Utils.isNetworkAccessiable(this.context)) {
			// The disconnect runs on a pool thread and only when the network is reachable;
			// offline, the connection is still unregistered and released below without it.
			ThreadPoolManager.getInstance(
					MineSoftwareSettingActivity.class.getName())
					.startTaskThread(new Runnable() {
						@Override
						public void run() {
							XConnection.getInstance().disConnect();
						}
					});
		}
		// 注销广播
		XConnection.getInstance().UnregisterReceiver();
		// Alarms exist only if XConnection scheduled them, so the null check keeps the cancel
		// calls off a connection that never set them.
		if (XConnection.alarmManager != null) {
			XConnection.alarmManager.cancel(XConnection.pIntent);
			XConnection.alarmManager.cancel(XConnection.pIntTimeout);
		}
		XConnection.release();
		// These static flags outlive the activity, so resetting them lets the next login start
		// from a clean state.
		ReceiveTask.isShowUnReadMsg = false;
		// 重置标识
		MessageParameters.isLogin = false;
		MessageParameters.isNoticeOfflineRecEnd = false;
		GoloService.isDEALINGMSG = false;

		TimerZoneReceiver.unRegister();
		GoloService.createCount = 0;

		Intent intent2 = new Intent(this, GoloMessageService.class);
		// Stops the background message service explicitly, since logging out does not end it by
		// itself.
		stopService(intent2);

		// Clears the in-memory roster, group and message lists so the next account does not see
		// this one's data.
		MessageContent.rosterList.clear();
		MessageContent.groupList.clear();
		MessageContent.msg_data.clear();

		// 清空购物车
		ShoppingCartDao shoppingCartDao = new ShoppingCartDao(context);
		// The cart is wiped locally as part of logout.
		shoppingCartDao.removeShoppCart();
		// 释放httpMsgCenter的所有对象
		HttpMsgCenter.release();
		ThreadPoolManager.release();
		MessageThreadPoolManager.release();
		MessageDeal.release();

		// Chat manager
		ChatManager.release();

		// history manager
		HistoryManager.release();

		// Little helper manager
		LittleHelpManager.release();

		// 退出登录，清除图片内存缓存
		GoloApplication.getFinalBitmap().clearMemoryCache();

		// mesasge main fragment
		MessageMainFragment.isCreate = false;

		// DaoMaster is released only when a user id is present; with an empty id the database
		// layer is left as is.
		if (!CommonUtils.isEmpty(ApplicationConfig.getUserId())) {
			// 退出登录,释放GreenDao
			DaoMaster.release();
		}
		// user info manager中的token清空
		Singlton.getInstance(UserInfoManager.class).cleanToken();
		// 会话缓存清空
		Singlton.removeAll();
		// preferences
		SharePreferenceMsgUtils.release();
		// offlineMap
		// 离线地图初始化管理类获得
		OffLineMap.getInstance();
		// getInstance is called first for its effect; mOffline is read only afterwards, and
		// destroy runs only when it is set.
		if (OffLineMap.mOffline != null) {
			OffLineMap.getInstance().offlineMapDestroy();
		}
		// Finishing this activity is the last step, after every shared resource has been torn
		// down.
		GoloActivityManager.create().finishActivity(this);

	}

	/**
	 * 原密码修改
	 */
	private void findPassword() {
		// Stored in the field so the listener and the server callback can dismiss this exact
		// dialog.
		dialog = new MyDialog(MineSoftwareSettingActivity.this, 2, 3);

		// The setters below configure the dialog after it is already showing.
		dialog.show();

		dialog.setDialogButtonCancelVisible(true);
		// Outside taps are ignored; cancel, or a server success in ModifyPassWordOperate, closes
		// the dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setDialogTitle(getString(R.string.change_password));
		dialog.setDialogTitleColor(this.getResources().getColor(
				R.color.black_font_color));
		dialog.setHintOldPaw_et(getString(R.string.old_pwd));
		dialog.setHintPaw_et(getString(R.string.change_password_new_string));
		dialog.setHintEditThree(getString(R.string.change_password_new2_string));

		dialog.setListener(new MyDialog.MyDialogClickListener() {

			@Override
			public void onBtnClick(int vId) {
				switch (vId) {
				// The cancel id comes from the map module's R class while OK uses this app's R.
				case com.renvenix.golo3.map.R.id.btn_cancel:
					dialog.dismiss();
					break;
				case R.id.btn_ok:

					// Entered text is copied to fields and then validated and sent; any failed
					// check leaves the dialog open for correction.
					oldPwd = dialog.getOldPawString();
					newPwd = dialog.getPawString();
					reNewPwd = dialog.getStringEditThree();

					ModifyPassWordOperate();

					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * Validates in a fixed order and sends only when all checks pass: blanks first, then old and
	 * new length, then new against repeat, each failure showing one toast and stopping. For
	 * example old "abc123", new "abcdef1", repeat "abcdef1" passes every check and sends the
	 * request.
	 */
	private void ModifyPassWordOperate() {
		pwds1 = oldPwd;
		pwds2 = newPwd;
		psws3 = reNewPwd;
		// A blank in any of the three entries stops here, before the length checks.
		if ("".equals(pwds1) || "".equals(pwds2) || "".equals(psws3)) {
			Toast.makeText(MineSoftwareSettingActivity.this,
					R.string.psw_not_null, Toast.LENGTH_SHORT).show();
			return;
		}
		// passwords must be between 6 and 20 characters
		if (pwds1.length() >= 6 && pwds2.length() >= 6) {
			// A 21-character new password fails here with pwd_long, while a 5-character one fails
			// the outer check with pwd_short.
			if (pwds1.length() <= 20 && pwds2.length() <= 20) {
				// The repeat entry is not length-checked itself; it only has to equal the new
				// password, which has already passed the 6 to 20 range.
				if (!pwds2.equals(psws3)) {
					Toast.makeText(MineSoftwareSettingActivity.this,
							R.string.psw_not_same, Toast.LENGTH_SHORT).show();

				} else {
					if (Utils.isNetworkAccessiable(this)) {
						// The progress dialog shown here is dismissed in both branches of the
						// callback.
						GoloProgressDialog.showProgressDialog(this.context,
								com.renvenix.golo3.map.R.string.string_sending);
						personalInterface.modifyPassword(pwds1, pwds2,
								new HttpResponseCallBack() {

									@Override
									public void onResponse(int stateCode, int cmdCode,
											int code, String msg) {
										// Any stateCode other than 4 is treated as a network
										// failure and shows the check-network toast.
										switch (stateCode) {
										// request succeeded
										case 4:
											GoloProgressDialog
													.dismissProgressDialog(MineSoftwareSettingActivity.this.context);
											// Only code 0 dismisses the password dialog; the
											// listed error codes show their own toast and leave it
											// open, and unlisted codes show nothing beyond closing
											// the progress dialog.
											if ("0".equals(String.valueOf(code))) {
												dialog.dismiss();
												Toast.makeText(
														MineSoftwareSettingActivity.this,
														MineSoftwareSettingActivity.this
																.getString(R.string.modify_success),
														Toast.LENGTH_SHORT)
														.show();

											} else if ("30001"
													.equals(String.valueOf(code))) {
												Toast.makeText(
														MineSoftwareSettingActivity.this,
														MineSoftwareSettingActivity.this
																.getString(R.string.password_illegal),
														Toast.LENGTH_SHORT)
														.show();

											} else if ("30003"
													.equals(String.valueOf(code))) {
												Toast.makeText(
														MineSoftwareSettingActivity.this,
														MineSoftwareSettingActivity.this
																.getString(R.string.Password_error),
														Toast.LENGTH_SHORT)
														.show();

											} else if ("110202"
													.equals(String.valueOf(code))) {
												Toast.makeText(
														MineSoftwareSettingActivity.this,
														MineSoftwareSettingActivity.this
																.getString(R.string.modify_group_failed),
														Toast.LENGTH_SHORT)
														.show();

											} else if ("30002"
													.equals(String.valueOf(code))) {
												Toast.makeText(
														MineSoftwareSettingActivity.this,
														MineSoftwareSettingActivity.this
																.getString(R.string.user_not_exist),
														Toast.LENGTH_SHORT)
														.show();

											}
											break;
										default:
											GoloProgressDialog
													.dismissProgressDialog(MineSoftwareSettingActivity.this.context);
											Toast.makeText(MineSoftwareSettingActivity.this,
													R.string.pleasechecknet, Toast.LENGTH_SHORT).show();
											break;
										}

									}
								});
					} else {
						GoloProgressDialog.dismissProgressDialog(context);
						Toast.makeText(this, R.string.pleasechecknet,
								Toast.LENGTH_LONG).show();

					}

				}
			} else {
				Toast.makeText(this, R.string.pwd_long, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(this, R.string.pwd_short, Toast.LENGTH_SHORT).show();
		}
	}

	// 版本更新start
	/**
	 * 版本更新
	 */
	public void GetVersion() {
		// Without network only a toast is shown, and the badge keeps its current visibility.
		if (Utils.isNetworkAccessiable(this)) {
			String updateistestString;
			if (ApplicationConfig.APP_ID.trim().equalsIgnoreCase("721")) {
				updateistestString = "0";
			} else {
				updateistestString = "0";
			}
			AboutSoftwareInterface chackUpdata = new AboutSoftwareInterface(
					this);
			// Sends the current version, language "zh", the app id and the test flag; the callback
			// handles the reply when it arrives.
			chackUpdata.checkUpdate(ApplicationConfig.APP_VERSION, "zh",
					ApplicationConfig.APP_ID, updateistestString,
					new HttpResponseEntityCallBack<UpdateInfo>() {

						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg, UpdateInfo updateinfo) {
							switch (stateCode) {
							// request succeeded
							case 4:
								// Only code 0 updates ui and the badge, a non-null UpdateInfo
								// showing it and null hiding it; other codes and stateCodes leave
								// the badge unchanged.
								if ("0".equals(String.valueOf(code))) {
									ui = updateinfo;
									if (null == ui) {
										unread_message_software
												.setVisibility(View.GONE);
									} else {
										unread_message_software
												.setVisibility(View.VISIBLE);
									}
								}
								break;
							}
						}
					});
		} else {

			Toast.makeText(this, R.string.pleasechecknet, Toast.LENGTH_LONG).show();
		}
	}

	// 版本更新end

	private void showShareMenu() {
		// show right menu
		ShareSdkManager.getInstance().initSDK(context);
		// The menu and its item list are recreated per tap, so ids restart from the base value
		// every time.
		mBottomMenu = new BottomMenu(this);

		itemList = new ArrayList<HashMap<String, Object>>();
		// menuString and menuDrawables are parallel arrays: index i gives item i's text and icon,
		// and both need six entries in the order of the cases in onClick(int).
		String[] menuString = {
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_friend), // QQ好友
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_zone), // QQ空间
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend), // 微信好友
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend_circle), // 微信朋友圈
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_sin_weibo), // 新浪微博
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts) };// 短信通讯录好友

		int[] menuDrawables = {
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_qq_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_zone_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_circle_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_sinweibo_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_contracts_friend_b };

		for (int i = 0; i < menuString.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// menu item ids start at 2130706432 and match the cases in onClick(int)
			map.put("id", 2130706432 + i);
			map.put("text", menuString[i]);
			map.put("img_id", menuDrawables[i]);
			itemList.add(map);
		}
		// Item taps come back to this activity through the BottomMenu.CallBackListener method
		// onClick(int).
		mBottomMenu.setCallBackListener(this);
		// The menu is anchored to title_right_layout from the base activity.
		mBottomMenu.showShareMenu(itemList, title_right_layout, 3);
	}

	@Override
	public void onClick(int id) {
		// 设置分享内容
		Wechat.ShareParams shareParams = new Wechat.ShareParams();
		// Every share target reuses this one link, including the QQ and QZone parameter objects.
		shareParams.url = "http://www.download-page.example/?mod=index&code=golo6_phone";
		// dialog dismiss
		mBottomMenu.dismissShareMenu();
		if (shareParams.url == null) {
			Toast.makeText(context, resources.getString(R.string.share_failed_golo), Toast.LENGTH_SHORT).show();
		} else {
			switch (id) {
			case 2130706432:// QQ分享

				// QQ gets the download link as both the content URL and the title link.
				QQ.ShareParams QQParams = new QQ.ShareParams();
				QQParams.setUrl(shareParams.url);
				QQParams.setText(resources.getString(R.string.software_share_friend_title_string));
				QQParams.setTitle(titlesStringforgolodownload);
				QQParams.setTitleUrl(shareParams.url);
				QQParams.setImageUrl("http://file.image-host.example/face/def/g2x.jpg");
				ShareSdkManager.getInstance().shareToPlatform(context, QQ.NAME, QQParams);
				break;
			case 2130706433:// QQ空间
				QZone.ShareParams sp = new QZone.ShareParams();

				sp.setUrl(shareParams.url);
				sp.setTitle(titlesStringforgolodownload);
				sp.setTitleUrl(shareParams.url); // 标题的超链接
				sp.setSite(resources.getString(R.string.software_share_friend_title_string));
				sp.setSiteUrl(shareParams.url);
				sp.setText(resources.getString(R.string.software_share_friend_title_string));
				sp.setImageUrl("http://file.image-host.example/face/def/g2x.jpg");
				// QZone and WeChat friend shares set share type 4; moments and Weibo go through
				// ShareSdkManager helpers that take text, image and link directly.
				sp.setShareType(4);
				ShareSdkManager.getInstance().shareToPlatform(context, QZone.NAME, sp);
				break;
			case 2130706434:// 微信好友

				// WeChat friend sharing reuses the Wechat parameter object created above rather
				// than building a new one.
				shareParams.setUrl(shareParams.url);
				shareParams.setText(resources.getString(R.string.software_share_friend_title_string));
				shareParams.setImageUrl("http://file.image-host.example/face/def/g2x.jpg");
				shareParams.shareType = 4;
				ShareSdkManager.getInstance().shareToPlatform(context, Wechat.NAME, shareParams);
				break;

			case 2130706435:// 微信朋友圈
				ShareSdkManager.getInstance().shareToWxfriends(context, resources.getString(R.string.software_share_friend_title_string),
						"http://file.image-host.example/face/def/g2x.jpg",
						shareParams.url);
				break;
			case 2130706436:// 新浪微博
				ShareSdkManager.getInstance().shareToSinaWeibo(context, resources.getString(R.string.software_share_friend_title_string),
						"http://file.image-host.example/face/def/g2x.jpg",
						shareParams.url);
				break;
			case 2130706437:// 短信通讯录好友
				// Contacts are picked in another activity, and the selection comes back through
				// onActivityResult under SELECT_PHONE_REQUESTCODE.
				showActivityForResult(context, MobileSelectActivity.class,
						SELECT_PHONE_REQUESTCODE);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the contact-picker request is handled; resultCode is not checked, so any returned
		// Intent is used.
		if (requestCode == SELECT_PHONE_REQUESTCODE) {
			// With a null Intent, as after backing out of the picker, no message is sent.
			if (data != null) {
				// The picker's result is read as a list of MobileEntity under this key and passed,
				// with the share text, to the phone message screen.
				@SuppressWarnings("unchecked")
				List<MobileEntity> inviteList = (List<MobileEntity>) data
						.getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
				// router to phone
				GoloIntentManager
						.startPhoneMessege(
								MineSoftwareSettingActivity.this,
								inviteList,
								resources
										.getString(R.string.software_share_friend_title_string));
			}
		}
	}

	// share to other end
}
