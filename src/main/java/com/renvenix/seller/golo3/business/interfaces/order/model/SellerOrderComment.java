package com.renvenix.seller.golo3.business.interfaces.order.model;

import com.renvenix.golo3.view.selectimg.ImgThumbBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单的评价：总分、技术/服务/态度分、内容、时间和评价图片
 */
public class SellerOrderComment implements Serializable {

	private String attitude;
	private String content;
	private ArrayList<ImgThumbBean> imgBeans;
	private String serve;
	private String skill;
	private String total;
	private String createTime;

	public String getAttitude() {
		return attitude;
	}

	public void setAttitude(String attitude) {
		this.attitude = attitude;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<ImgThumbBean> getImgBeans() {
		return imgBeans;
	}

	public void setImgBeans(ArrayList<ImgThumbBean> imgBeans) {
		this.imgBeans = imgBeans;
	}

	public String getServe() {
		return serve;
	}

	public void setServe(String serve) {
		this.serve = serve;
	}

	public String getSkill() {
		return skill;
	}

	public void setSkill(String skill) {
		this.skill = skill;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
