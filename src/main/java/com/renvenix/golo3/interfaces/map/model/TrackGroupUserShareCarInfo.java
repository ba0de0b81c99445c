package com.renvenix.golo3.interfaces.map.model;

/**
 * 车群是否可以共享行车：isShare "1" 可以，"0" 不可以
 */
public class TrackGroupUserShareCarInfo {
	private String groupId;
	private String isShare;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getIsShare() {
		return isShare;
	}

	public void setIsShare(String isShare) {
		this.isShare = isShare;
	}
}
