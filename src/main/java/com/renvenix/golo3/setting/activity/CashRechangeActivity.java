/*
 * Starts a cash top-up: the user types an amount, the next button sends it through
 * RedEnvelopesInterfaces.cashTransferCZ, and a successful reply opens QuickPayActivity with the
 * payment url, order id and back uri. Nothing happens on the screen for other replies.
 */
package com.renvenix.golo3.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RedEnvelopesInterfaces;
import com.renvenix.golo3.interfaces.im.mine.model.CashRechangeCZEntiy;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.o2o.activity.QuickPayActivity;
import com.renvenix.golo3.seller.R;

public class CashRechangeActivity extends BaseActivity {
	private Context mContext;

	private Button bt_next_rechange;
	private EditText ed_rechange;

	RedEnvelopesInterfaces redenvelopesinterfaces;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.red_cash_cxzf_title, R.layout.im_cash_real_rechange);
		init();

	}

	public void init() {
		bt_next_rechange = (Button) findViewById(R.id.next_rechange);
		ed_rechange = (EditText) findViewById(R.id.red_cash_edit);
		mContext = this;
		redenvelopesinterfaces = new RedEnvelopesInterfaces(mContext);

		bt_next_rechange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The amount goes out as the field's text exactly as typed; this method neither
				// parses nor checks it.
				redenvelopesinterfaces.cashTransferCZ(ed_rechange.getText()
						.toString(),
						new HttpResponseEntityCallBack<CashRechangeCZEntiy>() {

							@Override
							public void onResponse(int stateCode, int cmdCode,
									int code, String msg,
									CashRechangeCZEntiy cashRechangeCZEntiy) {
								// Only stateCode 4 with code 0 and a non-null entity leads
								// anywhere; every other state or code is dropped with no message
								// to the user.
								switch (stateCode) {
								case 4:
									switch (code) {
									case 0:
										if (cashRechangeCZEntiy != null) {
											Intent quickPayIntent = new Intent(
													context,
													QuickPayActivity.class);
											quickPayIntent.putExtra(
													"quickPayUrl",
													cashRechangeCZEntiy
															.getPay_url());
											quickPayIntent.putExtra("orderId",
													cashRechangeCZEntiy
															.getOrder_id());
											quickPayIntent.putExtra("backUri",
													cashRechangeCZEntiy
															.getBack_uri());
											// pay_typ is fixed at 1 for every payment started from
											// this screen.
											quickPayIntent.putExtra("pay_typ",
													1);
											startActivity(quickPayIntent);

											String Order_id = cashRechangeCZEntiy
													.getOrder_id();
											String Back_uri = cashRechangeCZEntiy
													.getBack_uri();
											String Pay_url = cashRechangeCZEntiy
													.getPay_url();
											// The three values are printed to standard output
											// after the payment screen has already been started.
											System.out.println("Order_id"
													+ Order_id);
											System.out.println("Back_uri"
													+ Back_uri);
											System.out.println("Pay_url"
													+ Pay_url);

										}

										break;
									default:
										break;
									}
									break;
								default:
									break;
								}
							}
						});
			}
		});
	}
}
