package com.renvenix.seller.golo3.business.seach;

import com.renvenix.seller.golo3.business.InterfacesKeys;

/**
 * 已发布服务（保养套餐）搜索的筛选条件
 */
public class SellerPublishSerSearchConditionLogic extends SellerSearchConditionLogic {

	public SellerPublishSerSearchConditionLogic() {
		super(InterfacesKeys.SELLER_SELECT_MAINTENANCE_LABLE);
	}
}
