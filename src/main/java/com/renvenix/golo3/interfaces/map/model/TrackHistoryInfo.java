package com.renvenix.golo3.interfaces.map.model;

import com.renvenix.golo3.map.logic.mode.LcLatlng;
import java.util.ArrayList;
import java.util.List;

/**
 * 当前行程的历史轨迹：行程 id、状态（"0" 已结束）、起止时间、里程和轨迹点
 */
public class TrackHistoryInfo {
	private String tripid;
	private String tripstatus;
	private String stime;
	private String etime;
	private String mileagevalue;
	private List<LcLatlng> latlng;

	public String getTripid() {
		return tripid;
	}

	public void setTripid(String tripid) {
		this.tripid = tripid;
	}

	public String getTripstatus() {
		return tripstatus;
	}

	public void setTripstatus(String tripstatus) {
		this.tripstatus = tripstatus;
	}

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public String getMileagevalue() {
		return mileagevalue;
	}

	public void setMileagevalue(String mileagevalue) {
		this.mileagevalue = mileagevalue;
	}

	public List<LcLatlng> getLatlng() {
		return latlng;
	}

	public void setLatlng(List<LcLatlng> latlng) {
		this.latlng = latlng;
	}

	/**
	 * 清空轨迹点缓存（换成新的空列表，原列表不动）；行程的 id、状态和时间留着，已经交给界面线程、还没处理的这份回复仍读得到
	 */
	public void clear() {
		if (latlng != null) {
			latlng = new ArrayList<LcLatlng>();
		}
	}
}
