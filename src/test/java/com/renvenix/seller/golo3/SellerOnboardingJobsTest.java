package com.renvenix.seller.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarSeries;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;
import com.renvenix.seller.golo3.index.activity.OtherUserLoginActivity;
import com.renvenix.seller.golo3.index.activity.SellerRegisterActivity;
import com.renvenix.seller.golo3.index.activity.SellerRegisterOKActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SellerOnboardingJobsTest extends SellerTestBase {
	private static final String OWNER = "{\"user_id\":\"20\",\"user_name\":\"owner1\",\"mobile\":\"13800000002\","
			+ "\"password\":\"e10adc3949ba59abbe56e057f20f883e\"";

	private OtherUserLoginActivity otherLogin(String account, String password) throws Exception {
		LoginActivity login = open(LoginActivity.class);
		login.findViewById(R.id.new_register).performClick();
		OtherUserLoginActivity a = open(OtherUserLoginActivity.class, shadowOf(login).getNextStartedActivity());
		((EditText) a.findViewById(R.id.userName)).setText(account);
		((EditText) a.findViewById(R.id.pwd)).setText(password);
		a.findViewById(R.id.login).performClick();
		return a;
	}

	@Test
	public void carOwnerLoginOpensTheApplication() throws Exception {
		add("users", OWNER + "}");
		OtherUserLoginActivity a = otherLogin("13800000002", "123456");
		Intent next = until(() -> shadowOf(a).getNextStartedActivity());
		assertEquals(SellerRegisterActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("20", next.getStringExtra("user_id"));
	}

	@Test
	public void applicationUnderReviewIsToldToWait() throws Exception {
		add("users", OWNER + ",\"seller_status\":\"applying\"}");
		otherLogin("13800000002", "123456");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.seller_registe_waited), toast());
	}

	private static String file(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		out.close();
		return f.getPath();
	}

	private static void text(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void newApplicationIsSentWithPicturesAndAddress() throws Exception {
		add("users", OWNER + "}");
		SellerRegisterActivity a = open(SellerRegisterActivity.class, new Intent().putExtra("user_id", "20"));
		ImgThumbBean face = new ImgThumbBean();
		face.setImg(file("face.png"));
		face.setImgthumb(face.getImg());
		a.findViewById(R.id.seller_head).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("imgPath", face));
		ImgThumbBean licence = new ImgThumbBean();
		licence.setImg(file("licence.png"));
		a.onAddPicture();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("paths", new ArrayList<ImgThumbBean>(Collections.singletonList(licence))));
		LocationResult place = new LocationResult();
		place.setAddress("1 Road");
		place.setProvince("Guangdong");
		place.setCityName("Shenzhen");
		place.setLclatlng(new LcLatlng(22.5, 114.0));
		a.findViewById(R.id.firm_map_layout).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("result", place));
		CarSeries brand = new CarSeries();
		brand.setCarSeriesName("Audi");
		a.findViewById(R.id.seller_car_lable).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("select_list", new ArrayList<CarSeries>(Collections.singletonList(brand))));
		text(a, R.id.et_seller_name, "Fast Fix");
		text(a, R.id.et_firm_name, "Fast Fix Ltd");
		text(a, R.id.et_firm_peple, "Li");
		text(a, R.id.et_firm_phone, "13900000000");
		text(a, R.id.business_num, "L-123");
		a.findViewById(R.id.rb_i_agree).performClick();
		a.findViewById(R.id.submint).performClick();
		Intent next = until(() -> shadowOf(a).getNextStartedActivity());
		assertEquals(SellerRegisterOKActivity.class.getName(), next.getComponent().getClassName());
		JSONObject pub = backend.store().first("publics", "login_id", "20");
		assertEquals("Fast Fix", pub.getString("pub_name"));
		assertEquals("Audi", pub.getString("intensive_cars"));
		assertEquals("114.0", pub.getString("longitude"));
		assertTrue(pub.getString("license_pic").contains("/files/"));
		assertEquals("applying", backend.store().first("users", "user_id", "20").getString("seller_status"));
	}

	@Test
	public void refusedApplicationIsResubmitted() throws Exception {
		add("users", OWNER + ",\"seller_status\":\"rejected\"}");
		add("publics", "{\"id\":\"7\",\"login_id\":\"20\",\"type\":\"2\",\"pub_name\":\"Old Name\",\"company_name\":\"Old Ltd\","
				+ "\"contact_person\":\"Li\",\"contact_phone\":\"13900000000\",\"address\":\"1 Road\",\"longitude\":\"114.0\","
				+ "\"latitude\":\"22.5\",\"province\":\"Guangdong\",\"city\":\"Shenzhen\",\"intensive_cars\":\"Audi\","
				+ "\"business_license\":\"L-1\",\"status\":\"rejected\",\"refuse_text\":[{\"content\":\"blurred licence\","
				+ "\"time\":\"100\"},{\"content\":\"wrong licence number\",\"time\":\"200\"}]}");
		OtherUserLoginActivity login = otherLogin("13800000002", "123456");
		dialogView(R.id.suggested_dialog_submit_btn).performClick();
		SellerRegisterActivity a = open(SellerRegisterActivity.class, shadowOf(login).getNextStartedActivity());
		shows(a, "wrong licence number");
		assertEquals("Old Name", ((EditText) a.findViewById(R.id.et_seller_name)).getText().toString());
		text(a, R.id.business_num, "L-2");
		a.findViewById(R.id.rb_i_agree).performClick();
		a.findViewById(R.id.submint).performClick();
		until(() -> shadowOf(a).getNextStartedActivity());
		JSONObject pub = backend.store().first("publics", "id", "7");
		assertEquals("L-2", pub.getString("business_license"));
		assertEquals("Audi", pub.getString("intensive_cars"));
		assertEquals("applying", backend.store().first("users", "user_id", "20").getString("seller_status"));
	}

	@Test
	public void registeredSellerCallsTheHotline() {
		SellerRegisterOKActivity a = open(SellerRegisterOKActivity.class);
		a.findViewById(R.id.seller_register_ok_call).performClick();
		assertEquals("tel:4000000000", shadowOf(a).getNextStartedActivity().getData().toString());
	}
}
