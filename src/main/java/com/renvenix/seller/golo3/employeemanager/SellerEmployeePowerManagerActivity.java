/*
 * Displays and saves the permissions of one employee. The user id comes from the "userid" extra,
 * the permission list is requested through SellerEmployeeManagerInterfaces, and the result is
 * bound to SellerEmployeePowerLVAdapter. The top-right button asks that adapter to save with the
 * same user id and request object, and it does nothing until a response with non-null data has
 * created the adapter.
 */
package com.renvenix.seller.golo3.employeemanager;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.seller.golo3.business.interfaces.employeemanager.SellerEmployeeManagerInterfaces;
import com.renvenix.seller.golo3.business.interfaces.employeemanager.mode.SellerEmployeePowerBean;
import com.renvenix.seller.golo3.business.interfaces.employeemanager.mode.SellerEmployeePowerLvBean;
import com.renvenix.seller.golo3.employeemanager.adapter.SellerEmployeePowerLVAdapter;

import java.util.List;

public class SellerEmployeePowerManagerActivity extends BaseActivity implements View.OnClickListener {

	private ListView powerShow_lv;
	private List<SellerEmployeePowerLvBean> lvdata;
	private SellerEmployeePowerLVAdapter sellerEmployeePowerAdapter;
	private SellerEmployeeManagerInterfaces httpRequestDao;
	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set by SellerEmployeeManagerActivity.jumpToPowerViewLv; the value is null when the
		// activity is started without that extra.
		userid = getIntent().getStringExtra("userid");
		View mBaseView = getLayoutInflater().inflate(R.layout.seller_employee_power, null);
		initView(R.string.seller_staff_manager_sub, mBaseView, new int[] { R.drawable.diag_process_ok_b });
		initview();
		initDataToLv();
	}

	/**
	 * @Title: initDataToLv
	 */
	private void initDataToLv() {

		requestEmployeePowerList();
	}

	/**
	 * @Title: requestEmployeePowerList
	 * @Description: 请求员工权限列表
	 */
	private void requestEmployeePowerList() {
		if (httpRequestDao == null) {
			// Built with the base context and reused by rightClick for the save request.
			httpRequestDao = new SellerEmployeeManagerInterfaces(getBaseContext());
		}
		setLoadViewVisibleOrGone(true);
		httpRequestDao.requestEmployeePowerList(userid, new HttpResponseEntityCallBack<SellerEmployeePowerBean>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int resultCode, String msg, SellerEmployeePowerBean result) {
				setLoadViewVisibleOrGone(false);
				// Only a null body triggers the retry prompt; resultCode is not checked, and a
				// body with null data leaves the list empty without a prompt.
				if (result == null) {
					showNodataView(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							requestEmployeePowerList();
						}
					}, R.string.statistic_norequestdate, R.string.statistic_clickme_requestagin);
				} else {
					lvdata = result.getData();
					if (lvdata != null) {
						// A new adapter is built on every response, replacing any earlier one.
						sellerEmployeePowerAdapter = new SellerEmployeePowerLVAdapter(getBaseContext(), lvdata, getLayoutInflater());
						powerShow_lv.setAdapter(sellerEmployeePowerAdapter);
					}
				}
			}
		});

	}

	private void initview() {
		powerShow_lv = (ListView) findViewById(R.id.seller_employee_power_lv);

	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * @Description: 右上角点击事件处理 点击 保存
	 * @param index
	 */
	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		// Null until a response with data has arrived, so pressing save before then does nothing.
		if (sellerEmployeePowerAdapter != null) {
			sellerEmployeePowerAdapter.httpRequestSavePower(userid, httpRequestDao);
		}
	}
}
