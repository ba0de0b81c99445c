/*
 * Pages fragments from a caller-supplied list, with tab titles taken from a parallel array. A
 * position indexes both the list and the array.
 */
package com.renvenix.seller.golo3.index.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.renvenix.golo3.widget.PagerSlidingTabStrip;

import java.io.Serializable;
import java.util.ArrayList;

public class BookingClicentAdapter extends FragmentStatePagerAdapter implements
		Serializable, PagerSlidingTabStrip.MessageTagProvider {

	private String[] slidingTitles = null;
	private ArrayList<Fragment> fragmentList;

	public BookingClicentAdapter(ArrayList<Fragment> fragmentList,
			FragmentManager fm, String[] slidingTitles) {
		super(fm);
		this.slidingTitles = slidingTitles;
		this.fragmentList = fragmentList;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles and fragments share positions, so the array needs an entry for every page the
		// pager asks about.
		return slidingTitles != null ? slidingTitles[position] : null;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList != null ? fragmentList.get(position) : null;
	}

	/** The page's fragment is attached (its pending transaction committed) before it is told it is seen. */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		finishUpdate(container);
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public int getCount() {
		// The page count comes from the titles array, not the fragment list. With no titles it
		// reports one page, and getItem returns null if the fragment list is also null.
		return slidingTitles != null ? slidingTitles.length : 1;
	}

}
