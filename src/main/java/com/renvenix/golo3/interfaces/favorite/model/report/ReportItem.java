package com.renvenix.golo3.interfaces.favorite.model.report;

import java.io.Serializable;

public class ReportItem implements Serializable {

	private String car_num_theme;
	private String examination_time;
	private String id;
	private String mine_car_plate_num;
	private String post_id;
	private String text;
	private int type;
	private String url;

	public String getCar_num_theme() {
		return car_num_theme;
	}

	public String getExamination_time() {
		return examination_time;
	}

	public String getId() {
		return id;
	}

	public String getMine_car_plate_num() {
		return mine_car_plate_num;
	}

	public String getPost_id() {
		return post_id;
	}

	public String getText() {
		return text;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public void setCar_num_theme(String car_num_theme) {
		this.car_num_theme = car_num_theme;
	}

	public void setExamination_time(String examination_time) {
		this.examination_time = examination_time;
	}

	public void setMine_car_plate_num(String mine_car_plate_num) {
		this.mine_car_plate_num = mine_car_plate_num;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
