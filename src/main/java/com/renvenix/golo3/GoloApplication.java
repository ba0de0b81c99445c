/*
 * Application start-up that loads secondary dex files, then initialises the map, share, statistics
 * and image-loading libraries. It also builds four image display configs kept in static fields.
 * onCreate stores the application as a static context before any other step, because the init
 * methods read it. The static getters return null until onCreate has reached the matching step.
 * All steps after the SDK calls share one try block, so an exception in one skips every later step
 * and is only printed.
 */
package com.renvenix.golo3;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.map.manager.MapManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.ExceptionHandler;

import message.business.MessageParameters;

public class GoloApplication extends MultiDexApplication {
	public static Context context;
	private static BitmapDisplayConfig bitmapDisplayConfigHead;
	private static BitmapDisplayConfig bitmapDisplayConfigPic;
	private static BitmapDisplayConfig bitmapDisplayConfigShopHead;
	private static BitmapDisplayConfig bitmapDisplayConfigGroupHead;

	private static FinalBitmap finalBitmap;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installing here, before onCreate, lets the code that follows use classes from secondary
		// dex files.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		MapManager.iniMapSDK(this);
		ShareSDK.initSDK(this);
		try {
			// This must come before the ApplicationConfig.log check, which reads the settings
			// loaded from app.properties.
			ApplicationConfig.setAppInfo(context, Utils.loadProperty(context.getAssets().open("app.properties")));
			if (ApplicationConfig.log) {
				ExceptionHandler exception = new ExceptionHandler();
				exception.init();
			}

			MessageParameters.getInstance().initParameters();

			getStatService(context);
			// The image loader is built before the display configs, but none of the configs depend
			// on it.
			initFinalBitmap(context);
			initPicBitmapDisplayConfig();
			initHeadBitmapDisplayConfig();
			initShopHeadBitmapDisplayConfig();
			initGroupHeadBitmapDisplayConfig();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initFinalBitmap(Context context) {
		finalBitmap = new FinalBitmap(context);
	}

	public static FinalBitmap getFinalBitmap() {
		return finalBitmap;
	}


	/**
	 * Uses the same drawable while loading and on failure. This one comes from the map module's R,
	 * while the other three configs use the seller R.
	 */
	private void initHeadBitmapDisplayConfig(){
		bitmapDisplayConfigHead = new BitmapDisplayConfig();
		bitmapDisplayConfigHead.setLoadingDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
		bitmapDisplayConfigHead.setLoadfailDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
	}

	private void initPicBitmapDisplayConfig(){
		bitmapDisplayConfigPic = new BitmapDisplayConfig();
		bitmapDisplayConfigPic.setLoadingDrawable(context.getResources().getDrawable(com.renvenix.golo3.seller.R.drawable.share_none_image));
		bitmapDisplayConfigPic.setLoadfailDrawable(context.getResources().getDrawable(com.renvenix.golo3.seller.R.drawable.share_none_image));
	}

	private void initShopHeadBitmapDisplayConfig(){
		bitmapDisplayConfigShopHead = new BitmapDisplayConfig();
		bitmapDisplayConfigShopHead.setLoadingDrawable(context.getResources().getDrawable(com.renvenix.golo3.seller.R.drawable.im_public_logo));
		bitmapDisplayConfigShopHead.setLoadfailDrawable(context.getResources().getDrawable(com.renvenix.golo3.seller.R.drawable.im_public_logo));
	}

	private void initGroupHeadBitmapDisplayConfig(){
		bitmapDisplayConfigGroupHead = new BitmapDisplayConfig();
		bitmapDisplayConfigGroupHead.setLoadingDrawable(context.getResources().getDrawable(com.renvenix.golo3.seller.R.drawable.group_face_bg));
		bitmapDisplayConfigGroupHead.setLoadfailDrawable(context.getResources().getDrawable(com.renvenix.golo3.seller.R.drawable.group_face_bg));
	}


	public static BitmapDisplayConfig getHeadBitmapDisplayConfig() {
		return bitmapDisplayConfigHead;
	}

	public static BitmapDisplayConfig getPicBitmapDisplayConfig() {
		return bitmapDisplayConfigPic;
	}

	public static BitmapDisplayConfig getShopHeadBitmapDisplayConfig() {
		return bitmapDisplayConfigShopHead;
	}
	public static BitmapDisplayConfig getGroupHeadBitmapDisplayConfig() {
		return bitmapDisplayConfigGroupHead;
	}


	/**
	 * Despite its name, it returns nothing; it only configures the statistics service. It runs
	 * before the image setup, so a failure here also leaves the bitmap configs null.
	 */
	public static void getStatService(Context context) {
		String channel = "golo";
		boolean autoActive = true;
		StatService.setAppChannel(context, channel, autoActive);
		StatService.setOn(context, 1);
		StatService.setLogSenderDelayed(5);//设置自动发送日志的间隔时间
		/**
		 * 设置启动时的日志发送策略：延迟1秒发送，不自适应
		 */
		StatService.setSendLogStrategy(context, SendStrategyEnum.APP_START, 1, false);
		// Keeps the statistics library's debug output off.
		StatService.setDebugOn(false);
	}
}
