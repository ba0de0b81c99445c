package com.renvenix.golo3.car;

import static com.renvenix.golo3.testing.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.renvenix.golo3.car.vehicle.activity.SelectFriendsActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleAddEmergencyContactActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleEmergencyCarFriendsActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleEmergencySetActivity;
import com.renvenix.golo3.seller.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The car's emergency settings (VehicleEmergencySetActivity, from the car settings) and the screens it opens. */
public class EmergencyJobsTest extends CarTestBase {

	@Override
	protected String tables() {
		return ",\"car_emergency\":[{\"mine_car_id\":\"501\",\"notify\":\"1\",\"group\":\"\",\"friend\":\"2001\"}],"
				+ "\"emergency_contacts\":[{\"id\":\"1\",\"mine_car_id\":\"501\",\"person_name\":\"Dad\",\"tel\":\"13900000000\"}]";
	}

	private static Intent car(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("mine_car_id", "501")
				.putExtra("serial_no", "966890000001");
	}

	@Test
	public void theNearbyAlertIsToggledAndAContactDeleted() throws Exception {
		VehicleEmergencySetActivity set = open(VehicleEmergencySetActivity.class, car(VehicleEmergencySetActivity.class));
		CheckBox nearby = (CheckBox) set.findViewById(R.id.receive_share_cb);
		untilShown(set, "13900000000");
		until(() -> nearby.isChecked());
		nearby.performClick();
		until(() -> "0".equals(backend.store().first("car_emergency", "mine_car_id", "501").getString("notify")));
		assertFalse(nearby.isChecked());

		longPressItem((ListView) set.findViewById(R.id.listview_phone), 0);
		pickInDialog(1);
		until(() -> backend.store().list("emergency_contacts").isEmpty());
	}

	@Test
	public void anEmergencyContactIsAdded() throws Exception {
		VehicleEmergencySetActivity set = open(VehicleEmergencySetActivity.class, car(VehicleEmergencySetActivity.class));
		right(set, 0);
		VehicleAddEmergencyContactActivity add = next(VehicleAddEmergencyContactActivity.class);
		((EditText) add.findViewById(R.id.contact_name)).setText("Mum");
		((EditText) add.findViewById(R.id.contact_phone)).setText("13900000001");
		right(add, 0);
		until(() -> backend.store().first("emergency_contacts", "person_name", "Mum"));
		assertEquals("13900000001", backend.store().first("emergency_contacts", "person_name", "Mum").getString("tel"));
	}

	@Test
	public void theSecondCarFriendIsRemovedFromTheNoticeList() throws Exception {
		friends();
		backend.store().first("car_emergency", "mine_car_id", "501").put("friend", "2001,2002");
		VehicleEmergencySetActivity set = open(VehicleEmergencySetActivity.class, car(VehicleEmergencySetActivity.class));
		set.findViewById(R.id.layout_my_friend).performClick();
		VehicleEmergencyCarFriendsActivity friends = next(VehicleEmergencyCarFriendsActivity.class);
		untilShown(friends, "Bob");
		longPressItem((ListView) friends.findViewById(R.id.friends_kj_listview), 1);
		pickInDialog(0);
		until(() -> "2001".equals(backend.store().first("car_emergency", "mine_car_id", "501").getString("friend")));
		until(() -> !texts(friends).contains("Bob")); // the list drops the row once the reply is in
		untilShown(friends, "Alice");
	}

	@Test
	public void aCarFriendIsAddedToTheNoticeList() throws Exception {
		friends();
		VehicleEmergencySetActivity set = open(VehicleEmergencySetActivity.class, car(VehicleEmergencySetActivity.class));
		set.findViewById(R.id.layout_my_friend).performClick();
		VehicleEmergencyCarFriendsActivity friends = next(VehicleEmergencyCarFriendsActivity.class);
		untilShown(friends, "Alice");
		right(friends, 0);
		Intent pick = nextIntent();
		SelectFriendsActivity select = open(SelectFriendsActivity.class, pick);
		ListView list = (ListView) select.findViewById(R.id.friends_kj_listview);
		until(() -> list.getCount() == 2);
		list.performItemClick(null, 1, 1);
		right(select, 0);
		giveResult(select, friends, pick);
		until(() -> "2001,2002".equals(backend.store().first("car_emergency", "mine_car_id", "501").getString("friend")));
		untilShown(friends, "Bob");
		assertTrue(select.isFinishing());
	}
}
