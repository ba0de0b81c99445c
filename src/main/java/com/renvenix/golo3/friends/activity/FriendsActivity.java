/*
 * Builds a two-tab friends screen inside a swipeable pager, choosing the tab titles, the page
 * title and the title-bar icons by whether the app id matches the seller app id. onCreate starts
 * the share SDK, builds the pager through init and registers with the shared friends event manager
 * for a fixed list of event ids. onDestroy cancels pending tasks, removes that same id list and
 * stops the SDK, so the two lists must be kept identical. onPageSelected records the current page,
 * which showSwitchText and rightClick read to decide which title-bar icons appear and what the
 * second icon does.
 */
package com.renvenix.golo3.friends.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.friends.logic.FriendsRequest;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.friends.FriendsAddPop;
import com.renvenix.golo3.friends.adapter.CarFriendsFragmentAdapter;
import com.renvenix.golo3.interfaces.im.friends.interfaces.FriendsInterface;
import com.renvenix.golo3.map.activity.FindNearbyListFragment;
import com.renvenix.golo3.search.SearchFriendsActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

public class FriendsActivity extends SlidingAroundableActivity implements PropertyListener, CustomOnPageChangeListener {

	private FragmentManager fragmentManager;
	private View titleView;
	private CarFriendsFragmentAdapter adapter;
	private PagerSlidingTabStrip tabStrip;
	private FriendsInterface friendsInterface;
	/**
	 * Flipped only by the seller nearby-page toggle in rightClick; showSwitchText reads it to pick
	 * the map icon (false) or the list icon (true).
	 */
	private boolean isMapModel = false;
	private FriendsAddPop addPop;
	/**
	 * Index of the selected pager page, set in onPageSelected; it is 0 until a page is selected.
	 */
	private int cruIndex;

	/**
	 * Last value passed to showSwitchText; rightClick treats the second icon as a map/list toggle
	 * only while this is true.
	 */
	private boolean switchFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setOnPageChangeListener(this);
		// 初始化sharesk sdk
		ShareSdkManager.getInstance().initSDK(this);
		init();
		// The same id array is passed to removeListener in onDestroy, so an id added here must be
		// added there too.
		Singlton.getInstance(FriendsEventManager.class).addListener(this,
				new int[] { 3, 5, 4372, 4377, 4385, 4386, 4387, 4388, 4389, 4384, 4390, 4402 });
	}

	/**
	 * 初始化
	 */
	private void init() {
		fragmentManager = getSupportFragmentManager();
		friendsInterface = new FriendsInterface(this);

		// Two titles, one per pager page; the seller build overwrites both below.
		String[] titles = new String[2];
		titles[0] = getString(R.string.mine);// 我的好友
		titles[1] = getString(R.string.find_onroad_text);// 在路上

		int title_id = R.string.friends;
		if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {

			title_id = R.string.seller_find_friends_title;// 修理厂找朋友标题
			titles[0] = getString(R.string.recommend);// 推荐车友
			titles[1] = getString(R.string.find_nearby_text);// 附近车友
		}

		adapter = new CarFriendsFragmentAdapter(fragmentManager, titles);
		// 设置共同部分
		initSlidableFragment(title_id, adapter, new int[] { com.renvenix.golo3.map.R.drawable.titlebar_search_iocn,
				com.renvenix.golo3.map.R.drawable.titlebar_add_icon });

		if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
			resetTitleRightMenu(new int[] { com.renvenix.golo3.map.R.drawable.titlebar_search_iocn });
		}

		setOnPageChangeListener(this);
		// With only two pages, a limit of 3 keeps both fragments alive, so switching tabs does not
		// recreate them.
		getPagerView().setOffscreenPageLimit(3);
		tabStrip = getTabView();
		tabStrip.setIndicatorHeight(8);
		// 登录
		if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			context.startActivity(new Intent(this, LoginActivity.class));
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onMessageReceive(Object sender, int eventId, Object... args) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only when this call returns true, meaning a progress dialog was open, are the queued
		// friend requests cancelled; the key event is still passed to super either way.
		if (GoloProgressDialog.dismissProgressDialog(context)) {
			// 取消网络请求
			ThreadPoolManager.getInstance(FriendsActivity.class.getName()).cancelTaskThreads(
					FriendsRequest.class.getName(), true);
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels tasks tagged with this activity's class name in the pool named after this
		// activity.
		ThreadPoolManager.getInstance(FriendsActivity.class.getName()).cancelTaskThreads(
				FriendsActivity.class.getName(), true);
		Singlton.getInstance(FriendsEventManager.class).removeListener(this,
				new int[] { 3, 5, 4372, 4377, 4385, 4386, 4387, 4388, 4389, 4384, 4390, 4402 });
		// 停止sharesdk
		ShareSdkManager.getInstance().stopSDK(this);
	}

	// -----------------------------ViewPage Listener---------------------------------------

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		cruIndex = arg0;
	}

	public FriendsInterface getFriendsInterface() {
		// init normally sets this, so a new instance is only created if it is still null.
		if (friendsInterface == null) {
			friendsInterface = new FriendsInterface(this);
		}
		return friendsInterface;
	}

	/**
	 * Rebuilds the right-hand title icons. Example: seller build, cruIndex 1, isMapModel false
	 * gives search plus map icon. In the non-seller build only page index 2 gains a third map/list
	 * icon. With isShow true and no matching page the menu is left as it was; with isShow false it
	 * returns to the defaults.
	 */
	public void showSwitchText(boolean isShow){
		switchFlag = isShow;
		if (isShow) {
			if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
				//附近车友
				if(cruIndex == 1){
					if(!isMapModel){
						resetTitleRightMenu(com.renvenix.golo3.map.R.drawable.titlebar_search_iocn,com.renvenix.golo3.map.R.drawable. titlebar_map_icon);
					}else{
						resetTitleRightMenu(com.renvenix.golo3.map.R.drawable.titlebar_search_iocn,com.renvenix.golo3.map.R.drawable. titlebar_list_icon);
					}
				}
			}else{
				if(cruIndex == 2){
					if (!isMapModel) {
						resetTitleRightMenu(new int[]{com.renvenix.golo3.map.R.drawable.titlebar_search_iocn,com.renvenix.golo3.map.R.drawable.titlebar_add_icon, com.renvenix.golo3.map.R.drawable.titlebar_map_icon});
					} else {
						resetTitleRightMenu(new int[]{com.renvenix.golo3.map.R.drawable.titlebar_search_iocn,com.renvenix.golo3.map.R.drawable.titlebar_add_icon, com.renvenix.golo3.map.R.drawable.titlebar_list_icon});
					}	
				}
			}
		} else if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
			resetTitleRightMenu(new int[] { com.renvenix.golo3.map.R.drawable.titlebar_search_iocn });
		} else {
			resetTitleRightMenu(com.renvenix.golo3.map.R.drawable.titlebar_search_iocn,com.renvenix.golo3.map.R.drawable.titlebar_add_icon);
		}
	}
	
	/*
	 * 标题栏右侧按钮点击
	 * @see com.renvenix.golo3.control.SlidingAroundableActivity#rightClick(int)
	 */
	@Override
	protected void rightClick(int cruPage) {
		super.rightClick(cruPage);
		// cruPage is the position of the clicked right-hand icon: 0 is search, 1 is the second
		// icon.
		switch (cruPage) {
		case 0:
			//通讯录里面的搜索
			Intent contactIntent = new Intent(FriendsActivity.this, SearchFriendsActivity.class);
			// Tells SearchFriendsActivity which search mode to open through this extra key and
			// value.
			contactIntent.putExtra("SEARCH_TO_SEARCH_KEY", "SEARCH_CONTACT_KEY");
			showActivity(this, contactIntent);
			break;

		case 1:
			// 商家端附近车友页的第二个图标：地图/列表切换
			if (switchFlag && cruIndex == 1 && ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
				isMapModel = !isMapModel;
				((FindNearbyListFragment) adapter.instantiateItem(getPagerView(), cruIndex)).showContent(isMapModel, 1);
				showSwitchText(true);
				break;
			}
			// 新加好友
			if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
				context.startActivity(new Intent(this, LoginActivity.class));
				return;
			}
			// The popup is created once and reused, but a new callback is set on it at each click.
			if (addPop == null) {
				addPop = new FriendsAddPop(context);
			}
			addPop.showAddFriendPop(R.array.friends_add_friends_title, R.array.friends_add_friends_drawable);
			addPop.setCallBackListener(new FriendsAddPop.CallBackListener() {

						@Override
						public void onClick(int id) {
							// id is the index of the tapped row in the friends_add_friends title
							// and drawable arrays.
							switch (id) {

							// 微信
							case 0:
								Wechat.ShareParams WechatParams = new Wechat.ShareParams();
								WechatParams.setTitle(getString(R.string.wechat_demo_title));
								// The invite text ends with the current user's nickname.
								WechatParams.setText(getString(R.string.friends_invite_content)+
										Singlton.getInstance(UserInfoManager.class).getNickname());
								WechatParams.shareType=1;
								ShareSdkManager.getInstance().shareToPlatform(FriendsActivity.this, Wechat.NAME,
										WechatParams);
								break;
							
							// qq
							case 1:
								QQ.ShareParams QQParams = new QQ.ShareParams();
								QQParams.setUrl(getString(R.string.friends_share_url));
								QQParams.setText(getString(R.string.friends_invite_content)+
										Singlton.getInstance(UserInfoManager.class).getNickname());
								QQParams.setTitle(resources.getString(R.string.wechat_demo_title));
								QQParams.setTitleUrl(getString(R.string.friends_share_url));
								QQParams.setImageUrl(getString(R.string.friends_share_pic_url));
								ShareSdkManager.getInstance().shareToPlatform(FriendsActivity.this, QQ.NAME, QQParams);
								break;
								
							// 手机好友
							case 2:
								Intent intent = new Intent(context, PhoneFriendsActivity.class);
								showActivity(FriendsActivity.this, intent);
								break;
								
							//分享到新浪微博
							case 3:
								// A Wechat params object only holds the text, image path and url
								// that the Weibo helper call reads.
								Wechat.ShareParams shareParams = new Wechat.ShareParams();
								shareParams.text = resources.getString(R.string.wechat_demo_title);
								shareParams.url = getString(R.string.friends_share_url);
								shareParams.imagePath = getString(R.string.friends_share_pic_url);
								shareParams.imageData = null;
								ShareSdkManager.getInstance().shareToSinaWeiboXLC(
										FriendsActivity.this, shareParams.text, shareParams.imagePath,
										shareParams.url);
								break;
								
							case 4:
								//扫描功能
								showActivity(FriendsActivity.this, QRScanActivity.class);
								break;

							default:
								break;
							}
						}

					});
			break;

		default:
			break;
		}
	}

}
