/*
 * Shows an individual order's detail, and optionally its evaluation, as swipeable tabs built by
 * IndOrderDetailAdapter. The titles come from orderType, falling back to intentType, and
 * intentType is also passed to the adapter. When isEvaluate contains "yes", the title's right
 * layout is hidden and the second page is selected. Leaving with Back returns RESULT_OK to the
 * caller.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.o2o.adapter.IndOrderDetailAdapter;
import com.renvenix.golo3.seller.R;

public class IndOrderDetailActivity extends SlidingAroundableActivity implements CustomOnPageChangeListener{

	private IndOrderDetailAdapter adapter = null;
	public  int intentType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String goodsId = intent.getStringExtra("goodsId");
		String goodsTypeStr = intent.getStringExtra("goodsType");
		String isEvaluate = intent.getStringExtra("isEvaluate");
		intentType = intent.getIntExtra("intentType", -1);
		int orderType = intent.getIntExtra("orderType", -1);
		// Writes the values back into this activity's Intent, with the type under the key
		// goodsTypeStr, so later reads of getIntent find them there.
		intent.putExtra("goodsId", goodsId);
		intent.putExtra("goodsTypeStr", goodsTypeStr);
		String order_detail_gs = getString(R.string.order_detail_str);
		String evaluate_str = getString(R.string.goods_eval_str);
		String[] titels = null;
		// orderType 1, 2 and 6 give one tab, and 3 and 4 give two. Other orderType values use
		// intentType, where 1, 7 and 8 give one tab and anything else gives two.
		switch (orderType) {
		case 1:
		case 2:
		case 6:
			titels = new String[]{order_detail_gs};
			break;
		case 3:
		case 4:
			titels = new String[]{order_detail_gs,evaluate_str};
			break;

		default:
			switch (intentType) {
			case 1:
			case 7:
			case 8:
				titels = new String[]{order_detail_gs};
				break;
			default:
				titels = new String[]{order_detail_gs,evaluate_str};
				break;
			}
			break;
		}
		adapter = new IndOrderDetailAdapter(getSupportFragmentManager(),titels,intentType);
		initSlidableFragment(getString(R.string.order_detail_str), adapter);
		
		setOnPageChangeListener(this);
		if(adapter.getCount()<=1){
			setTabVisible(false);
		}else{
			// With two tabs, pages up to two positions away are kept instead of being recreated on
			// swipes.
			getPagerView().setOffscreenPageLimit(2);
		}
		// Opens on the evaluation page, index 1, and hides the title bar's right layout.
		if(isEvaluate!=null && isEvaluate.contains("yes")){
			title_right_layout.setVisibility(View.GONE);
			setCurrentPoint(1);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {

		
	}
	
	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity, so the caller
		// receives RESULT_OK.
		setResult(RESULT_OK);
		super.onBackPressed();
	}
}
