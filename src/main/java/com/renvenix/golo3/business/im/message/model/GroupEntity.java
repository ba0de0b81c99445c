package com.renvenix.golo3.business.im.message.model;

import java.io.Serializable;

/**
 * 群（车群、多人会话）。成员信息按成员顺序以逗号连接保存在user_ids、user_names等字段中；delete_开头的是已退出成员
 */
public class GroupEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String group_id;
	private String group_name;
	private String group_url;
	private String drive_url;
	private Integer type;
	private String des;
	private String label;
	private String classify;
	private String level;
	private String leader;
	private String manage;
	private String lat;
	private String lon;
	private String address;
	private String distance;
	private String create_address;
	private Long create_time;
	private String update_stamp;
	private int max;
	private Integer number;
	private int count_car_share;
	private String total;
	private boolean notify;
	private boolean top;
	private boolean is_save;
	private boolean checked;
	private String refuse;
	private String rename;
	private String roles;
	private String sexs;
	private String signatures;
	private String user_ids;
	private String user_names;
	private String user_thumbs;
	private String user_manage;
	private String car_ids;
	private String car_urls;
	private String cars;
	private String member_car_name;
	private String delete_id;
	private String delete_name;
	private String delete_face;
	private String delete_signature;
	private String delete_address;
	private String delete_rename;
	private String delete_roles;
	private String delete_sexs;
	private String delete_car_ids;
	private String delete_carname;
	private String delete_carurl;
	private String delete_cars;
	private String delete_total;
	private String delete_user_manage;

	public GroupEntity(String group_id, Integer type) {
		this.group_id = group_id;
		this.type = type;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getGroup_url() {
		return group_url;
	}

	public void setGroup_url(String group_url) {
		this.group_url = group_url;
	}

	public String getDrive_url() {
		return drive_url;
	}

	public void setDrive_url(String drive_url) {
		this.drive_url = drive_url;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	/** 标签（保存时以逗号连接） */
	public String[] getLabel() {
		return label == null || label.length() == 0 ? null : label.split(",");
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getClassify() {
		return classify;
	}

	public void setClassify(String classify) {
		this.classify = classify;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLeader() {
		return leader;
	}

	public void setLeader(String leader) {
		this.leader = leader;
	}

	public String getManage() {
		return manage;
	}

	public void setManage(String manage) {
		this.manage = manage;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getCreate_address() {
		return create_address;
	}

	public void setCreate_address(String create_address) {
		this.create_address = create_address;
	}

	public Long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(Long create_time) {
		this.create_time = create_time;
	}

	public String getUpdate_stamp() {
		return update_stamp;
	}

	public void setUpdate_stamp(String update_stamp) {
		this.update_stamp = update_stamp;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public int getCount_car_share() {
		return count_car_share;
	}

	public void setCount_car_share(int count_car_share) {
		this.count_car_share = count_car_share;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public boolean getNotify() {
		return notify;
	}

	public void setNotify(boolean notify) {
		this.notify = notify;
	}

	public boolean getTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

	public boolean getIs_save() {
		return is_save;
	}

	public void setIs_save(boolean is_save) {
		this.is_save = is_save;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getRefuse() {
		return refuse;
	}

	public void setRefuse(String refuse) {
		this.refuse = refuse;
	}

	public String getRename() {
		return rename;
	}

	public void setRename(String rename) {
		this.rename = rename;
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	public String getSexs() {
		return sexs;
	}

	public void setSexs(String sexs) {
		this.sexs = sexs;
	}

	public String getSignatures() {
		return signatures;
	}

	public void setSignatures(String signatures) {
		this.signatures = signatures;
	}

	public String getUser_ids() {
		return user_ids;
	}

	public void setUser_ids(String user_ids) {
		this.user_ids = user_ids;
	}

	public String getUser_names() {
		return user_names;
	}

	public void setUser_names(String user_names) {
		this.user_names = user_names;
	}

	public String getUser_thumbs() {
		return user_thumbs;
	}

	public void setUser_thumbs(String user_thumbs) {
		this.user_thumbs = user_thumbs;
	}

	public String getUser_manage() {
		return user_manage;
	}

	public void setUser_manage(String user_manage) {
		this.user_manage = user_manage;
	}

	public String getCar_ids() {
		return car_ids;
	}

	public void setCar_ids(String car_ids) {
		this.car_ids = car_ids;
	}

	public String getCar_urls() {
		return car_urls;
	}

	public void setCar_urls(String car_urls) {
		this.car_urls = car_urls;
	}

	public String getCars() {
		return cars;
	}

	public void setCars(String cars) {
		this.cars = cars;
	}

	public String getMember_car_name() {
		return member_car_name;
	}

	public void setMember_car_name(String member_car_name) {
		this.member_car_name = member_car_name;
	}

	public String getDelete_id() {
		return delete_id;
	}

	public void setDelete_id(String delete_id) {
		this.delete_id = delete_id;
	}

	public String getDelete_name() {
		return delete_name;
	}

	public void setDelete_name(String delete_name) {
		this.delete_name = delete_name;
	}

	public String getDelete_face() {
		return delete_face;
	}

	public void setDelete_face(String delete_face) {
		this.delete_face = delete_face;
	}

	public String getDelete_signature() {
		return delete_signature;
	}

	public void setDelete_signature(String delete_signature) {
		this.delete_signature = delete_signature;
	}

	public String getDelete_address() {
		return delete_address;
	}

	public void setDelete_address(String delete_address) {
		this.delete_address = delete_address;
	}

	public String getDelete_rename() {
		return delete_rename;
	}

	public void setDelete_rename(String delete_rename) {
		this.delete_rename = delete_rename;
	}

	public String getDelete_roles() {
		return delete_roles;
	}

	public void setDelete_roles(String delete_roles) {
		this.delete_roles = delete_roles;
	}

	public String getDelete_sexs() {
		return delete_sexs;
	}

	public void setDelete_sexs(String delete_sexs) {
		this.delete_sexs = delete_sexs;
	}

	public String getDelete_car_ids() {
		return delete_car_ids;
	}

	public void setDelete_car_ids(String delete_car_ids) {
		this.delete_car_ids = delete_car_ids;
	}

	public String getDelete_carname() {
		return delete_carname;
	}

	public void setDelete_carname(String delete_carname) {
		this.delete_carname = delete_carname;
	}

	public String getDelete_carurl() {
		return delete_carurl;
	}

	public void setDelete_carurl(String delete_carurl) {
		this.delete_carurl = delete_carurl;
	}

	public String getDelete_cars() {
		return delete_cars;
	}

	public void setDelete_cars(String delete_cars) {
		this.delete_cars = delete_cars;
	}

	public String getDelete_total() {
		return delete_total;
	}

	public void setDelete_total(String delete_total) {
		this.delete_total = delete_total;
	}

	public String getDelete_user_manage() {
		return delete_user_manage;
	}

	public void setDelete_user_manage(String delete_user_manage) {
		this.delete_user_manage = delete_user_manage;
	}
}
