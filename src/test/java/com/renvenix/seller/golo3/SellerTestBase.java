package com.renvenix.seller.golo3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.testing.BackendRule;
import com.renvenix.golo3.testing.LoggedIn;
import com.renvenix.golo3.testing.Screens;
import com.renvenix.golo3.tools.Singlton;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The seller tests' backend (one approved seller, the main account of shop 100) and what they share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // lists lay out all their rows
public abstract class SellerTestBase {
	/** seller1 / 13800000001, password 123456: approved, main account of shop 100. */
	protected static final String SELLER = "{\"user_id\":\"10\",\"user_name\":\"seller1\",\"mobile\":\"13800000001\","
			+ "\"password\":\"e10adc3949ba59abbe56e057f20f883e\",\"nick_name\":\"Seller One\",\"seller_status\":\"approved\","
			+ "\"pub_id\":\"100\",\"pub_name\":\"Shop One\",\"is_main_pub\":\"1\"}";

	@Rule
	public BackendRule backend = new BackendRule("{\"users\":[" + SELLER + "]}");

	@Before
	public void freshSingletons() {
		Singlton.removeAll();
		// the key table once per process (a lookup cut short by the end of an earlier test would leave it unloaded)
		new InterfaceDao().getInterfaceNoThread(InterfaceConfig.LOGIN);
	}

	/** Adds a row (JSON) to a table of the backend. */
	protected JSONObject add(String table, String json) {
		return backend.store().insert(table, null, JSON.parseObject(json));
	}

	protected void loginSeller() {
		LoggedIn.as(backend, "10");
	}

	protected static <A extends Activity> A open(Class<A> cls, Intent intent) {
		return Screens.open(cls, intent);
	}

	protected static <A extends Activity> A open(Class<A> cls) {
		return Screens.open(cls);
	}

	protected static <T> T until(Callable<T> c) throws Exception {
		return Screens.until(c);
	}

	protected static String toast() throws Exception {
		return Screens.toast();
	}

	/** Waits for a dialog that holds the view and returns the view. */
	protected static View dialogView(int id) throws Exception {
		return until(() -> ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(id));
	}

	protected static String texts(Activity a) {
		return Screens.texts(a);
	}

	/** The list row (child of an AdapterView) that shows the text, once it is on screen. */
	protected static View row(Activity a, String text) throws Exception {
		return until(() -> row(a.getWindow().getDecorView(), text));
	}

	private static View row(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			View r = v;
			while (r.getParent() instanceof View && !(r.getParent() instanceof AdapterView)) {
				r = (View) r.getParent();
			}
			return r.getParent() instanceof AdapterView ? r : null;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = row(((ViewGroup) v).getChildAt(i), text);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	/** Taps the list row that shows the text (the list's item click). */
	protected static void clickRow(Activity a, String text) throws Exception {
		View r = row(a, text);
		AdapterView<?> list = (AdapterView<?>) r.getParent();
		int position = list.getPositionForView(r);
		list.performItemClick(r, position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the (first clickable view holding the) text, e.g. a tab title. */
	protected static void clickText(Activity a, String text) throws Exception {
		View v = until(() -> withText(a.getWindow().getDecorView(), text));
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View withText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = withText(((ViewGroup) v).getChildAt(i), text);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	/** Clicks the index-th button on the right of the title bar. */
	protected static void titleRight(Activity a, int index) {
		((ViewGroup) a.findViewById(com.renvenix.golo3.seller.R.id.title_right_layout)).getChildAt(index).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the view of the latest dialog that shows the text. */
	protected static void dialogClick(String text) throws Exception {
		until(() -> ShadowDialog.getLatestDialog() == null ? null
				: withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types into the EditText of the latest dialog. */
	protected static void dialogText(int id, String text) throws Exception {
		((TextView) dialogView(id)).setText(text);
	}

	/** Clicks the view of the row that shows the text. */
	protected static void click(Activity a, String rowText, int id) throws Exception {
		row(a, rowText).findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the screen shows the text. */
	protected static void shows(Activity a, String text) throws Exception {
		until(() -> texts(a).contains(text));
	}
}
