/*
 * The technician list shown in the vehicle check screens (VehicleInspectionActivity's expert page,
 * MineRecomTechListActivity): TechnicianListFragment's pages ("BUNDLE_INDEX_KEY" 0 my technicians,
 * 1 recommended), with the recommendations asked for the brand of the user's current car, and a
 * tapped technician's chat opened with that car's serial number so a report or a remote diagnosis
 * can be sent for it.
 */
package com.renvenix.golo3.car.vehicle.fragment;

import android.content.Intent;

import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.map.model.LBSNearByUserInfo;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.Singlton;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class VehicleTechnicianListFragment extends TechnicianListFragment {

	private CarCord currentCar() {
		return Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
	}

	@Override
	protected String brandId() {
		CarCord car = currentCar();
		return car == null || car.getCar_brand_id() == null ? "" : car.getCar_brand_id();
	}

	@Override
	protected void onTechnicianClick(LBSNearByUserInfo info) {
		if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			startActivity(new Intent(context, LoginActivity.class));
			return;
		}
		Intent intent = new Intent(context, MessageActivity.class);
		intent.putExtra("Roles", MessageContent.ROSTER_VMT);
		intent.putExtra("ChatRoom", new ChatRoom(info.getUser_id(), info.getNick_name(), MessageParameters.Type.single));
		CarCord car = currentCar();
		if (car != null) {
			intent.putExtra("serial_no", car.getSerial_no());
			intent.putExtra("mine_car_id", car.getMine_car_id());
		}
		startActivity(intent);
	}
}
