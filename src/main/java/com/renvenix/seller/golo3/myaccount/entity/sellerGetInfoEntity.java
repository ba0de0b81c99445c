/*
 * Plain holder of the strings for one row of the account list, with a getter and setter per field
 * and no other logic; SellerMyAccountComparator orders rows by the date_str and hour_str values
 * read from it.
 */
package com.renvenix.seller.golo3.myaccount.entity;

/**
 * <p>Title: 我的账户界面，滑动列表传值实体类 </p>
 */
public class sellerGetInfoEntity {

	/**
	 * Every field starts as null, and each setter and getter stores and returns its value
	 * unchanged.
	 */
	private String head_url, rightTop_str, type_str, date_str, first_str,
			hour_str, middle_str, bottom_str, type_no_str, ext_name_str,
			ext_conment_str, dateTitle_str, typeChild_str, order_id;

	public String getHead_url() {
		return head_url;
	}

	public void setHead_url(String head_url) {
		this.head_url = head_url;
	}

	/**
	 * When two rows share a date that is not one of the comparator's marker values, a blank hour
	 * puts that row first; the comparator trims this value, so it must be non-null for such rows.
	 */
	public String getHour_str() {
		return hour_str;
	}

	public void setHour_str(String hour_str) {
		this.hour_str = hour_str;
	}

	public String getType_no_str() {
		return type_no_str;
	}

	public void setType_no_str(String type_no_str) {
		this.type_no_str = type_no_str;
	}

	public String getExt_name_str() {
		return ext_name_str;
	}

	public void setExt_name_str(String ext_name_str) {
		this.ext_name_str = ext_name_str;
	}

	public String getExt_conment_str() {
		return ext_conment_str;
	}

	public void setExt_conment_str(String ext_conment_str) {
		this.ext_conment_str = ext_conment_str;
	}

	public String getTypeChild_str() {
		return typeChild_str;
	}

	public void setTypeChild_str(String typeChild_str) {
		this.typeChild_str = typeChild_str;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getType_str() {
		return type_str;
	}

	public void setType_str(String type_str) {
		this.type_str = type_str;
	}

	public String getDateTitle_str() {
		return dateTitle_str;
	}

	public void setDateTitle_str(String dateTitle_str) {
		this.dateTitle_str = dateTitle_str;
	}

	public String getRightTop_str() {
		return rightTop_str;
	}

	public void setRightTop_str(String rightTop_str) {
		this.rightTop_str = rightTop_str;
	}

	/**
	 * The comparator calls equals on this value for every pair, so it must be non-null before
	 * sorting; ordinary dates sort in descending string order.
	 */
	public String getDate_str() {
		return date_str;
	}

	public void setDate_str(String date_str) {
		this.date_str = date_str;
	}

	public String getFirst_str() {
		return first_str;
	}

	public void setFirst_str(String first_str) {
		this.first_str = first_str;
	}

	public String getMiddle_str() {
		return middle_str;
	}

	public void setMiddle_str(String middle_str) {
		this.middle_str = middle_str;
	}

	public String getBottom_str() {
		return bottom_str;
	}

	public void setBottom_str(String bottom_str) {
		this.bottom_str = bottom_str;
	}

}
