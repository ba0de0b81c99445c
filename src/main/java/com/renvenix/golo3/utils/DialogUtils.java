/*
 * Shows a prompt asking the user to log in. Confirming opens LoginActivity from the given context,
 * while closing or cancelling does nothing. The title and button labels are set only after show()
 * has been called.
 */
package com.renvenix.golo3.utils;

import android.content.Context;
import android.content.Intent;

import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.seller.R;

public class DialogUtils {

    public static void showPreLoginDialog(final Context context){
        SuggestedDialog dialog = new SuggestedDialog(context, new SuggestedDialog.DialogListener() {

			@Override
			public void onSumit(int tag) {
				context.startActivity(new Intent(context, LoginActivity.class));
			}

			@Override
			public void onClose() {

			}

			@Override
			public void onCancel() {

			}
		});

		dialog.show();
		dialog.setTitle(R.string.login_hint_tv_String);
		dialog.setCancelButton(R.string.cancle);
		dialog.setSubmitButton(com.renvenix.golo3.map.R.string.confirm, 0);
    }
}
