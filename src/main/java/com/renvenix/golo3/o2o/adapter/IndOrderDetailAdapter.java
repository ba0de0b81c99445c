package com.renvenix.golo3.o2o.adapter;

import android.support.v4.app.FragmentManager;

/**
 * 商城商品订单的详情页：订单详情，以及（有第二个标题时）服务记录与评价。
 * intentType 为打开详情页的来源（详情页面从 Activity 的 intent 读取）。
 */
public class IndOrderDetailAdapter extends OrderDetailStatePagerAdapter {

	public IndOrderDetailAdapter(FragmentManager fm, String[] titles, int intentType) {
		super(fm, titles);
	}
}
