package com.renvenix.golo3.interfaces.favorite.model.favorite;

import com.renvenix.golo3.interfaces.event.model.EventInfo;
import com.renvenix.golo3.interfaces.event.model.Posts;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;

import java.io.Serializable;

public class FavorParent implements Serializable {

	private BusinessBean businessBean;
	private EventInfo eventInfo;
	private FavPath favPath;
	private String flag;
	private Goods goods;
	private String id;
	private OrderDetailBean orderDetailBean;
	private Posts postInfo;
	private String remark;
	private ReportItem reportItem;
	private String type;
	private FavUser favUser;
	private String text;

	public BusinessBean getBusinessBean() {
		return businessBean;
	}

	public EventInfo getEventInfo() {
		return eventInfo;
	}

	public void setEventInfo(EventInfo eventInfo) {
		this.eventInfo = eventInfo;
	}

	public FavPath getFavPath() {
		return favPath;
	}

	public void setFavPath(FavPath favPath) {
		this.favPath = favPath;
	}

	public String getFlag() {
		return flag;
	}

	public Goods getGoods() {
		return goods;
	}

	public String getId() {
		return id;
	}

	public OrderDetailBean getOrderDetailBean() {
		return orderDetailBean;
	}

	public Posts getPostInfo() {
		return postInfo;
	}

	public String getRemark() {
		return remark;
	}

	public ReportItem getReportItem() {
		return reportItem;
	}

	public void setReportItem(ReportItem reportItem) {
		this.reportItem = reportItem;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setFavUser(FavUser favUser) {
		this.favUser = favUser;
	}

	public void setBusinessBean(BusinessBean businessBean) {
		this.businessBean = businessBean;
	}

	public void setGoods(Goods goods) {
		this.goods = goods;
	}

	public void setOrderDetailBean(OrderDetailBean orderDetailBean) {
		this.orderDetailBean = orderDetailBean;
	}

	public void setPostInfo(Posts postInfo) {
		this.postInfo = postInfo;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setText(String text) {
		this.text = text;
	}
}
