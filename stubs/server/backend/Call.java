// Part of the backend stand-in (stubs/server): one request to an action, as its handler sees it.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class Call {

	public static class Upload {
		public final String filename;
		public final String contentType;
		public final byte[] data;

		Upload(String filename, String contentType, byte[] data) {
			this.filename = filename;
			this.contentType = contentType;
			this.data = data;
		}
	}

	public final String action;
	/** Query and body fields; for a name sent twice the later value (body over query). */
	public final Map<String, String> params;
	public final Map<String, Upload> files;
	public final Store store;
	/** http://host:port of this server, for URLs in replies. */
	public final String base;
	private final JSONObject user;

	Call(String action, Map<String, String> params, Map<String, Upload> files, JSONObject user, Store store,
			String base) {
		this.action = action;
		this.params = params;
		this.files = files;
		this.user = user;
		this.store = store;
		this.base = base;
	}

	/** The field, or null when it was not sent. */
	public String param(String name) {
		return params.get(name);
	}

	/** The field; a missing or empty one refuses the call with 10001. */
	public String need(String name) throws ApiError {
		String value = params.get(name);
		if (value == null || value.length() == 0) {
			throw new ApiError(10001, "missing parameter " + name);
		}
		return value;
	}

	/** The logged-in caller (its users row); refuses with 10002 when the request is not signed by a user. */
	public JSONObject user() throws ApiError {
		if (user == null) {
			throw new ApiError(10002, "login required");
		}
		return user;
	}

	/** The caller's user_id, or null when nobody is logged in. */
	public String userId() {
		return user == null ? null : user.getString("user_id");
	}
}
