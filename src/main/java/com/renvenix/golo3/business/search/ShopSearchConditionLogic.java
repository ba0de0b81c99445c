package com.renvenix.golo3.business.search;

/**
 * 商家搜索的筛选条件
 */
public class ShopSearchConditionLogic extends SearchConditionBaseLogic {

	public ShopSearchConditionLogic() {
		super("shop");
	}
}
