package com.renvenix.golo3.business.map.logic;

import com.renvenix.golo3.map.manager.RouteOption;

/**
 * 车群共享行车的绘制参数：轨迹参数之外，还有车群全部成员位置图（车辆和个人，在线和离线）及标注背景的图标
 */
public class ShareTrackOption extends RouteOption {
	private int carAllOnLineIcon;
	private int carAllOffLineIcon;
	private int personAllOnLineIcon;
	private int personAllOffLineIcon;
	private int markBackgroundIcon;

	public void setCarAllOnLineIcon(int icon) {
		carAllOnLineIcon = icon;
	}

	public void setCarAllOffLineIcon(int icon) {
		carAllOffLineIcon = icon;
	}

	public void setPersonAllOnLineIcon(int icon) {
		personAllOnLineIcon = icon;
	}

	public void setPersonAllOffLineIcon(int icon) {
		personAllOffLineIcon = icon;
	}

	public void setMarkBackgroundIcon(int icon) {
		markBackgroundIcon = icon;
	}
}
