package com.renvenix.golo3.interfaces.map.model;

import java.util.List;

/**
 * 车队活动的共享行车信息：活动状态（"1" 进行中，"0" 已结束）、主题和参加者
 */
public class ActivityShareTrackInfo {
	private String actStatus;
	private String actSubject;
	private List<TrackModeUserInfo> shareTrackUserInfos;

	public String getActStatus() {
		return actStatus;
	}

	public void setActStatus(String actStatus) {
		this.actStatus = actStatus;
	}

	public String getActSubject() {
		return actSubject;
	}

	public void setActSubject(String actSubject) {
		this.actSubject = actSubject;
	}

	public List<TrackModeUserInfo> getShareTrackUserInfos() {
		return shareTrackUserInfos;
	}

	public void setShareTrackUserInfos(List<TrackModeUserInfo> shareTrackUserInfos) {
		this.shareTrackUserInfos = shareTrackUserInfos;
	}
}
