/*
 * Shows a news item, passed as a JSON array in the "news" extra, inside a WebView and lets the
 * user share it from a bottom menu. onCreate reads the url, picture and title from the first array
 * element and loads the page. For pages outside the two portal client addresses, it then takes the
 * title from the page and the first image inside the element with id "entry" as the share picture.
 * onClick maps each menu entry's numeric id to a chat forward, a group picker, a third-party share
 * call or a contacts picker; the group and contacts choices come back through onActivityResult.
 */
package com.renvenix.golo3.message.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.sharesdk.wechat.friends.Wechat;

import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.utils.ThirdPartyServiceManager;
import com.renvenix.golo3.view.BottomMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.task.SendTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoloNewsActivity extends BaseActivity implements BottomMenu.CallBackListener {
	/**
	 * Raw JSON array text from the intent. It is parsed again when sharing to a friend or a group,
	 * so those paths also need its note, article_url, created and public_id keys.
	 */
	private String news = "";
	private String contentUrl = "";
	private String picUrl = "";
	private String title = null;
	private BottomMenu bottomMenu;
	private static final int REQ_SELECT_CAR_GROUP = 5;

	private final int SELECT_PHONE_REQUESTCODE = 200;

	private ArrayList<HashMap<String, Object>> mShareList = new ArrayList<HashMap<String, Object>>();
	
	/**
	 * Both results are posted with runOnUiThread, so the toast is shown on the main thread
	 * whatever thread makes the callback.
	 */
	SendTask.Callback callback = new SendTask.Callback() {
		
		@Override
		public void sendSuccessfully() {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(GoloNewsActivity.this, R.string.share_send_suc, Toast.LENGTH_SHORT).show();
				}
			});
		}
		
		@Override
		public void sendFailed() {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(GoloNewsActivity.this, R.string.share_failed_golo, Toast.LENGTH_SHORT).show();
				}
			});
		}
	};
	
	@Override
	@SuppressLint("JavascriptInterface")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.news, R.layout.aamsg_activity_golo_news, new int[] { com.renvenix.golo3.map.R.drawable.titlebar_share_icon });
		ShareSdkManager.getInstance().initSDK(this);
		// Listens for event code 1 from ShareSdkManager; the listener is removed and the SDK
		// stopped in onDestroy.
		ShareSdkManager.getInstance().addListener(propListener, ShareSdkManager.SHARE_STATUS_CHANGE);
		if (getIntent().hasExtra("news")) {
			news = getIntent().getStringExtra("news");
			try {
				// Only the first element is read. A missing key stops parsing at that point and
				// keeps the fields already set; for example, a missing "title" leaves title null
				// while contentUrl and picUrl are already filled.
				JSONArray jsonArray = new JSONArray(news);
				contentUrl = jsonArray.getJSONObject(0).getString("content_url");
				picUrl = jsonArray.getJSONObject(0).getString("pic_url");
				title = jsonArray.getJSONObject(0).getString("title");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (contentUrl != null) {
			// Falls back to the generic news string when the item has no title.
			if (!StringUtils.isEmpty(title)) {
				titleName.setText(title);
			} else {
				titleName.setText(getString(R.string.news));
			}
			WebView webView = (WebView) findViewById(R.id.webview_news);
			// JavaScript must be on for the evaluateJavascript call below; wide viewport and
			// overview mode make the page fit the screen width.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLoadWithOverviewMode(true);

			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					// For pages outside the two portal client addresses, the page's own title
					// replaces both the bar text and the title used for sharing; portal pages keep
					// the title from the extra.
					if (!contentUrl.contains("http://portal.example/client") && !contentUrl.contains("http://portal-test.example:8008/client")) {
						titleName.setText(title);
						GoloNewsActivity.this.title = title;
					}
				}
			});
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Every link opens in this same WebView, and contentUrl follows it, so later
					// shares and the address checks use the page now shown.
					contentUrl = url;
					view.loadUrl(contentUrl);
					return true;
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					setLoadViewVisibleOrGone(true);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					setLoadViewVisibleOrGone(false);
					if (!contentUrl.contains("http://portal.example/client") && !contentUrl.contains("http://portal-test.example:8008/client")) {
						// A page outside the portal first gets a default share picture, which is
						// replaced only if the script below finds an image.
						picUrl = "http://news.example/images/share.png";
						// The script returns the src of the first img inside the element with id
						// "entry". The callback receives that result JSON-encoded, as a quoted
						// string when found or as null when not.
						view.evaluateJavascript("document.getElementById('entry').getElementsByTagName('img')[0].src;", new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String value) {
								if (value == null || "null".equals(value)) {
									return;
								}
								try {
									// Wrapping the value in brackets lets JSONArray decode the
									// quoted string; for example, "\"a.png\"" becomes a.png
									// without the quotes.
									new InJavaScriptLocalObj().showSource(new JSONArray("[" + value + "]").getString(0));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
				}
			});
			webView.loadUrl(contentUrl);
		} else {
			// A null contentUrl closes the activity through the activity manager instead of
			// loading anything.
			GoloActivityManager.create().finishActivity();
		}
	}

	private void showShareMenu() {
		// The menu is built once and reused. mShareList is filled only when bottomMenu is null, so
		// opening the menu again does not add duplicate entries.
		if (bottomMenu == null) {
			bottomMenu = new BottomMenu(this);
			String menuString[] = { resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend), resources.getString(R.string.find_group_golo_text),
			        resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_friend), resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_zone),
			        resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend), resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend_circle),
			        resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_sin_weibo), resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts) };
			int menuDrawables[] = { com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group,
			        com.renvenix.golo3.map.R.drawable.bottom_menu_sub_qq_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_zone_b,
			        com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_circle_b,
			        com.renvenix.golo3.map.R.drawable.bottom_menu_sub_sinweibo_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_contracts_friend_b };
			// Each entry's id is 2130706432 plus its index, and onClick switches on that id: index
			// 0 gives 2130706432 and index 7 gives 2130706439. menuString and menuDrawables must
			// therefore stay in the same order.
			for (int i = 0; i < menuString.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("id", 2130706432 + i);
				map.put("text", menuString[i]);
				map.put("img_id", menuDrawables[i]);
				mShareList.add(map);
			}
		}
		bottomMenu.setCallBackListener(this);
		bottomMenu.showShareMenu(mShareList, title_right_layout, 3);// 底部弹出菜单方式
	}

	@Override
	protected void rightClick(int index) {
		showShareMenu();
	}

	@Override
	public void onClick(int ID) {
		// The third-party share calls receive this list in a fixed order: share text, page url,
		// picture, title.
		List<String> share_params = new ArrayList<String>();
		share_params.add(String.format(getString(R.string.business_share_info), getString(R.string.golo_news)));
		share_params.add(contentUrl);
		share_params.add(picUrl);
		share_params.add(title);
		bottomMenu.dismissShareMenu();
		Wechat.ShareParams shareParams = new Wechat.ShareParams();
		shareParams.url = contentUrl;
		switch (ID) {
			case 2130706432: // GOLO好友
				// Builds a single-chat news message and passes it to the recent chat list as the
				// "forward" extra; nothing is sent from here.
				if (!StringUtils.isEmpty(news)) {
					try {
						ChatMessage message = new ChatMessage();
						message.setRoomType(MessageParameters.Type.single.name());
						message.setSpeakerId(Singlton.getInstance(UserInfoManager.class).getUserId());
						message.setStatus(ChatMessage.STATUS.init.name());
						message.setFlag(ChatMessage.FLAG.read.name());
						message.setType(1);
						// The local time is shifted by server_time_deviation so the message time
						// matches the server clock.
						message.setTime(System.currentTimeMillis() + MessageParameters.server_time_deviation);
						// note, article_url, created and public_id come from the original extra,
						// while title, content_url and pic_url use the current values, which may
						// have changed through navigation. A missing key throws JSONException, and
						// then nothing is forwarded.
						JSONObject jsonObject = new JSONArray(news).getJSONObject(0);
						JSONObject news_obj = new JSONObject();
						news_obj.put("news_id", "");
						news_obj.put("title", title);
						news_obj.put("note", jsonObject.getString("note"));
						news_obj.put("content_url", contentUrl);
						news_obj.put("pic_url", picUrl);
						news_obj.put("article_url", jsonObject.getString("article_url"));
						news_obj.put("created", jsonObject.getLong("created"));
						news_obj.put("news_group_id", "");
						news_obj.put("public_id", jsonObject.getString("public_id"));
						message.setNews(new JSONArray().put(news_obj).toString());
						message.setPath(new JSONArray().put(picUrl).toString());
						Intent forwardIntent = new Intent(context, RecentlyChatActivity.class);
						forwardIntent.putExtra("forward", message);
						startActivity(forwardIntent);
					} catch (JSONException e) {
						// key值为空
						e.printStackTrace();
					}
				}
				break;
			case 2130706433: // GOLO群
				// Sharing to a group needs a logged-in user; otherwise the login screen opens and
				// the menu choice is dropped.
				if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
					Intent intent = new Intent(context, MyCarGroupActivity.class);
					intent.putExtra("flag", 19);
					startActivityForResult(intent, REQ_SELECT_CAR_GROUP);
				} else {
					startActivity(new Intent(this, LoginActivity.class));
				}
				break;
			case 2130706434:// QQ好友
				ThirdPartyServiceManager.ShareToQQ(share_params);
				break;
			case 2130706435:// QQ空间
				ThirdPartyServiceManager.ShareToQQPlatform(share_params);
				break;
			case 2130706436:// 微信好友
				ThirdPartyServiceManager.ShareToWechat(share_params);
				break;
			case 2130706437:// 微信朋友圈
				ThirdPartyServiceManager.ShareToWechatRing(share_params);
				break;
			case 2130706438:// 新浪微博
				ThirdPartyServiceManager.ShareToSinaWeiBo(share_params);
				break;
			case 2130706439:// 手机联系人
				// The selected contacts come back in onActivityResult under request code
				// SELECT_PHONE_REQUESTCODE.
				showActivityForResult(this, MobileSelectActivity.class, SELECT_PHONE_REQUESTCODE);
				break;
		}
	}

	private PropertyListener propListener = new PropertyListener() {
		@Override
		public void onMessageReceive(final Object sender, final int eventID, final Object... params) {
			// Moves to the main thread before reading the event. For code 1, params[0] is cast to
			// String, so a first parameter of any other type would throw there.
			runOnUiThread(new Runnable() {// 运行在UI线程
				@Override
				public void run() {
					if (sender instanceof ShareSdkManager) {
						switch (eventID) {
							case ShareSdkManager.SHARE_STATUS_CHANGE:// 分享状态改变
								String flag = (String) params[0];
								if (flag.equals("init")) {

								} else if (flag.equals("suc")) {

								} else if (flag.equals("fal")) {

								} else if (flag.equals("cel")) {

								} else if (flag.equals("dissmiss")) {

								}

								break;
						}
					}
				}
			});

		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener before stopping the SDK, so no share event arrives once the SDK is
		// stopped.
		ShareSdkManager.getInstance().removeListener(propListener);
		ShareSdkManager.getInstance().stopSDK(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A group result carries group ids under "shareIds". A missing or empty list sends
		// nothing; otherwise the news object is rebuilt the same way as in the friend path and
		// sent as a group message, and callback shows the outcome.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQ_SELECT_CAR_GROUP:
					@SuppressWarnings("unchecked")
					List<String> groupIds = (List<String>) data.getSerializableExtra("shareIds");
					if (groupIds != null && groupIds.size() > 0) {
						SendMessageTask sendTask = new SendMessageTask();
						try {
							JSONObject jsonObject = new JSONArray(news).getJSONObject(0);
							JSONObject news_obj = new JSONObject();
							news_obj.put("news_id", "");
							news_obj.put("title", title);
							news_obj.put("note", jsonObject.getString("note"));
							news_obj.put("content_url", contentUrl);
							news_obj.put("pic_url", picUrl);
							news_obj.put("article_url", jsonObject.getString("article_url"));
							news_obj.put("created", jsonObject.getLong("created"));
							news_obj.put("news_group_id", "");
							news_obj.put("public_id", jsonObject.getString("public_id"));
							sendTask.sendNewsMessage(groupIds, new JSONArray().put(news_obj).toString(), new JSONArray().put(picUrl).toString(), MessageParameters.Type.group, callback);
						} catch (Exception e) {
							e.printStackTrace();
							callback.sendFailed();
						}
					}
					break;
				}
			} else if (resultCode == SELECT_PHONE_REQUESTCODE) {
				switch (requestCode) {
					case SELECT_PHONE_REQUESTCODE:
						if (data != null) {
							@SuppressWarnings("unchecked")
							List<MobileEntity> inviteList = (List<MobileEntity>) data.getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
							// The message text is the share text followed directly by contentUrl,
							// with no separator between them.
							GoloIntentManager.startPhoneMessege(this, inviteList, String.format(getString(R.string.business_share_info), getString(R.string.golo_news)) + contentUrl);
						}
						break;
				}
			}
	}

	/**
	 * Called directly from the evaluateJavascript callback; showSource only stores the string it
	 * is given as the share picture.
	 */
	class InJavaScriptLocalObj {
		@JavascriptInterface
		public void showSource(String html) {
			picUrl = html;
		}
	}
}
