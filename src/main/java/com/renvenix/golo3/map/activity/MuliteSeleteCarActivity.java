/*
 * Lists the user's cars whose belong value is "0", each with a checkbox, and returns the checked
 * ones to the caller. init loads and filters the cars and attaches CarAdapter. Creating the
 * adapter creates the shared CheckListener, whose constructor allocates selectedCar, so the list
 * exists before any row is bound. Checkbox changes add or remove the row's car, and the title
 * button joins the selection into comma-separated id and plate strings set as the result.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.event.ActivityDetail;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;

import java.util.ArrayList;
import java.util.List;

public class MuliteSeleteCarActivity  extends BaseActivity{
	private ListView carListView;
	private List<CarCord> carCordList;
	private FinalBitmap bitmap;
	ArrayList<CarCord> selectedCar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initView(R.string.share_car, R.layout.car_vehicle_group_layout,new int[]{com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
		bitmap = new FinalBitmap(this);
		carCordList = new ArrayList<CarCord>();
		init();
	}

	public void init() {
		carListView = (ListView) findViewById(R.id.car_vehicle_group_listview);
		findViewById(R.id.apply_cargroup_tip).setVisibility(View.GONE);
		// The arguments 3, 2, 4, 1 are passed to VehicleLogic as they are; only entries whose
		// belong field is non-empty and equal to "0" are kept.
		List<CarCord> carlist = Singlton.getInstance(
								VehicleLogic.class
						).getMyCar(3, 2, 4, 1);
		if ((carlist != null) && (carlist.size() > 0)) {
			for (int i = 0; i < carlist.size(); i++) {
				if ((!CommonUtils.isEmpty(carlist.get(i).getBelong())) && ("0".equals(carlist.get(i).getBelong()))) {
						carCordList.add(carlist.get(i));
				}
			}
		}
		carListView.setAdapter(new CarAdapter());
	}
	
	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		// With nothing selected, a toast is shown and the activity stays open.
		if (selectedCar != null && selectedCar.size() > 0) {
			StringBuilder builder = new StringBuilder();
			StringBuilder car_no = new StringBuilder();
			// Both strings list the cars in selection order, and the trailing comma is then
			// removed; for example, ids 12 and 34 give "12,34". The loop runs at least once here,
			// so deleteCharAt always has a character to remove.
			for (CarCord car : selectedCar) {
				builder.append(car.getMine_car_id()).append(",");
				car_no.append(car.getMine_car_plate_num()).append(",");
			}
			builder.deleteCharAt(builder.length()-1);
			car_no.deleteCharAt(car_no.length()-1);
			Intent intent = new Intent(context,ActivityDetail.class);
			intent.putExtra("cars", builder.toString());
			intent.putExtra("car_no", car_no.toString());
			setResult(RESULT_OK,intent);
			GoloActivityManager.create().finishActivity();
		}else{
			Toast.makeText(context, "请选择车辆", 100).show();
		}
	}

	class CarAdapter extends BaseAdapter {
		/**
		 * A single holder field is overwritten on each call; each row's own holder lives in its
		 * view tag.
		 */
		ViewHolder holder;
		CheckListener listener = new CheckListener();

		@Override
		public int getCount() {
			return carCordList != null && carCordList.size() > 0 ? carCordList.size()
					: 0;
		}

		@Override
		public Object getItem(int position) {
			return carCordList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.share_new_car_items,parent, false);
				holder = new ViewHolder();
				holder.carhead = (ImageView) convertView.findViewById(R.id.car_vehicle_group_mark);
				holder.carplate = (TextView) convertView.findViewById(R.id.car_vehicle_group_plate_number);
				holder.delete = (Button) convertView.findViewById(R.id.btn_delete);
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.car_vehicle_group_check);
				// One listener serves all rows and finds the car through the checkbox tag.
				holder.checkbox.setOnCheckedChangeListener(listener);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CarCord car = carCordList.get(position);
			holder.checkbox.setVisibility(View.VISIBLE);
			holder.delete.setVisibility(View.GONE);
			if (!CommonUtils.isEmpty(car.getLogo_url())) {
				bitmap.display(holder.carhead, car.getLogo_url());
			} else {
				holder.carhead.setImageResource(
						com.renvenix.golo3.map.R.drawable.vehicle_car_default);
			}
			holder.carplate.setText(car.getMine_car_plate_num());
			// The tag is updated before setChecked, so a recycled checkbox's change event acts on
			// this row's car. Because the checked state equals membership, that add or remove
			// leaves selectedCar as it was.
			holder.checkbox.setTag(car);
			holder.checkbox.setChecked(selectedCar.contains(car));
			return convertView;
		}

		class ViewHolder {
			ImageView carhead;
			TextView carplate;
			CheckBox checkbox;
			Button delete;
		}

	}
	private class CheckListener implements CompoundButton.OnCheckedChangeListener {
		/**
		 * Runs when CarAdapter is constructed, so each new adapter starts with an empty selection.
		 */
		public CheckListener() {
			selectedCar = new ArrayList<CarCord>();
		}
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			CarCord c = (CarCord) buttonView.getTag();
			if (isChecked) {
				// The contains check keeps each car in the list at most once.
				if (!selectedCar.contains(c)) {
					selectedCar.add(c);
				}
			} else {
				selectedCar.remove(c);
			}
		}
	}
		

}
