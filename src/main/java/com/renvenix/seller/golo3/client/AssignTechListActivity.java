package com.renvenix.seller.golo3.client;

import android.os.Bundle;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.seller.golo3.client.fragment.TechFragment2;

/**
 * 为客户的设备（intent 中的 serial_no）布置技师：单选技师列表，右上角确认后提交，
 * 成功时以 RESULT_OK（TechFragment2.ATTACHED）返回
 */
public class AssignTechListActivity extends BaseActivity {

	private TechFragment2 techFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.seller_assign_tech, R.layout.seller_assign_tech_layout, R.string.confirm);
		techFragment = (TechFragment2) getSupportFragmentManager().findFragmentById(R.id.seller_assign_tech_content);
		if (techFragment != null) {
			return; // restored with the activity
		}
		Bundle args = new Bundle();
		args.putString("action", "show_list_single_click");
		args.putString("serial_no", getIntent().getStringExtra("serial_no"));
		techFragment = new TechFragment2();
		techFragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().add(R.id.seller_assign_tech_content, techFragment).commit();
	}

	@Override
	protected void rightClick(int index) {
		techFragment.confirmAssigntech();
	}
}
