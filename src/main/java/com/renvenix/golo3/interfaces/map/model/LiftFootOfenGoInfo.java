package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;
import java.util.List;

/**
 * 常去的地点：地址、去过的次数、标签，以及去该地点的行程（分页）
 */
public class LiftFootOfenGoInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String address;
	private String count;
	private String tag;
	private List<String> trip_ids;
	private String page_no;
	private String page_count;
	private List<RecordInfo> records;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setTrip_ids(List<String> trip_ids) {
		this.trip_ids = trip_ids;
	}

	public String getPage_no() {
		return page_no;
	}

	public void setPage_no(String page_no) {
		this.page_no = page_no;
	}

	public String getPage_count() {
		return page_count;
	}

	public void setPage_count(String page_count) {
		this.page_count = page_count;
	}

	public List<RecordInfo> getRecords() {
		return records;
	}

	public void setRecords(List<RecordInfo> records) {
		this.records = records;
	}
}
