package com.renvenix.golo3.car;

import static com.renvenix.golo3.testing.Screens.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.car.vehicle.activity.DiagDoorInConfirmActivity;
import com.renvenix.golo3.car.vehicle.activity.DiagDoorInSubmitActivity;
import com.renvenix.golo3.seller.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Booking a technician to come and diagnose (DiagDoorInSubmitActivity, from a technician's profile). */
public class DoorInJobsTest extends CarTestBase {

	@Override
	protected String seed() {
		return super.seed().replace("\"users\":[",
				"\"users\":[{\"user_id\":\"2002\",\"nick_name\":\"Tech Bob\",\"roles\":\"1\"},");
	}

	@Test
	public void aTechnicianIsBookedToComeAndDiagnose() throws Exception {
		locatedAt(22.54, 114.05);
		currentCar();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiagDoorInSubmitActivity.class);
		DiagDoorInSubmitActivity submit = open(DiagDoorInSubmitActivity.class, intent.putExtra("techId", "2002"));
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
