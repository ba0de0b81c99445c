package com.renvenix.golo3.cargroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.renvenix.golo3.cargroup.activity.CarGroupActivity;
import com.renvenix.golo3.cargroup.activity.CreateGroupActivity;
import com.renvenix.golo3.cargroup.fragment.CarGroupMineFragment;
import com.renvenix.golo3.cargroup.fragment.CarGroupNearbyFragment;
import com.renvenix.golo3.cargroup.fragment.CarGroupRecommendFragment;
import com.renvenix.golo3.friends.Social;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.testing.BackendRule;

import message.model.ChatRoom;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarGroupJobsTest {
	@Rule
	public BackendRule backend = new BackendRule(Social.seed());

	private CarGroupActivity hub() throws Exception {
		Social.login("1");
		CarGroupActivity a = Robolectric.buildActivity(CarGroupActivity.class).setup().visible().get();
		Social.idle(500);
		return a;
	}

	@Test
	public void hubCreatesAGroupFromPlus() throws Exception {
		CarGroupActivity a = hub();
		assertTrue(Social.texts(a.getWindow().getDecorView()).contains("My groups|Nearby groups|Square|"));
		Social.right(a, 1);
		assertEquals(CreateGroupActivity.class.getName(), Social.next(a).getComponent().getClassName());
	}

	@Test
	public void myGroupsListOpensTheGroupChat() throws Exception {
		CarGroupActivity a = hub();
		ListView list = (ListView) Social.page(a, CarGroupMineFragment.class).findViewById(R.id.friends_kj_listview);
		Social.until(() -> Social.texts(list).contains("Road Club"));
		list.performItemClick(null, 2, 0);
		Intent chat = Social.next(a);
		assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("10", ((ChatRoom) chat.getParcelableExtra("ChatRoom")).getId());
	}

	@Test
	public void squareRecommendsAndNearbyFindsGroups() throws Exception {
		Social.locate(22.55, 114.05);
		CarGroupActivity a = hub();
		a.getPagerView().setCurrentItem(2);
		Social.idle(1500);
		String square = Social.texts(Social.page(a, CarGroupRecommendFragment.class));
		assertTrue(square, square.contains("Hill Riders") && !square.contains("Road Club"));
		a.getPagerView().setCurrentItem(1);
		Social.idle(1500);
		String nearby = Social.texts(Social.page(a, CarGroupNearbyFragment.class));
		assertTrue(nearby, nearby.contains("Hill Riders") && nearby.contains("Road Club"));
	}
}
