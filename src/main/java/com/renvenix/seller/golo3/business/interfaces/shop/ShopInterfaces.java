/*
 * Uploads a seller's shop information, with images, as one multipart POST. submitShopInformation
 * first resolves the endpoint through searchAction, then builds the URL and body from params,
 * attaches each existing image file and the optional company face file, and sends the request.
 * Every outcome ends in one call to the callback with a state: 8 when the URL lookup fails, 3 when
 * the HTTP request fails, 4 when the reply parses as JSON and 5 when it does not.
 */
package com.renvenix.seller.golo3.business.interfaces.shop;

import android.content.Context;

import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.seller.golo3.business.InterfacesKeys;
import com.renvenix.seller.golo3.business.interfaces.serve.model.SellerServeListBean;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopInterfaces extends BaseInterface {

	public ShopInterfaces(Context context) {
		super(context);
		// Replaces the inherited http client and context with those from HttpMsgCenter; the
		// request below is sent through these two fields.
		http = HttpMsgCenter.builder(context).getHttpUtils();
		this.context = HttpMsgCenter.builder(context).getContext();

	}

	/**
	 * 更新商家的店铺信息
	 * 
	 * @param params
	 * @param httpResponseEntityCallBack
	 */
	public void submitShopInformation(final HashMap<String, String> params,
			final ArrayList<String> images,
			final String companyFace,
			final HttpResponseEntityCallBack<String> httpResponseEntityCallBack) {

		String interfaceKey = InterfacesKeys.SUMBIT_SHOP_INFORMATION;

		searchAction(interfaceKey, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				final int requestActoin = 1;

				String reqUrl = HttpParamsUtils.getRequestUrl(requestActoin, url,
						params);
				GoloLog.i("tag", "OrderInter getOrderList url=" + reqUrl + "///", null);

				RequestParams reqParams = HttpParamsUtils
						.getRequestParams(params);
				// Part names follow list position starting from 1, and missing files are skipped
				// without renumbering. For ["a.jpg", "gone.jpg", "c.jpg"] with the second file
				// absent, only image1 and image3 are sent.
				for (int i = 0; i < images.size(); i++) {
					File file = new File(images.get(i));
					if (file.exists()) {
						reqParams.addBodyParameter("image" + (i + 1), file);
					}
				}
				
				// A null or empty path sends no company_face part.
				if (companyFace!=null && !companyFace.equals("")) {
					File file_company_face = new File(companyFace);
					reqParams.addBodyParameter("company_face", file_company_face);
				}
				
				http.send(context, HttpRequest.HttpMethod.POST, reqUrl, reqParams,
						new RequestCallBack<String>() {
					SellerServeListBean sellerServeGoodsListBean = null;

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {

						JSONMsg jsonMsg = new JSONMsg();
						// State stays 5 if the reply is not valid JSON. It becomes 4 only after
						// decode succeeds, with code and msg taken from the reply.
						int state = 5;
						int code = -1;
						String msg = "";
						if (responseInfo != null) {
							GoloLog.i("tag", "OrderInter getOrderList json="
									+ responseInfo.result + "" + null);
						}
						try {
							jsonMsg.decode(new JSONObject(
									responseInfo.result));
							state = 4;
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							jsonMsg.getJsonObject();
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// The payload is always an empty string here, so callers learn the outcome
						// only from state, code and msg.
						httpResponseEntityCallBack.onResponse(state, 0,
								code, msg, "");
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						httpResponseEntityCallBack.onResponse(
								3, 0, -1,
								null, "");
					}
				});
			}

			@Override
			public void searchActionFaile() {
				GoloLog.i("tag", "OrderInter getOrderList url= faile", null);
				httpResponseEntityCallBack.onResponse(8, 0, -1, null, null);
			}
		});

	}

}
