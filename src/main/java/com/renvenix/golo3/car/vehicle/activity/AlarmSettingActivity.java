/*
 * Hosts the alarm tabs in a pager, one AlarmSettingFragment per entry of the alarm_tabs array, and
 * saves them all when the title-bar confirm button is pressed. All tab data lives in maps owned by
 * the VehicleLogic singleton, which the fragments fill as tabs load. Saving is a chain: rightClick
 * sends the first tab through updateReminderInfo, and each event 24 from VehicleLogic makes the
 * listener send the next tab. After the fifth tab the screen closes. onDestroy empties the shared
 * maps so a later visit queries again.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;

import com.renvenix.golo3.adapter.ViewPagerStateFragmentAdapter;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.interfaces.car.archives.model.AlarmResult;
import com.renvenix.golo3.interfaces.car.archives.model.CarNoticEntity;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.HashMap;

public class AlarmSettingActivity extends SlidingAroundableActivity implements
		CustomOnPageChangeListener {
	private PagerAdapter mAdapter = null;
	private Context mContext;

	private String mSerialNo = "";
	private String mMineCarId = "";

	private VehicleLogic vehicleLogic;
	private HashMap<Integer, HashMap<Integer, Boolean>> alarmIsSelected;
	private HashMap<Integer, AlarmResult> alarmResult;
	private HashMap<Integer, String> alarmItemsMap;
	private SharePreferenceUtils sp;

	// 1-based index of the next tab to submit
	private int mIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		vehicleLogic = Singlton.getInstance(VehicleLogic.class);
		// Listens for QUERY_REMINDER and UPDATE_REMINDER on the shared VehicleLogic; only UPDATE_REMINDER is acted on, and the save
		// chain advances solely on it.
		vehicleLogic.addEventListener(vehicleLogicListener, new int[] { VehicleLogic.QUERY_REMINDER, VehicleLogic.UPDATE_REMINDER });
		Intent intent = getIntent();
		// Both ids are read only when serialNo is present; otherwise they stay empty strings.
		if (intent.hasExtra("serialNo")) {
			mSerialNo = intent.getStringExtra("serialNo");
			mMineCarId = intent.getStringExtra("mineCarId");
		}
		initview();
	}

	private void initview() {
		mAdapter = new ViewPagerStateFragmentAdapter<AlarmSettingFragment>(
				getSupportFragmentManager(), AlarmSettingFragment.class,
				getResources().getStringArray(R.array.alarm_tabs));
		initSlidableFragment(R.string.alarm_set, mAdapter, new int[] {
				com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		setOnPageChangeListener(this);
	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		GoloProgressDialog.showProgressDialog(mContext, getString(com.renvenix.golo3.map.R.string.string_sending));

		// Read at click time, because the fragments keep filling these maps as tabs are opened.
		alarmIsSelected = vehicleLogic.getAlarmIsSelected();
		alarmResult = vehicleLogic.getAlarmResult();
		alarmItemsMap = vehicleLogic.getalarmItemsMap();
		String str_ids = "";
		HashMap<Integer, Boolean> map = alarmIsSelected.get(0);
		AlarmResult result = alarmResult.get(0);
		// submit the first tab; the remaining tabs follow in the listener
		if (map != null && map.size() > 0) {
			// Joins the item ids of checked rows with commas and trims the last comma; checked
			// rows 0 and 2 with ids 3 and 9 give "3,9".
			for (int m = 0; m < map.size(); m++) {
				if (map.get(m)) {
					result.getTypes().get(m).getItemId();
					str_ids += result.getTypes().get(m).getItemId() + ",";
				}
			}
			if (!CommonUtils.isEmpty(str_ids) && str_ids.length() > 0) {
				str_ids = str_ids.substring(0, str_ids.length() - 1);
			}
			// The last argument is the tab number as text; mIndex then moves to 2, so the first
			// event 24 sends tab 2.
			vehicleLogic.updateReminderInfo(mMineCarId, mSerialNo, str_ids, "1");
			mIndex++;
		} else {
			// first tab never loaded: skip it and let the listener send the next loaded tab
			mIndex++;
			vehicleLogicListener.onEvent(new Event<Object>(24, 0, null));
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageSelected(int index) {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		vehicleLogic.deleteEventListener(vehicleLogicListener);
		// Empties the singleton's caches, so fragments created later find no stored tab and query
		// afresh.
		vehicleLogic.getAlarmResult().clear();
		vehicleLogic.getAlarmIsSelected().clear();
		vehicleLogic.getalarmItemsMap().clear();
	}

	private EventListener vehicleLogicListener = new EventListener() {
		@Override
		public void onEvent(Event<?> event) {
			// after each saved tab, submit the next one until all five are done
			if (event.getCmdCode() == VehicleLogic.UPDATE_REMINDER) {
				if (alarmIsSelected == null) {
					alarmIsSelected = vehicleLogic.getAlarmIsSelected();
				}
				if (alarmResult == null) {
					alarmResult = vehicleLogic.getAlarmResult();
				}
				
				// Tabs 1 to 5 go out one per event; a tab with no selection map is skipped by
				// raising mIndex and calling onEvent again at once, so a run of empty tabs
				// finishes without waiting for a reply.
				if (mIndex <= 5) {
					String str_ids = "";
					HashMap<Integer, Boolean> map = alarmIsSelected.get(mIndex - 1);
					if (map != null && map.size() > 0) {
						AlarmResult result = alarmResult.get(mIndex - 1);
						for (int m = 0; m < map.size(); m++) {
							if (map.get(m)) {
								str_ids += result.getTypes().get(m).getItemId() + ",";
							}
						}
						if (!CommonUtils.isEmpty(str_ids) && str_ids.length() > 0) {
							str_ids = str_ids.substring(0, str_ids.length() - 1);
						}
						vehicleLogic.updateReminderInfo(mMineCarId, mSerialNo, str_ids, mIndex+"");
						mIndex++;
					} else {
						// tab never loaded: skip it
						mIndex++;
						onEvent(event);
					}
				}
				
				// mIndex reaches 6 as soon as tab 5 is sent or skipped, so the dialog is dismissed
				// and the screen closes without waiting for that last reply.
				if (mIndex == 6) {
					GoloProgressDialog.dismissProgressDialog(mContext);
					GoloActivityManager.create().finishActivity(AlarmSettingActivity.this);
				}
				
			}
		}
	};
}
