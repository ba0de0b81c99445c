package com.renvenix.seller.golo3.business.seach;

import com.renvenix.golo3.business.search.SearchConditionBaseLogic;

/**
 * 预约诊断搜索的筛选条件（通用搜索条件接口，类型 seller_diagnose）
 */
public class DiagnoseSearchSearchConditionLogic extends SearchConditionBaseLogic {

	public DiagnoseSearchSearchConditionLogic() {
		super("seller_diagnose");
	}
}
