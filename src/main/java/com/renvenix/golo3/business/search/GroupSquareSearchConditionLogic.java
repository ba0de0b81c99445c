package com.renvenix.golo3.business.search;

/**
 * 车群广场搜索的筛选条件
 */
public class GroupSquareSearchConditionLogic extends SearchConditionBaseLogic {

	public GroupSquareSearchConditionLogic() {
		super("group_square");
	}
}
