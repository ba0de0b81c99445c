package com.renvenix.golo3.car.vehicle.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;

import java.util.ArrayList;
import java.util.List;

/**
 * 我绑定在这家商家（pub_id）的车：点一辆可解除绑定
 */
public class MyBoundVehiclesActivity extends BaseActivity {

	private String pubId;
	private VehicleLogic vehicleLogic;
	private ListView listView;
	private final List<CarCord> cars = new ArrayList<CarCord>();
	/** 正在解除绑定的车 */
	private CarCord unbinding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pubId = getIntent().getStringExtra("pub_id");
		vehicleLogic = Singlton.getInstance(VehicleLogic.class);
		vehicleLogic.addEventListener(listener, VehicleLogic.UNBIND_MAINTENANCE);
		listView = new ListView(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				confirmUnbind(cars.get(position));
			}
		});
		initView(R.string.vehicle_binds, listView);
		show();
	}

	private void show() {
		cars.clear();
		List<String> plates = new ArrayList<String>();
		List<CarCord> all = vehicleLogic.getcarCordList();
		for (int i = 0; all != null && i < all.size(); i++) {
			CarCord car = all.get(i);
			if (pubId != null && pubId.equals(car.getPub_id())) {
				cars.add(car);
				plates.add(car.getMine_car_plate_num());
			}
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, plates));
	}

	private void confirmUnbind(final CarCord car) {
		new AlertDialog.Builder(this).setMessage(R.string.car_unbind_confirm)
				.setNegativeButton(R.string.cancle, null)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						unbinding = car;
						vehicleLogic.unbindMaintenanceEnterprise(car.getSerial_no());
					}
				}).show();
	}

	private final EventListener listener = new EventListener() {
		@Override
		public void onEvent(Event<?> event) {
			if (event.getStatusCode() == 1) {
				if (unbinding != null) {
					unbinding.setPub_id(null);
					vehicleLogic.updateCarCarArchiveSql(unbinding);
					unbinding = null;
				}
				Toast.makeText(MyBoundVehiclesActivity.this, R.string.car_unbind_bus_suc, Toast.LENGTH_SHORT).show();
				show();
			} else {
				Toast.makeText(MyBoundVehiclesActivity.this, R.string.car_unbind_bus_fail, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		vehicleLogic.deleteEventListener(listener);
	}
}
