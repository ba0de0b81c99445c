// Stand-in for the Baidu map fragment (support library): hosts a stand-in MapView around its BaiduMap.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private final BaiduMap map;
	private MapView mapView;

	public SupportMapFragment() {
		this(null);
	}

	public SupportMapFragment(BaiduMapOptions options) {
		map = new BaiduMap(options != null ? options.mapStatus : null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mapView = new MapView(getActivity(), map);
		return mapView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		map.view = null;
		mapView = null;
	}

	public MapView getMapView() {
		return mapView;
	}

	public BaiduMap getBaiduMap() {
		return map;
	}
}
