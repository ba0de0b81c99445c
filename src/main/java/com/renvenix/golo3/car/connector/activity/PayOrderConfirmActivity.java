/*
 * Shows the confirmation screen for a traffic package order and starts an Alipay payment for it.
 * onCreate reads the order bean, serial number, price, package name and count from the launching
 * Intent. If there is no bean it shows a toast and finishes; otherwise init fills the text views
 * and the order and payment helpers are built. Tapping the invoice row opens InvoiceInfoActivity
 * for a result, whose title or name then fills the invoice label. Tapping the Alipay row passes
 * the bean's order info and signature to the payment handler, and onDestroy releases both helpers.
 */
package com.renvenix.golo3.car.connector.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.FlowOrderBean;
import com.renvenix.golo3.interfaces.o2o.model.PayPackageInfo;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.InvoiceBean;
import com.renvenix.golo3.o2o.activity.InvoiceInfoActivity;
import com.renvenix.golo3.o2o.pay.alipay.AlipayPayHandler;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 订单确认界面
 * 
 */
public class PayOrderConfirmActivity extends BaseActivity {
	private RelativeLayout rlInvoiceInfo, rlAlipay;
	private LinearLayout llInvoice;
	private TextView tvOrderName, tvOrderCreatetime, tvInvoiceInfo,
			tvOrderSn, tvOrderPak, tvOrderNum, tvOrderPricenum,tvOrderInfo;
	/**
	 * Becomes true once an invoice has come back from InvoiceInfoActivity; it starts false for
	 * every new screen.
	 */
	private boolean isInvoice = false;
	private FlowOrderBean floworderBean;
	private String orderName ,orderValidity;
	/**
	 * Total price from the "TotalPrice" extra; it stays 0 when the extra is missing, because the
	 * field's own value is passed as the default.
	 */
	private int price;
	private String mSN;
	private String ordername;
	private String ordernum;
    private OrderInterfaces OrderInterfaces;
	private PayPackageInfo packageInfo;
	private AlipayPayHandler alipayPayHandler;
	private ProgressDialog mProgress;

	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Request code that onActivityResult matches to recognise the invoice screen's answer.
	 */
	private static final int REQUEST_INVOICE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView("订单确认", R.layout.pay_order_confirm);
		Intent intent = getIntent();
		if (intent != null ) {
			// Both extras must be present; if either is missing, every field stays null or 0 and
			// the bean check below closes the screen.
			if (intent.hasExtra("flow_order_bean")	&& intent.hasExtra("SN") ){
				floworderBean = (FlowOrderBean) intent.getSerializableExtra("flow_order_bean");
				mSN=intent.getStringExtra("SN");
				price=intent.getIntExtra("TotalPrice", price);
				ordername=intent.getStringExtra("OrderName");
				ordernum=intent.getStringExtra("OrderNum");
			}
		}
		
		// init must run after the extras are read, because it formats the bean's order time and
		// the package name.
		if (floworderBean != null) {
			init();
			OrderInterfaces = new OrderInterfaces(this);
			alipayPayHandler = new AlipayPayHandler(this);
		} else {
			Toast.makeText(getApplicationContext(), "获取订单信息失败", Toast.LENGTH_SHORT).show();
			GoloActivityManager.create().finishActivity(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// both are only created when the order bean was present
		if (OrderInterfaces != null) {
			OrderInterfaces.destroy();
		}
		if (alipayPayHandler != null) {
			alipayPayHandler.cancel();
		}
	}

	private void init() {
		
		tvOrderName = (TextView) findViewById(R.id.tv_order_name);
		tvOrderCreatetime = (TextView) findViewById(R.id.tv_order_creattime);
		tvOrderSn = (TextView) findViewById(R.id.tv_order_sn);
		tvOrderPak = (TextView) findViewById(R.id.tv_order_pak);
		tvOrderNum = (TextView) findViewById(R.id.tv_order_num);
		tvOrderPricenum = (TextView) findViewById(R.id.tv_order_pricenum);
		llInvoice = (LinearLayout) findViewById(R.id.ll_invoice);
		tvInvoiceInfo = (TextView) findViewById(R.id.tv_invoice);
		rlInvoiceInfo = (RelativeLayout) findViewById(R.id.rl_invoice_info);
		rlAlipay = (RelativeLayout) findViewById(R.id.rl_alipay);

		rlInvoiceInfo.setOnClickListener(clickListener);
		rlAlipay.setOnClickListener(clickListener);

		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// getOrderTime holds seconds as a decimal string; multiplying by 1000 gives the
		// milliseconds Date expects, e.g. 1500000000 becomes 1500000000000.
		long time = Long.parseLong(floworderBean.getOrderTime()) * 1000L;
		String dateTime = sDateFormat.format(new java.util.Date(time));
		// Maps the package name to a tier label and validity: "3GB" gives the first tier and half
		// a year, "6GB" the second tier and one year, and any other name falls to the fallback
		// labels.
		if (ordername.equals("3GB")) {
			orderName="一";
			orderValidity="半年";
		} else if(ordername.equals("6GB")) {
			orderName="二";
			orderValidity="一年";
		}else{
			orderName="无";
			orderValidity="无效";
		}
		tvOrderName.setText(floworderBean.getOrderId());
		tvOrderCreatetime.setText(dateTime);
		tvOrderSn.setText(mSN);
		// The package line reads as the resource prefix, the tier label, then the raw package name
		// and validity in parentheses.
		tvOrderPak.setText(getString(R.string.pay_package) + orderName + "("+ ordername +" "+ orderValidity +")");
		tvOrderNum.setText(ordernum);
		// The integer price is shown unchanged after the currency sign, so 30 displays as ￥30.
		tvOrderPricenum.setText("￥" + price);

	}

	/**
	 * One listener serves both rows and dispatches on the clicked view's id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_invoice_info:
				startActivityForResult(new Intent(PayOrderConfirmActivity.this, InvoiceInfoActivity.class), REQUEST_INVOICE);
				break;
			case R.id.rl_alipay:
				toAlipay();
				break;
			}
		}
	};

	/** The invoice as InvoiceInfoActivity hands it back: RESULT_OK with the InvoiceBean under "invoice". */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_INVOICE && resultCode == RESULT_OK && data != null) {
			InvoiceBean invoice = (InvoiceBean) data.getSerializableExtra("invoice");
			isInvoice = true;
			// Shows the invoice title when it is non-null, otherwise the invoice name.
			tvInvoiceInfo.setText(invoice.getTitle() != null ? invoice.getTitle() : invoice.getName());
		}
	}

	/**
	 * The order string and its signature come prebuilt in the bean; this method only hands both to
	 * the payment handler.
	 */
	private void toAlipay() {
		String orderInfo = floworderBean.getOrderInfo();
		String strsign = floworderBean.getOrderSign();
		alipayPayHandler.pay(orderInfo,strsign);
	}

}
