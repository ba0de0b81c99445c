/*
 * Lists traffic packages for a device and turns the chosen one into a goods order. In onCreate,
 * init reads the serial number, SIM channel and optional flow value from the Intent and builds the
 * list footer with the submit button. onCreate then creates OrderInterfaces and requests the
 * packages. The response callback stores the result in items and builds the adapter; until that
 * happens, the submit button treats the selection as empty. Submitting copies the selected package
 * into a Goods and opens OrderSumbitActivity with it under "goods".
 */
package com.renvenix.golo3.car.connector.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.car.connector.adapter.PayPackageAdapter;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.FlowOrderBean;
import com.renvenix.golo3.interfaces.o2o.model.FlowPackageInfo;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.o2o.activity.OrderSumbitActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值套餐
 *
 */
public class PayPackageActivity extends BaseActivity {

	private ListView listview;
	private PayPackageAdapter adapter;
	private boolean isSumbiting = false;
	private Button btnSubmit;
	private FlowPackageInfo packageInfo;
	List<FlowPackageInfo> items;
	@SuppressWarnings("unused")
	private int totalprice;
	private OrderInterfaces orderInterfaces;
	@SuppressWarnings("unused")
	private String id;
	private String price;
	private String mSn;
	private String num;
	/**
	 * SIM channel parsed from the "Simchanel" string extra, which must therefore hold an integer
	 * string.
	 */
	private int chanel;
	private String orderName;
	/**
	 * Stays -1 unless the Intent carries "flow"; it is passed unchanged as the first argument of
	 * the package request.
	 */
	private int flow = -1;
	public FlowOrderBean floworderBean;
	private TextView tvExplain;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.combo_charge,R.layout.pay_package);
		init();
		orderInterfaces = new OrderInterfaces(this);
		loadChargeOrder();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		orderInterfaces.destroy();
	}
	
	private void init(){
		// getExtras() is used directly, so the launching Intent must carry extras that include
		// "SN" and "Simchanel".
		mSn = getIntent().getExtras().getString("SN");
		chanel=Integer.parseInt(getIntent().getExtras().getString("Simchanel"));
		if (getIntent().hasExtra("flow")) {
			flow = getIntent().getIntExtra("flow", 0);
		}
		
		listview = (ListView) findViewById(R.id.lv);
		// The footer is inflated without a parent and added before any adapter is set, so the
		// button and explanation text sit at the end of the list.
		View footerView  = LayoutInflater.from(this).inflate(R.layout.pay_package_item_footer, null);
		footerView.setPadding(20, 20, 20, 0);
		btnSubmit = (Button) footerView.findViewById(R.id.btn_submit);
		tvExplain = (TextView) footerView.findViewById(R.id.tv_explain);
		listview.addFooterView(footerView);
		packageInfo = new FlowPackageInfo();
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isSelect = false;
				// the adapter only exists once the packages have loaded
				int position = adapter != null ? adapter.getSelectionPosition() : -1;
				// Positions outside 0 to items.size()-1, including -1 when there is no adapter,
				// count as no selection; e.g. position 3 with three items is rejected.
				if (adapter != null && position < items.size() && position >= 0) {
					isSelect = true;
				}
				GoloLog.d("PayPackageActivity", "selection pos = " + position);
				if (isSelect) {
					packageInfo = items.get(position);
					// The goods type is fixed at 4 and the count at 1. Numeric package fields are
					// turned into strings by appending empty text, and the serial from the Intent
					// is attached as the device serial.
					Goods goods = new Goods();
					goods.setId(packageInfo.packageId + "");
					goods.setName(packageInfo.packageName);
					goods.setPrice(packageInfo.packagePrice + "");
					goods.setGoodsCount(1);
					goods.setDeviceSer(mSn);
					goods.setMarket_price(packageInfo.packageOldPrice + "");
					goods.setGoodsType(4);
					goods.setRebate(packageInfo.packageRebate);
					goods.setHongbaoLimit(packageInfo.rebate_limit);
					goods.setTerm(String.valueOf(packageInfo.packageValidity));
					Intent intent = new Intent(PayPackageActivity.this,
							OrderSumbitActivity.class);
					intent.putExtra("goods", goods);
					startActivity(intent);
				} else {
					Toast.makeText(PayPackageActivity.this, R.string.pay_package_no_select, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}
	
	/**
	 * 加载套餐订单
	 */
	private void loadChargeOrder(){
    	orderInterfaces.getFlowPackage(flow, chanel, 0, 6,new HttpResponseEntityCallBack<List<FlowPackageInfo>>(){

			@Override
			public void onResponse(int stateCode, int cmdCode, int code,
					String msg, List<FlowPackageInfo> result) {
				// Only stateCode 4 with code 0 and a non-null list counts as success; any other
				// combination shows the failure toast and leaves the adapter null.
				if (stateCode == 4 && code == 0 && null != result) {
					new StringBuilder("{ ").append(" }");
		    		items=result;
		    		// The cast expects the callback to deliver an ArrayList, which is the type the
		    		// adapter constructor takes.
		    		adapter = new com.renvenix.golo3.car.connector.adapter.PayPackageAdapter(PayPackageActivity.this, (ArrayList<FlowPackageInfo>)items);
					listview.setAdapter(adapter);
		    	} else {
		    		Toast.makeText(PayPackageActivity.this, "加载流量套餐失败", Toast.LENGTH_SHORT).show();
		    	}
				
			}
    		
    	});
    
	}
	
}
