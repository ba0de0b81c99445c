/*
 * Wraps a Baidu LocationClient that obtains position fixes and passes each one to a single
 * listener as a LocationResult with code 0 on success or 1 on failure. A fix counts as a success
 * only when its location type is 161. The client is built lazily by requestLocation for one fix at
 * a time, or built up front by the two-argument constructor with a scan interval. In the seller
 * app build, each callback reports coordinates stored in SharedPreference instead of the SDK fix,
 * whenever they can be read. Each result is stamped with curRequest, a single shared field that
 * holds the flag of the latest request. If requests overlap, an earlier fix is tagged with the
 * newer flag.
 */
package com.renvenix.golo3.map.manager.baidu;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyObservable;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.tools.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 只管理单个定位接口
 */
public class LocationLogic extends PropertyObservable implements BDLocationListener {
	
	/**
	 * Last known coordinates, set on every successful callback. They are not cleared on failure,
	 * so they can outlive a failed fix.
	 */
	private LcLatlng mLatLng;
	
	/**
	 * Rebuilt on every callback, and set to null when the fix fails.
	 */
	private LocationResult mLocationResult;
	
	/**
	 * May be null. Every delivery checks it first, so fixes that arrive before a listener is set
	 * are dropped.
	 */
	private GoloMapListener.OnGoloMapLocationListener mResultCallBack;
	
	private LocationClient mClient;

	//当前任务标识
	private Integer curRequest = 0;

	/**
	 * Creates no client here. The first requestLocation call builds a one-shot client.
	 */
	public LocationLogic() {
		
	}

	/**
	 * Builds a client that reports repeatedly every time milliseconds once started, through the
	 * scan span.
	 */
	public LocationLogic(Context ctx, int time) {
		iniBaiduLocationTime(ctx, time);
	}

	/**
	 * Tags the next results with flag 0.
	 */
	public void requestLocation(Context ctx) {
		curRequest = 0;
		requestBaiduLocation(ctx, 0);
	}

	/**
	 * The flag is stored before the request, so the callback can copy it into the result.
	 */
	public void requestLocation(Context ctx, int requestflag) {
		curRequest = requestflag;
		requestBaiduLocation(ctx, requestflag);
	}

	public void setRequestLocationListener(
			GoloMapListener.OnGoloMapLocationListener callBack) {
		mResultCallBack = callBack;
	}

	/**
	 * Stops the client but keeps it and its listener, so a later request can restart it.
	 */
	public void locationStop() {
		baiduLocationStop();
	}

	/**
	 * Drops the client entirely, so the next requestLocation builds a new one without a scan
	 * interval.
	 */
	public void locationFinish() {
		baiduLocationfinish();
	}

	public LcLatlng getMyLocationPoint() {
		return mLatLng;
	}
	
	/**
	 * Returns null before the first callback and after a failed one.
	 */
	public LocationResult getMyLocationResult(){
		if(mLocationResult != null){
			return mLocationResult;
		}
		return null;
	}
	
	/**
	 * Needs a client from the two-argument constructor or an earlier request. This method never
	 * creates one, and without one it requests nothing.
	 */
	public void requestLocationTime(){
		if(mClient != null){
			if(!mClient.isStarted()){
				mClient.start();
			}
			mClient.requestLocation();
		}
	}
	
	/**
	 * POI callbacks are ignored.
	 */
	@Override
	public void onReceivePoi(BDLocation bdLocation) {
	}
	
	@Override
	public void onReceiveLocation(BDLocation loc) {
		mLocationResult = new LocationResult();
		int code = -1;
		GoloLog.v("baidu LocationLogic", "onReceiveLocationttttt:"+loc);
		// Seller path: the value "-1" is the default meaning no coordinate was stored.
		if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
			String slat = SharedPreference.getInstance().getString(ApplicationConfig.context ,"latitude","-1");
			String slon = SharedPreference.getInstance().getString(ApplicationConfig.context ,"longitude","-1");
			if(!slat.equals("-1") && !slon.equals("-1")) {
				try {
					// A parse failure lands in the empty catch below and falls through to the SDK
					// path.
					mLatLng = new LcLatlng(Double.parseDouble(slat), Double.parseDouble(slon));
					mLocationResult.setLclatlng(mLatLng);
					String address = SharedPreference.getInstance().getString(ApplicationConfig.context ,"selleraddress","-1");
					mLocationResult.setAddress(address);
					String city_code = SharedPreference.getInstance().getString(ApplicationConfig.context ,"sellercity_code","340");
					mLocationResult.setCityCode(city_code);
					String city = SharedPreference.getInstance().getString(ApplicationConfig.context ,"sellercity","-1");
					mLocationResult.setCityName(city);
					String province = SharedPreference.getInstance().getString(ApplicationConfig.context ,"sellerprovince","-1");
					mLocationResult.setProvince(province);
					code = 0;
					mLocationResult.setCode(code);
					mLocationResult.setRequestFlag(curRequest);
					if(mResultCallBack != null){
						mResultCallBack.onLocationResult(code,	mLocationResult);
					}
					GoloLog.v("baidu LocationLogic", "onReceiveLocation000");
					// Returning here skips both the SDK fix and the upload.
					return;
				} catch (Exception e) {
				}
			}
		}
		try {
				// 161: 网络定位成功
				if(loc != null && loc.getLocType() == 161){
					GoloLog.v("baidu LocationLogic", "onReceiveLocation111");
					code = 0;
					mLocationResult.setCode(code);
					String latstr =loc.getLatitude()+"";
					String lonstr = loc.getLongitude()+"";
					if(!StringUtils.isEmpty(latstr) && !StringUtils.isEmpty(lonstr)){

						GoloLog.v("baidu LocationLogic", "onReceiveLocation111222");
					setLocationResult(loc);
					mLocationResult.setRequestFlag(curRequest);
					}else{

						GoloLog.v("baidu LocationLogic", "onReceiveLocation111333");
						code = 1;
						// A failure leaves mLatLng at its previous value but gives the listener
						// null.
						mLocationResult = null;
					}
				}else{
					GoloLog.v("baidu LocationLogic", "onReceiveLocation111444");
					code =1;
					mLocationResult = null;
				}
		} catch (Exception e) {
			code =1;
			mLocationResult = null;
			GoloLog.v("baidu LocationLogic", "onReceiveLocationyyyy");
		} finally{
			// The listener is called on every outcome of this block, including exceptions, with
			// code 1 and a null result on failure.
			if(mResultCallBack != null){
				mResultCallBack.onLocationResult(code, mLocationResult);
			}
		}
		// The upload runs after the listener is notified, and only for successful non-seller
		// fixes.
		if(loc != null && loc.getLocType() == 161 && !ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
			//定位成功上传经纬度
			uploadLocation(loc.getLatitude(), loc.getLongitude());
		}
	}
	
	
	/**
	 * 初始化百度定位
	 */
	private void iniBaiduLocation(Context ctx) {
		// No scan span is set, so each requestLocation yields one fix. GPS is off, coordinates are
		// bd09ll, and the address is requested.
		mClient = new LocationClient(ctx);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false);
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		option.setIsNeedAddress(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		mClient.setLocOption(option);
		mClient.registerLocationListener(this);
	}
	
	/**
	 * 初始化百度定位(隔时间请求)
	 */
	private void iniBaiduLocationTime(Context ctx, int time){
		mClient = new LocationClient(ctx);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false);
		option.setCoorType("bd09ll");		
		option.setAddrType("all");		
		option.setIsNeedAddress(false);
		option.setScanSpan(time);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// This later call overrides the false set above, so the address is requested.
		option.setIsNeedAddress(true);
		// Asks for device direction, which setLocationResult copies into the result.
		option.setNeedDeviceDirect(true);
		mClient.setLocOption(option);
		mClient.registerLocationListener(this);
	}
	
	/**求购商定位模拟*/
	private void sellerRequestLocation(){
		mLocationResult = new LocationResult();
		mLocationResult.setCode(0);
		mLatLng = new LcLatlng(22.572158,	113.958902);
		mLocationResult.setLclatlng(mLatLng);
		mLocationResult.setRequestFlag(curRequest);
		if(mResultCallBack != null){
			mResultCallBack.onLocationResult(0,	mLocationResult);
		}
	}
	
	/**
	 * Creates the client on first use and starts it if it is stopped before asking for a fix. The
	 * start is needed because requestLocation on a stopped client produces no callback here.
	 */
	private void requestBaiduLocation(Context ctx, int requestflag) {
		if (mClient == null) {
			iniBaiduLocation(ctx);
		}
		if(mClient != null){
			if(!mClient.isStarted()){
				mClient.start();
			} 
		}
		mClient.requestLocation();
	}
	
	private void baiduLocationStop() {
		if (mClient != null && mClient.isStarted()) {
			mClient.stop();
		}
	}

	/**
	 * Unregistering stops callbacks into this object. Nulling the field makes requestBaiduLocation
	 * build a fresh client.
	 */
	private void baiduLocationfinish() {
		if (mClient != null) {
			if (mClient.isStarted()) {
				mClient.stop();
			}
			mClient.unRegisterLocationListener(this);
			Log.v("baiduLocationfinish", "baiduLocationfinish");
		}
		mClient = null;
	}
	
	/**
	 * Copies the SDK fix into both mLatLng and the current result. It expects mLocationResult to
	 * be non-null.
	 */
	private void setLocationResult(BDLocation loc){
		mLatLng = new LcLatlng(loc.getLatitude(),
				loc.getLongitude());
		mLocationResult.setLclatlng(mLatLng);
		mLocationResult.setRadius(loc.getRadius());
		mLocationResult.setAddress(loc.getAddrStr());
		mLocationResult.setCityCode(loc.getCityCode());
		mLocationResult.setCityName(loc.getCity());
		mLocationResult.setProvince(loc.getProvince());
		mLocationResult.setDirection(loc.getDirection());
		mLocationResult.setAltitude(loc.getAltitude());
		mLocationResult.setSpeed(loc.getSpeed());
	}

	/**
	 * 上传经纬度
	 */
	private void uploadLocation(double lat, double lon) {
		// If no URL is configured for UPDATA_LOCATION, nothing is sent.
		String url = new InterfaceDao().getInterfaceNoThread(InterfaceConfig.UPDATA_LOCATION);
		Map<String, String> param = new HashMap<String, String>();
		param.put("lon", lon+"");
		param.put("lat", lat+"");
		if(!StringUtils.isEmpty(url)) {
			// The same lat and lon map goes into the URL builder and into the POST params.
			url = HttpParamsUtils.getRequestUrl(1, url, param);
			try{
				// The response is only logged. Failures have no effect on the location result.
				HttpMsgCenter.builder(ApplicationConfig.context).getHttpUtils().send(HttpRequest.HttpMethod.POST, url, HttpParamsUtils.getRequestParams(param), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						GoloLog.i("scw", responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						GoloLog.i("scw", "上传失败");
					}
				});
			} catch (Exception e) {
				GoloLog.v("baidu LocationLogic", "onReceiveLocationyyyy");
			}
		}
	}

}
