package com.renvenix.golo3.o2o.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvenix.golo3.interfaces.o2o.model.Category;
import com.renvenix.golo3.o2o.fragment.BusiGoodsFragment;

import java.util.ArrayList;

/**
 * 商品分类分页：每个分类一页（BusiGoodsFragment），页标题为分类名称
 */
public class BusiGoodsViewPagerAdapter extends FragmentStatePagerAdapter {

	/** 各页的分类 */
	public ArrayList<Category> category;
	private final int businessType;

	public BusiGoodsViewPagerAdapter(FragmentManager fm, int businessType, ArrayList<Category> category) {
		super(fm);
		this.businessType = businessType;
		this.category = category == null ? new ArrayList<Category>() : category;
	}

	@Override
	public Fragment getItem(int position) {
		Bundle args = new Bundle();
		args.putInt(BusiGoodsFragment.BUSINESS_TYPE, businessType);
		args.putString(BusiGoodsFragment.SER_TYPE, category.get(position).getStrKey());
		Fragment fragment = new BusiGoodsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return category.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return category.get(position).getName();
	}
}
