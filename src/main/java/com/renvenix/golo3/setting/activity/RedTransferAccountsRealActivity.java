package com.renvenix.golo3.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.http.MD5Util;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RedEnvelopesInterfaces;
import com.renvenix.golo3.interfaces.im.mine.model.TransRed;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

/**
 * 转账: sends money from the wallet to the friend or shop in the "transred" extra (picked in
 * ChooseFriendsActivity or ShopListAttentionActivity): amount above 0, optional comment, the
 * 6-digit pay password (sent as its MD5, like the wallet's other password calls). Done, the
 * transfer's detail (RedTransDetailActivity) takes this screen's place.
 */
public class RedTransferAccountsRealActivity extends BaseActivity {

	private TransRed transRed;
	private RedEnvelopesInterfaces redEnvelopesInterfaces;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.red_transfer_accounts_title, R.layout.setting_red_transfer);
		transRed = (TransRed) getIntent().getSerializableExtra("transred");
		redEnvelopesInterfaces = new RedEnvelopesInterfaces(this);
		((TextView) findViewById(R.id.red_transfer_target))
				.setText(getString(R.string.red_transfer_to, transRed.getTargetName()));
		findViewById(R.id.red_transfer_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				transfer();
			}
		});
	}

	private void transfer() {
		String amount = ((EditText) findViewById(R.id.red_transfer_amount)).getText().toString().trim();
		String password = ((EditText) findViewById(R.id.red_transfer_password)).getText().toString();
		Float value = Utils.parserString2Number(amount, Float.class);
		if (value == null || value <= 0) {
			Toast.makeText(this, R.string.red_transfer_amount_hint, Toast.LENGTH_SHORT).show();
			return;
		}
		if (password.length() != 6) {
			Toast.makeText(this, R.string.red_transfer_password_hint, Toast.LENGTH_SHORT).show();
			return;
		}
		transRed.setAmount(amount);
		transRed.setComment(((EditText) findViewById(R.id.red_transfer_comment)).getText().toString().trim());
		transRed.setPaypwd(MD5Util.MD5(password));
		GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_sending);
		redEnvelopesInterfaces.hongbaoTransfer(transRed, new HttpResponseEntityCallBack<TransRed>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, TransRed result) {
				GoloProgressDialog.dismissProgressDialog(RedTransferAccountsRealActivity.this);
				if (stateCode == 4 && code == 0) {
					Intent intent = new Intent(RedTransferAccountsRealActivity.this, RedTransDetailActivity.class);
					intent.putExtra("transred", result);
					intent.putExtra("from", "RedTransferAccountsRealActivity");
					skipActivity(RedTransferAccountsRealActivity.this, intent);
				} else {
					Toast.makeText(RedTransferAccountsRealActivity.this,
							msg != null ? msg : getString(R.string.red_transfer_failed), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		redEnvelopesInterfaces.destroy();
	}
}
