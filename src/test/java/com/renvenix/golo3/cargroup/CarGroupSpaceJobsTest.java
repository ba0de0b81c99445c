package com.renvenix.golo3.cargroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.cargroup.activity.CarGroupActivity;
import com.renvenix.golo3.cargroup.activity.CarGroupBulletinNewMessageActivity;
import com.renvenix.golo3.cargroup.activity.CarGroupSharePublishActivity;
import com.renvenix.golo3.cargroup.fragment.CarGroupBulletinFragment;
import com.renvenix.golo3.friends.Social;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.testing.BackendRule;
import com.renvenix.golo3.testing.ProsodyRule;
import com.renvenix.golo3.testing.Screens;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.util.ArrayList;
import java.util.Arrays;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.xmpp.XConnection;
import message.xmpp.iq.ActivityIQ;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** Car-group bulletins on the hub, and a photo share published to a group from its chat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class CarGroupSpaceJobsTest {
	@ClassRule
	public static ProsodyRule xmpp = new ProsodyRule();
	@Rule
	public BackendRule backend = new BackendRule(Social.seed("\"posts\":[{\"id\":\"70\",\"group_id\":\"11\",\"type\":\"1\","
			+ "\"user_id\":\"3\",\"content\":\"Riders wanted\",\"created\":100}]"));

	@Test
	public void theHubsBulletinPageListsABulletinWhichIsLikedAndRepliedTo() throws Exception {
		Social.login("1");
		CarGroupActivity hub = Robolectric.buildActivity(CarGroupActivity.class).setup().visible().get();
		hub.getPagerView().setCurrentItem(4);
		Social.page(hub, 4);
		View page = Social.page(hub, CarGroupBulletinFragment.class);
		Social.until(() -> Social.texts(page).contains("Riders wanted"));
		page.findViewById(R.id.attitude).performClick();
		Social.find(Social.popup(), ImageView.class).performClick();
		JSONObject like = Social.until(() -> backend.store().first("posts", "id", "70").getJSONArray("attitudes") == null ? null
				: backend.store().first("posts", "id", "70").getJSONArray("attitudes").getJSONObject(0));
		assertEquals("1", like.getString("uid"));
		page.findViewById(R.id.review).performClick();
		((EditText) Social.find(Social.popup(), EditText.class)).setText("Count me in");
		Social.find(Social.popup(), Button.class).performClick();
		Social.until(() -> backend.store().first("posts", "id", "70").getJSONArray("comments") != null);
		assertEquals("Count me in", backend.store().first("posts", "id", "70").getJSONArray("comments").getJSONObject(0)
				.getString("content"));
		Social.until(() -> Social.texts(page).contains("Count me in"));
	}

	@Test
	public void aMemberPublishesAPhotoShareFromTheGroupsChat() throws Exception {
		Screens.locate(22.54, 114.05);
		Social.login("1");
		Intent chat = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("Roles",
				MessageContent.ROSTER_CAR_GROUP).putExtra("ChatRoom", new ChatRoom("10", "Road Club", MessageParameters.Type.group));
		MessageActivity m = Robolectric.buildActivity(MessageActivity.class, chat).setup().visible().get();
		m.getPagerView().setCurrentItem(1);
		Social.find(Social.page(m, 1), Button.class).performClick();
		Intent publish = Social.next(m);
		assertEquals("10", publish.getStringExtra(CarGroupSharePublishActivity.GROUP_ID));
		CarGroupSharePublishActivity a = Robolectric.buildActivity(CarGroupSharePublishActivity.class, publish).setup().visible()
				.get();
		((EditText) a.findViewById(R.id.etxt_recruit)).setText("Sunset at the pass");
		a.findViewById(R.id.group_picture_add).performClick();
		shadowOf(a).receiveResult(Social.next(a), Activity.RESULT_OK,
				new Intent().putExtra("paths", new ArrayList<ImgThumbBean>(Arrays.asList(Social.image("pass")))));
		Social.until(() -> ((LinearLayout) a.findViewById(R.id.group_get_pic_layout)).getChildCount() > 0);
		((ViewGroup) a.findViewById(R.id.title_right_layout)).getChildAt(0).performClick(); // the title's confirm
		JSONObject post = Social.until(() -> backend.store().first("posts", "content", "Sunset at the pass"));
		assertEquals("4", post.getString("type"));
		assertEquals("10", post.getString("group_id"));
		Social.until(() -> a.isFinishing());
		// the group's space lists it
		m.getPagerView().setCurrentItem(2);
		View space = Social.page(m, 2);
		Social.until(() -> Social.texts(space).contains("Sunset at the pass"));
	}

	@Test
	public void twoNewBulletinPushesAreCountedOnTheBulletinPageWhoseNoticeListsThem() throws Exception {
		ServiceController<?> session = Social.messaging(backend, "1");
		XMPPConnection server = xmpp.client("2");
		try {
			for (String words : Arrays.asList("Wash day", "Night drive")) { // Bob's bulletins in Road Club, pushed to me
				backend.store().insert("posts", "id", new JSONObject().fluentPut("group_id", "10").fluentPut("type", "1")
						.fluentPut("user_id", "2").fluentPut("content", words).fluentPut("created", System.currentTimeMillis() / 1000));
				ActivityIQ push = new ActivityIQ();
				push.set("type", "3");
				push.set("ring", "21");
				push.set("gid", "10");
				push.setTo(XConnection.toJid("1") + "/" + MessageParameters.xmpp_resource);
				server.sendPacket(push);
			}
			CarGroupActivity hub = Robolectric.buildActivity(CarGroupActivity.class).setup().visible().get();
			hub.getPagerView().setCurrentItem(4);
			Social.page(hub, 4);
			TextView notice = (TextView) Social.page(hub, CarGroupBulletinFragment.class).findViewById(R.id.new_msg_text);
			Social.until(() -> notice.getText().toString().equals("Receive count new msg 2"));
			notice.performClick();
			CarGroupBulletinNewMessageActivity news = Robolectric.buildActivity(CarGroupBulletinNewMessageActivity.class,
					Social.next(hub)).setup().visible().get();
			String rows = Social.until(() -> Social.texts(news.getWindow().getDecorView()).contains("Night drive")
					? Social.texts(news.getWindow().getDecorView()) : null);
			assertTrue(rows.contains("Wash day|"));
			assertFalse(rows.contains("Riders wanted"));
		} finally {
			server.disconnect();
			Social.endMessaging(session);
		}
	}

	@Test
	public void theHubsNearbyAndBulletinPagesHaveNoTitleIcons() throws Exception {
		Social.login("1");
		CarGroupActivity hub = Robolectric.buildActivity(CarGroupActivity.class).setup().visible().get();
		ViewGroup menu = (ViewGroup) hub.findViewById(R.id.title_right_layout);
		hub.getPagerView().setCurrentItem(3);
		assertEquals(0, menu.getChildCount());
		hub.getPagerView().setCurrentItem(2);
		hub.getPagerView().setCurrentItem(4);
		assertEquals(0, menu.getChildCount());
	}
}
