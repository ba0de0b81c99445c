// Stands in for the xUtils HttpCache: text replies kept in memory for a minute, per enabled method.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HttpCache {

	private static final long EXPIRY = 60 * 1000;

	private final Set<HttpMethod> enabled = Collections.synchronizedSet(EnumSet.noneOf(HttpMethod.class));
	private final Map<String, Object[]> replies = Collections.synchronizedMap(new HashMap<String, Object[]>());

	public void setEnabled(HttpMethod method, boolean enabled) {
		if (enabled) {
			this.enabled.add(method);
		} else {
			this.enabled.remove(method);
		}
	}

	public boolean isEnabled(HttpMethod method) {
		return enabled.contains(method);
	}

	public String get(String key) {
		Object[] reply = replies.get(key);
		return reply != null && System.currentTimeMillis() - (Long) reply[0] < EXPIRY ? (String) reply[1] : null;
	}

	public void put(String key, String reply) {
		replies.put(key, new Object[] { System.currentTimeMillis(), reply });
	}

	/** Forgets every reply and turns caching off for every method. */
	public void clear() {
		enabled.clear();
		replies.clear();
	}
}
