package com.renvenix.golo3.map.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.renvenix.golo3.business.map.logic.EmergencyLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.map.interfaces.EmergencyInterface;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.GoloProgressDialog;

/**
 * 评价紧急救援的服务者：总评（1 到 5 星），服务态度、技术和服务效率（各 1 到 3），评价内容。
 * intent：target_id 求助单，holder_id 被评价的用户，roles 其角色，order_id 订单，type 评价类型，conf 救援类型，title 标题。
 * 提交成功后通知 EmergencyLogic 事件 16（args[1] 为订单号）并关闭。
 */
public class EmergencyReviewsActivity extends BaseActivity {

	private RatingBar total, attitude, skill, serve;
	private EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("title");
		initView(title != null ? title : getString(R.string.emergency_reviews_title), R.layout.emergency_reviews_layout,
				R.drawable.titlebar_sure_icon);
		total = (RatingBar) findViewById(R.id.reviews_total);
		attitude = (RatingBar) findViewById(R.id.reviews_attitude);
		skill = (RatingBar) findViewById(R.id.reviews_skill);
		serve = (RatingBar) findViewById(R.id.reviews_serve);
		content = (EditText) findViewById(R.id.reviews_content);
	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		if (total.getRating() < 1 || attitude.getRating() < 1 || skill.getRating() < 1 || serve.getRating() < 1) {
			Toast.makeText(this, R.string.emergency_reviews_need_score, Toast.LENGTH_SHORT).show();
			return;
		}
		final String orderId = getIntent().getStringExtra("order_id");
		GoloProgressDialog.showProgressDialog(this, getString(R.string.string_sending));
		new EmergencyInterface(this).addReviews(getIntent().getStringExtra("target_id"), getIntent().getStringExtra("holder_id"),
				getIntent().getStringExtra("roles"), orderId, getIntent().getStringExtra("type"), (int) total.getRating(),
				(int) attitude.getRating(), (int) skill.getRating(), (int) serve.getRating(), content.getText().toString(),
				new HttpResponseCallBack() {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg) {
						GoloProgressDialog.dismissProgressDialog(EmergencyReviewsActivity.this);
						if (stateCode == 4 && code == 0) {
							Toast.makeText(EmergencyReviewsActivity.this, R.string.emergency_reviews_success,
									Toast.LENGTH_SHORT).show();
							Singlton.getInstance(EmergencyLogic.class).fireEvent(16, "suc", orderId);
							GoloActivityManager.create().finishActivity(EmergencyReviewsActivity.this);
						} else {
							Toast.makeText(EmergencyReviewsActivity.this, R.string.emergency_reviews_fail,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
