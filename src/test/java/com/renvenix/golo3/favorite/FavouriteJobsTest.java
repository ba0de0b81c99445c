package com.renvenix.golo3.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.renvenix.golo3.activity.WebViewBaseActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.favorite.activity.MyFavorite;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.setting.LoggedInTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** My favourites: the list from the server, a tap opens the favourite, a long press deletes it. */
public class FavouriteJobsTest extends LoggedInTest {
	private static final String URL = "http://127.0.0.1:18080/files/0?r=1";

	@Override
	protected String seed() {
		return "{\"users\":[" + USER + "],\"collects\":["
				+ "{\"id\":\"1\",\"user_id\":\"7\",\"type\":\"report\",\"data\":{\"id\":\"4\",\"type\":1,\"url\":\"" + URL
				+ "\",\"text\":\"Inspection\",\"mine_car_plate_num\":\"A12345\"}},"
				+ "{\"id\":\"2\",\"user_id\":\"7\",\"type\":\"order\",\"data\":{\"order_id\":\"99\"}},"
				+ "{\"id\":\"3\",\"user_id\":\"8\",\"type\":\"order\",\"data\":{\"order_id\":\"98\"}}]}";
	}

	@Test
	public void favouritesAreListedOpenedAndDeleted() throws Exception {
		MyFavorite a = open(MyFavorite.class);
		ListView list = until(() -> (ListView) a.findViewById(R.id.services_lvi));
		until(() -> rows(list).getCount() == 2);
		assertEquals("Inspection", text(row(list, 1), R.id.fav_title));
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewBaseActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(URL, ((WebViewEntity) web.getSerializableExtra(WebViewEntity.class.getName())).getUrl());
		list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
		Dialog menu = ShadowDialog.getLatestDialog();
		((ListView) ((android.view.ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0);
		until(() -> rows(list).getCount() == 1);
		assertNull(backend.store().first("collects", "id", "2"));
	}
}
