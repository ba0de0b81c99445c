package com.renvenix.golo3.cargroup.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renvenix.golo3.business.im.discover.cargroup.GroupRankRequest;
import com.renvenix.golo3.cargroup.activity.GroupRrankActivity;
import com.renvenix.golo3.cargroup.fragment.GroupRankFragment;

/**
 * 车群排行：日榜、月榜两页，标题是日期
 */
public class GroupRankFragmentAdapter extends AttachedFragmentPagerAdapter {

	private final String[] titles;

	public GroupRankFragmentAdapter(FragmentManager fm, GroupRrankActivity activity, String[] titles) {
		super(fm);
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		GroupRankFragment fragment = new GroupRankFragment();
		Bundle args = new Bundle();
		args.putInt(GroupRankFragment.EVENT, position == 0 ? GroupRankRequest.DAY_RANK : GroupRankRequest.MONTH_RANK);
		fragment.setArguments(args);
		return fragment;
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
