package com.renvenix.golo3.car;

import static com.renvenix.golo3.testing.Screens.texts;
import static com.renvenix.golo3.testing.Screens.until;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.testing.BackendRule;
import com.renvenix.golo3.testing.LoggedIn;
import com.renvenix.golo3.tools.Singlton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Car screens against the backend stand-in, logged in as user 1001 who owns car 501 (A12345). */
@RunWith(RobolectricTestRunner.class)
public abstract class CarTestBase {
	protected static final String ME = "{\"user_id\":\"1001\",\"user_name\":\"seller1\",\"nick_name\":\"Seller One\",\"sex\":\"1\","
			+ "\"mobile\":\"13800000001\",\"roles\":\"2\",\"seller_status\":\"approved\"}";
	protected static final String CAR = "{\"mine_car_id\":\"501\",\"user_id\":\"1001\",\"belong\":\"0\","
			+ "\"mine_car_plate_num\":\"A12345\",\"serial_no\":\"966890000001\",\"is_default\":\"1\"}";

	@Rule
	public BackendRule backend = new BackendRule(seed());

	/** The test class's seed: the user and the car, plus the tables it adds. */
	protected String seed() {
		return "{\"users\":[" + ME + "],\"cars\":[" + CAR + "]" + tables() + "}";
	}

	/** More tables of the seed, as ",\"name\":[...]". */
	protected String tables() {
		return "";
	}

	@Before
	public void logIn() {
		LoggedIn.as(backend, "1001");
	}

	/** The user's friends Alice (2001) and Bob (2002) in the local contact table, as the friend list sync keeps them. */
	protected static void friends() {
		for (String[] f : new String[][] { { "2001", "Alice" }, { "2002", "Bob" } }) {
			ContactEntity friend = new ContactEntity(f[0]);
			friend.setNick_name(f[1]);
			friend.setRoles("0");
			friend.setSortKey(f[1].substring(0, 1));
			DaoMaster.getInstance().getSession().getContactDao().saveContact(friend);
		}
	}

	/** The device's location fix (the network provider's last known location, permission granted). */
	protected static void locatedAt(double lat, double lon) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lon);
		here.setTime(System.currentTimeMillis());
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
	}

	/** Loads the car list as the main screen does and waits for the current car. */
	protected static CarCord currentCar() throws Exception {
		final VehicleLogic logic = Singlton.getInstance(VehicleLogic.class);
		logic.getcarCordList();
		return until(() -> logic.getCurrentCarCord());
	}

	/** Taps the title bar's right menu item i. */
	protected static void right(Activity a, int i) {
		((ViewGroup) a.findViewById(R.id.title_right_layout)).getChildAt(i).performClick();
	}

	/** Taps item i of the list in the latest dialog (a menu such as AlertDialogView). */
	protected static void pickInDialog(int i) throws Exception {
		ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first view of the class in the tree (depth first). */
	protected static <V extends View> V find(View v, Class<V> cls) {
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			V found = find(((ViewGroup) v).getChildAt(i), cls);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The deepest visible view whose text contains the given text (its row gets clicks through its parents). */
	protected static TextView textView(Activity a, String text) {
		return textView(a.getWindow().getDecorView(), text);
	}

	protected static TextView textView(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView found = textView(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return v instanceof TextView && ((TextView) v).getText().toString().contains(text) ? (TextView) v : null;
	}

	/** Swipes the screen's pager to page i. */
	protected static void showPage(Activity a, int i) {
		find(a.getWindow().getDecorView(), ViewPager.class).setCurrentItem(i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity's fragment of that class (a page of its pager). */
	protected static Fragment pageFragment(FragmentActivity a, Class<? extends Fragment> cls) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	protected static View pageView(FragmentActivity a, Class<? extends Fragment> cls) {
		return pageFragment(a, cls).getView();
	}

	/** Long-presses item i of a list with an item long-click listener. */
	protected static void longPressItem(ListView list, int i) {
		list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the result the finished screen set back to the screen that started it for a result. */
	protected static void giveResult(Activity from, Activity to, Intent started) {
		shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types into the screen's input whose hint is the string. */
	protected static void type(Activity a, int hint, String text) {
		typeIn(a.getWindow().getDecorView(), a.getString(hint), text);
	}

	private static boolean typeIn(View v, String hint, String text) {
		if (v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint()))) {
			((EditText) v).setText(text);
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (typeIn(((ViewGroup) v).getChildAt(i), hint, text)) {
				return true;
			}
		}
		return false;
	}

	/** Taps the row that shows the text (the nearest clickable view holding it). */
	protected static void tap(Activity a, String text) {
		View v = textView(a, text);
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Long-presses the row that shows the text. */
	protected static void longPress(Activity a, String text) {
		View v = textView(a, text);
		while (!v.isLongClickable()) {
			v = (View) v.getParent();
		}
		v.performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void untilShown(final Activity a, final String text) throws Exception {
		until(() -> texts(a).contains(text));
	}
}
