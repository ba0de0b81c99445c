package com.renvenix.seller.golo3.client;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.renvenix.golo3.car.vehicle.fragment.VehicleMaintenanceRecordFragment;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.seller.R;

public class SellerViewLogActivity extends SlidingAroundableActivity {
	private VehicleMaintenanceRecordFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(getResources().getString(R.string.seller_view_log), R.layout.seller_view_log_layout,
				new int[] { R.string.setting, R.string.seller_add });
		//动态加载维保操作记录页面
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// A recreated activity (rotation, process restore) gets its fragment back from the saved
		// state; only a first start adds one.
		fragment = (VehicleMaintenanceRecordFragment) fragmentManager.findFragmentById(com.renvenix.golo3.map.R.id.content);
		if (fragment == null) {
			fragment = new VehicleMaintenanceRecordFragment();
			Bundle bundle = new Bundle();
			bundle.putString("mine_car_id", getIntent().getStringExtra("mine_car_id"));
			bundle.putString("serial_no", getIntent().getStringExtra("serial_no"));
			bundle.putString("seller_user_id", getIntent().getStringExtra("seller_user_id"));
			bundle.putString("seller_total_mile", getIntent().getStringExtra("seller_total_mile"));
			bundle.putString("isEdiet",getIntent().getStringExtra("isEdiet"));
			fragment.setArguments(bundle);
			// Kept off the back stack: the screen is this fragment, so a back press closes the
			// activity with it rather than leaving it blank.
			fragmentTransaction.add(com.renvenix.golo3.map.R.id.content, fragment);
			fragmentTransaction.commit();
		}
	
	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		// Right button indexes are handed to the fragment, which relies on onCreate having created
		// it.
		fragment.sellerRightOnClick(index);
	}
}
