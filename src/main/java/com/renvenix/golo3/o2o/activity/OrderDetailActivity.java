/*
 * Shows an order's details in sliding tabs and lets the user give the order's gift link to others.
 * initUI picks one or two tabs from intent extras; the title-bar button runs rightClick, which
 * reads the OrderDetailBean from the first fragment and opens a four-item bottom menu. onClick
 * sends the choice to a contact picker (golo friend or phone contact) or straight to QQ or WeChat
 * sharing, and onActivityResult finishes the picker flows by sending an IM text or an SMS
 * containing the gift URL. The OrderLogic instance is shared through Singlton and has closeRequest
 * called on destroy.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.interfaces.favorite.interfaces.MyFavoriteReportInterface;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavUser;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavorParent;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.SelectContactActivity;
import com.renvenix.golo3.o2o.adapter.OrderDetailStatePagerAdapter;
import com.renvenix.golo3.o2o.fragment.OrderDetailFragment;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.view.BottomMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import message.task.SendTask;

/**
 * @Description: 订单详情
 */

public class OrderDetailActivity extends SlidingAroundableActivity implements
		CustomOnPageChangeListener, BottomMenu.CallBackListener {
	private final String TAG = OrderDetailActivity.class.getName();
	private OrderLogic orderLogic;
	private OrderDetailStatePagerAdapter orderDetailStatePagerAdapter;
	/**
	 * Stays null until rightClick loads it; onClick ignores menu taps while it is null, and
	 * onActivityResult uses the bean loaded before the picker opened.
	 */
	private OrderDetailBean orderDetailBean = null;

	// 选择GOLO好友
	private final int SELECT_GOLO_FRIEND = 10;
	/**
	 * The two request codes tell onActivityResult which picker is returning.
	 */
	private final int SELECT_PHONE_REQUESTCODE = 200;

	// 赠送成功消息
	private final int WHAT_GIVE_SUCCESS = 0;
	/**
	 * Created with no Looper, so it runs on the thread that built the activity; giveGoloFriend's
	 * success callback posts WHAT_GIVE_SUCCESS here and the toast is shown from this handler.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			GoloLog.i("tag", "handleMessage", null);
			super.handleMessage(msg);
			switch (msg.what) {
			case WHAT_GIVE_SUCCESS: // 提示用户赠送成功
				Toast.makeText(OrderDetailActivity.this,
						getString(R.string.friends_send_add_success),
						1000).show();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses a registered OrderLogic when there is one, otherwise creates one and registers it
		// so later lookups get the same instance.
		orderLogic = Singlton.getInstance(OrderLogic.class);
		if (orderLogic == null) {
			orderLogic = new OrderLogic(getApplicationContext());
			Singlton.setInstance(orderLogic);
		}
		initUI();
	}

	private void initUI() {
		// 根据订单类型显示需要显示的界面:子界面
		Intent intent = getIntent();
		
		// 是否显示评论界面
		String isEvaluate = intent.getStringExtra("isEvaluate");
		int intentType = intent.getIntExtra("intentType", 0);
		int orderType = intent.getIntExtra("orderType", -1);

		String[] titleArr = null;
		// orderType 1, 2 or 6 gives one tab and 3 or 4 gives two; any other value defers to
		// intentType, where 1, 2, 7 or 8 gives one tab and every other value, including 10, gives
		// two.
		switch (orderType) {
		case 1:
		case 2:
		case 6:
			// 只有订单详情界面
			titleArr = new String[] { getString(R.string.order_detail_str) };
			break;

		case 3:
		case 4:
			// 订单详情、商品评论界面
			titleArr = new String[] { getString(R.string.order_detail_str),
					getString(R.string.goods_eval_str), };
			break;
			
		default:
			switch (intentType) {
			case 1:
			case 2:
			case 8:
			case 7:
				titleArr = new String[] { getString(R.string.order_detail_str) };
				break;
			case 10:
				titleArr = new String[] { getString(R.string.order_detail_str),
						getString(R.string.goods_eval_str), };
				break;
			default:
				titleArr = new String[] { getString(R.string.order_detail_str),
						getString(R.string.goods_eval_str), };
				break;
			}
			break;
		}
		

		orderDetailStatePagerAdapter = new OrderDetailStatePagerAdapter(getSupportFragmentManager(), titleArr);
		// 设置标题
		initSlidableFragment(R.string.car_service, orderDetailStatePagerAdapter);
		setOnPageChangeListener(this);

		// With a single page the tab strip is hidden.
		if (orderDetailStatePagerAdapter.getCount() <= 1) {
			setTabVisible(false);
		}

		// An "isEvaluate" value containing "yes" starts on page 1, the evaluation tab; otherwise
		// page 0.
		if (isEvaluate != null && isEvaluate.contains("yes")) {
			title_right_layout.setVisibility(View.GONE);
			setCurrentPoint(1);
		} else {
			setCurrentPoint(0);
		}

		
		// Hidden in both branches, so the check above only decides the starting page.
		title_right_layout.setVisibility(View.GONE);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}

	@Override
	public void onClick(int btnId) {
		// The ids handled here are the "id" values built in initMenuView, the base 2130706432 plus
		// the item index 0 to 3; changing one side requires changing the other.
		if (orderDetailBean != null) {
			switch (btnId) {
			case 2130706432: // GOLO好友
				selectGolofriend();
				break;
			case 2130706433: // QQ
				giveQQ(orderDetailBean);
				break;
			case 2130706434: // 微信
				giveWeixin(orderDetailBean);
				break;
			case 2130706435: // 手机联系人
				showActivityForResult(this, MobileSelectActivity.class, SELECT_PHONE_REQUESTCODE);
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void rightClick(int position) {
		super.rightClick(position);
		// The bean is fetched again on every title-bar click, so the menu and any picker result
		// use the first fragment's current data.
		initOrderDetailBean();
		switch (position) {
		case 0:
			initMenuView();
			break;
		default:
			break;
		}
	}
	
	private void initOrderDetailBean() {
		// Page 0 is taken to be an OrderDetailFragment; any other fragment type there would fail
		// this cast.
		OrderDetailFragment orderDetailFragment = (OrderDetailFragment) orderDetailStatePagerAdapter
				.getItem(0);
		orderDetailBean = orderDetailFragment.getOrderDetailBean();
	}

	private void initMenuView() {
		/** 添加底部菜单弹出窗方法( start) */
		BottomMenu menu = new BottomMenu(this);
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		// Item order fixes the ids: index 0 golo friend, 1 QQ, 2 WeChat, 3 phone contacts, each
		// with id base plus index.
		for (int i = 0; i < 4; i++) {
			HashMap<String, Object> itemData = new HashMap<String, Object>();
			itemData.put("id", 2130706432 + i);
			if (i == 0) {
				itemData.put("text", resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend));
				itemData.put("img_id", com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b);
			}
			if (i == 1) {
				itemData.put("text", resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_friend));
				itemData.put("img_id", com.renvenix.golo3.map.R.drawable.bottom_menu_sub_qq_b);
			}
			if (i == 2) {
				itemData.put("text", resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend));
				itemData.put("img_id",
						com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_b);
			}
			if (i == 3) {
				itemData.put("text", resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts));
				itemData.put("img_id", com.renvenix.golo3.map.R.drawable.bottom_menu_sub_contracts_friend_b);
			}
			data.add(itemData);
		}

		menu.showShareMenu(data, title_right_layout, 3);
		// The listener routes item taps back to onClick(int).
		menu.setCallBackListener(this);

		/** 添加底部菜单弹出窗方法( end) */
	}

	// 分享-赠送GOLO好友
	private void giveGoloFriend(String golo3Id, String orderTxt)
			throws Exception {
		// Sends to a single recipient; success posts to mHandler for the toast, and failure does
		// nothing.
		ArrayList<String> idlist = new ArrayList<String>();
		idlist.add(golo3Id);
		SendMessageTask task = new SendMessageTask();
		task.sendTextMessage(idlist, orderTxt, new SendTask.Callback() {
			@Override
			public void sendSuccessfully() {
				mHandler.sendEmptyMessage(WHAT_GIVE_SUCCESS);
			}

			@Override
			public void sendFailed() {
			}
		});
	}

	// 分享-赠送微信
	private void giveWeixin(OrderDetailBean orderDetailBean) {
		// 第三方分享
		ShareSdkManager shareSdk = ShareSdkManager.getInstance();
		// The SDK is initialised before the share is built; the link is the order's gift URL with
		// a fixed image and text.
		shareSdk.initSDK(OrderDetailActivity.this);
		Wechat.ShareParams WechatParams = new Wechat.ShareParams();
		WechatParams.setUrl(orderDetailBean.getGiftUrl());
		WechatParams
				.setImageUrl("http://file.api.shop.example/face/def/g2x.jpg");
		WechatParams.setText(getString(R.string.order_give_text));
		// 网页类型分享
		WechatParams.shareType = 4;
		ShareSdkManager.getInstance().shareToPlatform(this, Wechat.NAME,
				WechatParams);
		GoloLog.i("tag", "weixin", null);
	}

	// 分享-赠送QQ
	private void giveQQ(OrderDetailBean orderDetailBean) {
		// 第三方分享
		ShareSdkManager qqShare = ShareSdkManager.getInstance();
		qqShare.initSDK(OrderDetailActivity.this);
		QQ.ShareParams QQParams = new QQ.ShareParams();
		// QQ gets the gift URL both as the link and as the title link, plus a fixed title and
		// text.
		QQParams.setUrl(orderDetailBean.getGiftUrl());
		QQParams.setText(getString(R.string.order_give_text));
		QQParams.setTitle(getString(R.string.order_give_title));
		QQParams.setTitleUrl(orderDetailBean.getGiftUrl());
		QQParams.setImageUrl("http://file.api.shop.example/face/def/g2x.jpg");
		ShareSdkManager.getInstance().shareToPlatform(this, QQ.NAME, QQParams);
	}

	/**
	 * 选择GOLO好友
	 */
	private void selectGolofriend() {
		Intent intent = new Intent(this, SelectContactActivity.class);
		intent.putExtra("select_one_guy", "select_one_guy");
		// The picked friend comes back in onActivityResult under "user_num".
		startActivityForResult(intent, SELECT_GOLO_FRIEND);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GoloLog.i(TAG, "zzppxx onActivityResult" + requestCode, null);
		// Only a RESULT_OK return sends; the text is the give text, a colon and the gift URL, and
		// any exception from sending shows the send_fail toast.
		if (SELECT_GOLO_FRIEND == requestCode) {
			if (resultCode == RESULT_OK) {
				String id = data.getStringExtra("user_num");
				try {
					giveGoloFriend(id, getString(R.string.order_give_text)
							+ ":" + orderDetailBean.getGiftUrl());
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, R.string.send_fail, Toast.LENGTH_SHORT).show();
				}
			}
		} else if (requestCode == SELECT_PHONE_REQUESTCODE) {
			// This branch checks only for null data, not the result code; the SMS text is the give
			// text followed directly by the gift URL, with no separator.
			if (data == null) {
				return;
			}
			List<MobileEntity> inviteList = (List<MobileEntity>) data
					.getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
			GoloIntentManager.startPhoneMessege(this, inviteList,
					getString(R.string.order_give_text)
							+ orderDetailBean.getGiftUrl());
		}
	}

	/**
	 * @Description 收藏
	 
	 * @throws Exception
	 * 
	 */
	private void addFavoirite() throws Exception {
		MyFavoriteReportInterface favoriteInterface = new MyFavoriteReportInterface(
				this);
		// Builds a favourite of type "order" for the current user, carrying the bean read from the
		// first fragment.
		FavorParent favoritBean = new FavorParent();
		FavUser favoritView = new FavUser();
		favoritView.setUser_id(ApplicationConfig.getUserId());
		favoritBean.setFavUser(favoritView);
		favoritBean.setType("order");

		OrderDetailFragment orderDetailFragment = (OrderDetailFragment) orderDetailStatePagerAdapter
				.getItem(0);
		OrderDetailBean orderDetailBean = orderDetailFragment
				.getOrderDetailBean();
		favoritBean.setOrderDetailBean(orderDetailBean);
		// A missing order id or product name stops the request with a toast before anything is
		// sent.
		if (orderDetailBean.getOrder_id() == null
				|| orderDetailBean.getProduct_name() == null) {
			Toast.makeText(this,
					getString(R.string.order_detail_collect_id_null),
					1000).show();
			return;
		}
		favoriteInterface.collectAdd(favoritBean, false,
				new HttpResponseEntityCallBack<FavorParent>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code,
							String message, FavorParent result) {
						// A response code of 0 counts as success; any other code shows the failure
						// toast.
						if (code != 0) {
							Toast.makeText(
									OrderDetailActivity.this,
									getString(R.string.order_detail_collect_back_fail),
									1000).show();
						} else {
							Toast.makeText(
									OrderDetailActivity.this,
									getString(R.string.order_detail_collect_success),
									1000).show();
						}
					}
				});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Calls closeRequest on the shared OrderLogic when this screen is destroyed.
		if (orderLogic != null) {
			orderLogic.closeRequest();
		}
	}
}
