/*
 * Builds the fragments for a tabbed pager, with one page for each title given. Each fragment gets
 * its position under "pager_index" plus arguments that depend on the position: position 0 is the
 * expense list and position 1 is EmergencyInfoFragment. Only these two positions get a fragment. A
 * failed instantiation is printed and null is returned.
 */
package com.renvenix.seller.golo3.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.map.fragment.EmergencyInfoFragment;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

public class SellerServeExpenseStatePagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.MessageTagProvider {
	public final static int PAGE_INDEX_0 = 0;
	public final static int PAGE_INDEX_1 = 1;
	public final static int PAGE_INDEX_2 = 2;
	public final static int PAGE_INDEX_3 = 3;
	/**
	 * The same key that SellerServeExpenseListFragment reads in onAttach.
	 */
	public final static String FRAGMENT_PAGER_KEY = "pager_index";

	private String[] pagerTitles;
	private Class<? extends BaseFragment> clsFragment = null;

	public SellerServeExpenseStatePagerAdapter(FragmentManager fm, String[] titles, Class<? extends ViewPagerFragment> cls) {
		super(fm);
		this.pagerTitles = titles;
		this.clsFragment = cls;
	}

	@Override
	public Fragment getItem(int position) {
		Bundle data = new Bundle();
		data.putInt(FRAGMENT_PAGER_KEY, position);
		BaseFragment fragment = null;
			try {
				if (position == 0) {
					// Argument values are passed through unchanged to the created fragment.
					data.putInt("from", 10);
					fragment = ViewPagerFragment.newInstance(data, SellerServeExpenseListFragment.class);
				} else if (position == 1) {
					data.putInt("BUNDLE_INDEX_KEY", 4);
					data.putString("seller_order_serve", "3,4");
					fragment = ViewPagerFragment.newInstance(data, EmergencyInfoFragment.class);
				}
				GoloLog.i("tag", "getItem22==" + position, null);

			} catch (Fragment.InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (java.lang.InstantiationException e) {
				e.printStackTrace();
			}
		return fragment;
	}

	/** The page's fragment is attached (its pending transaction committed) before it is told it is seen. */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		finishUpdate(container);
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public int getCount() {
		// The number of pages equals the number of titles, and getPageTitle indexes the same array
		// directly.
		return pagerTitles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return pagerTitles[position];
	}

}
