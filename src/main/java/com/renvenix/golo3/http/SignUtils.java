package com.renvenix.golo3.http;

import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：参数按名字排序后依次拼接 名字+值（null 值按空串），末尾接用户 token，取 MD5
 */
public class SignUtils {
	public static String getSign(String token, Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			sb.append(entry.getKey()).append(entry.getValue() == null ? "" : entry.getValue());
		}
		sb.append(token == null ? "" : token);
		return MD5Util.MD5(sb.toString());
	}
}
