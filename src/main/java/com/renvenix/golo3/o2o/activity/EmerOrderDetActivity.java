/*
 * Hosts the emergency-rescue order detail as sliding tabs. onCreate picks the tab titles from
 * orderType, or from intentType when orderType matches none of its cases, and builds an
 * OrderDetEmerPagerAdapter from them. intentType 1 also fires event 32 on the shared
 * EmergencyLogic. Only the default intentType branch reads isEvaluate, which can open the second
 * tab first. With a single tab the tab strip is hidden, and the page-change callbacks are
 * registered but empty.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.golo3.business.map.logic.EmergencyLogic;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.o2o.adapter.OrderDetEmerPagerAdapter;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;

public class EmerOrderDetActivity extends SlidingAroundableActivity implements
		CustomOnPageChangeListener {
	private OrderDetEmerPagerAdapter pagerAdapter;
	private int orderType = -1;
	/** 1 紧急救援，具体是哪个fragment，要根据来源判断 */
	private int intentType;

	// isEvaluate=yes时又点评就直接进点评界面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// intentType defaults to 0. When orderType is also unmatched, that value reaches the
		// default branch, which builds two titles and reads isEvaluate.
		intentType = intent.getIntExtra("intentType", 0);
		orderType = intent.getIntExtra("orderType", -1);
		String order_detail_gs = getString(R.string.order_detail_str);
		String evaluate_str = getString(R.string.goods_eval_str);
		String[] titels = null;
		String isEvaluate = null;
		switch (orderType) {
		case 1:
		case 2:
		case 6:
			titels = new String[] { order_detail_gs };
			break;
		case 3:
		case 4:
			titels = new String[] { order_detail_gs, evaluate_str };
			break;
		default:
			switch (intentType) {
			case 1:// 紧急救援
				titels = new String[] { order_detail_gs };
				Singlton.getInstance(EmergencyLogic.class).fireEvent(32);
				break;
			case 7:
			case 11:
			case 9:
				titels = new String[] { order_detail_gs };
				break;
			case 10:
				titels = new String[] { order_detail_gs, evaluate_str };
				break;
			case 12:
				titels = new String[] { getString(R.string.proc_setp_tech) };
				break;
			default:
				titels = new String[] { order_detail_gs, evaluate_str };
				isEvaluate = intent.getStringExtra("isEvaluate");
				break;
			}
			break;
		}
		pagerAdapter = new OrderDetEmerPagerAdapter(
				getSupportFragmentManager(), titels);
		initSlidableFragment(getString(R.string.one_key_emergency_title),
				pagerAdapter);
		// isEvaluate is set only in the default intentType branch, which always builds two titles,
		// so index 1 is the evaluation tab.
		if ((isEvaluate != null && isEvaluate.contains("yes"))
				&& pagerAdapter.getCount() > 0) {
			setCurrentPoint(1);
		}
		setOnPageChangeListener(this);
		// One title means one page, so the tab strip is hidden.
		if (pagerAdapter.getCount() <= 1) {
			setTabVisible(false);
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {

	}
}
