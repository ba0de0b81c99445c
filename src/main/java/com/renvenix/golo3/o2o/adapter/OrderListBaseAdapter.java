package com.renvenix.golo3.o2o.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvenix.golo3.activity.ViewPagerFragment;

/**
 * 订单列表各分页（按订单状态分页）的共同部分：页标题和每页用的列表页面
 */
public abstract class OrderListBaseAdapter extends FragmentStatePagerAdapter {

	/** 各页标题 */
	protected String[] pagerTitles;
	/** 每页的订单列表页面 */
	protected Class<? extends ViewPagerFragment> clsFragment;

	public OrderListBaseAdapter(FragmentManager fm) {
		super(fm);
	}
}
