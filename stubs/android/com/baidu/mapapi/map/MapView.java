// Stand-in for the Baidu map view.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A plain FrameLayout (no tiles) that holds its BaiduMap, reports the map loaded on its first layout, shows
 * info windows as children and passes taps to the map.
 */
public final class MapView extends FrameLayout {
	private final BaiduMap map;

	public MapView(Context context, BaiduMapOptions options) {
		this(context, new BaiduMap(options != null ? options.mapStatus : null));
	}

	MapView(Context context, BaiduMap map) {
		super(context);
		this.map = map;
		map.view = this;
	}

	public BaiduMap getMap() {
		return map;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!map.loaded && right > left && bottom > top) {
			map.loaded = true;
			post(new Runnable() {
				@Override
				public void run() {
					map.fireLoaded();
				}
			});
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			map.dispatchClick((int) event.getX(), (int) event.getY());
		}
		return true;
	}
}
