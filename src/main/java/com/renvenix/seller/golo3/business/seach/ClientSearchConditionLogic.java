package com.renvenix.seller.golo3.business.seach;

import com.renvenix.seller.golo3.business.InterfacesKeys;

/**
 * 关注车主（客户）搜索的筛选条件
 */
public class ClientSearchConditionLogic extends SellerSearchConditionLogic {

	public ClientSearchConditionLogic() {
		super(InterfacesKeys.CLIENT_SELECT_FILTER);
	}
}
