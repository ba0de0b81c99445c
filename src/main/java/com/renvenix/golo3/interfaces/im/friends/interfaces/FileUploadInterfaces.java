package com.renvenix.golo3.interfaces.im.friends.interfaces;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.message.JSONMsg;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图片和语音（或其他文件），得到它们在服务器上的地址
 */
public class FileUploadInterfaces extends BaseInterface {

	/** 上传结果：成功时为服务器返回的data（img、voice），失败时为null */
	public interface UpLoadFileCallBack {
		void onResult(JSONObject result);
	}

	public FileUploadInterfaces(Context context) {
		super(context);
	}

	/**
	 * 上传图片（依次为"img1"、"img2"…）和一个语音或文件（"voice"，可为null），voiceLong为语音时长（可为null）
	 */
	public void getExtendsParams(final List<String> imagePaths, final File voice, final String voiceLong,
			final UpLoadFileCallBack callBack) {
		searchAction(InterfaceConfig.FILE_UPLOAD, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> map = new HashMap<String, String>();
				if (voiceLong != null) {
					map.put("voice_long", voiceLong);
				}
				RequestParams params = HttpParamsUtils.getRequestParams(map);
				if (imagePaths != null) {
					for (int i = 0; i < imagePaths.size(); i++) {
						params.addBodyParameter("img" + (i + 1), new File(imagePaths.get(i)));
					}
				}
				if (voice != null) {
					params.addBodyParameter("voice", voice);
				}
				http.send(HttpRequest.HttpMethod.POST, HttpParamsUtils.getRequestUrl(1, url, map), params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg msg = new JSONMsg();
								try {
									msg.decode(new JSONObject(responseInfo.result));
								} catch (JSONException e) {
									callBack.onResult(null);
									return;
								}
								callBack.onResult(msg.getCode() == 0 ? msg.getJsonObject() : null);
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResult(null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResult(null);
			}
		});
	}
}
