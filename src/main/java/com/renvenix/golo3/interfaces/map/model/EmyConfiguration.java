package com.renvenix.golo3.interfaces.map.model;

/**
 * 紧急救援类型（配置项）
 */
public class EmyConfiguration {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
