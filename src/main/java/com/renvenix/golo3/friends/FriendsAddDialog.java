package com.renvenix.golo3.friends;

import android.content.Context;

import com.renvenix.golo3.view.SubmitDialog;

/**
 * 加好友时输入验证信息的对话框（通过Singlton共用一个）
 */
public class FriendsAddDialog {

	private SubmitDialog dialog;

	public void showDialog(Context context, SubmitDialog.DialogListener listener) {
		dissMissDialog();
		dialog = new SubmitDialog(context, listener);
		dialog.show();
	}

	public void dissMissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** 输入的验证信息 */
	public String getContent() {
		return dialog == null ? "" : dialog.getContent();
	}
}
