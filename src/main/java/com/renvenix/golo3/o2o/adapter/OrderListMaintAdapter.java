/*
 * Provides a five-tab order pager in which every tab is an OrderListFragment, whatever fragment
 * class other pagers use. It is built from a title list and implements
 * PagerSlidingTabStrip.MessageTagProvider. Each fragment gets its position and a pager_index code.
 */
package com.renvenix.golo3.o2o.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.o2o.fragment.OrderListFragment;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

public class OrderListMaintAdapter extends OrderListBaseAdapter implements PagerSlidingTabStrip.MessageTagProvider{

	/**
	 * Does not set clsFragment, because getItem always names OrderListFragment directly.
	 */
	public OrderListMaintAdapter(FragmentManager fm,Activity activity) {
		super(fm);
		// Unlike the other five-tab pagers, busi_order_pay_yes comes first and to_allocation
		// second. The switch below follows the same order.
		pagerTitles = new String[]{ activity.getString(R.string.busi_order_pay_yes),
									activity.getString(R.string.to_allocation),
									activity.getString(R.string.busi_order_pay_not),
									activity.getString(R.string.busi_order_pay_ev),
									activity.getString(R.string.busi_order_pay_done)};
	}

	@Override
	public Fragment getItem(int position) {
		Bundle args = new Bundle();
		args.putInt("BUNDLE_INDEX_KEY", position);
		// Positions 0 to 4 map to pager_index 1, 6, 2, 3 and 4, so code 6 sits at position 1 here.
		switch (position) {
		case 0:// 已支付
			args.putInt("pager_index", 1);
			break;
		case 1:// 待调度
			args.putInt("pager_index", 6);
			break;
		case 2:// 未支付
			args.putInt("pager_index", 2);
			break;
		case 3:// 未评价
			args.putInt("pager_index", 3);
			break;
		case 4:// 已完成
			args.putInt("pager_index", 4);
			break;
		}
		BaseFragment frg = null;
		try {
			// Any caught failure is printed and leaves frg null, which is what gets returned.
			frg = BaseFragment.newInstance(args, OrderListFragment.class);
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
