package com.renvenix.golo3.o2o.activity;

import android.os.Bundle;

import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.o2o.adapter.OrderListBaseAdapter;
import com.renvenix.golo3.o2o.adapter.OrderListCarSerPagerAdapter;
import com.renvenix.golo3.o2o.adapter.OrderListDataTraPagerAdapter;
import com.renvenix.golo3.o2o.adapter.OrderListEmerPagerAdapter;
import com.renvenix.golo3.o2o.adapter.OrderListGoloMallPagerAdapter;
import com.renvenix.golo3.o2o.adapter.OrderListMaintAdapter;
import com.renvenix.golo3.o2o.fragment.OrderListFragment;
import com.renvenix.golo3.seller.R;

/**
 * 我的订单：orderListType 1 商城商品，2 服务（默认），3 流量，4 紧急救援，5 保养；每种按订单状态分页
 */
public class OrderListActivity extends SlidingAroundableActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int orderListType = getIntent().getIntExtra("orderListType", 2);
		OrderListBaseAdapter adapter;
		switch (orderListType) {
			case 1:
				adapter = new OrderListGoloMallPagerAdapter(getSupportFragmentManager(), OrderListFragment.class, this);
				break;
			case 3:
				adapter = new OrderListDataTraPagerAdapter(getSupportFragmentManager(), OrderListFragment.class, this);
				break;
			case 4:
				adapter = new OrderListEmerPagerAdapter(getSupportFragmentManager(), OrderListFragment.class, this);
				break;
			case 5:
				adapter = new OrderListMaintAdapter(getSupportFragmentManager(), this);
				break;
			default:
				adapter = new OrderListCarSerPagerAdapter(getSupportFragmentManager(), OrderListFragment.class, this);
				break;
		}
		initSlidableFragment(R.string.my_order_str, adapter);
	}
}
