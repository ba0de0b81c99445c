package com.renvenix.seller.golo3.business.seach;

import com.renvenix.seller.golo3.business.InterfacesKeys;

/**
 * 配件订单搜索的筛选条件
 */
public class OrderGoodsSearchConditionLogic extends SellerSearchConditionLogic {

	public OrderGoodsSearchConditionLogic() {
		super(InterfacesKeys.SELLER_ORDER_GOODS_LABEL);
	}
}
