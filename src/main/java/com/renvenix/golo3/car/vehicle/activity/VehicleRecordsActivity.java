package com.renvenix.golo3.car.vehicle.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.vehicle.callback.OnRightClickCallback;
import com.renvenix.golo3.car.vehicle.fragment.VehicleCostRecordFragment;
import com.renvenix.golo3.car.vehicle.fragment.VehicleInspectionRecordFragment;
import com.renvenix.golo3.car.vehicle.fragment.VehicleInsuranceRecordFragment;
import com.renvenix.golo3.car.vehicle.fragment.VehicleMaintenanceRecordFragment;
import com.renvenix.golo3.car.vehicle.fragment.VehicleRefuelRecordFragment;
import com.renvenix.golo3.car.vehicle.fragment.VehicleViolationFragment;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆记录：费用、加油、保养、保险、年检、违章各一页（车辆为 mine_car_id，没有时为当前车）。
 * 标题栏右侧：保养页为“保养周期、添加”，其他页为“添加、费用报表”，点击交给当前页。
 */
public class VehicleRecordsActivity extends SlidingAroundableActivity implements ViewPager.OnPageChangeListener {

	private static final int MAINTENANCE_PAGE = 2;
	private final List<Fragment> pages = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CarCord car = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
		String mineCarId = getIntent().getStringExtra("mine_car_id");
		Bundle args = new Bundle();
		args.putString("mine_car_id", mineCarId != null ? mineCarId : car == null ? null : car.getMine_car_id());
		if (car != null) {
			args.putString("serial_no", car.getSerial_no());
			args.putString("mine_car_plate_num", car.getMine_car_plate_num());
			args.putString("car_brand_vin", car.getCar_brand_vin());
			args.putString("car_engine_num", car.getCar_engine_num());
		}
		pages.add(new VehicleCostRecordFragment());
		pages.add(new VehicleRefuelRecordFragment());
		pages.add(new VehicleMaintenanceRecordFragment());
		pages.add(new VehicleInsuranceRecordFragment());
		pages.add(new VehicleInspectionRecordFragment());
		pages.add(new VehicleViolationFragment());
		for (Fragment page : pages) {
			page.setArguments(args);
		}
		final String[] titles = getResources().getStringArray(R.array.vehicle_record_tabs);
		initSlidableFragment(R.string.vehicle_record_title, new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages.get(position);
			}

			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}
		}, R.drawable.titlebar_add_icon, R.string.expense_report);
		setOnPageChangeListener(this);
	}

	@Override
	protected void rightClick(int index) {
		Fragment page = pages.get(getCurrentPoint());
		if (page instanceof OnRightClickCallback) {
			// 保养页的按钮为“保养周期(0)、添加(1)”，其他页为“添加(1)、费用报表(2)”
			((OnRightClickCallback) page).onCallback(getCurrentPoint() == MAINTENANCE_PAGE ? index : index + 1);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (position == MAINTENANCE_PAGE) {
			resetTitleRightMenu(R.string.vehicle_record_cycle, R.drawable.titlebar_add_icon);
		} else {
			resetTitleRightMenu(R.drawable.titlebar_add_icon, R.string.expense_report);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
