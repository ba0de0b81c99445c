package com.renvenix.golo3.http;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.testing.BackendRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/** The signed URLs the interfaces build, as the backend reads them (who calls, with which fields). */
@RunWith(RobolectricTestRunner.class)
public class HttpParamsUtilsTest {

	@Rule
	public BackendRule backend = new BackendRule("{\"users\":["
			+ "{\"user_id\":\"7\",\"nick_name\":\"Seller\",\"token\":\"tok7\",\"conf\":{\"sound\":\"1\"}},"
			+ "{\"user_id\":\"8\",\"nick_name\":\"Owner\",\"token\":\"tok8\"}]}");

	@Before
	public void loggedInAsUser7() throws Exception {
		Properties p = new Properties();
		p.load(new FileInputStream("src/main/assets/app.properties"));
		ApplicationConfig.setAppInfo(RuntimeEnvironment.getApplication(), p);
		// The login record as UserInfoManager.setLoginUserInfo keeps it.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
				.putString("token", "tok7").putString("user", "{\"user_id\":\"7\"}").commit();
	}

	private static JSONMsg send(HttpMethod method, String url, RequestParams params) throws Exception {
		JSONMsg msg = new JSONMsg();
		msg.decode(new JSONObject(new HttpUtils().sendSync(method, url, params).readString()));
		return msg;
	}

	@Test
	public void theCallerIsTheSignedUserWhateverUserIdTheFieldsCarry() throws Exception {
		String url = new InterfaceDao().getInterfaceNoThread(InterfaceConfig.USER_GET_BASE_INFO);
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", "8");
		JSONMsg other = send(HttpMethod.GET, HttpParamsUtils.getRequestUrl(0, url, params), null);
		assertEquals(0, other.getCode());
		assertEquals("Owner", other.getJsonObject().getString("nick_name"));

		// A field changed after signing: the sign no longer fits, so nobody is logged in.
		String tampered = HttpParamsUtils.getRequestUrl(0, url, params) + "&user_id=9";
		assertEquals(10002, send(HttpMethod.GET, tampered, null).getCode());
	}

	@Test
	public void aPostSignsTheBodyFields() throws Exception {
		String url = new InterfaceDao().getInterfaceNoThread(InterfaceConfig.USER_SET_CONF);
		Map<String, String> params = new HashMap<String, String>();
		params.put("sound", "0");
		JSONMsg set = send(HttpMethod.POST, HttpParamsUtils.getRequestUrl(1, url, params),
				HttpParamsUtils.getRequestParams(params));
		assertEquals(0, set.getCode());
		assertEquals("0", backend.store().first("users", "user_id", "7").getJSONObject("conf").getString("sound"));

		// The same signed URL with another body value is refused and changes nothing.
		params.put("sound", "2");
		RequestParams other = HttpParamsUtils.getRequestParams(params);
		params.put("sound", "0");
		assertEquals(10002, send(HttpMethod.POST, HttpParamsUtils.getRequestUrl(1, url, params), other).getCode());
		assertEquals("0", backend.store().first("users", "user_id", "7").getJSONObject("conf").getString("sound"));
	}
}
