package com.renvenix.seller.golo3.order;

import android.os.Bundle;

import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.seller.golo3.business.logic.GoodsLogic;

/**
 * 客户消费清单：已消费的服务（SellerServeExpenseListFragment）和救援订单两页，标题栏的搜索由当前页打开它的搜索界面
 */
public class SellerServeExpenseListActivity extends SlidingAroundableActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] pagerTitles = { getString(R.string.seller_serve_expense), getString(R.string.seller_emergency_order) };
		initSlidableFragment(getString(R.string.seller_serve_expense), new SellerServeExpenseStatePagerAdapter(
				getSupportFragmentManager(), pagerTitles, SellerServeExpenseListFragment.class),
				new int[] { R.drawable.search_image });
	}

	@Override
	protected void rightClick(int view) {
		if (view == 0) {
			// 搜索
			Singlton.getInstance(GoodsLogic.class).sendClickSearchMsg();
		}
	}
}
