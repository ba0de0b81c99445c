package com.renvenix.golo3.view;

import android.app.Dialog;
import android.content.Context;

/** The notice dialog with a "do not show again" box of the car group track screen. */
public class CheckBoxNotifyDialog extends Dialog {

	public CheckBoxNotifyDialog(Context context) {
		super(context);
	}
}
