/*
 * Lets the user book a repair appointment at a shop: four cyclic wheels pick month, day, hour and
 * minute, and a form takes a contact phone and a note. init reads the shop id and opening hours
 * from the launching intent, starts each wheel at the current time, and shows the opening-hours
 * row only when hours were passed in. The month wheel's listener rebuilds the day wheel's range
 * whenever the month changes. On submit, onClick checks the current car, the chosen time through
 * isFuture and the phone number. It then sends getDate's timestamp to reserveMaintenance and
 * closes the screen on success.
 */
package com.renvenix.golo3.shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.o2o.shops.interfaces.ShopsInterface;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.timepicker.NumericWheelAdapter;
import com.renvenix.golo3.view.timepicker.OnWheelChangedListener;
import com.renvenix.golo3.view.timepicker.ScreenInfo;
import com.renvenix.golo3.view.timepicker.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 维修保养->预约维修
 * 
 */
public class ShopOrderMaintenanceActivity extends BaseActivity {
	private ShopsInterface shopsInterface;
	/** wheel_view时间选择 */
	private WheelView wheelMonth, wheelDay, wheelHour, wheelMinute;
	private int textSize = 0;
	private int currentYear, currentMonth, currentDay, currentHour,
			currentMinute;
	private TextView txtServiceTime, txtServiceTimeDiv;
	private EditText etMobile, etContent;
	private Button submit;

	private String shopId;
	private String shopServiceTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.initView(R.string.shops_order_maintenance,
				R.layout.shops_order_maintenance);
		init();
	}

	private void init() {
		shopId = getIntent().getStringExtra("shop_id");
		shopServiceTime = getIntent().getStringExtra("service_time");
		shopsInterface = new ShopsInterface(this);
		ScreenInfo screenInfo = new ScreenInfo(this);
		// Text size is 4 per cent of screen height, with the division truncated before the
		// multiply: a 1920-pixel screen gives 19 * 4 = 76.
		textSize = (screenInfo.getHeight() / 100) * 4;

		// 获取当前时间
		Calendar calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);
		// Month stays 0-based, and day is lowered by one on the next line, so both equal the item
		// index of wheels that start at 1. isFuture compares the wheels' indexes against these
		// values.
		currentMonth = calendar.get(Calendar.MONTH);
		currentDay = calendar.get(Calendar.DAY_OF_MONTH) - 1;
		// The day wheel starts with the length of the current month; the month listener replaces
		// that range once the month is changed.
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		currentMinute = calendar.get(Calendar.MINUTE);

		wheelMonth = (WheelView) findViewById(R.id.wheel_month);
		wheelDay = (WheelView) findViewById(R.id.wheel_day);
		wheelHour = (WheelView) findViewById(R.id.wheel_hour);
		wheelMinute = (WheelView) findViewById(R.id.wheel_minute);

		initWheelView(wheelMonth, 1, 12, "%02d",
				getString(com.renvenix.golo3.map.R.string.time_month),
				currentMonth);
		// Only the month wheel gets a listener, because only its value changes the valid range of
		// another wheel.
		wheelMonth.addChangingListener(wheelListener_month);

		initWheelView(wheelDay, 1, maxDay, "%02d",
				getString(com.renvenix.golo3.map.R.string.time_day), currentDay);

		initWheelView(wheelHour, 0, 23, "%02d",
				getString(com.renvenix.golo3.map.R.string.time_hour),
				currentHour);

		initWheelView(wheelMinute, 0, 59, "%02d",
				getString(com.renvenix.golo3.map.R.string.time_min),
				currentMinute);

		txtServiceTime = (TextView) findViewById(R.id.txt_shop_service_time);
		txtServiceTimeDiv = (TextView) findViewById(R.id.txt_shop_service_time_div);
		// The opening-hours text and its divider are shown or hidden together.
		if (!StringUtils.isEmpty(shopServiceTime)) {
			txtServiceTime.setVisibility(View.VISIBLE);
			txtServiceTimeDiv.setVisibility(View.VISIBLE);
			txtServiceTime.setText(getString(R.string.business_hours) + ":"
					+ shopServiceTime);
		} else {
			txtServiceTime.setVisibility(View.GONE);
			txtServiceTimeDiv.setVisibility(View.GONE);
		}

		etMobile = (EditText) findViewById(R.id.et_mobile);
		etContent = (EditText) findViewById(R.id.et_content);

		submit = (Button) findViewById(R.id.btn_submit);
		submit.setOnClickListener(this);
	}

	/**
	 * Gives a wheel a numeric range from startValue to endValue, a label and a starting item, and
	 * makes it wrap past either end. currentItem is an index into the range, not a value: for a
	 * range starting at 1, index 0 shows 01.
	 */
	private void initWheelView(WheelView wheelView, int startValue,
			int endValue, String formatString, String label, int currentItem) {
		wheelView.setAdapter(new NumericWheelAdapter(startValue, endValue,
				formatString));
		// Reads textSize, so init must compute it before the first call.
		wheelView.TEXT_SIZE = textSize;

		wheelView.setLabel(label);
		wheelView.setCurrentItem(currentItem);
		wheelView.setCyclic(true);
		wheelView.setShowLine(true);
	}

	private static final int START_YEAR = 1900;
	String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
	String[] months_little = { "4", "6", "9", "11" };
	final List<String> list_big = Arrays.asList(months_big);
	final List<String> list_little = Arrays.asList(months_little);
	/**
	 * newValue is the month index. Index 1 gives month 2, which is in neither list and gets 29 or
	 * 28 days from the leap-year test on currentYear + START_YEAR. Months in list_big get 31 days
	 * and months in list_little get 30.
	 */
	OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int month_num = newValue + 1;
			// 判断大小月及是否闰年,用来确定"日"的数据
			if (list_big.contains(String.valueOf(month_num))) {
				wheelDay.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
			} else if (list_little.contains(String.valueOf(month_num))) {
				wheelDay.setAdapter(new NumericWheelAdapter(1, 30, "%02d"));
			} else {
				if (((currentYear + START_YEAR) % 4 == 0 && (currentYear + START_YEAR) % 100 != 0)
						|| (currentYear + START_YEAR) % 400 == 0)
					wheelDay.setAdapter(new NumericWheelAdapter(1, 29, "%02d"));
				else
					wheelDay.setAdapter(new NumericWheelAdapter(1, 28, "%02d"));
			}
		}
	};

	/**
	 * Checks run in a fixed order, and any failure shows a short toast and stops: a current car
	 * with an id, a time later than now, a non-blank phone, then a valid phone format. Only after
	 * all pass is the reservation sent with the shop id, car id, formatted time, phone, the user's
	 * nickname and the note.
	 */
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_submit:
			CarCord carCord = Singlton.getInstance(VehicleLogic.class)
					.getCurrentCarCord();
			if (carCord == null
					|| StringUtils.isEmpty(carCord.getMine_car_id())) {
				Toast.makeText(this, R.string.vehicle_user_no_car, Toast.LENGTH_SHORT).show();
				return;
			}

			if (!isFuture()) {
				Toast.makeText(this, R.string.appointment_time_is_past, Toast.LENGTH_SHORT)
						.show();
				return;
			}

			final String mobile = etMobile.getText().toString();
			if (StringUtils.isEmpty(mobile) || StringUtils.isEmpty(mobile.trim())) {
				Toast.makeText(this, R.string.enter_contact_phone, Toast.LENGTH_SHORT).show();
				return;
			}
			if (!Utils.isPhoneNO(mobile)) {
				Toast.makeText(this, R.string.contact_photo_error, Toast.LENGTH_SHORT).show();
				return;
			}

			shopsInterface.reserveMaintenance(shopId,
					carCord.getMine_car_id(), getDate(), mobile, Singlton
							.getInstance(UserInfoManager.class).getNickname(),
					etContent.getText().toString(), new HttpResponseCallBack() {

						@Override
						public void onResponse(int stateCode, int cmdCode,
								int code, String msg) {
							// Only stateCode 4 with code 0 counts as success and closes the
							// screen. Any other result leaves the form open so the user can submit
							// again.
							if (stateCode == 4 && code == 0) {
								Toast.makeText(
										ShopOrderMaintenanceActivity.this,
										R.string.business_order_succ, Toast.LENGTH_SHORT)
										.show();
								finish();
							} else {
								Toast.makeText(
										ShopOrderMaintenanceActivity.this,
										R.string.business_order_failed, Toast.LENGTH_SHORT)
										.show();
							}

						}
					});
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a "yyyy-MM-dd HH:mm:ss" string from currentYear and the wheels, padding each part to
	 * two digits and fixing seconds at 00. For example, month index 2, day index 4, hour 9 and
	 * minute 5 give year-03-05 09:05:00.
	 */
	private String getDate() {
		String date = "";
		// month and day wheels start at 1, so their item index is one below the value
		int tempMonth = wheelMonth.getCurrentItem() + 1;
		int tempDay = wheelDay.getCurrentItem() + 1;
		int tempHour = wheelHour.getCurrentItem();
		int tempMinute = wheelMinute.getCurrentItem();
		date += currentYear + "-";
		date += tempMonth > 9 ? tempMonth : "0" + tempMonth;
		date += "-";
		date += tempDay > 9 ? tempDay : "0" + tempDay;
		date += " ";
		date += tempHour > 9 ? tempHour : "0" + tempHour;
		date += ":";
		date += tempMinute > 9 ? tempMinute : "0" + tempMinute;
		date += ":";
		date += "00";
		return date;
	}

	/**
	 * Compares the picked month, day, hour and minute indexes with the values captured in init,
	 * one field at a time from month downward. The first smaller field means past, and a fully
	 * equal time also counts as past. The year is not compared, and "now" is the moment init ran,
	 * not the moment of submit.
	 */
	private boolean isFuture() {
		int tempMonth = wheelMonth.getCurrentItem();
		int tempDay = wheelDay.getCurrentItem();
		int tempHour = wheelHour.getCurrentItem();
		int tempMinute = wheelMinute.getCurrentItem();
		if (tempMonth < currentMonth) {
			return false;
		} else if (tempMonth == currentMonth) {
			if (tempDay < currentDay) {
				return false;
			} else if (tempDay == currentDay) {
				if (tempHour < currentHour) {
					return false;
				} else if (tempHour == currentHour) {
					if (tempMinute <= currentMinute) {
						return false;
					}
				}
			}
		}
		return true;
	}
}
