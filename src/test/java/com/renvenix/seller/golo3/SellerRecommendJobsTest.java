package com.renvenix.seller.golo3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renvenix.golo3.activity.GoloMainActivity;
import com.renvenix.golo3.business.im.message.service.GoloMessageService;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.message.MessageDeal;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.testing.ProsodyRule;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.seller.golo3.client.SellerFandsActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import message.xmpp.XConnection;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** The car-group recommendation, sent as chat messages over the messaging session (prosody). */
public class SellerRecommendJobsTest extends SellerTestBase {
	@ClassRule
	public static ProsodyRule xmpp = new ProsodyRule();

	private ServiceController<GoloMessageService> service;

	@After
	public void logOut() {
		if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			MessageDeal.getInstance().exit();
		}
		if (service != null) {
			service.destroy();
		}
	}

	@Test
	public void carGroupIsRecommendedToAClientByMessage() throws Exception {
		add("seller_groups", "{\"pub_id\":\"100\",\"group_type\":\"1\",\"group_id\":\"1\",\"group_name\":\"VIP owners\"}");
		add("seller_clients", "{\"pub_id\":\"100\",\"group_id\":\"1\",\"user_id\":\"31\",\"nick_name\":\"Client Wang\",\"if_pass\":\"1\",\"roles\":\"1\"}");
		open(GoloMainActivity.class);
		loginSeller();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GoloMessageService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(GoloMessageService.class, started).create().startCommand(0, 1);
		until(() -> XConnection.getInstance().isConnected());
		XMPPConnection client = xmpp.client("31");
		final List<String> received = new CopyOnWriteArrayList<String>();
		client.addPacketListener(p -> received.add(String.valueOf(((Message) p).getBody())), new PacketTypeFilter(Message.class));

		SellerFandsActivity a = open(SellerFandsActivity.class, new Intent().putExtra("GROUP_CREATE_INVITE_KEY", "7")
				.putExtra("GROUP_INFO_RECOME_KEY", "GROUP_INFO_RECOME_VALUE").putExtra("GROUP_NAME", "Night riders"));
		click(a, "Client Wang", R.id.cb_group_check);
		a.findViewById(R.id.tech_catch_nearby).performClick();
		dialogClick(a.getString(R.string.chatSend));
		until(() -> a.getString(R.string.friends_recommend_send_success).equals(ShadowToast.getTextOfLatestToast()));
		until(() -> received.stream().anyMatch(body -> body.contains("Night riders")));
		client.disconnect();
	}
}
