package com.renvenix.seller.golo3.business.seach;

import com.renvenix.seller.golo3.business.InterfacesKeys;

/**
 * 配件商品搜索的筛选条件
 */
public class GoodsSearchConditionLogic extends SellerSearchConditionLogic {

	public GoodsSearchConditionLogic() {
		super(InterfacesKeys.SELLER_GOODS_LABEL);
	}
}
