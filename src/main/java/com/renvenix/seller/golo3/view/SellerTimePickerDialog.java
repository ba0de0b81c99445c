package com.renvenix.seller.golo3.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.renvenix.golo3.seller.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选择日期（和时间）的对话框。mode 含 "H"（如 "show_y_m_d_H_S"）时还选时、分，确认后回调
 * "yyyy-MM-dd HH:mm"，否则回调 "yyyy-MM-dd"。初始时间按同样的格式解析，解析不了时为当前时间。
 */
public class SellerTimePickerDialog extends Dialog {

	/** 确认选择的时间 */
	public interface OnConfrimListen {
		void handlerTime(String time);
	}

	private final OnConfrimListen listen;
	private final String initTime;
	private final boolean withTime;

	public SellerTimePickerDialog(Context context, OnConfrimListen listen, String mode) {
		this(context, listen, null, mode);
	}

	public SellerTimePickerDialog(Context context, OnConfrimListen listen, String initTime, String mode) {
		super(context);
		this.listen = listen;
		this.initTime = initTime;
		this.withTime = mode != null && mode.contains("H");
	}

	private String pattern() {
		return withTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Calendar calendar = Calendar.getInstance();
		if (initTime != null) {
			try {
				calendar.setTime(new SimpleDateFormat(pattern(), Locale.getDefault()).parse(initTime));
			} catch (ParseException e) {
				// 保持当前时间
			}
		}
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(getContext());
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		layout.addView(datePicker);
		final TimePicker timePicker = new TimePicker(getContext());
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		timePicker.setVisibility(withTime ? View.VISIBLE : View.GONE);
		layout.addView(timePicker);
		Button ok = new Button(getContext());
		ok.setText(R.string.confirm);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
						timePicker.getCurrentHour(), timePicker.getCurrentMinute());
				dismiss();
				if (listen != null) {
					listen.handlerTime(new SimpleDateFormat(pattern(), Locale.getDefault()).format(calendar.getTime()));
				}
			}
		});
		layout.addView(ok);
		ScrollView scrollView = new ScrollView(getContext());
		scrollView.addView(layout);
		setContentView(scrollView);
	}
}
