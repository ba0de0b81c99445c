/*
 * Shows a car's remote-control items fetched from the server and lets the user run or toggle each
 * one. onCreate reads the car id, plate and serial number from the intent, and initview then binds
 * the list and requests the control info. The callback stores the result in controlinfo, which
 * every adapter row reads, and refreshes the list. Type "2" items show a checkbox whose clicks
 * send "on" or "off" directly. Other items show a button that goes through ControlExecutive, which
 * opens a result dialog first and writes the outcome into it.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.VehicleControlInfo;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;
import java.util.List;

public class VehicleControlActivity extends BaseActivity {
	/**
	 * Each extra is read only when present, so a missing one leaves its field null; mine_car_id
	 * and serial_no are passed unchanged to every server call.
	 */
	private String mine_car_id;
	private String mine_car_plate_num;
	private String serial_no;
	private ListView listview;

	private VehicleControlAdapter controlAdapter;
	/**
	 * Stays null until a fetch returns an entity; while it is null the adapter reports zero rows,
	 * so the list is simply empty.
	 */
	private VehicleControlInfo controlinfo;
	private CarArchivesInterface carArchivesInterface;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().hasExtra("mine_car_id"))
			mine_car_id = getIntent().getStringExtra("mine_car_id");
		if (getIntent().hasExtra("mine_car_plate_num"))
			mine_car_plate_num = getIntent().getStringExtra(
					"mine_car_plate_num");
		if (getIntent().hasExtra("serial_no"))
			serial_no = getIntent().getStringExtra("serial_no");
		carArchivesInterface = new CarArchivesInterface(this);
		// initView must run before initview, because it sets up the layout that findViewById,
		// layout_car and carTitleName depend on.
		initView(R.string.vehicle_control, R.layout.vehicle_control_main,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		initview();
	}

	private void initview() {
		layout_car.setVisibility(View.VISIBLE);
		carTitleName.setText(mine_car_plate_num);
		listview = (ListView) findViewById(com.renvenix.golo3.map.R.id.listView);
		controlAdapter = new VehicleControlAdapter();
		// The adapter is attached before the request starts, so the list already exists when the
		// callback calls notifyDataSetChanged.
		listview.setAdapter(controlAdapter);
		carArchivesInterface.GetCarControlInfo(mine_car_id,
				new HttpResponseEntityCallBack<VehicleControlInfo>() {

					@Override
					public void onResponse(int stateCode, int res_cmd,
							int requestId, String promptMsg,
							VehicleControlInfo entity) {
						// The response can arrive after the user has left, and this guard skips
						// toasts and refreshes on a finishing activity.
						if (!isFinishing()) {
							// A requestId of 0 is treated as success and anything else shows the
							// load-error toast; a success with a null entity shows the no-data
							// toast and keeps the old controlinfo.
							if (requestId == 0) {
								if (entity != null) {
									controlinfo = entity;
									controlAdapter.notifyDataSetChanged();
								} else {
									Toast.makeText(
											VehicleControlActivity.this,
											getString(R.string.maintenance_no_data),
											Toast.LENGTH_SHORT).show();
								}

							} else {
						Toast.makeText(VehicleControlActivity.this,
								getString(R.string.busi_order_detail_get_data_err),
								Toast.LENGTH_SHORT).show();
							}
						}
					}

				});
	}

	@Override
	protected void rightClick(int id) {
		super.rightClick(id);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * The dialog is opened before the request so that contents points at its text view when the
	 * response arrives; the button path always passes "off".
	 */
	private void ControlExecutive(String set_item_id, String checked) {
		promptDialog();
		carArchivesInterface.ControlExecutive(mine_car_id, serial_no,
				set_item_id, checked, new HttpResponseCallBack() {

					@Override
					public void onResponse(int stateCode, int res_cmd,
							int requestId, String promptMsg) {
						if (!isFinishing()) {
							// Only 0 shows the success text; every other code, including the ones
							// listed, shows the same failure text.
							if (requestId == 0) {
								contents.setText(getString(R.string.vehicle_control_ex_suc));
							} else if (requestId == 100004) {
								contents.setText(getString(R.string.vehicle_control_ex_fial));
							} else if (requestId == 100001) {
								contents.setText(getString(R.string.vehicle_control_ex_fial));
							} else if (requestId == 100002) {
								contents.setText(getString(R.string.vehicle_control_ex_fial));
							} else if (requestId == 100006) {
								contents.setText(getString(R.string.vehicle_control_ex_fial));
							} else {
								contents.setText(getString(R.string.vehicle_control_ex_fial));
							}

						}

					}

				});

	}

	/**
	 * winView and contents are replaced on every promptDialog call, so a response always writes
	 * into the most recently opened dialog.
	 */
	private Dialog mydialog;
	View winView;
	TextView contents;

	private void promptDialog() {
		// Closes a dialog that is still showing so that only one is on screen at a time.
		if (mydialog != null && mydialog.isShowing()) {
			mydialog.dismiss();
			mydialog = null;
		}
		mydialog = new Dialog(this);
		winView = LayoutInflater.from(context).inflate(
				R.layout.vehicle_control_dialog, null);
		LinearLayout laydialog = (LinearLayout) winView
				.findViewById(R.id.lay_dialog);
		contents = (TextView) winView.findViewById(R.id.text_contact);
		mydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mydialog.setContentView(winView);
		mydialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		int[] size = WindowUtils.getScreenWidthAndHeight();
		// Multiplies before dividing so the integer result is 90% of the screen width; for
		// example, a 1080 px screen gives 1080*9/10 = 972 px.
		int width = size[0] * 9 / 10;
		WindowManager.LayoutParams params = mydialog.getWindow()
				.getAttributes();
		params.width = width;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mydialog.getWindow().setAttributes(params);
		// Touching outside does not close the dialog; only a tap on lay_dialog dismisses it.
		mydialog.setCanceledOnTouchOutside(false);
		laydialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mydialog.dismiss();
			}
		});
		mydialog.show();
	}

	class VehicleControlAdapter extends BaseAdapter {
		/**
		 * Counts the type "2" rows that took the first-row branch. That branch is chosen by
		 * position, so this count does not decide whether liner shows.
		 */
		int myindex = 0;

		private int firstToggleIndex() {
			for (int i = 0; i < getCount(); i++) {
				if ("2".equals(controlinfo.getItems().get(i).getType())) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public int getCount() {

			// Returns zero when there is no data, when the item list is null or when it is empty.
			return controlinfo != null && controlinfo.getItems() != null
					&& !controlinfo.getItems().isEmpty() ? controlinfo
					.getItems().size() : 0;
		}

		@Override
		public Object getItem(int position) {

			return controlinfo.getItems().get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Holder pattern: the row is inflated and its views looked up once, and recycled rows
			// reuse them through the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.vehicle_control_items,
						null);
				holder = new ViewHolder();
				holder.liner = (LinearLayout) convertView
						.findViewById(R.id.liner);
				holder.txtName = (TextView) convertView
						.findViewById(R.id.groupName);
				holder.executive = (Button) convertView
						.findViewById(R.id.executive);
				holder.checkBox = (CheckBox) convertView.findViewById(com.renvenix.golo3.map.R.id.checkbox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txtName.setText(controlinfo.getItems().get(position).getRemark());
			// Every optional view is hidden first, because a recycled row keeps the visibility
			// left by its previous item.
			holder.liner.setVisibility(View.GONE);
			holder.executive.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.GONE);
			if ("2".equals(controlinfo.getItems().get(position).getType())) {
				// liner shows only on the first type "2" row in the list, and only if that row is
				// not at position 0. For example, with types [1,2,2], position 1 shows it and
				// position 2 hides it.
				if(position != firstToggleIndex()){
					holder.liner.setVisibility(View.GONE);
					
				}else{
					if (position == 0) {
						holder.liner.setVisibility(View.GONE);
					} else {
						holder.liner.setVisibility(View.VISIBLE);
					}
					myindex++;
				}
				
				holder.checkBox.setVisibility(View.VISIBLE);
			} else {
				holder.executive.setVisibility(View.VISIBLE);
			}
			// The box is cleared first so a recycled row does not keep an old check, then it is
			// checked only if the item's id is in set_item_ids.
			holder.checkBox.setChecked(false);
			if (controlinfo.getSet_item_ids() != null
					&& controlinfo.getSet_item_ids().size() > 0) {
				if ("2".equals(controlinfo.getItems().get(position).getType())) {
					for (int i = 0; i < controlinfo.getSet_item_ids().size(); i++) {
						// Each set id is concatenated with "" so it can be compared as a string
						// with the item id; for example, 5 becomes "5".
						String ids = controlinfo.getSet_item_ids().get(i) + "";
						if (ids.equals(controlinfo.getItems().get(position)
								.getId())) {
							holder.checkBox.setChecked(true);
						}
					}
				}
			}
			// Listeners are reassigned on every bind so the captured position always matches the
			// row now shown.
			holder.executive.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ControlExecutive(controlinfo.getItems().get(position)
							.getId(), "off");
				}
			});
			// Final copy so the response callback can reach this row's checkbox.
			final ViewHolder finalHolder = holder;
			holder.checkBox.setTag(position);
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String opened_flg = "off";
					boolean isOpen = false;
					// When onClick fires the box has already toggled, so isChecked is the state
					// the user is asking for.
					if (((CheckBox) v).isChecked()) {
						opened_flg = "on";
						isOpen = true;
					} else {
						opened_flg = "off";
						isOpen = false;
					}
					final boolean checkedCopy = isOpen;
					final String itemId = controlinfo.getItems().get(position).getId();
					carArchivesInterface.ControlExecutive(mine_car_id,
							serial_no, controlinfo.getItems().get(position)
									.getId(), opened_flg,
							new HttpResponseCallBack() {

								@Override
								public void onResponse(int stateCode,
										int res_cmd, int requestId,
										String promptMsg) {
									if (!isFinishing()) {
										if (requestId == 0) {
											Toast.makeText(
													VehicleControlActivity.this,
													R.string.change_success,
													Toast.LENGTH_SHORT)
													.show();
										} else if (requestId == 100004) {
											Toast.makeText(
													VehicleControlActivity.this,
													R.string.set_fail,
													Toast.LENGTH_SHORT)
													.show();
										} else if (requestId == 100001) {
											Toast.makeText(
													VehicleControlActivity.this,
													R.string.set_fail,
													Toast.LENGTH_SHORT)
													.show();
										} else if (requestId == 100002) {
											Toast.makeText(
													VehicleControlActivity.this,
													R.string.set_fail,
													Toast.LENGTH_SHORT)
													.show();
										} else if (requestId == 100006) {
											Toast.makeText(
													VehicleControlActivity.this,
													R.string.set_fail,
													Toast.LENGTH_SHORT)
													.show();
										} else {
											Toast.makeText(
													VehicleControlActivity.this,
													R.string.set_fail,
													Toast.LENGTH_SHORT)
													.show();
										}
										// On success the box keeps the requested state and
										// set_item_ids takes the item in or out, so a later rebind
										// shows the same state; on any failure the box is set to
										// the opposite, undoing the user's toggle.
										if (requestId == 0) {
											List<Integer> setIds = controlinfo.getSet_item_ids() == null ? new ArrayList<Integer>() : controlinfo.getSet_item_ids();
											setIds.remove(Integer.valueOf(itemId));
											if (checkedCopy) {
												setIds.add(Integer.valueOf(itemId));
											}
											controlinfo.setSet_item_ids(setIds);
										}
										boolean sameItem = Integer.valueOf(position)
												.equals(finalHolder.checkBox.getTag());
										if (sameItem && requestId == 0) {
											finalHolder.checkBox
													.setChecked(checkedCopy);
										} else if (sameItem) {
											finalHolder.checkBox
													.setChecked(!checkedCopy);

										}
									}
								}

							});
				}
			});

			return convertView;
		}

		class ViewHolder {
			LinearLayout liner;
			TextView txtName;
			Button executive;
			CheckBox checkBox;
		}
	}

}
