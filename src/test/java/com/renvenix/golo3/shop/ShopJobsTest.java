package com.renvenix.golo3.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.renvenix.golo3.activity.GoloMainActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.o2o.Ui;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.shop.activity.ShopListAttentionActivity;
import com.renvenix.golo3.shop.activity.ShopListRecommendActivity;
import com.renvenix.golo3.testing.BackendRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import message.model.ChatRoom;

/** The shop jobs: followed shops, shops nearby, a shop's technicians, repair bookings, the shop page. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

	@Rule
	public BackendRule backend = new BackendRule("{\"users\":[{\"user_id\":\"7\",\"token\":\"t7\"},"
			+ "{\"user_id\":\"31\",\"nick_name\":\"Tech Wang\"},{\"user_id\":\"32\",\"nick_name\":\"Tech Li\"}],"
			+ "\"shops\":[{\"shop_id\":\"501\",\"shop_name\":\"Fast Fix\",\"shop_roles\":\"1\",\"lon\":\"113.95\",\"lat\":\"22.55\"},"
			+ "{\"shop_id\":\"502\",\"shop_name\":\"Tyre Hub\",\"shop_roles\":\"4\",\"lon\":\"113.95\",\"lat\":\"22.55\"},"
			+ "{\"shop_id\":\"503\",\"shop_name\":\"Far Garage\",\"shop_roles\":\"1\",\"lon\":\"114.30\",\"lat\":\"22.70\"},"
			+ "{\"shop_id\":\"504\",\"shop_name\":\"Near Wash\",\"shop_roles\":\"1\",\"lon\":\"113.96\",\"lat\":\"22.56\"}],"
			+ "\"shop_attention\":[{\"user_id\":\"7\",\"shop_id\":\"501\"},{\"user_id\":\"7\",\"shop_id\":\"502\"}],"
			+ "\"shop_techs\":[{\"shop_id\":\"501\",\"user_id\":\"31\"},{\"shop_id\":\"501\",\"user_id\":\"32\"}]}");

	@Before
	public void loggedIn() throws Exception {
		Ui.login("7", "t7");
	}

	private static String tappedChat(Activity activity, ListView list, int row) {
		list.performItemClick(null, row, 0);
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
		return ((ChatRoom) chat.getParcelableExtra("ChatRoom")).getId();
	}

	@Test
	public void followedShopsSyncedByTheMainScreenAreListedAndATapOpensTheShopsChat() throws Exception {
		// The main screen keeps the followed shops in the local table on every resume.
		Robolectric.buildActivity(GoloMainActivity.class).setup();
		Ui.until(() -> DaoMaster.getInstance().getSession().getShopsDao().loadAll().size() == 2);

		Activity screen = Robolectric.buildActivity(ShopListAttentionActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.shops_listview);
		Ui.until(() -> list.getAdapter().getCount() > 2);
		String shown = Ui.texts(list);
		assertTrue(shown, shown.contains("Fast Fix"));
		assertFalse(shown, shown.contains("Tyre Hub")); // role 4 is no shop to show
		assertEquals("501", tappedChat(screen, list, 1));
	}

	@Test
	public void recommendedShopsAreTheNearestOnesNotFollowedYet() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLongitude(113.94);
		here.setLatitude(22.54);
		here.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(here);

		Activity screen = Robolectric.buildActivity(ShopListRecommendActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.shops_listview);
		Ui.until(() -> list.getAdapter().getCount() > 2);
		String shown = Ui.texts(list);
		assertFalse(shown, shown.contains("Fast Fix"));
		assertTrue(shown, shown.indexOf("Near Wash") < shown.indexOf("Far Garage"));
		assertEquals("504", tappedChat(screen, list, 1));
	}
}
