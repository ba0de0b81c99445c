package com.renvenix.golo3.friends.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import com.renvenix.golo3.cargroup.adapter.AttachedFragmentPagerAdapter;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.friends.activity.FriendsRecommendFragment;
import com.renvenix.golo3.friends.activity.MyFriendsFragment;
import com.renvenix.golo3.map.activity.FindNearbyListFragment;
import com.renvenix.golo3.map.fragment.FindOnRoadFragment;

/**
 * 找朋友：我的好友（商家端为推荐车友）、在路上（商家端为附近车友）
 */
public class CarFriendsFragmentAdapter extends AttachedFragmentPagerAdapter {

	private final String[] titles;

	public CarFriendsFragmentAdapter(FragmentManager fm, String[] titles) {
		super(fm);
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		if (position == 0) {
			return ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID) ? new FriendsRecommendFragment()
					: new MyFriendsFragment();
		}
		return ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID) ? new FindNearbyListFragment()
				: new FindOnRoadFragment();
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
