package com.renvenix.seller.golo3.business.interfaces.index.model;

import java.io.Serializable;

/**
 * 一次入驻申请被拒绝的原因和时间（秒）
 */
public class RegisterRefuseEnty implements Serializable {

	private String content;
	private String time;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
