package com.renvenix.golo3.car.vehicle.activity;

import com.renvenix.golo3.interfaces.car.archives.model.CarSeries;

import java.util.Comparator;

/**
 * 车品牌按拼音首字母排序，"#"（非字母）排在最后
 */
public class PinyinComparator implements Comparator<CarSeries> {

	@Override
	public int compare(CarSeries o1, CarSeries o2) {
		String a = o1.getSortKey() == null ? "#" : o1.getSortKey();
		String b = o2.getSortKey() == null ? "#" : o2.getSortKey();
		if (a.equals(b)) {
			return 0;
		}
		if ("#".equals(a)) {
			return 1;
		}
		if ("#".equals(b)) {
			return -1;
		}
		return a.compareTo(b);
	}
}
