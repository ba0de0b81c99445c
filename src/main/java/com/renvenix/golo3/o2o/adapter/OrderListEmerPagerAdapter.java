/*
 * Provides a five-tab order pager with a fixed title list. The first tab is always an
 * EmerDistributedFragment, while the other four create clsFragment. Every fragment receives its
 * position and a pager_index code in its argument bundle.
 */
package com.renvenix.golo3.o2o.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.map.fragment.EmerDistributedFragment;
import com.renvenix.golo3.seller.R;

public class OrderListEmerPagerAdapter extends OrderListBaseAdapter{


	public OrderListEmerPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public OrderListEmerPagerAdapter(FragmentManager fm,Class<? extends ViewPagerFragment>  clsFragment, Activity activity) {
		this(fm);
		this.clsFragment = clsFragment;
		// The title order must match the position-to-code switch in getItem. Here to_allocation is
		// first and pairs with code 6.
		pagerTitles = new String[]{activity.getString(R.string.to_allocation),
								   activity.getString(R.string.busi_order_pay_yes),
								   activity.getString(R.string.busi_order_pay_not),
								   activity.getString(R.string.busi_order_pay_ev),
								   activity.getString(R.string.busi_order_pay_done)};
	}

	@Override
	public Fragment getItem(int position) {
		Bundle args = new Bundle();
		args.putInt("BUNDLE_INDEX_KEY",position);
		// Maps positions 0 to 4 to pager_index 6, 1, 2, 3 and 4.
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
		case 3:// 未评价
			args.putInt("pager_index", 3);
			break;
		case 4:// 已完成
			args.putInt("pager_index", 4);
			break;
		}
		BaseFragment frg = null;
		try {
			// Position 0 ignores clsFragment and always uses EmerDistributedFragment, but it still
			// receives the same bundle, with pager_index 6.
			if(position == 0)
				frg = BaseFragment.newInstance(args, EmerDistributedFragment.class);
			else
				frg = BaseFragment.newInstance(args, clsFragment);
		} catch (Fragment.InstantiationException e) {
			// Caught failures are only printed, so the method returns null for that tab.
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
