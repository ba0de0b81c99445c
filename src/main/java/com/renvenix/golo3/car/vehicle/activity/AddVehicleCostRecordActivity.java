/*
 * Lets the user enter parking, crossing and bridge fees, a date and a remark for one car, then
 * sends them to the server through CarArchivesInterface.SetCostRecord. onCreate reads the car id
 * from the intent extras, along with the earlier values when editing. initUI then binds the views
 * and pre-fills them. rightClick, the title-bar confirm button, validates the fees, fills blanks
 * with "0" and submits; the response callback closes the screen on success. onClick opens a date
 * picker whose choice replaces the shown date unless it lies in the future.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.view.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 添加费用记录
 * 
 */
public class AddVehicleCostRecordActivity extends BaseActivity {
	/**
	 * One "yyyy-MM-dd" pattern both formats today's date for the label and parses the picker's
	 * result, so the two must stay in the same format.
	 */
	private SimpleDateFormat dateFormat;
	private TextView datetime;
	private RelativeLayout layDate;
	private EditText parkingEdt, bridgeEdt, crossingEdt, car_remark;
	private CarArchivesInterface carArchivesInterface;

	private String cost_bridge;
	private String cost_cross;
	private String cost_data;
	private String cost_id;
	private String cost_stop;

	private String mine_car_id;
	private String remark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.add_cost_record, R.layout.cost_record,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		// Each extra is read only if present; absent ones stay null, and initUI pre-fills nothing
		// unless cost_id is set.
		Intent intent = getIntent();
		if (intent.hasExtra("mine_car_id"))
			mine_car_id = intent.getStringExtra("mine_car_id");
		if (intent.hasExtra("cost_data"))
			cost_data = intent.getStringExtra("cost_data");
		if (intent.hasExtra("cost_stop"))
			cost_stop = intent.getStringExtra("cost_stop");
		if (intent.hasExtra("cost_bridge"))
			cost_bridge = intent.getStringExtra("cost_bridge");
		if (intent.hasExtra("cost_cross"))
			cost_cross = intent.getStringExtra("cost_cross");
		if (intent.hasExtra("cost_id"))
			cost_id = intent.getStringExtra("cost_id");
		if (intent.hasExtra("remark"))
			remark = intent.getStringExtra("remark");
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		carArchivesInterface = new CarArchivesInterface(this);
		initUI();
	}

	private void initUI() {
		layDate = (RelativeLayout) this.findViewById(R.id.layout_date);
		layDate.setOnClickListener(this);
		datetime = (TextView) this.findViewById(R.id.date);
		datetime.setText(dateFormat.format(new Date()));
		parkingEdt = (EditText) this.findViewById(R.id.parking_fees_edt);
		crossingEdt = (EditText) this.findViewById(R.id.crossing_fees_edt);
		car_remark = (EditText) this.findViewById(R.id.car_remark);
		bridgeEdt = (EditText) this.findViewById(R.id.bridge_fees_edt);
		// Pre-filling happens only when a cost_id was passed, so a new record starts with today's
		// date and empty fee fields.
		if (!CommonUtils.isEmpty(cost_id)) {
			if (!CommonUtils.isEmpty(cost_data)) {
				// A stored value of the form "date time" keeps only the part before the first
				// space, so the label matches the yyyy-MM-dd format the picker uses.
				String[] dateTimes = cost_data.split(" ");
				String time = null;
				if (dateTimes.length > 1) {
					time = dateTimes[0];
				} else {
					time = cost_data;
				}
				datetime.setText(time);
			}
			if (!CommonUtils.isEmpty(cost_stop))
				parkingEdt.setText(cost_stop);
			if (!CommonUtils.isEmpty(cost_bridge))
				bridgeEdt.setText(cost_bridge);
			if (!CommonUtils.isEmpty(cost_cross))
				crossingEdt.setText(cost_cross);
			if (!CommonUtils.isEmpty(remark))
				car_remark.setText(remark);
		}
	}

	@Override
	protected void rightClick(int index) {
		String parking = parkingEdt.getText().toString();
		String crossing = crossingEdt.getText().toString();
		String bridge = bridgeEdt.getText().toString();
		// At least one fee must be typed; otherwise a toast asks for a price and nothing is sent.
		if (CommonUtils.isEmpty(parking) && CommonUtils.isEmpty(crossing) && CommonUtils.isEmpty(bridge)) {
			Toast.makeText(this, getString(R.string.pl_input_cost_price), Toast.LENGTH_LONG).show();
			return;
		}
		// A fee starting with "." is rejected before blanks are defaulted, and the emptiness test
		// keeps substring(0, 1) from running on empty text.
		if (!CommonUtils.isEmpty(parking) && ".".equals(parking.substring(0, 1))) {
			Toast.makeText(this, getString(R.string.parking_point), Toast.LENGTH_LONG).show();
			return;
		}
		// Blank fees become "0" so parseDouble below and the request always get a number; for
		// example parking "", crossing "5", bridge "" is sent as 0, 5, 0.
		if (CommonUtils.isEmpty(parking))
			parking = "0";
		if (!CommonUtils.isEmpty(crossing) && ".".equals(crossing.substring(0, 1))) {
			Toast.makeText(this, getString(R.string.crossing_point), Toast.LENGTH_LONG).show();
			return;
		}
		if (CommonUtils.isEmpty(crossing))
			crossing = "0";
		if (!CommonUtils.isEmpty(bridge) && ".".equals(bridge.substring(0, 1))) {
			Toast.makeText(this, getString(R.string.bridge_point), Toast.LENGTH_LONG).show();
			return;
		}
		if (CommonUtils.isEmpty(bridge))
			bridge = "0";
		// Fields typed as "0" pass the emptiness check above, so this step rejects the case where
		// every fee is zero or negative.
		if (Double.parseDouble(parking) <= 0 && Double.parseDouble(crossing) <= 0 && Double.parseDouble(bridge) <= 0) {
			Toast.makeText(this, getString(R.string.pl_input_cost_price_zero), Toast.LENGTH_LONG).show();
			return;
		}
		// The existing record id is passed only when one came in the intent; otherwise null is
		// sent.
		String id = null;
		if (!CommonUtils.isEmpty(cost_id)) {
			id = cost_id;
		}
		carArchivesInterface.SetCostRecord(id, mine_car_id, datetime.getText().toString(), parking, crossing,
				bridge, car_remark.getText().toString(), new HttpResponseEntityCallBack<String>() {

					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
						// Only code is checked here: 0 closes the screen through
						// GoloActivityManager, and any other value shows the failure toast and
						// keeps the input.
						if (code == 0) {
							GoloActivityManager.create().finishActivity();
						} else {
							Toast.makeText(AddVehicleCostRecordActivity.this,
									getString(R.string.add_failure), Toast.LENGTH_LONG).show();
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_date:
			TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnConfrimListen() {

				@Override
				public void handlerTime(String time) {
					try {
						// A picked day later than now is refused with a toast and the label keeps
						// its previous date; text that cannot be parsed also leaves the label
						// unchanged.
						Date settime = dateFormat.parse(time);
						Date currenttime = new Date();
						if (settime.getTime() <= currenttime.getTime()) {
							datetime.setText(time);
						} else {
							Toast.makeText(AddVehicleCostRecordActivity.this,
									getString(R.string.oil_more_than), Toast.LENGTH_LONG).show();
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			});
			timePickerDialog.show();
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}
