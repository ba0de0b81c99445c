package com.renvenix.seller.golo3.employeemanager.view;

import java.util.Comparator;

/**
 * 按拼音首字母排序，"#" 排在最后
 */
public class SellerPinyinComparator implements Comparator<SellerSortModel> {

	@Override
	public int compare(SellerSortModel o1, SellerSortModel o2) {
		if ("#".equals(o1.getSortLetters()) && !"#".equals(o2.getSortLetters())) {
			return 1;
		}
		if ("#".equals(o2.getSortLetters()) && !"#".equals(o1.getSortLetters())) {
			return -1;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
