package com.renvenix.golo3.o2o.adapter;

import android.support.v4.app.FragmentManager;

/**
 * 上门诊断订单的详情页：订单详情，以及（有第二个标题时）服务记录与评价
 */
public class OrderDetDiagDoorInAdapter extends OrderDetailStatePagerAdapter {

	public OrderDetDiagDoorInAdapter(FragmentManager fm, String[] titles) {
		super(fm, titles);
	}
}
