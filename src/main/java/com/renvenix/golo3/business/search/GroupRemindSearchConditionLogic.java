package com.renvenix.golo3.business.search;

import com.renvenix.golo3.interfaces.search.model.SearchCondition;
import com.renvenix.golo3.interfaces.search.model.SearchConditionType;

import java.util.ArrayList;
import java.util.List;

/**
 * 车群提醒（邀请注册）搜索的筛选条件：第一类条件是分页选项，选中第 position 项时
 * 显示它和它的 include 中列出的条件类型
 */
public class GroupRemindSearchConditionLogic extends SearchConditionBaseLogic {

	public GroupRemindSearchConditionLogic() {
		super("group_remind");
	}

	public List<SearchConditionType> getDefaultCondition(int position) {
		List<SearchConditionType> all = getSearchConditionLable();
		List<SearchConditionType> types = new ArrayList<SearchConditionType>();
		if (all.isEmpty()) {
			return types;
		}
		SearchConditionType tabs = all.get(0);
		types.add(tabs);
		if (position < tabs.searchConditions.size()) {
			SearchCondition tab = tabs.searchConditions.get(position);
			for (SearchConditionType type : all) {
				if (tab.include != null && tab.include.contains(type.key)) {
					types.add(type);
				}
			}
		}
		return types;
	}
}
