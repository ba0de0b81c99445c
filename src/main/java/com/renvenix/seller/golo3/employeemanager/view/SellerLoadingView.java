package com.renvenix.seller.golo3.employeemanager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 加载中视图：居中的进度圈，平时隐藏，加载任务执行时显示
 */
public class SellerLoadingView extends LinearLayout {

	public SellerLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		addView(new ProgressBar(context));
		setVisibility(GONE);
	}
}
