/*
 * Shows the map positions of every member of one car group. onCreate reads the group id and name
 * from the intent extras, then builds the views, a spinning scan overlay and an avatar bitmap
 * cache. It then asks the share-track logic for the group's members. That callback turns the
 * member list into a string and requests all their positions. The positions callback replaces the
 * shared member list, redraws one marker per member and zooms to fit only on the first load, while
 * an async task per member loads the avatar off the UI thread and adds its marker.
 */
package com.renvenix.golo3.map.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.afinal.async.AsyncTask;
import com.renvenix.golo3.afinal.core.BitmapCache;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.afinal.core.BitmapProcess;
import com.renvenix.golo3.afinal.download.SimpleDownloader;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.CarGroupShareTrackLogic;
import com.renvenix.golo3.business.map.logic.IShareTrackCallBack;
import com.renvenix.golo3.business.map.logic.TrackLogic;
import com.renvenix.golo3.cargroup.activity.CarGroupSettingActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.map.model.TrackModeUserInfo;
import com.renvenix.golo3.map.logic.control.GoloMapBaseActivity;
import com.renvenix.golo3.map.logic.mode.GoloMarkerClickListener;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.MarkerOption;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.SharePreferenceUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 车群体 里边的位置信息，包括 自己所在位置和其他人在地图上的位置<br>
 */

public class CarGroupPostionActivity extends GoloMapBaseActivity implements
		GoloMarkerClickListener {
	/**
	 * Created in initView from mMapManager, SP and carGroupId; both listeners and the first
	 * request depend on it, and onDestroy sets it to null.
	 */
	private CarGroupShareTrackLogic mCarGroupShareTrackLogic;
	private TextView traffic;
	private LinearLayout lytraffic;
	/**
	 * Static, so every instance's initView overwrites it; rightClick passes it on to the settings
	 * screen.
	 */
	public static String carGroupId;
	private List<TrackModeUserInfo> allUserGroupinfolist;
	/**
	 * Z-index counter reset to 0 on each redraw, so markers stack in the order their tasks finish,
	 * not in list order.
	 */
	private int markerIndex = 0; // 当前所以的数量
	/**
	 * Static preferences keyed by the current user id and rebuilt on every initView; the
	 * share-track logic receives it.
	 */
	protected static SharePreferenceUtils SP;
	private ImageButton position, big, small, lanetrack_voice_btn;
	private ImageView carIcon, userHead;
	private TextView carplant, username;
	private ImageView im_scan;
	private RelativeLayout scanView;
	private RotateAnimation animation;
	private LinearLayout lyheadiconlayout;
	private boolean isReadUserHasShow = false;
	private boolean isMyHasExist = false;
	/**
	 * Set true in initView and cleared after the first successful positions result, so autoZoom
	 * runs once per screen.
	 */
	private boolean isFirstInAllGroupIcon=false;
	/**
	 * One detached layout shared by every marker; each task rewrites its child views before
	 * handing it to the map.
	 */
	private View markerView = null;
	/**
	 * Set by any marker click, and set back to false on each redraw; until then tasks add no more
	 * markers.
	 */
	private boolean isClickedOtherHeadIcon = false;
	private static Boolean isShowLog = false;
	private static Boolean isTest = ApplicationConfig.isTest;
	private static String tag = "CarGroupPostionActivity";
	private Bundle bundle;
	private String mGroupName;
	private boolean isAnimation = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first because the listeners are attached to views and to the logic
		// object it creates; the request comes last so both callbacks are registered before
		// results arrive.
		initView();
		initSetListener();
		mCarGroupShareTrackLogic.getCarGroupShareTrackUserInfo(carGroupId, "0",
				"1", false);
	}

	private void initView() {
		bundle = getIntent().getExtras();
		// Expects the extras group_id and car_group_name; the same group id is used by the logic
		// object and by the settings screen.
		carGroupId = bundle.getString("group_id");
		mGroupName = bundle.getString("car_group_name");
		addSubContentView(mGroupName, R.layout.map_track_mode_main,
				com.renvenix.golo3.map.R.drawable.titlebar_set_icon, R.string.locus_monitor);
		position = (ImageButton) findViewById(R.id.pos);
		big = (ImageButton) findViewById(R.id.big);
		small = (ImageButton) findViewById(R.id.small);
		traffic = (TextView) findViewById(R.id.traffic);
		lytraffic = (LinearLayout) findViewById(R.id.traffic_head);
		lyheadiconlayout = (LinearLayout) findViewById(R.id.headTotallayout);
		// Inflated with no parent so it can be handed to the map as a marker view.
		markerView = inflater.inflate(R.layout.map_car_posi_marker_layout,
				null);
		traffic.setBackgroundResource(R.drawable.map_traffic_close);
		lanetrack_voice_btn = (ImageButton) findViewById(R.id.lanetrack_voice_btn);
		position.setVisibility(View.VISIBLE);
		lytraffic.setVisibility(View.VISIBLE);
		traffic.setVisibility(View.VISIBLE);
		lanetrack_voice_btn.setVisibility(View.GONE);
		lyheadiconlayout.setVisibility(View.GONE);
		im_scan = (ImageView) findViewById(R.id.scan_image);
		scanView = (RelativeLayout) findViewById(R.id.scan_bg);
		initAnimation();
		showAnimation(true);
		// SP must exist before the logic object is built, since the constructor takes it.
		SP = new SharePreferenceUtils(this, Singlton.getInstance(
				UserInfoManager.class).getUserId());
		mCarGroupShareTrackLogic = new CarGroupShareTrackLogic(this, mMapManager, SP,
				carGroupId);
		allUserGroupinfolist = new ArrayList<TrackModeUserInfo>();
		
		 BitmapCache.ImageCacheParams cacheParams = new BitmapCache.ImageCacheParams("");
		 // The memory cache is given 30 percent through setMemCacheSizePercent, and bitmaps are
		 // not recycled immediately.
		 cacheParams.setMemCacheSizePercent(this, 0.3f);
		 cacheParams.setRecycleImmediately(false);
		 mImageCache = new BitmapCache(cacheParams);

		 mBitmapProcess = new BitmapProcess(new SimpleDownloader(),
		 mImageCache);
		 // Avatars are decoded at 60 by 60 with no display animation.
		 defaultDisplayConfig = new BitmapDisplayConfig();
		 defaultDisplayConfig.setAnimation(null);
		 defaultDisplayConfig
		 .setAnimationType(1);
		 defaultDisplayConfig.setBitmapHeight(60);
		 defaultDisplayConfig.setBitmapWidth(60);
		markerIndex = 0;
		isFirstInAllGroupIcon=true;

	}

	private void initAnimation() {
		// Pivots RELATIVE_TO_SELF at 0.5, so the scan image spins about its
		// centre; it repeats without end, and one turn takes 2000 ms.
		animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(2000);// 设置动画持续时间
		animation.setInterpolator(new LinearInterpolator());// 实现图片的匀速转动
		animation.setRepeatCount(Animation.INFINITE);// 设置重复次数
		im_scan.startAnimation(animation);
	}

	/**
	 * Shows or hides the scan overlay; it stays shown from initView until one of the two track
	 * callbacks hides it.
	 */
	private void showAnimation(boolean isShow) {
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

	/**
	 * 初始化监听器
	 */
	private void initSetListener() {
		position.setOnClickListener(this);
		big.setOnClickListener(this);
		small.setOnClickListener(this);
		lytraffic.setOnClickListener(this);
		mMapManager.setGoloMarkerClickListener(this);
		setOnLocationListener(new GoloMapBaseActivity.LocationResultCallback() {

			@Override
			public void onMapNotNorth(boolean isNorth) {
				// A true value shows the north icon on the position button, and false shows the
				// point icon.
				if (isNorth) {
					position.setBackgroundResource(R.drawable.map_north);
				} else {
					position.setBackgroundResource(R.drawable.map_poin);
				}
			}

			@Override
			public void onMapLoadResult() {

			}

			@Override
			public void onLocationResult(boolean status, LocationResult mresult) {
				// On success it shows the fix and then ends the location request; a failed fix is
				// ignored.
				if (status) {

					showLocation(mresult);
					finishRequestLocation();
				}

			}
		});
		//获取车群体的所有用户id
		mCarGroupShareTrackLogic
				.setCarGroupShareTrackListener(new IShareTrackCallBack.CarGroupShareTrackCallback() {
					@Override
					public void getCarGroupShareTrackResult(int statusCode,
							List<TrackModeUserInfo> result) {
						// sns stays null for a null result. A null or empty sns means there are no
						// positions to ask for, so the spinner is hidden here, because
						// dealWithCarGroupAllPosData is never called.
						String sns = null;
						if (result != null) {
							sns = mCarGroupShareTrackLogic.getSnsString(result);
						}
						if (!StringUtils.isEmpty(sns)) {
							mCarGroupShareTrackLogic.dealWithCarGroupAllPosData(
									false, sns);
						} else {
							showAnimation(false);
						}

					}

				});

		mCarGroupShareTrackLogic.setAllPosListener(new TrackLogic.AllTrackCallback() {
					@Override
					public void getAllUserPos(int statusCode,
							List<TrackModeUserInfo> result) {
						if (result != null) {
							GoloLog.v("getTrackCallBackListener8989666:"
									+ result.size());
						}
						// The spinner is hidden for every status, including failures.
						showAnimation(false);
						// Only status 100013 changes the list or the map; any other status leaves
						// the current markers in place.
						if (statusCode == 100013) {
							// The list is cleared before it is refilled, so it holds only the
							// latest result. If that result is empty the list stays empty, but the
							// old markers remain because showGroupMemberPosi is not called.
							if (allUserGroupinfolist != null
									&& allUserGroupinfolist.size() > 0) {
								allUserGroupinfolist.clear();
							}
							if (result != null && result.size() > 0) {
								allUserGroupinfolist.addAll(result);
								showGroupMemberPosi(allUserGroupinfolist);
								if (mMapManager != null) {
									List<LcLatlng> mpoints = new ArrayList<LcLatlng>();
									for (int i = 0; i < allUserGroupinfolist
											.size(); i++) {
										mpoints.add(allUserGroupinfolist.get(i)
												.getUserPoint());
									}
									// Fits the camera to every member's point on the first load
									// only, so later refreshes keep the user's zoom.
									if (isFirstInAllGroupIcon) {
										mMapManager.autoZoom(false, mpoints);
										isFirstInAllGroupIcon = false;
									}
								}
							}
						}
					}
				});
	}

	/**
	 * 展示车队成员的位置信息
	 */
	private void showGroupMemberPosi(List<TrackModeUserInfo> result) {
		// A null or empty list returns without clearing the map.
		if (result != null && result.size() > 0) {
			if (mMapManager != null) {
				// Clears the old markers before the redraw so that repeated results do not stack
				// duplicates.
				mMapManager.removeAllMapMarker();
				mMapManager.clear();
				GoloLog.v(tag, "showMarkerPosi5656565:"
						+ result.get(0).getUsername());

			}
			markerIndex = 0;
			isClickedOtherHeadIcon = false;
			for (int i = 0; i < result.size(); i++) {
				TrackModeUserInfo info = result.get(i);
				// One task per member, each independent, so markers appear as avatars finish
				// loading.
				new BitmapLoadAndDisplayTask().execute(info);
			}
		}

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		// Index 1 closes this screen through the activity manager; any other index opens the group
		// settings with the same group id.
		if (index == 1) {
			GoloActivityManager.create().finishActivity();
		} else {
			Intent intent = new Intent(context, CarGroupSettingActivity.class);
			intent.putExtra("group_id", carGroupId);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.pos:
			GoloLog.v(tag, "pos:");

			// Enables location and asks for a fix; the result comes back through onLocationResult.
			setLocationEnable(true);
			requestLocation();
			break;
		case R.id.big:// 放大
			GoloLog.v(tag, "big:");
			setOnZoomInClicked();
			break;
		case R.id.small:// 缩小
			setOnZoomOutClicked();
			break;
		case R.id.traffic_head:// 交通
			// The icon is chosen from the state before the toggle: if traffic is on, the closed
			// icon is shown and then setOnTrafficClicked switches it off.
			if (isTrafficEnable()) {
				traffic.setBackgroundResource(R.drawable.map_traffic_close);
			} else {
				traffic.setBackgroundResource(R.drawable.map_traffic_open);
			}
			setOnTrafficClicked();
			break;
		default:
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Tears down tracking, then drops the logic object, empties the member list and clears and
		// closes the avatar cache.
		mCarGroupShareTrackLogic.destoryTrack();
		mCarGroupShareTrackLogic = null;
		allUserGroupinfolist.clear();
		if (mImageCache != null) {
			mImageCache.clearCache();
			mImageCache.close();
		}
	}

	@Override
	public void onMarkerClick(int position, String title, LcLatlng lca) {
		// Position, title and point are ignored; any click only sets the flag that stops further
		// markers.
		isClickedOtherHeadIcon = true;
	}
	private BitmapCache mImageCache;
	private BitmapProcess mBitmapProcess;
	private BitmapDisplayConfig defaultDisplayConfig;
	/**
	 * Takes a TrackModeUserInfo as an Object, loads its avatar in the background and returns the
	 * same info to onPostExecute, which adds the marker.
	 */
	private class BitmapLoadAndDisplayTask extends AsyncTask<Object, Void, TrackModeUserInfo> {

        @Override
        protected TrackModeUserInfo doInBackground(Object... params) {
            final TrackModeUserInfo dataString = (TrackModeUserInfo) params[0];
            Bitmap bitmap = null;
            // Downloads only when the task is not cancelled and the icon path is not null; the
            // bitmap is cached under its path so that onPostExecute can read it back.
            if (!isCancelled() && dataString.getUserIconPath() != null) {
                bitmap = mBitmapProcess.getBitmap(dataString.getUserIconPath(), defaultDisplayConfig);
            }

            if (bitmap != null && mImageCache != null) {
                mImageCache.addToMemoryCache(dataString.getUserIconPath(), bitmap);
            }
            return dataString;
        }

        @Override
        protected void onPostExecute(TrackModeUserInfo info) {
            // A cancelled task drops its info here (while mMapManager is not null), so no marker
            // is added.
            if (isCancelled() && mMapManager != null) {
            	info=null;
            }

            if (info!= null) {
            	MarkerOption markerOption = new MarkerOption();
        		// These lookups target the shared markerView, so each marker overwrites the
        		// previous one's avatar, plate and name.
        		View view = markerView.findViewById(R.id.marker_layout);
        		userHead = (ImageView) markerView.findViewById(R.id.user_icon);
        		carplant = (TextView) markerView.findViewById(R.id.car_plant);
        		username = (TextView) markerView.findViewById(R.id.user_name);
        		carIcon = (ImageView) markerView.findViewById(R.id.car_icon);
        		// When the icon path is null the avatar is cleared, while the car icon, plate and
        		// name are still updated.
        		if (info != null) {
        			userHead.setImageBitmap(mImageCache != null && info.getUserIconPath() != null
        					? mImageCache.getBitmapFromMemoryCache(info.getUserIconPath()) : null);
        			if (!StringUtils.isEmpty(info.getOnLineStatus())) {
        				// Only an online status of "1" shows the online car icon; any other value,
        				// or an empty one, shows the offline icon.
        				if (info.getOnLineStatus().equals("1")) {// 上线
        					carIcon.setImageResource(R.drawable.mycar_position_on);
        				} else {
        					carIcon.setImageResource(R.drawable.mycar_position_off);
        				}
        			} else {
        				carIcon.setImageResource(R.drawable.mycar_position_off);
        			}
        			carplant.setText(info.getCarPlate());
        			username.setText(info.getUsername());
        		}

        		markerOption.setView(view);
        		LcLatlng lcLatlng = info.getUserPoint();
        		markerOption.setMarkerPoint(lcLatlng);
        		// Post-increment, so the first marker gets z-index 0, the second 1, and so on.
        		markerOption.setzIndex(markerIndex++);
        		markerOption.setTitle("groups");
        		// An anchor of (0.5, 1.0) puts the bottom centre of the view on the member's
        		// point.
        		markerOption.setAnchorY(1.0f);
        		markerOption.setAnchorX(0.5f);
        		markerOption.setNeedcorrect(false);
        		if (!isClickedOtherHeadIcon && mMapManager != null) {
        			mMapManager.addMarker(markerOption);
        		}
            }
        }
    }
}
