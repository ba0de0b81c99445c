package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;

public class ExaminationInfo implements Serializable {

	private String car_mine_id;
	private String car_plate_num;
	private String conclusion;
	private String examination_time;
	private int faultCount;
	private String hongbao;
	private int id;
	private String score;
	private String url;

	public String getCar_mine_id() {
		return car_mine_id;
	}

	public void setCar_mine_id(String car_mine_id) {
		this.car_mine_id = car_mine_id;
	}

	public String getCar_plate_num() {
		return car_plate_num;
	}

	public void setCar_plate_num(String car_plate_num) {
		this.car_plate_num = car_plate_num;
	}

	public String getConclusion() {
		return conclusion;
	}

	public void setConclusion(String conclusion) {
		this.conclusion = conclusion;
	}

	public String getExamination_time() {
		return examination_time;
	}

	public void setExamination_time(String examination_time) {
		this.examination_time = examination_time;
	}

	public int getFaultCount() {
		return faultCount;
	}

	public void setFaultCount(int faultCount) {
		this.faultCount = faultCount;
	}

	public void setHongbao(String hongbao) {
		this.hongbao = hongbao;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
