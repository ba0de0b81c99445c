package com.renvenix.golo3.carplant.activity;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.golo3.carplant.adapter.CarGroupShareWithStatisticsFragmentAdapter;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.search.SearchCarGroupReportActivity;
import com.renvenix.golo3.seller.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 车群的统计（type：3车况报告、4提醒、5行程），按天和按月两页，标题为当前的日期和月份；标题栏的搜索按成员或共享车辆搜索
 */
public class CarGroupShareWithStatisticsActivity extends SlidingAroundableActivity {

	public int type;
	public String group_id;
	/** 按天页的日期 yyyy-MM-dd */
	public String day;
	/** 按月页的月份 yyyy-MM */
	public String month;
	/** 已看到的最近一天 */
	public String minDay;

	private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	private final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.US);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getIntExtra("type", 3);
		group_id = getIntent().getStringExtra("group_id");
		day = dayFormat.format(new Date());
		minDay = day;
		month = monthFormat.format(new Date());
		int title = type == 5 ? R.string.im_statistics_trip
				: type == 4 ? R.string.im_statistics_remind : R.string.im_statistics_report;
		initSlidableFragment(title, new CarGroupShareWithStatisticsFragmentAdapter(getSupportFragmentManager(), this,
				new String[] { day, month }), R.drawable.search_image);
	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		startActivity(new Intent(this, SearchCarGroupReportActivity.class).putExtra("type", type).putExtra("group_id", group_id));
	}

	/** 从text起前进（next）或后退一个单位，不超过今天；返回新的日期，越界时返回null */
	private String step(SimpleDateFormat format, int field, String text, boolean next) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(text));
		} catch (ParseException e) {
			return null;
		}
		c.add(field, next ? 1 : -1);
		String stepped = format.format(c.getTime());
		return next && stepped.compareTo(format.format(new Date())) > 0 ? null : stepped;
	}

	/** 按天页前进或后退一天 */
	public void setDate(boolean next) {
		onOrNextDay(next, day);
	}

	/** 从dayText前进或后退一天；已是今天而要前进时返回false */
	public boolean onOrNextDay(boolean next, String dayText) {
		String stepped = step(dayFormat, Calendar.DAY_OF_MONTH, dayText, next);
		if (stepped == null) {
			return false;
		}
		day = stepped;
		getTabView().setTabLayoutText(0, 0, day);
		return true;
	}

	/** 按月页前进或后退一个月；已是本月而要前进时返回false */
	public boolean setMonth(boolean next) {
		String stepped = step(monthFormat, Calendar.MONTH, month, next);
		if (stepped == null) {
			return false;
		}
		month = stepped;
		getTabView().setTabLayoutText(1, 0, month);
		return true;
	}
}
