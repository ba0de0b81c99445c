package com.renvenix.golo3.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

/**
 * One page per title, each a fragment of the class with its index in the argument
 * "BUNDLE_INDEX_KEY". instantiateItem(null, index) gives the page's fragment if it exists.
 */
public class ViewPagerStateFragmentAdapter<T extends Fragment> extends FragmentStatePagerAdapter {

	private final Class<T> cls;
	private final String[] titles;
	private final Fragment[] fragments;

	public ViewPagerStateFragmentAdapter(FragmentManager fm, Class<T> cls, String[] titles) {
		super(fm);
		this.cls = cls;
		this.titles = titles;
		this.fragments = new Fragment[titles.length];
	}

	@Override
	public Fragment getItem(int position) {
		try {
			T fragment = cls.newInstance();
			Bundle args = new Bundle();
			args.putInt("BUNDLE_INDEX_KEY", position);
			fragment.setArguments(args);
			return fragment;
		} catch (Exception e) {
			throw new RuntimeException("cannot create " + cls.getName(), e);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (container == null) {
			return fragments[position];
		}
		Fragment f = (Fragment) super.instantiateItem(container, position);
		fragments[position] = f;
		return f;
	}

	/** The page's fragment is attached (the pending transaction committed) before it is told it is seen. */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		finishUpdate(container);
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		fragments[position] = null;
		super.destroyItem(container, position, object);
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
