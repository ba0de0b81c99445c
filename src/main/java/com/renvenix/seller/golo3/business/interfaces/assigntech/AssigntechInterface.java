/*
 * Fetches the technician list for a seller and binds a chosen technician to a vehicle serial
 * number. Each method first resolves an action key to a URL through searchAction, then builds the
 * request URL and POST body from the same parameter map and sends it with the inherited http
 * client. Every outcome is reported through the callback's onResponse, where the first argument
 * tells success, failed request and failed URL lookup apart.
 */
package com.renvenix.seller.golo3.business.interfaces.assigntech;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.seller.golo3.business.InterfacesKeys;
import com.renvenix.seller.golo3.business.interfaces.client.model.TechInSellerInfo;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
	 * 功能描述：关注车主，配置技师
	 */
public class AssigntechInterface extends BaseInterface {

	
	public AssigntechInterface(Context context) {
		super(context);
	}
	/**
	 * The caller's params map is used both for the request URL and as the POST body, and the
	 * callback receives a parsed TechInSellerInfo or null.
	 */
	public void 	getAssigntechList(final HashMap<String, String> params,final HttpResponseEntityCallBack<TechInSellerInfo> callBack){
		this.searchAction(InterfacesKeys.TECH_LIST,new SearchCallBack(){

			@Override
			public void searchActionSuccess(String url) {
				String _url = HttpParamsUtils.getRequestUrl(1, url, params);
				http.send(context,HttpRequest.HttpMethod.POST,_url,HttpParamsUtils.getRequestParams(params),new RequestCallBack<String>(){

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						JSONMsg msg = new JSONMsg();
						TechInSellerInfo	data = null;
						try {
							JSONObject jObj = new JSONObject(responseInfo.result);
							msg.decodeString(jObj);
							// Data stays null when the response has no data string, so the
							// callback can get a null payload even with a success code.
							if (!StringUtils.isEmpty(msg.getData())) {
								data = JSON.parseObject(msg.getData(),TechInSellerInfo.class);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							callBack.onResponse(0, 0, msg.getCode(), msg.getMsg(), data);
						}
					}
					@Override
					public void onFailure(
							HttpException error,
							String msg) {
						// A network failure is reported with status 6 and code -1, with no data.
						callBack.onResponse(6, 0, -1, msg,  null);
					}

					});
				}

				@Override
				public void searchActionFaile() {
					// URL lookup failed, so no request is sent and status 8 is reported.
					callBack.onResponse(8, 0, -1, "search url fail.", null);
				}
			
		});
	}
	public void 	assignTech(final String tech_id,final String serial_no,final HttpResponseEntityCallBack<String> callBack){
		this.searchAction(InterfacesKeys.TECH_BIND,new SearchCallBack(){
			@Override
			public void searchActionSuccess(String url) {
				// Both ids are checked only after the URL has resolved, and a missing one stops
				// the call with status 3 before any request.
				HashMap<String, String> params = new HashMap<String, String>();
				if(!StringUtils.isEmpty(tech_id)){
					params.put("tech_id",tech_id);
	            } else {
	            	callBack.onResponse(3, 0, -1, "Missing Parameters:" +"tech_id", null);
	            	return;
				}
				if(!StringUtils.isEmpty(serial_no)){
					params.put("serial_no",serial_no);
	            } else {
	            	callBack.onResponse(3, 0, -1, "Missing Parameters:" +"serial_no", null);
	            	return;
				}
			
					String _url = HttpParamsUtils.getRequestUrl(1, url, params);
					http.send(HttpRequest.HttpMethod.POST,_url,HttpParamsUtils.getRequestParams(params),new RequestCallBack<String>(){

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							JSONMsg msg = new JSONMsg();
							try {
								JSONObject jObj = new JSONObject(responseInfo.result);
								msg.decode(jObj);
								// Success requires code 0 and a message of exactly "success"; any
								// other reply is reported with status 3.
								if(msg.getCode() ==0 && msg.getMsg().equals("success")){
									callBack.onResponse(4, 0, msg.getCode(), msg.getMsg(), msg.getMsg());
								}else{
									callBack.onResponse(3, 0, msg.getCode(), msg.getMsg(), msg.getMsg());
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A body that fails to parse is still answered, with status 3 and
								// whatever msg held.
								callBack.onResponse(3, 0, msg.getCode(), msg.getMsg(), msg.getMsg());
							}
						}
						@Override
						public void onFailure(
								HttpException error,
								String msg) {
							callBack.onResponse(3, 0, -1, msg, null);
						}
					});
				
			}
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, "search url fail.", null);
			}
		
		});
	}
}
