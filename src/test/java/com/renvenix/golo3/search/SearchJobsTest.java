package com.renvenix.golo3.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.business.car.vehicle.logic.RepairLogic;
import com.renvenix.golo3.business.pull.NewDataLogic;
import com.renvenix.golo3.friends.Social;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.o2o.activity.BusiCarWashActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.shop.activity.ShopListAttentionActivity;
import com.renvenix.golo3.testing.BackendRule;
import com.renvenix.golo3.tools.Singlton;

import message.model.ChatRoom;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Search screens of other areas' lists: shops near me, services (car wash). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class SearchJobsTest {
	@Rule
	public BackendRule backend = new BackendRule(Social.seed("\"shops\":["
			+ "{\"shop_id\":\"s1\",\"shop_name\":\"Quick Fix\",\"lat\":\"22.5\",\"lon\":\"114.0\"},"
			+ "{\"shop_id\":\"s2\",\"shop_name\":\"Tyre Hub\",\"lat\":\"22.6\",\"lon\":\"114.1\"}]"));

	@Test
	public void shopsNearMeSearchedByNameOpenTheShopsChat() throws Exception {
		Social.locate(22.55, 114.05);
		Social.login("1");
		ShopListAttentionActivity shops = Robolectric.buildActivity(ShopListAttentionActivity.class).setup().visible().get();
		Social.right(shops, 0);
		SearchShopActivity search = Robolectric.buildActivity(SearchShopActivity.class, Social.next(shops)).setup()
				.visible().get();
		((EditText) search.findViewById(R.id.txt_search_input)).setText("Quick");
		search.findViewById(R.id.txt_search_select).performClick();
		SearchShopResultActivity result = Robolectric.buildActivity(SearchShopResultActivity.class, Social.next(search))
				.setup().visible().get();
		ListView list = (ListView) result.findViewById(R.id.shops_listview);
		Social.until(() -> Social.texts(list).contains("Quick Fix"));
		assertTrue(!Social.texts(list).contains("Tyre Hub"));
		list.performItemClick(null, 1, 0);
		assertEquals("s1", ((ChatRoom) Social.next(result).getParcelableExtra("ChatRoom")).getId());
	}

	@Test
	public void servicesSearchedByNameFromTheCarWashListOpenTheService() throws Exception {
		for (String[] g : new String[][] { { "601", "Quick Wash" }, { "602", "Tyre Wash" } }) {
			backend.store().insert("goods", "id", JSONObject.parseObject("{\"goodsId\":\"" + g[0] + "\",\"goodsName\":\"" + g[1]
					+ "\",\"busiType\":\"1\",\"sub_type\":\"1\",\"goodType\":2,\"shop_id\":\"s1\",\"serDiscountsPrice\":\"30.00\"}"));
		}
		Social.login("1");
		BusiCarWashActivity wash = Robolectric.buildActivity(BusiCarWashActivity.class).setup().visible().get();
		Social.right(wash, 0);
		SearchBusinessActivity search = Robolectric.buildActivity(SearchBusinessActivity.class, Social.next(wash)).setup()
				.visible().get();
		((EditText) search.findViewById(R.id.txt_search_input)).setText("Quick");
		search.findViewById(R.id.txt_search_select).performClick();
		SearchBusinessResultActivity result = Robolectric.buildActivity(SearchBusinessResultActivity.class,
				Social.next(search)).setup().visible().get();
		ListView list = Social.find(result.getWindow().getDecorView(), ListView.class);
		Social.until(() -> Social.texts(list).contains("Quick Wash"));
		assertTrue(!Social.texts(list).contains("Tyre Wash"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("601", ((BusinessBean) Social.next(result).getSerializableExtra("busi_bean")).getGoodsId());
	}

	@Test
	public void consultResultsOlderThanTheLatestConsultAreNotAskedForAgainAndAgain() throws Exception {
		backend.store().insert("posts", "id", JSONObject.parseObject("{\"id\":\"41\",\"uid\":\"2\",\"content\":"
				+ "\"Brakes squeal\",\"created\":\"1000\",\"consult_type\":\"1\",\"is_solved\":\"0\"}"));
		Social.login("1");
		java.lang.reflect.Field newData = NewDataLogic.class.getDeclaredField("newData");
		newData.setAccessible(true);
		newData.set(Singlton.getInstance(NewDataLogic.class), new org.json.JSONObject().put("car_consult", 2000L));
		final int[] lists = new int[1];
		RepairLogic logic = new RepairLogic(RuntimeEnvironment.getApplication());
		Singlton.setInstance(logic);
		logic.addListener((sender, id, args) -> lists[0]++, 1);
		Robolectric.buildActivity(SearchConsultResultActivity.class, new Intent().putExtra("search_name", "Brakes"))
				.setup().visible();
		Social.until(() -> lists[0] > 0);
		Social.idle(1500);
		assertTrue(String.valueOf(lists[0]), lists[0] <= 2);
	}
}
