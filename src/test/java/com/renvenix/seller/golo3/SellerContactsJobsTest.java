package com.renvenix.seller.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo3.activity.GoloMainActivity;
import com.renvenix.golo3.car.vehicle.activity.MaintenanceCycleActivity;
import com.renvenix.golo3.car.vehicle.fragment.VehicleMaintenanceRecordFragment;
import com.renvenix.golo3.config.GoloCacheManager;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.RosterDao;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.testing.Screens;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.seller.golo3.client.AssignTechListActivity;
import com.renvenix.seller.golo3.client.SellerFandsActivity;
import com.renvenix.seller.golo3.client.SellerGroupManegeActivity;
import com.renvenix.seller.golo3.client.SellerViewLogActivity;
import com.renvenix.seller.golo3.client.fragment.TechFragment2;
import com.renvenix.seller.golo3.seach.SellerSearchFriendsActivity;

import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import java.util.concurrent.Callable;

import message.model.ChatRoom;

import org.robolectric.shadows.ShadowToast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SellerContactsJobsTest extends SellerTestBase {

	private void seedContacts() {
		add("seller_groups", "{\"pub_id\":\"100\",\"group_type\":\"1\",\"group_id\":\"1\",\"group_name\":\"VIP owners\"}");
		add("seller_groups", "{\"pub_id\":\"100\",\"group_type\":\"0\",\"group_id\":\"2\",\"group_name\":\"Weekend fans\"}");
		add("seller_clients", "{\"pub_id\":\"100\",\"group_id\":\"1\",\"user_id\":\"31\",\"nick_name\":\"Client Wang\","
				+ "\"if_pass\":\"1\",\"serial_no\":\"968390000001\",\"roles\":\"1\",\"total_mile\":\"1200\"}");
		add("seller_clients", "{\"pub_id\":\"100\",\"group_id\":\"1\",\"user_id\":\"32\",\"nick_name\":\"Pending Zhao\",\"if_pass\":\"0\"}");
		add("seller_fans", "{\"pub_id\":\"100\",\"group_id\":\"2\",\"user_id\":\"41\",\"nick_name\":\"Fan Liu\",\"roles\":\"1\"}");
		add("seller_techs", "{\"pub_id\":\"100\",\"tech_id\":\"51\",\"user_id\":\"51\",\"nick_name\":\"Tech Chen\",\"roles\":\"2\"}");
	}

	@Test
	public void approvedClientsAreListedByGroupAndKeptInTheRoster() throws Exception {
		seedContacts();
		loginSeller();
		SellerFandsActivity a = open(SellerFandsActivity.class,
				new Intent().putExtra("GROUP_CREATE_INVITE_FRIENDS", "GROUP_CREATE_INVITE_FRIENDS"));
		shows(a, "Client Wang");
		assertTrue(texts(a).contains("VIP owners"));
		assertFalse(texts(a).contains("Pending Zhao"));
		until(() -> DaoMaster.getInstance().getSession().getRosterDao().queryRoster("31", RosterDao.Type.single));
	}

	@Test
	public void fansAreListedByGroupAndKeptInTheRoster() throws Exception {
		seedContacts();
		loginSeller();
		SellerFandsActivity a = open(SellerFandsActivity.class,
				new Intent().putExtra("GROUP_CREATE_INVITE_FRIENDS", "GROUP_CREATE_INVITE_FRIENDS"));
		row(a, "Fan Liu");
		assertTrue(texts(a).contains("Weekend fans"));
		until(() -> DaoMaster.getInstance().getSession().getRosterDao().queryRoster("41", RosterDao.Type.single));
	}

	@Test
	public void techniciansLoadPageByPage() throws Exception {
		for (int i = 1; i <= 11; i++) {
			add("seller_techs", "{\"pub_id\":\"100\",\"tech_id\":\"" + (60 + i) + "\",\"user_id\":\"" + (60 + i)
					+ "\",\"nick_name\":\"Tech " + i + "\",\"roles\":\"2\"}");
		}
		loginSeller();
		SellerFandsActivity a = open(SellerFandsActivity.class,
				new Intent().putExtra("GROUP_SEND_MESSAGE_SINGLE", "GROUP_SEND_MESSAGE_SINGLE"));
		clickText(a, a.getString(R.string.seller_tech_title));
		KJListView list = (KJListView) row(a, "Tech 1").getParent();
		ListAdapter techs = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(10, techs.getCount());
		list.getFooterView().performClick();
		until(() -> techs.getCount() == 11);
	}

	@Test
	public void membersForANewGroupAreReturned() throws Exception {
		seedContacts();
		add("seller_techs", "{\"pub_id\":\"100\",\"tech_id\":\"52\",\"user_id\":\"52\",\"nick_name\":\"Tech Li\",\"roles\":\"2\"}");
		loginSeller();
		SellerFandsActivity a = open(SellerFandsActivity.class, new Intent()
				.putExtra("GROUP_CREATE_INVITE_FRIENDS", "GROUP_CREATE_INVITE_FRIENDS").putExtra("GROUP_LEVEL", 1));
		click(a, "Client Wang", R.id.cb_group_check);
		clickText(a, a.getString(R.string.seller_tech_title));
		click(a, "Tech Chen", R.id.seller_tech_check);
		a.findViewById(R.id.tech_catch_nearby).performClick();
		assertEquals(a.getString(R.string.seller_group_tec_num, 2), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getResultIntent());
		click(a, "Tech Li", R.id.seller_tech_check);
		a.findViewById(R.id.tech_catch_nearby).performClick();
		Intent result = shadowOf(a).getResultIntent();
		assertEquals("31,51,52", result.getStringExtra("ids"));
		assertEquals("Client Wang,Tech Chen,Tech Li", result.getStringExtra("names"));
		assertEquals("1,2,2", result.getStringExtra("roles"));
	}

	@Test
	public void oneContactIsPickedAndReturned() throws Exception {
		seedContacts();
		loginSeller();
		SellerFandsActivity a = open(SellerFandsActivity.class,
				new Intent().putExtra("GROUP_SEND_MESSAGE_SINGLE", "GROUP_SEND_MESSAGE_SINGLE"));
		clickText(a, a.getString(R.string.seller_tech_title));
		row(a, "Tech Chen").findViewById(R.id.layou).performClick();
		Intent result = shadowOf(a).getResultIntent();
		assertEquals("51", result.getStringExtra("user_num"));
		assertEquals(MessageContent.ROSTER_VMT, result.getStringExtra("roles"));
	}

	@Test
	public void oneTickedContactOpensASingleChat() throws Exception {
		seedContacts();
		loginSeller();
		SellerFandsActivity a = open(SellerFandsActivity.class,
				new Intent().putExtra("GROUP_SEND_MESSAGE", "GROUP_SEND_MESSAGE"));
		click(a, "Fan Liu", R.id.cb_group_check);
		a.findViewById(R.id.tech_catch_nearby).performClick();
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("41", ((ChatRoom) chat.getParcelableExtra("ChatRoom")).getId());
	}

	@Test
	public void twoTickedContactsOpenANewGroupChat() throws Exception {
		seedContacts();
		add("users", "{\"user_id\":\"31\",\"nick_name\":\"Client Wang\"}");
		add("users", "{\"user_id\":\"41\",\"nick_name\":\"Fan Liu\"}");
		loginSeller();
		SellerFandsActivity a = open(SellerFandsActivity.class,
				new Intent().putExtra("GROUP_SEND_MESSAGE", "GROUP_SEND_MESSAGE"));
		click(a, "Client Wang", R.id.cb_group_check);
		click(a, "Fan Liu", R.id.cb_group_check);
		a.findViewById(R.id.tech_catch_nearby).performClick();
		Intent chat = until(() -> shadowOf(a).getNextStartedActivity());
		ChatRoom room = chat.getParcelableExtra("ChatRoom");
		assertEquals("Seller One,Client Wang,Fan Liu", room.getName());
		assertEquals(3, backend.store().find("group_members", "group_id", room.getId()).size());
	}

	@Test
	public void loadedContactsAreSearchedByName() throws Exception {
		seedContacts();
		loginSeller();
		SellerFandsActivity a = open(SellerFandsActivity.class,
				new Intent().putExtra("GROUP_SEND_MESSAGE", "GROUP_SEND_MESSAGE"));
		row(a, "Fan Liu");
		clickText(a, a.getString(R.string.seller_tech_title));
		row(a, "Tech Chen");
		a.findViewById(R.id.tech_search_button).performClick();
		SellerSearchFriendsActivity search = open(SellerSearchFriendsActivity.class, shadowOf(a).getNextStartedActivity());
		((EditText) search.findViewById(R.id.txt_search_input)).setText("Chen");
		row(search, "Tech Chen").performClick();
		assertFalse(texts(search).contains("Fan Liu"));
	}

	@Test
	public void avatarOfAClientOpensAChat() throws Exception {
		seedContacts();
		loginSeller();
		SellerFandsActivity a = open(SellerFandsActivity.class,
				new Intent().putExtra("GROUP_SEND_MESSAGE", "GROUP_SEND_MESSAGE"));
		click(a, "Client Wang", R.id.client_head_icon);
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals("31", ((ChatRoom) chat.getParcelableExtra("ChatRoom")).getId());
	}

	@Test
	public void clientGroupsAreCreatedAndDeleted() throws Exception {
		seedContacts();
		add("seller_groups", "{\"pub_id\":\"100\",\"group_type\":\"1\",\"group_id\":\"0\",\"group_name\":\"Ungrouped\"}");
		loginSeller();
		SellerGroupManegeActivity a = open(SellerGroupManegeActivity.class, new Intent().putExtra("action_type", "1"));
		row(a, "VIP owners");
		assertFalse(texts(a).contains("Ungrouped"));
		titleRight(a, 0);
		dialogText(R.id.suggested_dialog_edit_one, "Fleet");
		dialogView(R.id.suggested_dialog_submit_btn).performClick();
		row(a, "Fleet");
		click(a, "VIP owners", R.id.item_delete);
		dialogView(R.id.suggested_dialog_submit_btn).performClick();
		until(() -> !texts(a).contains("VIP owners"));
		assertEquals("0", backend.store().first("seller_clients", "user_id", "31").getString("group_id"));
	}

	/** The client management, from the Mine tab. */
	private SellerFandsActivity clientManagement() throws Exception {
		loginSeller();
		GoloMainActivity main = open(GoloMainActivity.class);
		((ViewGroup) main.findViewById(R.id.bottom_menu_layout)).getChildAt(4).performClick();
		until(() -> (View) main.findViewById(R.id.technician_client)).performClick();
		SellerFandsActivity a = Screens.next(SellerFandsActivity.class);
		row(a, "Fan Liu");
		return a;
	}

	@Test
	public void clientIsMovedToAnotherGroupFromTheMineTab() throws Exception {
		seedContacts();
		add("seller_groups", "{\"pub_id\":\"100\",\"group_type\":\"1\",\"group_id\":\"3\",\"group_name\":\"Fleet\"}");
		SellerFandsActivity a = clientManagement();
		assertFalse(texts(a).contains(a.getString(R.string.confirm)));
		clickText(a, a.getString(R.string.seller_client_title));
		click(a, "Client Wang", R.id.tv_choose_group);
		ListView groups = (ListView) dialogView(R.id.suggested_dialog_listview);
		View fleet = until(() -> row(groups, "Fleet"));
		fleet.findViewById(R.id.selected_checkbtn).performClick();
		dialogView(R.id.suggested_dialog_submit_btn).performClick();
		until(() -> "3".equals(backend.store().first("seller_clients", "user_id", "31").getString("group_id")));
	}

	@Test
	public void clientCarIsBoundFromTheMineTab() throws Exception {
		seedContacts();
		add("users", "{\"user_id\":\"33\",\"user_name\":\"owner33\",\"nick_name\":\"Owner Sun\","
				+ "\"password\":\"e10adc3949ba59abbe56e057f20f883e\"}");
		add("connectors", "{\"serial_no\":\"968390000034\",\"password\":\"4321\"}");
		SellerFandsActivity a = clientManagement();
		clickText(a, a.getString(R.string.seller_client_binding));
		dialogText(R.id.suggested_dialog_edit_one, "968390000034");
		dialogText(R.id.suggested_dialog_edit_two, "1111");
		dialogView(R.id.suggested_dialog_submit_btn).performClick();
		assertEquals("wrong activation code", toast());
		clickText(a, a.getString(R.string.seller_client_binding));
		dialogView(R.id.r_user_bind).performClick();
		dialogText(R.id.suggested_dialog_edit_one, "owner33");
		dialogText(R.id.suggested_dialog_edit_two, "123456");
		dialogView(R.id.suggested_dialog_submit_btn).performClick();
		until(() -> a.getString(R.string.car_bind_bus_suc).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", backend.store().first("seller_clients", "user_id", "33").getString("if_pass"));
		assertTrue(backend.store().find("seller_clients", "serial_no", "968390000034").isEmpty());
		clickText(a, a.getString(R.string.seller_client_title));
		row(a, "Owner Sun");
	}

	private static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text.equals(((TextView) list.getChildAt(i).findViewById(R.id.item_name)).getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void clientIsInvitedIntoACarGroup() throws Exception {
		seedContacts();
		add("groups", "{\"group_id\":\"7\",\"name\":\"Night riders\",\"leader_id\":\"10\"}");
		add("group_members", "{\"group_id\":\"7\",\"user_id\":\"10\"}");
		loginSeller();
		SellerFandsActivity a = open(SellerFandsActivity.class, new Intent().putExtra("GROUP_CREATE_INVITE_KEY", "7")
				.putExtra("GROUP_INFO_INVITE_KEY", "GROUP_INFO_INVITE_VALUE"));
		click(a, "Client Wang", R.id.cb_group_check);
		a.findViewById(R.id.tech_catch_nearby).performClick();
		dialogClick(a.getString(R.string.chatSend));
		until(() -> a.getString(R.string.friends_invite_send_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("10", backend.store().first("group_come", "target_id", "31").getString("user_id"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void technicianIsAssignedToAClientDevice() throws Exception {
		seedContacts();
		add("seller_techs", "{\"pub_id\":\"100\",\"tech_id\":\"52\",\"user_id\":\"52\",\"nick_name\":\"Tech Sun\",\"roles\":\"2\"}");
		loginSeller();
		AssignTechListActivity a = open(AssignTechListActivity.class, new Intent().putExtra("serial_no", "968390000001"));
		click(a, "Tech Sun", R.id.selected_checkbtn);
		titleRight(a, 0);
		until(() -> "52".equals(backend.store().first("seller_clients", "user_id", "31").getString("tech_id")));
		until(() -> shadowOf(a).getResultIntent() != null);
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra(TechFragment2.ATTACHED, false));
	}

	@Test
	public void clientMaintenanceLogIsViewed() throws Exception {
		add("cars", "{\"mine_car_id\":\"501\",\"user_id\":\"31\",\"serial_no\":\"968390000001\"}");
		add("maintain_items", "{\"id\":\"12\",\"type_id\":\"1\",\"type_name\":\"Engine\",\"item_name\":\"Air filter\"}");
		add("car_maintains", "{\"record_id\":\"1\",\"mine_car_id\":\"501\",\"date\":\"2023-05-06\",\"mileage\":\"3000\","
				+ "\"price\":\"150\",\"itemids\":\"12\"}");
		loginSeller();
		SellerViewLogActivity a = open(SellerViewLogActivity.class, new Intent().putExtra("mine_car_id", "501")
				.putExtra("serial_no", "968390000001").putExtra("seller_user_id", "31").putExtra("isEdiet", "1")
				.putExtra("seller_total_mile", "1200"));
		shows(a, "Air filter");
		titleRight(a, 0);
		Intent cycle = shadowOf(a).getNextStartedActivity();
		assertEquals(MaintenanceCycleActivity.class.getName(), cycle.getComponent().getClassName());
		assertEquals("31", cycle.getStringExtra("user_id"));
	}

	@Test
	public void maintenanceLogShowsOneRecordPageAfterRecreationAndBackClosesIt() throws Exception {
		loginSeller();
		ActivityController<SellerViewLogActivity> c = Robolectric.buildActivity(SellerViewLogActivity.class,
				new Intent().putExtra("mine_car_id", "501").putExtra("seller_user_id", "31")).setup();
		c.recreate();
		SellerViewLogActivity a = c.get();
		int pages = 0;
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			pages += f instanceof VehicleMaintenanceRecordFragment ? 1 : 0;
		}
		assertEquals(1, pages);
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void closedContactsScreenNoLongerListensToTheCache() throws Exception {
		loginSeller();
		Callable<Long> screens = () -> GoloCacheManager.getEventListeners().stream()
				.filter(l -> l.getClass().getEnclosingClass() == SellerFandsActivity.class).count();
		long before = screens.call();
		ActivityController<SellerFandsActivity> c = Robolectric.buildActivity(SellerFandsActivity.class,
				new Intent().putExtra("GROUP_CREATE_INVITE_FRIENDS", "GROUP_CREATE_INVITE_FRIENDS")).setup();
		assertEquals(before + 1, (long) screens.call());
		c.pause().stop().destroy();
		assertEquals(before, (long) screens.call());
	}
}
