/*
 * Feeds a tab pager with two fixed pages: position 0 is a ConsumeCapterFragment and position 1 a
 * SellerVerifyFragment, each built through BaseFragment.newInstance with null arguments. Tab
 * titles and the page count both come from slidingTitles, so its length must not exceed the pages
 * getItem can build. Any higher position, or a failed creation, returns null.
 */
package com.renvenix.seller.golo3.index.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.seller.golo3.index.fragment.ConsumeCapterFragment;
import com.renvenix.seller.golo3.index.fragment.SellerVerifyFragment;

import java.io.Serializable;

public class ConsumeAdapter extends FragmentStatePagerAdapter implements Serializable
{
	
	private String[] slidingTitles=null;
	private Bundle bundle;
	
	
	public ConsumeAdapter(Bundle bundle,FragmentManager fm,String[] slidingTitles)
	{
		super(fm);
		this.slidingTitles=slidingTitles;
		this.bundle = bundle;
	}
	
	@Override
	public CharSequence getPageTitle(int position){
		// Throws if position is outside slidingTitles.
		return  slidingTitles[position];
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment baseFragment = null;
		
		switch (position) {
		case 0:
			try {
				baseFragment = BaseFragment.newInstance(null,ConsumeCapterFragment.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		case 1:
			
			try {
				baseFragment = BaseFragment.newInstance(null,SellerVerifyFragment.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		
		return baseFragment;
	}

	@Override
	public int getCount() {
		return slidingTitles.length;
	}
	
}
