package com.renvenix.seller.golo3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.renvenix.golo3.activity.GoloMainActivity;
import com.renvenix.golo3.map.activity.LocationSearchActivity;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.testing.Screens;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.interfaces.o2o.shops.model.ShopInformationEntity;
import com.renvenix.seller.golo3.shop.ShopEditActivity;

import org.junit.Test;

public class SellerShopJobsTest extends SellerTestBase {

	/** The shop profile, from the home tab's entry. */
	private static ShopEditActivity shopProfile() throws Exception {
		GoloMainActivity main = open(GoloMainActivity.class);
		main.findViewById(R.id.car_main_seller_shop).performClick();
		return Screens.next(ShopEditActivity.class);
	}

	@Test
	public void shopProfileIsEditedAndSaved() throws Exception {
		JSONObject shop = add("shops", "{\"shop_id\":\"100\",\"shop_signature\":\"Fast and fair\",\"shop_credit_level\":\"2\","
				+ "\"shop_contact\":\"Mr Li\",\"shop_address\":\"1 Main St\",\"latitude\":\"22.5\",\"longitude\":\"113.9\"}");
		loginSeller();
		ShopEditActivity a = shopProfile();
		((EditText) a.findViewById(R.id.sign_content)).setText("Open on Sundays");
		((EditText) a.findViewById(R.id.edit_contact)).setText("Ms Wu");
		titleRight(a, 0);
		until(() -> "Open on Sundays".equals(shop.getString("shop_signature")));
		assertEquals("1 Main St", shop.getString("shop_address"));
		assertEquals("2", shop.getString("shop_credit_level"));
		assertEquals("113.9", SharedPreference.getInstance().getString(a, "longitude", null));
		until(() -> a.isFinishing());
		ShopEditActivity again = shopProfile();
		assertEquals("Open on Sundays", ((EditText) again.findViewById(R.id.sign_content)).getText().toString());
		assertEquals("Ms Wu", ((EditText) again.findViewById(R.id.edit_contact)).getText().toString());
	}

	@Test
	public void shopWithoutHoursOrPlaceIsEdited() throws Exception {
		add("shops", "{\"shop_id\":\"100\",\"shop_credit_level\":\"1\",\"shop_business_time\":\"\"}");
		loginSeller();
		ShopEditActivity a = shopProfile();
		a.findViewById(R.id.imgview_edit_shop_address_map).performClick();
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(LocationSearchActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("3", map.getStringExtra("type"));
	}

	@Test
	public void routePlanOpensTheMapAtTheShop() throws Exception {
		loginSeller();
		ShopEditActivity a = open(ShopEditActivity.class, new Intent().putExtra("shop_info", shopInfo()));
		a.findViewById(R.id.layout_edit_route_plan).performClick();
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(LocationSearchActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("4", map.getStringExtra("type"));
		LcLatlng shop = (LcLatlng) map.getSerializableExtra("point");
		assertEquals(22.5, shop.latitude, 0);
		assertEquals(113.9, shop.longitude, 0);
	}

	private static ShopInformationEntity shopInfo() {
		return JSON.parseObject("{\"shop_signature\":\"Fast and fair\",\"shop_credit_level\":\"2\",\"shop_contact\":\"Mr Li\","
				+ "\"shop_address\":\"1 Main St\",\"longitude\":\"113.9\",\"latitude\":\"22.5\"}",
				ShopInformationEntity.class, Feature.SupportNonPublicField);
	}
}
