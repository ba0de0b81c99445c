package com.renvenix.seller.golo3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.testing.Screens;
import com.renvenix.seller.golo3.business.InterfacesKeys;
import com.renvenix.seller.golo3.statistic.SellerStatisticGuidActivity;
import com.renvenix.seller.golo3.statistic.SellerStatisticMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SellerStatisticsJobsTest extends SellerTestBase {

	@Test
	public void overviewCountsClientsWarningsAndDiagnoses() throws Exception {
		String now = String.valueOf(System.currentTimeMillis() / 1000);
		add("seller_clients", "{\"pub_id\":\"100\",\"user_id\":\"31\",\"created\":\"" + now + "\"}");
		add("seller_fans", "{\"pub_id\":\"100\",\"user_id\":\"41\",\"created\":\"1400000000\"}");
		add("seller_warnings", "{\"pub_id\":\"100\",\"id\":\"1\",\"created\":\"1400000000\"}");
		add("seller_diagnoses", "{\"pub_id\":\"100\",\"id\":\"1\",\"created\":\"" + now + "\",\"status\":\"0\"}");
		add("seller_diagnoses", "{\"pub_id\":\"100\",\"id\":\"2\",\"created\":\"" + now + "\",\"status\":\"1\"}");
		add("seller_clients", "{\"pub_id\":\"99\",\"user_id\":\"32\",\"created\":\"" + now + "\"}");
		loginSeller();
		SellerStatisticGuidActivity a = open(SellerStatisticGuidActivity.class);
		String members = a.getString(R.string.seller_statistic_memberunit);
		String times = a.getString(R.string.statistic_unit_time);
		row(a, a.getString(R.string.statistic_count) + 2 + members);
		String shown = texts(a);
		assertTrue(shown, shown.contains(a.getString(R.string.statistic_today_add) + 1 + members));
		assertTrue(shown, shown.contains(a.getString(R.string.statistic_near_oneyear) + 0 + times));
		assertTrue(shown, shown.contains(a.getString(R.string.statistic_near_oneyear) + 2 + times));
		assertTrue(shown, shown.contains(a.getString(R.string.status_0) + 1 + times));
	}

	@Test
	public void clientStatisticIsDrilledIntoBySex() throws Exception {
		add("seller_clients", "{\"pub_id\":\"100\",\"user_id\":\"31\",\"sex\":\"1\"}");
		add("seller_clients", "{\"pub_id\":\"100\",\"user_id\":\"32\",\"sex\":\"1\"}");
		add("seller_clients", "{\"pub_id\":\"100\",\"user_id\":\"33\",\"sex\":\"0\"}");
		SellerStatisticMainActivity a = clientStatistic(3);
		StringBuilder male = new StringBuilder();
		Screens.texts(row(a, "male"), male);
		assertTrue(male.toString(), male.toString().contains("2"));
		row(a, "female");
	}

	@Test
	public void clientsOfFourteenBrandsGiveAPieChart() throws Exception {
		for (int i = 0; i < 14; i++) {
			add("seller_clients", "{\"pub_id\":\"100\",\"user_id\":\"" + (31 + i) + "\",\"car_brand\":\"Brand" + (10 + i) + "\"}");
		}
		SellerStatisticMainActivity a = clientStatistic(14);
		row(a, "unknown");
		titleRight(a, 0);
		ListView methods = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.seller_statistic_method_lv);
		methods.performItemClick(null, 1, 1); // by car brand
		row(a, "Brand10");
	}

	@Test
	public void overviewIsShownOnceAfterARotation() throws Exception {
		loginSeller();
		ActivityController<SellerStatisticGuidActivity> guide = Robolectric.buildActivity(SellerStatisticGuidActivity.class).setup();
		row(guide.get(), guide.get().getString(R.string.statistic_consumer_statistic));
		assertEquals(1, guide.recreate().get().getSupportFragmentManager().getFragments().size());
	}

	/** Opens the overview and from its client row (the shop's clients and fans) the client statistic. */
	private SellerStatisticMainActivity clientStatistic(int clients) throws Exception {
		loginSeller();
		SellerStatisticGuidActivity guide = open(SellerStatisticGuidActivity.class);
		clickRow(guide, guide.getString(R.string.statistic_count) + clients + guide.getString(R.string.seller_statistic_memberunit));
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(InterfacesKeys.GET_STATISTIC_CUSTOMER, next.getStringExtra("httpkey"));
		return open(SellerStatisticMainActivity.class, next);
	}
}
