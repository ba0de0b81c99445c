package com.renvenix.seller.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.seller.golo3.devicemanager.SellerDeviceAallotCilentActivity;
import com.renvenix.seller.golo3.devicemanager.SellerDeviceManagerActivity;

import message.model.ChatRoom;

import org.junit.Test;

public class SellerDevicesJobsTest extends SellerTestBase {
	private static final String TECH = "{\"user_id\":\"51\",\"user_name\":\"tech51\",\"nick_name\":\"Tech Chen\","
			+ "\"password\":\"e10adc3949ba59abbe56e057f20f883e\"}";

	private SellerDeviceManagerActivity openWithOneTechnician() throws Exception {
		add("seller_techs", "{\"pub_id\":\"100\",\"tech_id\":\"51\",\"user_id\":\"51\",\"user_name\":\"tech51\","
				+ "\"nick_name\":\"Tech Chen\",\"face\":\"\",\"serial_no\":\"968390000051\",\"pdt_type\":\"1\"}");
		loginSeller();
		SellerDeviceManagerActivity a = open(SellerDeviceManagerActivity.class);
		row(a, "Tech Chen");
		return a;
	}

	@Test
	public void techniciansAndDevicesAreListed() throws Exception {
		SellerDeviceManagerActivity a = openWithOneTechnician();
		shows(a, "968390000051");
	}

	@Test
	public void techniciansAreSortedByName() throws Exception {
		add("seller_techs", "{\"pub_id\":\"100\",\"tech_id\":\"52\",\"user_id\":\"52\",\"user_name\":\"wang52\","
				+ "\"nick_name\":\"Tech Wang\",\"face\":\"\",\"serial_no\":\"968390000052\",\"pdt_type\":\"1\"}");
		SellerDeviceManagerActivity a = openWithOneTechnician();
		shows(a, "Tech Wang");
		assertTrue(texts(a).indexOf("Tech Chen") < texts(a).indexOf("Tech Wang"));
	}

	@Test
	public void technicianIsAddedByDeviceSerial() throws Exception {
		add("users", TECH);
		add("devices", "{\"serial_no\":\"968390000052\",\"user_id\":\"51\",\"pdt_type\":\"7\",\"pdt_name\":\"box\"}");
		loginSeller();
		SellerDeviceManagerActivity a = open(SellerDeviceManagerActivity.class);
		shows(a, a.getString(R.string.statistic_notdevicedata)); // the list's first reply, no technician yet
		titleRight(a, 0);
		View serial = dialogView(R.id.adddevice_number_edt);
		serial.requestFocus();
		dialogText(R.id.adddevice_number_edt, "968390000052");
		dialogView(R.id.adddevice_password_edt).requestFocus();
		until(() -> "tech51".equals(((android.widget.TextView) dialogView(com.renvenix.golo3.map.R.id.content)).getText().toString()));
		dialogText(R.id.adddevice_password_edt, "123456");
		dialogView(com.renvenix.golo3.map.R.id.ok).performClick();
		row(a, "Tech Chen");
		assertEquals("7", backend.store().first("seller_techs", "serial_no", "968390000052").getString("pdt_type"));
	}

	@Test
	public void managerIsAddedByAccount() throws Exception {
		add("users", TECH);
		loginSeller();
		SellerDeviceManagerActivity a = open(SellerDeviceManagerActivity.class);
		shows(a, a.getString(R.string.statistic_notdevicedata)); // the list's first reply, no technician yet
		titleRight(a, 0);
		dialogView(R.id.adddevice_choicekid2_rdo).performClick();
		dialogText(R.id.adddevice_number_edt, "tech51");
		dialogText(R.id.adddevice_password_edt, "123456");
		dialogView(com.renvenix.golo3.map.R.id.ok).performClick();
		row(a, "Tech Chen");
		assertEquals("1", backend.store().first("seller_techs", "user_id", "51").getString("is_manager"));
	}

	@Test
	public void technicianIsDeletedAfterALongPress() throws Exception {
		SellerDeviceManagerActivity a = openWithOneTechnician();
		row(a, "Tech Chen").findViewById(R.id.ll_constact).performLongClick();
		click(a, "Tech Chen", R.id.seller_power_tv);
		dialogClick(a.getString(R.string.personal_infomation_sure));
		until(() -> backend.store().first("seller_techs", "tech_id", "51") == null);
		until(() -> !texts(a).contains("Tech Chen"));
	}

	@Test
	public void technicianRowOpensAChat() throws Exception {
		SellerDeviceManagerActivity a = openWithOneTechnician();
		click(a, "Tech Chen", R.id.ll_constact);
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("51", ((ChatRoom) chat.getParcelableExtra("ChatRoom")).getId());
	}

	@Test
	public void clientDevicesAreAllottedToATechnician() throws Exception {
		add("seller_groups", "{\"pub_id\":\"100\",\"group_type\":\"1\",\"group_id\":\"1\",\"group_name\":\"VIP owners\"}");
		add("seller_clients", "{\"pub_id\":\"100\",\"group_id\":\"1\",\"user_id\":\"31\",\"nick_name\":\"Client Wang\","
				+ "\"if_pass\":\"1\",\"serial_no\":\"968390000031\"}");
		SellerDeviceManagerActivity a = openWithOneTechnician();
		click(a, "Tech Chen", R.id.seller_allotcilent_tv);
		SellerDeviceAallotCilentActivity allot = open(SellerDeviceAallotCilentActivity.class,
				shadowOf(a).getNextStartedActivity());
		click(allot, "Client Wang", R.id.seller_client_group_check);
		titleRight(allot, 1);
		until(() -> "51".equals(backend.store().first("seller_clients", "user_id", "31").getString("tech_id")));
		assertEquals(allot.getString(R.string.save_group), toast());
	}
}
