// Stand-in for the Baidu location client.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.baidu.Places;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands on to Android's LocationManager (network provider, plus GPS when the option opens it) and reports
 * each fix to its listeners on the main looper as a BDLocation, in BD-09 coordinates when the option asks
 * for "bd09ll"; when the option asks for the address, with the nearest city of the seed (com.baidu.Places)
 * and its nearest place's address.
 */
public class LocationClient {
	private final LocationManager manager;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started, periodic, waiting;

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			waiting = false;
			if (!periodic) {
				manager.removeUpdates(this);
			}
			deliver(toBDLocation(location));
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public void registerLocationListener(BDLocationListener l) {
		if (l != null && !listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public void unRegisterLocationListener(BDLocationListener l) {
		listeners.remove(l);
	}

	public boolean isStarted() {
		return started;
	}

	/** Starts the client; with a scan span of 1000 ms or more it reports a fix at that interval. */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		if (option.scanSpan >= 1000) {
			periodic = true;
			listen(option.scanSpan);
		}
	}

	public void stop() {
		started = periodic = waiting = false;
		manager.removeUpdates(updates);
	}

	/**
	 * Asks for one fix: the newest last known one, else the next one a provider reports; with no
	 * usable provider the listeners get a failure (62, or 167 without location permission).
	 * Returns 0 when asked, 1 when the client is not started.
	 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		try {
			Location last = null;
			boolean enabled = false;
			for (String p : providers()) {
				if (manager.isProviderEnabled(p)) {
					enabled = true;
					Location l = manager.getLastKnownLocation(p);
					if (l != null && (last == null || l.getTime() > last.getTime())) {
						last = l;
					}
				}
			}
			if (last != null) {
				deliver(toBDLocation(last));
			} else if (!enabled) {
				deliver(failure(BDLocation.TypeCriteriaException));
			} else if (!periodic && !waiting) {
				waiting = true;
				listen(0);
			}
		} catch (SecurityException e) {
			deliver(failure(BDLocation.TypeServerError));
		}
		return 0;
	}

	private List<String> providers() {
		List<String> list = new ArrayList<String>();
		list.add(LocationManager.NETWORK_PROVIDER);
		if (option.openGps) {
			list.add(LocationManager.GPS_PROVIDER);
		}
		return list;
	}

	private void listen(long interval) {
		try {
			for (String p : providers()) {
				if (manager.getAllProviders().contains(p)) {
					manager.requestLocationUpdates(p, interval, 0, updates, Looper.getMainLooper());
				}
			}
		} catch (SecurityException e) {
			deliver(failure(BDLocation.TypeServerError));
		}
	}

	private static BDLocation failure(int type) {
		BDLocation b = new BDLocation();
		b.locType = type;
		return b;
	}

	private BDLocation toBDLocation(Location l) {
		BDLocation b = new BDLocation();
		b.locType = LocationManager.GPS_PROVIDER.equals(l.getProvider()) ? BDLocation.TypeGpsLocation
				: BDLocation.TypeNetWorkLocation;
		LatLng p = new LatLng(l.getLatitude(), l.getLongitude());
		if ("bd09ll".equalsIgnoreCase(option.coorType)) {
			p = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(p).convert();
		}
		b.latitude = p.latitude;
		b.longitude = p.longitude;
		if (option.needAddress) {
			JSONObject city = Places.nearest(Places.cities(), p);
			JSONObject place = Places.nearest(Places.placesIn(city.getString("name"), null), p);
			b.city = city.getString("name");
			b.cityCode = city.getString("code");
			b.province = city.getString("province");
			b.addrStr = place == null ? b.city : place.getString("address");
		}
		b.altitude = l.getAltitude();
		b.radius = l.getAccuracy();
		b.speed = l.getSpeed() * 3.6f;
		b.direction = l.getBearing();
		return b;
	}

	private void deliver(final BDLocation location) {
		main.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}
}
