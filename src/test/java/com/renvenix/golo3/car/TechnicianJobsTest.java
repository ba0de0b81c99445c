package com.renvenix.golo3.car;

import static com.renvenix.golo3.testing.Screens.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.car.vehicle.activity.DiagDoorInConfirmActivity;
import com.renvenix.golo3.car.vehicle.activity.DiagDoorInSubmitActivity;
import com.renvenix.golo3.car.vehicle.activity.MineRecomTechListActivity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.view.timepicker.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Technicians: the ones recommended for the car (MineRecomTechListActivity, also the expert page of the inspection
 * screen); booking one to come and diagnose (DiagDoorInSubmitActivity, from a technician's profile).
 */
public class TechnicianJobsTest extends CarTestBase {

	@Override
	protected String seed() {
		return super.seed().replace("\"users\":[",
				"\"users\":[{\"user_id\":\"2002\",\"nick_name\":\"Tech Bob\",\"roles\":\"1\",\"sex\":\"1\"},"
						+ "{\"user_id\":\"2003\",\"nick_name\":\"Tech Carl\",\"roles\":\"1\",\"sex\":\"1\"},");
	}

	@Override
	protected String tables() {
		return ",\"technicians\":[{\"user_id\":\"2002\",\"brand_ids\":\"10\",\"lat\":\"22.55\",\"lon\":\"114.06\"},"
				+ "{\"user_id\":\"2003\",\"brand_ids\":\"11\",\"lat\":\"22.54\",\"lon\":\"114.05\"}]";
	}

	@Test
	public void techniciansForTheCarsBrandAreRecommendedAndOneAsked() throws Exception {
		backend.store().first("cars", "mine_car_id", "501").put("car_series_id", "10"); // the car's brand
		locatedAt(22.54, 114.05);
		currentCar();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineRecomTechListActivity.class);
		MineRecomTechListActivity techs = open(MineRecomTechListActivity.class, intent.putExtra("BUNDLE_INDEX_KEY", 1));
		untilShown(techs, "Tech Bob");
		ListView list = find(techs.getWindow().getDecorView(), ListView.class);
		assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount()); // not Carl, of another brand
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent chat = nextIntent();
		assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("966890000001", chat.getStringExtra("serial_no"));
	}

	@Test
	public void aTechnicianIsBookedToComeAndDiagnose() throws Exception {
		locatedAt(22.54, 114.05);
		currentCar();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiagDoorInSubmitActivity.class);
		DiagDoorInSubmitActivity submit = open(DiagDoorInSubmitActivity.class, intent.putExtra("techId", "2002"));
		// The picker starts at the current time rounded down, and a booking must lie ahead: next year.
		WheelView year = (WheelView) ((ViewGroup) submit.findViewById(R.id.wheel_view)).getChildAt(0);
		year.setCurrentItem(year.getCurrentItem() + 1);
		((EditText) submit.findViewById(R.id.server_total_fee)).setText("50");
		((EditText) submit.findViewById(R.id.service_phone_num_edt)).setText("13800000009");
		((EditText) submit.findViewById(R.id.service_comment_edit)).setText("Engine stalls");
		submit.findViewById(R.id.diag_service_submit_btn).performClick();
		final DiagDoorInConfirmActivity confirm = next(DiagDoorInConfirmActivity.class);
		right(confirm, 0);

		until(() -> ShadowToast.showedToast(confirm.getString(R.string.business_order_succ)));
		JSONObject order = backend.store().first("orders", "tech_id", "2002");
		assertEquals(order.getString("order_id"), nextIntent().getStringExtra("orderId"));
		assertEquals("50.00", order.getString("amount"));
		assertEquals("2", order.getString("status")); // to be paid
		assertEquals("Engine stalls", order.getString("comment"));
	}
}
