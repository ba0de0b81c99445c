package com.renvenix.seller.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.seller.R;
import com.renvenix.seller.golo3.employeemanager.SellerAddEmployeeActivity;
import com.renvenix.seller.golo3.employeemanager.SellerEmployeeManagerActivity;
import com.renvenix.seller.golo3.employeemanager.SellerEmployeePowerManagerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SellerEmployeesJobsTest extends SellerTestBase {

	private SellerEmployeeManagerActivity openWithEmployees() throws Exception {
		add("users", "{\"user_id\":\"70\",\"user_name\":\"zhangsan\",\"nick_name\":\"Zhang\",\"mobile\":\"13700000070\","
				+ "\"pub_id\":\"100\",\"is_main_pub\":\"0\",\"is_admin\":\"1\",\"sex\":\"1\"}");
		add("users", "{\"user_id\":\"71\",\"user_name\":\"lisi01\",\"nick_name\":\"Li\",\"mobile\":\"13700000071\","
				+ "\"pub_id\":\"100\",\"is_main_pub\":\"0\",\"is_admin\":\"0\",\"sex\":\"0\"}");
		loginSeller();
		SellerEmployeeManagerActivity a = open(SellerEmployeeManagerActivity.class);
		row(a, "zhangsan");
		return a;
	}

	@Test
	public void employeesAreListed() throws Exception {
		SellerEmployeeManagerActivity a = openWithEmployees();
		row(a, "lisi01");
	}

	@Test
	public void managerIsAdded() throws Exception {
		loginSeller();
		SellerEmployeeManagerActivity list = open(SellerEmployeeManagerActivity.class);
		titleRight(list, 0);
		SellerAddEmployeeActivity a = open(SellerAddEmployeeActivity.class, shadowOf(list).getNextStartedActivity());
		text(a, R.id.seller_add_employee_username_edt, "wangwu01");
		text(a, R.id.seller_add_employee_userpassword_edt, "secret1");
		text(a, R.id.seller_add_employee_userpasswordagin_edt, "secret1");
		text(a, R.id.seller_add_employee_nickname_edt, "Wang");
		text(a, R.id.seller_add_employee_mobile_edt, "13700000072");
		a.findViewById(R.id.seller_add_choiceemployeekid_rl).performClick();
		PopupWindow roles = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		roles.getContentView().findViewById(R.id.seller_statistic_golomeal2_tv).performClick();
		a.findViewById(R.id.seller_add_employee_finish_btn).performClick();
		assertEquals(a.getString(R.string.friends_add_friends_success), toast());
		JSONObject added = backend.store().first("users", "user_name", "wangwu01");
		assertEquals("1", added.getString("is_admin"));
		assertEquals("100", added.getString("pub_id"));
		assertNull(added.getString("sex"));
	}

	@Test
	public void employeeIsDeleted() throws Exception {
		SellerEmployeeManagerActivity a = openWithEmployees();
		// the screen asks for its list twice (onCreate and onResume): the delete comes after both answers
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		click(a, "lisi01", R.id.seller_power_tv);
		dialogClick(a.getString(R.string.remote_dialog_ok));
		until(() -> backend.store().first("users", "user_id", "71") == null);
		until(() -> !texts(a).contains("lisi01"));
	}

	@Test
	public void employeeIsCalled() throws Exception {
		SellerEmployeeManagerActivity a = openWithEmployees();
		click(a, "lisi01", R.id.seller_telephone_tv);
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13700000071", call.getDataString());
	}

	@Test
	public void managerPermissionsAreSaved() throws Exception {
		add("seller_auths", "{\"id\":\"1\",\"name\":\"Orders\"}");
		add("seller_auths", "{\"id\":\"2\",\"name\":\"Statistics\"}");
		SellerEmployeeManagerActivity a = openWithEmployees();
		click(a, "zhangsan", R.id.ll_constact);
		SellerEmployeePowerManagerActivity power = open(SellerEmployeePowerManagerActivity.class,
				shadowOf(a).getNextStartedActivity());
		click(power, "Statistics", R.id.seller_employee_power_childlv_selector_cb);
		titleRight(power, 0);
		until(() -> "2".equals(backend.store().first("users", "user_id", "70").getString("auth_ids")));
	}

	private static void text(android.app.Activity a, int id, String text) {
		((android.widget.EditText) a.findViewById(id)).setText(text);
	}
}
