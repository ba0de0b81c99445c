package com.renvenix.seller.golo3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.renvenix.golo3.map.activity.LocationSearchActivity;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.interfaces.o2o.shops.model.ShopInformationEntity;
import com.renvenix.seller.golo3.shop.ShopEditActivity;

import org.junit.Test;

public class SellerShopJobsTest extends SellerTestBase {

	@Test
	public void shopProfileIsEditedAndSaved() throws Exception {
		JSONObject shop = add("publics", "{\"id\":\"100\",\"pub_name\":\"Shop One\",\"signature\":\"Fast and fair\"}");
		loginSeller();
		ShopEditActivity a = open(ShopEditActivity.class, new Intent().putExtra("shop_info", shopInfo()));
		((EditText) a.findViewById(R.id.sign_content)).setText("Open on Sundays");
		titleRight(a, 0);
		until(() -> "Open on Sundays".equals(shop.getString("signature")));
		assertEquals("1 Main St", shop.getString("address"));
		assertEquals("Mr Li", shop.getString("contact_person"));
		assertEquals("2", shop.getString("credit_level"));
		assertEquals("113.9", SharedPreference.getInstance().getString(a, "longitude", null));
		until(() -> a.isFinishing());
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
