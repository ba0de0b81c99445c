/*
 * Shows the user's car and nearby users as markers on a map, with a rotating scan image shown
 * until nearby results arrive. onCreate builds the views and starts the animation, then
 * getNearbyData registers two callbacks on the shared DrivingNearbyLogic and starts requests for
 * the car's serial number. A GPS result redraws the car marker and, when isReadNearbyInterface
 * allows, asks for nearby users; the nearby result fills mUserInfos, draws their markers and hides
 * the scan. Tapping a marker opens a chat with the user at that index in mUserInfos. onPause and
 * onDestroy stop the logic, and onResume registers the callbacks again.
 */
package com.renvenix.golo3.map.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renvenix.golo3.business.map.logic.DrivingNearbyLogic;
import com.renvenix.golo3.interfaces.map.model.TrackModeUserInfo;
import com.renvenix.golo3.interfaces.map.model.TrackRealTimeGpsInfo;
import com.renvenix.golo3.map.fragment.ShowMapMarker;
import com.renvenix.golo3.map.logic.control.GoloMapBaseActivity;
import com.renvenix.golo3.map.logic.mode.GoloMarkerClickListener;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.manager.MarkerOption;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近车友
 */
public class DrivingNearbyActivity extends GoloMapBaseActivity implements GoloMarkerClickListener{

	private static String tag = DrivingNearbyActivity.class.getSimpleName();
	private ShowMapMarker mShowMapMarker;
	private DrivingNearbyLogic mDrivingNearbyLogic = null;
	/**
	 * Last valid car position; it keeps its previous value, or null, when a GPS result has empty
	 * coordinates.
	 */
	private LcLatlng myCarPoint = null;
	private String carOnLineStatus = null;
	private RotateAnimation animation;
	private Bundle bundle;
	/**
	 * Inflated once and handed to ShowMapMarker.init as the marker layout.
	 */
	private View markerView = null;
	private ImageView im_scan;
	private RelativeLayout scanView;
	/**
	 * Copy of the last non-empty nearby list; marker click positions index into it.
	 */
	private List<TrackModeUserInfo> mUserInfos = null;
	/**
	 * Read from the intent extras; when null or empty, getNearbyData registers nothing and the
	 * scan keeps spinning.
	 */
	private String serialno = "";
	/**
	 * Gate between GPS results and nearby requests, armed by getNearbyData and toggled in the GPS
	 * callback.
	 */
	private boolean isReadNearbyInterface = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		bundle = this.getIntent().getExtras();
		serialno = bundle.getString("carSerialno");
		if(serialno != null){
			GoloLog.v(tag, "DrivingNearbyActivity:"+serialno);
		}
		
		mUserInfos = new ArrayList<TrackModeUserInfo>();
		mShowMapMarker = ShowMapMarker.getInstance();
		// Sets the title and content layout; the findViewById lookups below depend on this layout
		// being in place.
		addSubContentView(getString(R.string.find_nearby_text), R.layout.map_driving_nearby_layout);
		markerView = inflater.inflate(R.layout.map_car_posi_marker_layout, null);
		// The null check keeps one logic instance for this activity, bound to this activity and
		// mMapManager.
		if (mDrivingNearbyLogic == null) {
			mDrivingNearbyLogic = DrivingNearbyLogic.getInstance(this,
					mMapManager);
		}
		mShowMapMarker.init(this, mMapManager, markerView,
				0);
		mShowMapMarker.enableShowCarSpeed(true);
		
		im_scan = (ImageView) findViewById(R.id.scan_image);
		scanView = (RelativeLayout) findViewById(R.id.scan_bg);
		
		// Routes marker taps to onMarkerClick, which looks the tapped user up by position.
		mMapManager.setGoloMarkerClickListener(this);
		
		// Must run after im_scan is found, because initAnimation starts the animation on it
		// directly.
		initAnimation();
		showAnimation(true);
		getNearbyData();
	}
	
	/**
	 * 初始化扫描动画
	 */
	private void initAnimation(){
		// 以自己的中心位置为中心进行旋转
		animation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// 设置旋转一周的时间
		animation.setDuration(2000);
		// A linear interpolator keeps the speed constant, so the endless repeats show no slowdown
		// between turns.
		animation.setInterpolator(new LinearInterpolator());
		// 设置循环的次数
		animation.setRepeatCount(Animation.INFINITE);
		im_scan.startAnimation(animation);
	}
	
	/**
	 * 显示/隐藏 扫描动画
	 * 
	 * @param isShow
	 */
	private void showAnimation(boolean isShow) {
		// The null checks let the method do nothing when the layout lacks the scan views.
		if (isShow) {
			if (im_scan != null && scanView != null) {
				im_scan.setAnimation(animation);
				scanView.setVisibility(View.VISIBLE);
			}
		} else {
			if (im_scan != null && scanView != null) {
				im_scan.clearAnimation();
				scanView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 
	 * 获取附近车友数据
	 */
	private void getNearbyData() {
		// Armed here so that the first GPS result with data triggers a nearby request.
		isReadNearbyInterface = true;

		if (mDrivingNearbyLogic != null && !StringUtils.isEmpty(serialno)) {
			mDrivingNearbyLogic.setOnGpsResultListener(serialno,new DrivingNearbyLogic.OnGpsResultListener() {
                        @Override
                        public void onResult(int errorcode,
                        		TrackRealTimeGpsInfo pTrackRealTimeGpsInfo) {
                            // Only error code 4 is acted on; results with any other code are
                            // ignored.
                            if(errorcode == 4){
                            	showCarMarker(pTrackRealTimeGpsInfo);
                            	GoloLog.v(tag, "getOnGpsResultData:"+pTrackRealTimeGpsInfo +":"+isReadNearbyInterface);
								// Trace: request on result 1 (gate goes false), result 2 re-arms
								// it, result 3 requests again, so with steady data a request goes
								// out on every other GPS result. A null result only re-arms the
								// gate.
								if (pTrackRealTimeGpsInfo != null && isReadNearbyInterface) {
									mDrivingNearbyLogic
											.getNearbyUsrInfoData(pTrackRealTimeGpsInfo);
									isReadNearbyInterface = false;
								} else {
									isReadNearbyInterface = true;
								}
                            }
                        }
   			 });
			

			// Only code 4 with a non-null list is passed on; an empty list still reaches
			// showNearbyUsrInfoData, which shows the failure toast.
			mDrivingNearbyLogic.setOnNeaybyResultListener(new DrivingNearbyLogic.OnNearbyResultListener() {
							@Override
							public void onResult(int errorcode,
									List<TrackModeUserInfo> mUsrInfos) {
								GoloLog.v(tag, "getNearbyData:"+errorcode);
                                if(errorcode == 4){
    								if (mUsrInfos != null) {
                                		GoloLog.v(tag, "getNearbyData00000:"+mUsrInfos.size());
    									showNearbyUsrInfoData(mUsrInfos);
    								}
                                }
							}

			});
			
			if (!StringUtils.isEmpty(serialno)) {
				// Both listeners are registered before this call, because results are delivered
				// only through them.
				mDrivingNearbyLogic.startGetNeaybyResult(serialno);
			}
		}
	}
	
	/**
	 * 显示车辆位置标记
	 * 
	 * @param info
	 */
	private void showCarMarker(TrackRealTimeGpsInfo info) {
		if (info != null && mMapManager != null) {
			GoloLog.v(tag, "showCarMarker000000000:");
			// Removes the previous car marker by its flag, so each update leaves exactly one car
			// marker.
			mMapManager.removeFlagMarker("trackCarMarker");
			if (!StringUtils.isEmpty(info.getGpslat())
					&& !StringUtils.isEmpty(info.getGpslon())) {
			    myCarPoint = new LcLatlng(info.getGpslat(),
						info.getGpslon());
			    myCarPoint.setDescription("trackCarMarker");
			}
			MarkerOption markerOption = new MarkerOption();
			// Status "1" selects the online icon; any other value, including empty, selects the
			// offline icon.
			if (!StringUtils.isEmpty(info.getStatus()) && info.getStatus().equals("1")) {
				markerOption.setMarkerIcon(R.drawable.map_my_car);					
			}else{
				markerOption.setMarkerIcon(R.drawable.map_my_car_offline);		
			}
			if (!StringUtils.isEmpty(info.getDirection())){
				//汽车方向取反值作为标记的旋转角度
				float cardirectionangle = -Float.valueOf(info.getDirection());
				markerOption.setRotateAngle(cardirectionangle);
			}
			markerOption.setMarkerPoint(myCarPoint);
		    markerOption.setNeedcorrect(true);
			// Anchor 0.5/0.6 puts the marker point at the horizontal center, a little below the
			// image's middle.
			markerOption.setAnchorX((float)0.5);
			markerOption.setAnchorY((float) 0.6);
			mMapManager.addMarker(markerOption);
			// Centers the map on the car; myCarPoint may still hold the previous position if this
			// update had no coordinates.
			mMapManager.moveToPoint(true,myCarPoint);
		}
	}

    /**
     * 显示 附近车友信息
     * 
     * @param result
     */
	private void showNearbyUsrInfoData(List<TrackModeUserInfo> result) {
		GoloLog.v(tag, "showNearbyUsrInfoData000000000:");
		// A null or empty result, or no map manager, only shows the failure toast, and the scan
		// animation keeps running.
		if (result != null && result.size() > 0 && mMapManager != null) {
			// The stored list is replaced, not appended to, so click positions match the markers
			// drawn from this result.
			if (mUserInfos != null && mUserInfos.size() > 0) {
				mUserInfos.clear();
			}
			//展示所有信息
			mUserInfos.addAll(result);
			mShowMapMarker.showMarkerPosi(result, "nearby",true);
			List<LcLatlng> mpoints = new ArrayList<LcLatlng>();
			for (int i = 0; i < result.size(); i++) {
				mpoints.add(result.get(i).getUserPoint());
			}
			// The scan is hidden only after a non-empty result has been drawn.
			showAnimation(false);
		} else {
			Toast.makeText(this, getString(R.string.get_fail),
				     Toast.LENGTH_SHORT).show();
		}
	}
	
	  private void stopShowNearbyUsrInfoData()
	  {
		if (mShowMapMarker != null) {
			mShowMapMarker.stopShowMarkerPosi();
		}
	  }

	@Override
	public void onMarkerClick(int position, String title, LcLatlng lca) {
		if (mUserInfos != null && mUserInfos.size() > 0 && mMapManager != null
				&& lca != null) {
			// Position is used as an index into mUserInfos, so marker order must match the order
			// of the list passed to showMarkerPosi.
			MessageTool.StartChat(this, mUserInfos.get(position)
					.getUserId(), mUserInfos.get(position)
					.getUsername(), mUserInfos.get(position)
					.getUserRoles(), true,1);
			
			GoloLog.v(tag, "onMarkerClick0000:"+title+":"+position+":"+mUserInfos.get(position).getUserRoles());
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(mDrivingNearbyLogic != null){
			// Stops the logic while the activity is hidden; onResume calls getNearbyData to
			// register the callbacks again and re-arm the gate.
			mDrivingNearbyLogic.onDestory();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		getNearbyData();
	}

	@Override
	public void onDestroy() {
		GoloLog.v(tag, "onDestroy");
		super.onDestroy();
		
		if (mDrivingNearbyLogic != null) {
			// Stops the logic first, then ends the marker display and destroys its markers.
			mDrivingNearbyLogic.onDestory();
		}
		
		if (mShowMapMarker != null) {
			stopShowNearbyUsrInfoData();
			mShowMapMarker.destoryMarker();
		}
	}
}
