package com.renvenix.golo3.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.HashMap;
import java.util.List;

/**
 * The share menu sliding up from the bottom: a grid of items, each a map with "id" (Integer),
 * "text" and "img_id" (a drawable), in rows of the given count, and a cancel row. Tapping an item
 * calls the listener with its id.
 */
public class BottomMenu {

	public interface CallBackListener {
		void onClick(int id);
	}

	private final Context context;
	private CallBackListener listener;
	private PopupWindow popup;

	public BottomMenu(Context context) {
		this.context = context;
	}

	public void setCallBackListener(CallBackListener listener) {
		this.listener = listener;
	}

	public void showShareMenu(List<HashMap<String, Object>> items, View anchor, int columns) {
		dismissShareMenu();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(context.getResources().getColor(R.color.core_dialog_bg));
		int pad = WindowUtils.dip2px(10);
		root.setPadding(pad, pad, pad, pad);
		LinearLayout row = null;
		for (int i = 0; i < items.size(); i++) {
			if (i % columns == 0) {
				row = new LinearLayout(context);
				row.setOrientation(LinearLayout.HORIZONTAL);
				root.addView(row);
			}
			HashMap<String, Object> item = items.get(i);
			TextView view = new TextView(context);
			view.setGravity(Gravity.CENTER);
			view.setPadding(0, pad, 0, pad);
			view.setText(String.valueOf(item.get("text")));
			if (item.get("img_id") instanceof Integer) {
				view.setCompoundDrawablesWithIntrinsicBounds(0, (Integer) item.get("img_id"), 0, 0);
			}
			final Object id = item.get("id");
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null && id instanceof Integer) {
						listener.onClick((Integer) id);
					}
				}
			});
			row.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		if (row != null) {
			for (int i = items.size() % columns; i > 0 && i < columns; i++) {
				row.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
			}
		}
		TextView cancel = new TextView(context);
		cancel.setText(R.string.core_cancel);
		cancel.setGravity(Gravity.CENTER);
		cancel.setPadding(0, pad, 0, pad);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissShareMenu();
			}
		});
		root.addView(cancel);
		popup = new PopupWindow(root, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(0));
		popup.setOutsideTouchable(true);
		popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	public void dismissShareMenu() {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		popup = null;
	}
}
