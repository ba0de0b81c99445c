package com.renvenix.golo3.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo3.activity.GoloMainActivity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.o2o.Ui;
import com.renvenix.golo3.o2o.activity.IndGoodsDetailActivity;
import com.renvenix.golo3.o2o.activity.OrderDetailActivity;
import com.renvenix.golo3.self.activities.ChangeCityActivity;
import com.renvenix.golo3.self.activities.ContactBindAty;
import com.renvenix.golo3.self.activities.GoodsOrTraceListActivity;
import com.renvenix.golo3.self.activities.HonorActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.self.activities.PersonalContactAty;
import com.renvenix.golo3.self.fragment.friend.FriendBaseFragment;
import com.renvenix.golo3.self.fragment.friend.FriendCardFragment;
import com.renvenix.golo3.self.fragment.technician.TechnicianBaseFragment;
import com.renvenix.golo3.self.fragment.technician.TechnicianCardFragment;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.testing.BackendRule;
import com.renvenix.golo3.testing.LoggedIn;
import com.renvenix.golo3.testing.Screens;

import java.text.SimpleDateFormat;
import java.util.Date;

import message.business.MessageParameters;
import message.model.ChatRoom;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Profiles: my own (base page, contact details, phone binding, city), a friend's and a technician's profile and card
 * with their honors, a user's goods and my trace records.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

	@Rule
	public BackendRule backend = new BackendRule("{\"users\":[{\"user_id\":\"7\",\"user_name\":\"owner\","
			+ "\"nick_name\":\"Owner\",\"mobile\":\"13800000007\",\"seller_status\":\"approved\",\"is_main_pub\":\"1\","
			+ "\"pub_id\":\"501\",\"login_user_name\":\"owner7\",\"login_nick_name\":\"Boss\"},"
			+ "{\"user_id\":\"2\",\"nick_name\":\"Bob\",\"roles\":\"0\",\"register_time\":\"1600000000\","
			+ "\"last_login_time\":\"1700000000\"},"
			+ "{\"user_id\":\"31\",\"nick_name\":\"Tech Wang\",\"roles\":\"1\",\"tech_level\":\"Senior\","
			+ "\"repair_factory\":\"Fast Fix\"}],"
			+ "\"friends\":[{\"user_id\":\"7\",\"friend_id\":\"2\"},{\"user_id\":\"2\",\"friend_id\":\"7\"}],"
			+ "\"honors\":[{\"user_id\":\"2\",\"level\":\"0\",\"rank\":1,\"name\":\"Safe Driver\",\"value\":\"90\",\"date\":\"2024-05-01\"},"
			+ "{\"user_id\":\"31\",\"level\":\"1\",\"rank\":2,\"name\":\"Top Fixer\",\"value\":\"80\",\"date\":\"2024-06-01\"}],"
			+ "\"appraisals\":[{\"holder_id\":\"31\",\"type\":\"1\",\"total\":5,\"created\":\"1600000000\"},"
			+ "{\"holder_id\":\"31\",\"type\":\"4\",\"total\":4,\"created\":\"1600000000\"}],"
			+ "\"local_diagnoses\":[{\"tech_id\":\"31\",\"theme\":\"Misfire\"}],"
			+ "\"countries\":[{\"ncode\":\"86\",\"display\":\"China\"}],"
			+ "\"regions\":[{\"code\":\"440000\",\"display\":\"Guangdong\",\"parent\":\"86\"},"
			+ "{\"code\":\"440300\",\"display\":\"Shenzhen\",\"parent\":\"440000\"},"
			+ "{\"code\":\"440100\",\"display\":\"Guangzhou\",\"parent\":\"440000\"}],"
			+ "\"shops\":[{\"shop_id\":\"501\",\"shop_name\":\"Fast Fix\"}],"
			+ "\"goods\":[{\"goodsId\":\"601\",\"goodsName\":\"Quick Wash\",\"goodType\":2,\"shop_id\":\"501\","
			+ "\"serDiscountsPrice\":\"30.00\"}],"
			+ "\"user_goods\":[{\"user_id\":\"2\",\"goods_id\":\"601\"}],"
			+ "\"orders\":[{\"order_id\":\"900\",\"user_id\":\"2\",\"create_date\":\"2024-05-01 10:00:00\","
			+ "\"total_fee\":\"30.00\",\"status\":\"1\",\"type\":\"2\",\"product_id\":\"601\",\"product_name\":\"Quick Wash\","
			+ "\"count\":\"1\",\"shops\":[{\"shop_id\":\"501\",\"shop_name\":\"Fast Fix\"}]}]}");

	@Before
	public void loggedIn() throws Exception {
		DaoMaster.release();
		LoggedIn.as(backend, "7");
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The latest popup editor: types the text and taps its confirm button. */
	private static void popupEnter(String value) {
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.etxtContent)).setText(value);
		popup.findViewById(R.id.btnSure).performClick();
	}

	/** The view of the screen's page (fragment) of that class. */
	private static View page(FragmentActivity a, Class<?> type) {
		for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	@Test
	public void myProfilesFirstPageLoadsMeAndSavesAnEditedNickname() throws Exception {
		backend.store().first("users", "user_id", "7").put("signature", "Drive safe"); // newer than the login's copy
		// as a list opens a user's profile (here: mine)
		final SlidingAroundableActivity profile = (SlidingAroundableActivity) Screens.open(InformationAty.class,
				new Intent().putExtra("INFOMATION_SKIP_TARGET_KEY", "7").putExtra("INFOMATION_SKIP_TYPE_KEY", "1"));
		Screens.until(() -> Ui.texts(profile.getPagerView()).contains("Drive safe"));

		profile.findViewById(R.id.txtNickName).performClick();
		popupEnter("Owner Li");
		Screens.until(() -> "Owner Li".equals(text(profile, R.id.txtNickName)));
		assertEquals("Owner Li", backend.store().first("users", "user_id", "7").getString("nick_name"));
	}

	@Test
	public void myContactDetailsShowAndTheLoginNameIsSaved() throws Exception {
		final Activity contact = Screens.open(PersonalContactAty.class);
		Screens.until(() -> "13800000007".equals(text(contact, R.id.txtPhone)));
		assertEquals("owner7", text(contact, R.id.txtQQ));

		contact.findViewById(R.id.rlQQ).performClick();
		popupEnter("fastfix01");
		Screens.until(() -> "fastfix01".equals(text(contact, R.id.txtQQ)));
		assertEquals("fastfix01", backend.store().first("users", "user_id", "7").getString("login_user_name"));
	}

	@Test
	public void aPhoneIsBoundWithTheCodeSentToIt() throws Exception {
		backend.store().first("users", "user_id", "7").remove("mobile");
		final Activity contact = Screens.open(PersonalContactAty.class);
		Screens.until(() -> contact.getString(R.string.seller_nobind_mobile).equals(text(contact, R.id.txtPhone)));
		contact.findViewById(R.id.rlPhone).performClick();
		final ContactBindAty bind = Screens.next(ContactBindAty.class);

		((EditText) bind.findViewById(R.id.etxtPhone)).setText("13800000009");
		bind.findViewById(R.id.btnConfirm).performClick();
		Screens.until(() -> bind.findViewById(R.id.llCheckCode).getVisibility() == View.VISIBLE);
		String code = backend.store().first("verify_codes", "req_info", "13800000009").getString("code");
		((EditText) bind.findViewById(R.id.etxtCheckCode)).setText(code);
		bind.findViewById(R.id.btnCheckCode).performClick();
		Screens.until(bind::isFinishing);
		assertEquals("13800000009", backend.store().first("users", "user_id", "7").getString("mobile"));
	}

	@Test
	public void aBoundPhoneIsUnboundFromTheContactRowOfTheMineTab() throws Exception {
		GoloMainActivity main = Screens.open(GoloMainActivity.class);
		((ViewGroup) main.findViewById(R.id.bottom_menu_layout)).getChildAt(4).performClick();
		Screens.<View>until(() -> main.findViewById(R.id.layout_all_user)).performClick();
		final Activity contact = Screens.next(PersonalContactAty.class);
		Screens.until(() -> "13800000007".equals(text(contact, R.id.txtPhone)));
		contact.findViewById(R.id.rlPhone).performClick();
		final ContactBindAty unbind = Screens.next(ContactBindAty.class);
		unbind.findViewById(R.id.btnConfirm).performClick();
		Screens.dialog(R.id.suggested_dialog_submit_btn).findViewById(R.id.suggested_dialog_submit_btn).performClick();
		Screens.until(unbind::isFinishing);
		assertEquals(unbind.getString(R.string.car_unbind_bus_suc), Screens.toast());
		assertNull(backend.store().first("users", "user_id", "7").get("mobile"));
	}

	@Test
	public void aCityOfTheProvinceIsPickedSavedAndReturned() throws Exception {
		final Activity cities = Screens.open(ChangeCityActivity.class, new Intent().putExtra("country_code", "86")
				.putExtra("country_name", "China").putExtra("province_code", "440000")
				.putExtra("province_name", "Guangdong"));
		final ListView list = (ListView) cities.findViewById(R.id.region_list);
		View shenzhen = Screens.until(() -> com.renvenix.golo3.friends.Social.row(list, "Shenzhen"));
		assertTrue(Ui.texts(list).contains("Guangzhou"));

		list.performItemClick(shenzhen, list.getPositionForView(shenzhen), 0);
		Screens.until(cities::isFinishing);
		assertEquals("Shenzhen", shadowOf(cities).getResultIntent().getStringExtra("city_name"));
		assertEquals("440300", shadowOf(cities).getResultIntent().getStringExtra("city_id"));
		assertEquals("Shenzhen", backend.store().first("users", "user_id", "7").getString("city"));
	}

	@Test
	public void aFriendsCardShowsTheTimesAndHonorsAndTheMemoNameIsSaved() throws Exception {
		RosterEntity roster = new RosterEntity(); // the friend's roster row, as the contact sync keeps it
		roster.setUser_id("2");
		roster.setNick_name("Bob");
		DaoMaster.getInstance().getSession().getRosterDao().saveRoster(roster);
		final MessageActivity chat = Screens.open(MessageActivity.class, new Intent()
				.putExtra("Roles", MessageContent.ROSTER_FRIEND)
				.putExtra("ChatRoom", new ChatRoom("2", "Bob", MessageParameters.Type.single)));
		chat.getPagerView().setCurrentItem(2);
		final View card = page(chat, FriendCardFragment.class);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		final String login = format.format(new Date(1700000000000L));
		Screens.until(() -> login.equals(text(card, R.id.txtLoginTime)));
		assertEquals(format.format(new Date(1600000000000L)), text(card, R.id.txtRegisterTime));
		assertEquals(chat.getString(R.string.personal_infomation_total) + "1" + chat.getString(R.string.personal_infomation_once),
				text(card, R.id.txtHonour));

		card.findViewById(R.id.rlHonour).performClick();
		final HonorActivity honors = Screens.next(HonorActivity.class);
		Screens.until(() -> Screens.texts(honors).contains("Safe Driver"));

		chat.getPagerView().setCurrentItem(1);
		final View profile = page(chat, FriendBaseFragment.class);
		Screens.until(() -> "Bob".equals(text(profile, R.id.txtNickName)));
		profile.findViewById(R.id.txtMemoName).performClick();
		popupEnter("Bobby");
		Screens.until(() -> "Bobby".equals(text(profile, R.id.txtMemoName)));
		assertEquals("Bobby", backend.store().first("friends", "user_id", "7").getString("rename"));
	}

	@Test
	public void aTechniciansProfileAndCardShowTheirWorkAndHonors() throws Exception {
		final MessageActivity chat = Screens.open(MessageActivity.class, new Intent()
				.putExtra("Roles", MessageContent.ROSTER_VMT)
				.putExtra("ChatRoom", new ChatRoom("31", "Tech Wang", MessageParameters.Type.single)));
		chat.getPagerView().setCurrentItem(1);
		final View profile = page(chat, TechnicianBaseFragment.class);
		Screens.until(() -> "Senior".equals(text(profile, R.id.txtRepairLevel)));

		chat.getPagerView().setCurrentItem(2);
		final View card = page(chat, TechnicianCardFragment.class);
		Screens.until(() -> "Fast Fix".equals(text(card, R.id.txtRepairFactory)));
		String once = chat.getString(R.string.personal_infomation_once);
		assertEquals(chat.getString(R.string.personal_infomation_evaluate) + "2" + once, text(card, R.id.txtTotalEvaluate));
		assertEquals(chat.getString(R.string.personal_infomation_total) + "1" + once, text(card, R.id.txtRemoteDiagnose));
		assertEquals(chat.getString(R.string.personal_infomation_total) + "1" + once, text(card, R.id.txtLocalDiagnose));

		card.findViewById(R.id.rlHonour).performClick();
		final HonorActivity honors = Screens.next(HonorActivity.class);
		Screens.until(() -> Screens.texts(honors).contains("Top Fixer"));
	}

	@Test
	public void aUsersGoodsAndMyTraceRecordsAreListedAndOpen() throws Exception {
		final Activity goods = Screens.open(GoodsOrTraceListActivity.class, new Intent().putExtra("target_id", "2")
				.putExtra("type", "1"));
		final ListView goodsList = (ListView) goods.findViewById(R.id.friends_kj_listview);
		Screens.until(() -> Ui.texts(goodsList).contains("Quick Wash"));
		goodsList.performItemClick(null, 1, 0);
		Intent detail = shadowOf(goods).getNextStartedActivity();
		assertEquals(IndGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("601", detail.getStringExtra("goodsId"));

		// the records of the orders my shop served
		final Activity traces = Screens.open(GoodsOrTraceListActivity.class, new Intent().putExtra("target_id", "7")
				.putExtra("type", "2"));
		final ListView traceList = (ListView) traces.findViewById(R.id.friends_kj_listview);
		Screens.until(() -> Ui.texts(traceList).contains("Quick Wash"));
		traceList.performItemClick(null, 1, 0);
		Intent order = shadowOf(traces).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("900", order.getStringExtra("orderId"));
	}
}
