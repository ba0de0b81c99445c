package com.renvenix.golo3.testing;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renvenix.golo3.tools.CameraManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Driving the app's screens in a Robolectric test, as a user goes from one to the next:
 *
 * <pre>
 * LoginActivity login = Screens.open(LoginActivity.class);
 * ... login.findViewById(R.id.login).performClick();
 * GoloMainActivity main = Screens.next(GoloMainActivity.class);  // the screen the app started
 * Screens.until(() -&gt; Screens.texts(main).contains("A12345"));  // replies arrive on the main looper
 * </pre>
 */
public final class Screens {
	private Screens() {
	}

	/** Starts the screen (created, resumed, visible). */
	public static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().visible().get();
	}

	/** Waits for the next screen the app starts, checks its class and opens it with the app's intent. */
	public static <T extends Activity> T next(Class<T> cls) throws Exception {
		Intent intent = nextIntent();
		if (!cls.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + cls.getName());
		}
		return open(cls, intent);
	}

	/** The next intent the app starts an activity with (waits for it). */
	public static Intent nextIntent() throws Exception {
		return until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Runs the main looper until c gives a non-null, non-false value (10 s at most) and returns it. */
	public static <T> T until(Callable<T> c) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			T v = c.call();
			if (v != null && !Boolean.FALSE.equals(v)) {
				return v;
			}
			if (System.currentTimeMillis() > end) {
				assertNotNull("timed out", null);
			}
			Thread.sleep(20);
		}
	}

	/** The phone's location fix is at lat, lon (the app may ask for it). */
	public static void locate(double lat, double lon) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lon);
		here.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(here);
	}

	/** The latest toast's text once one is shown (waits for it). */
	public static String toast() throws Exception {
		return until(() -> ShadowToast.getTextOfLatestToast());
	}

	/** The latest dialog once it is one that holds the view (waits for it). */
	public static Dialog dialog(int viewId) throws Exception {
		return until(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.findViewById(viewId) != null ? d : null;
		});
	}

	/** The camera of a scan screen shows the QR code of the text where the screen looks (its framing square). */
	public static void scanQr(Activity a, String text) throws Exception {
		// the camera singleton outlives a test: start with it closed, as a fresh process does
		CameraManager.getInstance(a).closeDriver();
		SurfaceView preview = until(() -> (SurfaceView) a.findViewById(com.renvenix.golo3.seller.R.id.preview_view));
		for (SurfaceHolder.Callback cb : new ArrayList<SurfaceHolder.Callback>(shadowOf(preview).getFakeSurfaceHolder()
				.getCallbacks())) {
			cb.surfaceCreated(preview.getHolder());
		}
		Field field = CameraManager.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(CameraManager.getInstance(a));
		Camera.Size size = camera.getParameters().getPreviewSize();
		int side = Math.min(size.width, size.height) * 5 / 8;
		int x0 = (size.width - side) / 2 + 10;
		int y0 = (size.height - side) / 2 + 10;
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side - 30, side - 30);
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 200);
		for (int y = 0; y < qr.getHeight(); y++) {
			for (int x = 0; x < qr.getWidth(); x++) {
				frame[(y0 + y) * size.width + x0 + x] = (byte) (qr.get(x, y) ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The visible texts of the screen, one per line, top to bottom. */
	public static String texts(Activity activity) {
		StringBuilder out = new StringBuilder();
		texts(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	public static void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
