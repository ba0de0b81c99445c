package com.renvenix.seller.golo3.business.seach;

import com.renvenix.seller.golo3.business.InterfacesKeys;

/**
 * 已消费项目搜索的筛选条件
 */
public class ServeExpenseSearchConditionLogic extends SellerSearchConditionLogic {

	public ServeExpenseSearchConditionLogic() {
		super(InterfacesKeys.SELLER_SERVE_EXPENSE_LABEL);
	}
}
