/*
 * Pager adapter for the statistics tabs. The page count and titles come from the TITLES array, and
 * getItem builds pages of the given classType through BaseFragment.newInstance, passing each page
 * its index under BUNDLE_INDEX_KEY. Positions 0 to 2 each keep their created fragment in a field,
 * and any creation exception is printed and yields null.
 */
package com.renvenix.seller.golo3.statistic.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;
import com.renvenix.seller.golo3.statistic.fragment.SellerStatisticActivityFragment;

public class SellerStatisticPagerStateFragmentAdapter<T> extends
		FragmentStatePagerAdapter implements PagerSlidingTabStrip.MessageTagProvider {

	private String[] TITLES = null;
	private Class<? extends ViewPagerFragment> classType;
	/**
	 * One cached fragment per page; once a field is set, getItem returns that same instance for
	 * its position instead of building a new one.
	 */
	private SellerStatisticActivityFragment sellerStatisticActivityFragment1,
			sellerStatisticActivityFragment2, sellerStatisticActivityFragment3;
	public SellerStatisticPagerStateFragmentAdapter(FragmentManager fm,
			Class<? extends ViewPagerFragment> classType, String[] TITLES) {
		super(fm);

		this.classType = classType;
		this.TITLES = TITLES;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A null or empty array gives an empty title; otherwise the position must lie within the
		// array.
		return (TITLES != null && TITLES.length > 0) ? TITLES[position] : "";
	}

	@Override
	public int getCount() {
		return (TITLES != null) ? TITLES.length : 0;
	}

	@Override
	public Fragment getItem(int position) {
		try {
			Bundle bundle = new Bundle();
			bundle.putInt("BUNDLE_INDEX_KEY", position);

			// Only positions 0, 1 and 2 are handled; with four or more titles, getItem for
			// position 3 falls out of the switch and returns null.
			switch (position) {
			case 0:
				if (sellerStatisticActivityFragment1 == null) {
					sellerStatisticActivityFragment1 = (SellerStatisticActivityFragment) BaseFragment.newInstance(
							bundle, classType);
				}
				return sellerStatisticActivityFragment1;
			case 1:
				if (sellerStatisticActivityFragment2 == null) {
					sellerStatisticActivityFragment2 = (SellerStatisticActivityFragment) BaseFragment.newInstance(
							bundle, classType);
				}

				return sellerStatisticActivityFragment2;
			case 2:
				if (sellerStatisticActivityFragment3 == null) {
					sellerStatisticActivityFragment3 = (SellerStatisticActivityFragment) BaseFragment.newInstance(
							bundle, classType);
				}
				return sellerStatisticActivityFragment3;
			}
		} catch (Fragment.InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (java.lang.InstantiationException e) {
			e.printStackTrace();
		}
		return null;
	}

}
