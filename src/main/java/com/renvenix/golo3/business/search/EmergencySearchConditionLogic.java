package com.renvenix.golo3.business.search;

/**
 * 紧急救援搜索的筛选条件
 */
public class EmergencySearchConditionLogic extends SearchConditionBaseLogic {

	public EmergencySearchConditionLogic() {
		super("emergency");
	}
}
