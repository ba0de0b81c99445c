/*
 * Opens the order-detail screen for door-in diagnosis orders as sliding tabs holding order details
 * alone or details plus goods evaluation, chosen from intent extras. The title comes from the
 * diag_in_door string, and the tab strip is hidden when there is only one page; this screen sets
 * no starting page and leaves the right title area as the base class sets it.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.o2o.adapter.OrderDetDiagDoorInAdapter;
import com.renvenix.golo3.seller.R;

/**
 * @Description 订单详情--诊断上门
 */
public class OrderDetailDiagDoorInActivity extends SlidingAroundableActivity
		implements CustomOnPageChangeListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		intentType = intent.getIntExtra("intentType", 0);
		orderType = intent.getIntExtra("orderType", -1);
		String[] titles = null;
		// orderType 1, 2 or 6 gives one tab and 3 or 4 gives two; any other value defers to
		// intentType, where 1, 7 or 9 gives one tab and every other value, including 10, gives
		// two.
		switch (orderType) {
		case 1:
		case 2:
		case 6:
			//只有订单详情界面
			titles = new String[] { getString(R.string.order_detail_str), };
			break;

		case 3: //要订单详情、商品评论界面
		case 4:
			titles = new String[] { getString(R.string.order_detail_str),
					getString(R.string.goods_eval_str), };
			break;
			
		default:
			switch (intentType) {
			case 1:
			case 9:
			case 7:
				//只有订单详情界面
				titles = new String[] { getString(R.string.order_detail_str), };
				break;
			case 10:
				//要订单详情、商品评论界面
				titles = new String[] { getString(R.string.order_detail_str),
						getString(R.string.goods_eval_str), };
				break;
			default:
				titles = new String[] { getString(R.string.order_detail_str),
						getString(R.string.goods_eval_str), };
				break;
			}
			break;
		}

		fraAdapter = new OrderDetDiagDoorInAdapter(getSupportFragmentManager(),
				titles);
		setOnPageChangeListener(this);
		initSlidableFragment(getString(R.string.diag_in_door), fraAdapter);
		// With a single page the tab strip is hidden.
		if (fraAdapter.getCount() <= 1) {
			setTabVisible(false);
		}
	}

	/**
	 * Both are overwritten in onCreate from the extras, with 0 and -1 as the defaults when an
	 * extra is missing.
	 */
	private int intentType, orderType = -1;
	private OrderDetDiagDoorInAdapter fraAdapter = null;

	@Override
	public void onPageSelected(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
}
