package com.renvenix.golo3.map.manager.baidu;

import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.SupportMapFragment;

/**
 * 地图 Fragment：每次 onResume 时通知 BaseMapManager 加载地图
 */
public class GoloSupportMapFragment extends SupportMapFragment {

	public interface onMapResumeListener {
		void onFinish();
	}

	private onMapResumeListener resumeListener;

	public GoloSupportMapFragment() {
	}

	public GoloSupportMapFragment(BaiduMapOptions options) {
		super(options);
	}

	public void setOnMapResumeListener(onMapResumeListener listener) {
		resumeListener = listener;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (resumeListener != null) {
			resumeListener.onFinish();
		}
	}
}
