/*
 * Shows a paged list of recommended users, and a logged-in user can tap one to open a one-to-one
 * chat. When the fragment resumes with an empty list, it first asks for the device location. In
 * the seller app it then fetches the shop's car series id before calling getCommonCityRecommend;
 * other apps call getCommonCityRecommend directly. That request's callback fills recommendList,
 * and in the seller app an empty first page falls back to getSameCityRecommend. Pull-to-refresh
 * resets page to 0 and load-more increments it, while isLoadingMore both blocks overlapping loads
 * and decides whether results replace or extend the list. Event 4377 marks the matching entry's
 * is_friends as "1".
 */
package com.renvenix.golo3.friends.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.friends.adapter.FriendsModelAdapter;
import com.renvenix.golo3.interfaces.im.friends.interfaces.FriendsInterface;
import com.renvenix.golo3.interfaces.im.friends.model.FriendsEntity;
import com.renvenix.golo3.interfaces.o2o.shops.interfaces.ShopsInterface;
import com.renvenix.golo3.interfaces.o2o.shops.model.ShopInformationEntity;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class FriendsRecommendFragment extends ViewPagerFragment implements ViewPagerFragment.OnClickToListener, PropertyListener {
	private Context context;
	private KJListView recommend_listview;
	private FriendsModelAdapter recommendAdapter;
	/**
	 * Only the adapter's initial backing list; every response hands recommendList to the adapter
	 * through setData instead.
	 */
	private List<FriendsEntity> list = new ArrayList<FriendsEntity>();
	private ShopInformationEntity shop_info;
	private ShopsInterface shopsInterface;
	private boolean have_car = false;// 是否有车
	private String shop_cars_id;
	/**
	 * Sent as the "offset" parameter, so it counts pages of 10 rather than items: the third page
	 * sends offset=2.
	 */
	private int page = 0;
	/**
	 * Holds the accumulated results; onResume starts a location-driven load only while this is
	 * null or empty, so an already loaded list is not fetched again on each resume.
	 */
	private List<FriendsEntity> recommendList;
	/**
	 * Both response callbacks set this back to 0, which unblocks load-more and makes the next
	 * common-city response clear the list before adding.
	 */
	private int isLoadingMore = 0;// 0下拉， 1上拉
	private int default_type;
	/**
	 * An empty string means no coordinates are known, and both request builders then leave out lat
	 * and lon.
	 */
	private String lon = "";
	private String lat = "";

	private FriendsInterface friendsInterface;
	private MapLocation location;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
		// The interface is shared with the host activity and is destroyed in onDestroy; the cast
		// requires the host to be a FriendsActivity.
		friendsInterface = ((FriendsActivity) getActivity()).getFriendsInterface();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.loadView(R.layout.group_record_list, null, context);
		recommend_listview = (KJListView) view.findViewById(R.id.friends_kj_listview);
		recommendAdapter = new FriendsModelAdapter(context, list, 2001);
		recommendList = new ArrayList<FriendsEntity>();
		location = new MapLocation();
		recommend_listview.setAdapter(recommendAdapter);
		recommend_listview.setOnScrollListener(new PauseOnScrollListener(recommendAdapter.getUtils(), false, true));

		recommend_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				} else {
					// The list view's positions run one ahead of the adapter's indices, so
					// position 0 never opens a chat.
					if (position - 1 >= 0) {
						FriendsEntity entity = recommendAdapter.getItem(position - 1);
						if (entity != null) {
							Intent intent = new Intent(context, MessageActivity.class);
							intent.putExtra("Roles", entity.getRoles());
							// The chat title uses the user's rename when it is set and falls back
							// to the nick name when it is null.
							ChatRoom room = new ChatRoom(entity.getRoster_id(), entity.getRename() == null ? entity.getNick_name() : entity.getRename(), MessageParameters.Type.single);
							intent.putExtra("ChatRoom", room);
							startActivity(intent);
						}
					}
				}
			}
		});

		// Pull refresh and load-more start disabled; the first non-empty response enables both.
		setRecommendView();

		setOnClickToListener(this);

		recommend_listview.setOnRefreshListener(new KJRefreshListener() {

			@Override
			public void onRefresh() {
				isLoadingMore = 0;
				page = 0;
				recommend_listview.setPullLoadEnable(true);
				getCommonCityRecommend();
			}

			@Override
			public void onLoadMore() {
				// Ignores load-more while a load is in flight; for example, two quick pulls raise
				// page only once until a response resets the flag.
				if (isLoadingMore == 0) {
					isLoadingMore = 1;
					page++;
					getCommonCityRecommend();
				}
			}
		});

		setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
		// Paired with removeListener in onDestroy, so the fragment stops receiving event 4377 once
		// destroyed.
		Singlton.getInstance(FriendsEventManager.class).addListener(this, new int[]{4377});
		return view;
	}

	@Override
	protected void errorMessClick(TextView tvw) {
		String txt = tvw.getText().toString();
		// The text shown in the error view decides the action: in the seller app the no-car-brand
		// prompt opens shop details, and elsewhere the login prompt opens LoginActivity.
		if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
			if (getString(R.string.seller_no_car_brand).equals(txt)) {
				GoloIntentManager.startShopDetailActivity(getActivity());
			}
		} else {
			if (getString(R.string.maintenance_immediately_login).equals(txt)) {// 立即登录
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
		}
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		switch (eventID) {
		case 4377:
			// Updates the adapter's own entries in place, stopping at the first entry whose roster
			// id equals args[0], then redraws.
			List<FriendsEntity> data = recommendAdapter.getData();
			if (data != null && data.size() > 0) {
				if (args != null && args.length >= 1) {

					for (FriendsEntity entity : data) {
						if (args[0].equals(entity.getRoster_id())) {
							entity.setIs_friends("1");
							break;
						}
					}
					recommendAdapter.setData(data);
					recommendAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), FriendsRecommendFragment.class.getName());
		// Read again on every resume because getCommonCityRecommend uses it to choose the request
		// type.
		have_car = Singlton.getInstance(VehicleLogic.class).isHasCar();

		if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			if (recommendList == null || recommendList.size() == 0) {
				setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
				getLocation();
			}
		}
		recommendAdapter.getUtils().onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), FriendsRecommendFragment.class.getName());
		recommendAdapter.getUtils().onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Singlton.getInstance(FriendsEventManager.class).removeListener(this, 4377);

		recommendAdapter.getUtils().clearMemoryCache();// 清理内存中缓存的图片
		recommendAdapter.getUtils().exitTasksEarly(true);

		// Destroys the interface borrowed from FriendsActivity in onAttach.
		friendsInterface.destroy();
	}

	@SuppressWarnings("deprecation")
	private void setRecommendView() {
		recommend_listview.setNormalText(context.getResources().getString(R.string.pull_normal_title));
		recommend_listview.setReady(context.getResources().getString(R.string.pull_ready_title));
		recommend_listview.setRefreshingText(context.getResources().getString(R.string.pull_refreshing_title));
		recommend_listview.setRefreshTime(new Date().toLocaleString());
		recommend_listview.setPullLoadEnable(false);// 禁止上拉加载更多
		recommend_listview.setPullRefreshEnable(false);// 禁止下拉刷新
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {
			if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
				// Passes the login text as the clickable message, which errorMessClick matches
				// when it is tapped.
				setLoadingProVisible(false, getString(R.string.login_hint_tv_String), getString(R.string.maintenance_immediately_login));// 需要登录....
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
		}
	}

	public void onClickRefresh() {
		startActivity(new Intent(getActivity(), LoginActivity.class));
	}

	private HttpResponseEntityCallBack<List<FriendsEntity>> recommendFriendsListCallBack = new HttpResponseEntityCallBack<List<FriendsEntity>>() {

		@Override
		public void onResponse(int stateCode, int cmdCode, int code, String msg, List<FriendsEntity> result) {
			// A result is processed only for state code 4; any other state shows the no-data
			// message, and both paths still run the resets at the end.
			if (stateCode == 4) {
				setLoadingProVisible(false);
				if (code == 0 && result != null && result.size() > 0) {
					// A refresh or first load replaces the list, while load-more appends to it.
					if (isLoadingMore == 0) {
						recommendList.clear();
					}
					for (int i = 0; i < result.size(); i++) {
						recommendList.add(result.get(i));
					}
					recommendAdapter.setData(recommendList);
					recommendAdapter.notifyDataSetChanged();
					recommend_listview.setPullLoadEnable(true);
					recommend_listview.setPullRefreshEnable(true);
				} else {
					// If a later page is empty it shows a "no more" toast; if the first page is
					// empty, the seller app retries through the same-city request and other apps
					// show no-data.
					if (page > 0 && (result == null || result.size() < 10)) {
						if (getActivity() != null) {
							Toast.makeText(context, context.getString(R.string.emergency_no_mine_nomore), 1000).show();
						}
					} else if (page == 0 && (result == null || result.size() == 0)) {
						if (getActivity() != null) {
							if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
								setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
								getSameCityRecommend();
							} else {
								if (getActivity() != null) {
									setLoadingProVisible(false, context.getString(R.string.maintenance_no_data));
								}
							}
						}
					}
				}
			} else {
				if (getActivity() != null) {
					setLoadingProVisible(false, context.getString(R.string.maintenance_no_data));
				}
			}
			// Runs on every outcome so the loading flag and the pull header and footer always
			// reset.
			isLoadingMore = 0;
			recommend_listview.stopPullRefresh();
			recommend_listview.stopLoadMore();
		}
	};

	private HttpResponseEntityCallBack<List<FriendsEntity>> sameCityRecommendCallBack = new HttpResponseEntityCallBack<List<FriendsEntity>>() {

		@Override
		public void onResponse(int stateCode, int cmdCode, int code, String msg, List<FriendsEntity> result) {
			if (stateCode == 4) {
				setLoadingProVisible(false);
				if (code == 0 && result != null && result.size() > 0) {
					recommendList.clear();
					for (int i = 0; i < result.size(); i++) {
						// Replaces the list, because this runs only as the seller app's
						// fallback after an empty first page.
						recommendList.add(result.get(i));
					}
					recommendAdapter.setData(recommendList);
					recommendAdapter.notifyDataSetChanged();
					recommend_listview.setPullLoadEnable(true);
					recommend_listview.setPullRefreshEnable(true);
				} else {
					if (page > 0 && (result == null || result.size() < 10)) {
						if (getActivity() != null) {
							Toast.makeText(context, context.getString(R.string.emergency_no_mine_nomore), 1000).show();
						}
					} else if (page == 0 && (result == null || result.size() == 0)) {
						if (getActivity() != null) {
							setLoadingProVisible(false, context.getString(R.string.maintenance_no_data));
						}
					}
				}
			} else {
				if (getActivity() != null) {
					setLoadingProVisible(false, context.getString(R.string.maintenance_no_data));
				}
			}
			isLoadingMore = 0;
			recommend_listview.stopPullRefresh();
			recommend_listview.stopLoadMore();
		}
	};

	private void getCommonCityRecommend() {
		// 推荐类型按应用区分
		if (ApplicationConfig.APP_ID.equals("141")) {
			// The type depends on the app: "141" gives 12, "721" gives 32, and any other app gives
			// 8, or 8 + 32 = 40 when the user has a car.
			default_type = 6 * 2;
		} else if (ApplicationConfig.APP_ID.equals("721")) {
			default_type = 32;
		} else {
			default_type = 8;
			if (have_car) {
				default_type += 8 * 4;
			}
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(default_type));
		params.put("offset", String.valueOf(page));
		params.put("page_size", String.valueOf(10));
		if (!"".equals(lat)) {
			params.put("lat", String.valueOf(lat));
		}
		if (!"".equals(lon)) {
			params.put("lon", String.valueOf(lon));
		}

		// series_id is added only after getShopCarsId has stored an id, which happens only in the
		// seller flow.
		if (!StringUtils.isEmpty(shop_cars_id)) {
			params.put("series_id", String.valueOf(shop_cars_id));
		}
		friendsInterface.recommendFriends(params, recommendFriendsListCallBack);
	}

	private void getSameCityRecommend() {
		// 推荐类型按应用区分
		if (ApplicationConfig.APP_ID.equals("141")) {
			default_type = 6 * 2;
		} else {
			// The fallback uses the same paging and coordinates but no series_id, and it ignores
			// have_car.
			default_type = 8;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(default_type));
		params.put("offset", String.valueOf(page));
		params.put("page_size", String.valueOf(10));

		if (!"".equals(lat)) {
			params.put("lat", String.valueOf(lat));
		}
		if (!"".equals(lon)) {
			params.put("lon", String.valueOf(lon));
		}
		friendsInterface.recommendFriends(params, sameCityRecommendCallBack);
	}

	private void getShopCarsId() {
		if (shopsInterface == null) {
			shopsInterface = new ShopsInterface(context);
		}

		// The current user id is sent as the shop id.
		String shop_id = ApplicationConfig.getUserId();
		if (Utils.isNetworkAccessiable(getActivity())) {
			setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
			shopsInterface.getShopInformationcarid(shop_id, new HttpResponseEntityCallBack<ShopInformationEntity>() {

				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg, ShopInformationEntity result) {

					// Rebuilt on each response, so a nonzero code leaves the id null and shows the
					// no-car-brand prompt, which errorMessClick turns into a link to shop details.
					shop_info = new ShopInformationEntity();
					if (code == 0) {
						shop_info.setShop_intensive_cars_id(result.getShop_intensive_cars_id());// 更新或获取信息
					}
					if (shop_info.getShop_intensive_cars_id() != null && !shop_info.getShop_intensive_cars_id().equals("")) {
						shop_cars_id = shop_info.getShop_intensive_cars_id();
						getCommonCityRecommend();
					} else {
						setLoadingProVisible(false, getString(R.string.load_data_null), getString(R.string.seller_no_car_brand));
					}

					// Outside the seller app this hides the loading view whatever the id lookup
					// returned.
					if (!ApplicationConfig.SELLER_APP_ID.equals(ApplicationConfig.APP_ID)) {
						setLoadingProVisible(false);
					}
				}
			});
		} else {
			// With no network, no request is sent and only a toast is shown.
			Toast.makeText(getActivity(), R.string.no_network_info, Toast.LENGTH_SHORT).show();
		}
	}

	// 定位获取坐标后加载推荐
	private void getLocation() {

		location.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {

			@Override
			public void onLocationResult(int statusCode, LocationResult result) {
				// Skips all work if the fragment has been detached before the location arrived,
				// since the loaders need its context and views.
				if (isAdded()) {
					if (result != null) {
						if (result.getCode() == 0) {// 成功
							LcLatlng lcLatLng = result.getLclatlng();
							// Coordinates are stored as strings and sent unchanged; on failure
							// they keep their previous values, which start as empty.
							lon = String.valueOf(lcLatLng.getLongitude());
							lat = String.valueOf(lcLatLng.getLatitude());
							location.locationFinish();
						} else {
							location.locationFinish();
						}
					} else {
						location.locationFinish();
					}

					// The recommendation load starts whether or not location succeeded, so a
					// failed fix only means the request goes without coordinates.
					if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
						getShopCarsId();
					} else {
						getCommonCityRecommend();
					}
				}
			}
		});
		// The listener must be set before this call, since the result is delivered only through
		// it.
		location.requestLocation(context);
	}

}
