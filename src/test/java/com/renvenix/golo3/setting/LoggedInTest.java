package com.renvenix.golo3.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.testing.BackendRule;
import com.renvenix.golo3.testing.Screens;
import com.renvenix.golo3.tools.Singlton;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The settings area's screens run for user 7 (password 123456), logged in as the login screen leaves it
 * (SharedPreferences "user_info" holds the token the backend stand-in knows), against the test's seed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LoggedInTest {
	public static final String USER = "{\"user_id\":\"7\",\"user_name\":\"owner\",\"mobile\":\"13800000007\","
			+ "\"password\":\"e10adc3949ba59abbe56e057f20f883e\",\"nick_name\":\"Owner\",\"sex\":\"1\",\"token\":\"tok7\"}";

	@Rule
	public BackendRule backend = new BackendRule(seed());

	/** The test class's seed: the users table must hold USER. */
	protected String seed() {
		return "{\"users\":[" + USER + "]}";
	}

	@Before
	public void login() throws Exception {
		Singlton.removeAll();
		JSONObject user = new JSONObject(USER);
		user.remove("password");
		user.remove("token");
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("token", "tok7")
				.putString("user", user.toString()).commit();
	}

	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/** Starts the screen (created, started, resumed); it is destroyed after the test. */
	protected <T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		opened.add(c);
		return c.get();
	}

	protected <T extends Activity> T open(Class<T> screen) {
		return open(screen, null);
	}

	/** The screen goes to the background and comes back (onPause, onResume). */
	protected void pauseAndResume(Activity a) {
		for (ActivityController<?> c : opened) {
			if (c.get() == a) {
				c.pause().resume();
			}
		}
	}

	@After
	public void closeScreens() {
		for (int i = opened.size() - 1; i >= 0; i--) {
			if (!opened.get(i).get().isDestroyed()) {
				opened.get(i).pause().stop().destroy();
			}
		}
	}

	/** Runs the main looper until c holds (10 s at most). */
	public static <T> T until(Callable<T> c) throws Exception {
		return Screens.until(c);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the index-th icon of the title bar's right menu. */
	public static void rightIcon(Activity a, int index) {
		((ViewGroup) a.findViewById(R.id.title_right_layout)).getChildAt(index).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The list's own rows (without header and footer views). */
	public static android.widget.ListAdapter rows(ListView list) {
		android.widget.ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The view of a list's own row. */
	public static View row(ListView list, int position) {
		return rows(list).getView(position, null, list);
	}

	/** The next screen started for a result (started screens without one are passed over). */
	public static Intent nextForResult(Activity a) {
		ShadowActivity.IntentForResult i;
		do {
			i = shadowOf(a).getNextStartedActivityForResult();
		} while (i != null && i.requestCode == -1);
		return i == null ? null : i.intent;
	}

	/** The class name of the next screen the activity started (null when none). */
	public static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
	}
}
