package com.renvenix.telecontroller;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.renvenix.golo3.testing.Screens;
import com.renvenix.telecontroller.service.WebService;
import com.renvenix.telecontroller.util.CommData;
import com.renvenix.telecontroller.views.MainActivity;
import com.renvenix.telecontroller.views.WelcomeActivity;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import device.DeviceStandIn;

/**
 * The remote's start (README): the device stand-in from stubs/device/seed.json on 127.0.0.1:9010,
 * the "ip" setting pointing there, then WelcomeActivity, the service it starts and the console it
 * opens; prints the console's visible texts and saves target/tc-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TelecontrollerStart {

	@Test
	public void start() throws Exception {
		String seed = new String(Files.readAllBytes(Paths.get("stubs/device/seed.json")), StandardCharsets.UTF_8);
		DeviceStandIn device = new DeviceStandIn(9010, seed).start();
		RuntimeEnvironment.getApplication().getSharedPreferences("golomi", Context.MODE_PRIVATE).edit().putString("ip", "127.0.0.1").commit();
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
		Intent started = shadowOf(welcome.get()).getNextStartedService();
		WebService service = Robolectric.buildService(WebService.class, started).create().get();
		Intent next = DeviceTestBase.until(() -> shadowOf(welcome.get()).getNextStartedActivity());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
		DeviceTestBase.until(() -> CommData.isNetOk && device.received.stream().filter(f -> f.action == 5021).count() == 2);
		Thread.sleep(500);
		DeviceTestBase.until(() -> true);
		View root = main.getWindow().getDecorView();
		StringBuilder out = new StringBuilder("Screen: " + main.getClass().getName() + "\n");
		Screens.texts(root, out);
		System.out.print(out);
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("target/tc-screen.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		service.onDestroy();
		device.stop();
	}
}
