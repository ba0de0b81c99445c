package com.renvenix.seller.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renvenix.golo3.o2o.activity.IndGoodsDetailActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.seller.golo3.serve.SellerGoodsListActivity;
import com.renvenix.seller.golo3.serve.SellerServeDetailActivity;
import com.renvenix.seller.golo3.serve.SellerServeListActivity;

import java.util.HashMap;

import org.junit.Test;

public class SellerCatalogueJobsTest extends SellerTestBase {

	private void seedGoods() {
		add("goods_categories", "{\"busiType\":\"1\",\"key\":\"oil\",\"name\":\"Engine oil\"}");
		add("goods_categories", "{\"busiType\":\"1\",\"key\":\"tyre\",\"name\":\"Tyres\"}");
		add("goods", "{\"goodsId\":\"801\",\"goodsName\":\"Oil 5W-30\",\"seller_id\":\"10\",\"sub_type\":\"oil\","
				+ "\"isGoloGoods\":\"1\",\"serDiscountsPrice\":\"199\",\"serOriginalPrice\":\"259\",\"soldCount\":\"3\"}");
		add("goods", "{\"goodsId\":\"802\",\"goodsName\":\"Winter tyre\",\"seller_id\":\"10\",\"sub_type\":\"tyre\","
				+ "\"isGoloGoods\":\"1\",\"serDiscountsPrice\":\"499\"}");
		add("goods", "{\"goodsId\":\"803\",\"goodsName\":\"Full service\",\"seller_id\":\"10\",\"sub_type\":\"care\","
				+ "\"isGoloGoods\":\"0\",\"serDiscountsPrice\":\"299\",\"shopSellStatus\":\"1\",\"edate\":\"4102444800000\","
				+ "\"created\":\"1700000000000\",\"updated\":\"1700000000000\",\"used_rules\":\"Book a day ahead\"}");
		add("goods", "{\"goodsId\":\"804\",\"goodsName\":\"Other shop's oil\",\"seller_id\":\"99\",\"sub_type\":\"oil\","
				+ "\"isGoloGoods\":\"1\"}");
	}

	@Test
	public void goodsAreBrowsedByCategory() throws Exception {
		seedGoods();
		loginSeller();
		SellerGoodsListActivity a = open(SellerGoodsListActivity.class);
		row(a, "Oil 5W-30");
		assertFalse(texts(a).contains("Other shop's oil"));
		clickText(a, "Tyres");
		clickRow(a, "Winter tyre");
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(IndGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("802", detail.getStringExtra("goodsId"));
	}

	@Test
	public void servicesAreListedAndOpened() throws Exception {
		seedGoods();
		loginSeller();
		SellerServeListActivity a = open(SellerServeListActivity.class, new Intent().putExtra("isGoloType", 0));
		clickRow(a, "Full service");
		assertFalse(texts(a).contains("Oil 5W-30"));
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(SellerServeDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("803", detail.getStringExtra("goodsId"));
	}

	@Test
	public void searchAfterTheLastPageReplacesTheServices() throws Exception {
		seedGoods();
		add("goods", "{\"goodsId\":\"806\",\"goodsName\":\"Quick wash\",\"seller_id\":\"10\",\"isGoloGoods\":\"0\"}");
		loginSeller();
		SellerServeListActivity a = open(SellerServeListActivity.class, new Intent().putExtra("isGoloType", 0));
		row(a, "Full service");
		a.onLoadMore();
		assertEquals(a.getString(R.string.seller_no_more_data), toast());
		titleRight(a, 0);
		HashMap<String, String> search = new HashMap<String, String>();
		search.put("search_key", "Quick");
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("params", search));
		until(() -> !texts(a).contains("Full service"));
		row(a, "Quick wash");
	}

	@Test
	public void serviceIsTakenOffTheShelf() throws Exception {
		seedGoods();
		loginSeller();
		SellerServeDetailActivity a = open(SellerServeDetailActivity.class, new Intent().putExtra("goodsId", "803"));
		shows(a, "Book a day ahead");
		shows(a, a.getString(R.string.seller_goods_saleStop));
		a.findViewById(R.id.order_putaway_btn).performClick();
		until(() -> "0".equals(backend.store().first("goods", "goodsId", "803").getString("shopSellStatus")));
		shows(a, a.getString(R.string.seller_goods_start_sale));
	}
}
