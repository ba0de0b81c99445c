package com.renvenix.golo3.map.manager;

import android.view.View;

import com.renvenix.golo3.map.logic.mode.LcLatlng;

/**
 * 标注参数：位置、图标（资源或视图）、锚点、旋转角、层级、标题、是否需要纠偏
 */
public class MarkerOption {
	private LcLatlng markerPoint;
	private int markerIcon;
	private View view;
	private float anchorX = 0.5f;
	private float anchorY = 1f;
	private float rotateAngle;
	private int zIndex;
	private String title;
	private boolean needcorrect;

	public LcLatlng getMarkerPoint() {
		return markerPoint;
	}

	public void setMarkerPoint(LcLatlng markerPoint) {
		this.markerPoint = markerPoint;
	}

	public int getMarkerIcon() {
		return markerIcon;
	}

	public void setMarkerIcon(int markerIcon) {
		this.markerIcon = markerIcon;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public float getAnchorX() {
		return anchorX;
	}

	public void setAnchorX(float anchorX) {
		this.anchorX = anchorX;
	}

	public float getAnchorY() {
		return anchorY;
	}

	public void setAnchorY(float anchorY) {
		this.anchorY = anchorY;
	}

	public float getRotateAngle() {
		return rotateAngle;
	}

	public void setRotateAngle(float rotateAngle) {
		this.rotateAngle = rotateAngle;
	}

	public int getzIndex() {
		return zIndex;
	}

	public void setzIndex(int zIndex) {
		this.zIndex = zIndex;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isNeedcorrect() {
		return needcorrect;
	}

	public void setNeedcorrect(boolean needcorrect) {
		this.needcorrect = needcorrect;
	}
}
