/*
 * Adds a maintenance record for a car, or edits one when launched with isUpdata and a record
 * group. onCreate reads the launch extras, builds the views in initUI, then fills them in updateUI
 * from the chosen sub-record. The item picker is started with request code 1 and hands its choice
 * back through onActivityResult. The title-bar confirm button runs rightClick, which checks
 * mileage, meter mileage, items and price in that order and then sends everything in one
 * updateMaintenanceSubItemRecord call. On success the form is cleared and the screen finishes; on
 * failure the input stays so it can be sent again. In the seller app build, the meter mileage is
 * taken from seller_total_mile and the unit labels are shown.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.maintenance.interfaces.MaintenanceInterface;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceCycleChild;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceRepairQueryInfo;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceRepairQueryTwo;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 添加保养记录
 */
public class AddVehicleMaintenanceRecordActivity extends BaseActivity{
	private EditText edtMainMileage, edtMeterMileage, edtPrice, car_remark;
	private TextView project;
	private RelativeLayout layProject, layDate;
	/**
	 * Items chosen in MaintenanceProjectActivity. It starts empty and is replaced as a whole in
	 * onActivityResult. seletItem turns it into the comma-joined item id string.
	 */
	private ArrayList<MaintenanceCycleChild> selectItem = new ArrayList<MaintenanceCycleChild>();
	private boolean isUpdata;// true为修改
	private String record_id;// 修改参数
	private MaintenanceRepairQueryTwo modifyRepairQueryTwo;
	private SimpleDateFormat dateFormat;
	private TextView mCurrentTime;
	/**
	 * Index into modifyRepairQueryTwo.getSublist() of the sub-record being edited. It defaults to
	 * 0 when the extra is absent.
	 */
	private int childPosition;
	/**
	 * Item ids sent on save. They are loaded from the edited record and overwritten only when the
	 * user has picked a non-empty selection, so an edit keeps its old items if the picker is never
	 * opened.
	 */
	private String itemids;
	private MaintenanceInterface maintenanceInterface;
	private String mine_car_id;
	private String seller_user_id;
	/**
	 * Total mileage passed in by the seller app. An empty value or "-" counts as unknown, and the
	 * meter field then stays free to edit.
	 */
	private String seller_total_mile;
	/**
	 * "1" lets the meter mileage be edited in the seller app, but only when adding a new record.
	 */
	private String isEdiet;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent.hasExtra("modifyRepairQueryTwo")) {
			modifyRepairQueryTwo = (MaintenanceRepairQueryTwo) intent.getSerializableExtra("modifyRepairQueryTwo");
		}
		if (intent.hasExtra("seller_user_id")) {
			seller_user_id = intent.getStringExtra("seller_user_id");
		}
		if (intent.hasExtra("seller_total_mile")) {
			seller_total_mile = intent.getStringExtra("seller_total_mile");
		}
		if (intent.hasExtra("isEdiet")) {
			isEdiet = intent.getStringExtra("isEdiet");
		}
		if (intent.hasExtra("mine_car_id")) {
			mine_car_id = intent.getStringExtra("mine_car_id");
		}
		if (intent.hasExtra("isUpdata")) {
			isUpdata = intent.getBooleanExtra("isUpdata", false);
		}
		String title = getString(R.string.add_maintenance_record);
		if (isUpdata) {
			title = getString(R.string.modify_maintenance_record);
		}
		if (getIntent().hasExtra("childPosition")) {
			childPosition = getIntent().getIntExtra("childPosition", 0);
		}
		initView(title, R.layout.maintenance_record, new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		// dateFormat must be set before initUI, because initUI writes today's date with it. The
		// same pattern is used to parse the picker's result in onClick.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		maintenanceInterface = new MaintenanceInterface(this);
		initUI();
		// updateUI runs after initUI because it writes into the views that initUI looked up.
		updateUI();
	}

	private void initUI() {
		mCurrentTime = (TextView) findViewById(R.id.date);
		mCurrentTime.setText(dateFormat.format(new Date()));
		edtMainMileage = (EditText) findViewById(R.id.edt_mileage);
		edtMeterMileage = (EditText) findViewById(R.id.edt_current);
		car_remark = (EditText) findViewById(R.id.car_remark);
		edtPrice = (EditText) findViewById(R.id.edt_price);
		layProject = (RelativeLayout) findViewById(R.id.layout_project);
		layProject.setOnClickListener(this);
		layDate = (RelativeLayout) findViewById(R.id.layout_date);
		layDate.setOnClickListener(this);
		project = (TextView) findViewById(R.id.project);
		// selectItem is still the empty list here, so on creation this branch always clears the
		// project label.
		if (selectItem != null && selectItem.size() > 0) {
			project.setText(selectItem.get(0).getmChildName() + "...");
		} else {
			project.setText("");
		}
		edtMainMileage.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When the maintenance mileage field loses focus and the meter field is empty, the
				// maintenance value is copied in. For example, typing 5000 fills meter mileage
				// with 5000, which passes the check in rightClick that maintenance ≤ meter.
				if (!hasFocus) {
					if (CommonUtils.isEmpty(edtMeterMileage.getText().toString()))
						edtMeterMileage.setText(edtMainMileage.getText().toString());
				}

			}
		});

		// 限制输入10位
		edtMainMileage.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Cuts the text to its first 10 characters, so 12345678901 becomes 1234567890. The
				// setText call fires this watcher again, but the text is then at most 10 long, so
				// it does not loop.
				if (edtMainMileage.getText().toString().trim().length() > 10) {
					Toast.makeText(AddVehicleMaintenanceRecordActivity.this,
							AddVehicleMaintenanceRecordActivity.this.getResources()
									.getString(R.string.toast_input_max_10_bit_number), Toast.LENGTH_SHORT)
							.show();
					edtMainMileage.setText(edtMainMileage.getText().subSequence(0, 10));
				}
			}
		});
		edtMeterMileage.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (edtMeterMileage.getText().toString().trim().length() > 10) {
					Toast.makeText(AddVehicleMaintenanceRecordActivity.this,
							AddVehicleMaintenanceRecordActivity.this.getResources()
									.getString(R.string.toast_input_max_10_bit_number), Toast.LENGTH_SHORT)
							.show();
					edtMeterMileage.setText(edtMeterMileage.getText().subSequence(0, 10));
				}
			}
		});

		// In the seller app the currency and km labels are shown, and the inputs get right
		// padding: 30dp on both mileages and 25dp on price.
		if (ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID)) {
			findViewById(R.id.rmb).setVisibility(View.VISIBLE);
			findViewById(R.id.km_1).setVisibility(View.VISIBLE);
			findViewById(R.id.km_2).setVisibility(View.VISIBLE);
			int right = WindowUtils.dip2px(30);
			edtPrice.setPadding(0, 0, WindowUtils.dip2px(25), 0);
			edtMainMileage.setPadding(0, 0, right, 0);
			edtMeterMileage.setPadding(0, 0, right, 0);
		}
	}

	private void updateUI(){
		if (isUpdata && modifyRepairQueryTwo != null) {
			// Mileage, price, meter mileage, remark, items and id come from the child record at
			// childPosition. The date comes from the parent group.
			List<MaintenanceRepairQueryInfo> maintenanceRepairQueryInfos = modifyRepairQueryTwo.getSublist();
			MaintenanceRepairQueryInfo repairQueryInfo = maintenanceRepairQueryInfos.get(childPosition);

			if (!CommonUtils.isEmpty(repairQueryInfo.getMileage())) {
				edtMainMileage.setText(repairQueryInfo.getMileage());
			} else {
				edtMainMileage.setText("");
			}
			if (!CommonUtils.isEmpty(modifyRepairQueryTwo.getMaintenance_date())) {
				mCurrentTime.setText(modifyRepairQueryTwo.getMaintenance_date());
			} else {
				mCurrentTime.setText(dateFormat.format(new Date()));
			}
			if (!CommonUtils.isEmpty(repairQueryInfo.getPrice())) {
				edtPrice.setText(repairQueryInfo.getPrice());
			} else {
				edtPrice.setText("");
			}
			if(!CommonUtils.isEmpty(repairQueryInfo.getCurrent_mileage())){
				edtMeterMileage.setText(repairQueryInfo.getCurrent_mileage());
			}else{
				edtMeterMileage.setText("");
			}
			if (!CommonUtils.isEmpty(repairQueryInfo.getRemark())) {
				car_remark.setText(repairQueryInfo.getRemark());
			} else {
				car_remark.setText("");
			}
			// Items arrive as a comma-separated list of names, and only the first is shown,
			// followed by "...". For example, "Oil,Filter" shows as "Oil...".
			if (!CommonUtils.isEmpty(repairQueryInfo.getItems()) && repairQueryInfo.getItems().length() > 0) {
				String[] items = repairQueryInfo.getItems().split(",");
				project.setText(items[0] + "...");
			} else {
				project.setText("");
			}
			isUpdata = true;
			record_id = repairQueryInfo.getId();
			if (!CommonUtils.isEmpty(repairQueryInfo.getItemids())) {
				itemids = repairQueryInfo.getItemids();
			}
		}
		// This overrides the meter value loaded above. When seller_total_mile is known, it is
		// written into the field, and the field stays locked for edits or when isEdiet isn't "1".
		// When it is empty or "-", the field is cleared and always enabled.
		if (ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID)) {
			if ("1".equals(isEdiet) && !isUpdata) {
				edtMeterMileage.setEnabled(true);
			} else {
				edtMeterMileage.setEnabled(false);
			}

			if (StringUtils.isEmpty(seller_total_mile) || "-".equals(seller_total_mile)) {
				edtMeterMileage.setText("");
				edtMeterMileage.setEnabled(true);
			} else {
				edtMeterMileage.setText(seller_total_mile);
			}
		}
	}

	/**
	 * 已选项目项
	 */
	public String seletItem(){
		StringBuffer buff = new StringBuffer();
		if (selectItem != null && selectItem.size() > 0) {
			for (int n = 0; n < selectItem.size(); n++) {
				MaintenanceCycleChild entiy = selectItem.get(n);
				buff.append(entiy.getmChildId()).append(",");
			}
		}
		return buff.length() == 0 ? "" : buff.deleteCharAt(buff.length() - 1).toString();
	}

	/**
	 * Only request code 1 is handled, which is the one the project picker is started with in
	 * onClick. The returned list replaces selectItem and the label shows the first item's name
	 * with "...".
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if (resultCode == RESULT_OK) {
			switch (requestCode){
				case 1:
					if (data.hasExtra("SelectItem")) {
						selectItem = (ArrayList<MaintenanceCycleChild>) data.getSerializableExtra("SelectItem");
					}
					if (selectItem != null && selectItem.size() > 0) {
						project.setText(selectItem.get(0).getmChildName() + "...");
					} else {
						project.setText("");
					}
					break;
			}
		}
	}

	@Override
	protected void rightClick(int index){
		// The fields are checked in a fixed order, and the first that fails shows its toast and
		// stops: maintenance mileage, meter mileage, maintenance ≤ meter, project, then price. A
		// value that is only "." fails as not greater than zero. A leading dot with digits after
		// it, such as ".5", passes, and the stripped copy is used only for this emptiness check.
		String MainMileage = edtMainMileage.getText().toString();
		if (!CommonUtils.isEmpty(MainMileage) && ".".equals(MainMileage.substring(0, 1))) {
			MainMileage = MainMileage.substring(1, MainMileage.length());
			if (CommonUtils.isEmpty(MainMileage) || MainMileage.length() <= 0) {
				Toast.makeText(AddVehicleMaintenanceRecordActivity.this,
						AddVehicleMaintenanceRecordActivity.this.getString(R.string.pl_greater_than_zero),
						Toast.LENGTH_LONG).show();
				return;
			}
		}
		if (!CommonUtils.isEmpty(MainMileage)) {
			String MeterMileage = edtMeterMileage.getText().toString();
			if (!CommonUtils.isEmpty(MeterMileage) && ".".equals(MeterMileage.substring(0, 1))) {
				MeterMileage = MeterMileage.substring(1, MeterMileage.length());
				if (CommonUtils.isEmpty(MeterMileage) || MeterMileage.length() <= 0) {
					Toast.makeText(
							AddVehicleMaintenanceRecordActivity.this,
							AddVehicleMaintenanceRecordActivity.this
									.getString(R.string.meter_greater_than_zero), Toast.LENGTH_LONG).show();
					return;
				}
			}
			if (!CommonUtils.isEmpty(MeterMileage)) {
				// Parses the raw field text, not the stripped copy, so ".5" compares as 0.5.
				// Maintenance mileage must not exceed the meter: 5000 against 5200 passes, while
				// 6000 against 5200 shows maintanance_mileage_current.
				if (Float.valueOf(edtMainMileage.getText().toString()) <= Float.valueOf(edtMeterMileage.getText()
						.toString())) {
					// The project label is non-empty only after items are picked or loaded from
					// the edited record, so this check requires at least one item.
					if (!CommonUtils.isEmpty(project.getText().toString())) {
						String price = edtPrice.getText().toString();
						if (!CommonUtils.isEmpty(price) && ".".equals(price.substring(0, 1))) {
							price = price.substring(1, price.length());
							if (CommonUtils.isEmpty(price) || price.length() <= 0) {
								Toast.makeText(AddVehicleMaintenanceRecordActivity.this,
										AddVehicleMaintenanceRecordActivity.this
												.getString(R.string.price_greater_than_zero), Toast.LENGTH_LONG).show();
								return;
							}
						}

						if (!CommonUtils.isEmpty(price)) {
							GoloProgressDialog.showProgressDialog(AddVehicleMaintenanceRecordActivity.this,
									getString(com.renvenix.golo3.map.R.string.string_sending));
							// recordid stays null for a new record. It carries record_id whenever
							// one was loaded, even after a failed edit has cleared isUpdata.
							String recordid = null;
							if (isUpdata || record_id != null) {
								recordid = record_id;
							}
							if (!CommonUtils.isEmpty(seletItem())) {
								itemids = seletItem();
							}
							String meterMileaage = edtMeterMileage.getText().toString();
							// In the seller app an edit sends no meter mileage (null), unless
							// seller_total_mile is empty or "-", in which case the field text is
							// sent.
							if (ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID)) {
								if (isUpdata) {
									meterMileaage = null;
								}
								if (StringUtils.isEmpty(seller_total_mile) || "-".equals(seller_total_mile)) {
									meterMileaage = edtMeterMileage.getText().toString();
								}
							}
							maintenanceInterface.updateMaintenanceSubItemRecord(mine_car_id, edtMainMileage.getText()
									.toString(), mCurrentTime.getText().toString(), edtPrice.getText().toString(),
									meterMileaage, itemids, "", recordid, car_remark.getText().toString(),
									new HttpResponseCallBack(){

										@Override
										public void onResponse(int stateCode, int cmdCode, int code, String msg){
											GoloProgressDialog
													.dismissProgressDialog(AddVehicleMaintenanceRecordActivity.this);
											// A code of 0 means success. The form and selection
											// are cleared, a toast tells whether this was a
											// modification or a new entry, and GoloActivityManager
											// finishes the activity.
											if (code == 0) {
												edtMainMileage.setText("");
												edtMeterMileage.setText("");
												project.setText("");
												edtPrice.setText("");
												if (selectItem != null && selectItem.size() > 0) {
													selectItem.clear();
												}
												if (isUpdata) {
													isUpdata = false;
													Toast.makeText(AddVehicleMaintenanceRecordActivity.this,
															getString(R.string.modify_success), Toast.LENGTH_LONG)
															.show();
												} else {
													Toast.makeText(
															AddVehicleMaintenanceRecordActivity.this,
															getString(R.string.matain_entry_success),
															Toast.LENGTH_LONG).show();
												}
												GoloActivityManager.create().finishActivity();

											} else {
												// Outside the seller app a failed edit resets
												// isUpdata. A retry still sends record_id, so it
												// remains a modification.
												if (isUpdata) {
													if (!ApplicationConfig.SELLER_APP_ID
															.equals(ApplicationConfig.APP_ID)) {
														isUpdata = false;
													}
													Toast.makeText(AddVehicleMaintenanceRecordActivity.this,
															getString(R.string.modify_group_failed), Toast.LENGTH_LONG)
															.show();
												} else {
													Toast.makeText(
															AddVehicleMaintenanceRecordActivity.this,
															getString(R.string.matain_entry_failure),
															Toast.LENGTH_LONG).show();
												}

											}
										}
									}, seller_user_id);
						} else {
							Toast.makeText(AddVehicleMaintenanceRecordActivity.this,
									getString(R.string.pl_current_maintenance_price), Toast.LENGTH_LONG).show();
						}

					} else {
						Toast.makeText(AddVehicleMaintenanceRecordActivity.this,
								getString(R.string.maintenance_record_content), Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(AddVehicleMaintenanceRecordActivity.this,
							getString(R.string.maintanance_mileage_current), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(AddVehicleMaintenanceRecordActivity.this,
						getString(R.string.input_current_mileage), Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(AddVehicleMaintenanceRecordActivity.this,
					getString(R.string.input_maintain_mileage), Toast.LENGTH_LONG).show();
		}

	}

	public void onClick(View v){
		switch (v.getId()){
			case R.id.layout_date:
				// Keeps the picked date only if it is not after now. Today's date parses to
				// midnight, so it is accepted. If the string can't be parsed, the stack trace is
				// printed and the shown date stays as it was.
				new TimePickerDialog(AddVehicleMaintenanceRecordActivity.this, new TimePickerDialog.OnConfrimListen(){

					@Override
					public void handlerTime(String time){
						Date settime;
						try {
							settime = dateFormat.parse(time);
							Date currenttime = new Date();
							if (settime.getTime() <= currenttime.getTime()) {
								mCurrentTime.setText(time);
							} else {
								Toast.makeText(AddVehicleMaintenanceRecordActivity.this,
										getString(R.string.matain_more_than), Toast.LENGTH_LONG).show();
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}).show();
				break;
			case R.id.layout_project:
				// Passes the car id and the current selection to the picker. Request code 1 sends
				// the result back to onActivityResult.
				Intent currentproject = new Intent(AddVehicleMaintenanceRecordActivity.this,
						MaintenanceProjectActivity.class);
				currentproject.putExtra("mine_car_id", mine_car_id);
				currentproject.putExtra("SelectItem", selectItem);
				startActivityForResult(currentproject, 1);
				break;
			default:
				// Other clicks, outside these two layouts, go to BaseActivity.
				super.onClick(v);
				break;
		}
	}
}
