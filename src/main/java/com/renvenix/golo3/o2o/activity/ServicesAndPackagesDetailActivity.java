/*
 * Shows one service or package item in a two-tab pager and lets the user share it or add it to
 * favorites. The item arrives as a BusinessBean, either serialized in the "busi_bean" extra or
 * rebuilt from a "share_busi" JSON string. Tapping the share button asks BusiLogic for the goods
 * URL, and BusiLogic's event 4097 reaches propertyListener, which opens the bottom share menu.
 * onClick then routes the chosen row by its id. Group and contact sharing open picker screens and
 * finish in onActivityResult. Listeners added in initView and showShareMenu are removed in
 * onDestroy.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.o2o.logic.BusiLogic;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.interfaces.favorite.interfaces.MyFavoriteReportInterface;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavUser;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavorParent;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.o2o.adapter.ServicesAndPackagesDetailFragmentAdpater;
import com.renvenix.golo3.o2o.fragment.CustomerEvaluateInfoFragment;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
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

/** 服务详情 **/
public class ServicesAndPackagesDetailActivity extends SlidingAroundableActivity implements CustomOnPageChangeListener,
		BottomMenu.CallBackListener {
	/**
	 * Request code for the group picker; onActivityResult reads the chosen ids from the "shareIds"
	 * extra.
	 */
	public static final int REQ_SELECT_CAR_GROUP = 5;
	/**
	 * Request code for the contact picker; onActivityResult handles it whenever data is non-null,
	 * without checking resultCode.
	 */
	public static final int SELECT_PHONE_REQUESTCODE = 200;
	/**
	 * Plain title, set in initView; it is formatted into every share text and used as the platform
	 * title.
	 */
	private String titlesString = "";
	private BottomMenu menu = null;
	/**
	 * Share menu rows rebuilt by showShareMenu, each a map with "id", "text" and "img_id".
	 */
	private ArrayList<HashMap<String, Object>> itemList = null;
	/**
	 * Fragment of the last selected page, updated in onPageSelected.
	 */
	private BaseFragment fragment;
	private BusiLogic busiLogic = null;
	public boolean clickAble = false;
	private UserInfoManager mineManager;
	private ServicesAndPackagesDetailFragmentAdpater adpater;
	private BusinessBean businessBean;
	private MyFavoriteReportInterface favoriteInterface;
	private CustomerEvaluateInfoFragment evaluateInfoFragment;

	/**
	 * runOnUiThread moves the success toast onto the main thread whichever thread calls back; a
	 * failed send shows nothing here.
	 */
	SendTask.Callback callback = new SendTask.Callback() {
		@Override
		public void sendSuccessfully() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, R.string.share_send_suc, Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void sendFailed() {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		// Every share text is built as String.format(business_share_info, titlesString).
		titlesString = resources.getString(R.string.busi_car_servers);
		mineManager = Singlton.getInstance(UserInfoManager.class);
		// Reuses the shared BusiLogic, and creates and registers one if none exists, so the
		// instance that later holds shareUrl is the one onClick reads.
		busiLogic = Singlton.getInstance(BusiLogic.class);
		if (busiLogic == null) {
			busiLogic = new BusiLogic(context);
			Singlton.setInstance(busiLogic);
		}
		// Only event 4097 is subscribed; its handler opens the share menu after rightClick case 0
		// calls getGoodsDetailUrl.
		busiLogic.addListener(propertyListener, 4097);
		Intent intent = getIntent();
		String busiStr = intent.getStringExtra("share_busi");
		// A non-empty "share_busi" JSON takes priority; null or "" falls back to the serialized
		// "busi_bean".
		if (busiStr != null && !"".equals(busiStr)) {
			businessBean = new BusinessBean();
			parserShareJson(busiStr, businessBean);
		} else {
			businessBean = (BusinessBean) intent.getSerializableExtra("busi_bean");
		}
		// Writes goodsId and goodsType extras into this activity's own intent. goodsType is "3"
		// only when isGoloGoods is 1 and goodType is 3, otherwise "2"; for example isGoloGoods 1
		// with goodType 2 gives "2".
		intent.putExtra("goodsId", String.valueOf(businessBean.goodsId));
		if (businessBean.isGoloGoods == 1 && businessBean.goodType == 3) {
			intent.putExtra("goodsType", String.valueOf(3));
		} else {
			intent.putExtra("goodsType", String.valueOf(2));
		}
		// The adapter gets the bean under the key "businessBean".
		Bundle bundle = new Bundle();
		bundle.putSerializable("businessBean", businessBean);
		// Tab order matters: index 0 is the detail page and index 1 the customer evaluation page,
		// as onPageSelected expects.
		String[] titles = new String[] { resources.getString(R.string.event_detail),
				resources.getString(R.string.business_customer_evaluate) };
		adpater = new ServicesAndPackagesDetailFragmentAdpater(getSupportFragmentManager(), titles, bundle);
		// The single share icon is right-button index 0, which rightClick case 0 handles.
		initSlidableFragment(R.string.busi_car_servers, adpater,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_share_icon });
		favoriteInterface = new MyFavoriteReportInterface(context);
		// Registers for page changes so the title buttons follow the selected tab.
		setOnPageChangeListener(this);
	}

	/**
	 * Builds the payload attached as "package_services" to a forwarded chat message. Type is
	 * always "2" and is_golo_goods always 1, whatever the bean holds. Returns null when there is
	 * no bean or a put fails.
	 */
	private JSONObject createShareJson() {
		if (businessBean == null) {
			return null;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("type", "2");
			json.put("id", businessBean.goodsId);
			json.put("is_golo_goods", 1);
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}

	/**
	 * Fills bean from the keys "id", "type" and "is_golo_goods". A missing key throws, and the
	 * exception is only printed, so fields read before it stay set. For example, JSON without
	 * "is_golo_goods" still sets goodsId and goodType.
	 */
	private void parserShareJson(String jsonStr, BusinessBean bean) {
		if (jsonStr == null || "".equals(jsonStr) || bean == null) {
			return;
		}
		JSONObject json;
		try {
			json = new JSONObject(jsonStr);
			bean.goodsId = json.getString("id");
			bean.goodType = json.getInt("type");
			businessBean.isGoloGoods = json.getInt("is_golo_goods");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The group share runs only on RESULT_OK; a cancelled picker sends nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQ_SELECT_CAR_GROUP:
					@SuppressWarnings("unchecked")
					final List<String> ids = (List<String>) data.getSerializableExtra("shareIds");
					// A missing or empty id list sends nothing.
					if (ids != null && ids.size() > 0) {
						SendMessageTask sendTask = new SendMessageTask();
						try {
							// Sends a group message with the formatted text, the goods id, type
							// "2" and isGoloGoods. Both outcomes toast on the UI thread.
							sendTask.sendPackageMessage(ids, String.format(resources.getString(R.string.business_share_info), titlesString),
									String.valueOf(businessBean.goodsId), String.valueOf(2),
									String.valueOf(businessBean.isGoloGoods), null, MessageParameters.Type.group, new SendTask.Callback() {
										@Override
										public void sendSuccessfully() {
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													Toast.makeText(context, R.string.share_send_suc, Toast.LENGTH_SHORT).show();
												}
											});
										}

										@Override
										public void sendFailed() {
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													Toast.makeText(context, R.string.share_failed_golo, Toast.LENGTH_SHORT).show();
												}
											});

										}
									});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
			}
		}
		// Opens an SMS to the picked contacts, with the formatted text followed by
		// busiLogic.shareUrl.
		if (requestCode == SELECT_PHONE_REQUESTCODE && data != null) {
			@SuppressWarnings("unchecked")
			List<MobileEntity> mobiles = (List<MobileEntity>) data.getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
			GoloIntentManager.startPhoneMessege(this, mobiles,
					String.format(resources.getString(R.string.business_share_info), titlesString) + busiLogic.shareUrl);
		}
	}

	/**
	 * Does nothing, not even super, when there is no bean. Case 0 only requests the URL; the menu
	 * opens later, on event 4097. Case 1 adds a favorite for a logged-in user, or sends the user
	 * to login.
	 */
	@Override
	protected void rightClick(int id) {
		if (businessBean == null) {
			return;
		}
		super.rightClick(id);
		switch (id) {
			case 0:// 分享
				busiLogic.getGoodsDetailUrl(String.valueOf(businessBean.getGoodsId()));
				break;
			case 1:// 收藏
				if (mineManager.checkIsLogin()) {
					FavorParent favParent = new FavorParent();
					FavUser favUser = new FavUser();
					favUser.setUser_id(mineManager.getUserId());
					favParent.setFavUser(favUser);
					favParent.setType("product");
					favParent.setBusinessBean(businessBean);
					try {
						// The outcome arrives in listener, keyed by sequenceNo.
						favoriteInterface.collectAdd(favParent, false, listener);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					showActivity(context, LoginActivity.class);
				}
				break;
		}

	}

	@Override
	public void onPageSelected(int index) {
		// Fetches the adapter's fragment for this index so the evaluation tab can be told to load.
		fragment = (BaseFragment) adpater.instantiateItem(null, index);
		switch (index) {
			case 0:
				// Tab 0 restores the share button. Tab 1 clears the title buttons and reloads
				// evaluations on every selection.
				resetTitleRightMenu(new int[] {com.renvenix.golo3.map.R.drawable.titlebar_share_icon});
				break;
			case 1:
				resetTitleRightMenu();
				if (fragment instanceof CustomerEvaluateInfoFragment) {
					evaluateInfoFragment = (CustomerEvaluateInfoFragment) fragment;
					evaluateInfoFragment.loadData();
				}
				break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	
	}

	/**
	 * sequenceNo 4 is the add-favorite reply: flag "0" means the item was already a favorite, and
	 * any other flag means success. Any other sequenceNo shows the failure toast.
	 */
	private HttpResponseEntityCallBack<FavorParent> listener = new HttpResponseEntityCallBack<FavorParent>() {

		@Override
		public void onResponse(int sequenceNo, int requestCode, int errorCode, String msg, FavorParent obj) {
			switch (sequenceNo) {
				case 4:// 收藏添加
					if ("0".equals(obj.getFlag())) {
						Toast.makeText(context, getString(R.string.fav_already_favorites), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, R.string.fav_succ, Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					Toast.makeText(context, getString(R.string.fav_fail), Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	/**
	 * Releases the favorite interface, stops the share SDK, unregisters propertyListener from both
	 * managers and cancels BusiLogic requests.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		favoriteInterface.destroy();
		ShareSdkManager.getInstance().stopSDK(context);
		ShareSdkManager.getInstance().removeListener(propertyListener);
		busiLogic.closeRequest();
		busiLogic.removeListener(propertyListener);
	}

	/**
	 * Only BusiLogic event 4097 triggers an action; ShareSdkManager events are received but
	 * ignored.
	 */
	private PropertyListener propertyListener = new PropertyListener() {
		@Override
		public void onMessageReceive(Object sender, int eventID, Object... args) {
			if (sender instanceof BusiLogic) {
				switch (eventID) {
					case 4097:
						showShareMenu();
						break;
					default:
						break;
				}
			} else if (sender instanceof ShareSdkManager) {
				switch (eventID) {
					default:
						break;
				}
			}
		}
	};

	/** 分享菜单 */
	private void showShareMenu() {
		// The SDK is initialized and the listener added for event 1 on every menu open, not once.
		ShareSdkManager.getInstance().initSDK(context);
		ShareSdkManager.getInstance().addListener(propertyListener, ShareSdkManager.SHARE_STATUS_CHANGE);
		menu = new BottomMenu(this);
		itemList = new ArrayList<HashMap<String, Object>>();
		String[] menuString = new String[] { resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend),
				resources.getString(R.string.find_group_golo_text), resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_friend),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_zone), resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend_circle), resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_sin_weibo),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts) };
		int[] menuDrawables = new int[] { com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_qq_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_zone_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_circle_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_sinweibo_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_contracts_friend_b };
		// Row ids are 0x7f000000 + i for i from 0 to 7; for example the third row gets 0x7f000002,
		// the id onClick's QQ case matches. menuString and menuDrawables must keep the same length
		// and order.
		int len = menuString.length;
		for (int i = 0; i < len; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("id", 0x7f000000 + i);
			map.put("text", menuString[i]);
			map.put("img_id", menuDrawables[i]);
			itemList.add(map);
		}
		menu.setCallBackListener(this);
		menu.showShareMenu(itemList, title_right_layout, 3);
	}

	@Override
	public void onClick(int idMenu) {
		// Closes the menu first. With a null shareUrl every option, the in-app ones included,
		// stops at the failure toast.
		String url = null;
		Wechat.ShareParams shareParams = new Wechat.ShareParams();
		url = busiLogic.shareUrl;
		shareParams.url = url;
		menu.dismissShareMenu();
		if (url == null) {
			Toast.makeText(context, resources.getString(R.string.share_failed_golo), Toast.LENGTH_SHORT).show();
			return;
		}
		switch (idMenu) {
			case 0x7f000000:
				if (mineManager.checkIsLogin()) {
					// Builds a forwardable single-chat message sent by the current user with
					// status init, flag read and type 1. Its time is shifted by
					// server_time_deviation. RecentlyChatActivity receives it as "forward".
					ChatMessage message = new ChatMessage();
					message.setRoomType(MessageParameters.Type.single.name());
					message.setSpeakerId(ApplicationConfig.getUserId());
					message.setStatus(ChatMessage.STATUS.init.name());
					message.setFlag(ChatMessage.FLAG.read.name());
					message.setType(1);
					message.setTime(System.currentTimeMillis() + MessageParameters.server_time_deviation);
					message.setText(String.format(resources.getString(R.string.business_share_info), titlesString));
					message.putContentJsonObject("package_services", createShareJson());
					Intent intent = new Intent(context, RecentlyChatActivity.class);
					intent.putExtra("forward", message);
					startActivity(intent);
				} else {
					showActivity(context, LoginActivity.class);
				}
				break;
			case 0x7f000001:// 智能群组
				if (mineManager.checkIsLogin()) {
					// Opens the group picker with flag 19; the picked ids come back under
					// REQ_SELECT_CAR_GROUP.
					Intent intent = new Intent(context, MyCarGroupActivity.class);
					intent.putExtra("flag", 19);
					startActivityForResult(intent, REQ_SELECT_CAR_GROUP);
				} else {
					showActivity(context, LoginActivity.class);
				}
				break;
			case 0x7f000002:
				// QQ分享
				QQ.ShareParams QQParams = new QQ.ShareParams();
				// The same share URL serves as both link and title link.
				QQParams.setUrl(shareParams.url);
				QQParams.setText(String.format(resources.getString(R.string.business_share_info), titlesString));
				QQParams.setTitle(titlesString);
				QQParams.setTitleUrl(shareParams.url);
				QQParams.setImageUrl("http://file.api.shop.example/face/def/g2x.jpg");
				ShareSdkManager.getInstance().shareToPlatform(context, QQ.NAME, QQParams);
				break;
			case 0x7f000003:
				// QQ空间分享
				QZone.ShareParams sp = new QZone.ShareParams();
				sp.setUrl(shareParams.url);
				sp.setTitle(titlesString);
				sp.setTitleUrl(shareParams.url); // 标题的超链接
				sp.setSite(titlesString);
				sp.setSiteUrl(shareParams.url);
				sp.setText(String.format(resources.getString(R.string.business_share_info), titlesString));
				sp.setImageUrl("http://file.api.shop.example/face/def/g2x.jpg");
				sp.setShareType(4);
				ShareSdkManager.getInstance().shareToPlatform(context, QZone.NAME, sp);
				break;
			case 0x7f000004:
				// 微信朋友
				shareParams.setUrl(shareParams.url);
				shareParams.setText(String.format(resources.getString(R.string.business_share_info), titlesString));
				shareParams.setImageUrl("http://file.api.shop.example/face/def/g2x.jpg");
				shareParams.shareType = 4;
				ShareSdkManager.getInstance().shareToPlatform(context, Wechat.NAME, shareParams);
				break;
			case 0x7f000005:
				// 微信朋友圈
				ShareSdkManager.getInstance().shareToWxfriends(context,
						String.format(resources.getString(R.string.business_share_info), titlesString),
						"http://file.api.shop.example/face/def/g2x.jpg", shareParams.url);
				break;
			case 0x7f000006:
				// 新浪微博
				ShareSdkManager.getInstance().shareToSinaWeibo(context,
						String.format(resources.getString(R.string.business_share_info), titlesString),
						"http://file.api.shop.example/face/def/g2x.jpg", shareParams.url);
				break;
			case 0x7f000007:
				// 通信录好友
				showActivityForResult(context, MobileSelectActivity.class, SELECT_PHONE_REQUESTCODE);
				break;
		}
	}
}
