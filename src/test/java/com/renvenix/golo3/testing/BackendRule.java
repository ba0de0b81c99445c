package com.renvenix.golo3.testing;

import backend.BackendServer;
import backend.Store;

import com.lidroid.xutils.HttpUtils;
import com.renvenix.golo3.business.favorite.ReportLogic;
import com.renvenix.golo3.receiver.TimerZoneReceiver;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;

import org.junit.rules.ExternalResource;

/**
 * Runs the backend stand-in (stubs/server) in this process for one test, on the address that
 * src/main/assets/app.properties gives the app ("server"), starting from the test's own seed:
 *
 * <pre>
 * &#64;Rule public BackendRule backend = new BackendRule("{\"users\":[{\"user_id\":\"1\", ...}]}");
 * </pre>
 *
 * store() is the server's data, to seed more or to read what the app changed. Each test starts as a new
 * process would: no shared singletons (Singlton) and no open screens from an earlier test.
 */
public class BackendRule extends ExternalResource {
	private final String seedJson;
	private BackendServer server;

	public BackendRule(String seedJson) {
		this.seedJson = seedJson;
	}

	@Override
	protected void before() throws Throwable {
		Singlton.removeAll();
		HttpUtils.sHttpCache.clear(); // static, like Singlton: no replies of an earlier test's server
		// static too: the report lists that earlier tests left open would hear (and, carless, empty) this test's reports
		java.lang.reflect.Field reports = ReportLogic.class.getDeclaredField("instance");
		reports.setAccessible(true);
		reports.set(null, null);
		GoloActivityManager.create().finishAllActivity();
		server = BackendServer.start(BackendServer.configuredAddress(), seedJson);
	}

	@Override
	protected void after() {
		// the process ends: a login's time-zone receiver does not outlive this test's application
		TimerZoneReceiver.unRegister();
		server.stop();
	}

	public Store store() {
		return server.store();
	}
}
