package com.renvenix.seller.golo3.business.seach;

import com.renvenix.seller.golo3.business.InterfacesKeys;

/**
 * 预约保养搜索的筛选条件
 */
public class MaintainSearchConditionLogic extends SellerSearchConditionLogic {

	public MaintainSearchConditionLogic() {
		super(InterfacesKeys.SELLER_MAINTAIN_LABEL);
	}
}
