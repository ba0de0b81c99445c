package com.renvenix.golo3.business.search;

/**
 * 服务搜索的筛选条件
 */
public class BusinessSearchConditionLogic extends SearchConditionBaseLogic {

	public BusinessSearchConditionLogic() {
		super("business");
	}
}
