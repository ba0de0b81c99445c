package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

public class ContactInformation implements Serializable {

	private String bind_email;
	private String bind_mobile;
	private String email;
	private String facebook;
	private String mobile;
	private String qq;
	private String twitter;
	private String weibo;

	public String getBind_email() {
		return bind_email;
	}

	public String getBind_mobile() {
		return bind_mobile;
	}

	public String getEmail() {
		return email;
	}

	public String getFacebook() {
		return facebook;
	}

	public String getMobile() {
		return mobile;
	}

	public String getQq() {
		return qq;
	}

	public String getTwitter() {
		return twitter;
	}

	public String getWeibo() {
		return weibo;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setBind_email(String bind_email) {
		this.bind_email = bind_email;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setBind_mobile(String bind_mobile) {
		this.bind_mobile = bind_mobile;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}
}
