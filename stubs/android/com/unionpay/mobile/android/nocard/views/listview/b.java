// Stands in for the UnionPay SDK's row click listener of its list view (listview.a).
package com.unionpay.mobile.android.nocard.views.listview;

import android.view.View;

/** 点一行：把行的位置交给列表的监听器 */
final class b implements View.OnClickListener {

	private final a list;

	b(a list) {
		this.list = list;
	}

	@Override
	public void onClick(View v) {
		a.notifyItemClick(list, v);
	}
}
