package com.renvenix.golo3.car;

import static com.renvenix.golo3.testing.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.vehicle.activity.AttentionBusinessmanActivity;
import com.renvenix.golo3.car.vehicle.activity.MyBoundBusinessmanActivity;
import com.renvenix.golo3.car.vehicle.activity.ShopBindActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleControlActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleControlPwdActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleSettingActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.o2o.shops.model.BaseShopEntity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.view.NormalDialog;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The current car's settings screen (VehicleSettingActivity, from the "me" tab's car row) and what it opens. */
public class CarSettingJobsTest extends CarTestBase {

	@Override
	protected String tables() {
		return ",\"shops\":[{\"shop_id\":\"9\",\"shop_name\":\"Quick Fix\",\"shop_roles\":\"2\",\"lon\":\"114.06\","
				+ "\"lat\":\"22.55\"}],\"shop_notice_items\":[{\"item_id\":\"1\",\"type_name\":\"Alarms\",\"remark\":"
				+ "\"Low battery\"},{\"item_id\":\"2\",\"type_name\":\"Alarms\",\"remark\":\"Fault codes\"}]"
				+ ",\"control_items\":[{\"id\":\"1\",\"type\":\"1\",\"remark\":\"Find my car\"},{\"id\":\"2\",\"type\":\"2\","
				+ "\"remark\":\"Auto lock\"}]";
	}

	/** Opens the car settings and taps its row. */
	private <T extends Activity> T setting(int row, Class<T> screen) throws Exception {
		currentCar();
		VehicleSettingActivity settings = open(VehicleSettingActivity.class);
		ListView rows = find(settings.getWindow().getDecorView(), ListView.class);
		rows.performItemClick(null, row, row);
		return next(screen);
	}

	@Test
	public void theCarIsToldToActAndASwitchIsTurnedOn() throws Exception {
		VehicleControlActivity control = setting(8, VehicleControlActivity.class);
		untilShown(control, "Auto lock");
		((View) textView(control, "Find my car").getParent()).findViewById(R.id.executive).performClick();
		Dialog result = ShadowDialog.getLatestDialog();
		until(() -> control.getString(R.string.vehicle_control_ex_suc)
				.equals(((TextView) result.findViewById(R.id.text_contact)).getText().toString()));
		assertEquals("501", backend.store().first("control_commands", "item_id", "1").getString("mine_car_id"));

		CheckBox auto = find((View) textView(control, "Auto lock").getParent(), CheckBox.class);
		auto.performClick();
		until(() -> "2".equals(backend.store().first("car_controls", "mine_car_id", "501").getString("set_item_ids")));
		assertTrue(auto.isChecked());
		until(() -> ShadowToast.showedToast(control.getString(R.string.change_success)));
		ListView list = find(control.getWindow().getDecorView(), ListView.class);
		View rebound = list.getAdapter().getView(1, null, list); // the row scrolled away and bound again
		assertTrue(find(rebound, CheckBox.class).isChecked());
	}

	@Test
	public void theControlPasswordIsSet() throws Exception {
		VehicleControlPwdActivity pwd = setting(10, VehicleControlPwdActivity.class);
		((EditText) pwd.findViewById(R.id.edt_pwd)).setText("abc123");
		((EditText) pwd.findViewById(R.id.edt_repeat_pwd)).setText("abc123");
		right(pwd, 0);
		until(() -> backend.store().first("car_controls", "password", "abc123"));
	}

	@Test
	public void theCarsBoundShopIsUnbound() throws Exception {
		final JSONObject car = backend.store().first("cars", "mine_car_id", "501");
		car.put("maintain_info", new JSONObject().fluentPut("id", "9").fluentPut("pub_name", "Quick Fix"));
		BaseShopEntity shop = new BaseShopEntity();
		shop.setShop_id("9");
		shop.setShop_name("Quick Fix");
		DaoMaster.getInstance().getSession().getShopsDao().saveAll(Collections.singletonList(shop)); // a followed shop
		MyBoundBusinessmanActivity bound = setting(3, MyBoundBusinessmanActivity.class);
		untilShown(bound, "Quick Fix");

		bound.findViewById(R.id.delete).performClick();
		((ViewGroup) ((NormalDialog) ShadowDialog.getLatestDialog()).getCancelButton().getParent()).getChildAt(1)
				.performClick(); // confirm
		until(() -> "".equals(Singlton.getInstance(VehicleLogic.class).getCurrentCarCord().getPub_id()));
		assertNull(car.get("maintain_info"));
		assertFalse(texts(bound).contains("Quick Fix"));
	}

	@Test
	public void aBoundShopThatIsNotFollowedIsShownAndUnbound() throws Exception {
		final JSONObject car = backend.store().first("cars", "mine_car_id", "501");
		car.put("maintain_info", new JSONObject().fluentPut("id", "9").fluentPut("pub_name", "Quick Fix"));
		MyBoundBusinessmanActivity bound = setting(3, MyBoundBusinessmanActivity.class); // no followed shops here
		untilShown(bound, "Quick Fix");

		bound.findViewById(R.id.delete).performClick();
		((ViewGroup) ((NormalDialog) ShadowDialog.getLatestDialog()).getCancelButton().getParent()).getChildAt(1)
				.performClick(); // confirm
		until(() -> car.get("maintain_info") == null);
		until(() -> !texts(bound).contains("Quick Fix"));
	}

	@Test
	public void aNearbyShopIsBoundToTheCar() throws Exception {
		locatedAt(22.54, 114.05);
		AttentionBusinessmanActivity shops = setting(3, AttentionBusinessmanActivity.class); // the car has no shop yet
		untilShown(shops, "Quick Fix");
		((View) textView(shops, "Quick Fix").getParent()).findViewById(R.id.shop_check).performClick();
		right(shops, 1);
		final ShopBindActivity bind = next(ShopBindActivity.class);
		untilShown(bind, "Low battery");
		((View) textView(bind, "Low battery").getParent()).findViewById(R.id.shop_chlid_cbox).performClick(); // not this
		right(bind, 0);

		until(() -> ShadowToast.showedToast(bind.getString(R.string.car_bind_bus_suc)));
		JSONObject car = backend.store().first("cars", "mine_car_id", "501");
		assertEquals("9", car.getJSONObject("maintain_info").getString("id"));
		assertEquals("2", car.getString("shop_item_ids"));
		assertEquals("9", Singlton.getInstance(VehicleLogic.class).getCurrentCarCord().getPub_id());
	}
}
