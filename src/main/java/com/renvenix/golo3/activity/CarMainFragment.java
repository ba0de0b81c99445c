package com.renvenix.golo3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.connector.activity.ConnectorManagerActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleAddNewCarsActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleInspectionActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.interfaces.o2o.shops.interfaces.ShopsInterface;
import com.renvenix.golo3.interfaces.o2o.shops.model.ShopInformationEntity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.o2o.activity.BusiCarWashActivity;
import com.renvenix.golo3.o2o.activity.BusinessActivity;
import com.renvenix.golo3.report.activity.MyReportActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.seller.golo3.devicemanager.SellerDeviceManagerActivity;
import com.renvenix.seller.golo3.employeemanager.SellerEmployeeManagerActivity;
import com.renvenix.seller.golo3.index.activity.BookingDiagnosisActivity;
import com.renvenix.seller.golo3.index.activity.ConsumeActivity;
import com.renvenix.seller.golo3.index.activity.WarningActivity;
import com.renvenix.seller.golo3.main.SellerFeedBackActivity;
import com.renvenix.seller.golo3.order.SellerServeExpenseListActivity;
import com.renvenix.seller.golo3.serve.SellerGoodsListActivity;
import com.renvenix.seller.golo3.serve.SellerServeListActivity;
import com.renvenix.seller.golo3.shop.ShopEditActivity;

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
 * data of IndexManager (weather, adverts, services, hot events, car groups), a line each, loaded again on
 * a login; a logged-in user's unclaimed trip red packets pop up.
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
		showSellerEntries(view);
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
		Singlton.getInstance(UserInfoManager.class).removeListener(loginListener);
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

	/** A login: the manager's login makes the next location's loads skip the cached data. A logout: the listener
	 * moves to the manager Singlton makes anew (the logout's Singlton.removeAll()), which hears the next login. */
	private final PropertyListener loginListener = new PropertyListener() {
		@Override
		public void onMessageReceive(Object sender, int eventID, Object... args) {
			if (eventID == UserInfoManager.USER_LOGOUT) {
				((UserInfoManager) sender).removeListener(this);
				Singlton.getInstance(UserInfoManager.class).addListener(this, UserInfoManager.USER_LOGIN, UserInfoManager.USER_LOGOUT);
				return;
			}
			IndexManager.login = true;
			indexManager.loadData(getActivity());
		}
	};

	private void startHome(View view) {
		homeView = (TextView) view.findViewById(R.id.car_main_home);
		indexManager = new IndexManager(getActivity());
		indexManager.addListener(homeListener, IndexManager.LOAD_WEATHER, IndexManager.LOAD_ADVERT,
				IndexManager.LOAD_RECOMMEND_SERVICE, IndexManager.LOAD_HOT_EVENTS, IndexManager.LOAD_CAR_GROUP);
		Singlton.getInstance(UserInfoManager.class).addListener(loginListener, UserInfoManager.USER_LOGIN, UserInfoManager.USER_LOGOUT);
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

	/** The seller edition (APP_ID 721) shows an entry for each of its own screens. */
	private void showSellerEntries(View view) {
		if (!ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID)) {
			return;
		}
		view.findViewById(R.id.car_main_seller).setVisibility(View.VISIBLE);
		int[] ids = { R.id.car_main_seller_bookings, R.id.car_main_seller_diagnoses, R.id.car_main_seller_orders,
				R.id.car_main_seller_consume, R.id.car_main_seller_warnings, R.id.car_main_seller_services,
				R.id.car_main_seller_goods, R.id.car_main_seller_devices, R.id.car_main_seller_employees,
				R.id.car_main_seller_shop, R.id.car_main_seller_feedback, R.id.car_main_seller_expense };
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(sellerEntryClick);
		}
	}

	/** A seller entry (login needed) opens its screen with the extras that screen reads; the shop profile gets the shop's information first. */
	private final View.OnClickListener sellerEntryClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
				return;
			}
			int id = v.getId();
			if (id == R.id.car_main_seller_shop) {
				new ShopsInterface(getActivity()).getShopInformationcarid(Singlton.getInstance(UserInfoManager.class).getPubId(),
						new HttpResponseEntityCallBack<ShopInformationEntity>() {
							@Override
							public void onResponse(int stateCode, int cmdCode, int code, String msg, ShopInformationEntity info) {
								if (getActivity() == null) {
									return;
								}
								if (code == 0 && info != null) {
									startActivity(new Intent(getActivity(), ShopEditActivity.class).putExtra("shop_info", info));
								} else {
									Toast.makeText(getActivity(), R.string.get_data_failure, Toast.LENGTH_SHORT).show();
								}
							}
						});
				return;
			}
			Class<?> target = id == R.id.car_main_seller_consume ? ConsumeActivity.class
					: id == R.id.car_main_seller_warnings ? WarningActivity.class
					: id == R.id.car_main_seller_services ? SellerServeListActivity.class
					: id == R.id.car_main_seller_goods ? SellerGoodsListActivity.class
					: id == R.id.car_main_seller_devices ? SellerDeviceManagerActivity.class
					: id == R.id.car_main_seller_employees ? SellerEmployeeManagerActivity.class
					: id == R.id.car_main_seller_feedback ? SellerFeedBackActivity.class
					: id == R.id.car_main_seller_expense ? SellerServeExpenseListActivity.class : BookingDiagnosisActivity.class;
			Intent intent = new Intent(getActivity(), target);
			if (target == BookingDiagnosisActivity.class) {
				intent.putExtra(BookingDiagnosisActivity.ACTION_TYPE, id == R.id.car_main_seller_bookings
						? BookingDiagnosisActivity.MAINTAIN : id == R.id.car_main_seller_diagnoses
								? BookingDiagnosisActivity.DIAGNOSIS : BookingDiagnosisActivity.ORDER);
			}
			if (target == SellerServeListActivity.class) {
				intent.putExtra("isGoloType", 0); // the shop's services (1 would be the golo goods of the goods entry)
			}
			startActivity(intent);
		}
	};
}
