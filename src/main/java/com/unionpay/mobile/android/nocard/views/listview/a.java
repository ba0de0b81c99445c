/*
 * Vertical LinearLayout that draws a list itself instead of hosting a ListView. b() creates the
 * inner adapter if needed and then calls a(), which clears all children and adds one fixed-height
 * view per item. Each item gets a background chosen by whether it is the only, first, last or a
 * middle row. Each view's tag holds its position, which the static notify methods hand to the
 * listener f.
 */
package com.unionpay.mobile.android.nocard.views.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.List;

public final class a extends LinearLayout {

	private Context b = null;

	private List<com.unionpay.mobile.android.model.c> c = null;

	private ItemAdapter d = null;

	/** 单个列表项高度 */
	private int e = -1;

	/** 单个列表项高度 */
	private final static int a = com.unionpay.mobile.android.global.a.y;
	
	b f = null;

	private Drawable g = null;

	private List<Drawable> h = null;

	private Drawable i = null;

	/**
	 * Only h is kept; the other two drawables are cleared, and getView uses h's first element for
	 * items whose d() is 0.
	 */
	public final void a(List<Drawable> backgrounds) {
		g = null;
		this.h = backgrounds;
		i = null;
	}

	public interface b {
		public void a(int position);
		public void b(int position);
	}

	public a(Context context, List<com.unionpay.mobile.android.model.c> items, b listener) {
		super(context);
		this.b = context;
		this.c = items;
		this.f = listener;

		setOrientation(LinearLayout.VERTICAL);
	}

	/** 将列表项位置交给监听器的 a 方法 */
	static void notifyItemClick(a list, View view) {
		if (list.f != null) {
			list.f.a((Integer) view.getTag());
		}
	}

	/** 将列表项位置交给监听器的 b 方法 */
	static void notifyItemAction(a list, View view) {
		if (list.f != null) {
			list.f.b((Integer) view.getTag());
		}
	}

	/**
	 * Reads d without a null check, so b() must run first to create the adapter.
	 */
	public final void a() {

		removeAllViews();

		ItemAdapter adapter = this.d;

		int count = adapter.getCount();

		// With e still at -1 the row height is the global default a; otherwise e is used.
		int height = e == -1 ? a : e;

		LinearLayout.LayoutParams fl = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, height);

		View item = null;

		for (int i = 0; i < count; i++) {

			// Passing a null convertView makes getView build a new view every time, so each
			// rebuild creates fresh rows.
			item = adapter.getView(i, null, null);

			item.setOnClickListener(new com.unionpay.mobile.android.nocard.views.listview.b(this));

			addView(item, fl);

			Drawable normalBackground;
			Drawable selectedBackground;
			// A single row gets the one-item background pair; otherwise row 0, the last row and
			// the rows between each get their own pair, e.g. with 3 items the rows use the first,
			// middle and last variants.
			if (count == 1) {
				normalBackground = com.unionpay.mobile.android.utils.d.a(true);
				selectedBackground = com.unionpay.mobile.android.utils.d.a(false);
			} else if (i == 0) {
				normalBackground = com.unionpay.mobile.android.utils.d.b(-787971, 3);
				selectedBackground = com.unionpay.mobile.android.utils.d.b(-12607521, 3);
			} else if (i == count - 1) {
				normalBackground = com.unionpay.mobile.android.utils.d.b(-787971, 12);
				selectedBackground = com.unionpay.mobile.android.utils.d.b(-12607521, 12);
			} else {
				normalBackground = com.unionpay.mobile.android.utils.d.b(-787971, 0);
				selectedBackground = com.unionpay.mobile.android.utils.d.b(-12607521, 0);
			}

			// A normal and a selected drawable are combined into one background through utils.d.a.
			item.setBackgroundDrawable(com.unionpay.mobile.android.utils.d.a(normalBackground, selectedBackground));
		}
	}

	public final void b() {
		if (d == null) {
			d = new ItemAdapter();
		}
		a();
	}

	/**
	 * Never attached to an AdapterView; only a() calls it, always with null convertView and
	 * parent.
	 */
	final class ItemAdapter extends BaseAdapter {

		@Override
		public final int getCount() {

			// 过滤子项为空的情况
			if (c != null && c.size() > 0) {
				return c.size();
			}

			return 0;
		}

		@Override
		public final Object getItem(int position) {
			return null;
		}

		@Override
		public final long getItemId(int id) {
			return 0;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup p) {

			if (null != p) {
				p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			}

			View view = convertView;

			d itemView = null;

			if (view == null) {

				Drawable background = null;

				com.unionpay.mobile.android.model.c li = c.get(position);

				// Only items whose d() returns 0 get the first drawable from h, and only when a
				// list was supplied.
				if (li.d() == 0 && h != null) {
					background = h.get(0);
				}

				itemView = new d(b, g, background, i);
				
				view = itemView;

				itemView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

			} else {

				itemView = (d) view;
			}

			// This position tag is what notifyItemClick and notifyItemAction read back.
			view.setTag(Integer.valueOf(position));

			itemView.a(c.get(position).c());
			
			itemView.a(new c(this));

			itemView.a(position);

			return view;
		}
	}
}
