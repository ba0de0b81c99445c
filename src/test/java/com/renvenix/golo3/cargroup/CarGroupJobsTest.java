package com.renvenix.golo3.cargroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ListView;

import com.renvenix.golo3.cargroup.activity.CarGroupActivity;
import com.renvenix.golo3.car.vehicle.activity.GroupShareCarActivity;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.carplant.activity.CarGroupShareWithStatisticsActivity;
import com.renvenix.golo3.carplant.fragment.CarplantFragment;
import com.renvenix.golo3.cargroup.activity.CreateGroupActivity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.cargroup.activity.CarGroupListAty;
import com.renvenix.golo3.cargroup.activity.CarGroupMessageLeaveActivity;
import com.renvenix.golo3.cargroup.activity.CarGroupNewFriendsActivity;
import com.renvenix.golo3.cargroup.activity.CarGroupRecruitAty;
import com.renvenix.golo3.cargroup.activity.CarGroupSettingActivity;
import com.renvenix.golo3.cargroup.activity.GroupCarAty;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.cargroup.activity.GroupMemberAty;
import com.renvenix.golo3.cargroup.activity.GroupTagAty;
import com.renvenix.golo3.cargroup.fragment.CarGroupAddNoticeFragment;
import com.renvenix.golo3.cargroup.fragment.CarGroupInfoFragment;
import com.renvenix.golo3.cargroup.fragment.CarGroupShareFragment;
import com.renvenix.golo3.event.ActivityDetail;
import com.renvenix.golo3.cargroup.fragment.CarGroupNewFriendFragment;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.cargroup.fragment.CarGroupMineFragment;
import com.renvenix.golo3.cargroup.fragment.CarGroupNearbyFragment;
import com.renvenix.golo3.cargroup.fragment.CarGroupRecommendFragment;
import com.renvenix.golo3.friends.Social;
import com.renvenix.seller.golo3.client.SellerFandsActivity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.search.SearchCarGroupActivity;
import com.renvenix.golo3.search.SearchCarGroupReportActivity;
import com.renvenix.golo3.search.SearchCarGroupReportResultActivity;
import com.renvenix.golo3.search.SearchGroupSquareActivity;
import com.renvenix.golo3.search.SearchGroupSquareResultActivity;
import com.renvenix.golo3.self.activities.HonorActivity;
import com.renvenix.golo3.testing.BackendRule;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.util.ArrayList;
import java.util.Arrays;

import message.business.MessageParameters;
import message.model.ChatRoom;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class CarGroupJobsTest {
	@Rule
	public BackendRule backend = new BackendRule(Social.seed());

	private CarGroupActivity hub() throws Exception {
		return hub("1");
	}

	/** The car-group hub as the user (logs in; the hub's my-groups page syncs the group list). */
	private CarGroupActivity hub(String user) throws Exception {
		Social.login(user);
		CarGroupActivity a = Robolectric.buildActivity(CarGroupActivity.class).setup().visible().get();
		Social.idle(500);
		return a;
	}

	@Test
	public void hubCreatesAGroupFromPlus() throws Exception {
		CarGroupActivity a = hub();
		assertTrue(Social.texts(a.getWindow().getDecorView()).contains("My groups|Events|Square|"));
		Social.right(a, 1);
		assertEquals(CreateGroupActivity.class.getName(), Social.next(a).getComponent().getClassName());
	}

	@Test
	public void createAGroupWithHeadAlbumAndLabels() throws Exception {
		Social.login("1");
		CreateGroupActivity a = Robolectric.buildActivity(CreateGroupActivity.class).setup().visible().get();
		Social.until(() -> ((TextView) a.findViewById(R.id.group_select_agency)).getText().length() > 0);
		a.findViewById(R.id.group_head).performClick();
		shadowOf(a).receiveResult(Social.next(a), Activity.RESULT_OK, new Intent().putExtra("imgPath", Social.image("head")));
		a.findViewById(R.id.group_upload_select).performClick();
		ArrayList<ImgThumbBean> album = new ArrayList<ImgThumbBean>(Arrays.asList(Social.image("a"), Social.image("b"),
				Social.image("c")));
		shadowOf(a).receiveResult(Social.next(a), Activity.RESULT_OK, new Intent().putExtra("paths", album));
		a.findViewById(R.id.group_select_label_layout).performClick();
		Intent tags = Social.next(a);
		GroupTagAty t = Robolectric.buildActivity(GroupTagAty.class, tags).setup().visible().get();
		GridView grid = (GridView) t.findViewById(com.renvenix.golo3.map.R.id.gridview);
		Social.idle(100);
		grid.getChildAt(1).performClick();
		Social.right(t, 0);
		assertTrue(t.isFinishing());
		shadowOf(a).receiveResult(tags, Activity.RESULT_OK, null);
		((EditText) a.findViewById(R.id.group_input_name)).setText("Night Drive");
		((EditText) a.findViewById(R.id.group_input_introduce)).setText("After work");
		Social.right(a, 0);
		JSONObject g = Social.until(() -> backend.store().first("groups", "name", "Night Drive"));
		assertEquals("2", g.getString("type"));
		assertEquals("[\"Repairs\"]", g.getString("lable"));
		assertEquals("Brand", g.getString("classify"));
		assertEquals(3, g.getJSONArray("des_image").size());
		assertEquals("1", backend.store().first("group_members", "group_id", g.getString("group_id")).getString("manage"));
		Social.until(() -> a.isFinishing());
	}

	/** The car-group chat screen of a group on one of its pages (1 statistics, 2 space, 4 info). */
	static MessageActivity groupPage(String id, String name, int page) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class);
		i.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
		i.putExtra("ChatRoom", new ChatRoom(id, name, MessageParameters.Type.group));
		MessageActivity m = Robolectric.buildActivity(MessageActivity.class, i).setup().visible().get();
		Social.idle(300);
		m.getPagerView().setCurrentItem(page);
		return m;
	}

	/** The car-group chat screen of a group, on its info page. */
	private MessageActivity groupInfo(String id, String name) throws Exception {
		MessageActivity m = groupPage(id, name, 4);
		Social.until(() -> Social.texts(Social.page(m, CarGroupInfoFragment.class)).contains(name));
		return m;
	}

	@Test
	public void groupInfoShowsTheGroupAndSendsAnApplication() throws Exception {
		Social.login("1");
		MessageActivity m = groupInfo("11", "Hill Riders");
		View info = Social.page(m, CarGroupInfoFragment.class);
		assertTrue(Social.texts(info).contains("Cat"));
		info.findViewById(R.id.btnApplayToAdd).performClick();
		((EditText) Social.popup().findViewById(R.id.etxtContent)).setText("Let me in");
		Social.popup().findViewById(R.id.btnSure).performClick();
		JSONObject apply = Social.until(() -> backend.store().first("group_come", "group_id", "11"));
		assertEquals("1", apply.getString("user_id"));
		assertEquals("3", apply.getString("target_id"));
		assertEquals("Let me in", apply.getString("content"));
	}

	@Test
	public void leaderRemovesAGroupMember() throws Exception {
		Social.login("2");
		GroupMemberAty a = Robolectric.buildActivity(GroupMemberAty.class,
				new Intent().putExtra("group_id", "10").putExtra("group_name", "Road Club")).setup().visible().get();
		ListView list = (ListView) a.findViewById(R.id.member_listview);
		Social.until(() -> Social.texts(list).contains("Me"));
		list.getChildAt(1).findViewById(R.id.btnDelMember).performClick();
		Social.dialogClick(R.id.suggested_dialog_submit_btn);
		Social.until(() -> backend.store().find("group_members", "group_id", "10").size() == 1);
		Social.until(() -> !Social.texts(list).contains("Me"));
	}

	@Test
	public void leaderOpensAMembersSharedCar() throws Exception {
		hub("2");
		Social.until(() -> DaoMaster.getInstance().getSession().getGroupDao().queryGroup("10") != null);
		GroupCarAty a = Robolectric.buildActivity(GroupCarAty.class, new Intent().putExtra("group_id", "10")).setup()
				.visible().get();
		ListView list = (ListView) a.findViewById(R.id.car_listview);
		Social.until(() -> Social.texts(list).contains("Blue Van"));
		list.getChildAt(0).findViewById(R.id.btn_hide_or_open).performClick();
		Social.until(() -> "1".equals(backend.store().first("group_members", "user_id", "1").getString("is_public_cs")));
	}

	@Test
	public void acceptAGroupInvitation() throws Exception {
		backend.store().insert("group_come", "id", JSONObject.parseObject(
				"{\"group_id\":\"11\",\"user_id\":\"3\",\"target_id\":\"1\",\"type\":\"0\",\"content\":\"Join us\",\"created\":5}"));
		Social.login("1");
		CarGroupNewFriendsActivity a = Robolectric.buildActivity(CarGroupNewFriendsActivity.class).setup().visible().get();
		View page = Social.page(a, CarGroupNewFriendFragment.class);
		Social.until(() -> Social.texts(page).contains("Cat|Join us"));
		page.findViewById(R.id.friends_add).performClick();
		Social.idle(100);
		if (Social.popupShowing()) {
			Social.popup().findViewById(R.id.btnCancel).performClick();
		}
		Social.until(() -> backend.store().find("group_members", "group_id", "11").size() == 2);
		assertTrue(backend.store().find("group_come", "group_id", "11").isEmpty());
	}

	@Test
	public void leaderReadsAndDeletesAGroupNotice() throws Exception {
		backend.store().insert("group_notices", "id", JSONObject.parseObject(
				"{\"group_id\":\"10\",\"sender_id\":\"1\",\"target_id\":\"2\",\"content\":\"Please upgrade\",\"created\":5}"));
		Social.login("2");
		CarGroupNewFriendsActivity a = Robolectric.buildActivity(CarGroupNewFriendsActivity.class).setup().visible().get();
		a.getPagerView().setCurrentItem(1);
		ListView list = (ListView) Social.page(a, CarGroupAddNoticeFragment.class).findViewById(R.id.friends_kj_listview);
		Social.until(() -> Social.texts(list).contains("Please upgrade"));
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
		Social.idle(100);
		ListView menu = Social.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		Social.until(() -> backend.store().list("group_notices").isEmpty());
		Social.until(() -> DaoMaster.getInstance().getSession().getGroupAddNoticeDao().getGroupAddNoticesDesc().isEmpty());
	}

	/** The settings screen of group 10 (after the group list has been synced to the local store). */
	private CarGroupSettingActivity settings(String user) throws Exception {
		hub(user);
		Social.until(() -> DaoMaster.getInstance().getSession().getGroupDao().queryNewMember("10", user) != null);
		CarGroupSettingActivity a = Robolectric.buildActivity(CarGroupSettingActivity.class,
				new Intent().putExtra("group_id", "10")).setup().visible().get();
		Social.until(() -> a.findViewById(R.id.rl_cargroupname_setting).hasOnClickListeners());
		return a;
	}

	@Test
	public void leaderRenamesTheGroupInSettings() throws Exception {
		CarGroupSettingActivity a = settings("2");
		a.findViewById(R.id.rl_cargroupname_setting).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.suggested_dialog_edit)).setText("Road Club 2");
		d.findViewById(R.id.suggested_dialog_submit_btn).performClick();
		Social.until(() -> "Road Club 2".equals(backend.store().first("groups", "group_id", "10").getString("name")));
		Social.until(() -> "Road Club 2".equals(((TextView) a.findViewById(R.id.tx_cargroupname_setting)).getText().toString()));
	}

	@Test
	public void leaderClosesTheGroupAndItsSpace() throws Exception {
		CarGroupSettingActivity a = settings("2");
		CheckBox open = (CheckBox) a.findViewById(R.id.checkbox_open_or_not);
		CheckBox space = (CheckBox) a.findViewById(R.id.checkbox_space_open_or_not);
		Social.until(() -> open.isChecked() && space.isChecked());
		open.performClick();
		Social.until(() -> "1".equals(backend.store().first("groups", "group_id", "10").getString("is_shield")));
		space.performClick();
		Social.until(() -> "1".equals(backend.store().first("groups", "group_id", "10").getString("is_zprivate")));
	}

	@Test
	public void memberPicksTheCarsSharedIntoTheGroup() throws Exception {
		backend.store().first("group_members", "user_id", "1").remove("car_share");
		backend.store().first("cars", "mine_car_id", "501").put("serial_no", "966890000001");
		CarGroupSettingActivity a = settings("1");
		Social.until(() -> Singlton.getInstance(VehicleLogic.class).getCurrentCarCord());
		assertTrue(!Social.texts(a.getWindow().getDecorView()).contains("A123"));
		a.findViewById(R.id.rl_cargroup_setting_sharedcar).performClick();
		Intent pick = Social.next(a);
		GroupShareCarActivity cars = Robolectric.buildActivity(GroupShareCarActivity.class, pick).setup().visible().get();
		ListView list = Social.find(cars.getWindow().getDecorView(), ListView.class);
		assertTrue(Social.texts(list).contains("A123"));
		list.setItemChecked(0, true);
		Social.right(cars, 0);
		Social.until(() -> cars.isFinishing());
		shadowOf(a).receiveResult(pick, shadowOf(cars).getResultCode(), shadowOf(cars).getResultIntent());
		Social.until(() -> Social.texts(a.getWindow().getDecorView()).contains("A123"));
		// the share is my setting of the group on the server
		assertEquals("501", JSONArray.parseArray(backend.store().first("group_members", "user_id", "1").getString("car_share"))
				.getJSONObject(0).getString("car_id"));
	}

	@Test
	public void memberTurnsTheNoticeOffInSettingsBeforeTheGroupIsSynced() throws Exception {
		Social.login("1");
		assertTrue(DaoMaster.getInstance().getSession().getGroupDao().queryGroup("10") == null);
		CarGroupSettingActivity a = Robolectric.buildActivity(CarGroupSettingActivity.class,
				new Intent().putExtra("group_id", "10")).setup().visible().get();
		// the screen takes taps once the member's settings come from the server
		Social.until(() -> a.findViewById(R.id.img_message_notification).hasOnClickListeners());
		a.findViewById(R.id.img_message_notification).performClick();
		Social.until(() -> "1".equals(backend.store().first("group_members", "user_id", "1").getString("is_close_notice")));
		Social.idle(500);
	}

	@Test
	public void memberQuitsTheGroupFromSettings() throws Exception {
		CarGroupSettingActivity a = settings("1");
		a.findViewById(R.id.btn_cargroup_setting_cargroup_operate).performClick();
		Social.dialogOk();
		Social.until(() -> backend.store().find("group_members", "group_id", "10").size() == 1);
		Social.until(() -> DaoMaster.getInstance().getSession().getGroupDao().queryGroup("10") == null);
	}

	@Test
	public void leaderDissolvesTheGroupFromSettings() throws Exception {
		CarGroupSettingActivity a = settings("2");
		a.findViewById(R.id.btn_cargroup_setting_cargroup_operate).performClick();
		Social.dialogOk();
		Social.until(() -> backend.store().first("groups", "group_id", "10") == null);
		assertTrue(backend.store().find("group_members", "group_id", "10").isEmpty());
		Social.until(() -> DaoMaster.getInstance().getSession().getGroupDao().queryGroup("10") == null);
	}

	@Test
	public void leaderPostsARecruitmentBulletin() throws Exception {
		Social.login("2");
		CarGroupRecruitAty a = Robolectric.buildActivity(CarGroupRecruitAty.class,
				new Intent().putExtra("group_id", "10").putExtra("type", 1)).setup().visible().get();
		((EditText) a.findViewById(R.id.etxt_recruit)).setText("Drivers wanted");
		a.findViewById(R.id.group_upload_select).performClick();
		shadowOf(a).receiveResult(Social.next(a), Activity.RESULT_OK,
				new Intent().putExtra("paths", new ArrayList<ImgThumbBean>(Arrays.asList(Social.image("r")))));
		a.findViewById(R.id.btn_commit).performClick();
		JSONObject post = Social.until(() -> backend.store().first("posts", "type", "1"));
		assertEquals("Drivers wanted", post.getString("content"));
		assertEquals(1, JSONArray.parseArray(post.getString("imgs")).size());
		Social.until(() -> a.isFinishing());
	}

	@Test
	public void messageBoardListsPublishesAndDeletes() throws Exception {
		backend.store().insert("posts", "id", JSONObject.parseObject(
				"{\"group_id\":\"10\",\"type\":\"2\",\"user_id\":\"2\",\"content\":\"Saturday ride\",\"created\":100}"));
		Social.login("1");
		CarGroupMessageLeaveActivity board = Robolectric.buildActivity(CarGroupMessageLeaveActivity.class,
				new Intent().putExtra("group_id", "10").putExtra("group_leader", "2")).setup().visible().get();
		ListView list = (ListView) board.findViewById(R.id.friends_kj_listview);
		Social.until(() -> Social.texts(list).contains("Saturday ride"));
		Social.right(board, 0);
		Intent publish = Social.next(board);
		CarGroupRecruitAty a = Robolectric.buildActivity(CarGroupRecruitAty.class, publish).setup().visible().get();
		((EditText) a.findViewById(R.id.etxt_recruit)).setText("I am in");
		a.findViewById(R.id.btn_commit).performClick();
		Social.until(() -> a.isFinishing());
		shadowOf(board).receiveResult(publish, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		Social.until(() -> Social.texts(list).contains("I am in"));
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
		Social.idle(100);
		ListView menu = Social.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		Social.until(() -> backend.store().find("posts", "content", "I am in").isEmpty());
		Social.until(() -> !Social.texts(list).contains("I am in"));
	}

	@Test
	public void groupSpaceListsSharesAndOpensAnEvent() throws Exception {
		backend.store().insert("posts", "id", JSONObject.parseObject(
				"{\"group_id\":\"10\",\"type\":\"4\",\"user_id\":\"2\",\"content\":\"Sunset photo\",\"created\":200}"));
		backend.store().insert("posts", "id", JSONObject.parseObject(
				"{\"group_id\":\"10\",\"type\":\"3\",\"event_id\":\"70\",\"user_id\":\"2\",\"content\":\"We arrived\",\"created\":100}"));
		Social.login("1");
		MessageActivity m = groupPage("10", "Road Club", 2);
		ListView list = (ListView) Social.page(m, CarGroupShareFragment.class).findViewById(R.id.friends_kj_listview);
		Social.until(() -> Social.texts(list).contains("Sunset photo") && Social.texts(list).contains("We arrived"));
		list.performItemClick(list.getChildAt(2), 2, 0);
		Intent event = Social.next(m);
		assertEquals(ActivityDetail.class.getName(), event.getComponent().getClassName());
		assertEquals("70", event.getStringExtra("id"));
	}

	@Test
	public void pickMyCarGroupsToShareTo() throws Exception {
		hub("1");
		Social.until(() -> DaoMaster.getInstance().getSession().getGroupDao().queryGroup("10") != null);
		MyCarGroupActivity a = Robolectric.buildActivity(MyCarGroupActivity.class, new Intent().putExtra("flag", 19))
				.setup().visible().get();
		ListView list = (ListView) a.findViewById(R.id.mygroup_list);
		Social.until(() -> Social.texts(list).contains("Road Club"));
		((CheckBox) list.getChildAt(0).findViewById(R.id.im_group_check)).setChecked(true);
		Social.right(a, 0);
		assertTrue(a.isFinishing());
		assertEquals(Arrays.asList("10"), shadowOf(a).getResultIntent().getSerializableExtra("shareIds"));
	}

	@Test
	public void anotherUsersCarGroupsOpenAGroupChat() throws Exception {
		Social.login("1");
		CarGroupListAty a = Robolectric.buildActivity(CarGroupListAty.class, new Intent().putExtra("user_id", "3")).setup()
				.visible().get();
		ListView list = (ListView) a.findViewById(R.id.car_listview);
		Social.until(() -> Social.texts(list).contains("Hill Riders"));
		assertTrue(!Social.texts(list).contains("Road Club"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("11", ((ChatRoom) Social.next(a).getParcelableExtra("ChatRoom")).getId());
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
		a.getPagerView().setCurrentItem(3);
		View page = Social.page(a, CarGroupNearbyFragment.class);
		Social.until(() -> Social.texts(page).contains("Road Club"));
		String nearby = Social.texts(page);
		// each with its distance from here
		assertTrue(nearby, nearby.contains("|Road Club|") && nearby.contains("|6.5km|") && nearby.contains("|Hill Riders|")
				&& nearby.contains("|8.6km|"));
	}

	@Test
	public void groupSearchByNameOpensTheGroupsInfo() throws Exception {
		CarGroupActivity a = hub();
		Social.right(a, 0);
		SearchCarGroupActivity search = Robolectric.buildActivity(SearchCarGroupActivity.class, Social.next(a)).setup()
				.visible().get();
		((EditText) search.findViewById(R.id.txt_search_input)).setText("Road");
		search.findViewById(R.id.txt_search_select).performClick();
		ListView list = (ListView) search.findViewById(R.id.friends_kj_listview);
		Social.until(() -> Social.texts(list).contains("Road Club"));
		assertTrue(!Social.texts(list).contains("Hill Riders"));
		list.performItemClick(null, 1, 0);
		Intent info = Social.next(search);
		assertEquals(MessageContent.ROSTER_SHOWGROUP, info.getStringExtra("Roles"));
		assertEquals("10", ((ChatRoom) info.getParcelableExtra("ChatRoom")).getId());
	}

	@Test
	public void squareSearchByNameOpensTheGroupChat() throws Exception {
		CarGroupActivity a = hub();
		a.getPagerView().setCurrentItem(2);
		Social.right(a, 0);
		SearchGroupSquareActivity search = Robolectric.buildActivity(SearchGroupSquareActivity.class, Social.next(a))
				.setup().visible().get();
		((EditText) search.findViewById(R.id.txt_search_input)).setText("Hill");
		search.findViewById(R.id.txt_search_select).performClick();
		SearchGroupSquareResultActivity result = Robolectric.buildActivity(SearchGroupSquareResultActivity.class,
				Social.next(search)).setup().visible().get();
		ListView list = (ListView) result.findViewById(R.id.kjlv_car_group_search_result);
		Social.until(() -> Social.texts(list).contains("Hill Riders"));
		assertTrue(!Social.texts(list).contains("Road Club"));
		list.performItemClick(null, 1, 0);
		assertEquals("11", ((ChatRoom) Social.next(result).getParcelableExtra("ChatRoom")).getId());
	}

	@Test
	public void leaderInvitesAClientOfTheShop() throws Exception {
		backend.store().first("users", "user_id", "3").put("pub_id", "300");
		backend.store().insert("seller_groups", "id", JSONObject.parseObject(
				"{\"pub_id\":\"300\",\"group_type\":\"1\",\"group_id\":\"1\",\"group_name\":\"VIP owners\"}"));
		backend.store().insert("seller_clients", "id", JSONObject.parseObject(
				"{\"pub_id\":\"300\",\"group_id\":\"1\",\"user_id\":\"1\",\"nick_name\":\"Client Me\",\"if_pass\":\"1\"}"));
		Social.login("3");
		MessageActivity m = groupInfo("11", "Hill Riders");
		Social.page(m, CarGroupInfoFragment.class).findViewById(R.id.btnInviteMember).performClick();
		Intent invite = Social.next(m);
		assertEquals(SellerFandsActivity.class.getName(), invite.getComponent().getClassName());
		SellerFandsActivity pick = Robolectric.buildActivity(SellerFandsActivity.class, invite).setup().visible().get();
		View row = Social.until(() -> Social.row(pick.getWindow().getDecorView(), "Client Me"));
		row.findViewById(R.id.cb_group_check).performClick();
		pick.findViewById(R.id.tech_catch_nearby).performClick();
		Social.dialogOk();
		JSONObject come = Social.until(() -> backend.store().first("group_come", "target_id", "1"));
		assertEquals("11", come.getString("group_id"));
		assertEquals("3", come.getString("user_id"));
	}

	@Test
	public void groupStatisticsListTheDaysTripsOfSharedCars() throws Exception {
		backend.store().first("cars", "mine_car_id", "501").put("serial_no", "966890000001");
		long start = System.currentTimeMillis() / 1000 - 7200;
		backend.store().insert("trips", "id", JSONObject.parseObject("{\"OTripRecordUID\":\"t1\",\"serial_no\":\"966890000001\","
				+ "\"start_time\":" + start + ",\"end_time\":" + (start + 1800) + ",\"mileage\":42,\"oil\":3.5,"
				+ "\"departure\":\"Home\",\"destination\":\"Office\",\"mileage_date\":\""
				+ new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date()) + "\"}"));
		Social.login("2");
		MessageActivity m = groupPage("10", "Road Club", 1);
		ListView items = Social.find(Social.page(m, CarplantFragment.class), ListView.class);
		Social.until(() -> items.getCount() == 3);
		items.performItemClick(null, 2, 0);
		Intent trips = Social.next(m);
		assertEquals(5, trips.getIntExtra("type", 0));
		CarGroupShareWithStatisticsActivity a = Robolectric.buildActivity(CarGroupShareWithStatisticsActivity.class, trips)
				.setup().visible().get();
		Social.until(() -> Social.texts(a.getWindow().getDecorView()).contains("Home"));
		String shown = Social.texts(a.getWindow().getDecorView());
		assertTrue(shown, shown.contains("A123") && shown.contains("Office"));
		// the trip's time and the day's total
		assertEquals(shown, 3, shown.split("\\|30min\\|", -1).length);
		a.getPagerView().setCurrentItem(1);
		View month = Social.page(a, 1);
		Social.until(() -> Social.texts(month).contains("A123"));
		// the car's time in the month and the month's total
		assertEquals(Social.texts(month), 3, Social.texts(month).split("\\|30min\\|", -1).length);
	}

	/** From the group statistics' search: my car's report of 2020-05-01 is found by what is typed (a member or a car). */
	private void searchTheGroupsReports(String typed) throws Exception {
		backend.store().first("cars", "mine_car_id", "501").put("serial_no", "966890000001");
		backend.store().insert("reports", "rid", JSONObject.parseObject("{\"id\":\"r1\",\"user_id\":\"1\",\"serial_no\":\"966890000001\","
				+ "\"type\":\"2\",\"remark\":\"Expert check\",\"examination_time\":\"2020-05-01 09:00:00\"}"));
		hub("2");
		Social.until(() -> DaoMaster.getInstance().getSession().getGroupDao().queryNewMember("10", "1") != null);
		CarGroupShareWithStatisticsActivity a = Robolectric.buildActivity(CarGroupShareWithStatisticsActivity.class,
				new Intent().putExtra("type", 3).putExtra("group_id", "10")).setup().visible().get();
		Social.right(a, 0);
		SearchCarGroupReportActivity search = Robolectric.buildActivity(SearchCarGroupReportActivity.class, Social.next(a))
				.setup().visible().get();
		((EditText) search.findViewById(R.id.txt_search_input)).setText(typed);
		search.findViewById(R.id.txt_search_select).performClick();
		SearchCarGroupReportResultActivity result = Robolectric.buildActivity(SearchCarGroupReportResultActivity.class,
				Social.next(search)).setup().visible().get();
		Social.until(() -> Social.texts(result.getWindow().getDecorView()).contains("Expert check"));
	}

	@Test
	public void groupStatisticsSearchAMembersReportsOfAnyDay() throws Exception {
		searchTheGroupsReports("Me");
	}

	@Test
	public void groupStatisticsSearchASharedCarsReports() throws Exception {
		searchTheGroupsReports("A12");
	}

	@Test
	public void groupInfoOpensTheGroupsHonorsFromItsMembersTrips() throws Exception {
		backend.store().first("cars", "mine_car_id", "501").put("serial_no", "966890000001");
		backend.store().insert("trips", "id", JSONObject.parseObject("{\"OTripRecordUID\":\"t1\",\"serial_no\":\"966890000001\","
				+ "\"mileage\":42,\"mileage_date\":\"2020-05-01\"}"));
		Social.login("1");
		MessageActivity m = groupInfo("10", "Road Club");
		View honors = Social.page(m, CarGroupInfoFragment.class).findViewById(R.id.layout_honor_list);
		Social.until(() -> honors.getVisibility() == View.VISIBLE);
		honors.performClick();
		HonorActivity a = Robolectric.buildActivity(HonorActivity.class, Social.next(m)).setup().visible().get();
		Social.until(() -> Social.texts(a.getWindow().getDecorView()).contains("Me|2020-05-01|42.0 km"));
	}

	@Test
	public void groupStatisticsListTheDaysReportsOfSharedCarsByKind() throws Exception {
		backend.store().first("cars", "mine_car_id", "501").put("serial_no", "966890000001");
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
		for (String[] r : new String[][] { { "r1", "1", "Self check" }, { "r2", "2", "Expert check" } }) {
			backend.store().insert("reports", "rid", JSONObject.parseObject("{\"id\":\"" + r[0] + "\",\"user_id\":\"1\","
					+ "\"serial_no\":\"966890000001\",\"type\":\"" + r[1] + "\",\"remark\":\"" + r[2]
					+ "\",\"examination_time\":\"" + today + " 09:00:00\"}"));
		}
		Social.login("2");
		CarGroupShareWithStatisticsActivity a = Robolectric.buildActivity(CarGroupShareWithStatisticsActivity.class,
				new Intent().putExtra("type", 3).putExtra("group_id", "10")).setup().visible().get();
		Social.until(() -> Social.texts(a.getWindow().getDecorView()).contains("Expert check"));
		assertTrue(Social.texts(a.getWindow().getDecorView()).contains("Self check"));
		// the header's cells: all, self-service, expert, one-key (with dividers between them)
		ViewGroup header = (ViewGroup) a.findViewById(R.id.top_withsstatistics_layout);
		assertEquals("1", ((TextView) ((ViewGroup) header.getChildAt(4)).getChildAt(0)).getText().toString());
		header.getChildAt(4).performClick();
		Social.until(() -> !Social.texts(a.getWindow().getDecorView()).contains("Self check"));
		assertTrue(Social.texts(a.getWindow().getDecorView()).contains("Expert check"));
	}
}
