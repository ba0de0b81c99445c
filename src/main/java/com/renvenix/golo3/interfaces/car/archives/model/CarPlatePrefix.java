package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;
import java.util.List;

/**
 * 车牌前缀：按地区分组的车牌简称
 */
public class CarPlatePrefix implements Serializable {

	/** 一个地区及其车牌前缀 */
	public class PlatePrefix implements Serializable {
		public String area_id;
		public String area_name;
		public List<PrefixInfo> prefixInfo;
	}

	/** 一个车牌前缀（如“粤B”）及其所属城市 */
	public class PrefixInfo implements Serializable {
		public String prefix_id;
		public String area_id;
		public String prefix_name;
		public String present_city;
	}
}
