/*
 * Opens a profile page for another user, a car group, a technician or the signed-in user. It reads
 * a target id and a numeric type from the launching intent, and initView turns the type into one
 * PersonalFragmentAdapter shown through initSlidableFragment. Types 1 to 3 wrap the target id in a
 * new UserInfo. Type 0 uses the cached current user and replaces target_id with that user's id,
 * which rightClick later forwards. If the type does not parse as a number, a toast is shown and no
 * page is built.
 */
package com.renvenix.golo3.self.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.self.adapter.PersonalFragmentAdapter;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;

public class InformationAty extends SlidingAroundableActivity implements CustomOnPageChangeListener {
	
	/**
	 * Starts as "", so a missing type extra fails the parse check in onCreate.
	 */
	private String typeid = "";
	/**
	 * Shared by the builder methods; the friend, group and technician builders create one only
	 * when it is still null.
	 */
	private UserInfo userInfo;
	
	/**
	 * Set only in getUserInfo, from the role bits of the current user.
	 */
	private boolean isAddGoods = false;
	/**
	 * Filled from the intent, overwritten by getUserInfo with the signed-in user's id, and sent to
	 * the goods list in rightClick.
	 */
	private String target_id="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		target_id = "";
		if (intent.getStringExtra("INFOMATION_SKIP_TARGET_KEY") != null) {
			target_id = intent.getStringExtra("INFOMATION_SKIP_TARGET_KEY");
		}
		if (intent.getStringExtra("INFOMATION_SKIP_TYPE_KEY") != null) {
			typeid = intent.getStringExtra("INFOMATION_SKIP_TYPE_KEY");
		}
		
		// Viewing your own id always forces type "0", whatever type was passed. For example,
		// target "123" with type "1" still opens the own-profile page when the signed-in id is
		// "123".
		if (target_id.equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {
			typeid = "0";
		}
		// The parse only validates the type. Input such as "" or "abc" throws, so onCreate returns
		// before initView and before the page listener is registered.
		try {
			Integer.parseInt(typeid);
		} catch (Exception e) {
			Toast.makeText(context, getString(R.string.get_data_failure),  1000).show();
			return;
		}
		
		initView(Integer.parseInt(typeid), target_id);
		setOnPageChangeListener(this);
		getPagerView().setOffscreenPageLimit(2);
	}

	@Override
	public void onPageSelected(int index) {
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	private void initView(int typeid, String target_id) {
		// Values other than 0 to 3 build no adapter at all.
		switch (typeid) {
			case 0:  //当前用户
				getUserInfo();
				break;
			case 1: //好友
				getFriendInfo(target_id);
				break;
		
			case 2:  //车群
				getGroupInfo(target_id);
				break;
			case 3: //技师
				getTechnicianInfo(target_id);
				break;
		}
	}
	
	private void getGroupInfo (String target_id) {
		final String toptitle = "车群资料";
		final String [] titles = new String []{getString(R.string.personal_infomation_base)};
		if (userInfo == null) {
			userInfo = new UserInfo();
			userInfo.setUser_id(target_id);
		}
		PersonalFragmentAdapter personalAdapter = new PersonalFragmentAdapter(getSupportFragmentManager(), titles, userInfo, "2");
		initSlidableFragment(toptitle, personalAdapter);
		// Only one title is passed, so the tab strip is hidden.
		getTabView().setVisibility(View.GONE);
	}
	
	private void getTechnicianInfo (String target_id) {
		final String toptitle = "技师资料";
		final String [] titles = new String [] {getString(R.string.personal_infomation_base)};
		if (userInfo == null) {
			userInfo = new UserInfo();
			userInfo.setUser_id(target_id);
		}
		PersonalFragmentAdapter personalAdapter = new PersonalFragmentAdapter(getSupportFragmentManager(), titles, userInfo, "3");
		initSlidableFragment(toptitle, personalAdapter);
		getTabView().setVisibility(View.GONE);
	}
	
	private void getFriendInfo (String target_id) {
		final String toptitle = "资料";
		final String [] titles = new String [] {getString(R.string.personal_infomation_base)};
		if (userInfo == null) {
			userInfo = new UserInfo();
			userInfo.setUser_id(target_id);
		}
		PersonalFragmentAdapter personalAdapter = new PersonalFragmentAdapter(getSupportFragmentManager(), titles, userInfo, "1");
		initSlidableFragment(toptitle, personalAdapter);
		getTabView().setVisibility(View.GONE);
	}
	
	private void getUserInfo () {
		final String toptitle = getString(R.string.personal_infomation);
		PersonalFragmentAdapter personalAdapter; 
		final String [] allTitles = new String [] {getString(R.string.personal_infomation_base), getString(R.string.sys_card), getString(R.string.business)};
		final String [] titles = new String [] {getString(R.string.personal_infomation_base), getString(R.string.sys_card)};
		userInfo = Singlton.getInstance(UserInfoManager.class).getUserInfo();
		try {
			target_id = userInfo.getUser_id();
			// The role string is parsed and masked with 0x32. For example, role "2" gives 2 & 0x32
			// = 2, which sets isAddGoods, while role "1" gives 0. A non-numeric role or a null
			// userInfo ends in the catch, which forces false.
			if (Math.abs(Integer.parseInt(userInfo.getRole()) & 0x32) != 0) {
				isAddGoods = true;
			}
		} catch (Exception e) {
			isAddGoods = false;
		}
		
		// If the manager had no user, a placeholder is built from the target_id that came from the
		// intent.
		if (userInfo == null) {
			userInfo = new UserInfo();
			userInfo.setUser_id(target_id);
		}
		if (!isAddGoods) {
			personalAdapter = new PersonalFragmentAdapter(getSupportFragmentManager(), titles, userInfo, "0");
			initSlidableFragment(toptitle, personalAdapter);
		} else {
			personalAdapter = new PersonalFragmentAdapter(getSupportFragmentManager(), titles, userInfo, "0");
			initSlidableFragment(toptitle, personalAdapter);
		}
	}
	
	
	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		// Action index 0 opens GoodsOrTraceListActivity for target_id with type "1".
		switch (index) {
			case 0:
				Intent addIntent = new Intent(InformationAty.this, GoodsOrTraceListActivity.class);
				addIntent.putExtra("target_id", target_id);
				addIntent.putExtra("type", "1");
				startActivity(addIntent);
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
