package com.renvenix.golo3.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.EditText;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.shop.activity.ShopDetailActivity;
import com.renvenix.golo3.shop.activity.ShopOrderMaintenanceActivity;
import com.renvenix.golo3.shop.activity.ShopTechListActivity;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.timepicker.WheelView;
import org.json.JSONObject;

import com.renvenix.golo3.activity.GoloMainActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.o2o.Ui;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.shop.activity.ShopListAttentionActivity;
import com.renvenix.golo3.shop.activity.ShopListRecommendActivity;
import com.renvenix.golo3.testing.BackendRule;
import com.renvenix.golo3.testing.LoggedIn;
import com.renvenix.golo3.testing.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
		DaoMaster.release();
		LoggedIn.as(backend, "7");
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
		Screens.until(() -> DaoMaster.getInstance().getSession().getShopsDao().loadAll().size() == 2);

		Activity screen = Robolectric.buildActivity(ShopListAttentionActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.shops_listview);
		Screens.until(() -> list.getAdapter().getCount() > 2);
		String shown = Ui.texts(list);
		assertTrue(shown, shown.contains("Fast Fix"));
		assertFalse(shown, shown.contains("Tyre Hub")); // role 4 is no shop to show
		assertEquals("501", tappedChat(screen, list, 1));
	}

	@Test
	public void recommendedShopsAreTheNearestOnesNotFollowedYet() throws Exception {
		Screens.locate(22.54, 113.94);

		Activity screen = Robolectric.buildActivity(ShopListRecommendActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.shops_listview);
		Screens.until(() -> list.getAdapter().getCount() > 2);
		String shown = Ui.texts(list);
		assertFalse(shown, shown.contains("Fast Fix"));
		assertTrue(shown, shown.indexOf("Near Wash") < shown.indexOf("Far Garage"));
		assertTrue(shown, shown.contains("2.1km")); // Near Wash: sent in metres, shown in km
		assertEquals("504", tappedChat(screen, list, 1));
	}

	@Test
	public void theShopPageShowsTheShopsInfoAndItsCardLeadsToItsTechnicians() throws Exception {
		// The seller's own public account, as the Mine page's avatar opens it.
		Singlton.getInstance(UserInfoManager.class).setLoginUserInfo(new JSONObject("{\"token\":\"t7\","
				+ "\"user\":{\"user_id\":\"7\",\"pub_id\":\"501\",\"pub_name\":\"Fast Fix\"}}"));
		backend.store().first("shops", "shop_id", "501").put("shop_address", "8 Harbour Road");
		Activity main = Robolectric.buildActivity(GoloMainActivity.class).setup().get();
		GoloIntentManager.startShopDetailActivity(main);
		Intent open = shadowOf(main).getNextStartedActivity();
		final SlidingAroundableActivity page = (SlidingAroundableActivity) Robolectric
				.buildActivity(ShopDetailActivity.class, open).setup().get();

		page.setCurrentPoint(1);
		Screens.until(() -> Ui.texts(page.getPagerView()).contains("8 Harbour Road"));
		page.setCurrentPoint(2);
		Screens.until(() -> Ui.texts(page.getPagerView()).contains(page.getString(R.string.shops_tech_list)));
		Intent techs = null;
		for (ListView list : lists(page.getPagerView())) {
			if (list.getCount() > 0 && page.getString(R.string.shops_tech_list).equals(list.getAdapter().getItem(0))) {
				list.performItemClick(null, 0, 0);
				techs = shadowOf(page).getNextStartedActivity();
			}
		}
		assertEquals(ShopTechListActivity.class.getName(), techs.getComponent().getClassName());
		assertEquals("501", techs.getStringExtra("shop_id"));
	}

	@Test
	public void aShopsTechniciansAreListedAndATapOpensTheirChat() throws Exception {
		Activity screen = Robolectric.buildActivity(ShopTechListActivity.class,
				new Intent().putExtra("shop_id", "501")).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.shops_listview);
		Screens.until(() -> list.getAdapter().getCount() > 2);
		String shown = Ui.texts(list);
		assertTrue(shown, shown.contains("Tech Wang") && shown.contains("Tech Li"));
		assertEquals("32", tappedChat(screen, list, 2));
	}

	@Test
	public void aRepairIsBookedForTheCurrentCarAtALaterTime() throws Exception {
		// The car list as the main screen loads it.
		backend.store().insert("cars", null, new com.alibaba.fastjson.JSONObject().fluentPut("mine_car_id", "88")
				.fluentPut("user_id", "7"));
		final VehicleLogic cars = Singlton.getInstance(VehicleLogic.class);
		Screens.until(() -> cars.getCurrentCarCord() != null);
		Activity screen = Robolectric.buildActivity(ShopOrderMaintenanceActivity.class,
				new Intent().putExtra("shop_id", "501")).setup().get();
		WheelView month = (WheelView) screen.findViewById(R.id.wheel_month);
		WheelView day = (WheelView) screen.findViewById(R.id.wheel_day);
		// A later month, or in December a later day.
		if (month.getCurrentItem() < 11) {
			month.setCurrentItem(month.getCurrentItem() + 1);
		} else {
			day.setCurrentItem(day.getCurrentItem() + 1);
		}
		((EditText) screen.findViewById(R.id.et_mobile)).setText("13800000009");
		((EditText) screen.findViewById(R.id.et_content)).setText("Brakes squeak");
		screen.findViewById(R.id.btn_submit).performClick();

		Screens.until(screen::isFinishing);
		JSONObject booked = new JSONObject(backend.store().first("shop_reservations", "shop_id", "501").toJSONString());
		assertEquals("7", booked.getString("user_id"));
		assertEquals("88", booked.getString("mine_car_id"));
		assertEquals("Brakes squeak", booked.getString("content"));
		assertTrue(booked.getString("reserve_time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));
	}

	private static java.util.List<ListView> lists(android.view.View view) {
		java.util.List<ListView> out = new java.util.ArrayList<ListView>();
		if (view instanceof ListView) {
			out.add((ListView) view);
		} else if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				out.addAll(lists(((android.view.ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
