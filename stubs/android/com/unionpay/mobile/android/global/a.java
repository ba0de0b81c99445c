// Stands in for the UnionPay SDK's layout sizes.
package com.unionpay.mobile.android.global;

/** 布局尺寸（像素） */
public final class a {

	/** 提示文字的左边距 */
	public static int c = 10;

	/** 列表一行的高度 */
	public static int y = 80;
}
