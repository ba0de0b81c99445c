package com.renvenix.golo3.friends;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.golo3.business.im.mine.logic.LoginLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.tools.Singlton;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** Test helpers of the social screens: log in against the backend stand-in, wait, read a screen's texts. */
public class Social {

	/** A users row of a seed: the seller app lets only approved sellers log in; password 123456. */
	public static String user(String id, String nick) {
		return "{\"user_id\":\"" + id + "\",\"user_name\":\"u" + id + "\",\"mobile\":\"1380000000" + id
				+ "\",\"password\":\"e10adc3949ba59abbe56e057f20f883e\",\"nick_name\":\"" + nick
				+ "\",\"seller_status\":\"approved\",\"roles\":\"0\",\"sex\":\"1\"}";
	}

	/**
	 * A small social seed: users 1 Me, 2 Bob, 3 Cat; car group 10 "Road Club" led by Bob with Me in it, car group
	 * 11 "Hill Riders" led by Cat near (22.5, 114.0); group levels, classifies and labels for creating groups.
	 */
	public static String seed(String... more) {
		StringBuilder s = new StringBuilder("{\"users\":[" + user("1", "Me") + "," + user("2", "Bob") + "," + user("3", "Cat")
				+ "],\"groups\":[{\"group_id\":\"10\",\"type\":\"2\",\"name\":\"Road Club\",\"des\":\"We drive\",\"user_id\":\"2\",\"lat\":\"22.6\",\"lon\":\"114.1\"},"
				+ "{\"group_id\":\"11\",\"type\":\"2\",\"name\":\"Hill Riders\",\"user_id\":\"3\",\"lat\":\"22.5\",\"lon\":\"114.0\"}],"
				+ "\"group_members\":[{\"group_id\":\"10\",\"user_id\":\"2\",\"manage\":\"1\"},{\"group_id\":\"10\",\"user_id\":\"1\",\"manage\":\"0\",\"car_id\":\"501\",\"car_share\":\"[{\\\"car_id\\\":\\\"501\\\",\\\"car_plate\\\":\\\"A123\\\"}]\",\"is_public_cs\":\"0\"},"
				+ "{\"group_id\":\"11\",\"user_id\":\"3\",\"manage\":\"1\"}],"
				+ "\"cars\":[{\"mine_car_id\":\"501\",\"user_id\":\"1\",\"mine_car_name\":\"Blue Van\",\"mine_car_plate_num\":\"A123\",\"is_default\":\"1\"}],"
				+ "\"group_levels\":[{\"name\":\"Level 1\",\"upper\":\"50\"},{\"name\":\"Level 2\",\"upper\":\"100\"}],"
				+ "\"group_classifies\":[{\"id\":\"1\",\"name\":\"Brand\"},{\"id\":\"2\",\"name\":\"Region\"}],"
				+ "\"group_labels\":[{\"id\":\"1\",\"name\":\"Trips\"},{\"id\":\"2\",\"name\":\"Repairs\"}],\"group_lable_version\":1");
		for (String m : more) {
			s.append(',').append(m);
		}
		return s.append('}').toString();
	}

	/** Where the device is (the network provider's last fix, as the location stand-in reads it). */
	public static void locate(double lat, double lon) {
		android.location.Location l = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		android.location.LocationManager m = (android.location.LocationManager) org.robolectric.RuntimeEnvironment
				.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(m).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
		shadowOf(m).setLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER, l);
	}

	/** Taps the i-th item of a screen's title-bar right menu. */
	public static void right(android.app.Activity a, int i) throws Exception {
		ViewGroup menu = (ViewGroup) a.findViewById(com.renvenix.golo3.seller.R.id.title_right_layout);
		menu.getChildAt(i).performClick();
		idle(100);
	}

	/** A picked picture as the picture picker returns it: a small PNG file. */
	public static com.renvenix.golo3.view.selectimg.ImgThumbBean image(String name) throws Exception {
		java.io.File f = java.io.File.createTempFile("pic-" + name, ".png");
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
			b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		com.renvenix.golo3.view.selectimg.ImgThumbBean bean = new com.renvenix.golo3.view.selectimg.ImgThumbBean();
		bean.setImg(f.getPath());
		bean.setImgthumb(f.getPath());
		return bean;
	}

	/** The latest popup window's content. */
	public static View popup() {
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	public static boolean popupShowing() {
		android.widget.PopupWindow p = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p != null && p.isShowing();
	}

	/** Taps a view of the dialog shown last (e.g. its submit button). */
	public static void dialogClick(int id) throws Exception {
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id).performClick();
		idle(100);
	}

	/** Taps the last button of the dialog shown last (its OK / confirm button). */
	public static void dialogOk() throws Exception {
		View root = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
		java.util.List<View> buttons = new java.util.ArrayList<View>();
		collect(root, android.widget.Button.class, buttons);
		buttons.get(buttons.size() - 1).performClick();
		idle(100);
	}

	/** The first visible view of that type in a tree. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View root, Class<T> type) {
		java.util.List<View> found = new java.util.ArrayList<View>();
		collect(root, type, found);
		return found.isEmpty() ? null : (T) found.get(0);
	}

	/** The visible views of that type in a tree, in order. */
	public static <T extends View> void collect(View v, Class<T> type, java.util.List<? super T> out) {
		if (v.getVisibility() == View.VISIBLE && type.isInstance(v)) {
			out.add(type.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), type, out);
			}
		}
	}

	/** The list row (a child of an AdapterView) that shows the text, or null. */
	public static View row(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			View v = root;
			while (v.getParent() instanceof View && !(v.getParent() instanceof android.widget.AdapterView)) {
				v = (View) v.getParent();
			}
			return v.getParent() instanceof android.widget.AdapterView ? v : null;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View r = row(((ViewGroup) root).getChildAt(i), text);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	/** The view of the screen's fragment of that class (a pager page). */
	public static View page(android.support.v4.app.FragmentActivity a, Class<?> type) {
		for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** The view of the screen's i-th pager page once it shows. */
	public static View page(com.renvenix.golo3.control.SlidingAroundableActivity a, int i) throws Exception {
		android.support.v4.view.ViewPager pager = a.getPagerView();
		return until(() -> {
			for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
				if (f.getView() != null && f.getView().getParent() == pager && pager.getCurrentItem() == i
						&& f.getUserVisibleHint()) {
					return f.getView();
				}
			}
			return null;
		});
	}

	/** The next activity the screen started (waits for it). */
	public static android.content.Intent next(android.app.Activity a) throws Exception {
		return until(() -> shadowOf(a).getNextStartedActivity());
	}

	/** Logs in as the user with that id (its seed row from user()) the way the login screen does. */
	public static void login(String id) throws Exception {
		// the app's singletons outlive a test in this class loader: start as a fresh process would
		Singlton.removeAll();
		com.renvenix.golo3.db.DaoMaster.release();
		com.renvenix.golo3.business.im.friends.logic.FriendsManager.is_load_friend = false;
		final String[] result = new String[1];
		LoginLogic logic = new LoginLogic();
		logic.addListener((sender, eventId, args) -> result[0] = String.valueOf(args[0]), LoginLogic.LOGIN_CALL_BACK_ID);
		Map<String, String> params = new HashMap<String, String>();
		params.put("login_key", "u" + id);
		params.put("password", "123456");
		params.put("app_id", "721");
		logic.login(params);
		until(() -> result[0]);
		assertEquals("0", result[0]);
		assertEquals(id, Singlton.getInstance(UserInfoManager.class).getUserId());
	}

	/**
	 * Logged in as the user with the messaging session the main screen starts for a login (XMPP to the test's
	 * ProsodyRule); end it with endMessaging.
	 */
	public static org.robolectric.android.controller.ServiceController<com.renvenix.golo3.business.im.message.service.GoloMessageService> messaging(
			com.renvenix.golo3.testing.BackendRule backend, String userId) throws Exception {
		com.renvenix.golo3.testing.Screens.open(com.renvenix.golo3.activity.GoloMainActivity.class);
		com.renvenix.golo3.testing.LoggedIn.as(backend, userId);
		android.content.Intent started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
		org.robolectric.android.controller.ServiceController<com.renvenix.golo3.business.im.message.service.GoloMessageService> service = org.robolectric.Robolectric
				.buildService(com.renvenix.golo3.business.im.message.service.GoloMessageService.class, started).create()
				.startCommand(0, 1);
		until(() -> message.xmpp.XConnection.getInstance().isConnected());
		return service;
	}

	/** The login's teardown (the app's logout), so no session outlives the test. */
	public static void endMessaging(org.robolectric.android.controller.ServiceController<?> service) {
		if (service != null) {
			com.renvenix.golo3.message.MessageDeal.getInstance().exit();
			service.destroy();
		}
	}

	/** Runs the main looper until c holds (10 s at most). */
	public static <T> T until(Callable<T> c) throws Exception {
		return com.renvenix.golo3.testing.Screens.until(c);
	}

	/** Runs the main looper for ms milliseconds (background work and replies arrive meanwhile). */
	public static void idle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The visible texts of a view tree, joined with '|'. */
	public static String texts(View v) {
		StringBuilder out = new StringBuilder();
		texts(v, out);
		return out.toString();
	}

	private static void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
