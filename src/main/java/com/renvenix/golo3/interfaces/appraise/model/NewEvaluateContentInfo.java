package com.renvenix.golo3.interfaces.appraise.model;

import java.io.Serializable;
import java.util.List;

public class NewEvaluateContentInfo implements Serializable {

	private String attitude;
	private String car_name;
	private String car_series;
	private long evaluate_time;
	private String face_ver;
	private List<List<String>> image;
	private String nick_name;
	private Redundancy redundancy;
	private String reg_zone;
	private String reply_msg;
	private String serve;
	private String skill;
	private int star_level;
	private String type;
	private String user_id;

	public String getAttitude() {
		return attitude;
	}

	public String getCar_name() {
		return car_name;
	}

	public String getCar_series() {
		return car_series;
	}

	public long getEvaluate_time() {
		return evaluate_time;
	}

	public String getFace_ver() {
		return face_ver;
	}

	public List<List<String>> getImage() {
		return image;
	}

	public String getNick_name() {
		return nick_name;
	}

	public Redundancy getRedundancy() {
		return redundancy;
	}

	public String getReg_zone() {
		return reg_zone;
	}

	public String getReply_msg() {
		return reply_msg;
	}

	public String getServe() {
		return serve;
	}

	public String getSkill() {
		return skill;
	}

	public int getStar_level() {
		return star_level;
	}

	public String getType() {
		return type;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setImage(List<List<String>> image) {
		this.image = image;
	}

	public void setRedundancy(Redundancy redundancy) {
		this.redundancy = redundancy;
	}
}
