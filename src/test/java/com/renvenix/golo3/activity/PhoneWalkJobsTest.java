package com.renvenix.golo3.activity;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvenix.golo3.AppStart;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.testing.BackendRule;
import com.renvenix.golo3.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A new user on a 360 x 740 dp phone goes by touch from the start: guide, main screen, login, every tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneWalkJobsTest {

	@Rule
	public BackendRule backend = new BackendRule(AppStart.seed());

	/** A finger on the middle of the view: the window hands the touch to whatever lies on top there. */
	private static void touch(Activity a, View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Every shown control (a clickable view or a text with words) has a size and, unless it scrolls, lies on the screen. */
	private static void controlsShow(Activity a) throws Exception {
		Thread.sleep(300);
		Screens.until(() -> true);
		View root = a.getWindow().getDecorView();
		controlsShow(a.getClass().getSimpleName(), root, false, root.getWidth(), root.getHeight());
	}

	private static void controlsShow(String screen, View v, boolean scrolls, int width, int height) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// a text counts once it has words (code fills empty ones later); a list by its rows (an empty one has no height)
		boolean control = v.getId() > 0 && (v instanceof TextView ? ((TextView) v).getText().length() > 0
				: v.isClickable() && !(v instanceof AbsListView));
		if (control) {
			int[] at = new int[2];
			v.getLocationInWindow(at);
			String name = screen + " " + v.getResources().getResourceEntryName(v.getId());
			assertTrue(name + " is 0 px", v.getWidth() > 0 && v.getHeight() > 0);
			assertTrue(name + " is off the screen", scrolls || at[0] >= 0 && at[1] >= 0 && at[0] + v.getWidth() <= width
					&& at[1] + v.getHeight() <= height);
		}
		if (v instanceof ViewGroup) {
			scrolls |= v instanceof ScrollView || v instanceof HorizontalScrollView || v instanceof AbsListView || v instanceof ViewPager;
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				controlsShow(screen, ((ViewGroup) v).getChildAt(i), scrolls, width, height);
			}
		}
	}

	private static int color(View tab) {
		return ((TextView) tab.findViewById(android.R.id.text1)).getCurrentTextColor();
	}

	@Test
	public void aNewUserGoesThroughTheGuideLogsInAndOpensEveryTab() throws Exception {
		Screens.open(LauncherActivity.class);
		GuideActivity guide = Screens.next(GuideActivity.class);
		controlsShow(guide);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guidePages);
		pages.setCurrentItem(2, false);
		controlsShow(guide);
		View experience = null;
		for (int i = 0; i < pages.getChildCount(); i++) {
			View page = pages.getChildAt(i).findViewById(R.id.welcome_Image_View);
			experience = page.hasOnClickListeners() ? page : experience;
		}
		touch(guide, experience);
		GoloMainActivity main = Screens.next(GoloMainActivity.class);
		controlsShow(main);

		touch(main, StartJobsTest.tabs(main).getChildAt(4));
		LoginActivity login = Screens.next(LoginActivity.class);
		controlsShow(login);
		((EditText) login.findViewById(R.id.userName)).setText("13800000001");
		((EditText) login.findViewById(R.id.pwd)).setText("123456");
		touch(login, login.findViewById(R.id.login));
		Screens.until(login::isFinishing); // back to the main screen, logged in
		for (int tab = 0; tab < 5; tab++) {
			View button = StartJobsTest.tabs(main).getChildAt(tab);
			touch(main, button);
			View other = StartJobsTest.tabs(main).getChildAt((tab + 1) % 5);
			assertNotEquals("tab " + tab + " is not reached by the touch", color(other), color(button));
			controlsShow(main);
		}
	}
}
