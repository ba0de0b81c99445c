/*
 * Shows a list of strings in a dialog that the user can cancel. The list uses ShareDialogAdapter,
 * and the dialog window is sized to a share of the given screen width. Taps on list items go
 * straight to the listener the caller supplies.
 */
package com.renvenix.golo3.message.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renvenix.golo3.message.adapter.ShareDialogAdapter;
import com.renvenix.golo3.seller.R;

public class ShareOperateDialogs extends Dialog {
	private ShareDialogAdapter adapter;
	private ListView listview;
	private AdapterView.OnItemClickListener mListener;
	private String[] tmpOoo;

	public ShareOperateDialogs(Activity context, AdapterView.OnItemClickListener mListener,String[] tmpOoo,int screenWith) {
		super(context, R.style.shareOperateDialog);

		this.mListener = mListener;
		this.tmpOoo = tmpOoo;

		listview = (ListView) LayoutInflater.from(getContext()).inflate(
				R.layout.aamsg_operate_dialogs_listview, null);
		adapter = new ShareDialogAdapter(getContext(), tmpOoo);
		listview.setAdapter(adapter);
		this.setContentView(listview);
		this.setCanceledOnTouchOutside(true);
		this.setCancelable(true);

		this.getWindow().setBackgroundDrawableResource(android.R.color.black);

		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();

		// The dialog is 80% of the width passed in, using integer arithmetic, so 1080 becomes 864.
		lp.width = screenWith * 8 / 10;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);

		listview.setOnItemClickListener(mListener);

	}

	/**
	 * Reports the same value as isShowing().
	 */
	public boolean isShown() {

		return this.isShowing();
	}

}
