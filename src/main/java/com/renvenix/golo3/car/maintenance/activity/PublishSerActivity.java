package com.renvenix.golo3.car.maintenance.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvenix.golo3.car.maintenance.fragment.MaintenanceShareFragment;
import com.renvenix.golo3.car.maintenance.fragment.PublishSerMineFragment;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.seller.R;

/**
 * 求助咨询：第 0 页发布求助（MaintenanceShareFragment），第 1 页我的求助（PublishSerMineFragment）。
 * 页面通过 tabView 切换分页，通过 setMessageVisible 标记分页上的新消息。
 */
public class PublishSerActivity extends SlidingAroundableActivity {

	/** 切换分页 */
	public class TabView {
		public void setCurrentPage(int page) {
			setCurrentPoint(page);
		}
	}

	public final TabView tabView = new TabView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String[] titles = new String[] { getString(R.string.publish_ser_tab_publish),
				getString(R.string.publish_ser_tab_mine) };
		initSlidableFragment(R.string.publish_ser_title, new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				Fragment fragment = position == 0 ? new MaintenanceShareFragment() : new PublishSerMineFragment();
				Bundle args = new Bundle();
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
		});
	}
}
