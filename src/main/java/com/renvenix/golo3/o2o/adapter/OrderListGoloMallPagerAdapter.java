/*
 * Provides a three-tab order pager that creates clsFragment instances, passing each one its
 * position and a pager_index code. It also declares itself a
 * PagerSlidingTabStrip.MessageTagProvider for the tab strip.
 */
package com.renvenix.golo3.o2o.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

public class OrderListGoloMallPagerAdapter extends OrderListBaseAdapter implements PagerSlidingTabStrip.MessageTagProvider{

	public OrderListGoloMallPagerAdapter(FragmentManager fm) {
		super(fm);
	}


	public OrderListGoloMallPagerAdapter(FragmentManager fm,Class<? extends ViewPagerFragment>  clsFragment, Activity activity) {
		this(fm);
		this.clsFragment = clsFragment;
		// Three titles give three tabs. Their order must match the switch below.
		pagerTitles =  new String[]{activity.getString(R.string.busi_order_pay_yes),
							 activity.getString(R.string.busi_order_pay_ev),
							 activity.getString(R.string.busi_order_pay_done)};
	}

	@Override
	public Fragment getItem(int position) {
		Bundle args = new Bundle();
		args.putInt("BUNDLE_INDEX_KEY",position);
		// Positions 0, 1 and 2 map to pager_index 1, 3 and 4. Codes 2 and 6 have no tab here.
		switch (position) {
			case 0:// 已支付
				args.putInt("pager_index", 1);
				break;
			case 1:// 未评价
				args.putInt("pager_index", 3);
				break;
			case 2:// 已完成
				args.putInt("pager_index", 4);
				break;
		}
		BaseFragment frg = null;
		// On a caught instantiation failure the exception is only printed and null is returned.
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
