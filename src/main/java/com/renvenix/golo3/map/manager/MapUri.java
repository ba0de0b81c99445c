/*
 * Launches an installed map app with directions between the two points held in a
 * MapUriDescriptionInfo. startMapUri collects the installed map packages; with more than one, a
 * dialog lets the user pick, otherwise judgeMapType picks one and checks its major version. The
 * use*Map methods, steered by the static curGoloMapType set in getInstance, send points through
 * the shared LcLatlonTransUtils. Its callback stores each converted point in startlatlng/endlatlng
 * and in the description object. Once both are set, it builds an app-specific URI and starts the
 * activity.
 */
package com.renvenix.golo3.map.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.map.R;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.MapUriDescriptionInfo;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.StringUtils;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class MapUri {
	
	/**
	 * resultBuilder is made once here and is emptied and reused by every jump method.
	 */
	public MapUri(Context context){
		mcontext = context;
		resultBuilder = new StringBuilder();
	}

	/**
	 * Single shared instance; the fields below hold the state of the current route request.
	 */
	private static MapUri mMapUri = null;
	private Context mcontext = null;
	/**
	 * Installed map packages found by queryAppInfo; null until the first query, then refilled in
	 * place.
	 */
	private List<PackageInfo> mlistAppInfo = null;
	/**
	 * URI fragments, overwritten by whichever jump method runs.
	 */
	private String baseUrl = null; 
	private String sPointDes = null;
	private String ePointDes = null;
	private String otherDes = null;
	private LcLatlng curlatlng = null;
	/**
	 * The callback in transPointAndJumpMap starts an app only when both of these are non-null.
	 */
	private LcLatlng startlatlng = null;
	private LcLatlng endlatlng = null;
	private StringBuilder resultBuilder = null;
	private Intent intent = null;
	private MapUriDescriptionInfo mMapUriDesInfo = null;
	private BrowseApplicationInfoAdapter madapter;
	private ListView listView;
	public static String MAP_BAIDU = "baidu";
	public static String MAP_GAODE = "gaode";
	public static String MAP_GOOGLE = "google";
	
	private static LcLatlonTransUtils mPointTrans = null;
	/**
	 * Stays -1 until getInstance runs, so the use*Map methods do nothing before that.
	 */
	private static int curGoloMapType = -1;
	
	/**
	 * Only the latest caller's context is kept. mapType is overwritten on every call and steers all
	 * later use*Map calls; values other than 0 and 1 make them do nothing.
	 */
	public static MapUri getInstance(Context context,int mapType){	
		if(mMapUri == null){
			mMapUri = new MapUri(context);
			// The converter is static and is created only with the first instance.
			mPointTrans = new LcLatlonTransUtils();
		}
		mMapUri.mcontext = context;
		curGoloMapType = mapType;
		return mMapUri;
	}
	
	public boolean isInstallByRead(String packageName) { 
		// Checks for the package's data directory by path instead of asking PackageManager.
		return new File("/data/data/" + packageName).exists(); 
	} 
	
	public String getIntalledMapType(){
		// Fixed priority: baidu, then gaode, then google; null when none is found, e.g. gaode and
		// google installed gives "gaode".
		return (isInstallByRead("com.baidu.BaiduMap")) ? MAP_BAIDU : ((isInstallByRead("com.autonavi.minimap")) ? MAP_GAODE : (isInstallByRead("com.google.android.apps.maps") ? MAP_GOOGLE : null));
	}
	
	public void startMapUri(MapUriDescriptionInfo mDesinfo){
		mMapUriDesInfo = mDesinfo;
		// Cleared so points from an earlier run cannot satisfy the both-set check early.
		startlatlng = null;
		endlatlng = null;
		queryAppInfo();
		// One or zero apps go to judgeMapType, which shows the no-map toast when none is
		// installed; a null mDesinfo with at most one app does nothing.
		if(mlistAppInfo.size() > 1){
			showDialog();
		}else if(mDesinfo != null){
			judgeMapType(mDesinfo);
		}
	}
	
	/**
	 * Major version is the part of entry 0's versionName before the first dot, e.g. "7.2.1" gives 7. Returns
	 * -1 with a toast when the list is empty, so queryAppInfo must run first.
	 */
	public int getMapVersionNum(){
		int curVerNum = -1;
		String verNum = null;
		if(mlistAppInfo != null && mlistAppInfo.size() > 0){
			verNum = mlistAppInfo.get(0).versionName;
		}
		curVerNum = parseMajorVersion(verNum);
		if(curVerNum < 0){
			Toast.makeText(mcontext, mcontext.getString(R.string.get_map_version_fail), 100).show();
		}
		return curVerNum;
	}
	
	/**
	 * Null or a non-numeric leading part gives -1, e.g. "beta.1" gives -1 and "12" with no dot
	 * gives 12.
	 */
	private int parseMajorVersion(String versionName){
		if(versionName == null){
			return -1;
		}
		int dot = versionName.indexOf('.');
		try{
			return Integer.parseInt((dot >= 0 ? versionName.substring(0, dot) : versionName).trim());
		}catch(NumberFormatException e){
			return -1;
		}
	}
	
	public void judgeMapType(MapUriDescriptionInfo mDesinfo){
		String mapType = getIntalledMapType();
		// The version comes from the first listed package; with a single installed map app that is
		// the app getIntalledMapType chose.
		int versionCode = getMapVersionNum();
		if((mDesinfo != null) && (!StringUtils.isEmpty(mapType))){
			if(mapType.equals(MAP_BAIDU)){
				// Baidu needs major version 6 or more and gaode 7 or more, while google has no
				// check; a failed parse (-1) fails both thresholds, so the update toast shows.
				if(versionCode < 6){
					Toast.makeText(mcontext, mcontext.getString(R.string.need_update_map_version), 100).show();
				}else {
					useBaiduMap(mDesinfo);
				}
			}else if(mapType.equals(MAP_GAODE)){
				if(versionCode < 7){
					Toast.makeText(mcontext, mcontext.getString(R.string.need_update_map_version), 100).show();
				}else {
					useGaodeMap(mDesinfo);
				}
			}else if(mapType.equals(MAP_GOOGLE)){
				useGoogleMap(mDesinfo);
			}
		}else{
			Toast.makeText(mcontext, mcontext.getString(R.string.no_map_to_use), 100).show();
		}
	}
	
	public void showDialog(){
		final AlertDialog dialog = new AlertDialog.Builder(mcontext).create();
		LayoutInflater inflater = LayoutInflater.from(mcontext);
		View view = inflater.inflate(R.layout.map_uri_layout, null);
		TextView titlename = (TextView) view.findViewById(R.id.title_name);
		ListView listView = (ListView) view.findViewById(R.id.info_list);
		titlename.setText(R.string.choose_map);
        listView.setFadingEdgeLength(0);
        madapter = new BrowseApplicationInfoAdapter(mcontext, mlistAppInfo);
        listView.setAdapter(madapter);
        dialog.show();
        // Set after show() so the custom view replaces the layout the AlertDialog installs when it
        // is first shown.
        dialog.getWindow().setContentView(view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
				// The adapter is built from mlistAppInfo, so the clicked position indexes that
				// same list.
				String packageName = mlistAppInfo.get(position).packageName;
				String packageVersion = mlistAppInfo.get(position).versionName;
				int versionCode = parseMajorVersion(packageVersion);
				GoloLog.v("jumpToMapDirection", "showDialog:" + packageVersion);
				// In this path only gaode is version-checked; baidu goes straight to useBaiduMap.
				if(packageName.equals("com.baidu.BaiduMap")){
					useBaiduMap(mMapUriDesInfo);
				}else if(packageName.equals("com.autonavi.minimap")){
					if(versionCode < 7){
						Toast.makeText(mcontext, mcontext.getString(R.string.need_update_map_version), 100).show();
					}else {
						useGaodeMap(mMapUriDesInfo);
					}
				}else if(packageName.equals("com.google.android.apps.maps")){
					useGoogleMap(mMapUriDesInfo);
				}
				// Dismissed after any click, whether or not an app was launched.
				dialog.dismiss();
			}
		});
	}
	
	public void queryAppInfo() {
		 PackageManager pm = mcontext.getPackageManager(); 
	     Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);  
	     mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);        
	     List<PackageInfo> paklist = pm.getInstalledPackages(0);
	     if(mlistAppInfo == null){
	    	 mlistAppInfo = new ArrayList<PackageInfo>();
	     }else{
	    	 // Cleared rather than replaced, so the list object stays the same across queries.
	    	 mlistAppInfo.clear();
	     }
	     for (int i = 0; i < paklist.size(); i++) {
	    	PackageInfo pak = paklist.get(i);
	        // Only these three packages are kept, in the order PackageManager returns them.
	        if(pak.packageName.equals("com.baidu.BaiduMap") || 
	    			pak.packageName.equals("com.autonavi.minimap") ||
	    			pak.packageName.equals("com.google.android.apps.maps")){
	        	mlistAppInfo.add(pak);
			}
	     }
	}
	
	public void useBaiduMap(MapUriDescriptionInfo  mDesinfo){	
		switch (curGoloMapType) {
			// Start point is used as given and only the end is converted; that end result arrives
			// with both points set and triggers the jump.
			case 0:
				startlatlng = mDesinfo.getsPoint();
				transPointAndJumpMap(0,1,1,mDesinfo.getePoint());
				break;
			// Both points are converted; whichever result arrives second finds both set and
			// triggers the jump.
			case 1:
				transPointAndJumpMap(0,3,0,mDesinfo.getsPoint());
				transPointAndJumpMap(0,1,1,mDesinfo.getePoint());
				break;
			default:
				break;
		}
	}
	
	public void useGaodeMap(MapUriDescriptionInfo mDesinfo){	
		// Only type 0 is handled: the end is kept and the start converted; any other type does
		// nothing.
		switch (curGoloMapType) {
			case 0:
				endlatlng = mDesinfo.getePoint();
				transPointAndJumpMap(2,4,0,mDesinfo.getsPoint());
				break;
			default:
				break;
		}
	}
	
	public void useGoogleMap(MapUriDescriptionInfo mDesinfo){	
		switch (curGoloMapType) {
			case 0:
				endlatlng = mDesinfo.getePoint();
				transPointAndJumpMap(1,4,0,mDesinfo.getsPoint());
				break;
			default:
				break;
		}
	}
	
	// mapType: 0 Baidu, 1 Google, 2 Gaode; pos: 0 start point, 1 end point
	public void transPointAndJumpMap(final int mapType,int transType,int pos,LcLatlng point){
		// position echoes pos; a null result leaves the stored point unchanged, so a failed
		// conversion blocks the jump.
		mPointTrans.transLatlng(transType,pos,point, new LcLatlonTransUtils.OnTransResult() {		
			@Override
			public void OnResult(int position, LcLatlng mlatlng) {
				if(position == 0){
					if(mlatlng != null){
						startlatlng = mlatlng;
						mMapUriDesInfo.setsPoint(startlatlng);
					}
				}else if(position == 1){
					if(mlatlng != null){
						endlatlng = mlatlng;
						mMapUriDesInfo.setePoint(endlatlng);
					}
				}
				// mapType is captured as final, so the callback starts the app named when the
				// conversion was requested.
				if(startlatlng != null && endlatlng != null){
					switch (mapType) {
						case 0:
							jumpToBaiduMapUriDirection();
							break;
						case 1:
							jumpToGoogleMapUriDirection();
							break;
						case 2:
							jumpToGaoDeMapUriDirection();
							break;
						default:
								break;
					}
				}
			}
		});
	}
	
	public void jumpToBaiduMapUriDirection(){	
		try {
			if(mMapUriDesInfo.getsPoint() != null && mMapUriDesInfo.getePoint() != null){
				baseUrl = "intent://map/direction";
				sPointDes = "origin=latlng:"+ mMapUriDesInfo.getsPoint().latitude + ","+ mMapUriDesInfo.getsPoint().longitude + "|name:"
				+ Uri.encode(mMapUriDesInfo.getsPoint().getDescription());
				ePointDes = "destination=latlng:"+ mMapUriDesInfo.getePoint().latitude + ","+ mMapUriDesInfo.getePoint().longitude + "|name:"
				+ Uri.encode(mMapUriDesInfo.getePoint().getDescription());
				otherDes = "src="+mMapUriDesInfo.getSrc()+"#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
				if(resultBuilder != null){
					resultBuilder.setLength(0);
				}
				
				// region is added only when a city name is present.
				if(!StringUtils.isEmpty(mMapUriDesInfo.getCityName())){
					resultBuilder.append(baseUrl).append("?"+sPointDes).append("&"+ePointDes).append("&region="+Uri.encode(mMapUriDesInfo.getCityName())).append("&mode=" + mMapUriDesInfo.getMode()).append("&"+otherDes).toString();
				}else{
					resultBuilder.append(baseUrl).append("?"+sPointDes).append("&"+ePointDes).append("&mode=" + mMapUriDesInfo.getMode()).append("&"+otherDes);
				}
				if(resultBuilder != null){
					intent = Intent.getIntent(resultBuilder.toString());
                }
				if (intent != null) {
					mcontext.startActivity(intent);
	            }
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
	
	
	public void jumpToGaoDeMapUriDirection(){
		if(mMapUriDesInfo.getsPoint() != null && mMapUriDesInfo.getePoint() != null){
			baseUrl = "androidamap://route?sourceApplication="+mMapUriDesInfo.getSrc();
			sPointDes = "slat="+ mMapUriDesInfo.getsPoint().latitude + "&slon="+ mMapUriDesInfo.getsPoint().longitude + "&sname="
				+ mMapUriDesInfo.getsPoint().getDescription();
			ePointDes = "dlat="+ mMapUriDesInfo.getePoint().latitude + "&dlon="+ mMapUriDesInfo.getePoint().longitude + "&dname="
				+ mMapUriDesInfo.getePoint().getDescription();
			otherDes = "&dev=1&m=2&t=4";
			
			if(resultBuilder != null){
				resultBuilder.setLength(0);
			}
			resultBuilder.append(baseUrl).append("&"+sPointDes).append("&"+ePointDes).append(otherDes);
			
			Uri uri = Uri.parse(resultBuilder.toString());
			if(resultBuilder != null){
				intent = new Intent("android.intent.action.VIEW",uri);
            }
			if (mcontext != null && intent != null) {
                mcontext.startActivity(intent);
            }
		}
	}
	
	/**
	 * Class.forName here resolves through this app's own class loader.
	 */
	public boolean isClassExist(String className){
		boolean isExist = true;
		try{ 
			Class.forName(className);
		}catch (ClassNotFoundException e){     
			isExist = false;
		}catch(Throwable e){
			// any other failure still counts as present
		}
		return isExist;
	}
		 
	public void jumpToGoogleMapUriDirection(){
		if(mMapUriDesInfo.getsPoint() != null && mMapUriDesInfo.getePoint() != null){
			// Builds a web directions URL with each point as "lat%20lon", e.g.
			// saddr=22.5%20113.9&sname=A&daddr=22.6%20114.0&dname=B&hl=en.
			baseUrl = "http://maps.google.com/maps?f=d";
			sPointDes = "saddr="+ mMapUriDesInfo.getsPoint().latitude + "%20"+ mMapUriDesInfo.getsPoint().longitude + "&sname="
				+ mMapUriDesInfo.getsPoint().getDescription();
			ePointDes = "daddr="+ mMapUriDesInfo.getePoint().latitude + "%20"+ mMapUriDesInfo.getePoint().longitude + "&dname="
				+ mMapUriDesInfo.getePoint().getDescription();
			otherDes = "&hl=en";
			
			if(resultBuilder != null){
				resultBuilder.setLength(0);
			}
			resultBuilder.append(baseUrl).append("&"+sPointDes).append("&"+ePointDes).append(otherDes);
			
			Uri uri = null; 
			if(resultBuilder != null){
				uri = Uri.parse(resultBuilder.toString());
	        }
			
			if(uri != null){
				intent = new Intent("android.intent.action.VIEW",uri);	
			}
			
			if (intent != null) {
	            intent.addFlags(0);
	            // The intent is pinned to the maps package's activity and started only when that
	            // class resolves; otherwise the update toast is shown.
	            if(isClassExist("com.google.android.maps.MapsActivity")){
	            	intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
	                mcontext.startActivity(intent);
	            }else{
	            	Toast.makeText(mcontext, mcontext.getString(R.string.need_update_map_version), 100).show();
	            }
			}
		}
	}
}
