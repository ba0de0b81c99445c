// Stands in for the ShareSDK account store of a platform: holds what is put in it.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {

	private final HashMap<String, String> values = new HashMap<String, String>();

	public void put(String key, String value) {
		values.put(key, value);
	}

	public String getToken() {
		return values.get("token");
	}

	public String getUserId() {
		return values.get("userID");
	}
}
