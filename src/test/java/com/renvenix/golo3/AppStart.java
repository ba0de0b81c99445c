package com.renvenix.golo3;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.renvenix.golo3.activity.LauncherActivity;
import com.renvenix.golo3.testing.BackendRule;
import com.renvenix.golo3.testing.ProsodyRule;
import com.renvenix.golo3.testing.Screens;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README "Start"): the backend stand-in with stubs/server/seed.json and the XMPP server
 * (prosody, for the chat session of a logged-in start), then the launcher and the first screen it opens; prints that screen's visible texts and saves
 * target/screen.png. Run by: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@ClassRule
	public static ProsodyRule xmpp = new ProsodyRule();
	@Rule
	public BackendRule backend = new BackendRule(seed());

	/** The start's seed, stubs/server/seed.json. */
	public static String seed() {
		try {
			return new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void start() throws Exception {
		Screens.open(LauncherActivity.class);
		Intent first = Screens.nextIntent();
		Activity screen = Screens.open(Class.forName(first.getComponent().getClassName()).asSubclass(Activity.class), first);
		Thread.sleep(500);
		Screens.until(() -> true);
		System.out.print("Screen: " + screen.getClass().getName() + "\n" + Screens.texts(screen));
		View root = screen.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("target/screen.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}
}
