package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;

import java.util.ArrayList;
import java.util.List;

/**
 * 给聊天中的好友（friend_id、friend_name）共享一辆车：选我的一辆车，再选共享内容（ShareToWhoActivity）
 */
public class ShareNewCarActivity extends BaseActivity {

	private List<CarCord> cars = new ArrayList<CarCord>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<CarCord> mine = Singlton.getInstance(VehicleLogic.class).getMyCar(3, 2, 4, 1);
		if (mine != null) {
			cars = mine;
		}
		List<String> plates = new ArrayList<String>();
		for (CarCord car : cars) {
			plates.add(car.getMine_car_plate_num());
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, plates));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CarCord car = cars.get(position);
				Intent intent = new Intent(ShareNewCarActivity.this, ShareToWhoActivity.class);
				intent.putExtra("friend_id", getIntent().getStringExtra("friend_id"));
				intent.putExtra("friend_name", getIntent().getStringExtra("friend_name"));
				intent.putExtra("mine_car_id", car.getMine_car_id());
				intent.putExtra("serial_no", car.getSerial_no());
				startActivity(intent);
			}
		});
		initView(R.string.select_share_car, list);
	}
}
