// Stand-in for the Baidu geocoder. It holds no address data.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

/**
 * Geocoding an address finds nothing, and reverse geocoding a point answers the point itself, its
 * coordinates as the address text (province and city unknown). Answers come on the main looper, as the SDK
 * answers asynchronously.
 */
public class GeoCoder {
	private OnGetGeoCoderResultListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener l) {
		listener = l;
	}

	public boolean geocode(GeoCodeOption option) {
		final GeoCodeResult r = new GeoCodeResult();
		r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		r.address = option.address;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(r);
				}
			}
		});
		return true;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult r = new ReverseGeoCodeResult();
		r.location = option.location;
		if (option.location == null) {
			r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			r.address = String.format(Locale.US, "%.6f,%.6f", option.location.latitude, option.location.longitude);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(r);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
