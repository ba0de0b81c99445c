package com.renvenix.golo3.o2o.activity;

/**
 * 支付保养套餐订单；支付完成后打开保养订单详情
 */
public class BusiMaintPayActivity extends OrderPayActivity {

	@Override
	public void setPayForInfo() {
		quickPayFor = 4;
	}

	@Override
	protected Class<?> doneActivity() {
		return OrderDetMaintActivity.class;
	}
}
