package com.renvenix.golo3.car;

import static com.renvenix.golo3.testing.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.business.car.vehicle.logic.RepairLogic;
import com.renvenix.golo3.car.maintenance.activity.MaintenanceDetailActivity;
import com.renvenix.golo3.car.maintenance.activity.PublishSerActivity;
import com.renvenix.golo3.car.maintenance.activity.ShareMessageActivity;
import com.renvenix.golo3.car.maintenance.fragment.MaintenanceShareFragment;
import com.renvenix.golo3.car.maintenance.fragment.PublishSerMineFragment;
import com.renvenix.golo3.interfaces.car.maintenance.model.RepairInfo;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.message.view.RedPackageShowActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.view.NormalDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Repair consultations (PublishSerActivity, from an inspection result's "need fix"; MaintenanceDetailActivity). */
public class ConsultationJobsTest extends CarTestBase {

	@Override
	protected String seed() {
		return super.seed().replace("\"users\":[", "\"users\":[{\"user_id\":\"2002\",\"nick_name\":\"Bob\",\"sex\":\"0\"},");
	}

	@Override
	protected String tables() {
		return ",\"posts\":[" + post(31, "2002", "Engine light on", 1767225600, "1", "0").replace("}}",
				"},\"adopt_comment_id\":\"1\"}") + ","
				+ post(32, "1001", "My brakes squeal", 1767312000, "1", "0") + ","
				+ post(33, "2002", "Where to wash", 1767398400, "2", "0") + "],\"comments\":[{\"id\":\"1\",\"post_id\":"
				+ "\"31\",\"uid\":\"1001\",\"content\":\"Check the sensor\",\"content_type\":\"0\",\"created\":\"1767229200\"},{\"id\":\"2\",\"post_id\":\"32\",\"uid\":\"2002\","
				+ "\"content\":\"Bleed the brakes\",\"content_type\":\"0\",\"created\":\"1767315600\"},{\"id\":\"3\",\"post_id\":"
				+ "\"31\",\"uid\":\"2002\",\"to_uid\":\"1001\",\"content\":\"Thanks, fixed\",\"content_type\":\"0\","
				+ "\"created\":\"1767319200\"}]";
	}

	private static String post(int id, String uid, String content, long created, String type, String solved) {
		return "{\"id\":\"" + id + "\",\"uid\":\"" + uid + "\",\"content\":\"" + content + "\",\"created\":\"" + created
				+ "\",\"consult_type\":\"" + type + "\",\"is_solved\":\"" + solved + "\",\"extends\":{\"location\":"
				+ "[22.54,114.05],\"place\":\"Futian\",\"reward\":\"5.00\"}}";
	}

	@Test
	public void nearbyConsultationsAreListedAndOneOpened() throws Exception {
		currentCar();
		PublishSerActivity consult = open(PublishSerActivity.class);
		showPage(consult, 1);
		assertEquals("附近的求助", find(consult.getWindow().getDecorView(), ViewPager.class).getAdapter().getPageTitle(1));
		final ListView list = find(pageView(consult, PublishSerMineFragment.class), ListView.class);
		untilShown(consult, "My brakes squeal");
		int first = list.getHeaderViewsCount();
		assertEquals(2, list.getCount() - first - list.getFooterViewsCount()); // not the other kind of consultation
		assertEquals("Engine light on", ((RepairInfo) list.getAdapter().getItem(first + 1)).getContent());

		list.getChildAt(first).findViewById(R.id.rl_maintenance_detail).performClick();
		Intent detail = nextIntent();
		assertEquals(MaintenanceDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("32", ((RepairInfo) detail.getSerializableExtra("repairInfo")).getId());
	}

	@Test
	public void theConsultationsIAnsweredHaveTheirPage() throws Exception {
		currentCar();
		PublishSerActivity consult = open(PublishSerActivity.class);
		showPage(consult, 2);
		final ListView list = until(() -> {
			for (Fragment f : consult.getSupportFragmentManager().getFragments()) {
				if (f instanceof PublishSerMineFragment && f.getArguments().getInt("BUNDLE_INDEX_KEY") == 0) {
					return find(f.getView(), ListView.class); // the answered list
				}
			}
			return null;
		});
		until(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals("31", ((RepairInfo) list.getAdapter().getItem(list.getHeaderViewsCount())).getId());
	}

	@Test
	public void aConsultationIsReadAndCommentedOn() throws Exception {
		currentCar();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaintenanceDetailActivity.class);
		MaintenanceDetailActivity detail = open(MaintenanceDetailActivity.class, intent.putExtra("consult_id", "31"));
		untilShown(detail, "Engine light on");
		untilShown(detail, "Check the sensor");

		detail.findViewById(R.id.replay_text).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		find(popup, EditText.class).setText("Try a new bulb");
		find(popup, Button.class).performClick();
		untilShown(detail, "Try a new bulb");
		JSONObject comment = backend.store().first("comments", "content", "Try a new bulb");
		assertEquals("31", comment.getString("post_id"));
		assertEquals("2002", comment.getString("to_uid"));
	}

	@Test
	public void aCommentWhoseWriterIsNotAmongTheUsersIsShownAndAnswered() throws Exception {
		backend.store().insert("comments", "id", JSONObject.parseObject("{\"post_id\":\"32\",\"uid\":\"3003\","
				+ "\"content\":\"Same noise here\",\"content_type\":\"0\",\"created\":\"1767319300\"}"));
		currentCar();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaintenanceDetailActivity.class);
		MaintenanceDetailActivity detail = open(MaintenanceDetailActivity.class, intent.putExtra("consult_id", "32"));
		untilShown(detail, "Same noise here");
		((View) textView(detail, "Same noise here").getParent()).findViewById(R.id.tv_do_reply).performClick();
		find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), EditText.class);
	}

	@Test
	public void anAnswerToMyConsultationIsAdopted() throws Exception {
		currentCar();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaintenanceDetailActivity.class);
		MaintenanceDetailActivity detail = open(MaintenanceDetailActivity.class, intent.putExtra("consult_id", "32"));
		untilShown(detail, "Bleed the brakes");
		final JSONObject post = backend.store().first("posts", "id", "32");

		((View) textView(detail, "Bleed the brakes").getParent()).findViewById(R.id.tv_do_accept).performClick();
		((ViewGroup) ((NormalDialog) ShadowDialog.getLatestDialog()).getCancelButton().getParent()).getChildAt(1)
				.performClick(); // confirm
		until(() -> "1".equals(post.getString("is_solved")));
		assertEquals("2", post.getString("adopt_comment_id"));
	}

	@Test
	public void myConsultationMessagesOpenThePostOrTheRewardForMyAdoptedAnswer() throws Exception {
		currentCar();
		ShareMessageActivity messages = open(ShareMessageActivity.class);
		final ListView list = find(messages.getWindow().getDecorView(), ListView.class);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("Thanks, fixed", ((RepairInfo) list.getAdapter().getItem(0)).getContent()); // newest first

		list.performItemClick(null, 1, 1); // Bob answered on my post
		Intent detail = nextIntent();
		assertEquals(MaintenanceDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("32", ((RepairInfo) detail.getSerializableExtra("repairInfo")).getId());
		list.performItemClick(null, 0, 0); // Bob adopted my answer on his rewarded post
		Intent reward = nextIntent();
		assertEquals(RedPackageShowActivity.class.getName(), reward.getComponent().getClassName());
	}

	@Test
	public void aConsultationIsPublished() throws Exception {
		currentCar();
		PublishSerActivity consult = open(PublishSerActivity.class);
		View form = pageView(consult, MaintenanceShareFragment.class);
		((EditText) form.findViewById(R.id.write_descrip_edt)).setText("Gearbox slips");
		form.findViewById(R.id.txt_address_point).performClick(); // the place, picked on the map
		Intent pick = nextIntent();
		LocationResult place = new LocationResult();
		place.setAddress("Nanshan Road 1");
		place.setLclatlng(new LcLatlng(22.53, 113.93));
		place.setCityCode("340");
		place.setCityName("Shenzhen");
		shadowOf(consult).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result", place));
		GridView types = (GridView) form.findViewById(R.id.conf_gridView);
		types.performItemClick(types.getChildAt(1), 1, 1); // a car problem
		right(consult, 0);

		assertEquals(consult.getString(R.string.maintenance_share_success), toast());
		JSONObject post = backend.store().first("posts", "content", "Gearbox slips");
		assertEquals("1001", post.getString("uid"));
		assertEquals("1", post.getString("consult_type"));
		assertEquals("Nanshan Road 1", post.getJSONObject("extends").getString("place"));
	}

	@Test
	public void aConsultationWithoutSharedMaintenanceDataIsPublished() throws Exception {
		RepairLogic logic = new RepairLogic(RuntimeEnvironment.getApplication());
		final Object[] answer = new Object[1];
		logic.addListener((sender, event, args) -> answer[0] = args[0], RepairLogic.SHARE);
		RepairInfo info = new RepairInfo();
		info.setCity("Shenzhen");
		logic.shareMaintenanceInfo(info, "Wipers squeak", "12");
		assertEquals("suc", until(() -> answer[0]));
		assertEquals("Shenzhen", backend.store().first("posts", "content", "Wipers squeak").getJSONObject("extends")
				.getString("city"));
	}
}
