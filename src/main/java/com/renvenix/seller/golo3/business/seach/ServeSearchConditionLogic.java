package com.renvenix.seller.golo3.business.seach;

import com.renvenix.seller.golo3.business.InterfacesKeys;

/**
 * 项目商品（服务）搜索的筛选条件
 */
public class ServeSearchConditionLogic extends SellerSearchConditionLogic {

	public ServeSearchConditionLogic() {
		super(InterfacesKeys.SELLER_SERVE_LABEL);
	}
}
