/*
 * Single-instance offline map manager built on BaseOffLineMap; building the instance also sets up
 * its offline-map listener. It defines the event and update-type codes.
 */
package com.renvenix.golo3.map.manager;

import com.renvenix.golo3.map.manager.baidu.BaseOffLineMap;

public class OffLineMap extends BaseOffLineMap{
	private static OffLineMap mOffLineMap = null;
	/**
	 * Event codes 16 to 19, kept apart from the TYPE_ values below.
	 */
	public static final int MAP_OFFLINE_DATA_UPDATE = 16;
	public static final int MAP_OFFLINE_CITY_STATUS = 17;
	public static final int MAP_OFFLINE_ITEM_RATIO = 18;
	public static final int MAP_OFFLINE_ERROR = 19;
	// 更新下载成功
	public final static int TYPE_DOWNLOAD_UPDATE = 0x00;
	// 增量更新成功
	public final static int TYPE_VER_UPDATE = 4;
	// 新安装成功
	public final static int TYPE_NEW_OFFLINE = 6;

	public static OffLineMap getInstance(){
		if(mOffline == null){
			mOffLineMap = new OffLineMap();
			mOffLineMap.iniOfflineMapListener();
		}	
		return mOffLineMap;
	}
}
