package com.renvenix.golo3.appraise;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.renvenix.golo3.appraise.activity.AppraiseAcitvity;
import com.renvenix.golo3.appraise.activity.LocalDiagListActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.setting.LoggedInTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Appraisal records and a technician's local diagnoses, as the card screens open them. */
public class AppraiseJobsTest extends LoggedInTest {
	@Override
	protected String seed() {
		return "{\"users\":[" + USER + "],\"appraisals\":["
				+ "{\"id\":\"1\",\"holder_id\":\"8\",\"user_id\":\"7\",\"type\":\"3\",\"content\":\"Fast help\",\"total\":\"3\",\"created\":\"1700000000\",\"car_name\":\"Golf\"},"
				+ "{\"id\":\"2\",\"holder_id\":\"8\",\"user_id\":\"9\",\"type\":\"3\",\"content\":\"Late\",\"total\":\"1\",\"created\":\"1700000100\",\"car_name\":\"Polo\"},"
				+ "{\"id\":\"3\",\"holder_id\":\"8\",\"user_id\":\"7\",\"type\":\"1\",\"content\":\"Diagnosed\",\"total\":\"3\",\"created\":\"1700000200\"},"
				+ "{\"id\":\"4\",\"holder_id\":\"9\",\"user_id\":\"7\",\"type\":\"3\",\"content\":\"Other\",\"total\":\"2\",\"created\":\"1700000300\"}],"
				+ "\"local_diagnoses\":[{\"tech_id\":\"8\",\"diagnosisTime\":\"2024-03-01\",\"theme\":\"Golf misfire\"},"
				+ "{\"tech_id\":\"9\",\"diagnosisTime\":\"2024-03-02\",\"theme\":\"Other\"}]}";
	}

	@Test
	public void aUsersEmergencyHelpAppraisalsAreListedNewestFirst() throws Exception {
		AppraiseAcitvity a = open(AppraiseAcitvity.class, new Intent(RuntimeEnvironment.getApplication(), AppraiseAcitvity.class)
				.putExtra("action_type", 3).putExtra("holder_id", "8").putExtra("is_public", false));
		ListView list = (ListView) a.findViewById(R.id.kjlv_eva_list);
		until(() -> rows(list).getCount() == 2);
		assertEquals("Late", text(row(list, 0), R.id.txt_evaluation));
		assertEquals("Golf", text(row(list, 1), R.id.txt_name));
	}

	@Test
	public void aTechniciansLocalDiagnosesAreListed() throws Exception {
		LocalDiagListActivity a = open(LocalDiagListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LocalDiagListActivity.class).putExtra("tech_id", "8"));
		ListView list = (ListView) a.findViewById(R.id.kjlv_eva_list);
		until(() -> rows(list).getCount() == 1);
		assertEquals("Golf misfire", text(row(list, 0), R.id.txt_car_model));
	}
}
