package com.renvenix.golo3.http;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;

/**
 * 各业务接口的基类：searchAction 把接口名换成请求地址（InterfaceDao），子类再用 http 发请求。
 * destroy 之后不再回调查找结果，并取消本对象客户端发出的请求。
 */
public class BaseInterface {
	protected Context context;
	protected HttpUtils http;
	protected InterfaceDao interfaceDao = new InterfaceDao();
	private final HttpMsgCenter.Client ownHttp = new HttpMsgCenter.Client();
	private volatile boolean destroyed;

	public BaseInterface(Context context) {
		this.context = context;
		this.http = ownHttp;
	}

	public void searchAction(String key, final SearchCallBack callBack) {
		interfaceDao.requetConfigUrl(key, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				if (!destroyed) {
					callBack.searchActionSuccess(url);
				}
			}

			@Override
			public void searchActionFaile() {
				if (!destroyed) {
					callBack.searchActionFaile();
				}
			}
		});
	}

	public Context getContext() {
		return context;
	}

	public void destroy() {
		destroyed = true;
		ownHttp.cancelAll();
	}
}
