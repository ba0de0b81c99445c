/*
 * Shows one month's car expense report: it fetches a user's expense reports for a car and
 * year/month, picks one entry, and draws its seven cost categories as a doughnut chart with
 * amounts, percentage labels and a highlighted summary sentence. onCreate reads optional intent
 * extras, then initview sets up the chart renderer, wires the month picker and issues the first
 * request; a successful response stores expenseList and calls setDoughnut. The title-bar share
 * icon opens a bottom menu whose item ids (2130706432 plus the item index) choose forwarding to a
 * chat, sending to groups through onActivityResult, or a social platform. report_year,
 * report_month, expenseentity and total are shared state written by gettimes and setDoughnut and
 * read by the share path, so sharing works only after a report has been rendered with a positive
 * total.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.archives.model.ExpenseReportEntity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.view.BottomMenu;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.TimePickerDialog;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.task.SendTask;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpenseReportActivity extends BaseActivity implements
		View.OnClickListener, BottomMenu.CallBackListener {
	/**
	 * Request code for the group picker started from the share menu, matched again in
	 * onActivityResult.
	 */
	public static final int REQ_SELECT_GROUP = 18;
	private LinearLayout layout_car;
	private TextView title_car;
	private TextView add_oil;
	private TextView add_road;
	private TextView add_stop;
	private TextView add_maintence;
	private TextView add_year;
	private TextView add_insure;
	private TextView add_violation;
	private TextView remind;
	private LinearLayout pie_chart;
	private String mine_car_id;
	private String mytime;
	/**
	 * One slice color per cost category, indexed like valuseitems in setDoughnut; pieInit reads
	 * exactly seven entries, so this array and the category count must stay in step.
	 */
	private int[] color = {-745717, -5195256, -9746876,
			-1420509, -11039599, -12163590, -2616120 };
	DecimalFormat format;
	private String[] extime;
	/**
	 * Pattern "yyyy-MM", created either in initview when no time was passed in or lazily in the
	 * picker callback.
	 */
	private SimpleDateFormat dateFormat;
	private CarArchivesInterface carArchivesInterface;
	private CarCord carcord;
	/**
	 * Full list from the last successful request; it is also handed to the chart activity opened
	 * from pie_number.
	 */
	private List<ExpenseReportEntity> expenseList;
	private ExpenseReportEntity expenseentity;
	/**
	 * Sum of the seven category amounts, recomputed on each setDoughnut; the share handler refuses
	 * to share when it is zero or less.
	 */
	private double total;
	/**
	 * When set, setDoughnut selects the report by this id instead of by year and month.
	 */
	private String rportid;
	/**
	 * Index in expenseList of the shown report, sent to the chart activity so it can open on the
	 * same entry.
	 */
	private int currposition = 0;
	private LinearLayout pie_number;
	/**
	 * After gettimes these hold the year and the month without a leading zero (for example "2023"
	 * and "7"), the form compared against entity values and sent with the request.
	 */
	private String report_year;
	private String report_month;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		format = new DecimalFormat("#.##");
		carArchivesInterface = new CarArchivesInterface(context);
		carcord = Singlton.getInstance(VehicleLogic.class)
				.getCurrentCarCord();
		// Every extra is optional; a missing car id or time leaves the field null and initview
		// falls back to a default month.
		if (getIntent().hasExtra("mine_car_id")) {
			mine_car_id = getIntent().getStringExtra("mine_car_id");
		} 
		if (getIntent().hasExtra("time")) {
			mytime = getIntent().getStringExtra("time");
		}
		if (getIntent().hasExtra("rportid")) {
			rportid = getIntent().getStringExtra("rportid");
		}
		// Reports belong to the signed-in user unless the "share" extra is present, in which case
		// the owner id and the year/month come from the intent and the month cannot be changed.
		ownId = ApplicationConfig.getUserId();
		if(getIntent().hasExtra("share")){
			isShare = true;
			ownId = getIntent().getStringExtra("userId");
			report_year = getIntent().getStringExtra("report_year");
			report_month = getIntent().getStringExtra("report_month");
			
		}
		// The BaseActivity layout has to be inflated here before initview, because every
		// findViewById below depends on it.
		initView(R.string.expense_report, R.layout.expense_report_main,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_share_icon });
		initview();
	}

	private void initview() {
		
		// The renderer must exist before any response arrives, since setDoughnut passes mRenderer
		// to the chart factory.
		pieInit();
		layout_car = (LinearLayout) findViewById(com.renvenix.golo3.map.R.id.layout_car);
		layout_car.setVisibility(View.VISIBLE);
		title_car = (TextView) findViewById(com.renvenix.golo3.map.R.id.title_car);
		title_car.setCompoundDrawablePadding(WindowUtils.dip2px(5));
		Drawable nav_right = getResources().getDrawable(
				R.drawable.pull_down);
		// setCompoundDrawables does not size the drawable itself, so bounds are set from its
		// minimum size or the arrow would not appear.
		nav_right.setBounds(0, 0, nav_right.getMinimumWidth(),
				nav_right.getMinimumHeight());
		// A shared report has a fixed month, so the title drops the drop-down arrow and does not
		// react to taps.
		if (isShare) {
			title_car.setCompoundDrawables(null, null, null, null);
			title_car.setClickable(false);
		} else {
			title_car.setCompoundDrawables(null, null, nav_right, null);
			title_car.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The picker opens on the month currently shown in the title; the chosen value
					// comes back as a "yyyy-MM" string in handlerTime.
					new TimePickerDialog(ExpenseReportActivity.this,
							new TimePickerDialog.OnConfrimListen() {

								@Override
								public void handlerTime(String time) {
									try {
										// the format is only created when no time was passed in
										if (dateFormat == null) {
											dateFormat = new SimpleDateFormat("yyyy-MM");
										}
										// The picked month is compared with
										// DateUtil.getBeforeMonth applied to the current month; a
										// later pick shows a toast and keeps the current report.
										Date settime = dateFormat
												.parse(time);
										String datetime = dateFormat
												.format(new Date());
										String temptime = DateUtil
												.getBeforeMonth(datetime);
										Date currenttime = dateFormat
												.parse(temptime);
										if (settime.getTime() <= currenttime
												.getTime()) {
											mytime = time;
											// gettimes splits the new mytime into extime and
											// strips the month's leading zero before the request
											// uses it.
											gettimes();
											getenxpense(ownId, null, mine_car_id,
													extime[0], extime[1]);
										} else {
											Toast.makeText(
													ExpenseReportActivity.this,
													getString(R.string.violation_more_than),
													Toast.LENGTH_LONG).show();
										}
									} catch (ParseException e) {
										// A time the pattern cannot parse is only logged, and the
										// shown report stays as it was.
										e.printStackTrace();
									}
								}
							}, title_car.getText().toString(), "day").show();
				}
			});
		}
		titleName.setText(getString(R.string.expense_report));
		pie_chart = (LinearLayout) findViewById(R.id.pie_chart);
		pie_number = (LinearLayout) findViewById(R.id.pie_number);
		pie_number.setOnClickListener(this);
		add_oil = (TextView) findViewById(R.id.add_oil);
		add_road = (TextView) findViewById(R.id.add_road);
		add_stop = (TextView) findViewById(R.id.add_stop);
		add_maintence = (TextView) findViewById(R.id.add_maintence);
		add_year = (TextView) findViewById(R.id.add_year);
		add_insure = (TextView) findViewById(R.id.add_insure);
		remind = (TextView) findViewById(R.id.remind);
		add_violation = (TextView) findViewById(R.id.add_violation);
		if (isShare) {
			// The shared view requests the intent's year and month directly, and pads the month
			// for the title through getmonth, e.g. "3" becomes "2023-03".
			getenxpense(ownId, null,mine_car_id,report_year,report_month);
			title_car.setText(report_year+"-"+getmonth(report_month));
		} else {
			// With no time passed in, the default is the month returned by DateUtil.getBeforeMonth
			// for the current "yyyy-MM".
			if (CommonUtils.isEmpty(mytime)){
				dateFormat = new SimpleDateFormat("yyyy-MM");
				String datetime = dateFormat.format(new Date());
				mytime = DateUtil.getBeforeMonth(datetime);
			} 
			gettimes();
			getenxpense(ownId, null, mine_car_id, extime[0], extime[1]);
		}
		// The body stays hidden until setDoughnut finds a report with data and shows it.
		bodyView.setVisibility(View.GONE);
	}
	/**
	 * Pads a single-digit month to two digits: "3" gives "03", "12" is unchanged, and null or
	 * empty input is returned as it is; a non-numeric value throws NumberFormatException.
	 */
	private String getmonth(String month) {
		if (!CommonUtils.isEmpty(month)) {
			if (Integer.valueOf(month) < 10) {
				month = "0" + month;
			}
		}
		return month;
	}
	
	/**
	 * Only one title-bar icon is configured, so any right click opens the share menu.
	 */
	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		showShareMenu();
	}
	private String ownId;

	/**
	 * Parameters share the fields' names and are used as given; the progress dialog is dismissed
	 * first in the callback whatever the outcome.
	 */
	private void getenxpense(String ownId,String id,String mine_car_id,String report_year,String report_month) {
		GoloProgressDialog.showProgressDialog(this,getString(com.renvenix.golo3.map.R.string.string_loading));
		carArchivesInterface.GetExpenseReport(ownId, id,
				mine_car_id, report_year, report_month,
				new HttpResponseEntityCallBack<List<ExpenseReportEntity>>() {

					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String msg,
							List<ExpenseReportEntity> result) {
						GoloProgressDialog.dismissProgressDialog(ExpenseReportActivity.this);
						// Success needs code 0 and a non-empty list; an empty list and an error
						// code both hide the body, each with its own toast.
						if (code == 0) {
							if (result != null && result.size() > 0) {
								expenseList = result;
								setDoughnut();
							} else {
								bodyView.setVisibility(View.GONE);
								Toast.makeText(context, R.string.car_no_date,
										Toast.LENGTH_SHORT).show();
							}
						} else {
							bodyView.setVisibility(View.GONE);
							Toast.makeText(context,
									R.string.busi_order_detail_get_data_err,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Accepts "2023-07" or "2023-07 10:00"; the part before the first space is split on "-", the
	 * title shows "2023-07", and extime[1] becomes "7". Any exception is swallowed, so fields keep
	 * whatever was assigned before the failure.
	 */
	private void gettimes() {
		try {
			String[] dateTimes = mytime.split(" ");
			String timestr = dateTimes.length > 1 ? dateTimes[0] : mytime;
			extime = timestr.split("-");
			title_car.setText(extime[0] + "-" + extime[1]);
			// Only one leading zero is removed and only from two-character months: "07" becomes
			// "7", "7" and "10" stay as they are.
			if (extime[1].length() > 1) {
				if ("0".equals(extime[1].substring(0, 1))) {
					extime[1] = extime[1].substring(1, extime[1].length());
				}
			}
			report_year = extime[0];
			report_month = extime[1];
		} catch (Exception e) {
		}
	}

	/**
	 * pie_number is the only view this class registers; the chart activity gets the car id, the
	 * index and, when present, the whole list.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent(this, ExpenseReportCharActivity.class);
		intent.putExtra("mine_car_id", mine_car_id);
		intent.putExtra("currposition", currposition);
		if (expenseList != null && expenseList.size() > 0) {
			intent.putExtra("expenseList", (Serializable) expenseList);
		}
		startActivity(intent);
	}

	GraphicalView view;

	/**
	 * Selects the report to show, fills the seven amount fields and the summary sentence, then
	 * rebuilds the doughnut chart when the total is positive.
	 */
	private void setDoughnut() {
		if (expenseList != null && expenseList.size() > 0) {
			// With a known year and month and no report id, the entry is matched on year and
			// month; otherwise it is matched on rportid and the title is taken from that entry.
			// Neither loop breaks, so the last match wins.
			if (!CommonUtils.isEmpty(report_year)
					&& !CommonUtils.isEmpty(report_month)
					&& CommonUtils.isEmpty(rportid)) {
				for (int i = 0; i < expenseList.size(); i++) {
					if (expenseList.get(i).getReport_year().equals(report_year)
							&& expenseList.get(i).getReport_month()
									.equals(report_month)) {
						expenseentity = expenseList.get(i);
						currposition = i;
					}
				}
			} else {
				for (int i = 0; i < expenseList.size(); i++) {
					if (expenseList.get(i).getId().equals(rportid)) {
						expenseentity = expenseList.get(i);
						currposition = i;
						report_year = expenseentity.getReport_year();
						report_month = expenseentity.getReport_month();
						title_car.setText(report_year+"-"+report_month);
					}
				}
			}
			// expenseentity is set only by a match in these loops, so a non-matching list leaves
			// it as it was before this call.
			if (expenseentity == null) {
				bodyView.setVisibility(View.GONE);
				Toast.makeText(context, R.string.expense_report_current_no_data,
						Toast.LENGTH_SHORT).show();
			} else {
				bodyView.setVisibility(View.VISIBLE);
				// Share text built from the user's nickname and the report's year-month; the chat
				// and group share cases send it.
				messageText = String.format(resources.getString(R.string.expense_report_share_info), Singlton.getInstance(UserInfoManager.class).getNickname(),expenseentity.getReport_year()+"-"+expenseentity.getReport_month());
				List<String[]> titles = new ArrayList<String[]>();
				List<double[]> values = new ArrayList<double[]>();
				// Index mapping used by every array below: 0 road and bridge, 1 maintenance, 2
				// insurance, 3 oil, 4 stop_car, 5 year check, 6 traffic violation.
				double[] valuseitems = new double[7];
				String[] titlesitems = new String[7];

				total = 0;
				// Blank amounts count as 0 and add nothing to total; a non-numeric string makes
				// Double.valueOf throw NumberFormatException.
				if (!CommonUtils.isEmpty(expenseentity.getRoad_bridge())) {
					valuseitems[0] = Double.valueOf(expenseentity
							.getRoad_bridge());
					total = total + valuseitems[0];
				} else {
					valuseitems[0] = 0;
				}
				if (!CommonUtils.isEmpty(expenseentity.getMaintenance())) {
					valuseitems[1] = Double.valueOf(expenseentity
							.getMaintenance());
					total = total + valuseitems[1];
				} else {
					valuseitems[1] = 0;
				}
				if (!CommonUtils.isEmpty(expenseentity.getInsurance())) {
					valuseitems[2] = Double.valueOf(expenseentity
							.getInsurance());
					total = total + valuseitems[2];
				} else {
					valuseitems[2] = 0;
				}
				if (!CommonUtils.isEmpty(expenseentity.getOil())) {
					valuseitems[3] = Double.valueOf(expenseentity.getOil());
					total = total + valuseitems[3];
				} else {
					valuseitems[3] = 0;
				}
				if (!CommonUtils.isEmpty(expenseentity.getStop_car())) {
					valuseitems[4] = Double.valueOf(expenseentity.getStop_car());
					total = total + valuseitems[4];
				} else {
					valuseitems[4] = 0;
				}
				if (!CommonUtils.isEmpty(expenseentity.getYear_check())) {
					valuseitems[5] = Double.valueOf(expenseentity
							.getYear_check());
					total = total + valuseitems[5];
				} else {
					valuseitems[5] = 0;
				}
				if (!CommonUtils.isEmpty(expenseentity
						.getTraffic_violation_cost())) {
					valuseitems[6] = Double.valueOf(expenseentity
							.getTraffic_violation_cost());
					total = total + valuseitems[6];
				} else {
					valuseitems[6] = 0;
				}
				values.add(valuseitems);
				// Amounts are shown as whole numbers with DecimalFormat's default half-even
				// rounding, so 12.5 shows "12" and 13.5 shows "14".
				DecimalFormat df1 = new DecimalFormat("0");
				add_oil.setText(df1.format(valuseitems[3]));
				add_road.setText(df1.format(valuseitems[0]));
				add_stop.setText(df1.format(valuseitems[4]));
				add_maintence.setText(df1.format(valuseitems[1]));
				add_year.setText(df1.format(valuseitems[5]));
				add_insure.setText(df1.format(valuseitems[2]));
				add_violation.setText(df1.format(valuseitems[6]));
				// temp is the running sum of the rounded percentages including the current slice,
				// and temptwo the sum before it; only the last slice is adjusted so the labels
				// reach 100.
				double temp = 0;
				double temptwo = 0;
				for (int i = 0; i < valuseitems.length; i++) {
					double temitems = new DecimalFormat("0.00").parse(getPercent(valuseitems[i],
							total), new ParsePosition(0)).doubleValue();
					temp = temp + temitems;
					DecimalFormat df = new DecimalFormat("0.00");
					// Example: amounts 1, 1, 0, 0, 0, 0, 1 give 33.33 for the first two; temp is
					// 99.99 and below 100, the last amount is positive, so it gets 100 − 66.66 =
					// "33.34%". When the last amount is 0 it stays "0.00%" and the labels may fall
					// short of 100.
					if (i == valuseitems.length - 1) {
						if (temp > 100) {
							if((100-temptwo)<=0){
								titlesitems[i] = "0.00" + "%";
							}else{
								titlesitems[i] = df.format(100 - temptwo) + "%";
							}
						} else if (temp < 100) {
							if(valuseitems[i]<=0){
								titlesitems[i] = "0.00"+ "%";
							}else{
								titlesitems[i] = df.format(100 - temptwo) + "%";
							}
						}else{
							titlesitems[i] = getPercent(valuseitems[i], total)
									+ "%";
						}
					} else {
						titlesitems[i] = getPercent(valuseitems[i], total)
								+ "%";
					}
					temptwo = temptwo + temitems;
				}
				titles.add(titlesitems);
				// max starts at 0, so with every amount 0 maxpos stays 0; max uses > and keeps the
				// first of tied largest values, while min uses <= and keeps the last of tied
				// smallest, e.g. amounts 5, 0, 3, 0, 0, 0, 0 give minpos 6.
				double max = 0;
				int maxpos = 0;
				double min =valuseitems[0];
				int minpos = 0;
				for (int i = 0; i < valuseitems.length; i++) {
					if (valuseitems[i] > max) {
						max = valuseitems[i];
						maxpos = i;
					}
					if (valuseitems[i] <= min) {
						min = valuseitems[i];
						minpos = i;
					}
				}
				String perOne;
				// The first highlighted figure is the entity's rate, shown as "0.00%" when blank.
				if(!CommonUtils.isEmpty(expenseentity.getRate())){
					perOne = expenseentity.getRate()+"%";
				}else{
					perOne = "0.00%";
				}
				String perTwo;
				if(!CommonUtils.isEmpty(titlesitems[maxpos])){
					perTwo = titlesitems[maxpos];
				}else{
					perTwo = "0.00%";
				}
				String perThree;
				if(!CommonUtils.isEmpty(titlesitems[minpos])){
					perThree = titlesitems[minpos];
				}else{
					perThree = "0.00%";
				}
				// strname is indexed like valuseitems so maxpos and minpos pick the right category
				// label; the resource names do not follow the index order.
				String[] strname = new String[7];
				strname[0] = getString(R.string.expense_one);
				strname[1] = getString(R.string.expense_six);
				strname[2] = getString(R.string.expense_five);
				strname[3] = getString(R.string.expense_four);
				strname[4] = getString(R.string.expense_three);
				strname[5] = getString(R.string.expense_two);
				strname[6] = getString(R.string.expense_seven);
				// The sentence is built from fixed resource fragments around three percentages,
				// which the spans below colour.
				String titlename = getString(R.string.expense_remind)
						+ perOne + getString(R.string.expense_car_owner)
						+ strname[maxpos]
						+ getString(R.string.expense_car_proportion) + perTwo
						+ getString(R.string.expense_car_highest)
						+ strname[minpos] + getString(R.string.expense_car_cost)
						+ perThree + getString(R.string.expense_car_least);
				SpannableStringBuilder style = new SpannableStringBuilder(
						titlename);
				// Each span offset is the length of the same fragments that precede its
				// percentage, so a change to the sentence order or fragments needs the matching
				// change in these sums.
				style.setSpan(new ForegroundColorSpan(-16608377), getString(R.string.expense_remind).length(), getString(R.string.expense_remind).length()+perOne.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					int length =(getString(R.string.expense_remind)+perOne+getString(R.string.expense_car_owner)
							+strname[maxpos] +getString(R.string.expense_car_proportion)).length();
					style.setSpan(new ForegroundColorSpan(-16608377), length, length+perTwo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					int lengthone =(getString(R.string.expense_remind)+perOne+getString(R.string.expense_car_owner)
							+strname[maxpos] +getString(R.string.expense_car_proportion)
							+perTwo+getString(R.string.expense_car_highest)
							+ strname[minpos] + getString(R.string.expense_car_cost)).length();
					style.setSpan(new ForegroundColorSpan(-16608377), lengthone, lengthone+perThree.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				remind.setText(style);
				// Any earlier chart is removed first, so switching months does not stack charts;
				// height is half the screen height, and the params type requires a RelativeLayout
				// parent.
				pie_chart.removeAllViews();
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						 RelativeLayout.LayoutParams.MATCH_PARENT, WindowUtils.getScreenWidthAndHeight()[1]/2);
				pie_chart.setLayoutParams(params);
				// With a zero total the amounts and the sentence are already filled in, but no
				// chart is added and the body is hidden again.
				if (total > 0) {
					MultipleCategorySeries dataset = buildMultipleCategoryDataset(
							"", titles, values);
					// Centre text for the doughnut: the whole-number total and two fixed labels.
					String[] title = new String[3];
					title[0] = df1.format(total);
					title[1] = getString(R.string.car_record_money);
					title[2] = getString(R.string.expense_report);

					view = ChartFactory.getDoughnutChartView(context, dataset,
							mRenderer, title);
					RelativeLayout.LayoutParams paramss = new RelativeLayout.LayoutParams(
							 RelativeLayout.LayoutParams.MATCH_PARENT, WindowUtils.getScreenWidthAndHeight()[1]/2);
					paramss.setMargins(WindowUtils.dip2px(42), 0, 0,
							WindowUtils.dip2px(10));
					pie_chart.setLayoutParams(paramss);
					pie_chart.addView(view);
					view.repaint();
					RelativeLayout.LayoutParams numberparams = new RelativeLayout.LayoutParams(
							 RelativeLayout.LayoutParams.MATCH_PARENT, WindowUtils.getScreenWidthAndHeight()[1]/2);
					numberparams.setMargins(WindowUtils.dip2px(5), 0, 0,
							WindowUtils.dip2px(10));
					pie_number.setLayoutParams(numberparams);
               
				} else {
					bodyView.setVisibility(View.GONE);
					Toast.makeText(context, R.string.expense_report_current_no_data,
							Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

	/**
	 * Returns x as a percentage of total with two decimals, e.g. 25 of 200 gives "12.50"; a total
	 * of zero or less returns "0.00" and avoids dividing by zero.
	 */
	public String getPercent(double x, double total) {
		String result = null;
		if(total <= 0){
			result = "0.00";
		}else{
			double tempresult = x / total * 100;
			DecimalFormat df1 = new DecimalFormat("0.00");
			result = df1.format(tempresult);
		}
		return result;
	}

	/**
	 * Builds a category dataset
	 * 
	 * @return the category dataset
	 */
	private MultipleCategorySeries buildMultipleCategoryDataset(String title,
			List<String[]> titles, List<double[]> values) {
		MultipleCategorySeries series = new MultipleCategorySeries(title);
		int k = 0;
		for (double[] value : values) {
			series.add(2007 + k + "", titles.get(k), value);
			k++;
		}
		return series;
	}

	// *********************************饼图********************************************
	DefaultRenderer mRenderer;

	/**
	 * Sets up the shared renderer once: slice labels on, legend and values off, no pan or zoom,
	 * white background.
	 */
	void pieInit() {
		mRenderer = new DefaultRenderer();
		mRenderer.setShowLabels(true);
		mRenderer.setShowLegend(false);
		mRenderer.setDisplayValues(false);
		mRenderer.setPanEnabled(false);
		mRenderer.setMargins(new int[] { 0, 0, 0, 0 }); // top, left, bottom,
														// right
		mRenderer.setLabelsTextSize(WindowUtils.sp2px(15)); // 设置文字字号
		mRenderer.setZoomEnabled(false);
		mRenderer.setClickEnabled(true);
		mRenderer.setInScroll(true);
		mRenderer.setBackgroundColor(Color.WHITE);
		// One series renderer per category in color-array order; the count must match the seven
		// values per category given to the chart.
		for (int i = 0; i < 7; i++) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(color[i]);
			mRenderer.addSeriesRenderer(r);
		}
	}

	private ArrayList<HashMap<String, Object>> itemList;
	private BottomMenu mBottomMenu;
	private boolean isShare = false;

	/**
	 * Builds seven menu entries; menuString and menuDrawables must have the same length and order,
	 * and each entry's id is 2130706432 plus its index, which onClick(int) switches on.
	 */
	private void showShareMenu() {
		ShareSdkManager.getInstance().initSDK(context);
		mBottomMenu = new BottomMenu(this);
		itemList = new ArrayList<HashMap<String, Object>>();
		String[] menuString = new String[] {
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend),
				resources.getString(R.string.find_group_golo_text),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_friend),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_zone),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend_circle),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_sin_weibo) };
		int[] menuDrawables = new int[] {
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_qq_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_zone_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_circle_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_sinweibo_b, };
		for (int i = 0; i < menuString.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("id", 2130706432 + i);
			map.put("text", menuString[i]);
			map.put("img_id", menuDrawables[i]);
			itemList.add(map);
		}
		mBottomMenu.setCallBackListener(this);
		RelativeLayout title_layout = (RelativeLayout) findViewById(com.renvenix.golo3.map.R.id.title_layout);
		mBottomMenu.showShareMenu(itemList, title_layout, 3);
	}

	/**
	 * Every selection dismisses the menu first; sharing needs a list, a selected entity and a
	 * positive total, otherwise a toast is shown.
	 */
	@Override
	public void onClick(int id) {
		mBottomMenu.dismissShareMenu();
		if(expenseList == null || expenseList.size()<=0 || expenseentity==null  || total <=0){
			Toast.makeText(this, getString(R.string.expense_report_current_no_data), Toast.LENGTH_SHORT).show();
		}else{
			Wechat.ShareParams spParams = new Wechat.ShareParams();
			String titlename = getString(R.string.month_report);
			String text = String.format(getString(R.string.share_message), Singlton
					.getInstance(UserInfoManager.class).getNickname(),titlename);
			// The screenshot of pie_chart is captured before the switch, so the QZone, WeChat,
			// Moments and Weibo cases can attach its path.
			String imagePath = ShareSdkManager.getInstance().captureScreenPicPath(pie_chart);
			// Must run before the chat and group cases, which send jsonObject and messageText.
			initMessgeParams();
			switch (id) {
			case 2130706432: {
				ChatMessage message = new ChatMessage(messageText, jsonObject,"mon_exp_rep");
				Intent forwardIntent = new Intent(context,
						RecentlyChatActivity.class);
				forwardIntent.putExtra("forward", message);
				startActivity(forwardIntent);
			}
				break;
			// Only opens the group picker; the message is sent in onActivityResult once groups
			// come back.
			case 2130706433:
				Intent intent = new Intent(context, MyCarGroupActivity.class);
				intent.putExtra("flag", 19);
				startActivityForResult(intent, REQ_SELECT_GROUP);
				break;
			case 2130706434: {
				QQ.ShareParams QQParams = new QQ.ShareParams();
				QQParams.setTitle(titlename);
				QQParams.setText(text);
				ShareSdkManager.getInstance().shareToPlatform(pie_chart,
						context, QQ.NAME, QQParams);
			}
				break;
			case 2130706435: {
				QZone.ShareParams sp = new QZone.ShareParams();
				sp.setTitle(titlename);
				sp.setSite(titlename);
				sp.setText(text);
				sp.setImagePath(imagePath);
				sp.setShareType(2);
				ShareSdkManager.getInstance().shareToPlatform(pie_chart,
						context, QZone.NAME, sp);
			}
				break;
			case 2130706436: {
				Wechat.ShareParams WechatParams = new Wechat.ShareParams();
				WechatParams.setTitle(titlename);
				WechatParams.setText(text);
				WechatParams.shareType = 2;
				WechatParams.setImagePath(imagePath);
				ShareSdkManager.getInstance().shareToPlatform(this,
						Wechat.NAME, WechatParams);
			}
				break;
			case 2130706437: {
				WechatMoments.ShareParams wxParams = new WechatMoments.ShareParams();
				wxParams.setTitle(titlename);
				wxParams.setText(text);
				wxParams.shareType = 2;
				wxParams.setImagePath(imagePath);
				ShareSdkManager.getInstance().shareToPlatform(context,
						WechatMoments.NAME, wxParams);
			}
				break;
			case 2130706438: {
				SinaWeibo.ShareParams sinaParams = new SinaWeibo.ShareParams();
				sinaParams.setTitle(titlename);
				sinaParams.setText(text);
				// 设置分享文件
				sinaParams.setImagePath(imagePath);
				ShareSdkManager.getInstance().shareToPlatform(context,
						SinaWeibo.NAME, sinaParams);

			}
				break;
			default:
				break;
			}
		}
	}

	private JSONObject jsonObject;
	String messageText = null;
	/**
	 * Only a RESULT_OK return from the group picker is handled; it relies on messageText and
	 * jsonObject set by the preceding share selection in this activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQ_SELECT_GROUP:
				@SuppressWarnings("unchecked")
				List<String> groupIds = (List<String>) data
						.getSerializableExtra("shareIds");
				// Nothing is sent when no group was chosen; send failures throwing here are only
				// logged.
				if (groupIds != null && groupIds.size() > 0) {
					SendMessageTask sendTask = new SendMessageTask();
					try {
						sendTask.sendCustomTextMessage(groupIds, messageText,
								MessageParameters.Type.group, jsonObject,"mon_exp_rep", callback);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	}
	/**
	 * Fills the chat payload with the car id, the selected report's id, the owner id, and the year
	 * and month; expenseentity must be non-null, which the onClick(int) guard ensures.
	 */
	private void initMessgeParams() {
		// In the shared view the text from the intent's "text" extra replaces the one built in
		// setDoughnut.
		if (isShare) 
		messageText = getIntent().getStringExtra("text");
		jsonObject = new JSONObject();
		try {
			jsonObject.put("mine_car_id", mine_car_id);
			jsonObject.put("report_id",expenseentity.getId());
			jsonObject.put("userId", ownId);
			jsonObject.put("report_year", report_year);
			jsonObject.put("report_month", report_month);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * Success is reported by posting the toast through runOnUiThread, so it shows on the UI thread
	 * whichever thread calls back; a failure shows nothing.
	 */
	SendTask.Callback callback = new SendTask.Callback() {

		@Override
		public void sendSuccessfully() {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(context, R.string.share_send_suc,
							Toast.LENGTH_SHORT).show();
				}
			});
		}

		public void sendSuccessfully(String messageId) {

		}

		@Override
		public void sendFailed() {
		}
	};
}
