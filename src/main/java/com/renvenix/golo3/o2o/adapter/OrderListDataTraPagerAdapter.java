/*
 * Provides a two-tab order pager whose titles come from busi_order_pay_yes and
 * busi_order_pay_done. Each tab creates a clsFragment with its position and a pager_index code.
 */
package com.renvenix.golo3.o2o.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.seller.R;

public class OrderListDataTraPagerAdapter extends OrderListBaseAdapter {


	public OrderListDataTraPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Builds exactly two titles, so getCount is always 2 when this constructor is used.
	 */
	public OrderListDataTraPagerAdapter(FragmentManager fm,Class<? extends ViewPagerFragment>  clsFragment, Activity activity) {
		this(fm);
		this.clsFragment = clsFragment;
		pagerTitles = new String[]{activity.getString(R.string.busi_order_pay_yes),
									activity.getString(R.string.busi_order_pay_done)};
	}

	@Override
	public Fragment getItem(int position) {
		Bundle args = new Bundle();
		args.putInt("BUNDLE_INDEX_KEY",position);
		// Position 0 maps to pager_index 1 and position 1 maps to 4; the codes in between are
		// skipped.
		switch (position) {
		case 0:// 已支付
			args.putInt("pager_index", 1);
			break;
		case 1:// 已完成
			args.putInt("pager_index", 4);
			break;
		}
		BaseFragment frg = null;
		// If instantiation throws, the failure is only printed and null is returned in place of a
		// fragment.
		try {
			frg = BaseFragment.newInstance(args, clsFragment);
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
