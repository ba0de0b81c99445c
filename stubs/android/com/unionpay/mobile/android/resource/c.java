// Stands in for the UnionPay SDK's image resource store; the stand-in bundles no images.
package com.unionpay.mobile.android.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** SDK 自带图片：本替身不带图片，a(id) 为 null，调用方改用系统图标 */
public final class c {

	private static c instance;

	public static synchronized c a(Context context) {
		if (instance == null) {
			instance = new c();
		}
		return instance;
	}

	public final Drawable a(int id) {
		return null;
	}
}
