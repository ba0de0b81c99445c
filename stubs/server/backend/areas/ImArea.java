// Part of the backend stand-in (stubs/server): the chat actions: a chat's notify/refuse settings, blacklisting,
// a chat partner's profile.
package backend.areas;

import backend.Actions;
import backend.Area;

import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.config.InterfaceConfig;

/**
 * Tables: chat_conf (user_id, target_id, msg_notice, msg_shield): one row per chat the user set;
 * blacklist (user_id, target_id), read by SettingsArea; friends as ImSocialArea keeps them.
 */
public class ImArea implements Area {

	@Override
	public void register(Actions a) {
		// the flags sent are stored, the others are kept
		a.user(InterfaceConfig.FRIEND_SERVICE_SET_CONF, c -> {
			JSONObject row = row(c.store.find("chat_conf", "user_id", c.userId()), c.need("target_id"));
			if (row == null) {
				row = new JSONObject(true).fluentPut("user_id", c.userId()).fluentPut("target_id", c.need("target_id"));
				c.store.insert("chat_conf", "id", row);
			}
			for (String k : new String[] { "msg_notice", "msg_shield" }) {
				if (c.param(k) != null) {
					row.put(k, c.param(k));
				}
			}
			return null;
		});
		// blacklisting also ends the friendship on my side
		a.user(InterfaceConfig.BLACKLIST_ADD, c -> {
			String target = c.need("target_id");
			if (row(c.store.find("blacklist", "user_id", c.userId()), target) == null) {
				c.store.insert("blacklist", "id", new JSONObject(true).fluentPut("user_id", c.userId()).fluentPut("target_id", target));
			}
			JSONObject friend = null;
			for (JSONObject f : c.store.find("friends", "user_id", c.userId())) {
				friend = target.equals(f.getString("friend_id")) ? f : friend;
			}
			if (friend != null) {
				c.store.delete("friends", friend);
			}
			return null;
		});
		// a user's profile as a chat shows it (a stranger who wrote to me gets a roster row from it)
		a.user(InterfaceConfig.FRIEND_DETAIL_CAR_LOGO, c -> {
			JSONObject u = ImSocialArea.user(c.store, c.need("target_id"));
			return ImSocialArea.profile(c, u, null).fluentPut("avatar_thumb", u.getString("face_thumb"))
					.fluentPut("face_large", u.getString("face_url"));
		});
	}

	private static JSONObject row(java.util.List<JSONObject> rows, String target) {
		for (JSONObject r : rows) {
			if (target.equals(r.getString("target_id"))) {
				return r;
			}
		}
		return null;
	}
}
