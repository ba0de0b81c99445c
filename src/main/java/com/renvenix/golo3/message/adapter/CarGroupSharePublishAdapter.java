package com.renvenix.golo3.message.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renvenix.golo3.cargroup.adapter.AttachedFragmentPagerAdapter;
import com.renvenix.golo3.cargroup.fragment.CarGroupSharePhotoPublishFragment;

/**
 * 车群空间发布页：发布照片分享（页面连上界面后才设为当前页，其标题栏确认键才装得上）
 */
public class CarGroupSharePublishAdapter extends AttachedFragmentPagerAdapter {

	private final String[] titles;
	private final String groupId;

	public CarGroupSharePublishAdapter(FragmentManager fm, String[] titles, String groupId) {
		super(fm);
		this.titles = titles;
		this.groupId = groupId;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = new CarGroupSharePhotoPublishFragment();
		Bundle args = new Bundle();
		args.putString("group_id", groupId);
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
