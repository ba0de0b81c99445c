package com.renvenix.golo3.car.vehicle.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.Toast;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.maintenance.interfaces.MaintenanceInterface;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceCycleChild;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceCycleGroup;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保养周期：按类别列出保养项目及其周期（里程、月数），点一项修改周期（商家替车主设置时带 user_id）
 */
public class MaintenanceCycleActivity extends BaseActivity {

	private String mineCarId;
	private String userId;
	private MaintenanceInterface maintenanceInterface;
	private ExpandableListView listView;
	private List<MaintenanceCycleGroup> groups = new ArrayList<MaintenanceCycleGroup>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mineCarId = getIntent().getStringExtra("mine_car_id");
		userId = getIntent().getStringExtra("user_id");
		maintenanceInterface = new MaintenanceInterface(this);
		listView = new ExpandableListView(this);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				edit(groups.get(groupPosition).getChilditem().get(childPosition));
				return true;
			}
		});
		initView(R.string.vehicle_record_cycle, listView);
		load();
	}

	private void load() {
		GoloProgressDialog.showProgressDialog(this, R.string.string_loading);
		maintenanceInterface.queryMaintenanceList(Utils.getRequestLanguage(), mineCarId,
				new HttpResponseEntityCallBack<List<MaintenanceCycleGroup>>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg, List<MaintenanceCycleGroup> result) {
						GoloProgressDialog.dismissProgressDialog(MaintenanceCycleActivity.this);
						if (stateCode == 4 && code == 0 && result != null) {
							groups = result;
							show();
						} else {
							Toast.makeText(MaintenanceCycleActivity.this, R.string.load_data_failed, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void show() {
		List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
		for (MaintenanceCycleGroup group : groups) {
			Map<String, String> g = new HashMap<String, String>();
			g.put("name", group.getmGroupName());
			groupData.add(g);
			List<Map<String, String>> children = new ArrayList<Map<String, String>>();
			if (group.getChilditem() != null) {
				for (MaintenanceCycleChild child : group.getChilditem()) {
					Map<String, String> c = new HashMap<String, String>();
					c.put("name", child.getmChildName());
					c.put("cycle", child.getmMileage() + " / " + child.getmTime() + getString(R.string.maintenance_months));
					children.add(c);
				}
			}
			childData.add(children);
		}
		listView.setAdapter(new SimpleExpandableListAdapter(this, groupData, android.R.layout.simple_expandable_list_item_1,
				new String[] { "name" }, new int[] { android.R.id.text1 }, childData, android.R.layout.simple_list_item_2,
				new String[] { "name", "cycle" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	/** 修改一项的周期：里程和月数 */
	private void edit(final MaintenanceCycleChild child) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText mileage = new EditText(this);
		mileage.setHint(R.string.input_maintain_mileage);
		mileage.setInputType(InputType.TYPE_CLASS_NUMBER);
		mileage.setText(child.getmMileage());
		final EditText months = new EditText(this);
		months.setHint(R.string.maintenance_months);
		months.setInputType(InputType.TYPE_CLASS_NUMBER);
		months.setText(child.getmTime());
		layout.addView(mileage);
		layout.addView(months);
		new AlertDialog.Builder(this).setTitle(child.getmChildName()).setView(layout)
				.setNegativeButton(R.string.cancle, null)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						save(child, Form.value(mileage), Form.value(months));
					}
				}).show();
	}

	private void save(final MaintenanceCycleChild child, final String mileage, final String months) {
		HttpResponseCallBack callBack = new HttpResponseCallBack() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg) {
				if (stateCode == 4 && code == 0) {
					child.setmMileage(mileage);
					child.setmTime(months);
					show();
				} else {
					Toast.makeText(MaintenanceCycleActivity.this, R.string.submit_failed, Toast.LENGTH_SHORT).show();
				}
			}
		};
		if (userId != null) {
			maintenanceInterface.updateMaintenanceSubItemCycleSetting(mineCarId, months, mileage, child.getmChildId(), callBack, userId);
		} else {
			maintenanceInterface.updateMaintenanceSubItemCycleSetting(mineCarId, months, mileage, child.getmChildId(), callBack);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		maintenanceInterface.destroy();
	}
}
