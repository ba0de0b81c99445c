// Stand-in for the Baidu route planner. It holds no road data.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * A driving or walking route is the straight line between the two given points (great-circle length;
 * duration at 40 km/h driving, 5 km/h walking), and there is no public-transport data (RESULT_NOT_FOUND).
 * Answers come on the main looper.
 */
public class RoutePlanSearch {
	private OnGetRoutePlanResultListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener l) {
		listener = l;
	}

	/** Fills the line with the straight route; false when a point is missing. */
	private static boolean straight(RouteLine line, PlanNode from, PlanNode to, double metresPerSecond) {
		if (from == null || to == null || from.location == null || to.location == null) {
			return false;
		}
		line.starting = from;
		line.terminal = to;
		line.distance = (int) Math.round(DistanceUtil.getDistance(from.location, to.location));
		line.duration = (int) Math.round(line.distance / metresPerSecond);
		return true;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult r = new DrivingRouteResult();
		DrivingRouteLine line = new DrivingRouteLine();
		if (straight(line, option.from, option.to, 40 / 3.6)) {
			r.lines.add(line);
		} else {
			r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(r);
				}
			}
		});
		return true;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		final WalkingRouteResult r = new WalkingRouteResult();
		WalkingRouteLine line = new WalkingRouteLine();
		if (straight(line, option.from, option.to, 5 / 3.6)) {
			r.lines.add(line);
		} else {
			r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetWalkingRouteResult(r);
				}
			}
		});
		return true;
	}

	public boolean transitSearch(TransitRoutePlanOption option) {
		final TransitRouteResult r = new TransitRouteResult();
		r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetTransitRouteResult(r);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
