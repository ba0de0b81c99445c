/*
 * Shows driving records as swipeable charts, in a mode picked by the "flag" intent extra. In
 * one-month mode it builds line charts from the passed record list. If no list was passed, it
 * first shows charts from the null list, then fetches the month's records and swaps in a rebuilt
 * pager. The "item" extra picks the starting page. In group mode, type 5 works the same way with
 * group records, while the other types show one bar chart under a tab strip that each tab click
 * replaces. The title-bar right button toggles between two chart sets built from the shared static
 * data list.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvenix.golo3.business.im.group.CarGroupShareManager;
import com.renvenix.golo3.business.map.logic.LineLogic;
import com.renvenix.golo3.business.map.logic.RecordLogic;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.interfaces.map.interfaces.RecordIntefaces;
import com.renvenix.golo3.interfaces.map.model.RecordInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class RecordChartActivity extends SlidingAroundableActivity {
	private RecordIntefaces intefaces;
	public static final int ONE_MONTH = 1;
	/** 车队数据 */
	public static final int GROUP = 2;
	private GraphicalView view;

	public String[] titles;

	private XYMultipleSeriesDataset dataset;

	private XYMultipleSeriesRenderer renderer;
	/**
	 * 0 while the pager holds the initially built chart set, 1 after rightClick has swapped in the
	 * alternate set.
	 */
	int type = 0;
	int falg;
	int postion;
	String date;
	private PagerSlidingTabStrip tab;
	private LinearLayout line;
	/** 油耗统计数据 */
	public static ArrayList<RecordInfo> data;
	/** 车队业务 */
	private List<CarGroupShareEntity> carGrop;
	int dataType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = getIntent();
		intefaces = new RecordIntefaces(this);
		data = (ArrayList<RecordInfo>) it.getSerializableExtra("data");
		date = it.getStringExtra("date");
		titles = new String[] { "   " + getString(R.string.map_trip_titile) + "   ", "   " + getString(R.string.map_trip_mile) + "   ", "   " + getString(R.string.map_trip_time) + "   ", "   " + getString(R.string.map_trip_fuel) + "   ", getString(R.string.map_trip_avg_fuel), getString(R.string.map_trip_avg_speed) };
		falg = getIntent().getIntExtra("flag", 0);
		postion = getIntent().getIntExtra("item", 0);
		// Any flag other than ONE_MONTH or GROUP sets up no charts or layout here.
		if (falg == ONE_MONTH) {
			
			// Built before any fetch, so with no "data" extra these views come from a null list
			// and are replaced when the response arrives.
			ArrayList<GraphicalView> views=LineLogic.getOneMonthLine(this, date, data);
			
			initSlidableFragment(date,new pagerAdapter(views), new int[]{com.renvenix.golo3.map.R.drawable.titlebar_bar_chart_icon});
			
			if (data == null) {
				intefaces.getSingleMonthInfo(getIntent().getStringExtra("sn"), date,
						new HttpResponseEntityCallBack<List<RecordInfo>>() {
					@Override
					public void onResponse(int codeType, int requestCode, int httpStatus,
							String responseMsg, List<RecordInfo> entityModel) {
						// The fetched list goes through RecordLogic.calcuateArray before charting
						// and replaces the shared data.
						data = (ArrayList<RecordInfo>) RecordLogic.calcuateArray((ArrayList<RecordInfo>) entityModel);
						notifyDataSetChanged(new pagerAdapter(
										LineLogic.getOneMonthLine(RecordChartActivity.this, date, data)));
						// Maps the list item to a start page: 0→2, 1→1, 2→5 (also moving the
						// pager), 4→4; 3 and other values keep the default page.
						switch (postion) {
						case 0:
							setCurrentPoint(2);
							break;
						case 1:
							setCurrentPoint(1);
							break;
						case 2:
							setCurrentPoint(5);
							getPagerView().setCurrentItem(5);
							break;
						case 4:
							setCurrentPoint(4);
							break;

						}
					}
				});
			} else {
				// Same item-to-page mapping as after a fetch, applied at once because the data
				// came with the intent.
				switch (postion) {
				case 0:
					setCurrentPoint(2);
					break;
				case 1:
					setCurrentPoint(1);
					break;
				case 2:
					setCurrentPoint(5);
					getPagerView().setCurrentItem(5);
					break;
				case 4:
					setCurrentPoint(4);
					break;

				}
			}
		}
		else if(falg==GROUP){
			/**type==3车辆检测**/
			int type=it.getIntExtra("type", 0);
			// The local type shadows the field; keeping it in dataType lets tab clicks and
			// rightClick tell type 5 apart.
			dataType=type;
			// Types 3 and 4 only replace the tab titles and go on to the bar-chart layout below.
			// Type 5 returns early, and other types keep the month titles.
			switch (type) {
			case 4:
				titles = new String[] { getString(R.string.car_share_warn_fault), getString(R.string.car_share_warn_burgle), getString(R.string.drive), getString(R.string.car_share_warn_safety),getString(R.string.car_share_warn_daily) };
				break;
			case 5:
				titles = new String[] { "   " + getString(R.string.map_trip_time) + "   ", "   " + getString(R.string.map_trip_mile) + "   ", "   " + getString(R.string.trip_speed) + "   "};
				// The first pager uses whatever data holds before the group response arrives.
				ArrayList<GraphicalView> views=LineLogic.getGroupOneMonthLine(0,this, date, data);
				initSlidableFragment(date,new pagerAdapter(views), new int[]{com.renvenix.golo3.map.R.drawable.titlebar_bar_chart_icon});
				intefaces.getGroupChart(it.getStringExtra("group_id"), date, new HttpResponseEntityCallBack<List<RecordInfo>>() {
					@SuppressWarnings("unchecked")
					@Override
					public void onResponse(int codeType, int requestCode, int httpStatus, String responseMsg, List<RecordInfo> entityModel) {
						// A null or empty response leaves the first pager in place.
						if(entityModel!=null&&entityModel.size()>0){
							data=(ArrayList<RecordInfo>) entityModel;
							if(data!=null&&data.size()>0){
								ArrayList<RecordInfo> datas=new ArrayList<RecordInfo>();
								// Reverses the order before charting, e.g. [a, b, c] becomes [c,
								// b, a].
								for (int i = data.size()-1; i>=0; i--) {
									datas.add(data.get(i));
								}
								data=datas;
							}
							
							notifyDataSetChanged(new pagerAdapter(LineLogic.getGroupOneMonthLine(0,RecordChartActivity.this, RecordChartActivity.this.date,  data)));
							// Here the item index is used directly as both page and point.
							switch (postion) {
							case 0:
								setCurrentPoint(0);
								getPagerView().setCurrentItem(0);
								break;
							case 1:
								setCurrentPoint(1);
								getPagerView().setCurrentItem(1);
								break;
							case 2:
								setCurrentPoint(2);
								getPagerView().setCurrentItem(2);
								break;
							}
						}
					}
				});
				// Returning skips the tab-strip layout, so tab, line and carGrop stay unset in
				// type 5.
				return;
			case 3:
				titles = new String[] {getString( R.string.car_inspection_title), getString( R.string.expert_diagnosis), getString(R.string.car_inspection_process_title2)};
				break;
			}
			date=it.getStringExtra("date");
			CarGroupShareManager manager=Singlton.getInstance(CarGroupShareManager.class);
			carGrop=manager.getCarGroupShareEntities4Month(date, type);
			// The layout must be set before init() looks up the tab strip and the chart container.
			initView(date, R.layout.map_chart_main, new int[0]);
			init();
			// The first bar chart uses chart index 0 and no unit label.
			line.addView(LineLogic.getOneBarGroupChartView(this , carGrop, "",type, 0));
		}
	}

	private void init() {
		tab = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		line = (LinearLayout) findViewById(R.id.line);
		// Tab labels follow the titles array as chosen for the group type.
		tab.setViewTitle(Arrays.asList(titles),new onTabClick());

	}

	/**
	 * Replaces the chart in line with the one for the clicked tab id. Only type 5 adds a unit: id
	 * 1 km, 2 h, 3 L, otherwise empty.
	 */
	class onTabClick implements PagerSlidingTabStrip.OnTabClickable {
		@Override
		public void tabClick(int id) {
			line.removeAllViews();
			String sls = "";
			if (dataType == 5) {
				switch (id) {
				case 1:
					sls = "km";
					break;
				case 2:
					sls = "h";
					break;
				case 3:
					sls = "L";
					break;
				}
			}
			line.addView(LineLogic.getOneBarGroupChartView(context, carGrop, sls,dataType, id));
		}
	}

	/**
	 * Each press flips type and rebuilds the pager. Group type 5 passes mode 1 or 0 to
	 * getGroupOneMonthLine; other modes alternate between getSixChartViews and getOneMonthLine.
	 */
	@Override
	protected void rightClick(int res_id) {
		super.rightClick(res_id);
		if (type == 0) {
			type = 1;
			resetTitleRightMenu(new int[] { com.renvenix.golo3.map.R.drawable.titlebar_line_chart_icon });
			if (falg == GROUP &&dataType==5) {
				notifyDataSetChanged(new pagerAdapter(LineLogic.getGroupOneMonthLine(1 ,this, date, data)));
			} else {
				notifyDataSetChanged(new pagerAdapter(LineLogic.getSixChartViews(this, data, date)));
			}
		} else {
			type = 0;
			resetTitleRightMenu( new int[] { com.renvenix.golo3.map.R.drawable.titlebar_bar_chart_icon });
			if (falg == GROUP&&dataType==5) {
				notifyDataSetChanged(new pagerAdapter(LineLogic.getGroupOneMonthLine(0 ,this, date, data)));
			} else {
				notifyDataSetChanged(new pagerAdapter( LineLogic.getOneMonthLine(this, date, data)));
			}
		}
		// Reapplies the current point after the adapter swap so the indicator matches the new
		// pager.
		setCurrentPoint(getCurrentPoint());
	}

	/**
	 * Pages are the chart views themselves, so isViewFromObject compares identity. getPageTitle
	 * indexes titles by position, so titles needs at least as many entries as there are views.
	 */
	class pagerAdapter extends PagerAdapter {

		public ArrayList<GraphicalView> views;

		public pagerAdapter(ArrayList<GraphicalView> views) {
			this.views = views;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			GraphicalView view = views.get(position);
			container.addView(view);
			// Repaints after attaching so the chart draws in its new container.
			view.repaint();
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Finishes this activity through GoloActivityManager once its window detaches.
		GoloActivityManager.create().finishActivity(RecordChartActivity.class);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On back, GoloActivityManager finishes this activity before the default key handling
			// runs.
			GoloActivityManager.create().finishActivity(RecordChartActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}
}
