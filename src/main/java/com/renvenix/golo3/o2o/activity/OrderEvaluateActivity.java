package com.renvenix.golo3.o2o.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.o2o.interfaces.BusinessInterface;
import com.renvenix.golo3.interfaces.o2o.model.OrderServerRecordBean;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.HashMap;

/**
 * 评价一次服务（order_bean 为服务记录）：总评 1–5 星，态度、技术、服务各 1–3，评价内容。
 * 提交成功后以 RESULT_OK 返回，服务记录页据此刷新。
 */
public class OrderEvaluateActivity extends BaseActivity implements View.OnClickListener {

	private OrderServerRecordBean record;
	private BusinessInterface businessInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		record = (OrderServerRecordBean) getIntent().getSerializableExtra("order_bean");
		if (record == null) {
			GoloActivityManager.create().finishActivity(this);
			return;
		}
		businessInterface = new BusinessInterface(this);
		initView(R.string.goods_eval_str, R.layout.o2o_order_evaluate_layout);
		((TextView) findViewById(R.id.order_evaluate_goods)).setText(record.getGoods_name());
		findViewById(R.id.order_evaluate_submit).setOnClickListener(this);
	}

	private int stars(int id) {
		return (int) ((RatingBar) findViewById(id)).getRating();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.order_evaluate_submit) {
			return;
		}
		int total = stars(R.id.order_evaluate_total);
		if (total <= 0) {
			Toast.makeText(this, R.string.input_null_remind, Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("record_id", record.getId());
		params.put("goods_id", record.getGoods_id());
		params.put("target_id", record.getPub_id());
		params.put("total", String.valueOf(total));
		params.put("attitude", String.valueOf(stars(R.id.order_evaluate_attitude)));
		params.put("skill", String.valueOf(stars(R.id.order_evaluate_skill)));
		params.put("serve", String.valueOf(stars(R.id.order_evaluate_serve)));
		params.put("content", ((EditText) findViewById(R.id.order_evaluate_content)).getText().toString());
		GoloProgressDialog.showProgressDialog(this, R.string.string_sending);
		businessInterface.evaluateService(params, new HttpResponseCallBack() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg) {
				GoloProgressDialog.dismissProgressDialog(OrderEvaluateActivity.this);
				if (stateCode == 4 && code == 0) {
					Toast.makeText(OrderEvaluateActivity.this, R.string.submit_success, Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					GoloActivityManager.create().finishActivity(OrderEvaluateActivity.this);
				} else {
					Toast.makeText(OrderEvaluateActivity.this, R.string.submit_failed, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (businessInterface != null) {
			businessInterface.destroy();
		}
	}
}
