/*
 * Shows the customer evaluations for one service package, identified by the "goodsId" intent
 * extra, with CustomerEvalWidget supplying the page content.
 */
package com.renvenix.golo3.o2o.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.CustomerEvalWidget;

/**
 * <功能描述>服务评价
 * 
 */
public class BusiMaintEvalActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String goodsId = getIntent().getStringExtra("goodsId");
		// Without an id the screen shows a toast and closes at once, so no view is built.
		if(StringUtils.isEmpty(goodsId)){
			Toast.makeText(context, "无效套餐", Toast.LENGTH_SHORT).show();
			GoloActivityManager.create().finishActivity(context);
		}else{
			CustomerEvalWidget evalWidget = new CustomerEvalWidget(context);
			View view = evalWidget.onCreateView(goodsId, String.valueOf(7), null);
			// The widget's view becomes the page content before loadData starts filling it.
			initView(R.string.car_insepction_evaluate_title,view);
			evalWidget.loadData();  // 加载评价数据
		}
	}

}
