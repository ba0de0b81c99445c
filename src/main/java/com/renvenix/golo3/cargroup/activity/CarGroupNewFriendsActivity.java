package com.renvenix.golo3.cargroup.activity;

import android.content.res.TypedArray;
import android.os.Bundle;

import com.renvenix.golo3.business.im.group.GroupEventManager;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.cargroup.adapter.CarGroupNewFriendsFragmentAdapter;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.tools.Singlton;

/**
 * 新的群好友顶级页面
 */
public class CarGroupNewFriendsActivity extends SlidingAroundableActivity
		implements CustomOnPageChangeListener, PropertyListener {
	/**滑屏adapter*/
	private CarGroupNewFriendsFragmentAdapter adapter;
	private int newGroupFriendNum;
	private int newGroupAddNoticeNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TypedArray typedArray = resources.obtainTypedArray(R.array.car_group_new_friends); 
		int menuSize = typedArray.length();
		String[] menuItems = new String[menuSize];
		for (int i = 0; i < menuSize; i++) {
			menuItems[i] = getString(typedArray.getResourceId(i, 0));
		}
		adapter = new CarGroupNewFriendsFragmentAdapter(getSupportFragmentManager(),
				menuItems);
		initSlidableFragment(R.string.friends_new_group_friend, adapter, new int[0]);
		setOnPageChangeListener(this);
		getPagerView().setOffscreenPageLimit(2);
		// 加入通知
		Singlton.getInstance(GroupEventManager.class).addListener(this,
				new int[]{589840, 589841});
		setUnreadMessageCount();
	}
	
	@Override
	public void onPageSelected(int index) {
		setUnreadMessageCount();
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {}
	
	/**
	 * 设置未读消息通知标签
	 */
	private void setUnreadMessageCount() {
		newGroupFriendNum = SharedPreference.getInstance().getInt(this,
				"GROUP_FRIENDS_UNREAD"
						+ Singlton.getInstance(UserInfoManager.class)
								.getUserId(), 0);

		newGroupAddNoticeNum = SharedPreference.getInstance().getInt(this,
				"FRIEND_ADD_GROUP_NOTICE_UNREAD"
						+ Singlton.getInstance(UserInfoManager.class)
								.getUserId(), 0);

		switch (getCurrentPoint()) {
		case 0:
			setMessageCount(0, 0);
			setMessageCount(1, newGroupAddNoticeNum);
			break;
		case 1:
			setMessageCount(1, 0);
			setMessageCount(0, newGroupFriendNum);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Singlton.getInstance(GroupEventManager.class).removeListener(this);
	}
	
	@Override
	public void onMessageReceive(Object arg0, int type, Object... arg2) {
		switch (type) {
		case 589840:
		case 589841:
			setUnreadMessageCount();
			break;
		}
	}
}
