package com.renvenix.golo3.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.business.im.friends.logic.FriendsResponse;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.friends.activity.FriendsActivity;
import com.renvenix.golo3.friends.activity.FriendsRecommendFragment;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.friends.activity.NewFriendsActivity;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.interfaces.im.friends.model.NewFriendsEntity;
import com.renvenix.golo3.search.SearchFriendsActivity;
import com.renvenix.golo3.search.SearchFriendsResultActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.testing.BackendRule;

import java.util.List;

import message.model.ChatRoom;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Finding people: FriendsActivity (the seller edition's recommended car owners) and the contact search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class FriendsJobsTest {
	@Rule
	public BackendRule backend = new BackendRule(Social.seed());

	private FriendsActivity friends() throws Exception {
		Social.locate(22.55, 114.05);
		Social.login("1");
		FriendsActivity a = Robolectric.buildActivity(FriendsActivity.class).setup().visible().get();
		Social.idle(300);
		return a;
	}

	@Test
	public void recommendedOwnersOfMyShopsCarSeriesOpenAChat() throws Exception {
		backend.store().insert("shops", "id", JSONObject.parseObject("{\"shop_id\":\"1\",\"shop_intensive_cars_id\":\"7\"}"));
		backend.store().insert("cars", "id", JSONObject.parseObject("{\"mine_car_id\":\"502\",\"user_id\":\"2\",\"car_series_id\":\"7\"}"));
		FriendsActivity a = friends();
		ListView list = (ListView) Social.page(a, FriendsRecommendFragment.class).findViewById(R.id.friends_kj_listview);
		Social.until(() -> Social.texts(list).contains("Bob"));
		assertTrue(!Social.texts(list).contains("Cat"));
		list.performItemClick(null, 1, 0);
		assertEquals("2", ((ChatRoom) Social.next(a).getParcelableExtra("ChatRoom")).getId());
	}

	@Test
	public void searchContactsByNameOpensAChat() throws Exception {
		FriendsActivity a = friends();
		Social.right(a, 0);
		SearchFriendsActivity search = Robolectric.buildActivity(SearchFriendsActivity.class, Social.next(a)).setup()
				.visible().get();
		((EditText) search.findViewById(R.id.txt_search_input)).setText("Cat");
		search.findViewById(R.id.txt_search_select).performClick();
		SearchFriendsResultActivity result = Robolectric.buildActivity(SearchFriendsResultActivity.class,
				Social.next(search)).setup().visible().get();
		ListView list = (ListView) result.findViewById(R.id.kjlv_car_group_search_result);
		Social.until(() -> Social.texts(list).contains("Cat"));
		assertTrue(!Social.texts(list).contains("Bob"));
		list.performItemClick(null, 1, 0);
		assertEquals("3", ((ChatRoom) Social.next(result).getParcelableExtra("ChatRoom")).getId());
	}

	@Test
	public void searchTechniciansByNameFindsOnlyTechnicians() throws Exception {
		backend.store().first("users", "user_id", "3").put("roles", "1");
		Social.login("1");
		// as the technician lists (ChooseTechnicianListActivity, VehicleInspectionActivity) open it
		SearchFriendsActivity search = Robolectric.buildActivity(SearchFriendsActivity.class, new Intent()
				.putExtra("SEARCH_TO_SEARCH_KEY", "SEARCH_TECH_KEY")).setup().visible().get();
		((EditText) search.findViewById(R.id.txt_search_input)).setText("u");
		search.findViewById(R.id.txt_search_select).performClick();
		SearchFriendsResultActivity result = Robolectric.buildActivity(SearchFriendsResultActivity.class,
				Social.next(search)).setup().visible().get();
		ListView list = (ListView) result.findViewById(R.id.kjlv_car_group_search_result);
		Social.until(() -> Social.texts(list).contains("Cat"));
		assertTrue(!Social.texts(list).contains("Bob"));
	}

	@Test
	public void aFriendRequestIsAcceptedFromTheNewFriendsList() throws Exception {
		backend.store().insert("friend_requests", "id", JSONObject.parseObject("{\"user_id\":\"2\",\"target_id\":\"1\"}"));
		Social.login("1");
		// as FriendsResponse keeps a request that came in over XMPP
		NewFriendsEntity request = new NewFriendsEntity("2");
		request.setNickName("Bob");
		request.setContent("Bob here");
		request.setType(FriendsResponse.NOT_AGREE);
		request.setIsCheck(FriendsResponse.NOT_CHECK);
		DaoMaster.getInstance().getSession().getNewFriendsDao().saveNewFriends(request);
		NewFriendsActivity a = Robolectric.buildActivity(NewFriendsActivity.class).setup().visible().get();
		View row = Social.until(() -> Social.row(a.getWindow().getDecorView(), "Bob"));
		row.findViewById(R.id.friends_add).performClick();
		Social.until(() -> DaoMaster.getInstance().getSession().getContactDao().getContactList().size() == 1);
		assertEquals("2", backend.store().first("friends", "user_id", "1").getString("friend_id"));
		assertEquals("1", backend.store().first("friends", "user_id", "2").getString("friend_id"));
		assertTrue(backend.store().list("friend_requests").isEmpty());
	}

	/** The phone's address book: two numbers. */
	public static class PhoneBook extends android.content.ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] columns, String where, String[] args, String order) {
			android.database.MatrixCursor c = new android.database.MatrixCursor(columns);
			c.addRow(new Object[] { "Ann", "139-0000-0001" });
			c.addRow(new Object[] { "Zed", "139 0000 0002" });
			return c;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String where, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void phoneContactsArePickedToShareBySms() throws Exception {
		Robolectric.buildContentProvider(PhoneBook.class).create(android.provider.ContactsContract.AUTHORITY);
		Social.login("1");
		MobileSelectActivity a = Robolectric.buildActivity(MobileSelectActivity.class).setup().visible().get();
		View ann = Social.until(() -> Social.row(a.getWindow().getDecorView(), "Ann"));
		assertTrue(Social.texts(ann).contains("13900000001"));
		ann.findViewById(R.id.mobile_friends_check).performClick();
		ViewGroup bottom = (ViewGroup) a.findViewById(R.id.core_bottom_menu);
		bottom.getChildAt(2).performClick();
		assertEquals(200, shadowOf(a).getResultCode());
		List<MobileEntity> picked = (List<MobileEntity>) shadowOf(a).getResultIntent().getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
		assertEquals(1, picked.size());
		assertEquals("13900000001", picked.get(0).getMobile());
	}
}
