/*
 * Shows nearby users as map markers from one shared instance. init stores the context, map
 * manager, a template view and a layout style, and builds a memory bitmap cache and loader, so it
 * must run before showMarkerPosi. showMarkerPosi clears the earlier nearby markers, bumps a
 * generation counter and starts one task per user. Each task loads the user's icon into the cache
 * in the background, then fills the shared template view for the layout style and hands it to the
 * map manager with a rising z-index. stopShowMarkerPosi and a newer generation both keep
 * unfinished tasks from adding markers.
 */
package com.renvenix.golo3.map.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.afinal.async.AsyncTask;
import com.renvenix.golo3.afinal.core.BitmapCache;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.afinal.core.BitmapProcess;
import com.renvenix.golo3.afinal.download.SimpleDownloader;
import com.renvenix.golo3.interfaces.map.model.TrackModeUserInfo;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.manager.MapManager;
import com.renvenix.golo3.map.manager.MarkerOption;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.widget.RoundImageView;

import java.util.List;

/**
 * One instance is created on the first getInstance call and kept, so its state outlives each
 * screen and init resets the per-use parts.
 */
public class ShowMapMarker {

    private static String tag = "ShowMapMarker";

	private static ShowMapMarker mShowMapMarker = null;
	
	/**
	 * Stamped on every marker's point, and clearMarkers passes it to removeFlagMarker so only
	 * these markers are removed.
	 */
	public static String NEARBY_DRIVER_MARKER = "nearby_marker";
	
	public static String LOCATION_MARKER_POS = "locationMarker";
	
	public static String TRACK_START_ICON_POS = "trackStartMarker";
	
	public static String TRACK_CAR_ICON_POS = "trackCarMarker";
	
	private Context mContext;
	
	private MapManager mMapManager;
	
	private View mMarkerView = null;
	
	/**
	 * Style 0 fills the car-monitor layout (marker_layout), and any other value fills the avatar
	 * layout (head_layout).
	 */
	private int mLayoutStyle = -1;
	
	private LayoutInflater mInflater = null;
	
	private Bitmap mMarkerbitmap = null;
	
	private BitmapCache mImageCache;
	
	private BitmapProcess mBitmapProcess;
	
	private BitmapDisplayConfig defaultDisplayConfig;
	
	/**
	 * Starts at -1 so the first marker gets z-index 0.
	 */
	private int markerIndex = -1;
	
	private boolean isFragmentVisiable = false, isStopShow = false;
	
	/**
	 * Each showMarkerPosi call adds one to this counter, and a task drops its result if the value
	 * has changed since it was created.
	 */
	private int showGeneration = 0;
	
	private String mTitleName = "";
	
	private ImageView userHead;
	private TextView username;
	private TextView carplant;
	private TextView carspeed;
	private ImageView carIcon;
	
	private RoundImageView faceView;
	private TextView headName;
	
	private boolean isCarPlantShow = false, isCarSpeedShow = false;
	
	public static ShowMapMarker getInstance()
	{
		if (mShowMapMarker == null)
		{
			mShowMapMarker = new ShowMapMarker();
		}
		return mShowMapMarker;
	}
	
	/**
	 * The cache may use 30% of app memory and keeps evicted bitmaps unrecycled, and icons are
	 * decoded at 60x60. The car plate and speed flags go back to off, so the enable calls must
	 * come after init.
	 */
	public void init(Context context, MapManager mapManager, View view, int layoutStyle)
	{
		mContext = context;
		mMapManager = mapManager;
		mMarkerView = view;
		mLayoutStyle = layoutStyle;
		
		isCarPlantShow = false;
		isCarSpeedShow = false;
		
		// 查询图片的缓存参数
		BitmapCache.ImageCacheParams iconCacheParams = new BitmapCache.ImageCacheParams("");
		// 设置图片内存缓存占app的百分比
		iconCacheParams.setMemCacheSizePercent(context, 0.3f);
		iconCacheParams.setRecycleImmediately(false);
		
		mImageCache = new BitmapCache(iconCacheParams);

		mBitmapProcess = new BitmapProcess(new SimpleDownloader(), mImageCache);

		defaultDisplayConfig = new BitmapDisplayConfig();
	    // 设置动画，如果动画为空，不设置，也不用新建
	    defaultDisplayConfig.setAnimation(null);
	    // 动画类型
	    defaultDisplayConfig.setAnimationType(1);
	    // 图片的大小
	    defaultDisplayConfig.setBitmapHeight(60);
	    defaultDisplayConfig.setBitmapWidth(60);
	    
	    markerIndex = -1;
	}
	
	/**
	 * A null or empty list starts no tasks and leaves the current markers on the map, while a
	 * non-empty list replaces them. isVisiable is checked again when each marker is ready.
	 */
	public void showMarkerPosi(List<TrackModeUserInfo> result, String name, boolean isVisiable)
	{
		isFragmentVisiable = isVisiable;
		mTitleName = name;
		isStopShow = false;
		showGeneration ++;
		if (result != null && result.size() > 0)
		{
			clearMarkers();
			
			for (int i = 0; i < result.size(); i ++)
			{
				if (!isStopShow)
				{
					TrackModeUserInfo userinfo = result.get(i);
					BitmapLoadAndDisplayTask mBitmapLoadAndDisplayTask = new BitmapLoadAndDisplayTask();
					mBitmapLoadAndDisplayTask.execute(userinfo);
				} else {
					break;
				}
			}
		}
		
		GoloLog.v(tag, "showMarkerPosi898989:" + (result != null ? result.size() : 0));
	}
	
	/**
	 * Read when each task finishes, so a change affects markers built after it.
	 */
	public void enableShowCarSpeed(boolean enable)
	{
		isCarSpeedShow = enable;
	}
	
	public void enableShowCarPlant(boolean enable)
	{
		isCarPlantShow = enable;
	}
	
    public boolean isStopShowMarker()
    {
        return isStopShow;
    }
	
	/**
	 * The flag stays set until the next showMarkerPosi, so tasks still running add nothing.
	 */
	public void stopShowMarkerPosi()
	{
		isStopShow = true;
		clearMarkers();
	}
	
	public void destoryMarker()
	{
		if (mImageCache != null)
		{
			mImageCache.clearCache();
		}
	}
	
	/**
	 * Removes only markers flagged NEARBY_DRIVER_MARKER and empties the icon cache. It does
	 * nothing before init, because mMapManager is null until then.
	 */
	public void clearMarkers()
	{
		if (mMapManager != null)
		{
			markerIndex = -1;
			mMapManager.removeFlagMarker(NEARBY_DRIVER_MARKER);

			if (mImageCache != null) {
				mImageCache.clearCache();
			}
		    
		    GoloLog.v(tag, "clearMarkers5656565:");
		}
	}
	
	/**
	 * Unlike clearMarkers, this also removes location and track markers.
	 */
	public void clearAllMarkers()
	{
		if (mMapManager != null)
		{
			markerIndex = -1;
			mMapManager.removeAllMapMarker();
			if (mImageCache != null)
			{
				mImageCache.clearCache();
			}
			GoloLog.v(tag, "clearMarkers5656565:");
		}
	}

    private class BitmapLoadAndDisplayTask extends AsyncTask<Object, Void, TrackModeUserInfo> {

        /**
         * Taken from the outer counter when showMarkerPosi builds the task. For example, if two
         * lists are shown quickly, tasks from the first hold 1 while the counter is 2, so their
         * results are dropped.
         */
        private final int generation = showGeneration;

        @Override
        protected TrackModeUserInfo doInBackground(Object... params) {
        	TrackModeUserInfo dataString = (TrackModeUserInfo) params[0];

            // 在后台加载图片。
        	Bitmap bitmap = null;
            if (!isCancelled() && dataString.getUserIconPath() != null) {
                bitmap = mBitmapProcess.getBitmap(dataString.getUserIconPath(), defaultDisplayConfig);
            }
            
            if (bitmap != null && mImageCache != null) {
                mImageCache.addToMemoryCache(dataString.getUserIconPath(), bitmap);
            }

            return dataString;
        }

        @Override
        protected void onPostExecute(TrackModeUserInfo result) {
            // Nulling the result skips building the marker for cancelled or stale tasks.
            if ((isCancelled() && mMapManager != null) || generation != showGeneration) {
            	result = null;
            }
            
            if (result != null)
            {
            	MarkerOption option = new MarkerOption();
            	View view = null;
            	
            	if (mLayoutStyle == 0)
            	{
            		GoloLog.v(tag, "onPostExecute1212121212:");
                	
                	// Every task refills the same template view and reassigns these fields, so
                	// each marker shows whatever the view holds at the moment it is built.
                	view = mMarkerView.findViewById(R.id.marker_layout);
                	
                	userHead = (ImageView)mMarkerView.findViewById(R.id.user_icon);
                	username = (TextView)mMarkerView.findViewById(R.id.user_name);
                	carplant = (TextView)mMarkerView.findViewById(R.id.car_plant);
                	carspeed = (TextView)mMarkerView.findViewById(R.id.car_speed);
                	carIcon = (ImageView)mMarkerView.findViewById(R.id.car_icon);
                	
                	if (isCarPlantShow)
                	{
                		carplant.setVisibility(View.VISIBLE);
                	} else {
                		carplant.setVisibility(View.GONE);
                	}

                	if (isCarSpeedShow)
                    {
                        carspeed.setVisibility(View.VISIBLE);
                    } else {
                        carspeed.setVisibility(View.GONE);
                    }
                	
                	if (mMarkerbitmap != null && !mMarkerbitmap.isRecycled()) {
                		mMarkerbitmap.isRecycled();
                		mMarkerbitmap = null;
                	}
                	
                	// The default head is decoded first and replaced only when the cache holds
                	// this user's icon.
                	mMarkerbitmap = BitmapFactory.decodeResource(mContext.getResources(), com.renvenix.golo3.map.R.drawable.square_default_head);
                	
                	if (mImageCache != null && !StringUtils.isEmpty(result.getUserIconPath()))
                	{
                		if (mImageCache.getBitmapFromMemoryCache(result.getUserIconPath()) != null)
                		{
                			mMarkerbitmap = mImageCache.getBitmapFromMemoryCache(result.getUserIconPath());
                			GoloLog.v(tag, "onPostExecute5111111:" + result.getUserIconPath());
                		}
                	}
                	
                	userHead.setImageBitmap(mMarkerbitmap);
                	
                	// Only the status "1" shows the online icon, and null, empty or any other
                	// value shows the offline one.
                	if (!StringUtils.isEmpty(result.getOnLineStatus()) && result.getOnLineStatus().equals("1"))
                	{
                		carIcon.setImageResource(R.drawable.mycar_position_on);
                	} else {
                		carIcon.setImageResource(R.drawable.mycar_position_off);
                	}
                	
                	if (isCarPlantShow) {
                	    carplant.setText(result.getCarPlate());
                	}

                	if (isCarSpeedShow) {
                        // An empty speed shows as "0" followed by the speed unit.
                        if (StringUtils.isEmpty(result.getCarSpeed())) {
                            carspeed.setText("0" + mContext.getString(R.string.car_monitor_speed_unit));
                        } else {
                            carspeed.setText(result.getCarSpeed() + mContext.getString(R.string.car_monitor_speed_unit));
                        }
                	}
                	
                	username.setText(result.getUsername());
            	} else {
            		GoloLog.v(tag, "onPostExecute5656565:");
                	
                	view = mMarkerView.findViewById(R.id.head_layout);
                	
                	faceView = (RoundImageView)mMarkerView.findViewById(R.id.imgview_head);
                	headName = (TextView)mMarkerView.findViewById(R.id.textview_name);
                	
                	if (mMarkerbitmap != null && !mMarkerbitmap.isRecycled()) {
                		mMarkerbitmap.isRecycled();
                		mMarkerbitmap = null;
                	}
                	
                	mMarkerbitmap = BitmapFactory.decodeResource(mContext.getResources(), com.renvenix.golo3.map.R.drawable.square_default_head);
                	
                	if (mImageCache != null && !StringUtils.isEmpty(result.getUserIconPath()))
                	{
                	    GoloLog.v(tag, "onPostExecute5111111:" + result.getUserIconPath());
                	    Bitmap cachedIcon = mImageCache.getBitmapFromMemoryCache(result.getUserIconPath());
                	    if (cachedIcon != null)
                	    {
                	        mMarkerbitmap = cachedIcon;
                	    }
                	}
                	
                	faceView.setImageBitmap(mMarkerbitmap);
                	headName.setText(result.getUsername());
            	}
            	
            	// No marker is made if the layout lacks the container view or the user has no
            	// position.
            	if (view != null && result.getUserPoint() != null)
            	{
            		option.setView(view);
            		
            		LcLatlng lanlotPosi = result.getUserPoint();
            		lanlotPosi.setDescription(NEARBY_DRIVER_MARKER);
            		option.setMarkerPoint(lanlotPosi);
            		// Counts in the order tasks finish, not the list order, and it also counts
            		// when the add below is skipped. So three finished tasks get z-index 0, 1 and
            		// 2.
            		markerIndex ++;
            		option.setzIndex(markerIndex);
                	option.setTitle(mTitleName);
                	// Anchor (0.5, 1.0) puts the bottom-center of the view on the user's position.
                	option.setAnchorY(1.0f);
                	option.setAnchorX(0.5f);
            		option.setNeedcorrect(true);

                    GoloLog.v(tag, "BitmapLoadAndDisplayTask5656565:" + markerIndex + "：" + isStopShow + ":" + isFragmentVisiable);
                    
                	// Stop and visibility are checked again here because they may have changed
                	// while the icon was loading.
                	if (mMapManager != null && !isStopShow && isFragmentVisiable)
                	{
                		mMapManager.addMarker(option);
                	}
            	}
            }
            
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
