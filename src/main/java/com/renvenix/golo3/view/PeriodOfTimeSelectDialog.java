/*
 * Dialog with four cyclic wheels for choosing a start and an end time of day, returned through
 * OnTimeSelectListen as two HH:mm strings. The constructor reads an optional type from args and
 * seeds hours and minutes from a given range string or from the current clock. It then configures
 * the wheels and shows itself at once. Confirm formats both wheel pairs with getFormatTime before
 * calling the listener; cancel reports a pair of nulls only when a type is set.
 */
package com.renvenix.golo3.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.timepicker.NumericWheelAdapter;
import com.renvenix.golo3.view.timepicker.WheelView;

/**
 * 
 * @ClassName: PeriodOfTimeSelectDialog
 * @Description:时间段选择对话框
 */
public class PeriodOfTimeSelectDialog extends Dialog implements View.OnClickListener {
	
	private Context mContext;
	private OnTimeSelectListen listen;
	private TextView titleName;
	private WheelView fromHourWheel;
	private WheelView fromMinuteWheel;
	private WheelView toHourWheel;
	private WheelView toMinuteWheel;
	private int fromHour;
	private int fromMin;
	private int toHour;
	private int toMin;
	private int textSize;
	private String startTime;
	private String endTime;
	/**
	 * type != null shows the contact layout and skips the start/end order check
	 */
	private String type;
	private LinearLayout layContact;
	private static final int TYPE_HOUR = 1;
	private static final int TYPE_MINUTE = 2;
	private Resources resources;

	/**
	 * Only args[0] is read, and it is cast to String, so any other type there throws
	 * ClassCastException.
	 */
	public PeriodOfTimeSelectDialog(Context context, OnTimeSelectListen listen, String time, Object... args) {
		super(context, R.style.dialog_normal_Dim);
		this.listen = listen;
		mContext = context;
		if (args != null && args.length > 0) {
			type = (String) args[0];
		}
		// Integer arithmetic: a second dimension of 1920 gives 1920 / 100 * 3 = 57.
		textSize = (WindowUtils.getScreenWidthAndHeight())[1] / 100 * 3;
		resources = context.getResources();
		View contactview = LayoutInflater.from(context).inflate(com.renvenix.golo3.seller.R.layout.event_time_period_pick_layout, null);

		contactview.findViewById(R.id.btnSetDateCancle).setOnClickListener(this);
		contactview.findViewById(R.id.btnSetDateConfirm).setOnClickListener(this);
		layContact = (LinearLayout) contactview.findViewById(com.renvenix.golo3.seller.R.id.lay_contact);
		titleName = (TextView) contactview.findViewById(com.renvenix.golo3.seller.R.id.titlename);
		fromHourWheel = (WheelView) contactview.findViewById(com.renvenix.golo3.seller.R.id.start_hour);
		fromMinuteWheel = (WheelView) contactview.findViewById(com.renvenix.golo3.seller.R.id.start_mins);

		toHourWheel = (WheelView) contactview.findViewById(com.renvenix.golo3.seller.R.id.end_hour);
		toMinuteWheel = (WheelView) contactview.findViewById(com.renvenix.golo3.seller.R.id.end_mins);
		if (time != null) {
			initTime(time);
		} else {
			Time t = new Time();
			t.setToNow(); // 取得系统时间
			fromHour = toHour=t.hour;
			fromMin = toMin=t.minute;
			// With no range given, the clock is moved on by half an hour: at 10:45 the start
			// becomes 11:15 and the end 11:45, and at 10:10 both become 10:40. The minute wheels
			// later snap these values to 00 or 30.
			if (fromMin>30) {
				fromHour++;
				toHour++;
				fromMin = fromMin-30;
			}else {
				fromMin = fromMin+30;
				toMin=fromMin;
			}
		}
		if (type != null) {
			layContact.setVisibility(View.VISIBLE);
		} else {
			layContact.setVisibility(View.GONE);
		}

		initWheelView(fromHourWheel, fromHour, TYPE_HOUR);
		initWheelView(toHourWheel, toHour, TYPE_HOUR);
		initWheelView(fromMinuteWheel, fromMin, TYPE_MINUTE);
		initWheelView(toMinuteWheel, toMin, TYPE_MINUTE);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(contactview);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		show();
	}

	private void initTime(String time) {
		// Expects a range such as 08:00—18:30, split on an em dash and then on colons; any parse
		// or index failure is swallowed, so fields parsed before it keep their values and the rest
		// stay 0.
		String[] times = time.split("—");
		try {
			fromHour = Integer.parseInt(times[0].split(":")[0]);
			fromMin = Integer.parseInt(times[0].split(":")[1]);
			toHour = Integer.parseInt(times[1].split(":")[0]);
			toMin = Integer.parseInt(times[1].split(":")[1]);
		} catch (Exception e) {
		}
	}

	/**
	 * Hour wheels list 0 to 23 and start at the given hour. Minute wheels list items 0 to 11 and
	 * start at item 0 when a type is set; otherwise they start at item 0 below 30 minutes and at
	 * item 1 from 30 up.
	 */
	private void initWheelView(final WheelView wheelView, int hourOrminute, int time_type) {
		if (time_type == TYPE_HOUR) {
			NumericWheelAdapter adapter = new NumericWheelAdapter(0, 23, "%02d");
			wheelView.setAdapter(adapter);
			wheelView.setLabel(resources.getString(R.string.time_hour));
		} else {
			if (type != null) {
				NumericWheelAdapter adapter = new NumericWheelAdapter(0, 11, "%02d", "alarm");
				wheelView.setAdapter(adapter);
			} else {
				NumericWheelAdapter adapter = new NumericWheelAdapter(0, 11, "%02d", "disturb");

				wheelView.setAdapter(adapter);
			}
			wheelView.setLabel(resources.getString(R.string.time_min));
		}

		wheelView.TEXT_SIZE = textSize;
		wheelView.setCyclic(true);
		wheelView.setShowLine(true);
		if (time_type == TYPE_HOUR) {
			wheelView.setCurrentItem(hourOrminute);
		} else {
			if (type != null) {
				wheelView.setCurrentItem(0);
			} else {
				if (hourOrminute < 30) {
					wheelView.setCurrentItem(0);
				} else {
					wheelView.setCurrentItem(1);
				}
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		// The dialog is dismissed before any branch runs, so it also closes when the order check
		// fails and only the toast remains.
		dismiss();
		switch (arg0.getId()) {

		case R.id.btnSetDateCancle:
			if (type != null && listen != null) {
				listen.handlerTime(null, null);
			}
			break;
		case R.id.btnSetDateConfirm:
			startTime = getFormatTime(fromHourWheel, fromMinuteWheel);
			endTime = getFormatTime(toHourWheel, toMinuteWheel);
			long startPeriod = DateUtil.getSecondsFromString(startTime);
			long endPeriod = DateUtil.getSecondsFromString(endTime);
			// A start and an end with equal seconds pass this check.
			if (type == null && startPeriod > endPeriod) {
				Toast.makeText(mContext, com.renvenix.golo3.seller.R.string.start_date_error, Toast.LENGTH_SHORT).show();
			} else {
				if (listen != null) {
					listen.handlerTime(startTime, endTime);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Formats the wheels as HH:mm, minutes being 00 or 30.
	 */
	private String getFormatTime(WheelView hour, WheelView mins) {
		String hours = "";
		// Hours below 10 get a leading zero, so item 7 gives 07.
		if (hour.getCurrentItem() > 9) {
			hours = hours + hour.getCurrentItem();
		} else {
			hours = "0" + hour.getCurrentItem();
		}

		String minn = "";
		// Minutes come from item parity, (item % 2) * 30: items 3 and 4 give 30 and 00, so the
		// twelve items alternate between the two values.
		if (mins.getCurrentItem() % 2 * 30 > 9) {
			minn = minn + mins.getCurrentItem() % 2 * 30;
		} else {
			minn = minn + "0" + mins.getCurrentItem() % 2 * 30;
		}
		return hours + ":" + minn;
	}

	public interface OnTimeSelectListen {
		public void handlerTime(String startTime, String endTime);
	}

	/**
	 * @param titleName
	 *            the title to set
	 */
	public void setTitleName(String titleName) {
		this.titleName.setText(titleName);
		;
	}

	public void setTitleNameSize(int titleSize) {
		this.titleName.setTextSize(titleSize);
	}
}
