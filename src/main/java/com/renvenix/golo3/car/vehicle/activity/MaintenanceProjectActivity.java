package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.maintenance.interfaces.MaintenanceInterface;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceCycleChild;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceCycleGroup;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择这次保养做了哪些项目（多选）：进入时勾上 SelectItem 中的项目，确定后以 SelectItem 返回所选项目
 */
public class MaintenanceProjectActivity extends BaseActivity {

	private final ArrayList<MaintenanceCycleChild> items = new ArrayList<MaintenanceCycleChild>();
	private ListView listView;
	private MaintenanceInterface maintenanceInterface;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ArrayList<MaintenanceCycleChild> selected = (ArrayList<MaintenanceCycleChild>) getIntent()
				.getSerializableExtra("SelectItem");
		listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		initView(R.string.maintenance_project_suffix, listView, R.drawable.titlebar_sure_icon);
		maintenanceInterface = new MaintenanceInterface(this);
		GoloProgressDialog.showProgressDialog(this, R.string.string_loading);
		maintenanceInterface.queryMaintenanceList(Utils.getRequestLanguage(), getIntent().getStringExtra("mine_car_id"),
				new HttpResponseEntityCallBack<List<MaintenanceCycleGroup>>() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg, List<MaintenanceCycleGroup> result) {
						GoloProgressDialog.dismissProgressDialog(MaintenanceProjectActivity.this);
						if (stateCode != 4 || code != 0 || result == null) {
							Toast.makeText(MaintenanceProjectActivity.this, R.string.load_data_failed, Toast.LENGTH_SHORT).show();
							return;
						}
						List<String> names = new ArrayList<String>();
						for (MaintenanceCycleGroup group : result) {
							if (group.getChilditem() != null) {
								for (MaintenanceCycleChild child : group.getChilditem()) {
									items.add(child);
									names.add(child.getmChildName());
								}
							}
						}
						listView.setAdapter(new android.widget.ArrayAdapter<String>(MaintenanceProjectActivity.this,
								android.R.layout.simple_list_item_multiple_choice, names));
						for (int i = 0; selected != null && i < items.size(); i++) {
							for (MaintenanceCycleChild s : selected) {
								if (s.getmChildId() != null && s.getmChildId().equals(items.get(i).getmChildId())) {
									listView.setItemChecked(i, true);
								}
							}
						}
					}
				});
	}

	@Override
	protected void rightClick(int index) {
		if (items.isEmpty()) {
			GoloActivityManager.create().finishActivity(this);
			return;
		}
		ArrayList<MaintenanceCycleChild> result = new ArrayList<MaintenanceCycleChild>();
		for (int i = 0; i < items.size(); i++) {
			if (listView.isItemChecked(i)) {
				result.add(items.get(i));
			}
		}
		Intent data = new Intent();
		data.putExtra("SelectItem", result);
		setResult(RESULT_OK, data);
		GoloActivityManager.create().finishActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		maintenanceInterface.destroy();
	}
}
