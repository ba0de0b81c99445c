package com.renvenix.golo3.interfaces.o2o.interfaces;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.FileTool;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 车、商家、商品各接口共用的请求方式：按接口名查出地址，GET（参数在地址中）或 POST（参数在请求体中）发出，
 * 回复 {"code","msg","data"} 用 JSONMsg 解开，data 由 Parser 转成结果。
 * 回调状态：4 已解出，5 回复解不开，3 地址查不到或网络失败。
 */
public class JsonInterface extends BaseInterface {

	/** 把解开的回复转成结果 */
	public interface Parser<T> {
		T parse(JSONMsg msg) throws Exception;
	}

	public JsonInterface(Context context) {
		super(context);
	}

	protected <T> void get(String key, Map<String, String> params, Parser<? extends T> parser, HttpResponseEntityCallBack<T> callBack) {
		request(HttpRequest.HttpMethod.GET, key, params, parser, callBack);
	}

	protected <T> void post(String key, Map<String, String> params, Parser<? extends T> parser, HttpResponseEntityCallBack<T> callBack) {
		request(HttpRequest.HttpMethod.POST, key, params, parser, callBack);
	}

	/** 只关心成功与否的请求 */
	protected void post(String key, Map<String, String> params, final HttpResponseCallBack callBack) {
		post(key, params, null, new HttpResponseEntityCallBack<Object>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, Object result) {
				if (callBack != null) {
					callBack.onResponse(stateCode, cmdCode, code, msg);
				}
			}
		});
	}

	private <T> void request(final HttpRequest.HttpMethod method, String key, final Map<String, String> params,
			final Parser<? extends T> parser, final HttpResponseEntityCallBack<T> callBack) {
		searchAction(key, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				boolean isGet = method == HttpRequest.HttpMethod.GET;
				String requestUrl = HttpParamsUtils.getRequestUrl(isGet ? 0 : 1, url, params);
				RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg msg = new JSONMsg();
						T result = null;
						try {
							msg.decode(new JSONObject(responseInfo.result));
							if (msg.getCode() == 0 && parser != null) {
								result = parser.parse(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							callBack.onResponse(5, 0, msg.getCode(), msg.getMsg(), null);
							return;
						}
						callBack.onResponse(4, 0, msg.getCode(), msg.getMsg(), result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, msg, null);
					}
				};
				if (isGet) {
					http.send(context, method, requestUrl, requestCallBack);
				} else {
					http.send(context, method, requestUrl, HttpParamsUtils.getRequestParams(params), requestCallBack);
				}
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null, null);
			}
		});
	}

	/** data 为对象时转成 cls，字段名即回复中的键 */
	public static <T> Parser<T> object(final Class<T> cls) {
		return new Parser<T>() {
			@Override
			public T parse(JSONMsg msg) {
				return msg.getJsonObject() == null ? null : JSON.parseObject(msg.getData(), cls, Feature.SupportNonPublicField);
			}
		};
	}

	/** data 为数组时转成 cls 的列表；没有数据时为空列表 */
	public static <T> Parser<ArrayList<T>> list(final Class<T> cls) {
		return new Parser<ArrayList<T>>() {
			@Override
			public ArrayList<T> parse(JSONMsg msg) {
				ArrayList<T> list = new ArrayList<T>();
				if (msg.getJsonArray() != null) {
					for (int i = 0; i < msg.getJsonArray().length(); i++) {
						list.add(JSON.parseObject(msg.getJsonArray().opt(i).toString(), cls, Feature.SupportNonPublicField));
					}
				}
				return list;
			}
		};
	}

	/** data 的原文 */
	public static final Parser<String> DATA = new Parser<String>() {
		@Override
		public String parse(JSONMsg msg) {
			return msg.getData();
		}
	};

	/**
	 * 按接口名取下载地址（data 为地址），把压缩包下载到 dir/name.zip，解压到 dir/name/ 后告诉 unZipListener；
	 * 进度、成功和失败交给 downloadCallback。
	 */
	protected void downloadAndUnzip(String key, Map<String, String> params, final File dir, final String name,
			final RequestCallBack<File> downloadCallback, final FileTool.UnZipFileListener unZipListener) {
		get(key, params, DATA, new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String url) {
				if (stateCode != 4 || code != 0 || url == null) {
					downloadCallback.onFailure(null, msg);
					return;
				}
				dir.mkdirs();
				final File zip = new File(dir, name + ".zip");
				http.download(url, zip.getAbsolutePath(), false, false, new RequestCallBack<File>() {
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						downloadCallback.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						File target = new File(dir, name);
						try {
							unzip(zip, target);
						} catch (IOException e) {
							downloadCallback.onFailure(null, e.getMessage());
							return;
						}
						downloadCallback.onSuccess(responseInfo);
						if (unZipListener != null) {
							unZipListener.onUnZipFileFinish(zip.getAbsolutePath(), target.getAbsolutePath());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						downloadCallback.onFailure(error, msg);
					}
				});
			}
		});
	}

	private static void unzip(File zip, File target) throws IOException {
		target.mkdirs();
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		try {
			ZipEntry entry;
			byte[] buffer = new byte[8192];
			while ((entry = in.getNextEntry()) != null) {
				File file = new File(target, entry.getName());
				if (!file.getCanonicalPath().startsWith(target.getCanonicalPath())) {
					continue;
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			in.close();
		}
	}
}
