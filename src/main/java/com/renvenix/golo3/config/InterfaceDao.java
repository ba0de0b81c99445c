package com.renvenix.golo3.config;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.renvenix.golo3.message.JSONMsg;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 接口地址表：第一次查找时向服务器（ApplicationConfig.serverUrl + "/interfaces"）取一次 接口名→请求地址 表，
 * 之后都从缓存查。地址表取不到时不缓存，下次查找再取。
 */
public class InterfaceDao {
	private static Map<String, String> urls;
	private static boolean loading;
	/** 地址表取回前的查找：{接口名, 回调} */
	private static final List<Object[]> waiting = new ArrayList<Object[]>();

	/**
	 * 查找接口地址。地址表已在缓存时立即回调，否则在取回地址表后于主线程回调。
	 */
	public void requetConfigUrl(String key, SearchCallBack callBack) {
		String url;
		synchronized (InterfaceDao.class) {
			if (urls == null) {
				waiting.add(new Object[] { key, callBack });
				if (!loading) {
					loading = true;
					load();
				}
				return;
			}
			url = urls.get(key);
		}
		deliver(callBack, url);
	}

	/**
	 * 在调用线程上查找接口地址（必要时同步取地址表），找不到时返回 null
	 */
	public String getInterfaceNoThread(String key) {
		synchronized (InterfaceDao.class) {
			if (urls != null) {
				return urls.get(key);
			}
		}
		try {
			Map<String, String> table = parse(new HttpUtils().sendSync(HttpMethod.GET, tableUrl(), null).readString());
			synchronized (InterfaceDao.class) {
				if (urls == null) {
					urls = table;
				}
			}
			return table.get(key);
		} catch (Exception e) {
			return null;
		}
	}

	private static String tableUrl() {
		return ApplicationConfig.serverUrl + "/interfaces?app_id=" + ApplicationConfig.APP_ID;
	}

	private static void load() {
		new HttpUtils().send(HttpMethod.GET, tableUrl(), null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Map<String, String> table = null;
				try {
					table = parse(responseInfo.result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish(table);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				finish(null);
			}
		});
	}

	private static void finish(Map<String, String> table) {
		List<Object[]> calls;
		synchronized (InterfaceDao.class) {
			urls = table;
			loading = false;
			calls = new ArrayList<Object[]>(waiting);
			waiting.clear();
		}
		for (Object[] call : calls) {
			deliver((SearchCallBack) call[1], table == null ? null : table.get((String) call[0]));
		}
	}

	private static Map<String, String> parse(String body) throws Exception {
		JSONMsg msg = new JSONMsg();
		msg.decode(new JSONObject(body));
		JSONObject data = msg.getJsonObject();
		if (msg.getCode() != 0 || data == null) {
			throw new IllegalStateException("no interface table: " + msg.getCode() + " " + msg.getMsg());
		}
		Map<String, String> table = new HashMap<String, String>();
		for (Iterator<String> keys = data.keys(); keys.hasNext();) {
			String key = keys.next();
			table.put(key, data.getString(key));
		}
		return table;
	}

	private static void deliver(SearchCallBack callBack, String url) {
		if (url != null) {
			callBack.searchActionSuccess(url);
		} else {
			callBack.searchActionFaile();
		}
	}
}
