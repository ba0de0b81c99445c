/*
 * Shows a two-page ranking screen, a day page and a month page, with a title bar holding two
 * drop-down menus: the left one picks the ranking criterion and the right one picks the level
 * filter. The current choices and dates live in the public fields querty, level, day and month.
 * After every change the code calls mRequest.fiterEvent() so the request object reloads with the
 * new values. A tab click opens a date picker when that tab's page is already showing, and
 * otherwise only switches to that page.
 */
package com.renvenix.golo3.cargroup.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.im.discover.cargroup.GroupRankRequest;
import com.renvenix.golo3.cargroup.adapter.GroupRankFragmentAdapter;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.TimePickerDialog;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

import java.util.Date;

public class GroupRrankActivity extends SlidingAroundableActivity implements PagerSlidingTabStrip.OnTabClickable,CustomOnPageChangeListener{
	
	private LinearLayout title_left_layout;
	private TextView title_type;
	
	private TextView titleText;
	private TextView right_btn;
	
	public PagerSlidingTabStrip tab;
	/**
	 * Criterion code, set from the clicked label in popupWindow(0) to one of 1–4 or 6–10 and reset
	 * to 1 when settling on page 1; 5 is never assigned here.
	 */
	public int querty =1;
	/**
	 * Date filters formatted "yyyy-MM-dd" and "yyyy-MM", set in initParams and then replaced only
	 * by accepted date-picker choices.
	 */
	public String day;
	public String month;
	public int level=0; // 荣誉等级查询条件
	
	private String currentTile;
	private String rightCurrentTitle; // 荣誉等级
	private String[] title;
	private String[] rightTitle; // 荣誉等级数组
	
	private GroupRankRequest mRequest;
	
	PopupWindow popupWindow;
	
	private View title_content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// initParams must run first: initView hands day and month to the adapter and shows
		// currentTile and rightCurrentTitle, which would still be null otherwise.
		initParams();
		initView();
		initLisenner();
	}
	
	private void initParams(){
		mRequest = GroupRankRequest.getInstance(this);
		title = resources.getStringArray(R.array.group_rank);
		rightTitle = resources.getStringArray(R.array.group_level);
		// The first entry of each array is the starting selection, so both arrays must be
		// non-empty.
		currentTile = title[0];
		rightCurrentTitle=rightTitle[0];
		
		day=DateUtil.getSimpleDateFormat("yyyy-MM-dd", DateUtil.getBeforeTimeMs(System.currentTimeMillis()));
		month=DateUtil.getSimpleDateFormat("yyyy-MM", DateUtil.getBeforMonth());
		
	}
	
	private void initView(){
		
		title_content=getLayoutInflater().inflate(R.layout.rank_main_title, null);
		title_left_layout=(LinearLayout) title_content.findViewById(com.renvenix.golo3.map.R.id.title_left_layout);
		
		titleText=(TextView) title_content.findViewById(com.renvenix.golo3.map.R.id.title_text);
		titleText.setText(R.string.find_honor_text);
		title_type=(TextView) title_content.findViewById(com.renvenix.golo3.map.R.id.title_car);
		
		right_btn=(TextView) title_content.findViewById(R.id.right_btn);
		right_btn.setVisibility(View.VISIBLE);
		
		// The array gives the adapter the starting day and month; later picker choices change the
		// fields, not this array.
		initSlidableFragment(title_content, new GroupRankFragmentAdapter(getSupportFragmentManager(), this, new String[]{day,month}));
		tab=getTabView();
		getTabView().setTabClick(this);
		getTabView().setScrllo(false);
		
		title_type.setText(currentTile);
		
		title_type.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.pull_down), null);
		title_type.setCompoundDrawablePadding(20);
		
		right_btn.setText(rightCurrentTitle);
		right_btn.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.pull_down), null);
		right_btn.setCompoundDrawablePadding(20);
		
		setOnPageChangeListener(this);
		// With only two pages, a limit of 3 keeps both pages alive while switching between them.
		getPagerView().setOffscreenPageLimit(3);
	}
	
	private void initLisenner(){
		title_left_layout.setOnClickListener(this);
		title_type.setOnClickListener(this);
		right_btn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The back area closes the screen through GoloActivityManager; title_type opens the left
		// menu (type 0) and right_btn opens the right menu (type 1).
		switch (v.getId()) {
		case com.renvenix.golo3.map.R.id.title_left_layout: // 返回
			GoloActivityManager.create().finishActivity();
			break;
		case com.renvenix.golo3.map.R.id.title_car:
			popupWindow(0);
			break;
		case R.id.right_btn:
			popupWindow(1);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void rightClick(int id) {
		super.rightClick(id);
	}
    
    /**
     * 
     * @param type 0:左边弹出窗口 1：右边弹出窗口
     */
	@SuppressWarnings("deprecation")
	private void popupWindow(final int type){
		
		// A new list is built on every call; each option becomes a centred single-line row
		// followed by a 1px divider.
		ScrollView scrollView=new ScrollView(this);
		scrollView.setBackgroundResource(R.drawable.rectangle_stroke);
		final LinearLayout linearLayout=new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(linearLayout);
		
		int padding=(int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_10);
		
		switch (type) {
		case 0:
			
			// The left options depend on the page: page 0 uses group_rank and any other page uses
			// group_rank2. The title field is overwritten, so title[0] later refers to whichever
			// list was opened last.
			if(getPagerView().getCurrentItem()==0){
				title = resources.getStringArray(R.array.group_rank);
			}else{
				title = resources.getStringArray(R.array.group_rank2);
			}
			
			for(int i = 0; i<title.length;i++){
				// The current selection is skipped, so a list of N labels shows N-1 rows.
				if(!currentTile.equals(title[i])){ // 去掉当前选中项
					final TextView textView = new TextView(this);
					textView.setTag(i);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.gravity = Gravity.CENTER;
					textView.setPadding(padding, padding, padding, padding);
					textView.setBackgroundResource(com.renvenix.golo3.map.R.drawable.title_color_select);
					textView.setText(title[i]);
					textView.setSingleLine();
					textView.setGravity(Gravity.CENTER);
					linearLayout.addView(textView,layoutParams);
					
					View view=new View(this); // divider
					view.setBackgroundResource(R.color.light_gray);
					LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							1);
					linearLayout.addView(view, layoutParams2);
					
					textView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							// The clicked label is turned back into a code by comparing it with
							// string resources. A label matching none leaves querty unchanged but
							// still becomes currentTile.
							if(textView.getText().toString().equals(getString(R.string.total_mileage))){ // 总里程
								querty=1;
							}else if(textView.getText().toString().equals(getString(R.string.record_report_time_all))){ // 总时间
								querty=2;
							}else if(textView.getText().toString().equals(getString(R.string.group_car_avg_speed))){
								querty=3; // 平均速度
							}else if(textView.getText().toString().equals(getString(R.string.group_record_report_miles_total_red))){
								querty=4;
							}else if(textView.getText().toString().equals(getString(R.string.group_car_activity))){ // 活跃度
								querty=6;
							}else if(textView.getText().toString().equals(getString(R.string.group_avg_good))){ // 平均分
								querty=7;
							}else if(textView.getText().toString().equals(getString(R.string.car_avg_red_amount))){ // 平均红次数
								querty=8;
							}else if(textView.getText().toString().equals(getString(R.string.group_avg_time))){ // 平均时间
								querty=9;
							}else if(textView.getText().toString().equals(getString(R.string.group_avg_mile))){ // 平均里程
								querty=10;
							}
							currentTile=textView.getText().toString();
							title_type.setText(currentTile); // 更新
							
							// The fields are updated before fiterEvent so the reload sees the new
							// criterion.
							mRequest.fiterEvent();
							popupWindow.dismiss();
						}
					});
					
				}
			}
			
			int seing_devider_height=(int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_15); // 额外宽度
			int sreen_width=WindowUtils.getScreenWidthAndHeight()[0]; // 宽度
			
			// The width is a third of the screen plus dp_15; e.g. a 1080px screen with dp_15 =
			// 45px gives 360 + 45 = 405px.
			popupWindow = new PopupWindow(scrollView, sreen_width/3+seing_devider_height, LinearLayout.LayoutParams.WRAP_CONTENT, false);
			break;
		case 1:
			
			for(int i = 0; i<rightTitle.length;i++){
				if(!rightCurrentTitle.equals(rightTitle[i])){ // 去掉当前选中项
					final TextView textView = new TextView(this);
					textView.setTag(i);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.gravity = Gravity.CENTER;
					textView.setPadding(padding, padding, padding, padding);
					textView.setBackgroundResource(com.renvenix.golo3.map.R.drawable.title_color_select);
					textView.setText(rightTitle[i]);
					textView.setSingleLine();
					textView.setGravity(Gravity.CENTER);
					linearLayout.addView(textView,layoutParams);
					
					View view=new View(this); // divider
					view.setBackgroundResource(R.color.light_gray);
					LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							1);
					linearLayout.addView(view, layoutParams2);
					
					textView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// level becomes the index of the clicked label among the first four
							// entries of rightTitle, e.g. tapping rightTitle[2] sets level 2; any
							// later entry keeps the previous level.
							if(textView.getText().toString().equals(rightTitle[0])){
								level=0;
							}else if(textView.getText().toString().equals(rightTitle[1])){
								level=1;
							}else if(textView.getText().toString().equals(rightTitle[2])){
								level=2;
							}else if(textView.getText().toString().equals(rightTitle[3])){
								level=3;
							}
							
							rightCurrentTitle=textView.getText().toString();
							
							right_btn.setText(rightCurrentTitle);
							
							mRequest.fiterEvent();
							popupWindow.dismiss();
						}
					});
					
				}
			}
			
			int screen_width=WindowUtils.getScreenWidthAndHeight()[0]; // 获取宽度
			// The right menu is exactly a third of the screen width, e.g. 360px on a 1080px
			// screen.
			popupWindow = new PopupWindow(scrollView, screen_width/3, LinearLayout.LayoutParams.WRAP_CONTENT, false);
			break;
		default:
			break;
		}
		// A background drawable together with outside-touchable and focusable lets a touch outside
		// the popup or the back key dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// Each menu drops down under the control that opened it.
		if(type==0){
			popupWindow.showAsDropDown(title_type);
		}else{
			popupWindow.showAsDropDown(right_btn);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the request object's interfaces together with the screen.
		mRequest.getInterfaces().destroy();
	}
	
	
	@Override
	public void tabClick(int id) {
		
		switch (id) {
		case 0: // 日
			// The picker opens preset to the tab's current text. Otherwise the first click only
			// switches to page 0.
			if(getPagerView().getCurrentItem()==0){ // 判断当前显示的界面为日排行（根据界面选择不同的时间格式）
				new TimePickerDialog(context, new TimePickerDialog.OnConfrimListen() {
					public void handlerTime(String times) {
						
						// comparTime works on the "yyyy-MM-dd" pattern: a result of 1 shows
						// date_not_accord and 0 shows no_statistics. Only other results update the
						// tab text and day, then reload.
						int diffTime=DateUtil.comparTime(times, DateUtil.convertDateToString(new Date(System.currentTimeMillis())), "yyyy-MM-dd");
						if(diffTime==1){
							Toast.makeText(context, getString(R.string.date_not_accord), Toast.LENGTH_SHORT).show();
						}else if(diffTime==0){
							Toast.makeText(context, getString(R.string.no_statistics), Toast.LENGTH_SHORT).show();
						}else{
							getTabView().setTabLayoutText(0, 0, times);
							day=times;
							mRequest.fiterEvent();
						}
					}
				}, getTabView().getTabLayoutText(0, 0)).show();
			}else{
				getPagerView().setCurrentItem(0);
			}
			break;
		case 1: // 月
			// Same flow as the day tab, using the "yyyy-MM" pattern and the month field.
			if(getPagerView().getCurrentItem()==1){
				new TimePickerDialog(context, new TimePickerDialog.OnConfrimListen() {
					
					public void handlerTime(String times) {
						
						int diffTime=DateUtil.comparTime(times, DateUtil.convertDateToString(new Date(System.currentTimeMillis())), "yyyy-MM");
						if(diffTime==1){
							Toast.makeText(context, getString(R.string.date_not_accord), Toast.LENGTH_SHORT).show();
						}else if(diffTime==0){
							Toast.makeText(context, getString(R.string.no_statistics), Toast.LENGTH_SHORT).show();
						}else{
							getTabView().setTabLayoutText(1, 0, times);
							month=times;
							mRequest.fiterEvent();
						}
					}
				}, getTabView().getTabLayoutText(1, 0), "day").show();
			}else{
				getPagerView().setCurrentItem(1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		// State 2 is ViewPager's settling state, so the reset runs as a swipe or tab switch lands
		// on page 1 while the activity criterion is selected.
		if(arg0==2){
			if(getPagerView().getCurrentItem()==1){
				if(currentTile!=null&&currentTile.equals(getString(R.string.group_car_activity))){ // 当前选择活跃度
					// Pending requests for this context are cancelled before the reload with
					// querty 1. The label is then reset to title[0] so the title matches the new
					// code.
					HttpMsgCenter.cancelRequests(context);
					querty = 1;
					mRequest.fiterEvent();
					currentTile = title[0];
					title_type.setText(currentTile);
				}
			}
		}
	}
}
