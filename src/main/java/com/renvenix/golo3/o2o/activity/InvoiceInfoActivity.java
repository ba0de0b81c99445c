/*
 * Collects invoice details for an order and hands them back to the calling screen. Two radio
 * buttons swap the contents of mInvoiceLayout between a normal-invoice form and a value-added
 * form, and record the choice in type ("1" or "2"). The title-bar confirm button runs rightClick,
 * which checks the fields of the current form, fills an InvoiceBean, returns it with RESULT_OK
 * under the extra "invoice" and closes the screen. Each swap re-inflates the form and looks up its
 * field references again, so only the fields of the form now shown point at live views.
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.InvoiceBean;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;

/**
 * @Description: 发票信息填写
 */

public class InvoiceInfoActivity extends BaseActivity {

	private Context mContext;
	private TextView mInvoiceContent;
	private RadioButton mAddInvoice;
	private EditText mInvoiceTitle,mCompanyName,mTax_id,mRegisterAddRess,mRegistPhone,mBankId,mBankName,mTaxerName,mTaxerPhone,mTaxerAddress;
	/**
	 * Starts as "1" to match the normal form that initContentView shows first; rightClick reads it
	 * to choose which fields to check.
	 */
	private String type = "1";
	private LinearLayout mInvoiceLayout;
	private RadioButton mNormarInvoice;
	private static final int RESULT_CODE = 1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setNormalView and setAddView inflate through mContext, so it must be assigned before
		// initContentView runs.
		mContext = context;
		initContentView();
	}

	private void initContentView() {
		// Only one right-side title-bar icon is given here, and rightClick acts only on position
		// 0.
		initView(R.string.invoice_info_str, R.layout.invoice_info,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		mNormarInvoice = (RadioButton) findViewById(R.id.invoice_normal_btn);
		mAddInvoice = (RadioButton) findViewById(R.id.invoice_added_value_btn);
		mInvoiceLayout = (LinearLayout) findViewById(R.id.invoice_layout);
		mAddInvoice.setOnClickListener(this);
		mNormarInvoice.setOnClickListener(this);
		// Runs after mInvoiceLayout is found so the normal form is shown by default; without it
		// mInvoiceTitle would be null when type is "1" and the user confirms.
		setNormalView();
		

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.invoice_normal_btn:
			// The chosen option turns green and the other gray; the form and type are then
			// switched together so rightClick checks the form the user sees.
			mNormarInvoice.setTextColor(resources.getColor(com.renvenix.golo3.map.R.color.green_text_color));
			mAddInvoice.setTextColor(resources.getColor(com.renvenix.golo3.map.R.color.gray_text_color));
			setNormalView();
			type = "1";
			break;
		case R.id.invoice_added_value_btn:
			mNormarInvoice.setTextColor(resources.getColor(com.renvenix.golo3.map.R.color.gray_text_color));
			mAddInvoice.setTextColor(resources.getColor(com.renvenix.golo3.map.R.color.green_text_color));
			setAddView();
			type = "2";
			break;
		}
	}

	private void setAddView() {
		// Inflates against mInvoiceLayout for its layout params but does not attach, so
		// removeAllViews can clear the old form first; text typed in the previous form is lost on
		// each switch.
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.invoice_info_add, mInvoiceLayout,
				false);
		mInvoiceLayout.removeAllViews();
		mInvoiceLayout.addView(view);
		mCompanyName = (EditText) view.findViewById(R.id.company_name);
		mTax_id = (EditText) view.findViewById(R.id.tax_id);
		mRegisterAddRess = (EditText) view.findViewById(R.id.regist_addres);
		mRegistPhone = (EditText) view.findViewById(R.id.regist_phone);
		mCompanyName = (EditText) view.findViewById(R.id.company_name);
		mBankId = (EditText) view.findViewById(R.id.bank_id);
		mBankName = (EditText) view.findViewById(R.id.bank_name);
		mTaxerName = (EditText) view.findViewById(R.id.taxer_name);
		mTaxerAddress = (EditText) view.findViewById(R.id.taxer_addres);
		mTaxerPhone = (EditText) view.findViewById(R.id.taxer_phone);
	}

	private void setNormalView() {

		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.invoice_info_normal,
				mInvoiceLayout, false);
		mInvoiceLayout.removeAllViews();
		mInvoiceLayout.addView(view);
		mInvoiceTitle = (EditText) view.findViewById(R.id.invoice_title);
		mInvoiceContent = (TextView) view.findViewById(R.id.invoice_content);
	}

	@Override
	protected void rightClick(int position) {
		super.rightClick(position);
		InvoiceBean invoiceBean;
		Intent intent;
		switch (position) {
		case 0:
			invoiceBean = new InvoiceBean();
			if (type.equals("1")) {
				invoiceBean.setType(type);
				// An empty title shows a toast and returns without setting a result, so the screen
				// stays open for correction.
				if (StringUtils.isEmpty(mInvoiceTitle.getText().toString())) {
					Toast.makeText(context, getString(R.string.invoice_no_title),Toast.LENGTH_SHORT).show();
					return;
				}
				invoiceBean.setTitle(mInvoiceTitle.getText().toString());
			} else if (type.equals("2")) {
				invoiceBean.setType(type);
				// Required fields are checked in a fixed order and the first empty one stops the
				// method, so only one message shows at a time; company name is not among them.
				if (StringUtils.isEmpty(mTax_id.getText().toString())) {
					Toast.makeText(context, getString(R.string.please_input_tax_payer_id), Toast.LENGTH_SHORT).show();
					return;
				}
				if (StringUtils.isEmpty(mRegisterAddRess.getText().toString())) {
					Toast.makeText(context, getString(R.string.please_input_register_addres), Toast.LENGTH_SHORT).show();
					return;
				}
				if (StringUtils.isEmpty(mRegistPhone.getText().toString())) {
					Toast.makeText(context, getString(R.string.please_input_register_phone),Toast.LENGTH_SHORT).show();
					return;
				}
				if (StringUtils.isEmpty(mBankId.getText().toString())) {
					Toast.makeText(context, getString(R.string.please_input_bank_id),Toast.LENGTH_SHORT).show();
					return;
				}
				if (StringUtils.isEmpty(mBankName.getText().toString())) {
					Toast.makeText(context, getString(R.string.please_input_bank_name),Toast.LENGTH_SHORT).show();
					return;
				}
				if (StringUtils.isEmpty(mTaxerName.getText().toString())) {
					Toast.makeText(context, getString(R.string.please_input_taxer_name),Toast.LENGTH_SHORT).show();
					return;
				}
				if (StringUtils.isEmpty(mTaxerPhone.getText().toString())) {
					Toast.makeText(context, getString(R.string.please_input_taxer_phone),Toast.LENGTH_SHORT).show();
					return;
				}
				if (StringUtils.isEmpty(mTaxerAddress.getText().toString())) {
					Toast.makeText(context, getString(R.string.please_input_taxer_addres),Toast.LENGTH_SHORT).show();
					return;
				}

				// Company name is optional; when it is blank the bean's title stays unset for a
				// value-added invoice.
				if (!StringUtils.isEmpty(mCompanyName.getText().toString())) {
					invoiceBean.setTitle(mCompanyName.getText().toString());
				}
				invoiceBean.setTaxpayer_id(mTax_id.getText().toString());
				invoiceBean.setReg_addr(mRegisterAddRess.getText().toString());
				invoiceBean.setReg_phone(mRegistPhone.getText().toString());
				invoiceBean.setBank_no(mBankId.getText().toString());
				invoiceBean.setBank_name(mBankName.getText().toString());
				invoiceBean.setName(mTaxerName.getText().toString());
				invoiceBean.setPhone(mTaxerPhone.getText().toString());
				invoiceBean.setAddr(mTaxerAddress.getText().toString());
			}
			// For type "1" only type and title are set; for "2" type, optional title and the eight
			// checked fields are set.
			intent = new Intent();
			intent.putExtra("invoice", invoiceBean);
			// The result is set before the screen finishes so the caller receives it.
			setResult(RESULT_OK, intent);
			GoloActivityManager.create().finishActivity();
			break;

		}
	}

}
