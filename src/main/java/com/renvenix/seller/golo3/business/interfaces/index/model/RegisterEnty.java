package com.renvenix.seller.golo3.business.interfaces.index.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商家入驻申请资料（SELLER_SERVICE 返回，fastjson 填充），refuse_text 为历次拒绝原因
 */
public class RegisterEnty implements Serializable {

	private String address;
	private String business_license;
	private String city;
	private String company_face;
	private String company_name;
	private String contact_person;
	private String contact_phone;
	private String id;
	private String intensive_cars;
	private String latitude;
	private String license_pic;
	private String login_id;
	private String longitude;
	private String province;
	private String pub_name;
	private String referrer;
	private List<RegisterRefuseEnty> refuse_text;
	private String remark;
	private String type;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBusiness_license() {
		return business_license;
	}

	public void setBusiness_license(String business_license) {
		this.business_license = business_license;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCompany_face() {
		return company_face;
	}

	public void setCompany_face(String company_face) {
		this.company_face = company_face;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getContact_person() {
		return contact_person;
	}

	public void setContact_person(String contact_person) {
		this.contact_person = contact_person;
	}

	public String getContact_phone() {
		return contact_phone;
	}

	public void setContact_phone(String contact_phone) {
		this.contact_phone = contact_phone;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIntensive_cars() {
		return intensive_cars;
	}

	public void setIntensive_cars(String intensive_cars) {
		this.intensive_cars = intensive_cars;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLicense_pic() {
		return license_pic;
	}

	public void setLicense_pic(String license_pic) {
		this.license_pic = license_pic;
	}

	public String getLogin_id() {
		return login_id;
	}

	public void setLogin_id(String login_id) {
		this.login_id = login_id;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getPub_name() {
		return pub_name;
	}

	public void setPub_name(String pub_name) {
		this.pub_name = pub_name;
	}

	public String getReferrer() {
		return referrer;
	}

	public void setReferrer(String referrer) {
		this.referrer = referrer;
	}

	public List<RegisterRefuseEnty> getRefuse_text() {
		return refuse_text;
	}

	public void setRefuse_text(List<RegisterRefuseEnty> refuse_text) {
		this.refuse_text = refuse_text;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
