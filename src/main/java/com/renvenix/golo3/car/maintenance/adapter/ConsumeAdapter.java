package com.renvenix.golo3.car.maintenance.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvenix.golo3.car.maintenance.fragment.ConsumeCapterFragment;
import com.renvenix.golo3.car.maintenance.fragment.VerifyFragment;

/**
 * 消费码验证的两页：扫码（ConsumeCapterFragment）和输入消费码（VerifyFragment），标题按页序给出
 */
public class ConsumeAdapter extends FragmentStatePagerAdapter {

	private final String[] slidingTitles;
	private final Bundle bundle;

	public ConsumeAdapter(Bundle bundle, FragmentManager fm, String[] slidingTitles) {
		super(fm);
		this.bundle = bundle;
		this.slidingTitles = slidingTitles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return slidingTitles[position];
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = position == 0 ? new ConsumeCapterFragment() : new VerifyFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCount() {
		return slidingTitles.length;
	}
}
