package com.renvenix.golo3.activity;

import java.io.Serializable;

/**
 * What WebViewBaseActivity and the report screens show: the page (title, url), the report it is
 * (report id, post id of its consultation, car plate, examination time, diagnosis type, remark)
 * and which title actions it offers (delete, share, remark, the activation link). It travels as
 * the extra under its own class name.
 */
public class WebViewEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String url;
	private String report_id;
	private String post_id;
	private String car_plate_num;
	private String examination_time;
	private int diag_type;
	private String reMark;
	private boolean delete;
	private boolean share;
	private boolean beShared;
	private boolean remak;
	private boolean favorite;
	private boolean showActivate;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getReport_id() {
		return report_id;
	}

	public void setReport_id(String report_id) {
		this.report_id = report_id;
	}

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public String getCar_plate_num() {
		return car_plate_num;
	}

	public void setCar_plate_num(String car_plate_num) {
		this.car_plate_num = car_plate_num;
	}

	public String getExamination_time() {
		return examination_time;
	}

	public void setExamination_time(String examination_time) {
		this.examination_time = examination_time;
	}

	public int getDiag_type() {
		return diag_type;
	}

	public void setDiag_type(int diag_type) {
		this.diag_type = diag_type;
	}

	public String getReMark() {
		return reMark;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public boolean isShare() {
		return share;
	}

	public void setShare(boolean share) {
		this.share = share;
	}

	public boolean isBeShared() {
		return beShared;
	}

	public void setBeShared(boolean beShared) {
		this.beShared = beShared;
	}

	public boolean isRemak() {
		return remak;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public boolean isShowActivate() {
		return showActivate;
	}

	public void setShowActivate(boolean showActivate) {
		this.showActivate = showActivate;
	}
}
