package com.renvenix.seller.golo3.employeemanager;

import android.os.AsyncTask;
import android.view.View;

import com.renvenix.seller.golo3.employeemanager.view.SellerLoadingView;

/**
 * 员工管理的后台任务：执行期间显示加载视图，结束后隐藏
 */
public abstract class SellerEmployeeManagerAsyncTaskBase extends AsyncTask<Integer, Integer, Integer> {

	private final SellerLoadingView loadingView;

	public SellerEmployeeManagerAsyncTaskBase(SellerLoadingView loadingView) {
		this.loadingView = loadingView;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}
}
