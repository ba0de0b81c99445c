// Stands in for the UnionPay SDK's list item model (a row of nocard.views.listview.a).
package com.unionpay.mobile.android.model;

/** 列表项：c() 显示的文字，d() 类型（0 为普通项） */
public class c {

	private final String text;
	private final int type;

	public c(String text, int type) {
		this.text = text;
		this.type = type;
	}

	public String c() {
		return text;
	}

	public int d() {
		return type;
	}
}
