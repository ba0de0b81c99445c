package com.renvenix.golo3.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.timepicker.WheelMain;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date picker dialog: year, month and day wheels set to the given date ("yyyy-MM-dd", else
 * today) and an OK button that hands the picked "yyyy-MM-dd" to the listener. With "day" as the
 * second text it picks a month ("yyyy-MM") without the day wheel.
 */
public class TimePickerDialog extends Dialog {

	public interface OnConfrimListen {
		void handlerTime(String time);
	}

	public WheelMain wheelMain;

	public TimePickerDialog(Context context, final OnConfrimListen listener, String... args) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		boolean monthOnly = args.length > 1 && "day".equals(args[1]);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(context.getResources().getColor(R.color.core_dialog_bg));
		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		int pad = WindowUtils.dip2px(10);
		wheels.setPadding(pad, pad, pad, pad);
		root.addView(wheels);
		wheelMain = new WheelMain(wheels, false, 1, context);
		wheelMain.screenheight = WindowUtils.getScreenWidthAndHeight()[1];

		Calendar c = Calendar.getInstance();
		if (args.length > 0 && args[0] != null) {
			try {
				c.setTime(new SimpleDateFormat(monthOnly ? "yyyy-MM" : "yyyy-MM-dd", Locale.getDefault()).parse(args[0]));
			} catch (Exception e) {
				c = Calendar.getInstance();
			}
		}
		wheelMain.initDateTimePicker(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		if (monthOnly) {
			wheelMain.setDayVisible(false);
		}

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setGravity(Gravity.CENTER);
		Button cancel = new Button(context);
		cancel.setText(R.string.core_cancel);
		Button ok = new Button(context);
		ok.setText(R.string.core_ok);
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.handlerTime(wheelMain.getFormatTime());
				}
			}
		});
		setContentView(root);
	}
}
