package com.renvenix.golo3.business.search;

/**
 * 车群报告搜索的筛选条件
 */
public class GroupReportSearchConditionLogic extends SearchConditionBaseLogic {

	public GroupReportSearchConditionLogic() {
		super("group_report");
	}
}
