// Stand-in for a Baidu offline-map city record.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {
	public int cityID;
	public String cityName;
	public int size;
	public ArrayList<MKOLSearchRecord> childCities;
}
