package com.renvenix.golo3.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the interfaces read the backend's replies {"code":..,"msg":..,"data":..}. */
@RunWith(RobolectricTestRunner.class)
public class JSONMsgTest {

	@Test
	public void dataComesAsObjectArrayOrTextAndARefusalHasNone() throws Exception {
		JSONMsg login = new JSONMsg();
		login.decode(new JSONObject("{\"code\":0,\"msg\":\"\",\"data\":{\"token\":\"ab\",\"user\":{\"user_id\":\"7\"}}}"));
		assertEquals("7", login.getJsonObject().getJSONObject("user").getString("user_id"));
		assertNull(login.getJsonArray());

		JSONMsg cars = new JSONMsg();
		cars.decodeString(new JSONObject("{\"code\":0,\"msg\":\"\",\"data\":[{\"mine_car_id\":\"5\"}]}"));
		// decodeString keeps the data as text for fastjson (JSON.parseArray(getData(), ...)).
		assertEquals("[{\"mine_car_id\":\"5\"}]", cars.getData());
		assertNull(cars.getJsonArray());

		JSONMsg refused = new JSONMsg();
		refused.decode(new JSONObject("{\"code\":100001,\"msg\":\"wrong password\"}"));
		assertEquals(100001, refused.getCode());
		assertEquals("wrong password", refused.getMsg());
		assertNull(refused.getData());
		assertNull(refused.getJsonObject());
	}

	@Test(expected = JSONException.class)
	public void aBodyWithoutCodeIsNotAReply() throws Exception {
		new JSONMsg().decode(new JSONObject("{\"msg\":\"not found\"}"));
	}

	@Test
	public void mappedValuesAreTextAndNullStaysNull() throws Exception {
		// FriendsInterface casts these to String: a numeric id must not break the cast.
		JSONObject item = new JSONObject("{\"user_id\":1001,\"city\":null,\"car_logo_url\":[\"a\"]}");
		assertEquals("1001", JSONMsg.getMappedValue(item, "user_id"));
		assertNull(JSONMsg.getMappedValue(item, "city"));
		assertNull(JSONMsg.getMappedValue(item, "province"));
		assertEquals(1, ((org.json.JSONArray) JSONMsg.getMappedValue(item, "car_logo_url")).length());
	}
}
