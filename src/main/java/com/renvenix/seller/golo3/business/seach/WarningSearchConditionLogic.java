package com.renvenix.seller.golo3.business.seach;

import com.renvenix.golo3.business.search.SearchConditionBaseLogic;

/**
 * 质保预警搜索的筛选条件（通用搜索条件接口，类型 seller_warning）
 */
public class WarningSearchConditionLogic extends SearchConditionBaseLogic {

	public WarningSearchConditionLogic() {
		super("seller_warning");
	}
}
