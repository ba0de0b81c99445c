package com.renvenix.golo3.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.map.fragment.RemindReportFragment;

/**
 * The reminder statistics of a car group: one RemindReportFragment per reminder type (the
 * titles), told its index in "BUNDLE_INDEX_KEY".
 */
public class CarGroupRemindStatisticsFragmentAdapter extends FragmentStatePagerAdapter {

	private final String[] titles;

	public CarGroupRemindStatisticsFragmentAdapter(FragmentManager fm, Context context, String[] titles) {
		super(fm);
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		Bundle bundle = new Bundle();
		bundle.putInt("BUNDLE_INDEX_KEY", position);
		try {
			return BaseFragment.newInstance(bundle, RemindReportFragment.class);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public int getCount() {
		return titles == null ? 0 : titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
