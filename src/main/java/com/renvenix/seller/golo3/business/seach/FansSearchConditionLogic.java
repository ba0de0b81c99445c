package com.renvenix.seller.golo3.business.seach;

import com.renvenix.seller.golo3.business.InterfacesKeys;

/**
 * 粉丝搜索的筛选条件
 */
public class FansSearchConditionLogic extends SellerSearchConditionLogic {

	public FansSearchConditionLogic() {
		super(InterfacesKeys.FANS_SELECT_FILTER);
	}
}
