package com.renvenix.golo3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.connector.activity.ConnectorManagerActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleAddNewCarsActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleInspectionActivity;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.o2o.activity.BusiCarWashActivity;
import com.renvenix.golo3.o2o.activity.BusinessActivity;
import com.renvenix.golo3.report.activity.MyReportActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 爱车 (tab 0 of GoloMainActivity): the current car, then the car-service entries. The car
 * entries need a login (else LoginActivity) and a car (else DiagnoseProcessManager's add-car
 * dialog); services and car wash are open to all. The car line follows the login, the car list
 * (VehicleLogic event 4) and the car picked in the title (selectCarClick). Below the car, the home
 * data of IndexManager (weather, adverts, services, hot events, car groups), a line each; a logged-in
 * user's unclaimed trip red packets pop up.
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
		startHome(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		showCar();
		indexManager.getUnReadHongBaoList();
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
		indexManager.removeListener(homeListener);
		indexManager.destory();
		super.onDestroyView();
	}

	private IndexManager indexManager;
	private TextView homeView;
	/** The home data's lines, by IndexManager event. */
	private final Map<Integer, String> homeLines = new TreeMap<Integer, String>();
	private final PropertyListener homeListener = new PropertyListener() {
		@Override
		public void onMessageReceive(Object sender, int eventID, Object... args) {
			showHome(eventID, args.length > 0 ? args[0] : null);
		}
	};

	private void startHome(View view) {
		homeView = (TextView) view.findViewById(R.id.car_main_home);
		indexManager = new IndexManager(getActivity());
		indexManager.addListener(homeListener, IndexManager.LOAD_WEATHER, IndexManager.LOAD_ADVERT,
				IndexManager.LOAD_RECOMMEND_SERVICE, IndexManager.LOAD_HOT_EVENTS, IndexManager.LOAD_CAR_GROUP);
		indexManager.loadData(getActivity());
		indexManager.loadAdvert(new HashMap<String, String>(), false);
	}

	/** Weather: city, weather, temperature; adverts: titles; hot events: subjects; services and car groups: names. */
	private void showHome(int event, Object data) {
		StringBuilder line = new StringBuilder();
		if (data instanceof JSONObject) {
			JSONObject weather = (JSONObject) data;
			line.append(weather.optString("city")).append(' ').append(weather.optString("weather")).append(' ')
					.append(weather.optString("temperature"));
		} else if (data instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) data).length(); i++) {
				JSONObject item = ((JSONArray) data).optJSONObject(i);
				line.append(line.length() > 0 ? ", " : "").append(item == null ? ""
						: item.optString(event == IndexManager.LOAD_ADVERT ? "title" : "subject"));
			}
		} else if (data instanceof List) {
			for (Object item : (List<?>) data) {
				line.append(line.length() > 0 ? ", " : "").append(item instanceof BusinessBean
						? ((BusinessBean) item).getGoodsName() : ((GroupEntity) item).getGroup_name());
			}
		}
		if (line.toString().trim().isEmpty()) {
			homeLines.remove(event);
		} else {
			homeLines.put(event, line.toString().trim());
		}
		homeView.setText(TextUtils.join("\n", homeLines.values()));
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
