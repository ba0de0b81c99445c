/*
 * Supplies one fragment per tab of an order pager, taking the tab titles from
 * business_order_tab_array. Each position creates a clsFragment instance whose argument bundle
 * carries the position under BUNDLE_INDEX_KEY and an order code under pager_index. The tab count
 * always equals the number of titles.
 */
package com.renvenix.golo3.o2o.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloLog;

public class OrderListCarSerPagerAdapter extends OrderListBaseAdapter {

	public OrderListCarSerPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Sets the fragment class and the titles that getItem, getCount and getPageTitle read.
	 */
	public OrderListCarSerPagerAdapter(FragmentManager fm,Class<? extends ViewPagerFragment>  clsFragment, Activity activity) {
		this(fm);
		this.clsFragment = clsFragment;
		pagerTitles = activity.getResources().getStringArray(R.array.business_order_tab_array);
	}

	@Override
	public Fragment getItem(int position) {
		Bundle args = new Bundle();
		args.putInt("BUNDLE_INDEX_KEY", position);
		// Maps positions 0 through 4 to pager_index 6, 1, 2, 3 and 4, the same codes
		// OrderListAdapter's pageIndex switch distinguishes. A position beyond 4 gets only
		// BUNDLE_INDEX_KEY.
		switch (position) {
		case 0:// 待调度
			args.putInt("pager_index", 6);
			break;
		case 1:// 已支付
			args.putInt("pager_index", 1);
			break;
		case 2:// 未支付
			args.putInt("pager_index", 2);
			break;
		case 3:// 应评价
			args.putInt("pager_index", 3);
			break;
		case 4:// 已完成
			args.putInt("pager_index", 4);
			break;
		}
		BaseFragment frg = null;
		// Every caught instantiation failure is only printed, so getItem then returns null.
		try {
			frg = BaseFragment.newInstance(args, clsFragment);
			GoloLog.i("tag", "getItem22==" + position, null);
		} catch (Fragment.InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (java.lang.InstantiationException e) {
			e.printStackTrace();
		}
		return frg;
	}

	@Override
	public int getCount() {
		return pagerTitles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return pagerTitles[position];
	}
}
