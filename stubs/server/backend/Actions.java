// Part of the backend stand-in (stubs/server): the action keys the server answers and who may call them.
package backend;

import java.util.Map;
import java.util.TreeMap;

public class Actions {

	/** Does an action's work on the store; returns the reply's data (JSON value, or Raw), or throws ApiError. */
	public interface Action {
		Object handle(Call call) throws Exception;
	}

	final Map<String, Action> actions = new TreeMap<String, Action>();
	final Map<String, Boolean> needUser = new TreeMap<String, Boolean>();

	/** An action anyone may call (before login too). */
	public void open(String key, Action action) {
		add(key, action, false);
	}

	/** An action that needs a logged-in user: a user_id whose token signs the request. */
	public void user(String key, Action action) {
		add(key, action, true);
	}

	private void add(String key, Action action, boolean user) {
		if (actions.put(key, action) != null) {
			throw new IllegalStateException("action registered twice: " + key);
		}
		needUser.put(key, user);
	}
}
