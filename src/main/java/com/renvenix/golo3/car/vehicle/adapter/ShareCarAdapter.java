package com.renvenix.golo3.car.vehicle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.seller.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择要共享的车：点一行勾选（multiSession 时可勾多辆，否则只留一辆）。
 * 最后点的那辆为当前车；勾选的车按车辆 id（getCarIdJson）或车牌（getJson）组成 JSON，
 * 每辆带上各自的共享项（authority：1 允许，0 不允许）。
 */
public class ShareCarAdapter extends BaseAdapter {

	private final Context context;
	private final List<CarCord> cars;
	private final HashMap<Integer, List<Boolean>> authorities;
	private final boolean multiSession;
	private final List<Integer> selected = new ArrayList<Integer>();
	private int current = -1;

	public ShareCarAdapter(Context context, List<CarCord> cars, HashMap<Integer, List<Boolean>> authorities,
			boolean multiSession) {
		this.context = context;
		this.cars = cars;
		this.authorities = authorities;
		this.multiSession = multiSession;
	}

	/** 选中车辆 id 为 carId 的车 */
	public void setSelectCar(String carId) {
		for (int i = 0; i < cars.size(); i++) {
			if (carId.equals(cars.get(i).getMine_car_id())) {
				toggle(i);
				break;
			}
		}
	}

	/** 当前车的 id，没有选车时为 null */
	public String getcurrentcord() {
		return current < 0 ? null : cars.get(current).getMine_car_id();
	}

	/** 当前车的车牌 */
	public String getSelectCarPlate() {
		return current < 0 ? null : cars.get(current).getMine_car_plate_num();
	}

	/** 勾选的车，键为车辆 id */
	public JSONObject getCarIdJson() {
		return toJson(true);
	}

	/** 勾选的车，键为车牌 */
	public JSONObject getJson() {
		return toJson(false);
	}

	private JSONObject toJson(boolean byId) {
		if (selected.isEmpty()) {
			return null;
		}
		JSONObject json = new JSONObject();
		try {
			for (int index : selected) {
				CarCord car = cars.get(index);
				String key = byId ? car.getMine_car_id() : car.getMine_car_plate_num();
				if (key == null) {
					continue;
				}
				JSONObject item = new JSONObject();
				JSONArray authority = new JSONArray();
				List<Boolean> flags = authorities == null ? null : authorities.get(index);
				for (int i = 0; flags != null && i < flags.size(); i++) {
					authority.put(flags.get(i) ? 1 : 0);
				}
				item.put("authority", authority);
				json.put(key, item);
			}
		} catch (JSONException e) {
			return null;
		}
		return json;
	}

	private void toggle(int position) {
		if (selected.contains(position)) {
			selected.remove(Integer.valueOf(position));
			current = selected.isEmpty() ? -1 : selected.get(selected.size() - 1);
		} else {
			if (!multiSession) {
				selected.clear();
			}
			selected.add(position);
			current = position;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cars == null ? 0 : cars.size();
	}

	@Override
	public Object getItem(int position) {
		return cars.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.check_child_item, parent, false);
		CarCord car = cars.get(position);
		String name = car.getMine_car_plate_num();
		if (car.getCar_series_name() != null) {
			name = (name == null ? "" : name + "  ") + car.getCar_series_name();
		}
		((TextView) view.findViewById(R.id.check_child_name)).setText(name);
		((CheckBox) view.findViewById(R.id.check_child_box)).setChecked(selected.contains(position));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(position);
			}
		});
		return view;
	}
}
