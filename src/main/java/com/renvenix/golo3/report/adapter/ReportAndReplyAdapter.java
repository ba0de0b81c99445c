package com.renvenix.golo3.report.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renvenix.golo3.report.fragment.ReportReplyFragment;
import com.renvenix.golo3.report.fragment.ReportWebViewFragment;

/** The pages of a consulted report: 0 the report page, 1 the replies; both get the screen's extras. */
public class ReportAndReplyAdapter extends FragmentPagerAdapter {

	private final String[] titles;
	private final Bundle extras;

	public ReportAndReplyAdapter(FragmentManager fm, String[] titles, Bundle extras) {
		super(fm);
		this.titles = titles;
		this.extras = extras;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = position == 0 ? new ReportWebViewFragment() : new ReportReplyFragment();
		fragment.setArguments(new Bundle(extras));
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
