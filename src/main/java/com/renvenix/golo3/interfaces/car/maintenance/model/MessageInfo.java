package com.renvenix.golo3.interfaces.car.maintenance.model;

import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import java.io.Serializable;
import java.util.List;

public class MessageInfo implements Serializable {

	private List<RepairInfo> messages;
	private List<RepairInfo> posts;
	private List<UserInfo> users;

	public List<RepairInfo> getMessages() {
		return messages;
	}

	public void setMessages(List<RepairInfo> messages) {
		this.messages = messages;
	}

	public List<RepairInfo> getPosts() {
		return posts;
	}

	public void setPosts(List<RepairInfo> posts) {
		this.posts = posts;
	}

	public List<UserInfo> getUsers() {
		return users;
	}

	public void setUsers(List<UserInfo> users) {
		this.users = users;
	}
}
