package com.renvenix.golo3.business.search;

/**
 * 商城搜索的筛选条件
 */
public class BusinessGoloMallSearchConditionLogic extends SearchConditionBaseLogic {

	public BusinessGoloMallSearchConditionLogic() {
		super("golo_mall");
	}
}
