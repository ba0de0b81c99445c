package com.renvenix.seller.golo3.devicemanager.util;

import com.renvenix.seller.golo3.business.interfaces.facility.model.TechnicianListInfo;

import java.util.Comparator;

/**
 * 设备（技师）列表按拼音首字母排序，"#" 排在最后
 */
public class SellerPinyinDeviceComparator implements Comparator<TechnicianListInfo> {

	@Override
	public int compare(TechnicianListInfo o1, TechnicianListInfo o2) {
		if ("#".equals(o1.getSortLetters()) && !"#".equals(o2.getSortLetters())) {
			return 1;
		}
		if ("#".equals(o2.getSortLetters()) && !"#".equals(o1.getSortLetters())) {
			return -1;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
