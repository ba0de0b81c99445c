package com.renvenix.golo3.interfaces;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 公共接口：上传文件
 */
public class CommonInterfaces extends JsonRequestInterface {

	public CommonInterfaces(Context context) {
		super(context);
	}

	/**
	 * 上传文件（type 为文件类型，1 图片），返回文件的地址
	 */
	public void uploadFile(String type, String path, HttpResponseEntityCallBack<String> callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		Map<String, File> files = new HashMap<String, File>();
		files.put("file", new File(path));
		request(InterfaceConfig.PUBLIC_UPLOAD_FILE, true, params, files, new Parser<String>() {
			@Override
			public String parse(JSONMsg msg) {
				JSONObject data = msg.getJsonObject();
				return data == null ? null : data.optString("url", null);
			}
		}, callBack);
	}
}
