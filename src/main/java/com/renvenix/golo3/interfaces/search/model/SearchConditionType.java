package com.renvenix.golo3.interfaces.search.model;

import java.io.Serializable;
import java.util.List;

public class SearchConditionType implements Serializable {

	public String icon;
	public int is_page;
	public String key;
	public String name;
	public int page_row;
	public List<SearchCondition> searchConditions;
	public List<SearchCondition> selectSearchConditions;
	public int select_num;
	public int show_num;
}
