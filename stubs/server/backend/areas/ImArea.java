// Part of the backend stand-in (stubs/server): the chat actions: a chat's notify/refuse settings, blacklisting,
// a chat partner's profile, chat history backups.
package backend.areas;

import backend.Actions;
import backend.ApiError;
import backend.Area;
import backend.Call;

import com.alibaba.fastjson.JSONObject;
import com.renvenix.golo3.config.InterfaceConfig;

/**
 * Tables: chat_conf (user_id, target_id, msg_notice, msg_shield): one row per chat the user set;
 * blacklist (user_id, target_id), read by SettingsArea; friends as ImSocialArea keeps them;
 * msg_backups (user_id, path of the stored file, updated (s)): a user's latest chat history backup.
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
		// a chat history backup (the file uploaded as "file"): the user's latest one is kept
		a.user(InterfaceConfig.MSG_BACKUP_UPLOAD, c -> {
			Call.Upload file = c.files.get("file");
			if (file == null) {
				throw new ApiError(10001, "missing file");
			}
			JSONObject row = c.store.first("msg_backups", "user_id", c.userId());
			if (row == null) {
				row = c.store.insert("msg_backups", null, new JSONObject(true).fluentPut("user_id", c.userId()));
			}
			row.put("path", c.store.saveFile(file.contentType, file.data));
			row.put("updated", String.valueOf(System.currentTimeMillis() / 1000));
			return null;
		});
		a.user(InterfaceConfig.MSG_BACKUP_GET, c -> {
			JSONObject row = c.store.first("msg_backups", "user_id", c.userId());
			if (row == null) {
				throw new ApiError(10003, "no backup");
			}
			return new JSONObject(true).fluentPut("url", c.base + row.getString("path")).fluentPut("updated", row.getString("updated"));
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
