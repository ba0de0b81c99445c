package com.renvenix.telecontroller;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.renvenix.golo3.testing.Screens;
import com.renvenix.telecontroller.service.WebService;
import com.renvenix.telecontroller.util.CommData;
import com.renvenix.telecontroller.views.MainActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;

import device.DeviceStandIn;

/**
 * Runs the remote's screens against the device stand-in on 127.0.0.1:9010 (WebService's port); the
 * "ip" setting points the app there. The microphone hears a 440 Hz tone in real time.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTestBase {
	public static final String SEED = "{\"uid\":1,\"name\":\"车载电台\",\"fm\":8800,\"volume\":50,\"buffersize\":10240,"
			+ "\"model\":true,\"tracks\":[\"音乐一\",\"音乐二\"],\"bt\":[{\"name\":\"车载蓝牙\",\"mac\":\"00:11:22:33:44:55\"}],"
			+ "\"channels\":[{\"talkname\":\"12345\",\"remark\":\"我的频道\",\"auth\":\"\",\"creator\":1,\"dj\":true},"
			+ "{\"talkname\":\"54321\",\"remark\":\"车友频道\",\"auth\":\"abc\",\"creator\":2,\"members\":[2,3]},"
			+ "{\"talkname\":\"67890\",\"remark\":\"车队\",\"auth\":\"\",\"creator\":3,\"members\":[3,1]}]}";
	protected DeviceStandIn device;
	protected ServiceController<WebService> service;

	@Before
	public void startDevice() throws Exception {
		device = new DeviceStandIn(9010, SEED).start();
		RuntimeEnvironment.getApplication().getSharedPreferences("golomi", Context.MODE_PRIVATE).edit()
				.putString("ip", "127.0.0.1").commit();
		CommData.isNetOk = false;
		MainActivity.isServiceCan = false;
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			long t;

			@Override
			public int readInShortArray(short[] a, int off, int size, boolean blocking) {
				for (int i = 0; i < size; i++, t++) {
					a[off + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * t / 22050));
				}
				SystemClock.sleep(size * 1000L / 22050);
				return size;
			}
		});
	}

	@After
	public void stopDevice() throws Exception {
		if (service != null) {
			service.destroy();
		}
		device.stop();
	}

	/** Starts WebService as the start screen does and waits for its login to reach the device. */
	protected void startService() throws Exception {
		service = Robolectric.buildService(WebService.class).create();
		until(() -> device.await(5021, 0, 0) != null);
	}

	protected MainActivity openConsole() throws Exception {
		startService();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		until(() -> device.received.stream().filter(f -> f.action == 5021).count() == 2 && "12345".equals(CommData.talkName));
		return main;
	}

	/** Runs the main looper until c holds (10 s at most). */
	public static <T> T until(Callable<T> c) throws Exception {
		return Screens.until(c);
	}

	/** Sends a touch of the given action to v at x, as a finger would. */
	public static void touch(View v, int action, float x) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
