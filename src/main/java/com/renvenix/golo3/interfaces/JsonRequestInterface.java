package com.renvenix.golo3.interfaces;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 接口请求的共用流程：按 key 取地址，GET 或 POST（可带文件）发送，解码 JSONMsg，
 * code 为 0 时用 Parser 取出数据。回调状态：4 成功返回，3 网络失败，5 返回内容无法解析，8 取地址失败。
 */
public abstract class JsonRequestInterface extends BaseInterface {

	public JsonRequestInterface(Context context) {
		super(context);
	}

	/** 从解码后的返回中取数据 */
	public interface Parser<T> {
		T parse(JSONMsg msg) throws JSONException;
	}

	public void request(String key, boolean post, Map<String, String> map, final HttpResponseCallBack callBack) {
		request(key, post, map, null, null, new HttpResponseEntityCallBack<Object>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, Object result) {
				if (callBack != null) {
					callBack.onResponse(stateCode, cmdCode, code, msg);
				}
			}
		});
	}

	public <T> void request(String key, final boolean post, final Map<String, String> map,
			final Map<String, File> files, final Parser<T> parser, final HttpResponseEntityCallBack<T> callBack) {
		searchAction(key, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				String requestUrl = HttpParamsUtils.getRequestUrl(post ? 1 : 0, url, map);
				RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						T result = null;
						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							if (jsonMsg.getCode() == 0 && parser != null) {
								result = parser.parse(jsonMsg);
							}
						} catch (Exception e) {
							// 不是 JSON，或 data 不是解析需要的内容
							callBack.onResponse(5, 0, -1, null, null);
							return;
						}
						callBack.onResponse(4, 0, jsonMsg.getCode(), jsonMsg.getMsg(), result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null, null);
					}
				};
				if (post) {
					RequestParams params = HttpParamsUtils.getRequestParams(map);
					if (files != null) {
						for (Map.Entry<String, File> file : files.entrySet()) {
							params.addBodyParameter(file.getKey(), file.getValue());
						}
					}
					http.send(context, HttpRequest.HttpMethod.POST, requestUrl, params, requestCallBack);
				} else {
					http.send(context, HttpRequest.HttpMethod.GET, requestUrl, requestCallBack);
				}
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, null, null);
			}
		});
	}

	/**
	 * 按字段名从 json 取值填入 bean（String、int、long、float、double、boolean 字段），没有的键保持原值
	 */
	public static <T> T fill(JSONObject json, T bean) {
		for (Class<?> c = bean.getClass(); json != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				String name = field.getName();
				if (Modifier.isStatic(field.getModifiers()) || !json.has(name) || json.isNull(name)) {
					continue;
				}
				Class<?> type = field.getType();
				field.setAccessible(true);
				try {
					if (type == String.class) {
						field.set(bean, json.getString(name));
					} else if (type == int.class) {
						field.setInt(bean, json.getInt(name));
					} else if (type == long.class) {
						field.setLong(bean, json.getLong(name));
					} else if (type == float.class) {
						field.setFloat(bean, (float) json.getDouble(name));
					} else if (type == double.class) {
						field.setDouble(bean, json.getDouble(name));
					} else if (type == boolean.class) {
						field.setBoolean(bean, json.getBoolean(name));
					}
				} catch (Exception e) {
					// 类型不符的值不填
				}
			}
		}
		return bean;
	}

	/** 图片列表：[[缩略图, 原图], ...]，元素也可以是单个地址 */
	public static List<List<String>> stringLists(JSONArray array) {
		List<List<String>> lists = new ArrayList<List<String>>();
		for (int i = 0; array != null && i < array.length(); i++) {
			List<String> list = new ArrayList<String>();
			JSONArray inner = array.optJSONArray(i);
			if (inner == null) {
				list.add(array.optString(i));
			}
			for (int j = 0; inner != null && j < inner.length(); j++) {
				list.add(inner.optString(j));
			}
			lists.add(list);
		}
		return lists;
	}

	/** fill 的反向：bean 的 String 和数值、布尔字段按字段名放入 json */
	public static JSONObject toJson(Object bean) {
		JSONObject json = new JSONObject();
		for (Class<?> c = bean == null ? Object.class : bean.getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				Class<?> type = field.getType();
				if (Modifier.isStatic(field.getModifiers())
						|| !(type == String.class || type.isPrimitive())) {
					continue;
				}
				field.setAccessible(true);
				try {
					json.put(field.getName(), field.get(bean));
				} catch (Exception e) {
					// 取不到的字段不放
				}
			}
		}
		return json;
	}
}
