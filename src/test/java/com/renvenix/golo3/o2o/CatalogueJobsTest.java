package com.renvenix.golo3.o2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo3.business.appraise.AppraiseLogic;
import com.renvenix.golo3.business.o2o.logic.BusiLogic;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.activity.GoloMainActivity;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.o2o.activity.BusiCarWashActivity;
import com.renvenix.golo3.o2o.activity.BusiMaintSubscribActivity;
import com.renvenix.golo3.o2o.activity.BusiMaintainDetailActivity;
import com.renvenix.golo3.o2o.activity.BusinessActivity;
import com.renvenix.golo3.o2o.activity.IndGoodsDetailActivity;
import com.renvenix.golo3.o2o.activity.OrderSumbitActivity;
import com.renvenix.golo3.o2o.activity.ServicesAndPackagesDetailActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.testing.BackendRule;
import com.renvenix.golo3.testing.LoggedIn;
import com.renvenix.golo3.testing.Screens;
import com.renvenix.golo3.tools.Singlton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The catalogue jobs: car wash nearby, a service's page, a maintenance set, the seller's own goods. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueJobsTest {

	@Rule
	public BackendRule backend = new BackendRule("{\"users\":[{\"user_id\":\"7\",\"token\":\"t7\"}],"
			+ "\"shops\":[{\"shop_id\":\"501\",\"shop_name\":\"Fast Fix\",\"lon\":\"113.95\",\"lat\":\"22.55\"}],"
			+ "\"goods\":[" + goods("601", "Quick Wash", "1", "2", "30.00", "113.96", "22.56", "")
			+ "," + goods("602", "Far Wash", "1", "2", "25.00", "114.30", "22.70", "")
			+ "," + goods("603", "Engine Repair", "2", "2", "300.00", "113.96", "22.56", "")
			+ "," + goods("801", "Wiper Blades", "0", "1", "9.00", "1", "1", ",\"seller_id\":\"7\",\"shopSellStatus\":\"1\"")
			+ "," + goods("901", "Spring Offer", "11", "3", "50.00", "1", "1", "").replace("\"busiType\":\"1\"", "\"busiType\":\"3\"")
			+ "," + goods("701", "Oil Change", "0", "7", "149.00", "1", "1", ",\"hongbao_limit\":\"20.00\"")
			+ "," + goods("802", "Seat Covers", "0", "1", "59.00", "1", "1", ",\"colors\":[\"FF0000\",\"0000FF\"]")
			+ "],\"goods_categories\":[{\"busiType\":\"1\",\"key\":\"11\",\"name\":\"Offers\"}]}");

	static String goods(String id, String name, String subType, String goodType, String price, String lon, String lat,
			String more) {
		return "{\"goodsId\":\"" + id + "\",\"goodsName\":\"" + name + "\",\"busiType\":\"1\",\"sub_type\":\"" + subType
				+ "\",\"goodType\":" + goodType + ",\"shop_id\":\"501\",\"facName\":\"Fast Fix\",\"serDiscountsPrice\":\""
				+ price + "\",\"serOriginalPrice\":\"99.00\",\"soldCount\":3,\"lon\":\"" + lon + "\",\"lat\":\"" + lat
				+ "\"" + more + "}";
	}

	@Before
	public void loggedIn() throws Exception {
		DaoMaster.release();
		LoggedIn.as(backend, "7");
	}

	@Test
	public void carWashesNearbyAreListedNearestFirstAndATapOpensTheService() throws Exception {
		Screens.locate(22.54, 113.94);

		Activity screen = Robolectric.buildActivity(BusiCarWashActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.services_lvi);
		Screens.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		String shown = Ui.texts(list);
		assertTrue(shown, shown.indexOf("Quick Wash") >= 0 && shown.indexOf("Quick Wash") < shown.indexOf("Far Wash"));
		assertTrue(shown, !shown.contains("Engine Repair"));
		assertTrue(shown, shown.contains("2.1km") && shown.contains("39.8km")); // sent in metres, shown in km

		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(ServicesAndPackagesDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("601", ((BusinessBean) detail.getSerializableExtra("busi_bean")).getGoodsId());
	}

	@Test
	public void aServicesPageShowsItAndBuyingItOpensTheOrderForm() throws Exception {
		BusinessBean bean = new BusinessBean();
		bean.goodsId = "601";
		bean.setGoodsName("Quick Wash");
		bean.setSerDiscountsPrice("30.00");
		bean.goodType = 2;
		final Activity page = Robolectric.buildActivity(ServicesAndPackagesDetailActivity.class,
				new Intent().putExtra("busi_bean", bean)).setup().get();
		Screens.until(() -> Screens.texts(page).contains("Quick Wash"));

		page.findViewById(R.id.service_detail_buy).performClick();
		Intent order = shadowOf(page).getNextStartedActivity();
		assertEquals(OrderSumbitActivity.class.getName(), order.getComponent().getClassName());
		Goods goods = (Goods) order.getSerializableExtra("goods");
		assertEquals("601", goods.getId());
		assertEquals("30.00", goods.getPrice());
	}

	@Test
	public void aMaintenanceSetShowsItsPriceInYuanAndIsBookedWithItsShopAndRedPacketLimit() throws Exception {
		BusinessBean bean = new BusinessBean();
		bean.goodsId = "701";
		bean.setGoodsName("Oil Change");
		final Activity page = Robolectric.buildActivity(BusiMaintainDetailActivity.class,
				new Intent().putExtra("businessBean", bean)).setup().get();
		Screens.until(() -> page.findViewById(R.id.maint_det_price) != null // laid out once the detail came
				&& "149.00CNY".equals(((TextView) page.findViewById(R.id.maint_det_price)).getText().toString()));

		Thread.sleep(1000); // a second tap within a second is dropped
		page.findViewById(R.id.maint_det_book).performClick();
		Intent book = shadowOf(page).getNextStartedActivity();
		assertEquals(BusiMaintSubscribActivity.class.getName(), book.getComponent().getClassName());
		Goods goods = (Goods) book.getSerializableExtra("goods");
		assertEquals("501", goods.getPub_id());
		assertEquals("20.00", goods.getHongbaoLimit());
	}

	@Test
	public void aClosedMaintenanceSetLeavesNoListenerOnTheSharedLogic() throws Exception {
		BusinessBean bean = new BusinessBean();
		bean.goodsId = "701";
		bean.setGoodsName("Oil Change");
		ActivityController<BusiMaintainDetailActivity> screen = Robolectric.buildActivity(BusiMaintainDetailActivity.class,
				new Intent().putExtra("businessBean", bean)).setup();
		final Activity page = screen.get();
		Screens.until(() -> page.findViewById(R.id.maint_det_price) != null);
		screen.destroy();
		assertFalse(Singlton.getInstance(BusiLogic.class).hasListener(4101));
		assertFalse(Singlton.getInstance(AppraiseLogic.class).hasListener(AppraiseLogic.GET_EVALUATE));
	}

	@Test
	public void theSellerTakesOwnGoodsOffSale() throws Exception {
		// As the seller's goods list opens it.
		final Activity page = Robolectric.buildActivity(IndGoodsDetailActivity.class,
				new Intent().putExtra("goodsId", "801")).setup().get();
		// the page builds its views once the goods reply arrives
		Screens.until(() -> page.findViewById(R.id.txt_price) != null && page.getString(R.string.seller_goods_salenormal)
				.equals(String.valueOf(((TextView) page.findViewById(R.id.txt_price)).getText())));
		final TextView status = (TextView) page.findViewById(R.id.txt_price);
		TextView button = (TextView) page.findViewById(R.id.o2o_ind_buy_id);
		assertEquals(page.getString(R.string.seller_goods_saleStop), button.getText().toString());

		Thread.sleep(1000); // a second tap within a second is dropped
		button.performClick();
		Screens.until(() -> page.getString(R.string.seller_goods_saleStop).equals(String.valueOf(status.getText())));
		assertEquals(page.getString(R.string.seller_goods_start_sale), button.getText().toString());
		assertEquals("0", backend.store().first("goods", "goodsId", "801").getString("shopSellStatus"));
	}

	@Test
	public void goodsWithColoursShowASwatchForEach() throws Exception {
		final Activity page = Robolectric.buildActivity(IndGoodsDetailActivity.class,
				new Intent().putExtra("goodsId", "802")).setup().get();
		Screens.until(() -> page.findViewById(R.id.goods_name_tvw) != null
				&& "Seat Covers".equals(((TextView) page.findViewById(R.id.goods_name_tvw)).getText().toString()));
		ViewGroup column = (ViewGroup) page.findViewById(R.id.red_packet_tvw).getParent();
		ViewGroup swatches = (ViewGroup) column.getChildAt(column.getChildCount() - 1);
		assertEquals(2, swatches.getChildCount());
		assertEquals(0xFFFF0000, ((ColorDrawable) swatches.getChildAt(0).getBackground()).getColor());
		assertEquals(0xFF0000FF, ((ColorDrawable) swatches.getChildAt(1).getBackground()).getColor());
	}

	@Test
	public void theServicesEntryOfTheCarPageShowsTheCataloguePage() throws Exception {
		Activity main = Robolectric.buildActivity(GoloMainActivity.class).setup().get();
		main.findViewById(R.id.car_main_services).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		final SlidingAroundableActivity catalogue = (SlidingAroundableActivity) Robolectric
				.buildActivity(BusinessActivity.class, open).setup().get();
		Screens.until(() -> catalogue.getPagerView() != null && Ui.texts(catalogue.getPagerView()).contains("Spring Offer"));
		ListView list = (ListView) Ui.first(catalogue.getPagerView(), ListView.class);
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent detail = shadowOf(catalogue).getNextStartedActivity();
		assertEquals("901", ((BusinessBean) detail.getSerializableExtra("busi_bean")).getGoodsId());
	}
}
