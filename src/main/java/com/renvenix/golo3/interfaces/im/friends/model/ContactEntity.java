package com.renvenix.golo3.interfaces.im.friends.model;

import com.renvenix.golo3.tools.CharacterParser;

/**
 * 通讯录中的好友
 */
public class ContactEntity extends RosterEntity {

	private boolean checked;
	private String sortKey;
	private String logo;
	private String car_logo_url;
	private String country;
	private String province;
	private String city;
	private String reg_zone;
	private String public_id;
	private String public_name;
	private String series;
	private String series_name;

	public ContactEntity(String contactId) {
		super(contactId, "single");
	}

	public String getContactId() {
		return getUser_id();
	}

	public void setContactId(String contactId) {
		setUser_id(contactId);
	}

	public RosterEntity getRoster() {
		return this;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	/** Sets the sort key from the shown name (rename, else nick name): its first pinyin letter, "#" when that is no letter A-Z. */
	public void setSortKeyFromName() {
		String name = getRename() != null && getRename().length() > 0 ? getRename() : getNick_name();
		String pinyin = CharacterParser.getInstance().getSelling(name);
		String letter = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
		setSortKey(letter.matches("[A-Z]") ? letter : "#");
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getCar_logo_url() {
		return car_logo_url;
	}

	public void setCar_logo_url(String car_logo_url) {
		this.car_logo_url = car_logo_url;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getReg_zone() {
		return reg_zone;
	}

	public void setReg_zone(String reg_zone) {
		this.reg_zone = reg_zone;
	}

	public String getPublic_id() {
		return public_id;
	}

	public void setPublic_id(String public_id) {
		this.public_id = public_id;
	}

	public String getPublic_name() {
		return public_name;
	}

	public void setPublic_name(String public_name) {
		this.public_name = public_name;
	}

	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	public String getSeries_name() {
		return series_name;
	}

	public void setSeries_name(String series_name) {
		this.series_name = series_name;
	}
}
