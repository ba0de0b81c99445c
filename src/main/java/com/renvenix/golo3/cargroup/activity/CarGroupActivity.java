/*
 * Hosts a five-page sliding pager whose title-bar icons change per page: page 0 searches and
 * creates car groups, page 1 searches and creates events, page 2 only searches the group
 * square; pages 3 (nearby groups) and 4 (bulletins) have none. initData registers the activity
 * on several singleton message sources and onDestroy
 * removes it again, so every addListener there needs a matching removal. Unread event replies and
 * applications from CarGroupEventPushMsg drive both the tip labels over page 1 and the tab badges,
 * which showEventMessageTips and setSquareCount recompute whenever a push event arrives. onResume
 * refreshes the cached car list and current car that the group-creation checks in rightClick read.
 */
package com.renvenix.golo3.cargroup.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.pull.NewDataLogic;
import com.renvenix.golo3.business.push.CarGroupEventPushMsg;
import com.renvenix.golo3.business.push.CarGroupUnReadMsg;
import com.renvenix.golo3.car.vehicle.activity.VehicleAddNewCarsActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleSettingActivity;
import com.renvenix.golo3.cargroup.adapter.CarGroupFragmentPagerAdapter;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.event.CreateActivity;
import com.renvenix.golo3.event.GroupListActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.search.SearchCarGroupActivity;
import com.renvenix.golo3.search.SearchEventActivity;
import com.renvenix.golo3.search.SearchGroupSquareActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

import java.util.Iterator;
import java.util.List;

/**
 * 爱车群 首页面
 */
public class CarGroupActivity extends SlidingAroundableActivity implements CustomOnPageChangeListener,
		PropertyListener {

	/**
	 * Intent extra key; when its int value equals EVENT_FLAGS, the activity opens on page 1.
	 */
	public static final String SHOW_TYPE = "type";

	/**
	 * 显示活动页
	 */
	public static final int EVENT_FLAGS = 1;

	PagerSlidingTabStrip tabStrip;

    /** 碎片适配器 */
	private CarGroupFragmentPagerAdapter adapter;

    /** 当前车型 */
	private CarCord currentCar = null;

	/**
	 * Index of the selected page, from 0 to 2. rightClick and showEventMessageTips branch on it,
	 * so it must stay in step with the pager through onPageSelected and setCurrentPoint.
	 */
	private int currentIndex = 0;

	/** 车型的 list */
	private List<CarCord> serial_list;
	
	/**
	 * Tip labels inflated over the pager; showEventMessageTips only makes them visible while page
	 * 1 is selected.
	 */
	private TextView message_text, apply_text;
	private View tipsView;

	private CarGroupUnReadMsg carGroupUnReadMsg;
	private CarGroupEventPushMsg carGroupEventPushMsg;

	/**
	 * Last counts read from carGroupEventPushMsg; their sum becomes the badge on tab 1.
	 */
	private int messages = 0, applys = 0;
	/**
	 * Format strings that String.format fills with the counts; initData loads them once.
	 */
	private String messageFormat, applyFormat;

	private boolean isJumpNewData = false;
	
	/**
	 * Groups of type 2 led by the current user, rebuilt by getGroupList on every create-event tap.
	 */
	private List<GroupEntity> groupList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData, which attaches click listeners to the tip labels
		// inflated here.
		initView();
		// 初始化数据
		initData();
		
		// Logged-out users start on page 2, which shows only the search icon. The SHOW_TYPE check
		// runs after this, so an event request wins and the page becomes 1.
		if(!Singlton.getInstance(UserInfoManager.class).checkIsLogin()){
			currentIndex = 2;
			setCurrentPoint(2);
			resetTitleRightMenu(R.drawable.search_image);
		}
		if (this.getIntent().hasExtra(SHOW_TYPE)
				&& this.getIntent().getIntExtra(SHOW_TYPE, 0) == EVENT_FLAGS) {
			currentIndex = 1;
			setCurrentPoint(1);
		}
	}

	/** 初始化界面 */
	private void initView() {
		String[] slidingTitles = getResources().getStringArray(R.array.mine_group_titles);
		adapter = new CarGroupFragmentPagerAdapter(getSupportFragmentManager(), slidingTitles);

		// rightClick treats id 0 as search and id 1 as add, which matches the order of this icon
		// array.
		initSlidableFragment(R.string.message_group, adapter, new int[]{R.drawable.search_image,  com.renvenix.golo3.map.R.drawable.titlebar_add_icon});
		tabStrip = getTabView();
		tabStrip.setIndicatorHeight(10);
		initEventTipsView();
	}
	
	private void initEventTipsView(){
		// attachToRoot is true, so the returned view is frameLayout itself and the label lookups
		// search that whole container.
		tipsView = inflater.inflate(R.layout.message_count_tips_layout, frameLayout, true);
		message_text = (TextView) tipsView.findViewById(R.id.message_text);
		apply_text = (TextView) tipsView.findViewById(R.id.apply_text);
	}
	
	private void eventTipsGone(){
		message_text.setVisibility(View.GONE);
		apply_text.setVisibility(View.GONE);
	}
	
	@Override
	public void onPageSelected(int index) {
		// Stored first because showEventMessageTips reads currentIndex to decide whether the tips
		// show.
		currentIndex = index;
		switch (index) {
		case 0:
			resetTitleRightMenu(R.drawable.search_image, com.renvenix.golo3.map.R.drawable.titlebar_add_icon);
			eventTipsGone();
			break;
		case 1:
			resetTitleRightMenu(R.drawable.search_image, com.renvenix.golo3.map.R.drawable.titlebar_add_icon);
			showEventMessageTips();
			break;
		case 2:
			// Page 2 gets only the search icon, and rightClick has no page-2 branch for id 1.
			resetTitleRightMenu(R.drawable.search_image);
			eventTipsGone();
			break;
		default:
			resetTitleRightMenu();
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		// The same two event ids are removed in onDestroy.
		Singlton.getInstance(FriendsEventManager.class).addListener(this, new int[]{4390, 4393});

		// A limit of 3 keeps all three pages alive off screen, so switching tabs does not recreate
		// their fragments.
		getPagerView().setOffscreenPageLimit(3);

        /**
         * 初始化更新的数据
         */
		carGroupUnReadMsg = Singlton.getInstance(CarGroupUnReadMsg.class);
		carGroupUnReadMsg.addListener(this, 1);

        /**
         * 新数据
         */
		Singlton.getInstance(NewDataLogic.class).addListener(this, 1);

		// Must be assigned before showEventMessageTips and setSquareCount below, because both read
		// it.
		carGroupEventPushMsg = Singlton.getInstance(CarGroupEventPushMsg.class);
		carGroupEventPushMsg.addListener(this, 1);

		messageFormat = getString(R.string.event_message_tips);
		applyFormat = getString(R.string.event_apply_tips);
		// Runs while currentIndex still holds its initial 0, so the labels are hidden and only the
		// tab 1 badge is set.
		showEventMessageTips();
		// 设置新鲜事红点（新的爱车动态）
		setSquareCount();
		/**
		 * 翻页监听器
		 */
		setOnPageChangeListener(this);

		/**
		 * 点击监听器
		 */
		message_text.setOnClickListener(this);
		// The activity's onClick dispatches these by view id after the base handler runs.
		apply_text.setOnClickListener(this);

	}
	
	/**
	 * Always rereads both counts, so callers pass nothing. Example: with 2 replies and 3
	 * applications on page 1, both labels show and tab 1 is badged 5; on another page the labels
	 * hide but the badge is still 5.
	 */
	private void showEventMessageTips(){
		messages = carGroupEventPushMsg.getMsgCount4EventReply();
		applys = carGroupEventPushMsg.getMsgCount4EventApply();
		if(currentIndex == 1){
			if(messages ==0){
				message_text.setVisibility(View.GONE);
			}else{
				message_text.setVisibility(View.VISIBLE);
				message_text.setText(String.format(messageFormat, messages));
			}
			if(applys == 0){
				apply_text.setVisibility(View.GONE);
			}else{
				apply_text.setVisibility(View.VISIBLE);
				apply_text.setText(String.format(applyFormat, applys));
			}
		}else{
			message_text.setVisibility(View.GONE);
			apply_text.setVisibility(View.GONE);
		}
		int count = messages+applys;
		setMessageCount(1, count);
	}

	/**
	 * 各种点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.message_text:
			// The count is cleared before showEventMessageTips recomputes, so the badge drops by
			// the reply count before GroupListActivity opens.
			carGroupEventPushMsg.clearMsgCount4EventReply();
			message_text.setVisibility(View.GONE);
			isJumpNewData = true;
			Intent messageIntent = new Intent(CarGroupActivity.this,GroupListActivity.class);
			messageIntent.putExtra(GroupListActivity.DATA_TYPE, GroupListActivity.REPLY_MESSAGES);
			messageIntent.putExtra("cat", 1);
			showEventMessageTips();
			showActivity(CarGroupActivity.this, messageIntent);
			break;
		case R.id.apply_text:
			carGroupEventPushMsg.clearMsgCount4EventApply();
			apply_text.setVisibility(View.GONE);
			isJumpNewData = true;
			Intent applyIntent = new Intent(CarGroupActivity.this,GroupListActivity.class);
			applyIntent.putExtra(GroupListActivity.DATA_TYPE, GroupListActivity.APPLY_MEMBERS);
			applyIntent.putExtra("cat", 1);
			showEventMessageTips();
			showActivity(CarGroupActivity.this, applyIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * id 0 opens the search screen that belongs to the current page. id 1 requires login and then
	 * starts group creation or event creation, depending on the page.
	 */
	@Override
	protected void rightClick(int id) {
		super.rightClick(id);
		switch (id) {
		case 0:
			/**
			 * 各种跳转
			 */
			switch (currentIndex) {
			case 0:
				showActivity(CarGroupActivity.this, SearchCarGroupActivity.class);
				break;
			case 1:
				Intent searchIntent = new Intent(this,SearchEventActivity.class);
				searchIntent.putExtra("event_type", 1);
				startActivity(searchIntent);
				break;
			case 2:
				showActivity(CarGroupActivity.this, SearchGroupSquareActivity.class);
				break;
			}
			break;
		case 1:
			// Logged-out users go to login instead of any creation flow; this break leaves the
			// outer switch.
			if(!Singlton.getInstance(UserInfoManager.class).checkIsLogin()){
				startActivity(new Intent(this, LoginActivity.class));
				break;
			}
			switch (currentIndex) {
			case 0:
				/** 创建车群 */
				if ("121".equals(ApplicationConfig.APP_ID)) {

					// A missing role leaves r at 0, and a non-numeric role is caught and also
					// leaves 0, so both cases fall through to the car checks.
					String role = Singlton.getInstance(UserInfoManager.class).getRole();
					int r = 0;
					try {
						if(role != null){
							r = Integer.valueOf(role);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

					// 用户权限
					// 用户拥有盒子（包括停用），可以直接创建车群
					if ((r & 1) == 1){
						// With the low bit of the role set, creation opens directly without any
						// car check.
						showActivity(this,CreateGroupActivity.class);
						break;
					}
					
					//用户所插车型不等于NULL则弹出界面提示用户 添加盒子
					if(currentCar != null) {
							// When a current car exists but the car list from onResume is null or
							// empty, the dialog offers VehicleSettingActivity; otherwise creation
							// opens.
							if(serial_list == null || serial_list.size() <= 0){
								SuggestedDialog dialog = new SuggestedDialog(context, 0,new SuggestedDialog.DialogListener() {
									
									@Override
									public void onSumit(int id) {
										showActivity(CarGroupActivity.this, VehicleSettingActivity.class);
									}
									
									@Override
									public void onClose() {
										
									}
									
									@Override
									public void onCancel() {
										
									}
								});
								dialog.show();
								dialog.setTitle(R.string.friends_add_golo_box);
								dialog.setCancelButton(R.string.cancle);
								dialog.setSubmitButton(R.string.activated_immediately,0);
							}else{
								showActivity(CarGroupActivity.this,CreateGroupActivity.class);
							}
						} else {
							// With no current car at all, the dialog offers to add a car first.
							SuggestedDialog dialog = new SuggestedDialog(context, 0,new SuggestedDialog.DialogListener() {
								
								@Override
								public void onSumit(int id) {
									showActivity(CarGroupActivity.this, VehicleAddNewCarsActivity.class);
								}
								
								@Override
								public void onClose() {
									
								}
								
								@Override
								public void onCancel() {
									
								}
							});
							dialog.show();
							dialog.setTitle(R.string.friends_add_car_golo);
							dialog.setCancelButton(R.string.cancle);
							dialog.setSubmitButton(R.string.friends_add_car_button,0);
						}
					}
				else if ("141".equals(ApplicationConfig.APP_ID)) {
					// 判断是否绑定设备
					String serialNo = SharedPreference.getInstance().getString(context,
							Singlton.getInstance(UserInfoManager.class).getUserId(), "");
					// The serial number is stored in SharedPreference under the user id as key; a
					// non-empty value counts as a bound device.
					if (!StringUtils.isEmpty(serialNo)) {
						showActivity(context,CreateGroupActivity.class);
					} else {
						// Skips the dialog while the activity is finishing, because Android
						// rejects showing a window for a finishing activity.
						if (!isFinishing()) {
							SuggestedDialog dialog = new SuggestedDialog(context, 0,new SuggestedDialog.DialogListener() {
									
									@Override
									public void onSumit(int id) {
										Intent intent=new Intent();
										// Submit opens the device registration screen by the class
										// name ApplicationConfig supplies; cancel opens a web page
										// in the browser.
										intent.setClassName(ApplicationConfig.packageName, ApplicationConfig.getRegister_device_class_name());
										showActivity(context,intent );
									}
									
									@Override
									public void onClose() {
										
									}
									
									@Override
									public void onCancel() {
										Intent intent = new Intent(
												Intent.ACTION_VIEW,
												Uri.parse("http://shop.example/"));
										startActivity(intent);
									}
								});
							dialog.show();
							dialog.setClose();
							dialog.setTitle(R.string.technician_no_devices);
							dialog.setCancelButton(R.string.buy_now);
							dialog.setSubmitButton(R.string.activated_immediately,1);
	
						}
	
					}

				}else if("721".equals(ApplicationConfig.APP_ID)){
					// For this app id, creation opens with no device or car check; any other id
					// does nothing.
					showActivity(context,CreateGroupActivity.class);
				}
				break;
			case 1:
				jumpCreateEvent();
				break;
			}
		}
	}
	
	/**
	 * Exactly one led group is passed straight to CreateActivity; zero or several groups open
	 * MyCarGroupActivity with flag 34 instead.
	 */
	private void jumpCreateEvent(){
		getGroupList();
		if(groupList != null && groupList.size() == 1){
			GroupEntity group = groupList.get(0);
			Intent intent = new Intent(CarGroupActivity.this, CreateActivity.class);
			intent.putExtra("group", group);
			startActivity(intent);
		}else{
			Intent intent = new Intent(CarGroupActivity.this, MyCarGroupActivity.class);
			intent.putExtra("flag", 34);
			startActivity(intent);
		}
	}
	
	/**
	 * Loads type 2 groups from the local database, then removes in place, through the iterator,
	 * every group whose leader is not the current user id.
	 */
	private void getGroupList(){
		groupList = DaoMaster.getInstance().getSession().getGroupDao().queryGroupType(2);
		String userId = Singlton.getInstance(UserInfoManager.class).getUserId();
		Iterator<GroupEntity> iterator = groupList.iterator();
		while(iterator.hasNext()){
			GroupEntity gp = iterator.next();
			if(!userId.equals(gp.getLeader())){
				iterator.remove();
			}
		}
	}
	
	/**
	 * 设置红点
	 */
	@Override
	public void onMessageReceive(Object sender, int eventID, Object... arg) {
		// Event 1 from CarGroupUnReadMsg refreshes only the tab 2 badge. Event 1 from
		// CarGroupEventPushMsg also refreshes the tips and the tab 1 badge, because the reply
		// count feeds both badges.
		if (sender instanceof CarGroupUnReadMsg) {
			switch (eventID) {
				case 1:
					setSquareCount();
					break;
				default:
					break;
			}
		} else if (sender instanceof CarGroupEventPushMsg) {
			switch (eventID) {
				case 1:
					showEventMessageTips();
					setSquareCount();
					break;
				default:
					break;
			}
		}
	}

	// 设置新动态、新公告的红点
	private void setNewBulletinRedDot(){
		int count = carGroupUnReadMsg.getBulletinMsgCount();
		if(count > 0){
			setMessageVisible(1,false);
			setMessageCount(1, count);
		}else{
			boolean isHasNewData = Singlton.getInstance(NewDataLogic.class).haveData4BulletinState();
			if (isHasNewData) {
				setMessageVisible(1,true);
			} else {
				setMessageVisible(1,false);
			}
		}
		
	}
	
	/**
	 * 获取信息未读数，设置红点
	 */
	private void setSquareCount(){
		// Example: 4 unread square items plus 2 event replies badge tab 2 with 6; application
		// counts are not included here.
		int count = carGroupUnReadMsg.getGroupSquareUnReadCount()+carGroupEventPushMsg.getMsgCount4EventReply();
		if(count > 0){
			setMessageVisible(2,false);
			setMessageCount(2, count);
		}else{
			setMessageVisible(2,false);
		}
	}

	@Override
	protected void onResume() {
		// Both values are reloaded on every resume, so returning from adding a car updates the
		// creation checks in rightClick.
		super.onResume();
		/** 车型 */
		serial_list = Singlton.getInstance(VehicleLogic.class).getMyCar(3, 2, 1, 4);

		/** 当前的车辆 */
		currentCar = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Same two ids that initData registered.
		Singlton.getInstance(FriendsEventManager.class).removeListener(this,
				4390,
				4393);

		Singlton.getInstance(NewDataLogic.class).removeListener(this, 1);

		// The null checks cover a destroy that happens before initData assigned these fields.
		if (carGroupUnReadMsg != null) {
			carGroupUnReadMsg.removeListener(this);
		}
		
		if (carGroupEventPushMsg != null) {
			carGroupEventPushMsg.removeListener(this);
		}
	}

}
