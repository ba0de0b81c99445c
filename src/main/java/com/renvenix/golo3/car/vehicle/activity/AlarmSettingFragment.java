/*
 * Shows one alarm tab as a checkable list. The tab index comes from the BUNDLE_INDEX_KEY argument,
 * and the tab's data sits in VehicleLogic's shared maps under that index, so AlarmSettingActivity
 * can read every tab's choices when saving. When the view is built it uses the cached result if
 * one exists, and otherwise asks VehicleLogic to query the tab. The reply arrives as event 23,
 * where the listener builds the checked map and hands it to AlarmAdapter.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.vehicle.adapter.AlarmAdapter;
import com.renvenix.golo3.interfaces.car.archives.model.AlarmResult;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.archives.model.CarNoticEntity;
import com.renvenix.golo3.interfaces.car.config.interfaces.VehicleConfigInterface;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.utils.LanguageUtils;
import com.renvenix.golo3.view.NormalDialog;

import java.util.HashMap;
import java.util.List;

public class AlarmSettingFragment extends ViewPagerFragment {
	private AlarmAdapter mAdapter;
	private ListView mListView;
	private Context mContext;

	private VehicleConfigInterface vehicleConfigInterface;

	private int mPosition;
	private VehicleLogic vehicleLogic;
	private HashMap<Integer, HashMap<Integer, Boolean>> alarmIsSelected;
	private HashMap<Integer, AlarmResult> alarmResult;
	private HashMap<Integer, String> alarmItemsMap;
	private CarCord currentcarcord;
	private NormalDialog dialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = getActivity();
		vehicleConfigInterface = new VehicleConfigInterface(mContext);
		vehicleLogic = Singlton.getInstance(VehicleLogic.class);
		// Registered here and removed in onDestroy; every tab receives every QUERY_REMINDER event, so the
		// listener must filter by position.
		vehicleLogic.addEventListener(vehicleLogicListener,
				new int[] { VehicleLogic.QUERY_REMINDER, VehicleLogic.UPDATE_REMINDER });

		Bundle bundle = getArguments();
		// Missing arguments fall back to tab 0.
		mPosition = bundle != null ? bundle.getInt("BUNDLE_INDEX_KEY") : 0;
		currentcarcord = vehicleLogic.getCurrentCarCord();
		alarmResult = vehicleLogic.getAlarmResult();
		alarmIsSelected = vehicleLogic.getAlarmIsSelected();
		alarmItemsMap = vehicleLogic.getalarmItemsMap();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.vehicle_alarm_setting, container,
				false);
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(),
				AlarmSettingFragment.class.getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService
				.onPageEnd(getActivity(), AlarmSettingFragment.class.getName());
	}

	private void initView(View view) {
		mListView = (ListView) view.findViewById(R.id.alarm_list);
		mAdapter = new AlarmAdapter(mContext);
		mListView.setAdapter(mAdapter);
		// use cached data for this tab if present, otherwise query it
		if (alarmResult.get(mPosition) != null) {
				List<CarNoticEntity> listdata = alarmResult.get(mPosition)
						.getTypes();
				List<Integer> selectData = alarmResult.get(mPosition)
						.getSet_item_ids();
				if (listdata == null) {
					return;
				}
				HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
				// An existing selection map is kept, so choices made before the view was rebuilt
				// survive; only a first visit derives the map from set_item_ids.
				if (alarmIsSelected.get(mPosition) == null) {
					// Row i is checked when its item id, read as an integer, equals one of
					// set_item_ids; ids "2" and "7" with set ids [7] give {0:false, 1:true}.
					for (int i = 0; i < listdata.size(); i++) {
						isSelected.put(i, false);
						if (selectData != null && selectData.size() > 0) {
							for (int j = 0; j < selectData.size(); j++) {
								if (Integer.valueOf(listdata.get(i).getItemId())
										.equals(selectData.get(j))) {
									isSelected.put(i, true);
									break;
								}
							}
						} 
					}
					alarmIsSelected.put(mPosition, isSelected);
				}
				// The adapter receives the 1-based tab number and the shared value map along with
				// the rows.
				mAdapter.addData(listdata,
						alarmIsSelected.get(mPosition), mPosition + 1, alarmItemsMap);
				mAdapter.notifyDataSetChanged();
		} else {
			// With no current car no query is sent, and the list stays empty.
			if (currentcarcord != null) {
				// Passes both the 1-based tab number as text and the 0-based position; the reply
				// is later matched by looking up alarmResult under mPosition.
				vehicleLogic.queryReminderInfo(currentcarcord.getMine_car_id(),
						currentcarcord.getSerial_no(),
						LanguageUtils.getlanguage(), (mPosition + 1) + "", mPosition);
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		vehicleLogic.deleteEventListener(vehicleLogicListener);
	}

	private EventListener vehicleLogicListener = new EventListener() {
		@Override
		public void onEvent(Event<?> event) {
			switch (event.getCmdCode()) {
			case VehicleLogic.QUERY_REMINDER:
				int statusCode = event.getStatusCode();
				switch (statusCode) {
				case 1:
					alarmResult = vehicleLogic.getAlarmResult();
					AlarmResult result = (AlarmResult) event.getResult();
					// only handle the result belonging to this tab
					if (alarmResult.get(mPosition) == result) {
						// The match is by object identity, so only the very object stored under
						// this position passes; results for other tabs are ignored.
						List<CarNoticEntity> listdata = result.getTypes();
						List<Integer> selectData = result.getSet_item_ids();
						HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
						// A null or empty type list leaves both the selection map and the adapter
						// untouched.
						if (listdata != null && listdata.size() > 0) {
							for (int i = 0; i < listdata.size(); i++) {
								isSelected.put(i, false);
								if (selectData != null && selectData.size() > 0) {
									for (int j = 0; j < selectData.size(); j++) {
										if (Integer.valueOf(listdata.get(i).getItemId())
												.equals(selectData.get(j))) {
											isSelected.put(i, true);
											break;
										}
									}
								} 
								// items that carry a configurable value
								if ("2".equals(listdata.get(i)
										.getItemId())
										|| "4".equals(listdata.get(i)
												.getItemId())
										|| "50".equals(listdata.get(i)
												.getItemId())
										|| "55".equals(listdata.get(i)
												.getItemId())
										|| "15".equals(listdata.get(i)
												.getItemId())) {
									// The item id becomes an Integer key and its fvalue the value;
									// the map is shared, so values from every tab collect in it.
									alarmItemsMap.put(Integer.valueOf(listdata.get(i)
											.getItemId()), listdata.get(i).getFvalue());
								}
							}
							// Replaces any earlier selection for this tab with the server's state.
							alarmIsSelected.put(mPosition, isSelected);
							mAdapter.addData(listdata,
									alarmIsSelected.get(mPosition), mPosition + 1, alarmItemsMap);
							mAdapter.notifyDataSetChanged();
						}
					}
					break;
				case 0:
					// Status codes 0, 2 and 3 all show the same failure toast, and any other code
					// is ignored.
					Toast.makeText(mContext, R.string.car_get_fail,
							Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(mContext, R.string.car_get_fail,
							Toast.LENGTH_LONG).show();
					break;
				case 3:
					Toast.makeText(mContext, R.string.car_get_fail,
							Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	};

}
