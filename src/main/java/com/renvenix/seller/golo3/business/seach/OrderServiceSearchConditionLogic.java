package com.renvenix.seller.golo3.business.seach;

import com.renvenix.seller.golo3.business.InterfacesKeys;

/**
 * 普通订单搜索的筛选条件；预约订单用 setKey 换成 SELLER_ORDER_SERVICE_LABEL_SUB
 */
public class OrderServiceSearchConditionLogic extends SellerSearchConditionLogic {

	public OrderServiceSearchConditionLogic() {
		super(InterfacesKeys.SELLER_ORDER_SERVICE_LABEL);
	}

	/** 换取条件的接口 key（缓存也随之分开） */
	public void setKey(String key) {
		this.key = key;
	}
}
