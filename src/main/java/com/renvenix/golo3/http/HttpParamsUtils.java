package com.renvenix.golo3.http;

import com.lidroid.xutils.http.RequestParams;
import com.renvenix.golo3.config.ApplicationConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 请求地址和参数。地址表给出的地址已带查询串（action=接口名），这里接上公共参数 app_id、user_id（登录用户）、ver、lan，
 * type 0（GET）再接业务参数（同名参数不覆盖公共参数，排在其后）；type 1（POST）业务参数放在请求体（getRequestParams）。
 * 最后接 sign = SignUtils.getSign(token, 地址中原有参数 + 公共参数 + 业务参数，同名时后者为准)。
 */
public class HttpParamsUtils {

	public static String getRequestUrl(int type, String url, Map<String, String> params) {
		Map<String, String> common = commonParams(true);
		Map<String, String> signed = new HashMap<String, String>(queryParams(url));
		signed.putAll(common);
		if (params != null) {
			signed.putAll(params);
		}
		url = append(url, common);
		if (type == 0 && params != null) {
			url = append(url, params);
		}
		return append(url, Collections.singletonMap("sign", SignUtils.getSign(ApplicationConfig.getUserToken(), signed)));
	}

	/**
	 * 登录前（注册、验证码、找回密码）的请求：只接 app_id、ver、lan，不签名
	 */
	public static String getRequestUrlBeforeLogin(String url) {
		return append(url, commonParams(false));
	}

	public static RequestParams getRequestParams(Map<String, String> params) {
		RequestParams requestParams = new RequestParams();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				requestParams.addBodyParameter(entry.getKey(), entry.getValue());
			}
		}
		return requestParams;
	}

	/** 参数串 name=value&...（值已编码） */
	public static String getParamsByMap(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encodeParams(entry.getKey(), null)).append('=').append(encodeParams(entry.getValue(), null));
		}
		return sb.toString();
	}

	/** URL 编码，charset 为 null 时用 UTF-8；null 值编码为空串 */
	public static String encodeParams(String value, String charset) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, charset == null ? "UTF-8" : charset);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static Map<String, String> commonParams(boolean withUser) {
		Map<String, String> common = new LinkedHashMap<String, String>();
		common.put("app_id", ApplicationConfig.APP_ID);
		if (withUser && ApplicationConfig.getUserId() != null) {
			common.put("user_id", ApplicationConfig.getUserId());
		}
		common.put("ver", ApplicationConfig.APP_VERSION);
		common.put("lan", Locale.getDefault().getLanguage());
		return common;
	}

	private static Map<String, String> queryParams(String url) {
		Map<String, String> params = new HashMap<String, String>();
		int q = url.indexOf('?');
		if (q < 0) {
			return params;
		}
		try {
			for (String pair : url.substring(q + 1).split("&")) {
				if (pair.length() == 0) {
					continue;
				}
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				params.put(name, value);
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
		return params;
	}

	private static String append(String url, Map<String, String> params) {
		String query = getParamsByMap(params);
		if (query.length() == 0) {
			return url;
		}
		return url + (url.indexOf('?') < 0 ? "?" : url.endsWith("?") || url.endsWith("&") ? "" : "&") + query;
	}
}
