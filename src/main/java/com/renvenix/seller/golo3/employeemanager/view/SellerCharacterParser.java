package com.renvenix.seller.golo3.employeemanager.view;

import com.renvenix.golo3.tools.StringUtils;

/**
 * 汉字转拼音，用于按拼音排序和搜索名称
 */
public class SellerCharacterParser {

	private static SellerCharacterParser instance;

	public static synchronized SellerCharacterParser getInstance() {
		if (instance == null) {
			instance = new SellerCharacterParser();
		}
		return instance;
	}

	/** 文字的拼音（小写，无声调和空格），如 "张三" -> "zhangsan" */
	public String getSelling(String text) {
		return StringUtils.getPingYin(text);
	}
}
