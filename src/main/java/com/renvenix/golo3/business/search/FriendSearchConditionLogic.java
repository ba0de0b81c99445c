package com.renvenix.golo3.business.search;

/**
 * 好友搜索的筛选条件
 */
public class FriendSearchConditionLogic extends SearchConditionBaseLogic {

	public FriendSearchConditionLogic() {
		super("friend");
	}
}
