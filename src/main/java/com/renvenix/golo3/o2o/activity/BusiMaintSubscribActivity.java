package com.renvenix.golo3.o2o.activity;

import android.widget.EditText;
import android.widget.Toast;

import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;

import java.util.HashMap;

/**
 * 预约保养套餐：在提交订单之外填联系电话和预约时间；已有订单时去保养订单支付
 */
public class BusiMaintSubscribActivity extends OrderSumbitActivity {

	@Override
	public void initUI() {
		super.initUI();
		findViewById(R.id.order_submit_contact_lyt).setVisibility(android.view.View.VISIBLE);
		findViewById(R.id.order_submit_contact_name).setVisibility(android.view.View.GONE);
		findViewById(R.id.order_submit_contact_address).setVisibility(android.view.View.GONE);
	}

	@Override
	protected HashMap<String, String> orderParams() {
		String phone = ((EditText) findViewById(R.id.order_submit_contact_phone)).getText().toString().trim();
		String time = ((EditText) findViewById(R.id.order_submit_time)).getText().toString().trim();
		if (StringUtils.isEmpty(phone) || !Utils.isPhoneNO(phone)) {
			Toast.makeText(this, R.string.enter_contact_phone, Toast.LENGTH_SHORT).show();
			return null;
		}
		HashMap<String, String> params = super.orderParams();
		params.put("contact_phone", phone);
		params.put("subscribe_time", time);
		return params;
	}

	@Override
	protected Class<?> payActivity() {
		return BusiMaintPayActivity.class;
	}
}
