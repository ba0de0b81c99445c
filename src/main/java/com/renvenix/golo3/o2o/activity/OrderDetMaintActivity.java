/*
 * Opens an order-detail screen as sliding tabs showing either order details alone or details plus
 * a goods-evaluation tab, chosen from intent extras. The adapter is built from those titles, tabs
 * are hidden when there is a single page, and the extra "isEvaluate" picks the starting page.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.o2o.adapter.OrderDetMaintAdapter;
import com.renvenix.golo3.seller.R;

/**
 * @Description:订单详情
 */
public class OrderDetMaintActivity extends SlidingAroundableActivity implements
		CustomOnPageChangeListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		int intentType = intent.getIntExtra("intentType", 0);
		int orderType = intent.getIntExtra("orderType", -1);
		String isEvaluate = intent.getStringExtra("isEvaluate");
		String[] titleArr = null;
		// orderType 1 or 2 gives one tab and 3 or 4 gives two; any other value, including the
		// missing default -1, defers to intentType, where 1 or 7 gives one tab and anything else
		// gives two.
		switch (orderType) {
		case 1:// 只有订单详情界面
			titleArr = new String[] { getString(R.string.order_detail_str)};
			break;
		case 2:// 只有订单详情界面
			titleArr = new String[] { getString(R.string.order_detail_str)};
			break;
		case 3:// 订单详情、商品评论界面
		case 4:
			titleArr = new String[] { getString(R.string.order_detail_str),
					getString(R.string.goods_eval_str), };
			break;
		default:
			switch (intentType) {
			case 1:// 只有订单详情界面
			case 7:
				titleArr = new String[] { getString(R.string.order_detail_str)};
				break;
			default:
				titleArr = new String[] { getString(R.string.order_detail_str),
						getString(R.string.goods_eval_str), };
				break;
			}
			break;
		}
		pagerAdapter = new OrderDetMaintAdapter(getSupportFragmentManager(),
				titleArr);
		setOnPageChangeListener(this);
		initSlidableFragment(R.string.i_want_to_care, pagerAdapter);
		// With a single page the tab strip is hidden.
		if (pagerAdapter.getCount() <= 1) {
			setTabVisible(false);
		}

		// An "isEvaluate" value containing "yes" starts on page 1, the evaluation tab; a missing
		// value starts on page 0.
		if (isEvaluate != null && isEvaluate.contains("yes")) {
			title_right_layout.setVisibility(View.GONE);
			setCurrentPoint(1);
		} else {
			setCurrentPoint(0);
		}

		
		// Hidden in both branches, so the check above only decides the starting page.
		title_right_layout.setVisibility(View.GONE);
	}
	
	private OrderDetMaintAdapter pagerAdapter = null;
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}

}
