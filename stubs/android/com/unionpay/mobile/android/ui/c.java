// Stands in for the UnionPay SDK's close-button listener of its tip popup (ui.a).
package com.unionpay.mobile.android.ui;

import android.view.View;

/** 提示弹层的关闭按钮：关掉弹层 */
final class c implements View.OnClickListener {

	private final a owner;

	c(a owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.a();
	}
}
