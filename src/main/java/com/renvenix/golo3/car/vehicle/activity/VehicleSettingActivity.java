package com.renvenix.golo3.car.vehicle.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.connector.activity.ConnectorActivateActivity;
import com.renvenix.golo3.car.connector.activity.ConnectorManagerActivity;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.o2o.shops.model.BaseShopEntity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;

/**
 * 当前车的设置：车型资料、车牌、接头（已激活时管理，否则激活）、绑定的商家、共享给好友、提醒好友、报警设置、
 * 紧急联系人、远程控制、车辆记录、远程控制密码、删除车辆
 */
public class VehicleSettingActivity extends BaseActivity {

	private CarCord car;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		car = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
		if (car == null) {
			startActivity(new Intent(this, VehicleAddNewCarsActivity.class));
			GoloActivityManager.create().finishActivity(this);
			return;
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.vehicle_setting_items)));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(position);
			}
		});
		initView(car.getMine_car_plate_num() == null ? getString(R.string.car_setting_title) : car.getMine_car_plate_num(), list);
	}

	private void open(int position) {
		Intent intent = null;
		switch (position) {
			case 0:
				intent = new Intent(this, VehicleConfigInfoModifyActivity.class);
				break;
			case 1:
				intent = new Intent(this, ModifyCarPlateNumberActivity.class);
				break;
			case 2:
				intent = new Intent(this, TextUtils.isEmpty(car.getSerial_no()) ? ConnectorActivateActivity.class
						: ConnectorManagerActivity.class);
				break;
			case 3:
				intent = new Intent(this, TextUtils.isEmpty(car.getPub_id()) ? AttentionBusinessmanActivity.class
						: MyBoundBusinessmanActivity.class);
				intent.putExtra("searila_no", car.getSerial_no());
				intent.putExtra("mine_car_id", car.getMine_car_id());
				intent.putExtra("pub_id", car.getPub_id());
				intent.putExtra("isBound", true); // a shop bound here is written into the car
				intent.putExtra("entity", boundShop());
				break;
			case 4:
				intent = new Intent(this, ShareFriendsActivity.class);
				break;
			case 5:
				intent = new Intent(this, RemindFriendsActivity.class);
				break;
			case 6:
				intent = new Intent(this, AlarmSettingActivity.class);
				intent.putExtra("serialNo", car.getSerial_no());
				intent.putExtra("mineCarId", car.getMine_car_id());
				break;
			case 7:
				intent = new Intent(this, VehicleEmergencySetActivity.class);
				break;
			case 8:
				intent = new Intent(this, VehicleControlActivity.class);
				intent.putExtra("mine_car_plate_num", car.getMine_car_plate_num());
				break;
			case 9:
				intent = new Intent(this, VehicleRecordsActivity.class);
				break;
			case 10:
				intent = new Intent(this, VehicleControlPwdActivity.class);
				break;
			default:
				confirmDelete();
				return;
		}
		intent.putExtra("mine_car_id", car.getMine_car_id());
		intent.putExtra("serial_no", car.getSerial_no());
		startActivity(intent);
	}

	/** The car's bound shop as a shop entry (the fields AttentionBusinessmanActivity writes into the car). */
	private BaseShopEntity boundShop() {
		BaseShopEntity shop = new BaseShopEntity();
		shop.setShop_id(car.getPub_id());
		shop.setShop_name(car.getPub_name());
		shop.setShop_face_url(car.getPub_url());
		shop.setShop_signature(car.getPub_signature());
		shop.setShop_phone(car.getPub_contact_phone());
		return shop;
	}

	private void confirmDelete() {
		new AlertDialog.Builder(this).setMessage(R.string.car_delete_confirm)
				.setNegativeButton(R.string.cancle, null)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Singlton.getInstance(VehicleLogic.class).deleteCarArchive(car.getMine_car_id(), "1");
						GoloActivityManager.create().finishActivity(VehicleSettingActivity.this);
					}
				}).show();
	}
}
