package com.renvenix.golo3.map.logic.mode;

import java.util.List;

/**
 * 离线地图实现的公共接口
 */
public interface GoloOffLineMapInterface {
	void iniOfflineMapListener();

	int getSupportOfflineMapStatus(String cityId);

	void offlineMapDestroy();

	String formatDataSize(int size);

	List<GoloMKOLUpdateElement> getLocaloffline();

	GoloMKOLUpdateElement convertToCommon(Object object);

	void updateLocaloffline(GoloMKOLUpdateElement update);

	void updateOfflineList();

	GoloMKOLUpdateElement getUpdateInfo(int cityId);

	void downloadOfflineMap(int cityId);

	void pauseDownload(int cityId);

	void delOfflineMap(int cityId);

	void updateCityList(int cityId);

	void delFromList(int cityId);

	void oneKeyUpdateAll();

	void updateItem(int cityId);

	void updateOfflineMap(int cityId);
}
