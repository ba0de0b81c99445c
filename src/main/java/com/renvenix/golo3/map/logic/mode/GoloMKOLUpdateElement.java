package com.renvenix.golo3.map.logic.mode;

/**
 * 一个城市离线地图的下载状态（与地图 SDK 无关）。status：1 下载中，2 等待，3 暂停，4 完成；ratio 为百分比
 */
public class GoloMKOLUpdateElement {
	public int cityID;
	public String cityName;
	public LcLatlng geoPt;
	public int level;
	public int ratio;
	public int serversize;
	public int size;
	public int status;
	public boolean update;
}
