/*
 * Shows shops matching a search, found near the device's current location. init() wires up the
 * list and then requests a location fix. The location callback stores lon/lat and calls
 * doSearch(). doSearch() sends either a keyword or the key/value pairs of a label JSON, and its
 * response replaces baseShopEntities, the list both the row-click handler and rightClick() index
 * into. A row tap opens a one-to-one chat with that shop, or the login screen when logged out.
 * When started with search == 1, a title-bar confirm button opens the binding screen for the shop
 * the adapter marks as selected.
 */
package com.renvenix.golo3.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.vehicle.activity.ShopBindActivity;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.o2o.shops.interfaces.ShopsInterface;
import com.renvenix.golo3.interfaces.o2o.shops.model.BaseShopEntity;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.shop.adapter.ShopListAdapter;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.CommonSearchView;
import com.renvenix.golo3.widget.KJListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索商家结果
 */
public class SearchShopResultActivity extends BaseActivity {

	/**
	 * Image loader shared by the adapter and the scroll listener; it is paused and resumed with
	 * the activity and released in onDestroy.
	 */
	private FinalBitmap finalBitmap;
	private ShopListAdapter adapter;
	private KJListView shopList;

	private MapLocation location;
	/**
	 * Coordinates held as strings; they are set only in the location callback, just before
	 * doSearch() reads them.
	 */
	private String lon, lat;
	private ShopsInterface shopsInterface;
	private String shopName;// 商家名称
	private String shopLable;// 商家标签
	/**
	 * When non-empty, this shows the filter bar and makes setBodyViewShow() push the empty-state
	 * view below that bar.
	 */
	private String searchFilter;
	private String mine_car_id; // 当前认证车辆信息mine_car_id
	/**
	 * Defaults to 0 when the extra is missing; only 1 adds the confirm icon and puts the adapter
	 * in selection mode.
	 */
	private int search;// 选择商家是否跳入加盟界面
	/**
	 * Assigned to the running instance in onCreate and cleared in onDestroy.
	 */
	public static SearchShopResultActivity searchShopResultActivity;
	private RelativeLayout tv_search_filter;
	private String searila_no;
	/**
	 * 商家列表
	 */
	private ArrayList<BaseShopEntity> baseShopEntities;
	private int num = 10;// 每页显示记录数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchShopResultActivity = this;
		if (getIntent().hasExtra("search")) {
			// search为1的时候跳入加盟界面
			search = getIntent().getIntExtra("search", 0);
		}
		if (getIntent().hasExtra("mine_car_id")) {
			mine_car_id = getIntent().getStringExtra("mine_car_id");
		}
		if (getIntent().hasExtra("searila_no")) {
			searila_no = getIntent().getStringExtra("searila_no");
		}
		// 当search为1的时候显示确定按钮
		if (search == 1) {
			// The single icon here is the one rightClick() handles; with an empty array no right
			// button is passed.
			initView(R.string.result_cargroup_search, R.layout.shops_list, new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		} else {
			initView(R.string.result_cargroup_search, R.layout.shops_list, new int[] {});
		}
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		shopsInterface = new ShopsInterface(this);
		finalBitmap = new FinalBitmap(this);
		location = new MapLocation();
		baseShopEntities = new ArrayList<BaseShopEntity>();
		// A non-empty search_name takes priority; search_lable is parsed only when the name is
		// empty.
		shopName = getIntent().getStringExtra("search_name");
		shopLable = getIntent().getStringExtra("search_lable");
		searchFilter = getIntent().getStringExtra("search_filter");
		shopList = (KJListView) findViewById(R.id.shops_listview);
		tv_search_filter = (RelativeLayout) findViewById(R.id.tv_search_filter);
		if (!StringUtils.isEmpty(searchFilter)) {
			tv_search_filter.setVisibility(View.VISIBLE);
			CommonSearchView.showSearchConditionResult(context, tv_search_filter, searchFilter);
		} else {
			tv_search_filter.setVisibility(View.GONE);
		}
		if (search == 1) {
			adapter = new ShopListAdapter(SearchShopResultActivity.this, finalBitmap, true);
		} else {
			adapter = new ShopListAdapter(SearchShopResultActivity.this, finalBitmap);
		}
		shopList.setAdapter(adapter);
		shopList.setOnScrollListener(new PauseOnScrollListener(finalBitmap, false, true));
		// Pull-to-refresh and load-more are both off, so the list only ever shows the single
		// result set from one request.
		shopList.setPullLoadEnable(false);
		shopList.setPullRefreshEnable(false);
		shopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
					// 已登录则进入与商家的聊天界面
					Intent intent = new Intent(SearchShopResultActivity.this, MessageActivity.class);
					// The tapped position is shifted down by one before indexing baseShopEntities,
					// so row positions are taken to start one past the first entry.
					ChatRoom chatRoom = new ChatRoom(baseShopEntities.get(arg2 - 1).getShop_id(), baseShopEntities.get(arg2 - 1).getShop_name(), MessageParameters.Type.single);
					intent.putExtra("ChatRoom", chatRoom);
					intent.putExtra("Roles", MessageContent.ROSTER_PUBLIC);
					intent.putExtra("Conversation", "Conversation");
					startActivity(intent);
				} else {
					startActivity(new Intent(SearchShopResultActivity.this, LoginActivity.class));
				}
			}
		});
		location.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {

			@Override
			public void onLocationResult(int type, LocationResult result) {
				// A code of 0 is treated as a valid fix; a null result or any other code ends the
				// loading state with a toast and no search.
				if (result != null && result.getCode() == 0) {
					LcLatlng latlng = result.getLclatlng();
					lon = latlng.getLongitude() + "";
					lat = latlng.getLatitude() + "";
					// locationFinish() is called on both branches, so only the first fix is used
					// and updates stop there.
					location.locationFinish();
					doSearch();
				} else {
					setLoadViewVisibleOrGone(false);
					Toast.makeText(SearchShopResultActivity.this, R.string.location_failed, Toast.LENGTH_SHORT).show();
					location.locationFinish();
					return;
				}
			}
		});
		// The loading view stays up until a later step hides it: the location failure, the network
		// check, a JSON error or the search response.
		setLoadViewVisibleOrGone(true, com.renvenix.golo3.map.R.string.string_loading);
		location.requestLocation(this);
	}

	private void doSearch() {
		if (Utils.isNetworkAccessiable(this)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("lon", lon);
			params.put("lat", lat);
			// For example, an empty name with the label {"k":"v"} sends lon, lat and k=v; every
			// top-level key is copied as a string parameter.
			if (!StringUtils.isEmpty(shopName)) { // 名称
				params.put("keyword", shopName);
			} else {// 子标签id
				JSONObject json = null;
				try {
					json = new JSONObject(shopLable);
					Iterator<String> keys = json.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						String value = json.getString(key);
						params.put(key, value);
					}
				} catch (JSONException e) {
					setLoadViewVisibleOrGone(false);
					e.printStackTrace();
					return;
				}
			}
			shopsInterface.getShopSearchResult(params, new HttpResponseEntityCallBack<List<BaseShopEntity>>() {
				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg, List<BaseShopEntity> result) {
					setLoadViewVisibleOrGone(false);
					// Only stateCode 4 with code 0 counts as success; any other combination shows
					// the same no-data view as an empty result.
					if (stateCode == 4 && code == 0) {
						if (result.size() > 0) {
							// The result is cast to ArrayList and replaces the field, so later
							// clicks index the new list.
							baseShopEntities = (ArrayList<BaseShopEntity>) result;
							adapter.setData(baseShopEntities);
						} else {
							showNodataView(null, R.string.load_data_null);
							setBodyViewShow();
						}
					} else {
						showNodataView(null, R.string.load_data_null);
						setBodyViewShow();
					}

				}
			});
		} else {
			setLoadViewVisibleOrGone(false);
			Toast.makeText(this, R.string.no_network_info, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * With a filter bar visible, the empty-state view is shown with a dp_48 top margin so the bar
	 * stays uncovered; otherwise it is hidden.
	 */
	private void setBodyViewShow() {
		if (!StringUtils.isEmpty(searchFilter)) {
			bodyView.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams fLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			fLayoutParams.setMargins(0, (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_48), 0, 0);
			bodyView.setLayoutParams(fLayoutParams);
		} else {
			bodyView.setVisibility(View.GONE);
		}
	}

	/**
	 * 确定按钮点击，进入绑定商家界面
	 */
	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		// Does nothing before results arrive or when the search returned nothing, so the index
		// below always refers to a loaded list.
		if (null == adapter || null == baseShopEntities || 0 >= baseShopEntities.size()) {
			return;
		}
		// -1 means no row is selected in the adapter, and a prompt is shown instead of opening the
		// binding screen.
		int curPosition = adapter.getCurPosition();
		if (curPosition != -1) {
			Intent intent = new Intent(SearchShopResultActivity.this, ShopBindActivity.class);
			intent.putExtra("pub_id", baseShopEntities.get(curPosition).getShop_id());
			intent.putExtra("searila_no", searila_no);
			intent.putExtra("mine_car_id", mine_car_id);
			// Passes the chosen shop, both as its id and as the whole entity, along with the car
			// id and serial number received at launch.
			intent.putExtra("isBound", true);
			intent.putExtra("flag", "1");// 绑定商家进入
			intent.putExtra("entity", baseShopEntities.get(curPosition));
			startActivity(intent);
		} else {
			Toast.makeText(context, getString(R.string.pl_select_attention_bus), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		finalBitmap.onPause();
	};

	@Override
	protected void onResume() {
		super.onResume();
		finalBitmap.onResume();
	};

	@Override
	protected void onDestroy() {
		// Releases the request interface, stops location updates and clears the image cache; the
		// null checks allow for an activity destroyed before init() finished.
		super.onDestroy();
		if (searchShopResultActivity == this) {
			searchShopResultActivity = null;
		}
		if (shopsInterface != null) {
			shopsInterface.destroy();
		}
		if (location != null) {
			location.locationFinish();
			location = null;
		}
		if (finalBitmap != null) {
			finalBitmap.clearMemoryCache();
			finalBitmap.exitTasksEarly(true);
			finalBitmap = null;
		}
	}

}
