package com.renvenix.golo3.favorite.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renvenix.golo3.favorite.fragment.FavAiFragment;

/**
 * The favourites pages of MyFavorite, one per title. The favourites list (FavAiFragment) is the
 * one kind of page there is; each page gets the arguments (none when null) and its index.
 */
public class FavAndReportFragmentAdapter extends FragmentPagerAdapter {

	private final Bundle args;
	private final String[] titles;

	public FavAndReportFragmentAdapter(Bundle args, FragmentManager fm, String[] titles) {
		super(fm);
		this.args = args;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		Bundle bundle = args == null ? new Bundle() : new Bundle(args);
		bundle.putInt("BUNDLE_INDEX_KEY", position);
		FavAiFragment fragment = new FavAiFragment();
		fragment.setArguments(bundle);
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
