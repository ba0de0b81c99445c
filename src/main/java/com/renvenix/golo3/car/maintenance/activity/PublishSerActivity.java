package com.renvenix.golo3.car.maintenance.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvenix.golo3.business.car.vehicle.logic.RepairLogic;
import com.renvenix.golo3.car.maintenance.fragment.MaintenanceShareFragment;
import com.renvenix.golo3.car.maintenance.fragment.PublishSerMineFragment;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;

/**
 * 求助咨询：第 0 页发布求助（MaintenanceShareFragment），第 1 页附近的求助（PublishSerMineFragment 第 1 个列表），
 * 第 2 页我解答的求助（PublishSerMineFragment 第 0 个列表：本版本中列表 0 是我解答过的）。
 * 页面通过 tabView 切换分页，通过 setMessageVisible 标记分页上的新消息；标题右键发布第 0 页的求助。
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
				getString(R.string.publish_ser_tab_nearby), getString(R.string.publish_ser_tab_answered) };
		initSlidableFragment(R.string.publish_ser_title, new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				Fragment fragment = position == 0 ? new MaintenanceShareFragment() : new PublishSerMineFragment();
				Bundle args = new Bundle();
				args.putInt("BUNDLE_INDEX_KEY", position == 2 ? 0 : position);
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
		}, com.renvenix.golo3.map.R.drawable.titlebar_sure_icon);
	}

	/** 标题右键：发布第 0 页填写的求助（MaintenanceShareFragment 收到 RepairLogic 事件 35 时发布） */
	@Override
	protected void rightClick(int index) {
		if (getCurrentPoint() == 0) {
			Singlton.getInstance(RepairLogic.class).fireEvent(35);
		}
	}
}
