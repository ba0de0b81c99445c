package com.renvenix.golo3.car;

import static com.renvenix.golo3.testing.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;

import com.renvenix.golo3.car.vehicle.activity.VehicleCarBrandActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarSeries;

import org.junit.Test;

/** The car brand / series picker (VehicleCarBrandActivity, from the seller's search filters). */
public class CarBrandJobsTest extends CarTestBase {

	@Override
	protected String tables() {
		return ",\"car_series\":[{\"carSeriesId\":\"10\",\"carSeriesName\":\"Zeta\",\"isHot\":1,\"isAbroad\":0,"
				+ "\"autoCode\":\"ZT\"},{\"carSeriesId\":\"11\",\"parentId\":\"10\",\"carSeriesName\":\"Zeta Z5\","
				+ "\"isHot\":1,\"isAbroad\":0,\"autoCode\":\"ZT5\"},{\"carSeriesId\":\"12\",\"parentId\":\"10\","
				+ "\"carSeriesName\":\"Zeta Z9\",\"isHot\":0,\"isAbroad\":0,\"autoCode\":\"ZT9\"},{\"carSeriesId\":\"20\","
				+ "\"carSeriesName\":\"Alpha\",\"isHot\":0,\"isAbroad\":1,\"autoCode\":\"AL\"}]";
	}

	@Test
	public void aHotSeriesIsPickedAndTheFullListIsSortedByName() throws Exception {
		VehicleCarBrandActivity picker = open(VehicleCarBrandActivity.class);
		final ExpandableListView hot = find(picker.getWindow().getDecorView(), ExpandableListView.class);
		until(() -> hot.getExpandableListAdapter());
		ViewPager pages = find(picker.getWindow().getDecorView(), ViewPager.class);
		ExpandableListView all = find(pages.getChildAt(pages.getChildAt(0) == hot.getParent() ? 1 : 0),
				ExpandableListView.class);
		assertEquals("Alpha", ((CarSeries) all.getExpandableListAdapter().getGroup(0)).getCarSeriesName());
		assertEquals("Zeta", ((CarSeries) all.getExpandableListAdapter().getGroup(1)).getCarSeriesName());

		assertEquals(1, hot.getExpandableListAdapter().getGroupCount());
		hot.expandGroup(0);
		assertEquals(1, hot.getExpandableListAdapter().getChildrenCount(0));
		shadowOf(Looper.getMainLooper()).idle();
		hot.performItemClick(null, 1, 1);

		Intent result = shadowOf(picker).getResultIntent();
		assertEquals("Zeta", result.getStringExtra("brand"));
		assertEquals("11", result.getStringExtra("sub_id"));
		assertEquals("ZT5", result.getStringExtra("auto_code"));
		assertTrue(picker.isFinishing());
	}
}
