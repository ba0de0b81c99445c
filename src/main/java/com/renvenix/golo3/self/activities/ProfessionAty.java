package com.renvenix.golo3.self.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;

/** 选择职业: the professions; the one tapped is returned as "profession". */
public class ProfessionAty extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.profession_title, R.layout.self_region_list);
		final String[] professions = getResources().getStringArray(R.array.profession_list);
		ListView list = (ListView) findViewById(R.id.self_region_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, professions));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(RESULT_OK, new Intent().putExtra("profession", professions[position]));
				GoloActivityManager.create().finishActivity(ProfessionAty.this);
			}
		});
	}
}
