// Part of the backend stand-in (stubs/server): the settings area's actions: password, subscriptions,
// traffic-restriction cities, blacklist and privacy lists, feedback, the red-envelope wallet, reports,
// favourites and appraisals.
package backend.areas;

import backend.Actions;
import backend.ApiError;
import backend.Area;
import backend.Call;

import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.config.InterfaceConfig;

/**
 * Tables: users (CoreArea's; password = MD5 hex).
 */
public class SettingsArea implements Area {

	@Override
	public void register(Actions a) {
		a.user(InterfaceConfig.USER_MODIFY_PASSWORD, c -> {
			JSONObject user = c.user();
			if (!c.need("old_pass").equalsIgnoreCase(user.getString("password"))) {
				throw new ApiError(30003, "wrong old password");
			}
			user.put("password", c.need("new_pass"));
			return null;
		});
	}
}
