package com.renvenix.golo3.setting.activity;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.CommonInterface;
import com.renvenix.golo3.interfaces.im.mine.model.CommonInfo;
import com.renvenix.golo3.interfaces.im.mine.model.NotDisturbTime;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 免打扰时间: the user's do-not-disturb periods (from the common settings), each switched on or
 * off; the title button adds one (a start and an end time, at most MAX), a long press removes
 * one. Every change is saved at once as the disturb_time setting
 * ([{"isOn":"1","time":"22:00-07:00"}]).
 */
public class NotDisturbTimeActivity extends BaseActivity {

	private static final int MAX = 3;

	private final List<NotDisturbTime> times = new ArrayList<NotDisturbTime>();
	private CommonInterface commonInterface;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.not_disturb_title, R.layout.self_region_list, R.string.not_disturb_add);
		ListView list = (ListView) findViewById(R.id.self_region_list);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return times.size();
			}

			@Override
			public Object getItem(int position) {
				return times.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				CheckBox row = convertView == null ? new CheckBox(NotDisturbTimeActivity.this) : (CheckBox) convertView;
				final NotDisturbTime time = times.get(position);
				row.setOnCheckedChangeListener(null);
				// Long-clickable, so a long press on the clickable row (no listener of its own) is passed
				// to the list as a context-menu request, which calls the list's long-click listener.
				row.setLongClickable(true);
				row.setText(time.getFromTime() + "-" + time.getToTime());
				row.setChecked("1".equals(time.getIsOn()));
				row.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton button, boolean isChecked) {
						time.setIsOn(isChecked ? "1" : "0");
						save();
					}
				});
				return row;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				times.remove(position);
				adapter.notifyDataSetChanged();
				save();
				return true;
			}
		});
		commonInterface = new CommonInterface(this);
		setLoadViewVisibleOrGone(true);
		commonInterface.getCommonInfo(new HttpResponseEntityCallBack<CommonInfo>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, CommonInfo result) {
				setLoadViewVisibleOrGone(false);
				if (stateCode != 4 || code != 0) {
					Toast.makeText(NotDisturbTimeActivity.this, R.string.load_data_failed, Toast.LENGTH_SHORT).show();
					finish();
				} else if (result != null && result.getNotDisturbTimes() != null) {
					times.addAll(result.getNotDisturbTimes());
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected void rightClick(int index) {
		if (times.size() >= MAX) {
			Toast.makeText(this, getString(R.string.not_disturb_too_many, MAX), Toast.LENGTH_SHORT).show();
			return;
		}
		pickTime(R.string.not_disturb_from, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hour, int minute) {
				final String from = format(hour, minute);
				pickTime(R.string.not_disturb_to, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						NotDisturbTime time = new NotDisturbTime();
						time.setFromTime(from);
						time.setToTime(format(hour, minute));
						time.setIsOn("1");
						times.add(time);
						adapter.notifyDataSetChanged();
						save();
					}
				});
			}
		});
	}

	private void pickTime(int titleId, TimePickerDialog.OnTimeSetListener listener) {
		TimePickerDialog dialog = new TimePickerDialog(this, listener, 22, 0, true);
		dialog.setTitle(titleId);
		dialog.show();
	}

	private static String format(int hour, int minute) {
		return String.format(Locale.US, "%02d:%02d", hour, minute);
	}

	private void save() {
		JSONArray array = new JSONArray();
		for (NotDisturbTime time : times) {
			Map<String, String> period = new HashMap<String, String>();
			period.put("isOn", time.getIsOn());
			period.put("time", time.getFromTime() + "-" + time.getToTime());
			array.put(new JSONObject(period));
		}
		commonInterface.setNotDisturbTime(array.toString(), new HttpResponseCallBack() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg) {
				Toast.makeText(NotDisturbTimeActivity.this, stateCode == 4 && code == 0
						? R.string.not_disturb_saved : R.string.not_disturb_save_failed, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		commonInterface.destroy();
	}
}
