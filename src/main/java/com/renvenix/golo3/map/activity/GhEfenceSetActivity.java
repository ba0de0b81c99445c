/*
 * Lists the current car's EFence entries and lets the user choose, per fence, whether into, out or
 * both are on, then sends every fence's if_on in one setMutiEfenceAlarm request. onCreate
 * registers the listener for event 1 and asks EfenceLogic for the list keyed by the car's serial
 * number. The listener's result either fills the list through EFenceAdapter or shows a no-data
 * view, and failType decides what a click on that view does. The adapter's checkboxes write the
 * chosen mode into each EFence's if_on, and rightClick reads those values back to build the
 * request.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.map.logic.EfenceLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.map.interfaces.EfenceInterface;
import com.renvenix.golo3.interfaces.map.model.EFence;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//Set EFence
public class GhEfenceSetActivity extends BaseActivity {
	private ListView listView;
	private EfenceLogic logic;
	private String serialNo;
	private List<EFence> efences;
	private EfenceInterface mInterface;
	/**
	 * Action for a click on the no-data view: "1" retries the list request, "2" opens
	 * AddEfenceActivity. The list result sets it to "2" when the list is empty and to "1" on any
	 * other failure.
	 */
	private String failType = "1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(com.renvenix.golo3.seller.R.string.car_enclosure, com.renvenix.golo3.seller.R.layout.share_car_main);
		listView = (ListView) findViewById(com.renvenix.golo3.seller.R.id.share_listview);
		logic = EfenceLogic.getInstance(this);
		// The serial number of the car currently selected in VehicleLogic keys both the list
		// request and the add screen.
		serialNo = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord()
				.getSerial_no();
		// event 1: fence list result
		logic.addListener(listener, 1);
		logic.getEfenceList(serialNo, null);
		// The loading view stays up until the listener's event 1 hides it.
		setLoadViewVisibleOrGone(true);
		mInterface = new EfenceInterface(context);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.no_data_click:
			// After a failed load, the loading view is shown again and the same request is
			// repeated; its answer arrives as event 1.
			if ("1".equals(failType)) {
				setLoadViewVisibleOrGone(true);
				logic.getEfenceList(serialNo, null);
			} else if ("2".equals(failType)) {
				// event 2: reload the list once a fence has been added
				logic.addListener(listener,
						2);
				// The add screen receives the serial number under EditEfenceSetting.SERIALNO, and
				// the event-2 listener registered just above reloads this list afterwards.
				Intent intent = new Intent(context, AddEfenceActivity.class);
				intent.putExtra(EditEfenceSetting.SERIALNO, serialNo);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		// Builds one JSON object per fence, e.g. {"id":12,"if_on":3} for bounds id 12 with both
		// boxes ticked, so every fence is sent, changed or not. efences gets its value in the same
		// branch that shows the confirm icon.
		JSONArray array = new JSONArray();
		for (int i = 0; i < efences.size(); i++) {
			Map<String, Long> json = new HashMap<String, Long>();
			json.put("id", Long.valueOf(efences.get(i).getBounds_id()));
			json.put("if_on", (long) efences.get(i).getIf_on());
			array.put(new JSONObject(json));
		}
		mInterface.setMutiEfenceAlarm(array.toString(),
				new HttpResponseCallBack() {

					@Override
					public void onResponse(int stateCode, int cmdCode,
							int errorCode, String msg) {
						// State code 4 counts as success: a toast, then the screen closes through
						// GoloActivityManager. Any other code only shows a toast, so the screen
						// stays open and the edits are kept.
						switch (stateCode) {
						case 4:
							Toast.makeText(context,
									com.renvenix.golo3.seller.R.string.change_success,
									Toast.LENGTH_SHORT).show();
							GoloActivityManager.create().finishActivity();
							break;
						default:
							Toast.makeText(context,
									com.renvenix.golo3.seller.R.string.set_fail,
									Toast.LENGTH_SHORT).show();
							break;
						}

					}
				});

	}

	PropertyListener listener = new PropertyListener() {

		@Override
		public void onMessageReceive(Object sender, int eventID, Object... args) {
			// args[0] is read before the event is checked, so every event must carry at least one
			// argument. For a "suc" event-1 result, args[1] holds the fence list.
			String flag = args[0].toString();
			switch (eventID) {
			case 1:
				setLoadViewVisibleOrGone(false);
				if (flag.equals("suc")) {
					// The confirm icon appears only after a successful load.
					resetTitleRightMenu(R.drawable.titlebar_sure_icon);
					efences = (List<EFence>) args[1];
					// A new adapter for each result runs initStatus again, so every row starts
					// expanded.
					listView.setAdapter(new EFenceAdapter());
				} else if (flag.equals("empty")) {
					failType = "2";
					showNodataView(GhEfenceSetActivity.this, com.renvenix.golo3.seller.R.string.load_data_null,
							com.renvenix.golo3.seller.R.string.add_efence_now);
				} else {
					failType = "1";
					showNodataView(GhEfenceSetActivity.this, com.renvenix.golo3.seller.R.string.car_get_fail,
							com.renvenix.golo3.seller.R.string.cargroup_infomation_click_refresh);
				}
				break;
			// Event 2 comes after a fence has been added: the no-data view is cleared and the list
			// is reloaded, and its answer comes back as event 1.
			case 2:
				goneNoDataView();
				setLoadViewVisibleOrGone(true);
				logic.getEfenceList(serialNo, null);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Binds efences to rows in which a group checkbox and the into/out checkboxes encode if_on: 0
	 * none, 1 into only, 2 out only, 3 both, with the group box ticked only at 3.
	 */
	class EFenceAdapter extends BaseAdapter {
		public EFenceAdapter() {
			initStatus();
		}

		/**
		 * Sets isCheck on every fence so that child rows show when the list first appears. isCheck
		 * only tracks whether a row is expanded, not if_on.
		 */
		private void initStatus() {
			if (efences != null && efences.size() > 0) {
				for (int i = 0; i < efences.size(); i++) {
					efences.get(i).setCheck(true);
				}
			}
		}

		@Override
		public int getCount() {

			// A null or empty list gives zero rows.
			return (efences != null && efences.size() > 0) ? efences.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return efences.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final EFence data = efences.get(position);
			// Rows are recycled, so the visibility, the box states and the listeners below are all
			// set again for the current data on each call.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						com.renvenix.golo3.seller.R.layout.efence_list_item, null);
			}
			RelativeLayout group = (RelativeLayout) convertView
					.findViewById(com.renvenix.golo3.seller.R.id.group_layout);
			final LinearLayout child = (LinearLayout) convertView
					.findViewById(com.renvenix.golo3.seller.R.id.child_layout);
			TextView view = (TextView) convertView.findViewById(com.renvenix.golo3.seller.R.id.name);
			final CheckBox check = (CheckBox) convertView
					.findViewById(com.renvenix.golo3.seller.R.id.group_check);
			final CheckBox checkInto = (CheckBox) convertView
					.findViewById(com.renvenix.golo3.seller.R.id.into_check);
			final CheckBox checkOut = (CheckBox) convertView
					.findViewById(com.renvenix.golo3.seller.R.id.out_check);
			if (data.isCheck) {
				child.setVisibility(View.VISIBLE);
			} else {
				child.setVisibility(View.GONE);
			}
			view.setText(data.getName());
			// For values other than 0 to 3 the boxes keep whatever state the recycled row last
			// had.
			switch (data.getIf_on()) {
			case 0:
				check.setChecked(false);
				checkInto.setChecked(false);
				checkOut.setChecked(false);
				break;
			case 1:
				check.setChecked(false);
				checkInto.setChecked(true);
				checkOut.setChecked(false);
				break;
			case 2:
				check.setChecked(false);
				checkInto.setChecked(false);
				checkOut.setChecked(true);
				break;
			case 3:
				check.setChecked(true);
				checkInto.setChecked(true);
				checkOut.setChecked(true);
				break;
			default:
				break;
			}
			// A tap on the header flips isCheck and the child visibility only; if_on is left as it
			// is.
			group.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (data.isCheck) {
						child.setVisibility(View.GONE);
						data.setCheck(false);
					} else {
						child.setVisibility(View.VISIBLE);
						data.setCheck(true);
					}
				}
			});
			// The group box copies its own state to both children: ticked gives if_on 3, cleared
			// gives 0.
			check.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (check.isChecked()) {
						checkInto.setChecked(true);
						checkOut.setChecked(true);
						data.setIf_on(3);
					} else {
						checkInto.setChecked(false);
						checkOut.setChecked(false);
						data.setIf_on(0);
					}
				}
			});
			// After the click, if_on is rebuilt from both boxes: into adds 1 and out adds 2, and
			// the group box is ticked only at 3. E.g. into ticked and out clear gives 1.
			checkInto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkInto.isChecked()) {
						if (checkOut.isChecked()) {
							check.setChecked(true);
							data.setIf_on(3);
						} else {
							check.setChecked(false);
							data.setIf_on(1);
						}
					} else {
						if (checkOut.isChecked()) {
							check.setChecked(false);
							data.setIf_on(2);
						} else {
							check.setChecked(false);
							data.setIf_on(0);
						}
					}
				}
			});
			// Uses the same mapping as checkInto, so the result depends only on the final state of
			// both boxes, not on which one was clicked.
			checkOut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkInto.isChecked()) {
						if (checkOut.isChecked()) {
							check.setChecked(true);
							data.setIf_on(3);
						} else {
							check.setChecked(false);
							data.setIf_on(1);
						}
					} else {
						if (checkOut.isChecked()) {
							check.setChecked(false);
							data.setIf_on(2);
						} else {
							check.setChecked(false);
							data.setIf_on(0);
						}
					}
				}
			});
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is removed before the logic and interface objects are destroyed.
		logic.removeListener(listener);
		logic.destroy();
		mInterface.destroy();
	}
}
