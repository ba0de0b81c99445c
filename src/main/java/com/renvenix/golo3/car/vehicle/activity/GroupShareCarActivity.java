package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.friends.model.ShareCarEntity;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择共享到车群（group_id）的车（多选）：进入时勾上 data_car_last_selection 中的车；确定后存到服务器（我在群中的设置），
 * 再返回 data_share_list（每辆车的共享设置，新勾的车共享全部项目）和 car_plate（所选车牌，逗号分隔）
 */
public class GroupShareCarActivity extends BaseActivity {

	private ListView listView;
	private List<CarCord> cars = new ArrayList<CarCord>();
	private List<ShareCarEntity> lastSelection;
	private String groupId;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lastSelection = (List<ShareCarEntity>) getIntent().getSerializableExtra("data_car_last_selection");
		groupId = getIntent().getStringExtra("group_id");
		List<CarCord> mine = Singlton.getInstance(VehicleLogic.class).getMyCar(3, 2, 4, 1);
		if (mine != null) {
			cars = mine;
		}
		List<String> plates = new ArrayList<String>();
		for (CarCord car : cars) {
			plates.add(car.getMine_car_plate_num());
		}
		listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, plates));
		for (int i = 0; i < cars.size(); i++) {
			listView.setItemChecked(i, last(cars.get(i)) != null);
		}
		initView(R.string.select_share_car, listView, R.drawable.titlebar_sure_icon);
	}

	/** 上次该车的共享设置，没有时为 null */
	private ShareCarEntity last(CarCord car) {
		if (lastSelection != null) {
			for (ShareCarEntity entity : lastSelection) {
				if (car.getMine_car_id() != null && car.getMine_car_id().equals(entity.getCar_id())) {
					return entity;
				}
			}
		}
		return null;
	}

	@Override
	protected void rightClick(int index) {
		ArrayList<ShareCarEntity> shares = new ArrayList<ShareCarEntity>();
		StringBuilder plates = new StringBuilder();
		for (int i = 0; i < cars.size(); i++) {
			if (!listView.isItemChecked(i)) {
				continue;
			}
			CarCord car = cars.get(i);
			ShareCarEntity entity = last(car);
			if (entity == null) {
				entity = new ShareCarEntity();
				entity.setCar_id(car.getMine_car_id());
				entity.setCar_plate(car.getMine_car_plate_num());
				entity.setSn(car.getSerial_no());
				entity.setPosition(1);
				entity.setLocus(1);
				entity.setTrip(1);
				entity.setReport(1);
				entity.setFault(1);
				entity.setBurgle(1);
				entity.setSafety(1);
				entity.setDaily(1);
				entity.setDrive(1);
			}
			shares.add(entity);
			plates.append(plates.length() > 0 ? "," : "").append(car.getMine_car_plate_num());
		}
		final Intent data = new Intent();
		data.putExtra("data_share_list", (Serializable) shares);
		data.putExtra("car_plate", plates.toString());
		// the share is my setting of the group on the server; the settings screens only show the result
		new GroupInterface(this).setMyCarGroupSetting(groupId, JSON.toJSONString(shares), null, null, null, null, null,
				null, new HttpResponseEntityCallBack<JSONObject>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg, JSONObject result) {
						if (stateCode == 4 && code == 0) {
							setResult(RESULT_OK, data);
							GoloActivityManager.create().finishActivity(GroupShareCarActivity.this);
						} else {
							Toast.makeText(GroupShareCarActivity.this, R.string.operation_failure, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
