package com.renvenix.telecontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo3.R;
import com.renvenix.telecontroller.views.CarGroupInfoActivity;
import com.renvenix.telecontroller.views.CarGroupJoinActivity;
import com.renvenix.telecontroller.views.CarGroupListActivity;
import com.renvenix.telecontroller.views.CreateCarGroupActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** T10-T13: my channels (the device's car groups): list and pick, create, join, edit and leave. */
public class ChannelJobsTest extends DeviceTestBase {

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsMyChannelsAndTheRadioPicksTheDefault() throws Exception {
		startService();
		CarGroupListActivity screen = Robolectric.buildActivity(CarGroupListActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.lv_car_group_list);
		until(() -> list.getAdapter().getCount() == 2);
		assertEquals("我创建的频道", text(row(list, 0), R.id.tv_car_group_list_title));
		assertEquals("正在使用", text(row(list, 0), R.id.tv_using));
		assertEquals("我加入的频道", text(row(list, 1), R.id.tv_car_group_list_title));
		assertEquals("2人", text(row(list, 1), R.id.tv_people_num));
		row(list, 1).findViewById(R.id.iv_selected).performClick();
		until(() -> device.channels.get(device.defaultTid).talkname.equals("67890"));
		until(() -> "正在使用".equals(text(row(list, 1), R.id.tv_using)) && "空闲中".equals(text(row(list, 0), R.id.tv_using)));
	}

	@Test
	public void createDrawsANumberAndMakesTheNewChannelTheDefault() throws Exception {
		startService();
		CarGroupListActivity screen = Robolectric.buildActivity(CarGroupListActivity.class).setup().get();
		View create = screen.findViewById(R.id.btn_car_group_create);
		touch(create, MotionEvent.ACTION_DOWN, 10);
		touch(create, MotionEvent.ACTION_UP, 10);
		until(() -> ShadowDialog.getLatestDialog());
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		String number = text(dialog, R.id.tv_dialog_talk_name);
		((EditText) dialog.findViewById(R.id.et_dialog_chaeck_code)).setText("12");
		dialog.findViewById(R.id.btn_dialog_ok).performClick();
		assertEquals("验证码三位数字或空！", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.et_dialog_chaeck_code)).setText("789");
		dialog.findViewById(R.id.btn_dialog_ok).performClick();
		ListView list = (ListView) screen.findViewById(R.id.lv_car_group_list);
		until(() -> list.getAdapter().getCount() == 3 && device.channels.get(device.defaultTid).talkname.equals(number));
		assertEquals("789", device.channels.get(device.defaultTid).auth);
		assertEquals("验证码：789", text(row(list, 1), R.id.tv_check_code));
	}

	@Test
	public void createScreenSendsTheNumberRemarkAndCode() throws Exception {
		startService();
		CreateCarGroupActivity screen = Robolectric.buildActivity(CreateCarGroupActivity.class,
				new Intent().putExtra("group_number", 24680)).setup().get();
		screen.findViewById(R.id.btn_check_number).performClick();
		Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(edit, 1, new Intent().putExtra("content", "789"));
		((TextView) screen.findViewById(R.id.l_group_remark).findViewById(R.id.et_content)).setText("周末");
		screen.findViewById(R.id.btn_right).performClick();
		assertEquals("talkname=24680&remark=周末&auth=789", device.await(5028, 0, 2000).text());
	}

	@Test
	public void joinAsksForTheCheckCodeThenJoins() throws Exception {
		startService();
		CarGroupJoinActivity screen = Robolectric.buildActivity(CarGroupJoinActivity.class).setup().get();
		for (int id : new int[] { R.id.join_car_group_input_num_5, R.id.join_car_group_input_num_4, R.id.join_car_group_input_num_3,
				R.id.join_car_group_input_num_2, R.id.join_car_group_input_num_1, R.id.join_car_group_input_num_9 }) {
			screen.findViewById(id).performClick();
		}
		assertEquals(R.drawable.s1, shadowOf(screen.findViewById(R.id.join_car_group_num_4).getBackground()).getCreatedFromResId());
		screen.findViewById(R.id.join_car_group_input_num_join).performClick();
		assertEquals("talkname=54321&auth=", device.await(5030, 0, 2000).text());
		until(() -> ShadowDialog.getLatestDialog());
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((EditText) dialog.findViewById(R.id.et_dialog_chaeck_code)).setText("abc");
		dialog.findViewById(R.id.btn_dialog_ok).performClick();
		until(() -> screen.isFinishing());
		// joined, and made the default (5026) as the screen closes
		until(() -> "54321".equals(device.channels.get(device.defaultTid).talkname));
		assertTrue(device.channels.get(device.defaultTid).members.contains(1));
	}

	@Test
	public void infoEditsTheRemarkAndLeaves() throws Exception {
		startService();
		Intent open = new Intent().putExtra("tid", 3).putExtra("group_number", "67890").putExtra("people_num", 2)
				.putExtra("group_name", "车队").putExtra("auth", "").putExtra("isMyCreate", false);
		CarGroupInfoActivity info = Robolectric.buildActivity(CarGroupInfoActivity.class, open).setup().get();
		EditText remark = (EditText) info.findViewById(R.id.l_group_name).findViewById(R.id.et_content);
		remark.setText("a&tid=1");
		info.findViewById(R.id.btn_exit_car_group).performClick();
		assertEquals("备注和验证码不能包含&", ShadowToast.getTextOfLatestToast());
		remark.setText("周末自驾");
		info.findViewById(R.id.btn_exit_car_group).performClick();
		until(() -> info.isFinishing());
		assertEquals("周末自驾", device.channels.get(3).remark);
		assertEquals("我的频道", device.channels.get(1).remark);

		CarGroupInfoActivity leave = Robolectric.buildActivity(CarGroupInfoActivity.class, open).setup().get();
		leave.findViewById(R.id.btn_right).performClick();
		until(() -> leave.isFinishing());
		assertTrue(!device.channels.get(3).members.contains(1));
		assertNotNull(device.channels.get(1));
	}
}
