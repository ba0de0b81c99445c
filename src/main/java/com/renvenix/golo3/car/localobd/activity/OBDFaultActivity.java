/*
 * Shows the OBD fault codes read by a local diagnosis as a list. findViews takes the fault list
 * passed under "obd_read_fault" in the launching intent's extras and binds it to the list view
 * through OBDFaultCodeAdapter. The title's right button closes the screen.
 */
package com.renvenix.golo3.car.localobd.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.helper.service.FaultBean;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;

import java.util.ArrayList;

/**
 * OBD故障码
 */
public class OBDFaultActivity extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		initUI();
	}

	/**
	 * 初始化UI
	 */
	private void initUI()
	{
		initView(R.string.titleName_local_diag, R.layout.fault_code);
		findViews();

	}

	private ListView listView;

	private void findViews()
	{
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			faultList = (ArrayList<FaultBean>) bundle.getSerializable("obd_read_fault");
		}
		listView = (ListView) findViewById(R.id.view);
		adapter = new OBDFaultCodeAdapter(faultList, mContext);
		listView.setAdapter(adapter);
	}

	private Context mContext;
	private OBDFaultCodeAdapter adapter;
	/**
	 * Starts empty, so when the intent carries no extras the adapter is given an empty list.
	 */
	ArrayList<FaultBean> faultList = new ArrayList<FaultBean>();

	@Override
	protected void rightClick(int id)
	{
		super.rightClick(id);
		GoloActivityManager.create().finishActivity(this);
	}
}
