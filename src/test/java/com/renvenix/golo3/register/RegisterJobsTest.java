package com.renvenix.golo3.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.TermsAndPolicies;
import com.renvenix.golo3.http.MD5Util;
import com.renvenix.golo3.register.activity.CountryListActivity;
import com.renvenix.golo3.register.activity.RegisterActivity;
import com.renvenix.golo3.register.activity.UserNameActivity;
import com.renvenix.golo3.register.activity.VerifyMobileActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.testing.BackendRule;
import com.renvenix.golo3.testing.Screens;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Registering: the account and terms, the verify code, name, password and face; the country list. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {

	@Rule
	public BackendRule backend = new BackendRule("{\"users\":[{\"user_id\":\"1001\",\"mobile\":\"13800000001\"}],"
			+ "\"countries\":[{\"ncode\":\"86\",\"display\":\"China\",\"is_sms\":\"1\",\"pre_code\":\"+86\"},"
			+ "{\"ncode\":\"1\",\"display\":\"United States\",\"is_sms\":\"1\",\"pre_code\":\"+1\"}]}");

	/** Step 1: country, account, the terms agreed; then next. */
	private static RegisterActivity stepOne(String account) {
		RegisterActivity register = Screens.open(RegisterActivity.class);
		((EditText) register.findViewById(R.id.countryName)).setText("China");
		((EditText) register.findViewById(R.id.regist_input)).setText(account);
		register.findViewById(R.id.agreeCheck).performClick();
		register.findViewById(R.id.btn_next).performClick();
		return register;
	}

	@Test
	public void aNewAccountRegistersInThreeStepsAndIsLoggedInWhichOffersTheSellerRegistration() throws Exception {
		LoginActivity login = Screens.open(LoginActivity.class);
		stepOne("13900000009");
		VerifyMobileActivity verify = Screens.next(VerifyMobileActivity.class);
		String code = backend.store().first("verify_codes", "req_info", "13900000009").getString("code");
		((EditText) verify.findViewById(R.id.verify_code)).setText(code);
		verify.findViewById(R.id.btn_next).performClick();

		UserNameActivity details = Screens.next(UserNameActivity.class);
		((EditText) details.findViewById(R.id.userName)).setText("New Seller");
		((EditText) details.findViewById(R.id.pwd)).setText("secret1");
		((EditText) details.findViewById(R.id.rpwd)).setText("secret1");
		details.findViewById(R.id.iv_head).performClick();
		Intent picker = Screens.nextIntent();
		File face = new File(details.getCacheDir(), "face.png");
		try (FileOutputStream out = new FileOutputStream(face)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ImgThumbBean picked = new ImgThumbBean();
		picked.setImg(face.getPath());
		picked.setImgthumb(face.getPath());
		shadowOf(details).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("imgPath", picked));
		details.findViewById(R.id.btn_next).performClick();

		Dialog offer = Screens.dialog(R.id.suggested_dialog_input_hint);
		assertEquals(login.getString(R.string.seller_not_applyed),
				((TextView) offer.findViewById(R.id.suggested_dialog_input_hint)).getText().toString());
		assertTrue(details.isFinishing());
		JSONObject user = backend.store().first("users", "mobile", "13900000009");
		assertEquals("New Seller", user.getString("nick_name"));
		assertEquals(MD5Util.MD5("secret1"), user.getString("password"));
		assertNotNull(user.getString("face_url"));
	}

	@Test
	public void anAccountAlreadyRegisteredIsRefusedAndTheTermsOpenFromTheirLink() throws Exception {
		RegisterActivity register = stepOne("13800000001");
		assertEquals(register.getString(R.string.num_registed), Screens.toast());
		register.findViewById(R.id.urlString).performClick();
		TermsAndPolicies terms = Screens.next(TermsAndPolicies.class);
		assertTrue(Screens.texts(terms).contains(terms.getString(R.string.terms_policies_text)));
	}

	@Test
	public void theCountryListIsSearchedAndThePickedCountryReturned() throws Exception {
		CountryListActivity countries = Screens.open(CountryListActivity.class);
		ListView list = (ListView) countries.findViewById(R.id.elist);
		Screens.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		((EditText) countries.findViewById(R.id.searchBar)).setText("uni");
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent picked = shadowOf(countries).getResultIntent();
		assertEquals("United States", picked.getStringExtra("country").toString());
		assertEquals("1", picked.getStringExtra("countryId"));
		assertTrue(countries.isFinishing());
	}
}
