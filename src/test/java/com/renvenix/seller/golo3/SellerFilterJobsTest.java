package com.renvenix.seller.golo3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.renvenix.golo3.seller.R;
import com.renvenix.seller.golo3.business.InterfacesKeys;
import com.renvenix.seller.golo3.seach.ClientSearchActivity;

import java.util.Map;

import org.junit.Test;

public class SellerFilterJobsTest extends SellerTestBase {

	@Test
	public void clientFilterIsPickedAndReturned() throws Exception {
		add("search_conditions", "{\"key\":\"" + InterfacesKeys.CLIENT_SELECT_FILTER + "\",\"version\":2,\"types\":[{"
				+ "\"key\":\"car_brand\",\"name\":\"Brand\",\"show_num\":3,\"select_num\":1,\"conditions\":["
				+ "{\"id\":\"12\",\"name\":\"Audi\"},{\"id\":\"13\",\"name\":\"BMW\"}]}]}");
		loginSeller();
		ClientSearchActivity a = open(ClientSearchActivity.class);
		clickText(a, "BMW");
		a.findViewById(R.id.search_for_condition_text).performClick();
		Map<?, ?> params = (Map<?, ?>) shadowOf(a).getResultIntent().getSerializableExtra("params");
		assertEquals("13", params.get("car_brand"));
	}
}
