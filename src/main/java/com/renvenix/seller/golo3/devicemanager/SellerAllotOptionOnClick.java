package com.renvenix.seller.golo3.devicemanager;

import com.renvenix.seller.golo3.business.interfaces.facility.model.SellerAllotClientBean;

/**
 * 分配操作对应的点击事件
 */
public interface SellerAllotOptionOnClick {
	/**
	 * 布置技师
	 */
	public void onAssignTech(int flag, SellerAllotClientBean targetBean, int... position);

	/**
	 * 移动车主到车主分组。
	 */
	public void onMoveGroup(SellerAllotClientBean clientBean);
}
