package com.renvenix.seller.golo3;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.renvenix.golo3.seller.R;
import com.renvenix.seller.golo3.main.SellerFeedBackActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SellerFeedbackJobsTest extends SellerTestBase {

	@Test
	public void feedbackIsSentAndListedWithThePastOnes() throws Exception {
		add("feedbacks", "{\"id\":\"1\",\"user_id\":\"10\",\"problem_type\":0,\"title\":\"Old question\",\"content\":\"?\","
				+ "\"create_time\":\"1700000000\",\"status\":0}");
		loginSeller();
		SellerFeedBackActivity a = open(SellerFeedBackActivity.class);
		row(a, a.getString(R.string.feedback_title) + "Old question");
		((EditText) a.findViewById(R.id.et_problem_title)).setText("Printer jams");
		((EditText) a.findViewById(R.id.et_feedback)).setText("The receipt printer jams daily");
		a.findViewById(R.id.btn_submit).performClick();
		until(() -> a.getString(R.string.submit_success).equals(ShadowToast.getTextOfLatestToast()));
		row(a, a.getString(R.string.feedback_title) + "Printer jams");
		assertEquals("The receipt printer jams daily",
				backend.store().first("feedbacks", "title", "Printer jams").getString("content"));
	}
}
