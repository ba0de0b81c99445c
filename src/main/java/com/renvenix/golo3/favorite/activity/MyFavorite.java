/*
 * Shows the favorites screen as a slidable, tabbed fragment pager that is built once from
 * onCreate. setTileView registers the activity as its own page-change listener and builds a title
 * array from string resources. It creates a FavAndReportFragmentAdapter only if none exists yet
 * and passes it, with the R.string.fav heading, to initSlidableFragment. When
 * ApplicationConfig.APP_ID equals "721", only one title is passed and the tab bar is hidden;
 * otherwise two titles are passed and the tabs stay visible.
 */
package com.renvenix.golo3.favorite.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.favorite.adapter.FavAndReportFragmentAdapter;
import com.renvenix.golo3.seller.R;

public class MyFavorite extends SlidingAroundableActivity implements CustomOnPageChangeListener {

	private FragmentTransaction transaction;
	private FragmentManager fragmentManager;
	private FavAndReportFragmentAdapter fragmentAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTileView();
	}

	public void setTileView() {
		if (ApplicationConfig.APP_ID.equals("721")) {// only the single tab, tab bar hidden
			setOnPageChangeListener(this);
			String[] titles = new String[] {
					getResources().getString(R.string.fav_ai) };
			// The null check keeps an adapter from an earlier call, so calling setTileView again
			// reuses it with its original titles instead of building a new one.
			if (null == fragmentAdapter) {
				fragmentAdapter = new FavAndReportFragmentAdapter(null, getSupportFragmentManager(), titles);
			}
			this.initSlidableFragment(R.string.fav, fragmentAdapter);
			// With only one title there is no other page to switch to, so the tab strip is removed
			// from layout.
			getTabView().setVisibility(View.GONE);
		} else {
			setOnPageChangeListener(this);
			String[] titles = new String[] {
					getResources().getString(R.string.fav_info),
					getResources().getString(R.string.fav_ai) };
			if (null == fragmentAdapter) {
				fragmentAdapter = new FavAndReportFragmentAdapter(null, getSupportFragmentManager(), titles);
			}
			this.initSlidableFragment(R.string.fav, fragmentAdapter);
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {
	}

}
