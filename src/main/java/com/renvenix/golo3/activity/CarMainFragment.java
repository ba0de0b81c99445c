package com.renvenix.golo3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.connector.activity.ConnectorManagerActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleAddNewCarsActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleInspectionActivity;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.o2o.activity.BusiCarWashActivity;
import com.renvenix.golo3.o2o.activity.BusinessActivity;
import com.renvenix.golo3.report.activity.MyReportActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;

/**
 * 爱车 (tab 0 of GoloMainActivity): the current car, then the car-service entries. The car
 * entries need a login (else LoginActivity) and a car (else DiagnoseProcessManager's add-car
 * dialog); services and car wash are open to all. The car line follows the login, the car list
 * (VehicleLogic event 4) and the car picked in the title (selectCarClick).
 */
public class CarMainFragment extends BaseFragment implements View.OnClickListener {

	private TextView carView;
	private final EventListener carListListener = new EventListener() {
		@Override
		public void onEvent(Event<?> event) {
			showCar();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.car_main_fragment, container, false);
		carView = (TextView) view.findViewById(R.id.car_main_car);
		int[] ids = { R.id.car_main_car, R.id.car_main_inspection, R.id.car_main_report, R.id.car_main_connector,
				R.id.car_main_services, R.id.car_main_car_wash };
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(this);
		}
		Singlton.getInstance(VehicleLogic.class).addEventListener(carListListener, VehicleLogic.QUERY_CAR_LIST);
		showCar();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		showCar();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			showCar();
		}
	}

	@Override
	public void onDestroyView() {
		Singlton.getInstance(VehicleLogic.class).deleteEventListener(carListListener);
		super.onDestroyView();
	}

	/** A car was picked in the title's car list. */
	public void selectCarClick() {
		showCar();
	}

	private void showCar() {
		if (carView == null) {
			return;
		}
		if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			carView.setText(R.string.car_main_login);
			return;
		}
		CarCord car = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
		if (car == null) {
			carView.setText(R.string.car_main_no_car);
		} else {
			String model = car.getCar_series_name() != null ? car.getCar_series_name() : car.getCar_sub_type_name();
			carView.setText(model == null ? car.getMine_car_plate_num() : car.getMine_car_plate_num() + "  " + model);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.car_main_services) {
			startActivity(new Intent(getActivity(), BusinessActivity.class));
			return;
		}
		if (id == R.id.car_main_car_wash) {
			startActivity(new Intent(getActivity(), BusiCarWashActivity.class));
			return;
		}
		if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}
		if (id == R.id.car_main_car) {
			if (Singlton.getInstance(VehicleLogic.class).getCurrentCarCord() == null) {
				startActivity(new Intent(getActivity(), VehicleAddNewCarsActivity.class));
			}
			return;
		}
		if (!DiagnoseProcessManager.hasCar(getActivity())) {
			return;
		}
		Class<?> target = id == R.id.car_main_inspection ? VehicleInspectionActivity.class
				: id == R.id.car_main_report ? MyReportActivity.class : ConnectorManagerActivity.class;
		startActivity(new Intent(getActivity(), target));
	}
}
