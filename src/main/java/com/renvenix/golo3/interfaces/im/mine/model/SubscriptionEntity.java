package com.renvenix.golo3.interfaces.im.mine.model;

import java.io.Serializable;

public class SubscriptionEntity implements Serializable {

	private String fee;
	private String festival;
	private String flow;
	private String golo_news;
	private String limit_line;
	private String weather;

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getFestival() {
		return festival;
	}

	public void setFestival(String festival) {
		this.festival = festival;
	}

	public String getFlow() {
		return flow;
	}

	public void setFlow(String flow) {
		this.flow = flow;
	}

	public String getGolo_news() {
		return golo_news;
	}

	public void setGolo_news(String golo_news) {
		this.golo_news = golo_news;
	}

	public String getLimit_line() {
		return limit_line;
	}

	public void setLimit_line(String limit_line) {
		this.limit_line = limit_line;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}
}
