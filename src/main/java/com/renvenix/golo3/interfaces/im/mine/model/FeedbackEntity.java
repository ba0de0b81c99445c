package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

public class FeedbackEntity implements Serializable {

	private String created;
	private int status;
	private String title;
	private String content;
	private int id;
	private int type;

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}
}
