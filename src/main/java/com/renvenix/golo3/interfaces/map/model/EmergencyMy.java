package com.renvenix.golo3.interfaces.map.model;

import com.renvenix.golo3.interfaces.appraise.model.NewSetAppraise;
import java.util.List;

/**
 * 一条紧急救援单：发起人、位置、类型、车辆、语音、悬赏金额、状态和抢单者
 */
public class EmergencyMy {
	private String id;
	private String user_id;
	private String nick_name;
	private String sex;
	private String reg_zone;
	private String set_face_time;
	private String faceUrl;
	private String addr;
	private String moblie;
	private String tag;
	private String content;
	private String dis;
	private double lat;
	private double lon;
	private String money;
	private String can_rob;
	private int is_grab;
	private String grab_num;
	private String car_id;
	private String car_logo;
	private EmergencyMyCarInfo car_info;
	private List<EmyConfiguration> configuration;
	private String voice;
	private String voiceLong;
	private String fileName;
	private List<List<String>> pictures;
	private long time;
	/** 0 待接单，1 已接单，2 已付款，3 已消费，-1 已取消 */
	private int status;
	private int end_status;
	private NewSetAppraise reviews;
	private List<EmergencyUserInfo> grabUsers;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getReg_zone() {
		return reg_zone;
	}

	public void setReg_zone(String reg_zone) {
		this.reg_zone = reg_zone;
	}

	public String getSet_face_time() {
		return set_face_time;
	}

	public void setSet_face_time(String set_face_time) {
		this.set_face_time = set_face_time;
	}

	public String getFaceUrl() {
		return faceUrl;
	}

	public void setFaceUrl(String faceUrl) {
		this.faceUrl = faceUrl;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getMoblie() {
		return moblie;
	}

	public void setMoblie(String moblie) {
		this.moblie = moblie;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDis() {
		return dis;
	}

	public void setDis(String dis) {
		this.dis = dis;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCan_rob() {
		return can_rob;
	}

	public void setCan_rob(String can_rob) {
		this.can_rob = can_rob;
	}

	public void setIs_grab(int is_grab) {
		this.is_grab = is_grab;
	}

	public String getGrab_num() {
		return grab_num;
	}

	public void setGrab_num(String grab_num) {
		this.grab_num = grab_num;
	}

	public String getCar_id() {
		return car_id;
	}

	public void setCar_id(String car_id) {
		this.car_id = car_id;
	}

	public String getCar_logo() {
		return car_logo;
	}

	public void setCar_logo(String car_logo) {
		this.car_logo = car_logo;
	}

	public EmergencyMyCarInfo getCar_info() {
		return car_info;
	}

	public void setCar_info(EmergencyMyCarInfo car_info) {
		this.car_info = car_info;
	}

	public List<EmyConfiguration> getConfiguration() {
		return configuration;
	}

	public void setConfiguration(List<EmyConfiguration> configuration) {
		this.configuration = configuration;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public String getVoiceLong() {
		return voiceLong;
	}

	public void setVoiceLong(String voiceLong) {
		this.voiceLong = voiceLong;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public List<List<String>> getPictures() {
		return pictures;
	}

	public void setPictures(List<List<String>> pictures) {
		this.pictures = pictures;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getEnd_status() {
		return end_status;
	}

	public void setEnd_status(int end_status) {
		this.end_status = end_status;
	}

	public NewSetAppraise getReviews() {
		return reviews;
	}

	public void setReviews(NewSetAppraise reviews) {
		this.reviews = reviews;
	}

	public List<EmergencyUserInfo> getGrabUsers() {
		return grabUsers;
	}

	public void setGrabUsers(List<EmergencyUserInfo> grabUsers) {
		this.grabUsers = grabUsers;
	}
}
