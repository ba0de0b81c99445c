package com.renvenix.golo3.cargroup.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * 页面适配器：新建的页面在其事务提交（finishUpdate）之后才设为当前页，这样页面的
 * setUserVisibleHint(true) 到来时已经连上界面（getActivity() 不为空），可以加载数据
 */
public abstract class AttachedFragmentPagerAdapter extends FragmentPagerAdapter {

	private Object pending;
	private int pendingPosition;

	public AttachedFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		if (((Fragment) object).isAdded()) {
			pending = null;
			super.setPrimaryItem(container, position, object);
		} else {
			pending = object;
			pendingPosition = position;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
		if (pending != null) {
			Object object = pending;
			pending = null;
			super.setPrimaryItem(container, pendingPosition, object);
		}
	}
}
