package com.renvenix.seller.golo3;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.renvenix.golo3.activity.GoloMainActivity;
import com.renvenix.golo3.interfaces.o2o.shops.model.ShopInformationEntity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.testing.Screens;
import com.renvenix.seller.golo3.devicemanager.SellerDeviceManagerActivity;
import com.renvenix.seller.golo3.employeemanager.SellerEmployeeManagerActivity;
import com.renvenix.seller.golo3.index.activity.BookingDiagnosisActivity;
import com.renvenix.seller.golo3.index.activity.ConsumeActivity;
import com.renvenix.seller.golo3.index.activity.WarningActivity;
import com.renvenix.seller.golo3.main.SellerFeedBackActivity;
import com.renvenix.seller.golo3.serve.SellerGoodsListActivity;
import com.renvenix.seller.golo3.serve.SellerServeListActivity;
import com.renvenix.seller.golo3.shop.ShopEditActivity;

import org.junit.Test;

public class SellerHomeJobsTest extends SellerTestBase {

	@Test
	@SuppressWarnings("unchecked")
	public void theHomeTabOpensTheSellerScreens() throws Exception {
		add("shops", "{\"shop_id\":\"100\",\"shop_signature\":\"Fast and fair\",\"shop_credit_level\":\"2\","
				+ "\"shop_contact\":\"Mr Li\",\"shop_address\":\"1 Main St\",\"latitude\":\"22.5\",\"longitude\":\"113.9\"}");
		loginSeller();
		GoloMainActivity main = open(GoloMainActivity.class);
		int[] entries = { R.id.car_main_seller_bookings, R.id.car_main_seller_diagnoses, R.id.car_main_seller_orders,
				R.id.car_main_seller_consume, R.id.car_main_seller_warnings, R.id.car_main_seller_services,
				R.id.car_main_seller_goods, R.id.car_main_seller_devices, R.id.car_main_seller_employees,
				R.id.car_main_seller_shop, R.id.car_main_seller_feedback };
		Class<?>[] screens = { BookingDiagnosisActivity.class, BookingDiagnosisActivity.class, BookingDiagnosisActivity.class,
				ConsumeActivity.class, WarningActivity.class, SellerServeListActivity.class, SellerGoodsListActivity.class,
				SellerDeviceManagerActivity.class, SellerEmployeeManagerActivity.class, ShopEditActivity.class,
				SellerFeedBackActivity.class };
		Activity[] opened = new Activity[entries.length];
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			opened[i] = Screens.next((Class<Activity>) screens[i]);
		}
		assertEquals(BookingDiagnosisActivity.DIAGNOSIS, opened[1].getIntent().getIntExtra(BookingDiagnosisActivity.ACTION_TYPE, -1));
		assertEquals(0, opened[5].getIntent().getIntExtra("isGoloType", 1));
		assertEquals("Fast and fair", ((ShopInformationEntity) opened[9].getIntent().getSerializableExtra("shop_info")).getShop_signature());
	}
}
