package com.renvenix.golo3.map;

import static com.renvenix.golo3.map.MapTesting.car;
import static com.renvenix.golo3.map.MapTesting.login;
import static com.renvenix.golo3.map.MapTesting.user;
import static com.renvenix.golo3.map.MapTesting.waitFor;

import android.view.ViewGroup;

import com.renvenix.golo3.activity.GoloMainActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.map.activity.FindOnroadActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.testing.BackendRule;
import com.renvenix.golo3.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Find tab's map entries. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FindTabJobsTest {
	static final long NOW = System.currentTimeMillis() / 1000;

	/** My friend Pal is on a trip near me. */
	@Rule
	public BackendRule backend = new BackendRule("{\"users\":[" + user("1001", "Me") + "," + user("1002", "Pal") + "],\"cars\":["
			+ car("502", "1002", "971690000002", "B2") + "],\"friends\":[{\"user_id\":\"1001\",\"friend_id\":\"1002\"}],"
			+ "\"trips\":[{\"OTripRecordUID\":\"t5\",\"serial_no\":\"971690000002\",\"start_time\":" + (NOW - 600) + "}],"
			+ "\"gps\":[{\"serial_no\":\"971690000002\",\"time\":" + (NOW - 30) + ",\"lat\":22.55,\"lon\":114.06}]}");

	/** Logged in as 1001, the main screen on its Find tab. */
	private GoloMainActivity findTab() {
		login(backend, "1001");
		GoloMainActivity main = Screens.open(GoloMainActivity.class);
		((ViewGroup) main.findViewById(R.id.bottom_menu_layout)).getChildAt(3).performClick();
		return main;
	}

	/** #43: the Find tab's road friends: my friend on a trip near me gets a marker. */
	@Test
	public void roadFriendsOnTheMap() throws Exception {
		Screens.locate(22.54, 114.05);
		ContactEntity pal = new ContactEntity("1002");
		pal.setNick_name("Pal");
		DaoMaster.getInstance().getSession().getContactDao().saveContact(pal);
		findTab().findViewById(R.id.find_main_onroad).performClick();
		FindOnroadActivity screen = Screens.next(FindOnroadActivity.class);
		waitFor(() -> FindJobsTest.markers(screen, "friends") == 1);
	}
}
