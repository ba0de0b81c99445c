/*
 * Shows a report or web page, passed in as a WebViewEntity, inside a WebView and offers title-bar
 * actions to delete, favorite, share or annotate it. onCreate reads the entity, builds the view
 * (optionally with an activation hint below the page), sets which right-hand icons are visible,
 * then loads the URL with report query suffixes. Title icon clicks reach rightClick, which
 * dispatches by icon index. The share icon opens a BottomMenu whose item clicks come back to
 * onClick, and the car-group and contacts choices finish in onActivityResult. The WebView, the
 * entity and the network interface objects are instance state shared across these steps.
 */
package com.renvenix.golo3.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.report.interfaces.ReportInterface;
import com.renvenix.golo3.interfaces.favorite.interfaces.MyFavoriteReportInterface;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavUser;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavorParent;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.ClickAble;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.view.BottomMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.task.SendTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewBaseActivity extends BaseActivity implements BottomMenu.CallBackListener {
	/**
	 * Appended to report URLs that are shared, sent to groups or favorited; it starts with '&', so
	 * it extends an existing query string.
	 */
	private static final String REPORT_URL_PARAMS = "&source=1";
	private static final String REPORT_URL_PARAMS_INSPECTION = "&is_ext=1";
	protected WebView webView;
	private BottomMenu mBottomMenu;
	/**
	 * Rebuilt on every showShareMenu call; each map holds the "id", "text" and "img_id" of one
	 * share item.
	 */
	private ArrayList<HashMap<String, Object>> itemList;
	/**
	 * Request code for the car-group picker; its result is handled in onActivityResult.
	 */
	private static final int REQ_SELECT_CAR_GROUP = 5;
	private WebViewEntity webViewEntity;
	/**
	 * Holds the live instance from a successful onCreate until onDestroy; it stays null when the
	 * entity extra is missing.
	 */
	public static WebViewBaseActivity webViewBaseActivity = null;
	/**
	 * Created lazily on the first confirmed remark in showEditRemark.
	 */
	private ReportInterface exportRankInterface;
	/**
	 * Created only when the entity is present, so delete and favorite rely on onCreate having
	 * succeeded.
	 */
	private MyFavoriteReportInterface favoriteReportInterface;
	
	/**
	 * 标注
	 */

	private PopupWindow popupWindow;
	private View popupView;
	private EditText etxtContent;
	/** Remark last saved successfully; shown instead of the entity's remark on later opens. */
	private String savedRemark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The entity is stored under its own class name as the extra key, so callers must use the
		// same key.
		webViewEntity = (WebViewEntity) getIntent().getSerializableExtra(WebViewEntity.class.getName());
		if (null == webViewEntity) {
			Toast.makeText(context, "获取链接地址失败", Toast.LENGTH_SHORT).show();
			// Without an entity there is no URL or report id, so the screen is closed instead of
			// being built.
			GoloActivityManager.create().finishActivity();
		} else {
			favoriteReportInterface = new MyFavoriteReportInterface(this);
			// Icon order fixes the ids rightClick receives: 0 delete, 1 collect, 2 share, 3 edit.
			int[] rightRes = new int[] { com.renvenix.golo3.map.R.drawable.titlebar_delete_icon, com.renvenix.golo3.map.R.drawable.titlebar_collect_icon, com.renvenix.golo3.map.R.drawable.titlebar_share_icon, com.renvenix.golo3.map.R.drawable.titlebar_edit_icon };
			if (webViewEntity.isShowActivate()) {
				// In the activate case the WebView is created inside initViewWithActivate and
				// wrapped in a ScrollView, so the two-argument initView that builds its own
				// WebView is skipped.
				initView(webViewEntity.getTitle(), initViewWithActivate(), rightRes);
			} else {
				initView(webViewEntity.getTitle(), rightRes);
			}
			webViewBaseActivity=this;
			// Flags line up with rightRes, so the collect icon is always hidden and the others
			// follow the entity flags.
			setTitleRightViewVis(rightRes.length, new boolean[] { webViewEntity.isDelete(), false, webViewEntity.isShare(), webViewEntity.isRemak() });

			String url = null;
			// 论坛资讯链接不加报告参数
			if (webViewEntity.isShare() && !webViewEntity.getUrl().startsWith("http://bbs.example")) {
				// Example: a shared report at ".../report?id=7" loads ".../report?id=7&source=1".
				url = webViewEntity.getUrl() + REPORT_URL_PARAMS;
			} else {
				url = webViewEntity.getUrl();
			}
			// 被分享的报告要加此参数
			if (webViewEntity.isBeShared()) {
				// Applied after the source suffix, so a shared and be-shared report ends in
				// "&source=1&is_ext=1".
				url = url + REPORT_URL_PARAMS_INSPECTION;
			}
			loadUrl(url);
		}
	}

	/**
	 * Resolves the string resource, then delegates to the String overload.
	 */
	protected void initView(int titleStringId, int... rightResId) {
		initView(getString(titleStringId), rightResId);
	}

	/**
	 * @param title
	 *            title标题
	 * @param rightResId
	 *            右侧按钮图标
	 */
	protected void initView(String title, int... rightResId) {
		// Wide viewport plus overview mode fit wide pages to the screen; the cache is cleared and
		// disabled so each load fetches the page again.
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// 为了让webview能够正确显示网页，需要设置下面两行。
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.clearCache(true);

		webView.setWebViewClient(new HelloWebViewClient());
		// Passes the WebView as the content view to the three-argument initView of the base class.
		initView(title, webView, rightResId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// webView is the instance created by whichever initView path onCreate took.
		if (null != webView) {
			webView.destroy();
		}
	    webViewBaseActivity=null;
	}

	/**
	 * Loops to the smaller of the child count and titleCount, so showTitle needs at least
	 * titleCount entries; hidden icons use GONE and take no space.
	 */
	protected void setTitleRightViewVis(int titleCount, boolean[] showTitle) {
		if (null != title_right_layout) {
			int div_count = title_right_layout.getChildCount();
			for (int i = 0; i < div_count && i < titleCount; i++) {
				title_right_layout.getChildAt(i).setVisibility(showTitle[i] ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * 激活golo3界面
	 */
	private ScrollView initViewWithActivate() {
		Log.i("initViewWithActivate", "initViewWithActivate");
		ScrollView scrollView = new ScrollView(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// This WebView does not set wide viewport or overview mode, unlike the plain initView
		// path.
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.clearCache(true);
		webView.setWebViewClient(new HelloWebViewClient());
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		TextView tipGolo = new TextView(this);
		tipGolo.setLayoutParams(layoutParams);
		String tipStr1 = getString(R.string.webview_actvate_golo_tip);
		String tipStr2 = getString(R.string.webview_actvate_golo_tip2);
		// 拼接字符
		String tip = tipStr1 + getString(R.string.activate_golo_connector) + tipStr2;
		SpannableString spanStr = new SpannableString(tip);
		// 设置文字下划线
		spanStr.setSpan(new UnderlineSpan(), tipStr1.length(), tip.length() - tipStr2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		// 设置文字背景颜色
		spanStr.setSpan(new BackgroundColorSpan(0xff00ff00), tipStr1.length(), tip.length() - tipStr2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanStr.setSpan(new ClickAble(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The activation dialog opens only when VehicleLogic is available and has a
				// current car record; otherwise the click does nothing.
				VehicleLogic vehicleLogic = Singlton.getInstance(VehicleLogic.class);
				if (vehicleLogic != null) {
					CarCord currentCarCord = vehicleLogic.getCurrentCarCord();
					if (currentCarCord != null) {
						DiagnoseProcessManager.showActivegoloDialog(context, R.string.connector_no_activation_messsag);
					}
				}
			}
		}, false), tipStr1.length(), tip.length() - tipStr2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// 让可点击的文字响应点击
		tipGolo.setMovementMethod(LinkMovementMethod.getInstance());
		tipGolo.setText(spanStr);
		tipGolo.setTextSize(16f);
		// The page comes first and the tip below it, both scrolling together inside the
		// ScrollView.
		layout.addView(webView);
		layout.addView(tipGolo);
		scrollView.addView(layout);
		return scrollView;
	}

	protected void loadUrl(String url) {
		// The loading view shown here stays until HelloWebViewClient.onPageFinished hides it; with
		// no WebView or an empty URL only a toast is shown.
		if (null != webView && !TextUtils.isEmpty(url)) {
			setLoadViewVisibleOrGone(true);
			webView.loadUrl(url);
		} else {
			Toast.makeText(this, "url is not null", Toast.LENGTH_LONG).show();
		}
	}

	// 只要是html链接,就再次请求链接
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded in this same WebView and true is returned, so navigation never
			// leaves the activity and builds the history onKeyDown walks back through.
			view.loadUrl(url);
			return true; // 由自己的代码处理，再次请求链接
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			setLoadViewVisibleOrGone(false);
		}
	}

	/**
	 * 重写返回方法 返回自己追踪的上一个webview
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through WebView history first; only when there is no earlier page does the
		// base class handle the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			// 返回自己追踪的上一个webview
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void rightClick(int id) {
		// id is the index of the tapped right icon, in the rightRes order set in onCreate.
		super.rightClick(id);
		if ("141".equals(ApplicationConfig.APP_ID)) {
			switch (id) {
			case 0:// "删除"
				if ("121".equals(ApplicationConfig.APP_ID)) {
					// The diag type is passed only when APP_ID is "121"; any other app sends "-1",
					// which selects the report-only delete call.
					deleteReport(webViewEntity.getReport_id(), webViewEntity.getDiag_type() + "");
				} else {
					deleteReport(webViewEntity.getReport_id(), "-1");
				}
				break;
			case 1:// "收藏"
				favoriteReport();
				break;
			case 2:
				showShareMenu();
				break;
			case 3:// "编辑"
				// The edit icon is handled only in this branch, where APP_ID is "141".
				showEditRemark();
				break;
			default:
				break;

			}

		} else {
			switch (id) {
			case 0:// "删除"
				if ("121".equals(ApplicationConfig.APP_ID)) {
					deleteReport(webViewEntity.getReport_id(), webViewEntity.getDiag_type() + "");
				} else {
					deleteReport(webViewEntity.getReport_id(), "-1");
				}
				break;
			case 1:// "收藏"
				favoriteReport();
				break;
			case 2:
				showShareMenu();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 删除报告
	 * 
	 * @param reportId
	 * @param type
	 */
	public void deleteReport(final String reportId, final String type) {
		// Nothing is deleted until the user submits the confirmation dialog; cancel and close do
		// nothing.
		SuggestedDialog dialog = new SuggestedDialog(this, new SuggestedDialog.DialogListener() {
			@Override
			public void onSumit(int tag) {
				if (null != favoriteReportInterface) {
					if ("-1".equals(type)) {
						favoriteReportInterface.deleteReport(reportId, new HttpResponseEntityCallBack<String>() {

							@Override
							public void onResponse(int requestId, int status, int type, String msg, String result) {
								// A request id of 4 is treated as success: the screen returns
								// RESULT_OK with the deleted "reportId" and closes.
								if (4 == requestId) {
									Toast.makeText(WebViewBaseActivity.this, R.string.deletesuccess, Toast.LENGTH_SHORT).show();
									Intent intent = new Intent();
									intent.putExtra("reportId", reportId);
									setResult(Activity.RESULT_OK, intent);
									GoloActivityManager.create().finishActivity();
								} else {
									Toast.makeText(WebViewBaseActivity.this, R.string.deleteFailed, Toast.LENGTH_SHORT).show();
								}
							}
						});
					} else {
						// This overload sends the diag type as well, and its success result
						// carries "delete_report" set to true instead of the report id, so the
						// caller can tell the two paths apart.
						favoriteReportInterface.deleteReport(reportId, type, new HttpResponseCallBack() {

							@Override
							public void onResponse(int requestId, int status, int type, String msg) {
								if (4 == requestId) {
									Toast.makeText(WebViewBaseActivity.this, R.string.deletesuccess, 1000).show();
									Intent intent = new Intent();
									intent.putExtra("delete_report", true);
									setResult(Activity.RESULT_OK, intent);
									GoloActivityManager.create().finishActivity();
								} else {
									Toast.makeText(WebViewBaseActivity.this, R.string.deleteFailed, 1000).show();
								}
							}
						});
					}

				}
			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onClose() {

			}
		});
		dialog.show();
		dialog.setTitle(R.string.please_confirm_delete_report_msg);
		dialog.setSubmitButton(R.string.confirm_string, 0);
		dialog.setCancelButton(R.string.btn_cancel);
	}

	private void favoriteReport() {
		// Builds a favorite of type "report" for the logged-in user, copying the entity's title,
		// type, time and plate, with the URL given the same "&source=1" suffix used elsewhere.
		FavorParent favs = new FavorParent();
		favs.setType("report");
		FavUser favUser = new FavUser();
		favUser.setUser_id(Singlton.getInstance(UserInfoManager.class).getUserId());
		favs.setFavUser(favUser);
		ReportItem reportItem = new ReportItem();
		reportItem.setText(webViewEntity.getTitle());
		reportItem.setUrl(webViewEntity.getUrl() + "&source=1");

		reportItem.setType(webViewEntity.getDiag_type());
		reportItem.setExamination_time(webViewEntity.getExamination_time());
		reportItem.setMine_car_plate_num(webViewEntity.getCar_plate_num());
		favs.setReportItem(reportItem);
		collectAdd(favs);
	}

	public void collectAdd(FavorParent favs) {
		try {
			favoriteReportInterface.collectAdd(favs, false, new HttpResponseEntityCallBack<FavorParent>() {
				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg, FavorParent result) {
					// A state code of 4 means the favorite was stored; any other code shows the
					// failure toast.
					if (stateCode == 4) {
						Toast.makeText(WebViewBaseActivity.this, R.string.fav_succ, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(WebViewBaseActivity.this, R.string.fav_fail, Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (Exception e) {
			// An exception thrown while starting the request also reports failure to the user.
			e.printStackTrace();
			Toast.makeText(this, R.string.fav_fail, Toast.LENGTH_SHORT).show();
		}
	}

	private void showShareMenu() {
		// The share SDK is initialized each time the menu opens, before any platform share in
		// onClick.
		ShareSdkManager.getInstance().initSDK(context);
		mBottomMenu = new BottomMenu(this);
		itemList = new ArrayList<HashMap<String, Object>>();
		// titleName and titleImage are parallel arrays read by the same index, so adding a share
		// target needs an entry in both and a matching case in onClick.
		String[] titleName = new String[] { //
		resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend), //
				resources.getString(R.string.find_group_golo_text), //
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_friend), //
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_zone), //
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend), //
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend_circle), //
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_sin_weibo), //
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts),//
		};

		int[] titleImage = new int[] {//
		com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b,//
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group,//
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_qq_b,//
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_zone_b,//
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_b,//
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_circle_b,//
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_sinweibo_b, //
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_contracts_friend_b//

		};

		// 菜单项id从2130706432起依次递增
		for (int i = 0; i < titleName.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Item ids are the base value plus the index, for example the QQ friend entry at index
			// 2 gets base + 2; onClick switches on these same sums.
			map.put("id", 2130706432 + i);
			map.put("text", titleName[i]);
			map.put("img_id", titleImage[i]);
			itemList.add(map);
		}

		mBottomMenu.setCallBackListener(this);
		mBottomMenu.showShareMenu(itemList, title_right_layout, 3);

	}

	@Override
	public void onClick(int id) {
		// The menu is dismissed first, so it closes whichever item was chosen.
		mBottomMenu.dismissShareMenu();
		Wechat.ShareParams shareParams = new Wechat.ShareParams();
		shareParams.url = webViewEntity.getUrl();
		Wechat.ShareParams wechat_sp = null;
		QQ.ShareParams QQParams = null;
		Wechat.ShareParams WechatParams = null;

		Intent intent = null;

		// One shared text, built from the user's nickname and the page title, is reused by most
		// share targets.
		final String content = String.format(getString(R.string.share_message), Singlton.getInstance(UserInfoManager.class).getNickname(), webViewEntity.getTitle());
		switch (id) {
		case 2130706432 + 0:
			// 分享给golo好友
			try {
				ChatMessage cg_msg = new ChatMessage();
				// Builds an unsent single-chat message stamped with server-adjusted time and hands
				// it to RecentlyChatActivity, where the recipient is chosen.
				cg_msg.setRoomType(MessageParameters.Type.single.name());
				cg_msg.setSpeakerId(ApplicationConfig.getUserId());
				cg_msg.setStatus(ChatMessage.STATUS.init.name());
				cg_msg.setFlag(ChatMessage.FLAG.read.name());
				cg_msg.setType(1);
				cg_msg.setTime(System.currentTimeMillis() + MessageParameters.server_time_deviation);
				cg_msg.setText(content);
				JSONObject msgObj = new JSONObject();
				// The report link and title travel as a JSON object under "check_report" next to
				// the plain text.
				msgObj.put("url", webViewEntity.getUrl() + "&source=1");
				msgObj.put("title_name", webViewEntity.getTitle());
				cg_msg.putContentJsonObject("check_report", msgObj);
				intent = new Intent(context, RecentlyChatActivity.class);
				intent.putExtra("forward", cg_msg);
				startActivity(intent);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
		case 2130706432 + 1:// golo车群

			// Car-group sharing needs a logged-in user; the picker result returns to
			// onActivityResult under REQ_SELECT_CAR_GROUP.
			if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
				intent = new Intent(context, MyCarGroupActivity.class);
				intent.putExtra("flag", 19);
				startActivityForResult(intent, REQ_SELECT_CAR_GROUP);
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}

			break;
		case 2130706432 + 2:// QQ好友
			QQParams = new QQ.ShareParams();
			QQParams.setTitleUrl(webViewEntity.getUrl());
			QQParams.setTitle(webViewEntity.getTitle());
			QQParams.setText(content);
			QQParams.setImageUrl("http://files.example/face/def/g2x.jpg");
			ShareSdkManager.getInstance().shareToPlatform(context, QQ.NAME, QQParams);
			break;
		case 2130706432 + 3:// QQ空间

			QZone.ShareParams qzone_sp = new QZone.ShareParams();
			qzone_sp.setUrl(webViewEntity.getUrl());
			qzone_sp.setTitle(webViewEntity.getTitle());
			qzone_sp.setTitleUrl(webViewEntity.getUrl());
			qzone_sp.setSite(webViewEntity.getTitle());
			qzone_sp.setSiteUrl(webViewEntity.getUrl());
			qzone_sp.setText(content);
			qzone_sp.setImagePath(resources.getString(R.string.friends_share_pic_url));
			// 网页分享
			qzone_sp.setShareType(4);
			ShareSdkManager.getInstance().shareToPlatform(context, QZone.NAME, qzone_sp);
			break;
		case 2130706432 + 4:// 微信好友

			WechatParams = new Wechat.ShareParams();
			WechatParams.setTitle(getString(R.string.wechat_demo_title));
			WechatParams.setText(content);
			// 网页分享
			WechatParams.shareType = 4;
			WechatParams.setUrl(webViewEntity.getUrl());

			ShareSdkManager.getInstance().shareToPlatform(this, Wechat.NAME, WechatParams);

			break;
		case 2130706432 + 5:// 微信朋友圈

			ShareSdkManager.getInstance().shareToWxfriends(this, content, resources.getString(R.string.friends_share_pic_url), webViewEntity.getUrl());
			break;
		case 2130706432 + 6:// 新浪微博
			// This case sends two Sina Weibo shares: one with the business share text, then one
			// through shareToSinaWeiboXLC with the common content; wechat_sp only carries those
			// values.
			ShareSdkManager.getInstance().shareToSinaWeibo(this, String.format(getString(R.string.business_share_info), webViewEntity.getTitle()), resources.getString(R.string.friends_share_pic_url), webViewEntity.getUrl());

			wechat_sp = new Wechat.ShareParams();
			wechat_sp.text = content;
			wechat_sp.url = webViewEntity.getUrl();
			wechat_sp.imagePath = getString(R.string.friends_share_pic_url);
			wechat_sp.imageData = null;
			ShareSdkManager.getInstance().shareToSinaWeiboXLC(this, wechat_sp.text, wechat_sp.imagePath, wechat_sp.url);

			break;
		case 2130706432 + 7:// 手机通讯录
			// The contacts picker returns to onActivityResult under SELECT_PHONE_REQUESTCODE.
			showActivityForResult(this, MobileSelectActivity.class, SELECT_PHONE_REQUESTCODE);
			break;
		default:
			break;
		}

	}

	/**
	 * 200 keeps the contacts request apart from REQ_SELECT_CAR_GROUP (5) in onActivityResult.
	 */
	private final int SELECT_PHONE_REQUESTCODE = 200;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		List<String> groupIds = null;
		// Group sharing runs only when the picker returned RESULT_OK.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQ_SELECT_CAR_GROUP:
				groupIds = (List<String>) data.getSerializableExtra("shareIds");
				// An empty or missing "shareIds" list sends nothing.
				if (null != groupIds && groupIds.size() > 0) {
					SendMessageTask task = new SendMessageTask();
					try {
						// Sends the report as a group message with the "&source=1" URL; the
						// outcome is reported through callback, and exceptions thrown while
						// sending are only logged.
						task.sendCheckReportMessage(groupIds, String.format(getString(R.string.share_message), Singlton.getInstance(UserInfoManager.class).getNickname(), webViewEntity.getTitle()), webViewEntity.getTitle(), webViewEntity.getUrl() + REPORT_URL_PARAMS, MessageParameters.Type.group, callback);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
		// 分享到手机通讯录
		if (requestCode == SELECT_PHONE_REQUESTCODE && data != null) {
			List<MobileEntity> contacts = (List<MobileEntity>) data.getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
			// The page URL is appended directly after the formatted share text to build the SMS
			// body.
			String content = String.format(getString(R.string.business_share_info), webViewEntity.getTitle()) + webViewEntity.getUrl();
			GoloIntentManager.startPhoneMessege(this, contacts, content);

		}

	}

	SendTask.Callback callback = new SendTask.Callback() {
		@Override
		public void sendSuccessfully() {
			// The toast is posted with runOnUiThread so it shows on the main thread whatever
			// thread the send task calls back on.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(WebViewBaseActivity.this, getResources().getString(R.string.share_send_suc), Toast.LENGTH_LONG).show();
				}
			});

		}

		@Override
		public void sendFailed() {

		}
	};
	

	/**
	 * 标注
	 */
	public void showEditRemark() {
		// The popup layout is inflated once and reused; the text field and its filters survive
		// between openings.
		if (popupView == null) {
			popupView = (RelativeLayout) inflater.inflate(R.layout.personalinformation_text_edit, null);

			etxtContent = (EditText) popupView.findViewById(R.id.etxtContent);
			// Remarks are capped at 15 characters.
			etxtContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
			etxtContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Enter key events are consumed, so Enter does not add a line to the remark.
					return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
				}
			});
		}
		// An existing remark is shown for editing; otherwise the field shows a hint.
		String remark = savedRemark != null ? savedRemark : webViewEntity.getReMark();
		if (remark != null) {
			etxtContent.setText(remark);
		}else {
			etxtContent.setHint(getString(R.string.remark_hint));
		}

		Button btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
		// Listeners are set again on each call, replacing those from the previous opening.
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

		Button btnSure = (Button) popupView.findViewById(R.id.btnSure);
		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				// The report interface is created on the first confirmed remark and reused
				// afterwards.
				if (exportRankInterface == null) {
					exportRankInterface = new ReportInterface(context);
				}
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("r_id", webViewEntity.getReport_id());
				final String remark = etxtContent.getText().toString();
				params.put("remark", remark);
				exportRankInterface.reportAddRemark(params, new HttpResponseEntityCallBack<String>() {

					@Override
					public void onResponse(int requestId, int status, int type, String msg, String result) {
						// Only a response with type 0 and result "1" counts as success; anything
						// else shows the failure toast.
						if (0 == type && "1".equals(result)) {
							savedRemark = remark;
							Toast.makeText(context, R.string.friends_add_friends_success, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, R.string.friends_add_friends_fail, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});

		// A new full-screen PopupWindow is made on each call around the reused view.
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// A background drawable is set together with outside-touchable so that touches outside the
		// popup dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// Focus lets the EditText inside the popup receive keyboard input.
		popupWindow.setFocusable(true);
		// Placed at offset 0,0 in the window that titleName belongs to.
		popupWindow.showAtLocation(titleName, Gravity.NO_GRAVITY, 0, 0);
		popupWindow.update();
	}
}
