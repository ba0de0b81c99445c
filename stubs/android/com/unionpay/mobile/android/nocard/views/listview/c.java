// Stands in for the UnionPay SDK's row action listener of its list view (listview.a).
package com.unionpay.mobile.android.nocard.views.listview;

import android.view.View;
import android.view.ViewParent;

/** 点行里的操作按钮：找到所在的行（带位置 tag）和列表，交给列表监听器的 b */
final class c implements View.OnClickListener {

	c(a.ItemAdapter adapter) {
	}

	@Override
	public void onClick(View v) {
		View row = v;
		ViewParent parent = v.getParent();
		while (parent instanceof View && !(parent instanceof a)) {
			row = (View) parent;
			parent = parent.getParent();
		}
		if (parent instanceof a && row.getTag() instanceof Integer) {
			a.notifyItemAction((a) parent, row);
		}
	}
}
