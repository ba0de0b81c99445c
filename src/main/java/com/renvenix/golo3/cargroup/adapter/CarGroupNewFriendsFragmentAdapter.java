package com.renvenix.golo3.cargroup.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renvenix.golo3.cargroup.fragment.CarGroupAddNoticeFragment;
import com.renvenix.golo3.cargroup.fragment.CarGroupNewFriendFragment;

/**
 * 群通知：新群友、加群通知
 */
public class CarGroupNewFriendsFragmentAdapter extends AttachedFragmentPagerAdapter {

	private final String[] titles;

	public CarGroupNewFriendsFragmentAdapter(FragmentManager fm, String[] titles) {
		super(fm);
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return position == 0 ? new CarGroupNewFriendFragment() : new CarGroupAddNoticeFragment();
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
