/*
 * Shows the details of one transfer record, passed as the serializable extra "transred". Beside
 * the transfer's amount, target name, comment, date and transaction code, it shows the current
 * user's own nickname and avatar and a fixed type label. Two optional extras change the screen:
 * "from" puts a minus sign before the amount, and "from_message" changes where back navigation
 * goes. A FinalBitmap created in onCreate loads the avatar, and its cache is cleared in onDestroy.
 */
package com.renvenix.golo3.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.model.TransRed;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;

/**
 * 转账信息详细
 */
public class RedTransDetailActivity extends BaseActivity {
	/**
	 * Callers must supply the "transred" extra; initViewData calls its getters without a null
	 * check.
	 */
	private TransRed transRed;
	private TextView trans_info_toName;// 转账人
	/** 留言 */
	private TextView trans_info_comment;
	/** 交易类型 */
	private TextView trans_info_type;
	/** 交易时间 */
	private TextView trans_info_date;
	/** 交易单号 */
	private TextView trans_info_sn;

	private FinalBitmap bitmap;

	/** 价钱符号 **/
	private String pricepion = "-";

	/**
	 * Set only by the presence of the "from" extra; the value of that extra is never read.
	 */
	private boolean flag = false;
	private String from_message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The extra must be a TransRed, or the cast fails.
		transRed = (TransRed) intent.getSerializableExtra("transred");
		if (intent.hasExtra("from")) {
			flag = true;
		}
		// from_message changes both the title-bar back button and the hardware back key.
		if (intent.hasExtra("from_message")) {
			from_message = intent.getStringExtra("from_message");
		}
		// Created before initViewData, which uses it to display the avatar.
		bitmap = new FinalBitmap(context);
		int resId = R.layout.red_trans_detail;
		initView(R.string.red_transfer_accounts_title, resId);
		initViewData();
	}

	private void initViewData() {
		ImageView targetIco = (ImageView) findViewById(R.id.mine_ico_img);
		TextView targetName = (TextView) findViewById(R.id.mine_name_tvw);
		TextView transSum = (TextView) findViewById(R.id.trans_sum_tvw);
		trans_info_toName = (TextView) findViewById(R.id.target_user_info_tv);
		trans_info_comment = (TextView) findViewById(R.id.trans_comment_info_tv);
		trans_info_type = (TextView) findViewById(R.id.trans_info_leixing_tv);
		trans_info_date = (TextView) findViewById(R.id.trans_info_cjsj_tv);
		trans_info_sn = (TextView) findViewById(R.id.trans_info_sn_tv);

		UserInfoManager userMag = Singlton.getInstance(UserInfoManager.class);
		// The header shows the current user, not the transfer target; the target's name goes into
		// trans_info_toName.
		targetName.setText(userMag.getNickname());

		bitmap.display(targetIco, userMag.getUserFace(2),
				R.drawable.golo_other_default_image,
				R.drawable.golo_other_default_image);

		// With the "from" extra, an amount of "50" shows as "-50"; without it, "50".
		if (flag) {
			transSum.setText(pricepion + transRed.getAmount());
		} else {
			transSum.setText(transRed.getAmount());
		}
		trans_info_toName.setText(transRed.getTargetName());
		trans_info_comment.setText(transRed.getComment());
		trans_info_type.setText(getString(R.string.red_trans_type_string));
		// Both branches set the same date; the seller app also hides trans_success_tv, and
		// INVISIBLE keeps its space in the layout.
		if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
			trans_info_date.setText(transRed.getTansDate());
			TextView trans_success_tv = (TextView) findViewById(R.id.trans_success_tv);
			trans_success_tv.setVisibility(View.INVISIBLE);
		} else {
			trans_info_date.setText(transRed.getTansDate());
		}
		trans_info_sn.setText(transRed.getTranscode());
	}

	@Override
	protected void leftClick() {
		// In the seller app the title-bar back button only finishes this activity; otherwise the
		// presence of from_message decides between the two manager calls.
		if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
			GoloActivityManager.create().finishActivity();
		} else {
			// With no from_message, navigation goes through finishCurActivityTopAllActivitys with
			// RedEnvelopesActivity as the target.
			if (from_message == null) {
				GoloActivityManager.create().finishCurActivityTopAllActivitys(
						RedEnvelopesActivity.class);
			} else {
				GoloActivityManager.create().finishActivity();
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back follows the same three branches as leftClick.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
				GoloActivityManager.create().finishActivity();
			} else if (from_message == null) {
				GoloActivityManager.create().finishCurActivityTopAllActivitys(
						RedEnvelopesActivity.class);
			} else {
				GoloActivityManager.create().finishActivity();
			}
		}
		// The event still reaches the superclass after the manager call, and other keys go only to
		// the superclass.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cache is cleared after the superclass teardown; the null check guards the case where
		// onCreate did not get as far as creating it.
		if (bitmap != null) {
			bitmap.clearCache();
		}

	}
}
