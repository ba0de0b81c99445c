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

	public List<RepairInfo> getPosts() {
		return posts;
	}

	public List<UserInfo> getUsers() {
		return users;
	}
}
