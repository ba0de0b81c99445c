/*
 * Shows one category of nearby results on a map: people, golo cars, technicians, repair shops and
 * parts sellers, or car groups, chosen by the "BUNDLE_INDEX_KEY" argument in mPosition. Control
 * runs from a location fix in onLocationResult to requestData, which asks FindNearbyLogic or
 * DiscoverCarGroupRequest for results around that point. Replies arrive in mapListener, which
 * caches the list and calls drawOverlayToMap to place markers from a pool thread. If a reply is
 * not "suc", the search is repeated at the next larger radius in distances until all four have
 * been tried. The shared isFragmentPause flag lets pausing, hiding, a marker click or a map clear
 * stop a marker thread that is still running.
 */
package com.renvenix.golo3.map.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.business.im.discover.cargroup.DiscoverCarGroupRequest;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.FindNearbyLogic;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupNearbyData;
import com.renvenix.golo3.interfaces.map.model.LBSNearByUserInfo;
import com.renvenix.golo3.map.logic.control.GoloMapBaseFragment;
import com.renvenix.golo3.map.logic.mode.GoloMarkerClickListener;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MarkerOption;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 地图四个子模块地图
 */
public class FindNearbyMapFragment extends GoloMapBaseFragment implements View.OnClickListener, GoloMarkerClickListener {
	/**
	 * position re-requests the location and also shows whether the map faces north; big and small
	 * zoom the map in and out.
	 */
	private ImageButton position, big, small;
	// 上下文
	private Context context;
	// 请求的位置
	private LocationResult location;

	private FindNearbyLogic findNearbyLogic;
	/**
	 * Only set in onCreate when mPosition is 4, so it stays null for the other categories.
	 */
	private DiscoverCarGroupRequest request;

	// 附近的人
	private List<LBSNearByUserInfo> userInfos;
	// 附近的车
	private List<LBSNearByUserInfo> cars;
	// 附近的技师
	private List<LBSNearByUserInfo> technicians;
	// 附近的朋友
	private List<LBSNearByUserInfo> friends;
	// 附近的修理厂及配件商
	private List<LBSNearByUserInfo> shops;

	/**
	 * Filled from request.getNearbyDataList() when the car-group reply arrives; the group branch
	 * of drawOverlayToMap reads this field directly.
	 */
	private List<CarGroupNearbyData> groupEntities;

	/**
	 * Sent as the "sex" query value; for car searches the value 2 is sent as 3 instead.
	 */
	private int sex = 2;
	/**
	 * Category index from the arguments: 0 people, 1 cars, 2 technicians, 3 shops, 4 car groups;
	 * any other value requests and draws nothing.
	 */
	private int mPosition;
	/**
	 * Radius most recently parsed from distances[scanNum] in requestData, e.g. 50 after one failed
	 * reply.
	 */
	private int dis = 10;

	// 扫描动画
	RelativeLayout scanView;
	private ImageView im_scan;
	RotateAnimation animation;
	/**
	 * True while a search is running; requestData only restarts the animation, and so resets
	 * scanNum, when this is false.
	 */
	private boolean isAnimation = false;
	/**
	 * Index into distances and also the count of replies received for the current search, so each
	 * failed reply widens the radius by one step.
	 */
	private int scanNum = 0;
	private String disStr;
	private String[] distances = { "10", "50", "100", "500" };

	private TextView search_tip;
	private TextView disText;
	private int whiteColor;

	/**
	 * When true, mapListener drops every event, so this fragment neither caches nor draws results.
	 */
	private boolean model = false;

	/**
	 * Read by the marker thread before each addMarker and autoZoom; setting it true stops drawing
	 * that is still in progress.
	 */
	private boolean isFragmentPause = false;

	/**
	 * Counts started marker threads; a thread only draws while its own count is the latest.
	 */
	private volatile int drawGeneration = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The context is kept here because onCreate and the listener callbacks use it, and
		// onAttach runs before onCreate.
		this.context = activity;
		whiteColor = context.getResources().getColor(R.color.white);
        setLocationEnable(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bun = getArguments();
		// Arguments are optional: without them the fragment shows people (0) with model false.
		mPosition = bun != null ? bun.getInt("BUNDLE_INDEX_KEY") : 0;
		model = bun != null && bun.getBoolean("model");
		// Only the car-group page listens to DiscoverCarGroupRequest, for its event NEARBY.
		if (mPosition == 4) {
			request = DiscoverCarGroupRequest.getInstance(context);
			request.addListener(mapListener, DiscoverCarGroupRequest.NEARBY);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The listener is added on each view creation because onPause and onHiddenChanged remove
		// it; without this a recreated view would get no results.
		findNearbyLogic = FindNearbyLogic.getInstance(context);
		findNearbyLogic.addListener(mapListener, 0, 2, 4, 1, 3, 6);
		findNearbyLogic.init();
		// The view fields and click handlers exist only after this callback runs, so they are null
		// until the layout has loaded.
		addSubContentView(0, R.layout.find_nearby_layout, new LoadBaseFragmentCallBack() {
			public void onFinish(View view) {
				initView(view);
				initListener();
			}
		});

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void initView(View view) {
		position = (ImageButton) view.findViewById(R.id.pos);
		big = (ImageButton) view.findViewById(R.id.big);
		small = (ImageButton) view.findViewById(R.id.small);
		im_scan = (ImageView) view.findViewById(R.id.scan_image);
		scanView = (RelativeLayout) view.findViewById(R.id.scan_bg);
		search_tip = (TextView) view.findViewById(R.id.search_tip);
		disText = (TextView) view.findViewById(R.id.dis_text);

		// scanNum is still 0 here, so the label starts with the first radius, "10".
		disStr = String.format(getString(R.string.search_dis), distances[scanNum]);
		disText.setText(Utils.getSizeSpannBuilder(whiteColor, 24, disStr, distances[scanNum]));
		initAnimation();
		// Pages that are not yet visible don't locate now; setUserVisibleHint starts the request
		// once they are shown with no cached data.
		if (getUserVisibleHint()) {
			requestLocation();
		}
	}

	private void initAnimation() {
		// 初始化动画
		animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); // 旋转动画
		animation.setDuration(2000);// 设置动画持续时间
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(Animation.INFINITE); // 设置重复次数
		// The scan overlay starts hidden; showAnimation later attaches the animation and shows the
		// overlay.
		scanView.setVisibility(View.GONE);
		im_scan.startAnimation(animation);
	}

	private void showAnimation(boolean isShow) {
		// Both starting and stopping a search reset the radius step, so a new search always begins
		// at distances[0].
		scanNum = 0;
		if (isShow) {
			isAnimation = true;
			im_scan.setAnimation(animation);
			scanView.setVisibility(View.VISIBLE);
		} else {
			isAnimation = false;
			im_scan.clearAnimation();
			scanView.setVisibility(View.GONE);
		}
	}

	private void initListener() {
        setLocationEnable(true);
		position.setOnClickListener(this);
		big.setOnClickListener(this);
		small.setOnClickListener(this);
		// 这个方法是返回地图响应结果
		setOnLocationListener(new LocationResultCallback() {

			@Override
			public void onMapNotNorth(boolean isNorth) {
				// Swaps the position button icon to show the compass state reported by the base
				// map.
				if (isNorth) {
					position.setBackgroundResource(R.drawable.map_north);
				} else {
					position.setBackgroundResource(R.drawable.map_poin);
				}
			}

			@Override
			public void onLocationResult(boolean status, LocationResult mResult) {
				// On success the fix is stored locally and in FindNearbyLogic, and drawn on the
				// map, before requestData runs, because requestData reads location and stops when
				// it is null.
				if (status) {
					position.setVisibility(View.GONE);
					location = mResult;
					findNearbyLogic.setmResult(mResult);
					showLocation(mResult);
					finishRequestLocation();
					requestData(mPosition);
				} else {
					// On failure the position button is shown again so the user can retry through
					// onClick.
					position.setVisibility(View.VISIBLE);
					Toast.makeText(context, R.string.find_nearby_location_fail, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onMapLoadResult() {
			}
		});
		// Marker taps go to onMarkerClick, which looks up the tapped entry by its index.
		mMapManager.setGoloMarkerClickListener(this);
		mMapManager.setOnMapClearStartListener(new GoloMapListener.onMapClearStartListener() {
			@Override
			public void onStart(boolean isStart) {
				// A map clear stops a running marker thread so it won't add markers to a map that
				// was just cleared.
				isFragmentPause = true;
				GoloLog.v("setOnMapClearStartListener", "initListener 1111");
			}
		});
	}

	private void requestData(int tabPosition) {
		// 这一步是预防没有定位的情况
		if (location == null || location.getLclatlng() == null) {
			Toast.makeText(context, R.string.find_nearby_location_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		// Retries arrive while the animation is already running; skipping showAnimation here keeps
		// scanNum so the radius keeps growing.
		if (!isAnimation) {
			showAnimation(true);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("lon", location.getLclatlng().getLongitude() + "");
		params.put("lat", location.getLclatlng().getLatitude() + "");

		// getString needs an attached fragment; when detached, the previous disStr is shown again.
		if (getActivity() != null) {
			disStr = String.format(getString(R.string.search_dis), distances[scanNum]);
		}
		disText.setText(Utils.getSizeSpannBuilder(whiteColor, 24, disStr, distances[scanNum]));
		// E.g. after two failed replies scanNum is 2, so the label and the "dis" parameter both
		// become 100.
		dis = Integer.parseInt(distances[scanNum]);
		// 根据页面切换标识,0 附近的人,1 附近的车,2 附近的技师,3 附近的修理厂及配件商
		switch (tabPosition) {
		// 附近的人
		case 0:
			params.put("type", "0");
			params.put("sex", sex + "");
			params.put("dis", dis + "");
			search_tip.setText(R.string.search_nearby_golo_users);
			findNearbyLogic.getUserInfo(params);
			break;
		// 附近的车
		case 1:
			params.put("sex", sex + "");
			params.put("dis", dis + "");
			// The default sex value 2 is replaced with 3 for car searches only.
			if (sex == 2) {
				params.put("sex", 3 + "");
			}
			search_tip.setText(R.string.search_nearby_golo_cars);
			findNearbyLogic.getGoloCar(params);
			break;
		// 附近的技师
		case 2:
			search_tip.setText(R.string.search_nearby_golo_tichs);
			params.put("sex", sex + "");
			params.put("dis", dis + "");
			params.put("type", "1");
			findNearbyLogic.getUserInfo(params);
			break;
		// 附近的修理厂及配件商
		case 3:
			params.put("type", "2");
			params.put("dis", dis + "");
			findNearbyLogic.getShops(params);
			search_tip.setText(R.string.search_nearby_golo_shops);
			break;
		// 附近的车友
		case 4:
			// Car groups always use the second radius, "50", and ignore scanNum.
			params.put("dis", distances[1] + "");
			request.getCarGroupNearby(params, false);
			break;
		default:
			break;
		}
	}

	private void drawOverlayToMap(final int drawable, int sex, int dis, final String type, final Object object) {
		// Nothing is drawn for a category that has no cached list yet, which is the case in
		// onResume before any reply.
		if (object == null || mMapManager == null) {
			return;
		}
		if (mMapManager != null) {
			// Old markers are removed before the new set is drawn, so switching results never
			// stacks two sets on the map.
			mMapManager.clear();
		}
		// Cleared here so the new thread can add markers; any later pause, hide, click or map
		// clear sets it again and stops the loop.
		isFragmentPause = false;
		final int generation = ++drawGeneration;
		ThreadPoolManager.getInstance(FindNearbyMapFragment.class.getName()).startTaskThread(new Runnable() {

			@Override
			public void run() {
				if (!Thread.currentThread().isInterrupted()) {
					List<LcLatlng> points = new ArrayList<LcLatlng>();

					// One MarkerOption is reused for every marker, with its point, z-index and
					// icon reset for each entry before addMarker.
					MarkerOption markerOption = new MarkerOption();
					markerOption.setTitle(type);
					if (!type.equals("group")) {
						List<LBSNearByUserInfo> lbsList = (List<LBSNearByUserInfo>) object;
						for (int i = 0; i < lbsList.size(); i++) {
							LcLatlng lcLatlng = new LcLatlng();
							LBSNearByUserInfo info = lbsList.get(i);
							String is_frined = info.getIs_friend();
							// Entries whose is_friend is "0" get a type-specific non-friend icon;
							// any other value, or an empty one, uses the drawable passed in.
							if (!StringUtils.isEmpty(is_frined)) {
								if (is_frined.equals("0")) {
									if (type.equals("user")) {
										markerOption.setMarkerIcon(R.drawable.nofindnearby_user);
									} else if (type.equals("cars")) {
										markerOption.setMarkerIcon(R.drawable.nofindnearby_car);
									} else if (type.equals("artificers")) {
										markerOption.setMarkerIcon(R.drawable.nofindnearby_artificer);
									} else {
										markerOption.setMarkerIcon(drawable);
									}
								} else {
									// 是否是好友
									markerOption.setMarkerIcon(drawable);
								}
							} else {
								markerOption.setMarkerIcon(drawable);
							}
							lcLatlng.setLatitude(info.getLat());
							lcLatlng.setLongitude(info.getLon());

							markerOption.setMarkerPoint(lcLatlng);
							// The z-index is the entry's index in the list, and onMarkerClick uses
							// its position argument as an index into these same lists.
							markerOption.setzIndex(i);
							points.add(lcLatlng);
							// Only car markers are flagged for coordinate correction, and only car
							// results use autoZoom(true, ...).
							if (type.equals("cars")) {
								markerOption.setNeedcorrect(true);
							} else {
								markerOption.setNeedcorrect(false);
							}
							// Checked for each marker, so a pause partway through leaves the
							// remaining entries undrawn.
							if (!isFragmentPause && generation == drawGeneration) {
								mMapManager.addMarker(markerOption);
							}
						}
						if (!isFragmentPause && generation == drawGeneration) {
							if (type.equals("cars")) {
								mMapManager.autoZoom(true, points);
							} else {
								mMapManager.autoZoom(false, points);
							}
						}
					} else {
						// The group branch iterates the groupEntities field rather than the object
						// argument and uses the same icon for every group.
						for (int i = 0; i < groupEntities.size(); i++) {
							LcLatlng lcLatlng = new LcLatlng();
							CarGroupNearbyData groupEntity = groupEntities.get(i);
							lcLatlng.setLatitude(groupEntity.getLat());
							lcLatlng.setLongitude(groupEntity.getLon());
							markerOption.setMarkerPoint(lcLatlng);
							markerOption.setzIndex(i);
							markerOption.setMarkerIcon(drawable);
							points.add(lcLatlng);
							if (!isFragmentPause && generation == drawGeneration) {
								mMapManager.addMarker(markerOption);
							}
						}
						if (!isFragmentPause && generation == drawGeneration) {
							mMapManager.autoZoom(false, points);
						}
					}

				}
			}
		});
	}

	// 点击事件的响应
	@Override
	public void onMarkerClick(int position, String title, LcLatlng lat) {
		// A tap stops any marker thread still running, because the tap leads to another activity.
		isFragmentPause = true;
		// Users who are not logged in are sent to LoginActivity instead of a chat.
		if(Singlton.getInstance(UserInfoManager.class).checkIsLogin()){
			LBSNearByUserInfo userInfo = null;
			Intent intent = new Intent(context, MessageActivity.class);
			// The marker title chosen in drawOverlayToMap selects which cached list the position
			// indexes into.
			if ("user".equals(title)) {
				userInfo = userInfos.get(position);
			} else if ("friends".equals(title)) {
				userInfo = friends.get(position);
			} else if ("cars".equals(title)) {
				userInfo = cars.get(position);
			} else if ("artificers".equals(title)) {
				userInfo = technicians.get(position);
			} else if ("repair".equals(title)) {
				userInfo = shops.get(position);
			} else if ("group".equals(title)) {
			}
			// 车群标记等没有对应用户时不打开会话
			if (userInfo == null) {
				return;
			}
			// Opens a single chat with the tapped user, passing their roles and a ChatRoom built
			// from their id and nickname.
			intent.putExtra("Roles", userInfo.getRoles());
			ChatRoom room = new ChatRoom(userInfo.getUser_id(), userInfo.getNick_name(), MessageParameters.Type.single);
			intent.putExtra("ChatRoom", room);
			context.startActivity(intent);
		}else{
			context.startActivity(new Intent(context,LoginActivity.class));
		}
	}

	@Override
	public void onClick(View v) {
		// Only the three map buttons are registered with this handler.
		switch (v.getId()) {
		case R.id.pos:
			requestLocation();
			break;
		case R.id.big:
			setOnZoomInClicked();
			break;
		case R.id.small:
			setOnZoomOutClicked();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), FindNearbyMapFragment.class.getName());
		GoloLog.v("FindNearbyMapFragment", "FindNearbyMapFragment onResume");
		// Redraws from the cached list when returning to the page, so results survive a pause
		// without a new request.
		isFragmentPause = false;
		if (findNearbyLogic != null) {
			findNearbyLogic.addListener(mapListener, 0, 2, 4, 1, 3, 6);
		}
		switch (mPosition) {
		case 0:
			drawOverlayToMap(R.drawable.findnearby_user, sex, dis, "user", userInfos);
			break;
		case 1:
			drawOverlayToMap(R.drawable.findnearby_car, sex, dis, "cars", cars);
			break;
		case 2:
			drawOverlayToMap(R.drawable.findnearby_artificer, sex, dis, "artificers", technicians);
			break;
		case 3:
			drawOverlayToMap(R.drawable.findnearby_repair, sex, dis, "repair", shops);
			break;
		case 4:
			drawOverlayToMap(R.drawable.findnearby_repair, sex, dis, "group", groupEntities);
			break;
		default:
			break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		GoloLog.v("FindNearbyMapFragment", "setUserVisibleHint 1111");
		// Both branches set the pause flag; a visible page with no cached results for its category
		// starts a new location request.
		if (isVisibleToUser) {
			isFragmentPause = true;
			if (isEmpty()) {
				requestLocation();
			}
		} else {
			isFragmentPause = true;
		}
	}

	/**
	 * True when the list for the current category is null or empty; for an unknown mPosition it is
	 * false, so no request is made.
	 */
	private boolean isEmpty() {
		boolean flag = false;
		switch (mPosition) {
		case 0:
			if (userInfos == null || userInfos.size() == 0) {
				flag = true;
			}
			break;
		case 1:
			if (cars == null || cars.size() == 0) {
				flag = true;
			}
			break;
		case 2:
			if (technicians == null || technicians.size() == 0) {
				flag = true;
			}
			break;
		case 3:
			if (shops == null || shops.size() == 0) {
				flag = true;
			}
			break;
		case 4:
			if (groupEntities == null || groupEntities.size() == 0) {
				flag = true;
			}
			break;
		default:
			break;
		}
		return flag;
	}

	/**
	 * Exposes the flag that makes mapListener ignore all events.
	 */
	public boolean isModel() {
		return model;
	}

	public void setModel(boolean model) {
		this.model = model;
	}

	/**
	 * 当Activity调用hide()或show()隐藏或显示Fragment的时候 这个方法是对应的回调。
	 * 作为Framgent的标准生命周期回调 当使用hide/show的时候，Fragment不会执行任何回调，所以onHiddenChanged()是一个非常有用的方法
	 * 只要变现层使用了 {@link FragmentTransaction#replace(int, Fragment)} 或者
	 * {@link FragmentTransaction#add(Fragment, String)}, Fragment的生命周期就会完整执行
	 * 但如果改为FragmentTransaction#hide 或
	 * {@link FragmentTransaction#show(Fragment) }Fragment的生命周期不会再执行
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// While hidden, the logic listener is removed so replies neither redraw nor trigger radius
		// retries; showing the fragment adds it again.
		if (hidden) {
			GoloLog.v("FindNearbyMapFragment", "onHiddenChanged 1111");
			isFragmentPause = true;
			if (findNearbyLogic != null && mapListener != null) {
				findNearbyLogic.removeListener(mapListener);
			}
		} else {
			GoloLog.v("FindNearbyMapFragment", "onHiddenChanged 2222");
			isFragmentPause = false;
			if (findNearbyLogic != null) {
				findNearbyLogic.addListener(mapListener, 0, 2, 4, 1, 3, 6);
			}
		}
	}

	@Override
	public void onPause() {
		// The flag is set before super.onPause so a running marker thread stops adding markers as
		// early as possible.
		isFragmentPause = true;
		GoloLog.v("FindNearbyMapFragment", "FindNearbyMapFragment onPause");
		super.onPause();
		StatService.onPageEnd(getActivity(), FindNearbyMapFragment.class.getName());
		// Only the FindNearbyLogic registration is removed here; onResume adds it again.
		if (findNearbyLogic != null && mapListener != null) {
			findNearbyLogic.removeListener(mapListener);
		}
	}


	@Override
	public void onDestroy() {
		GoloLog.v("FindNearbyMapFragment", "onDestroy");
		if (request != null) {
			request.removeListener(mapListener);
		}
		super.onDestroy();
	}

	// /logic 访问事件
	private PropertyListener mapListener = new PropertyListener() {

		@Override
		public void onMessageReceive(Object sender, int eventID, Object... args) {
			// Events are dropped in model mode and while the page is not visible, so several
			// instances can share the logic singletons without redrawing each other's maps.
			if (model) {
				return;
			}
			if (!getUserVisibleHint()) {
				return;
			}
			if (sender instanceof FindNearbyLogic) {

				// Every FindNearbyLogic event advances the step, including the clear-location
				// event 6.
				scanNum++;
				switch (eventID) {
				case 0: {
					String useList = args[0].toString();
					// Event IDs here are FindNearbyLogic's and differ from mPosition: 0 users, 1
					// technicians, 2 friends, 3 shops, 4 cars, 6 location wipe.
					if ("suc".equals(useList)) {
						showAnimation(false);
						userInfos = (List<LBSNearByUserInfo>) args[1];
						drawOverlayToMap(R.drawable.findnearby_user, 2, 10, "user", userInfos);
					} else {
						// With steps 1 to 3 the search repeats at 50, 100 and 500; the fourth
						// failure (scanNum 4) stops the scan and shows a toast.
						if (scanNum > 3) {
							showAnimation(false);
							Toast.makeText(context, R.string.find_nearby_no_golouser, Toast.LENGTH_SHORT).show();
						} else {
							requestData(mPosition);
						}
					}
				}
					break;
				case 1: {
					String techRet = args[0].toString();
					if ("suc".equals(techRet)) {
						showAnimation(false);
						technicians = (List<LBSNearByUserInfo>) args[1];
						drawOverlayToMap(R.drawable.findnearby_artificer, 2, 10, "artificers", technicians);
					} else {
						if (scanNum > 3) {
							showAnimation(false);
							Toast.makeText(context, R.string.find_nearby_no_technicians, Toast.LENGTH_SHORT).show();
						} else {
							requestData(mPosition);
						}
					}
				}
					break;
				case 2: {
					String friendsRet = args[0].toString();
					if ("suc".equals(friendsRet)) {
						showAnimation(false);
						friends = (List<LBSNearByUserInfo>) args[1];
						drawOverlayToMap(R.drawable.findnearby_friends, 2, 10, "friends", friends);
					} else {
						if (scanNum > 3) {
							showAnimation(false);
							Toast.makeText(context, R.string.find_nearby_no_frends, Toast.LENGTH_SHORT).show();
						} else {
							requestData(mPosition);
						}
					}
				}
					break;
				case 3: {
					String shopsRet = args[0].toString();
					if ("suc".equals(shopsRet)) {
						showAnimation(false);
						shops = (List<LBSNearByUserInfo>) args[1];
						drawOverlayToMap(R.drawable.findnearby_repair, 2, 10, "repair", shops);
					} else {
						if (scanNum > 3) {
							showAnimation(false);
							Toast.makeText(context, R.string.find_nearby_no_shops, Toast.LENGTH_SHORT).show();
						} else {
							requestData(mPosition);
						}
					}
				}
					break;
				case 4: {
					String carsRet = args[0].toString();
					if ("suc".equals(carsRet)) {
						showAnimation(false);
						cars = (List<LBSNearByUserInfo>) args[1];
						drawOverlayToMap(R.drawable.findnearby_car, 2, 10, "cars", cars);
					} else {
						if (scanNum > 3) {
							showAnimation(false);
							Toast.makeText(context, R.string.find_nearby_no_car, Toast.LENGTH_SHORT).show();
						} else {
							requestData(mPosition);
						}
					}
				}
					break;
				// Only shows whether clearing this user's location succeeded; no markers change.
				case 6: {
					String clearRet = args[0].toString();
					if ("suc".equals(clearRet)) {
						Toast.makeText(context, R.string.wipe_location_success, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, R.string.wipe_location_fail, Toast.LENGTH_SHORT).show();
					}
				}
					break;
				default:
					break;
				}
			} else if (sender instanceof DiscoverCarGroupRequest) {
				switch (eventID) {
				// The car-group reply has no retry path: it always stops the animation and draws
				// whatever list the request holds.
				case DiscoverCarGroupRequest.NEARBY: // 发现--车友--列表返回
					showAnimation(false);
					groupEntities = request.getNearbyDataList();
					drawOverlayToMap(R.drawable.findnearby_repair, sex, dis, "group", groupEntities);
					break;
				default:
					break;
				}
			}

		}
	};
}
