package com.renvenix.golo3.map;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.SupportMapFragment;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.testing.BackendRule;
import com.renvenix.golo3.testing.LoggedIn;
import com.renvenix.golo3.tools.Singlton;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/** Helpers of the map area's tests: logged in with cars, wait with the clock running, read texts, find the map. */
final class MapTesting {
	private MapTesting() {
	}

	/** A seed users row. */
	static String user(String id, String nick) {
		return "{\"user_id\":\"" + id + "\",\"user_name\":\"u" + id + "\",\"nick_name\":\"" + nick
				+ "\",\"roles\":\"2\"}";
	}

	/** A seed cars row: the user's own golo3 car. */
	static String car(String id, String userId, String serial, String plate) {
		return "{\"mine_car_id\":\"" + id + "\",\"user_id\":\"" + userId + "\",\"serial_no\":\"" + serial
				+ "\",\"mine_car_plate_num\":\"" + plate + "\",\"belong\":\"0\",\"is_default\":\"1\"}";
	}

	/**
	 * Logged in as the user (LoggedIn) with the user's cars loaded, as after a login.
	 */
	static void login(BackendRule backend, String userId) {
		LoggedIn.as(backend, userId);
		final boolean[] cars = {false};
		VehicleLogic vehicles = Singlton.getInstance(VehicleLogic.class);
		vehicles.addEventListener(new com.renvenix.golo3.message.EventListener() {
			public void onEvent(com.renvenix.golo3.message.Event<?> event) {
				cars[0] = true;
			}
		}, VehicleLogic.QUERY_CAR_LIST);
		vehicles.queryCarArchive();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cars[0];
			}
		});
	}

	/** Taps the title bar's right icon or text number i. */
	static void tapTitle(android.app.Activity screen, int i) {
		((ViewGroup) screen.findViewById(com.renvenix.golo3.seller.R.id.title_right_layout)).getChildAt(i).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Taps the view and opens the screen that the tap started (set up, visible). */
	static <T extends android.app.Activity> T tapAndOpen(android.app.Activity from, View view, Class<T> screen) {
		view.performClick();
		ShadowLooper.idleMainLooper();
		android.content.Intent next = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
		if (next == null || !screen.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + screen.getSimpleName() + ", started " + next);
		}
		return org.robolectric.Robolectric.buildActivity(screen, next).setup().visible().get();
	}

	/** Taps the item with this text in the menu popup now showing. */
	static void tapMenu(String text) {
		View menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView();
		TextView item = find(menu, text);
		if (item == null) {
			throw new AssertionError("no \"" + text + "\" in " + texts(menu));
		}
		item.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The visible TextView showing exactly this text. */
	static TextView find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first visible view of the type under v, or null. */
	static <T extends View> T first(View v, Class<T> type) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = first(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The map shown by a screen (its map fragment, also inside its fragments). */
	static BaiduMap map(android.app.Activity screen) {
		BaiduMap map = map(((FragmentActivity) screen).getSupportFragmentManager().getFragments());
		if (map == null) {
			throw new AssertionError("no map on " + screen);
		}
		return map;
	}

	private static BaiduMap map(List<Fragment> fragments) {
		SupportMapFragment f = mapFragment(fragments);
		return f == null ? null : f.getBaiduMap();
	}

	private static SupportMapFragment mapFragment(List<Fragment> fragments) {
		for (Fragment f : fragments) {
			if (f instanceof SupportMapFragment) {
				return (SupportMapFragment) f;
			}
			SupportMapFragment inner = f.isAdded() ? mapFragment(f.getChildFragmentManager().getFragments()) : null;
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	/** The marker with this title on the screen's map, or null. */
	static com.baidu.mapapi.map.Marker marker(android.app.Activity screen, String title) {
		for (com.baidu.mapapi.map.Overlay o : map(screen).getOverlays()) {
			if (o instanceof com.baidu.mapapi.map.Marker && title.equals(((com.baidu.mapapi.map.Marker) o).getTitle())) {
				return (com.baidu.mapapi.map.Marker) o;
			}
		}
		return null;
	}

	/** Taps the map view where the marker is. */
	static void tapMarker(android.app.Activity screen, com.baidu.mapapi.map.Marker marker) {
		android.graphics.Point at = map(screen).getProjection().toScreenLocation(marker.getPosition());
		View mapView = mapFragment(((FragmentActivity) screen).getSupportFragmentManager().getFragments()).getView();
		for (int action : new int[] { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP }) {
			mapView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, at.x, at.y, 0));
		}
		ShadowLooper.idleMainLooper();
	}

	/** Runs the main looper, its clock 10 ms a turn (replies of the backend arrive there), until the condition holds (10 s at most). */
	static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
				Thread.sleep(5);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		ShadowLooper.idleMainLooper();
	}

	/** Waits until the view shows the given text somewhere. */
	static void waitForText(final View root, final String text) {
		try {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return texts(root).contains(text);
				}
			});
		} catch (AssertionError e) {
			throw new AssertionError("no \"" + text + "\" in " + texts(root));
		}
	}

	/** The visible texts under a view, "|" after each. */
	static String texts(View v) {
		StringBuilder out = new StringBuilder();
		com.renvenix.golo3.testing.Screens.texts(v, out);
		return out.toString().replace('\n', '|');
	}
}
