package com.renvenix.golo3.o2o.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.renvenix.golo3.o2o.fragment.CustomerEvaluateInfoFragment;
import com.renvenix.golo3.o2o.fragment.ServicesDetailFragment;

/**
 * 服务/套餐详情的两页：详情（ServicesDetailFragment，参数 bundle）和顾客评价（CustomerEvaluateInfoFragment）。
 * instantiateItem 的 container 为 null 时返回已建好的该页（页面切换时取当前页用）。
 */
public class ServicesAndPackagesDetailFragmentAdpater extends FragmentStatePagerAdapter {

	private final String[] titles;
	private final Bundle bundle;
	private final Fragment[] pages;

	public ServicesAndPackagesDetailFragmentAdpater(FragmentManager fm, String[] titles, Bundle bundle) {
		super(fm);
		this.titles = titles;
		this.bundle = bundle;
		pages = new Fragment[titles.length];
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = position == 0 ? new ServicesDetailFragment() : new CustomerEvaluateInfoFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (container == null) {
			if (pages[position] == null) {
				pages[position] = getItem(position);
			}
			return pages[position];
		}
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		pages[position] = fragment;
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
