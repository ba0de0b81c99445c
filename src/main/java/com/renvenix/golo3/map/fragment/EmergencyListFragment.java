/*
 * Shows one pager page of nearby shops, technicians or cars, picked by the position argument, and
 * opens a single chat when an entry is tapped. onCreate registers a listener with the
 * FindNearbyLogic from getInstance for the event ID that matches the page. requestData either
 * reuses the location cached in that logic or first asks MapLocation for one. initRequestParams
 * then sends lon/lat with a page-specific filter through getDataList. The logic later fires the
 * event, and the listener copies the matching map into the adapter or shows an empty or no-more
 * message.
 */
package com.renvenix.golo3.map.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.FindNearbyLogic;
import com.renvenix.golo3.interfaces.map.model.LBSNearByUserInfo;
import com.renvenix.golo3.map.adapter.FindNearbyListAdapter;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class EmergencyListFragment extends ViewPagerFragment {

	private static final String TAG = "xsl";

	private FinalBitmap bitmapUtils;
	private KJListView kjListView;
	private FindNearbyListAdapter nearbyListAdapter = null;
	private FindNearbyLogic findNearbyLogic;
	private Context mContext;
	private MapLocation listLocation;
	private int mPosition;
	private Map<String, String> params;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		GoloLog.e(TAG, "onAttach");
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// A missing bundle or missing key gives position 0, so the page falls back to shops.
		mPosition = (bundle != null) ? bundle.getInt("BUNDLE_INDEX_KEY") : 0;
		findNearbyLogic = FindNearbyLogic.getInstance(mContext);
		// Page 0: shops, 1: technicians, 2: cars
		switch (mPosition) {
		case 0:
			// Each page listens for its own event ID (shops 3, technicians 1, cars 4), and these
			// must match the eventID cases in the listener below.
			findNearbyLogic.addListener(listener, 3);
			break;
		case 1:
			findNearbyLogic.addListener(listener, 1);
			break;
		case 2:
			findNearbyLogic.addListener(listener, 4);
			break;
		default:
			break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Data is fetched only when the page becomes visible while its list in the logic is empty.
		// Later visits show what the adapter already holds.
		if (isVisibleToUser && isEmpty()) {
			requestData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), EmergencyListFragment.class.getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), EmergencyListFragment.class.getName());
	}

	/**
	 * Checks the logic's list for the current page. Any position outside 0 to 2 counts as empty.
	 */
	private boolean isEmpty() {
		boolean flag = true;
		switch (mPosition) {
		case 0:
			flag = findNearbyLogic.shopList.isEmpty();
			break;
		case 1:
			flag = findNearbyLogic.techniciansList.isEmpty();
			break;
		case 2:
			flag = findNearbyLogic.carList.isEmpty();
			break;
		default:
			break;
		}
		return flag;
	}

	/**
	 * Called with "refresh" for pull-to-refresh and with no arguments otherwise. With no arguments
	 * the varargs array is empty, not null.
	 */
	private void requestData(Object... args) {
		if (args != null) {
			// The arguments are kept in a field so the location callback can pass them on after an
			// asynchronous fix.
			this.args = args;
		} else {
			this.args = null;
		}
		// Once a location has been cached in the logic, it is reused and no new fix is requested.
		if (findNearbyLogic.getmResult() != null) {
			initRequestParams(args);
		} else {
			if (listLocation != null) {
				listLocation.locationFinish();
			}
			listLocation = new MapLocation();
			listLocation.setRequestLocationListener(listLocationListen);
			listLocation.requestLocation(mContext);
		}
	}

	private Object[] args;
	/**
	 * Type 0 is a usable fix: updates stop, the result is cached for later requests, and the
	 * stored args are forwarded. Type 1 only ends the pull and hides the loading view, so no
	 * list request is sent.
	 */
	private GoloMapListener.OnGoloMapLocationListener listLocationListen = new GoloMapListener.OnGoloMapLocationListener() {
		@Override
		public void onLocationResult(int type, LocationResult result) {
			switch (type) {
			case 0:
				listLocation.locationStop();
				findNearbyLogic.setmResult(result);
				initRequestParams(args);
				break;
			case 1:
				kjListView.stopRefreshData();
				setLoadingProVisible(false);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Needs a non-null cached location. The page picks the request kind and filter, so page 0
	 * sends type=2 with kind 3, page 1 sends type=1 with kind 2, and page 2 sends sex=3 with kind
	 * 1. For example, the technicians page posts {lon, lat, type=1}.
	 */
	private void initRequestParams(Object... args) {
		LocationResult result = findNearbyLogic.getmResult();
		params = new HashMap<String, String>();
		// Coordinates are sent as the decimal text of the doubles that string concatenation
		// produces.
		params.put("lon", "" + result.getLclatlng().getLongitude());
		params.put("lat", "" + result.getLclatlng().getLatitude());
		switch (mPosition) {
		case 0:
			params.put("type", "2");
			findNearbyLogic.getDataList(3, params, args);
			break;
		case 1:
			params.put("type", "1");
			findNearbyLogic.getDataList(2, params, args);
			break;
		case 2:
			params.put("sex", "3");
			findNearbyLogic.getDataList(1, params, args);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = loadView(R.layout.find_nearby_list, container, mContext);
		kjListView = (KJListView) view.findViewById(R.id.myKJListView);

		// The loading view stays until cached rows, the listener or a failed location callback hide it.
		setLoadingProVisible(true, mContext.getString(com.renvenix.golo3.map.R.string.string_loading));
		kjListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LBSNearByUserInfo nearByUserInfo = (LBSNearByUserInfo) parent.getItemAtPosition(position);
				if (null != nearByUserInfo) {
					UserInfoManager userInfoManager = Singlton.getInstance(UserInfoManager.class);
					// Chatting needs a logged-in user. Otherwise the login screen opens and the
					// tapped entry is not kept.
					if (userInfoManager.checkIsLogin()) {
						Intent intent = new Intent(getActivity(), MessageActivity.class);
						// The chat room is keyed by the entry's user id and nick name as a
						// one-to-one room, and the entry's roles travel as a separate extra.
						ChatRoom room = new ChatRoom(nearByUserInfo.getUser_id(), nearByUserInfo.getNick_name(),
								MessageParameters.Type.single);
						intent.putExtra("ChatRoom", room);
						intent.putExtra("Roles", nearByUserInfo.getRoles());
						getActivity().startActivity(intent);
					} else {
						getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
					}
				}
			}
		});
		initView();
		if (!isEmpty()) {
			switch (mPosition) {
			case 0:
				nearbyListAdapter.setData(Arrays.asList(findNearbyLogic.shopList.values().toArray()), 4);
				break;
			case 1:
				nearbyListAdapter.setData(Arrays.asList(findNearbyLogic.techniciansList.values().toArray()), 5);
				break;
			case 2:
				nearbyListAdapter.setData(Arrays.asList(findNearbyLogic.carList.values().toArray()), 7);
				break;
			default:
				break;
			}
			setLoadingProVisible(false);
		}
		return view;
	}

	private void initView() {
		bitmapUtils = new FinalBitmap(mContext);
		nearbyListAdapter = new FindNearbyListAdapter(mContext);
		kjListView.setAdapter(nearbyListAdapter);
		kjListView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
		setRefreshListView(kjListView, true, true);
		kjListView.setOnRefreshListener(new KJRefreshListener() {
			@Override
			public void onRefresh() {
				// The "refresh" flag is how the logic tells a pull-down apart from a load-more,
				// which passes nothing.
				requestData("refresh");
			}

			@Override
			public void onLoadMore() {
				requestData();
			}
		});

	}

	private void setRefreshListView(KJListView listView, boolean isPullRefreshEnable, boolean isPullLoadEnable) {
		listView.setPullRefreshEnable(isPullRefreshEnable);
		listView.setPullLoadEnable(isPullLoadEnable);
		listView.setNormalText(getResources().getString(R.string.pull_normal_title));
		listView.setReady(getResources().getString(R.string.pull_ready_title));
		listView.setRefreshingText(getResources().getString(R.string.pull_refreshing_title));
		// The refresh time text is set only once, when the list is configured.
		listView.setRefreshTime(new Date().toLocaleString());
	}

	@SuppressWarnings("deprecation")
	private PropertyListener listener = new PropertyListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onMessageReceive(Object sender, int eventID, Object... args) {
			switch (eventID) {
			case 4:
				GoloProgressDialog.dismissProgressDialog(mContext);
				String carsRet = args[0].toString();
				kjListView.stopRefreshData();
				if ("suc".equals(carsRet)) {
					// The adapter receives a list made from every value in the logic's map, so
					// earlier pages stay in it. 7 is the item kind passed for cars.
					nearbyListAdapter.setData(Arrays.asList(findNearbyLogic.carList.values().toArray()), 7);
					setLoadingProVisible(false);
				} else if ("empty".equals(carsRet)) {
					setLoadingProVisible(false, getString(R.string.load_data_null));
				} else if ("no_more".equals(carsRet)) {
					Toast.makeText(mContext, R.string.find_nearby_car_nomore, Toast.LENGTH_SHORT).show();
				} else {
					// Any other result string, such as a failure, keeps existing rows with a toast
					// when there are any, and otherwise shows the no-data text.
					if (nearbyListAdapter.getLbsNearByUserInfos().size() > 0) {
						Toast.makeText(mContext, R.string.find_nearby_car_nomore, Toast.LENGTH_SHORT).show();
					} else {
						setLoadingProVisible(false, getString(R.string.load_data_null));
					}
				}
				break;
			case 3:
				GoloProgressDialog.dismissProgressDialog(mContext);
				String shopsRet = args[0].toString();
				kjListView.stopRefreshData();
				if ("suc".equals(shopsRet)) {
					// Same flow for shops, with item kind 4.
					nearbyListAdapter.setData(Arrays.asList(findNearbyLogic.shopList.values().toArray()), 4);
					setLoadingProVisible(false);
				} else if ("empty".equals(shopsRet)) {
					setLoadingProVisible(false, getString(R.string.load_data_null));
				} else if ("no_more".equals(shopsRet)) {
					Toast.makeText(mContext, R.string.find_nearby_shops_nomore, Toast.LENGTH_SHORT).show();
				} else {
					if (nearbyListAdapter.getLbsNearByUserInfos().size() > 0) {
						Toast.makeText(mContext, R.string.find_nearby_shops_nomore, Toast.LENGTH_SHORT).show();
					} else {
						setLoadingProVisible(false, getString(R.string.load_data_null));
					}
				}
				break;
			case 1:
				GoloProgressDialog.dismissProgressDialog(mContext);
				String techRet = args[0].toString();
				kjListView.stopRefreshData();
				if ("suc".equals(techRet)) {
					// Same flow for technicians, with item kind 5.
					nearbyListAdapter.setData(Arrays.asList(findNearbyLogic.techniciansList.values().toArray()), 5);
					setLoadingProVisible(false);
				} else if ("empty".equals(techRet)) {
					setLoadingProVisible(false, getString(R.string.load_data_null));
				} else if ("no_more".equals(techRet)) {
					Toast.makeText(mContext, R.string.find_nearby_technicians_nomore, Toast.LENGTH_SHORT).show();
				} else {
					if (nearbyListAdapter.getLbsNearByUserInfos().size() > 0) {
						Toast.makeText(mContext, R.string.find_nearby_technicians_nomore, Toast.LENGTH_SHORT).show();
					} else {
						setLoadingProVisible(false, getString(R.string.load_data_null));
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the listener stops the logic from calling into this fragment's views after it
		// is gone. The find interface is then destroyed and any pending location request is
		// finished.
		findNearbyLogic.removeListener(listener);
		findNearbyLogic.getFindInterface().destroy();
		if (listLocation != null) {
			listLocation.locationFinish();
			listLocation = null;
		}
	}
}
