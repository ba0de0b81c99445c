/*
 * Lets the user pick a car brand, and optionally a sub-series, from two swipeable pages: a hot
 * list and a full list sorted by pinyin with an A–Z side bar. onCreate registers a listener on the
 * shared VehicleLogic and requests the series list. When the event with command code 6 and status
 * 1 arrives, the listener derives brandHotList from the isHot flags, sorts brandList, and builds
 * one adapter per page together with its per-group selection flags. When select_num is not 1,
 * tapping a brand with no sub-series or tapping a child returns the chosen ids and closes the
 * screen. When select_num is 1, a confirm button collects the ticked groups instead, and the
 * listener is removed in onDestroy.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.vehicle.adapter.VehicleCarBrandAdapter;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarSeries;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.SideBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VehicleCarBrandActivity extends SlidingAroundableActivity {
	private ExpandableListView listview, hostListView;
	private VehicleCarBrandAdapter exAdapter, hotExAdapter;
	private List<CarSeries> brandList,brandHotList;
	private ArrayList<View> viewList;
	private View allBrandView,hotBrandView;
	private SideBar sidebar,hotSideBar;
	private TextView dialogTxt,hotDialogText;
	private PinyinComparator pinyinComparator;
	/**
	 * select_num 1 turns on multi-select mode with a confirm button. select_seller_car 1 makes
	 * confirm gather entries from both pages.
	 */
	private int select_num,select_seller_car;
	/**
	 * Holds one flag per group, in the order of the sorted brandList or of brandHotList. The lists
	 * are filled when data arrives and are replaced by the adapters' lists on confirm.
	 */
	private List<Boolean> selectgroup=new ArrayList<Boolean>();
	private List<Boolean> selecthotgroup=new ArrayList<Boolean>();
	/**
	 * Holds the page index captured at confirm time: 0 is the hot page and any other value is the
	 * full page.
	 */
	private int Flage=0;
	private VehicleLogic vehicleLogic;
	/**
	 * Scratch references used while building the hot list. Each hot entry is a new CarSeries with
	 * copied fields, so the brandList entries are not altered.
	 */
	private CarSeries carhot,carhotsub;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vehicleLogic = Singlton.getInstance(VehicleLogic.class);
		// Without a VehicleLogic instance the screen closes at once and no request is made.
		if (vehicleLogic == null) {
			GoloActivityManager.create().finishActivity();
		} else {
			if(getIntent().hasExtra("select_num")){
				select_num=getIntent().getIntExtra("select_num", 0);
			}
			if(getIntent().hasExtra("select_seller_car")){
				select_seller_car=getIntent().getIntExtra("select_seller_car", 0);
			}
			init(); // 初始化布局
			
			// 获取品牌信息
			vehicleLogic.addEventListener(vehicleLogicListener, new int[] { VehicleLogic.GET_CAR_SERIES });
			// The listener is registered before the request is sent so the reply is not missed.
			// The dialog shown here is dismissed only in that listener.
			GoloProgressDialog.showProgressDialog(this, getString(R.string.string_loading));
			vehicleLogic.getCarSeriesList(Utils.getRequestLanguage(),"0");
		}
	}
	
	private void init() {
		viewList = new ArrayList<View>();
		hotBrandView=inflater.inflate(com.renvenix.golo3.seller.R.layout.car_brand_main, null);
		allBrandView = inflater.inflate(com.renvenix.golo3.seller.R.layout.car_brand_main, null);

		// The order matters: index 0 is the hot page and index 1 the full page, matching the
		// getCurrentPoint() checks in the handlers.
		viewList.add(hotBrandView);
		viewList.add(allBrandView);
		
		// Only multi-select mode gets the title-bar button that triggers rightClick.
		if(select_num==1){
			super.initSlidableView(com.renvenix.golo3.seller.R.string.car_vehicle_brand, com.renvenix.golo3.seller.R.array.car_brand, viewList, new int[]{com.renvenix.golo3.seller.R.string.maintenance_record_ok});
		}else{
			super.initSlidableView(com.renvenix.golo3.seller.R.string.car_vehicle_brand, com.renvenix.golo3.seller.R.array.car_brand, viewList, null);
		}
		
		pinyinComparator = new PinyinComparator();
		
		
		listview = (ExpandableListView)allBrandView.findViewById(com.renvenix.golo3.seller.R.id.expandlistview);
		dialogTxt = (TextView) allBrandView.findViewById(com.renvenix.golo3.seller.R.id.dialog);
		sidebar = (SideBar) allBrandView.findViewById(com.renvenix.golo3.seller.R.id.sidrbar);
		sidebar.setTextView(dialogTxt);
		// The side bar stays hidden until the full list has arrived.
		sidebar.setVisibility(View.GONE);
		//设置右侧触摸监听
		sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = exAdapter == null ? -1 : exAdapter.getPositionForSection(s.charAt(0));
				// A position of -1 means no group starts with that letter, so the list is not
				// moved.
				if (position != -1) {
					listview.setSelection(position);
				}
			}
		});
		hostListView = (ExpandableListView)hotBrandView.findViewById(com.renvenix.golo3.seller.R.id.expandlistview);
		hotSideBar=(SideBar) hotBrandView.findViewById(com.renvenix.golo3.seller.R.id.sidrbar);
		// The hot page's side bar is never shown.
		hotSideBar.setVisibility(View.GONE);
		// Both lists share the same listeners. The handlers pick their data by the current page,
		// not by the parent view.
		listview.setOnChildClickListener(onChildClickListener);
		listview.setOnGroupClickListener(onGroupClickListener);
		hostListView.setOnChildClickListener(onChildClickListener);
		hostListView.setOnGroupClickListener(onGroupClickListener);
	}
	
	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// In single-pick mode, the brand name and id come from the group, while the sub-series
			// id, name and auto_code come from the child. Returning false leaves the default
			// expand handling in place.
			if(select_num!=1){
				String carbrans = null;
				String auto_id = null;
				String sub_id = null;
				String sub_name=null;
				String sub_auto_code=null;
				if(getCurrentPoint()==0){
					carbrans = brandHotList.get(groupPosition).getCarSeriesName();
					auto_id = brandHotList.get(groupPosition).getCarSeriesId();
					sub_id = brandHotList.get(groupPosition).getSubList().get(childPosition).getCarSeriesId();
					sub_name = brandHotList.get(groupPosition).getSubList().get(childPosition).getCarSeriesName();
					sub_auto_code =brandHotList.get(groupPosition).getSubList().get(childPosition).getAutoCode();
				}else{
					carbrans = brandList.get(groupPosition).getCarSeriesName();
					auto_id = brandList.get(groupPosition).getCarSeriesId();
					sub_id = brandList.get(groupPosition).getSubList().get(childPosition).getCarSeriesId();
					sub_name = brandList.get(groupPosition).getSubList().get(childPosition).getCarSeriesName();
					sub_auto_code =brandList.get(groupPosition).getSubList().get(childPosition).getAutoCode();
				}
				Intent result = new Intent();
				result.putExtra("brand", carbrans);
				result.putExtra("auto_id", auto_id);
				result.putExtra("auto_code", sub_auto_code);
				result.putExtra("sub_name", sub_name);
				result.putExtra("sub_id", sub_id);
				setResult(RESULT_OK, result);
				GoloActivityManager.create().finishActivity();
			}
			return false;
		}
	};
	
	private ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {
		
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			// A group tap returns a result only for a brand with no sub-series. In that case
			// auto_code comes from the brand, and sub_name and sub_id are empty strings. Groups
			// with children fall through and expand normally.
			if(select_num!=1){
				if(getCurrentPoint()==0){
					if (brandHotList.get(groupPosition).getSubList() == null || 
							brandHotList.get(groupPosition).getSubList().size() <= 0) {
						String carbrans = brandHotList.get(groupPosition).getCarSeriesName();
						String auto_id = brandHotList.get(groupPosition).getCarSeriesId();
						String auto_code=brandHotList.get(groupPosition).getAutoCode();
						Intent result = new Intent();
						result.putExtra("brand", carbrans);
						result.putExtra("auto_id", auto_id);
						result.putExtra("auto_code", auto_code);
						result.putExtra("sub_name", "");
						result.putExtra("sub_id", "");
						setResult(RESULT_OK, result);
						GoloActivityManager.create().finishActivity();
					}
				}else{
					if (brandList.get(groupPosition).getSubList() == null || 
							brandList.get(groupPosition).getSubList().size() <= 0) {
						String carbrans = brandList.get(groupPosition).getCarSeriesName();
						String auto_id = brandList.get(groupPosition).getCarSeriesId();
						String auto_code=brandList.get(groupPosition).getAutoCode();
						Intent result = new Intent();
						result.putExtra("brand", carbrans);
						result.putExtra("auto_id", auto_id);
						result.putExtra("auto_code", auto_code);
						result.putExtra("sub_name", "");
						result.putExtra("sub_id", "");
						setResult(RESULT_OK, result);
						GoloActivityManager.create().finishActivity();
					}
				}
			}
			return false;
		}
	};
	
	
	/**
	 * 右边侧滑点击事件
	 */
	@Override
	protected void rightClick(int id) {
		super.rightClick(id);
		Flage=getCurrentPoint();
		List<CarSeries> list = null;
		// Here the list is the hot entries followed by all entries. For example, with 3 hot and 10
		// total brands there are 13 items, and item 5 reads selectgroup at 5-3=2.
		if(select_seller_car==1){
			list=new ArrayList<CarSeries>();
			if(brandHotList!=null){
				list.addAll(brandHotList);
			}
			if(brandList!=null){
				list.addAll(brandList);
			}
		}else{
			if(Flage==0){
				list=brandHotList;
			}else{
				list=brandList;
			}
		}
		
		if(list!=null&&list.size()>0){
			List<CarSeries> selelist=new ArrayList<CarSeries>();
			if(selelist!=null&&selelist.size()>0){
				selelist.clear();
			}
			// Selection flags are read from the adapters at confirm time.
			selectgroup=exAdapter.getselectgroup();
			if(hotExAdapter!=null){
				selecthotgroup=hotExAdapter.getselecthotgroup();
			}
			for (int i = 0; i < list.size(); i++) {
				if(select_seller_car==1){
					if(i<brandHotList.size()){
						if(selecthotgroup.get(i)){
							selelist.add(list.get(i));
						}
					}else{
						if(selectgroup.get(i-brandHotList.size())){
							selelist.add(list.get(i));
						}
					}
				}else{
					if(Flage==0){
						if(selecthotgroup.get(i)){
							selelist.add(list.get(i));
						}
					}else{
						if(selectgroup.get(i)){
							selelist.add(list.get(i));
						}
					}
				}
			}
			
			// With nothing ticked the screen stays open and shows a prompt.
			if(selelist!=null&&selelist.size()>0){
				Intent result = new Intent();
				result.putExtra("select_list",(Serializable)selelist);
				setResult(RESULT_OK, result);
				GoloActivityManager.create().finishActivity();
			}else{
				Toast.makeText(context, com.renvenix.golo3.seller.R.string.car_pl_brand, 1000).show();
			}
		}
		
	}
	
	
	/**
	 * Sets each brand's sort key to the upper-case first letter of its pinyin, or to "#" when that
	 * letter is not A–Z. It also stores the full upper-case pinyin for the comparator. Entries are
	 * changed in place and returned in a new list in the same order.
	 */
	private List<CarSeries> filledData(){
		List<CarSeries> mSortList = new ArrayList<CarSeries>();
		
		for(CarSeries c:brandList){
			String pinyin = StringUtils.getPingYin(c.getCarSeriesName());
			// These two readings are remapped so the brands sort under C rather than Z.
			if(pinyin.equals("zhangan")){
				pinyin = "changan";
			}
			if(pinyin.equals("zhangcheng")){
				pinyin = "changcheng";
			}
			String sortString = pinyin.substring(0, 1).toUpperCase();
			
			if(sortString.matches("[A-Z]")){
				c.setSortKey(sortString.toUpperCase());
			}else{
				c.setSortKey("#");
			}
			c.setPinying(pinyin.toUpperCase());
			mSortList.add(c);
		}
		return mSortList;
	}
	
	private EventListener vehicleLogicListener = new EventListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onEvent(Event<?> event) {
			// Only GET_CAR_SERIES is handled. The progress dialog is dismissed for any status, but
			// only status 1 fills the lists.
			if (event.getCmdCode() == VehicleLogic.GET_CAR_SERIES) {
				GoloProgressDialog.dismissProgressDialog(VehicleCarBrandActivity.this);
				
				int statusCode = event.getStatusCode();
				switch (statusCode) {
					case 1:
						brandList = (List<CarSeries>) event.getResult();
						
						if(brandList!=null){		
							sidebar.setVisibility(View.VISIBLE);
						
							//获取热门车辆品牌
							brandHotList=new ArrayList<CarSeries>();
							// A brand flagged hot is copied with only its hot sub-series, or with
							// none if it has none. An unflagged brand is copied only if it has at
							// least one hot sub-series. For example, isHot 0 with sub-series flags
							// 1,0 gives a copy with one child, while flags 0,0 is skipped. Brands
							// whose isHot is neither 0 nor 1 are skipped.
							for (int i = 0; i < brandList.size(); i++) {
								int ishot=brandList.get(i).getIsHot();
								if(ishot==1){
									carhot=new CarSeries();
									carhot.setAutoCode(brandList.get(i).getAutoCode());
									carhot.setCarSeriesId(brandList.get(i).getCarSeriesId());
									carhot.setCarSeriesName(brandList.get(i).getCarSeriesName());
									List<CarSeries> mIsHotsublist=brandList.get(i).getSubList();
									List<CarSeries> mIsHotsublist2=new ArrayList<CarSeries>();
									if(mIsHotsublist!=null&&mIsHotsublist.size()>0){
										for (int j = 0; j < mIsHotsublist.size(); j++) {
											if(mIsHotsublist.get(j).getIsHot()==1){
												carhotsub=new CarSeries();
												carhotsub.setAutoCode(mIsHotsublist.get(j).getAutoCode());
												carhotsub.setCarSeriesId(mIsHotsublist.get(j).getCarSeriesId());
												carhotsub.setCarSeriesName(mIsHotsublist.get(j).getCarSeriesName());
												carhotsub.setIsHot(mIsHotsublist.get(j).getIsHot());
												mIsHotsublist2.add(carhotsub);
											}
										}
									}
									// A hot brand with no hot sub-series gets no sublist, so
									// tapping it on the hot page returns the brand alone.
									if(mIsHotsublist2!=null&&mIsHotsublist2.size()>0){
										carhot.setSubList(mIsHotsublist2);
									}
									brandHotList.add(carhot);
								}else if(ishot==0){
									List<CarSeries> mIsHotsublist=brandList.get(i).getSubList();
									List<CarSeries> mIsHotsublist2=new ArrayList<CarSeries>();
									if(mIsHotsublist!=null&&mIsHotsublist.size()>0){
										for (int j = 0; j < mIsHotsublist.size(); j++) {
											if(mIsHotsublist.get(j).getIsHot()==1){
												carhotsub=new CarSeries();
												carhotsub.setAutoCode(mIsHotsublist.get(j).getAutoCode());
												carhotsub.setCarSeriesId(mIsHotsublist.get(j).getCarSeriesId());
												carhotsub.setCarSeriesName(mIsHotsublist.get(j).getCarSeriesName());
												carhotsub.setIsHot(mIsHotsublist.get(j).getIsHot());
												mIsHotsublist2.add(carhotsub);
											}
										}
									}
									if(mIsHotsublist2!=null&&mIsHotsublist2.size()>0){
										carhot=new CarSeries();
										carhot.setAutoCode(brandList.get(i).getAutoCode());
										carhot.setCarSeriesId(brandList.get(i).getCarSeriesId());
										carhot.setCarSeriesName(brandList.get(i).getCarSeriesName());
										carhot.setSubList(mIsHotsublist2);
										brandHotList.add(carhot);
									}
								}
							}
							
							// The hot list is built before this sort, so it keeps the server order
							// while brandList gets pinyin order.
							if (brandList != null && brandList.size() > 0) {
								brandList = filledData();
								Collections.sort(brandList, pinyinComparator);
								// Adds one unticked flag per sorted group, so flag index i matches
								// group i.
								for (int j = 0; j < brandList.size(); j++) {
									selectgroup.add(false);
								}
								exAdapter = new VehicleCarBrandAdapter(VehicleCarBrandActivity.this, brandList, sidebar, 0,select_num,selectgroup,null);
								listview.setAdapter(exAdapter);
							}
							
							if(brandHotList!=null&&brandHotList.size()>0){
								for (int j = 0; j < brandHotList.size(); j++) {
									selecthotgroup.add(false);
								}
								hotExAdapter=new VehicleCarBrandAdapter(VehicleCarBrandActivity.this, brandHotList,hotSideBar,1,select_num,null,selecthotgroup);
								hostListView.setAdapter(hotExAdapter);
							}
						
						}
						break;
					default:
						break;
				}
			}
		}
	};
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// vehicleLogic is null only when onCreate closed early, in which case no listener was
		// registered.
		if(vehicleLogic !=null){
			vehicleLogic.deleteEventListener(vehicleLogicListener);
		}
	}
}
