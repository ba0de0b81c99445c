package com.renvenix.golo3.map.activity;

import android.os.Bundle;

import com.renvenix.golo3.adapter.ViewPagerStateFragmentAdapter;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.map.fragment.DownloadFragment;
import com.renvenix.golo3.map.manager.OffLineMap;

import java.util.Map;

/**
 * 离线地图：已下载（下载中）的城市列表；标题右边按钮一键升级。intent 的 cityId 由 DownloadFragment 直接开始下载
 */
public class OfflineMapActivity extends SlidingAroundableActivity {

	/** 城市 id 对应的城市名，给没有名称的下载项显示 */
	public Map<Integer, String> cityInfoMaps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cityInfoMaps = OffLineMap.getInstance().cityInfoMaps;
		ViewPagerStateFragmentAdapter<DownloadFragment> adapter = new ViewPagerStateFragmentAdapter<DownloadFragment>(
				getSupportFragmentManager(), DownloadFragment.class,
				new String[] { getString(R.string.offline_map_download_manage) });
		initSlidableFragment(R.string.offline_map_title, adapter, new int[] { R.drawable.titlebar_refresh_icon });
	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		if (index == 0) {
			OffLineMap.getInstance().oneKeyUpdateAll();
		}
	}
}
