package com.renvenix.golo3.o2o.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvenix.golo3.o2o.fragment.OrderDetailFragment;
import com.renvenix.golo3.o2o.fragment.OrderServiceRecordFragment;

/**
 * 订单详情页：第 0 页订单详情（OrderDetailFragment），有第二个标题时第 1 页为服务记录与评价
 */
public class OrderDetailStatePagerAdapter extends FragmentStatePagerAdapter {

	private final String[] titles;

	public OrderDetailStatePagerAdapter(FragmentManager fm, String[] titles) {
		super(fm);
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		if (position == 0) {
			Fragment fragment = new OrderDetailFragment();
			Bundle args = new Bundle();
			args.putInt("BUNDLE_INDEX_KEY", position);
			fragment.setArguments(args);
			return fragment;
		}
		return OrderServiceRecordFragment.newInstance();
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
