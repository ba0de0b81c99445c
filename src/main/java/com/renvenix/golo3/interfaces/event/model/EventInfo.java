package com.renvenix.golo3.interfaces.event.model;

import java.io.Serializable;
import java.util.List;

public class EventInfo implements Serializable {

	private String addr;
	private int applied;
	private List<String> appliedUserIds;
	private List<EventUserInfo> carInfos;
	private int car_num;
	private int cat;
	private String chat_id;
	private List<EventCommentInfo> comments;
	private long created;
	private String des_lat;
	private String des_lon;
	private String description;
	private String dis;
	private List<List<String>> eventLogs;
	private String gid;
	private String group_name;
	private String id;
	private List<List<String>> images;
	private String label;
	private String limit;
	private int need_car;
	private int open_range;
	private int replys;
	private int state;
	private String subject;
	private String uid;
	private List<EventUserInfo> userList;
	private String visit;

	public String getAddr() {
		return addr;
	}

	public int getApplied() {
		return applied;
	}

	public List<String> getAppliedUserIds() {
		return appliedUserIds;
	}

	public List<EventUserInfo> getCarInfos() {
		return carInfos;
	}

	public int getCar_num() {
		return car_num;
	}

	public int getCat() {
		return cat;
	}

	public String getChat_id() {
		return chat_id;
	}

	public void setChat_id(String chat_id) {
		this.chat_id = chat_id;
	}

	public List<EventCommentInfo> getComments() {
		return comments;
	}

	public long getCreated() {
		return created;
	}

	public String getDes_lat() {
		return des_lat;
	}

	public String getDes_lon() {
		return des_lon;
	}

	public String getDescription() {
		return description;
	}

	public String getDis() {
		return dis;
	}

	public List<List<String>> getEventLogs() {
		return eventLogs;
	}

	public String getGid() {
		return gid;
	}

	public String getGroup_name() {
		return group_name;
	}

	public String getId() {
		return id;
	}

	public List<List<String>> getImages() {
		return images;
	}

	public String getLabel() {
		return label;
	}

	public String getLimit() {
		return limit;
	}

	public int getNeed_car() {
		return need_car;
	}

	public int getOpen_range() {
		return open_range;
	}

	public int getReplys() {
		return replys;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getSubject() {
		return subject;
	}

	public String getUid() {
		return uid;
	}

	public List<EventUserInfo> getUserList() {
		return userList;
	}

	public String getVisit() {
		return visit;
	}

	public void setApplied(int applied) {
		this.applied = applied;
	}

	public void setUserList(List<EventUserInfo> userList) {
		this.userList = userList;
	}

	public void setCarInfos(List<EventUserInfo> carInfos) {
		this.carInfos = carInfos;
	}

	public void setComments(List<EventCommentInfo> comments) {
		this.comments = comments;
	}

	public void setImages(List<List<String>> images) {
		this.images = images;
	}

	public void setReplys(int replys) {
		this.replys = replys;
	}

	public void setAppliedUserIds(List<String> appliedUserIds) {
		this.appliedUserIds = appliedUserIds;
	}

	public void setEventLogs(List<List<String>> eventLogs) {
		this.eventLogs = eventLogs;
	}
}
