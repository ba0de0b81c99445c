package com.renvenix.golo3.car;

import static com.renvenix.golo3.testing.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.car.vehicle.activity.CarGroupSelectedActivity;
import com.renvenix.golo3.car.vehicle.activity.RemindFriendsActivity;
import com.renvenix.golo3.car.vehicle.activity.RemindToWhoActivity;
import com.renvenix.golo3.car.vehicle.activity.SelectFriendsActivity;
import com.renvenix.golo3.car.vehicle.activity.SelectSharedDateActivity;
import com.renvenix.golo3.car.vehicle.activity.ShareFriendsActivity;
import com.renvenix.golo3.car.vehicle.activity.ShareToWhoActivity;
import com.renvenix.golo3.seller.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Friends of a car: reminded friends (RemindFriendsActivity) and sharing the car (ShareFriendsActivity), both from
 * the car settings; picking a car and weekdays for a car group (CarGroupSelectedActivity).
 */
public class CarFriendsJobsTest extends CarTestBase {

	@Override
	protected String tables() {
		return ",\"warning_items\":[{\"item_id\":\"2\",\"type_id\":\"1\",\"remark\":\"Water temp\"},{\"item_id\":\"3\","
				+ "\"type_id\":\"1\",\"remark\":\"Engine fault\"}],\"remind_friends\":[{\"mine_car_id\":\"501\",\"friend_id\":\"2001\","
				+ "\"setting\":\"[{\\\"typeId\\\":1,\\\"items\\\":[{\\\"itemId\\\":3}]}]\"}]";
	}

	@Before
	public void twoFriends() {
		friends();
	}

	private static Intent car(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("mine_car_id", "501")
				.putExtra("serial_no", "966890000001");
	}

	@Test
	public void aRemindedFriendsItemsAreChangedAndTheFriendRemoved() throws Exception {
		RemindFriendsActivity remind = open(RemindFriendsActivity.class, car(RemindFriendsActivity.class));
		untilShown(remind, "Engine fault");
		ListView friends = (ListView) remind.findViewById(R.id.remind_listview);
		friends.performItemClick(null, 0, 0);
		RemindToWhoActivity items = next(RemindToWhoActivity.class);
		ListView list = until(() -> find(items.getWindow().getDecorView(), ListView.class).getCount() == 2
				? find(items.getWindow().getDecorView(), ListView.class) : null);
		assertTrue(list.isItemChecked(1));
		list.setItemChecked(0, true);
		right(items, 0);
		untilShown(remind, "Water temp、Engine fault");
		assertTrue(items.isFinishing());
		assertTrue(backend.store().first("remind_friends", "friend_id", "2001").getString("setting").contains("\"itemId\":2"));

		longPressItem(friends, 0);
		pickInDialog(0);
		until(() -> backend.store().list("remind_friends").isEmpty());
	}

	@Test
	public void theCarIsSharedWithAPickedFriend() throws Exception {
		ActivityController<ShareFriendsActivity> shares = Robolectric.buildActivity(ShareFriendsActivity.class,
				car(ShareFriendsActivity.class)).setup();
		SelectFriendsActivity select = next(SelectFriendsActivity.class);
		ListView friends = (ListView) select.findViewById(R.id.friends_kj_listview);
		until(() -> friends.getCount() == 2);
		friends.performItemClick(null, 1, 1);
		ShareToWhoActivity what = next(ShareToWhoActivity.class);
		find(what.getWindow().getDecorView(), ListView.class).setItemChecked(1, false);
		right(what, 0);
		JSONObject share = until(() -> backend.store().first("car_shares", "friend_id", "2002"));
		assertEquals("1,3,4", share.getString("share_item"));
		until(() -> select.isFinishing() && what.isFinishing());
		shares.pause().resume();
		untilShown(shares.get(), "Bob");
	}

	@Test
	public void aCarIsPickedForACarGroupOnChosenWeekdays() throws Exception {
		currentCar();
		CarGroupSelectedActivity cars = open(CarGroupSelectedActivity.class);
		untilShown(cars, "A12345");
		tap(cars, "A12345");
		right(cars, 0);
		Intent pick = nextIntent();
		SelectSharedDateActivity days = open(SelectSharedDateActivity.class, pick);
		until(() -> textView(days, "每周日") != null);
		find((View) textView(days, "每周日").getParent(), CheckBox.class).performClick();
		right(days, 0);
		giveResult(days, cars, pick);
		Intent result = shadowOf(cars).getResultIntent();
		assertEquals("501", result.getStringExtra(CarGroupSelectedActivity.GET_CAR_ID));
		assertEquals("[1,2,3,4,5,6]", new org.json.JSONObject(result.getStringExtra(CarGroupSelectedActivity.DATA_JSON))
				.getJSONObject("A12345").getJSONArray("week").toString());
	}
}
