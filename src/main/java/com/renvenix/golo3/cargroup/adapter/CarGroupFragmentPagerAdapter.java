package com.renvenix.golo3.cargroup.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renvenix.golo3.cargroup.fragment.CarGroupBulletinFragment;
import com.renvenix.golo3.cargroup.fragment.CarGroupMineFragment;
import com.renvenix.golo3.cargroup.fragment.CarGroupNearbyFragment;
import com.renvenix.golo3.cargroup.fragment.CarGroupRecommendFragment;
import com.renvenix.golo3.event.EventLogsFragment;

/**
 * 车群：我的车群、活动、推荐车群、附近车群、车群公告
 */
public class CarGroupFragmentPagerAdapter extends AttachedFragmentPagerAdapter {

	private final String[] titles;

	public CarGroupFragmentPagerAdapter(FragmentManager fm, String[] titles) {
		super(fm);
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new CarGroupMineFragment();
		case 1:
			return new EventLogsFragment();
		case 2:
			return new CarGroupRecommendFragment();
		case 3:
			return new CarGroupNearbyFragment();
		default:
			return new CarGroupBulletinFragment();
		}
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
