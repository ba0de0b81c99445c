package com.renvenix.seller.golo3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import com.renvenix.golo3.seller.R;
import com.renvenix.seller.golo3.main.SellerFeedBackActivity;

import java.io.File;
import java.nio.file.Files;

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

	@Test
	public void feedbackIsSentWithTheTickedType() throws Exception {
		loginSeller();
		SellerFeedBackActivity a = open(SellerFeedBackActivity.class);
		a.findViewById(R.id.radio_golo_joint).performClick();
		((EditText) a.findViewById(R.id.et_problem_title)).setText("Box offline");
		((EditText) a.findViewById(R.id.et_feedback)).setText("The box drops off the network");
		a.findViewById(R.id.btn_submit).performClick();
		JSONObject sent = until(() -> backend.store().first("feedbacks", "title", "Box offline"));
		assertEquals(1, sent.getIntValue("problem_type"));
	}

	@Test
	public void feedbackIsSentWithAPicture() throws Exception {
		loginSeller();
		SellerFeedBackActivity a = open(SellerFeedBackActivity.class);
		File pic = File.createTempFile("pic", ".png");
		Files.write(pic.toPath(), new byte[] { 1, 2, 3 });
		ImgThumbBean img = new ImgThumbBean();
		img.setImgthumb(pic.getPath());
		a.findViewById(R.id.upload_accessory_photo_image).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("imgPath", img));
		((EditText) a.findViewById(R.id.et_problem_title)).setText("Printer jams");
		((EditText) a.findViewById(R.id.et_feedback)).setText("Photo of the jam");
		a.findViewById(R.id.btn_submit).performClick();
		JSONObject sent = until(() -> backend.store().first("feedbacks", "title", "Printer jams"));
		until(() -> sent.getJSONArray("files") != null);
		assertEquals(1, sent.getJSONArray("files").size());
	}
}
