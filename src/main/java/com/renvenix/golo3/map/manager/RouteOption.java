package com.renvenix.golo3.map.manager;

import android.graphics.Color;

import com.renvenix.golo3.map.logic.mode.LcLatlng;

import java.util.List;

/**
 * 轨迹绘制参数：轨迹点、线的颜色和宽度、起点和车辆图标及锚点、车辆在线状态、上次车辆标注的位置等
 */
public class RouteOption extends MarkerOption implements Cloneable {
	private List<LcLatlng> routeData;
	private int color = Color.BLUE;
	private int width = 8;
	private int startIcon;
	private float startAnchorX = 0.5f;
	private float startAnchorY = 1f;
	private float carAnchorX = 0.5f;
	private float carAnchorY = 0.5f;
	private int carOnLineIcon;
	private int carOffLineIcon;
	/** "0" 离线，"1" 在线 */
	private String onlineState;
	private int carIconPos;
	private boolean carStop;
	private boolean showStopIcon;
	private boolean isStartSetMapZoom;
	private boolean redrawPoin;

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	public List<LcLatlng> getRouteData() {
		return routeData;
	}

	public void setRouteData(List<LcLatlng> routeData) {
		this.routeData = routeData;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getStartIcon() {
		return startIcon;
	}

	public void setStartIcon(int startIcon) {
		this.startIcon = startIcon;
	}

	public float getStartAnchorX() {
		return startAnchorX;
	}

	public float getStartAnchorY() {
		return startAnchorY;
	}

	public void setStartAnchor(float x, float y) {
		startAnchorX = x;
		startAnchorY = y;
	}

	public float getCarAnchorX() {
		return carAnchorX;
	}

	public float getCarAnchorY() {
		return carAnchorY;
	}

	public void setCarAnchor(float x, float y) {
		carAnchorX = x;
		carAnchorY = y;
	}

	public int getCarOnLineIcon() {
		return carOnLineIcon;
	}

	public void setCarOnLineIcon(int carOnLineIcon) {
		this.carOnLineIcon = carOnLineIcon;
	}

	public int getCarOffLineIcon() {
		return carOffLineIcon;
	}

	public void setCarOffLineIcon(int carOffLineIcon) {
		this.carOffLineIcon = carOffLineIcon;
	}

	public String getOnlineState() {
		return onlineState;
	}

	public void setOnlineState(String onlineState) {
		this.onlineState = onlineState;
	}

	public int getCarIconPos() {
		return carIconPos;
	}

	public void setCarIconPos(int carIconPos) {
		this.carIconPos = carIconPos;
	}

	public boolean isCarStop() {
		return carStop;
	}

	public void setCarStop(boolean carStop) {
		this.carStop = carStop;
	}

	public boolean isShowStopIcon() {
		return showStopIcon;
	}

	public void setShowStopIcon(boolean showStopIcon) {
		this.showStopIcon = showStopIcon;
	}

	public boolean isStartSetMapZoom() {
		return isStartSetMapZoom;
	}

	public void setIsStartSetMapZoom(boolean isStartSetMapZoom) {
		this.isStartSetMapZoom = isStartSetMapZoom;
	}

	public void setRedrawPoin(boolean redrawPoin) {
		this.redrawPoin = redrawPoin;
	}
}
