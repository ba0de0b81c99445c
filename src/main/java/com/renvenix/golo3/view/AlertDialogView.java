package com.renvenix.golo3.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.WindowUtils;

/** A dialog with a title over a list of choices. Built with AlertDialogView.Builder. */
public class AlertDialogView extends Dialog {

	public AlertDialogView(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/** Builds the dialog: the title, the choices and what tapping one does. */
	public static class Builder {
		private final Context context;
		private String title;
		private String[] content = new String[0];
		private AdapterView.OnItemClickListener listener;
		private AlertDialogView dialog;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContent(String[] content) {
			this.content = content;
			return this;
		}

		public Builder setOnItemClick(AdapterView.OnItemClickListener listener) {
			this.listener = listener;
			return this;
		}

		public AlertDialogView create() {
			dialog = new AlertDialogView(context);
			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setBackgroundColor(context.getResources().getColor(R.color.core_dialog_bg));
			int pad = WindowUtils.dip2px(14);
			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setTextSize(18);
			titleView.setPadding(pad, pad, pad, pad);
			root.addView(titleView);
			ListView list = new ListView(context);
			list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, content));
			list.setOnItemClickListener(listener);
			root.addView(list);
			dialog.setContentView(root);
			return dialog;
		}

		public void dismissDialog() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
}
