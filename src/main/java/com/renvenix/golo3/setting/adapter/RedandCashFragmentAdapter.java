package com.renvenix.golo3.setting.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvenix.golo3.setting.fragment.CashRechargeFragment;
import com.renvenix.golo3.setting.fragment.RedEnvelopesFragment;

/**
 * The wallet's pages, one per title: 0 the red envelopes, 1 the cash account. Each gets the
 * bundle and its index (BUNDLE_INDEX_KEY). A page made once is handed out again by instantiateItem.
 */
public class RedandCashFragmentAdapter extends FragmentStatePagerAdapter {

	private final String[] titles;
	private final Bundle bundle;

	public RedandCashFragmentAdapter(FragmentManager fm, String[] titles, Bundle bundle) {
		super(fm);
		this.titles = titles;
		this.bundle = bundle;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = position == 0 ? new RedEnvelopesFragment() : new CashRechargeFragment();
		Bundle args = new Bundle(bundle);
		args.putInt("BUNDLE_INDEX_KEY", position);
		fragment.setArguments(args);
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
