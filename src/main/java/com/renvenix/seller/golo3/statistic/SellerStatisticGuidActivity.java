/*
 * Hosts the statistics analysis screen. onCreate stores two resource strings in public static
 * fields and builds the layout through the base class's initView. On a fresh start it adds a
 * SellerStatisticMainFragment to the seller_statisticguide_ll container. visiblenodata calls
 * goneNoDataView and prints any exception instead of rethrowing it.
 */
package com.renvenix.seller.golo3.statistic;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.seller.golo3.statistic.fragment.SellerStatisticMainFragment;

/**
 * 维修站--统计分析 --引导界面
 * @ClassName: SellerStatisticGuidActivity
 */
public class SellerStatisticGuidActivity extends BaseActivity {
	private FragmentManager fgm;
	private FragmentTransaction transaction;

	/**
	 * These fields are static, so every reader sees the values from the latest onCreate; they stay
	 * null until the first onCreate runs.
	 */
	public static String sex_strString;
	public static String count_str;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sex_strString = getResources().getString(
				R.string.personal_infomation_sex);
		count_str = getResources().getString(R.string.statistic_count);
		initView(R.string.statictis_analyse, R.layout.seller_statistic_guideactivity,
				new int[] {});
		// On recreation the fragment manager restores the earlier fragment from saved state, so
		// adding it only when the bundle is null avoids a second copy in the container.
		if (savedInstanceState == null) {
			initWidget();
		}
	}

	@SuppressLint("NewApi")
	private void initWidget() {
		fgm = getSupportFragmentManager();
		transaction = fgm.beginTransaction();
		SellerStatisticMainFragment statisticFrament = new SellerStatisticMainFragment();
		transaction.add(R.id.seller_statisticguide_ll, statisticFrament);
		transaction.commit();
	}

	/**
	 * 隐藏无数据提示视图
	 * @Title: visiblenodata
	 */
	public void visiblenodata() {
		try {
			goneNoDataView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
