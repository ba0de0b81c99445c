// Stands in for the UnionPay SDK's popup holder behind its tip popup (ui.a).
package com.unionpay.mobile.android.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** 弹层：内容由 d.a 做出，高度 height，点外面可关 */
final class d {

	/** 做弹层内容的工厂 */
	interface a {
		View a();
	}

	private final int height;
	private final a factory;
	private PopupWindow window;

	d(int height, a factory) {
		this.height = height;
		this.factory = factory;
	}

	/** 弹层（没显示过时为 null） */
	final PopupWindow a() {
		return window;
	}

	/** 在 anchor 下方显示 */
	final void a(View anchor) {
		if (window == null) {
			window = new PopupWindow(factory.a(), ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, false);
			window.setOutsideTouchable(true);
		}
		if (!window.isShowing()) {
			window.showAsDropDown(anchor, 0, height);
		}
	}
}
