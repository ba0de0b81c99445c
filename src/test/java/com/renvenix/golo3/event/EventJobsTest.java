package com.renvenix.golo3.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.friends.Social;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.testing.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Car-group events: the detail page (from the space feed, the square search, profile cards...). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class EventJobsTest {
	@Rule
	public BackendRule backend = new BackendRule(Social.seed("\"events\":[{\"id\":\"70\",\"gid\":\"11\",\"user_id\":\"3\","
			+ "\"subject\":\"Sea Ride\",\"description\":\"Along the coast\",\"addr\":\"Harbour\",\"limit\":\"20\",\"need_car\":\"0\","
			+ "\"open_range\":\"2\",\"state\":\"1\",\"cat\":\"1\",\"created\":1700000000000}]"));

	@Test
	public void anEventIsShownAndJoinedAtTheUsersPlace() throws Exception {
		Social.locate(22.55, 114.05);
		Social.login("1");
		ActivityDetail a = Robolectric.buildActivity(ActivityDetail.class, new Intent().putExtra("id", "70")).setup()
				.visible().get();
		TextView join = (TextView) a.findViewById(R.id.want_join);
		Social.until(() -> "Sea Ride".equals(((TextView) a.findViewById(R.id.event_theme)).getText().toString()));
		assertTrue(Social.texts(a.getWindow().getDecorView()).contains("Hill Riders"));
		assertEquals(a.getString(R.string.want_to_join), join.getText().toString());
		join.performClick();
		JSONObject apply = Social.until(() -> backend.store().first("event_applies", "event_id", "70"));
		assertEquals("1", apply.getString("user_id"));
		assertTrue(apply.getString("lat").startsWith("22.5"));
		Social.until(() -> a.getString(R.string.cancel_apply).equals(join.getText().toString()));
	}
}
