package com.renvenix.golo3.car.vehicle.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.AlarmResult;
import com.renvenix.golo3.interfaces.car.archives.model.CarNoticEntity;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 行程报告设置（serialNo、mineCarId 指定车辆）：行程报告类的提醒项（提醒类型 2），勾选要收的项目后保存
 */
public class TripReportSettingsActivity extends BaseActivity {

	/** 行程报告的提醒类型 */
	private static final String TRIP_REPORT_TYPE = "2";
	/** key of this screen's result in VehicleLogic.getAlarmResult(), apart from AlarmSettingFragment's pages 0.. */
	private static final int TRIP_REPORT_SLOT = -1;

	private String serialNo;
	private String mineCarId;
	private VehicleLogic vehicleLogic;
	private ListView listView;
	private List<CarNoticEntity> items = new ArrayList<CarNoticEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		serialNo = getIntent().getStringExtra("serialNo");
		mineCarId = getIntent().getStringExtra("mineCarId");
		listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		initView(R.string.trip_report, listView, R.drawable.titlebar_sure_icon);
		vehicleLogic = Singlton.getInstance(VehicleLogic.class);
		vehicleLogic.addEventListener(listener, VehicleLogic.QUERY_REMINDER, VehicleLogic.UPDATE_REMINDER);
		GoloProgressDialog.showProgressDialog(this, R.string.string_loading);
		vehicleLogic.queryReminderInfo(mineCarId, serialNo, Utils.getRequestLanguage(), TRIP_REPORT_TYPE,
				TRIP_REPORT_SLOT);
	}

	@Override
	protected void rightClick(int index) {
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < items.size(); i++) {
			if (listView.isItemChecked(i)) {
				ids.append(ids.length() > 0 ? "," : "").append(items.get(i).getItemId());
			}
		}
		GoloProgressDialog.showProgressDialog(this, R.string.string_sending);
		vehicleLogic.updateReminderInfo(mineCarId, serialNo, ids.toString(), TRIP_REPORT_TYPE);
	}

	private final EventListener listener = new EventListener() {
		@Override
		public void onEvent(Event<?> event) {
			GoloProgressDialog.dismissProgressDialog(TripReportSettingsActivity.this);
			if (event.getCmdCode() == VehicleLogic.QUERY_REMINDER) {
				if (event.getStatusCode() != 1 || !(event.getResult() instanceof AlarmResult)) {
					Toast.makeText(TripReportSettingsActivity.this, R.string.load_data_failed, Toast.LENGTH_SHORT).show();
					return;
				}
				AlarmResult result = (AlarmResult) event.getResult();
				items = result.getTypes() == null ? new ArrayList<CarNoticEntity>() : result.getTypes();
				List<String> names = new ArrayList<String>();
				for (CarNoticEntity item : items) {
					names.add(item.getItemName());
				}
				listView.setAdapter(new ArrayAdapter<String>(TripReportSettingsActivity.this,
						android.R.layout.simple_list_item_multiple_choice, names));
				for (int i = 0; i < items.size(); i++) {
					listView.setItemChecked(i, result.getSet_item_ids() != null
							&& result.getSet_item_ids().contains(Integer.valueOf(items.get(i).getItemId())));
				}
			} else if (event.getCmdCode() == VehicleLogic.UPDATE_REMINDER) {
				if (event.getStatusCode() == 1) {
					Toast.makeText(TripReportSettingsActivity.this, R.string.setting_success, Toast.LENGTH_SHORT).show();
					GoloActivityManager.create().finishActivity(TripReportSettingsActivity.this);
				} else {
					Toast.makeText(TripReportSettingsActivity.this, R.string.submit_failed, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		vehicleLogic.deleteEventListener(listener);
	}
}
