/*
 * Hosts a tabbed pager of RecordListFragment pages whose layout depends on the int "flag" extra.
 * With flag 0, it shows one page for the given "date". With flag 2, it shows one page of records
 * for an often-visited place, and its title button edits that place's tag through
 * LifeFootPrintInterface. With any other value (-1 by default), it builds a day page and a month
 * page for the car currently chosen in CarWindow. Tapping the tab of the page already shown opens
 * a TimePickerDialog, and the chosen time is forwarded to that fragment. The three title-right
 * buttons map to search, share, and chart or tag edit. Their visibility is switched per mode and
 * per page.
 */
package com.renvenix.golo3.map.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.map.interfaces.LifeFootPrintInterface;
import com.renvenix.golo3.interfaces.map.model.LiftFootOfenGoInfo;
import com.renvenix.golo3.map.activity.adapter.RecordFragmentAdapter;
import com.renvenix.golo3.map.fragment.RecordListFragment;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.search.SearchRecordActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.utils.CarWindow;
import com.renvenix.golo3.view.TimePickerDialog;
import com.renvenix.golo3.view.ValidateInfoDialog;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Description:行车记录
 */
public class RecordListActivity extends SlidingAroundableActivity implements PagerSlidingTabStrip.OnTabClickable , CustomOnPageChangeListener,CarWindow.ItemCallBack{
	/**
	 * These are the pages in pager order. The adapter built in initView receives this list while
	 * it is still empty; init fills it and then installs a fresh adapter.
	 */
	private ArrayList<RecordListFragment> itme;
	private List<CarCord> carcordList;
	private CarCord curCarCord;
	
	public CarWindow windows;
	public PagerSlidingTabStrip tab;
	public View down;
	
	/**
	 * Starts as "", so the bundles carry an empty serial when no current car exists.
	 */
	private String seriNo = "";
	private String itemAddress = "";
	/**
	 * Holds the launch mode read from the "flag" extra: 0, 2, or -1 when absent.
	 */
	int flag;
	private String item_tag;
	private LiftFootOfenGoInfo footOfenGoInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		itme = new ArrayList<RecordListFragment>();
		initView();
		 ShareSDK.initSDK(this);
		tab = getTabView();
		tab.setTabClick(this);
		tab.setScrllo(false);
		
		setOnPageChangeListener(this);
		init();
		down=title_left_layout;
		if(curCarCord!=null){
			curCarCord.getBuy_amount();
		}
	}
	private void initView() {
		// The icon order fixes the child indexes used everywhere else: child 0 is search, child 1
		// is share, and child 2 is count.
		initSlidableFragment(R.string.map_trip_titile,
				new RecordFragmentAdapter(getSupportFragmentManager(),
						context, new String[2], itme), 
						new int[] {com.renvenix.golo3.map.R.drawable.titlebar_search_iocn,
						com.renvenix.golo3.map.R.drawable.titlebar_share_icon,
						com.renvenix.golo3.map.R.drawable.titlebar_count_icon});
	}
	private void init() {
		Intent intent = getIntent();
		flag = intent.getIntExtra("flag", -1);// -1代表行车记录列表
			// 0代表行车记录列表调进来的单个行车记录列表
		if (flag == 0) {
			tab.setVisibility(View.GONE);
			title_right_layout.getChildAt(0).setVisibility(View.GONE);
			title_right_layout.getChildAt(2).setVisibility(View.GONE);
			titleName.setText(intent.getStringExtra("date"));
			seriNo = getIntent().getStringExtra("serialNo");
			itme.add(RecordListFragment.newInstance(intiBundle(0, flag, intent.getStringExtra("date"), seriNo)));
		} else if (flag == 2) {
			// here the third item is the place's tag, a text
			resetTitleRightMenu(com.renvenix.golo3.map.R.drawable.titlebar_search_iocn,
					com.renvenix.golo3.map.R.drawable.titlebar_share_icon, R.string.foot_print_add_tag);
			// Only the third button stays visible, and it shows the current tag or an add-tag
			// prompt.
			title_right_layout.getChildAt(0).setVisibility(View.GONE);
			title_right_layout.getChildAt(1).setVisibility(View.GONE);
			title_right_layout.getChildAt(2).setVisibility(View.VISIBLE);
			titleName.setText(R.string.foot_print_oftengo);
			tab.setVisibility(View.GONE);
			seriNo = getIntent().getStringExtra("serialNo");
			footOfenGoInfo = (LiftFootOfenGoInfo) getIntent().getSerializableExtra("LiftFoot");
			// Flag 2 requires the "LiftFoot" extra; without it, this call throws
			// NullPointerException.
			itemAddress = footOfenGoInfo.getAddress();
			item_tag = footOfenGoInfo.getTag();
			if (StringUtils.isEmpty(item_tag)) {
				((TextView)title_right_layout.getChildAt(2)).setText(R.string.foot_print_add_tag);
			}else {
				((TextView)title_right_layout.getChildAt(2)).setText(item_tag);
			}
			// This bundle has no "date" key but adds "item_address", which the other modes do not
			// send.
			Bundle bundle = new Bundle();
			bundle.putInt("type", 0);
			bundle.putString("serialNo", seriNo);
			bundle.putString("item_address", itemAddress);
			bundle.putInt("flag", 2);
			itme.add(RecordListFragment.newInstance(bundle));
		} else {
			title_right_layout.getChildAt(2).setVisibility(View.GONE);
			windows = new CarWindow(context,carTitleName,layout_car,3,2);
			carcordList = windows.getCarListByGoloType(3,2);
			// The car selector is shown only when more than one car is listed.
			if(carcordList!=null&&carcordList.size()>1){
				layout_car.setVisibility(View.VISIBLE);
				carTitleName.setText(windows.getCurrentCar().getMine_car_plate_num());
				carTitleName.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.pull_down),
						null);
				carTitleName.setCompoundDrawablePadding(20);
		
			}
			windows.setCallBack(this);
			curCarCord=windows.getCurrentCar();
			if(curCarCord!=null){
				seriNo=curCarCord.getSerial_no();
			}
			// Page 0 (type 0) starts on today's date, and page 1 (type 1) gets an empty date.
			itme.add(RecordListFragment.newInstance(intiBundle(0, flag, DateUtil.convertDateToString(new Date(System.currentTimeMillis())), seriNo)));
			itme.add(RecordListFragment.newInstance(intiBundle(1, flag, "", seriNo)));
		}
		notifyDataSetChanged(new RecordFragmentAdapter<>(getSupportFragmentManager(), context, new String[2], itme));
	}
	
	/**
	 * Packs the four arguments a RecordListFragment reads: type, date, serialNo and flag.
	 */
	private Bundle intiBundle(int type,int flag, String date, String seriNo){
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("date", date);
		bundle.putString("serialNo", seriNo);
		bundle.putInt("flag", flag);
		return bundle;
	}
	@Override
	public void tabClick(int position) {
		switch (position) {
		case 0:// 一天
			// Tapping the tab of the page already shown opens the picker; tapping the other tab
			// only switches pages.
			if (getPagerView().getCurrentItem() == 0) {
				//时间选择器
				new TimePickerDialog(context, new TimePickerDialog.OnConfrimListen() {
					@Override
					public void handlerTime(String value) {
						// A comparTime result of 1 is rejected with a toast. Any other result
						// updates the tab text and reloads page 0.
						if (DateUtil.comparTime(value, DateUtil.convertDateToString(new Date(System.currentTimeMillis())), "yyyy-MM-dd") == 1) {
							Toast.makeText(context, getString(R.string.date_not_accord), 100).show();
						}else {
							tab.setTabLayoutText(0, 0, value);
							itme.get(0).tabTimeCallBack(value);
						}
					}
				}).show();

			} else {
				getPagerView().setCurrentItem(0);
			}
			break;
		
		case 1:// 一月
			if (getPagerView().getCurrentItem() == 1) {
				new TimePickerDialog(context, new TimePickerDialog.OnConfrimListen() {
					@Override
					public void handlerTime(String value) {
						// Same check as the day tab, but the comparison uses the "yyyy-MM"
						// pattern.
						int temp =  DateUtil.comparTime(value, DateUtil.convertDateToString(new Date(System.currentTimeMillis())), "yyyy-MM");
						if (temp == 1) {
							Toast.makeText(context, getString(R.string.date_not_accord), 100).show();
						}else {
							tab.setTabLayoutText(1, 0, value);
							itme.get(1).tabTimeCallBack(value);
						}
					}
				},"day").show();

			} else {
				getPagerView().setCurrentItem(1);
			}
			break;

		default:
			break;
		}

	}
	

	/**
	 * Serves pages straight from itme, with exactly two fixed titles; a third page would make
	 * getPageTitle throw ArrayIndexOutOfBoundsException.
	 */
	class pagerAdapter extends FragmentPagerAdapter {
		public String[] titles = {
				getString(R.string.map_trip_titile),
				getString(R.string.map_trip_six) };

		public pagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public Fragment getItem(int arg0) {
			return itme.get(arg0);
		}

		@Override
		public int getCount() {
			return itme.size();
		}
	}

	@Override
	public void onPageSelected(final int index) {
		if (index == 0) {
			title_right_layout.getChildAt(0).setVisibility(View.VISIBLE);
			title_right_layout.getChildAt(1).setVisibility(View.VISIBLE);
			title_right_layout.getChildAt(2).setVisibility(View.GONE);
		}else {
			title_right_layout.getChildAt(0).setVisibility(View.GONE);
			title_right_layout.getChildAt(1).setVisibility(View.VISIBLE);
			title_right_layout.getChildAt(2).setVisibility(View.VISIBLE);
		}
		final RecordListFragment ment  = itme.get(index);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				ment.getOneDay();
			}
		}, 500);
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		// The index follows the icon order set in initView. In flag 2 mode, both index 1 and index
		// 2 open the tag editor.
		switch (index) {
		case 0:// 搜索
			Intent intent = new Intent(context, SearchRecordActivity.class);
			intent.putExtra("sn", seriNo);
			startActivity(intent);
			break;

		case 1:
			if (flag == 2) {
				showEditTagDialog();;;
			}else {
				if (getPagerView().getCurrentItem() == 0) {
					itme.get(0).rightCallBack("share");

				} else {
					itme.get(1).rightCallBack("share");
				}
			}
			break;
		case 2:
			if (flag == 2) {
				showEditTagDialog();
			}else {
				itme.get(1).rightCallBack("chart");
			}
			break;
			
		default:
			break;
		}

	}
	@Override
	protected void leftClick() {
		// In flag 2 mode, the possibly re-tagged place is set as the result before super.leftClick
		// runs, so the caller can read the new tag.
		if (flag == 2) {
			Intent intent = new Intent(context, LifeOftenGoListActivity.class);
			intent.putExtra("foot", footOfenGoInfo);
			setResult(Activity.RESULT_OK, intent);
		}
		super.leftClick();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case com.renvenix.golo3.map.R.id.title_car:
			windows.showPop();

			break;

		default:
			break;
		}
	}
	
	private void showEditTagDialog(){
		// On confirm, the tag is sent for seriNo and itemAddress. Only stateCode 4 counts as
		// success: it updates the button text and footOfenGoInfo, so the back path returns the new
		// tag. Any other code shows a failure toast.
		ValidateInfoDialog validateInfoDialog = new ValidateInfoDialog(context, new ValidateInfoDialog.ButtonOnClickListener() {
			@Override
			public void confirm(final String content) {
				LifeFootPrintInterface footPrintInterface2 = new LifeFootPrintInterface(context);
				footPrintInterface2.editLifeFootTag(seriNo, itemAddress, content, new HttpResponseEntityCallBack<String>() {
					
					@Override
					public void onResponse(int stateCode, int errorCode,
							int promptCode, String message, String result) {
						switch (stateCode) {
						case 4:
							Toast.makeText(context, R.string.personal_infomation_update_success, Toast.LENGTH_SHORT).show();
							((TextView)title_right_layout.getChildAt(2)).setText(content);
							footOfenGoInfo.setTag(content);
							break;

						default:
							Toast.makeText(context, R.string.personal_infomation_update_failed, Toast.LENGTH_SHORT).show();
							break;
						}
					}
				});
			}

			@Override
			public void cancel() {
			}
		});
		validateInfoDialog.setEditHint(getString(R.string.foot_print_write_tag));
		validateInfoDialog.show();
	}
	
	@Override
	public void carItemClick(CarCord item,int position) {
		// The new serial is stored for search and tag edits, and then every fragment is told about
		// it along with the index of the page shown.
		seriNo=item.getSerial_no();
		for(RecordListFragment fm:itme){
			 fm.seriNoChanger(getPagerView().getCurrentItem(), item.getSerial_no());
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets the same result as leftClick in flag 2 mode and finishes through
		// GoloActivityManager. super.onKeyDown still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (flag == 2) {
				Intent intent = new Intent(context, LifeOftenGoListActivity.class);
				intent.putExtra("foot", footOfenGoInfo);
				setResult(Activity.RESULT_OK, intent);
			}
			GoloActivityManager.create().finishActivity(this);
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
