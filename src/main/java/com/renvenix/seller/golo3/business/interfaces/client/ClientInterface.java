/*
 * Wraps the seller client and fan endpoints. Each public method passes an action key to the
 * inherited searchAction and waits for it to hand back a link. Only then does the method build a
 * parameter map, turn it into a URL with HttpParamsUtils and send it through the shared http
 * instance. A failed link lookup, a rejected argument, a transport error and a decoded server
 * reply are each reported through the caller's callback. The callback receives a leading status
 * code, the server's code and message, and, for list calls, the parsed entities. Nothing is
 * returned directly, so callers must wait for the callback.
 */
package com.renvenix.seller.golo3.business.interfaces.client;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.seller.golo3.business.InterfacesKeys;
import com.renvenix.seller.golo3.business.interfaces.client.model.ClientGroupEnty;
import com.renvenix.seller.golo3.business.interfaces.client.model.FansGroupEnty;
import com.renvenix.seller.golo3.business.interfaces.logic.JsonDecode;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户接口
 */
public class ClientInterface extends BaseInterface {
	/**
	 * Every request in this class is sent through the HttpUtils assigned here.
	 */
	public ClientInterface(Context context) {
		super(context);
		// http and context are inherited fields. The context is also used later to look up error
		// strings from the app resources.
		http = new HttpUtils();
	}

	/**参数：
	 * size 每次返回多少条数据
	 	group_id 客户组ID
	 	city 客户所在城市
	 	car_brand 品牌
	 	car_model 车型
	 	if_pass 是否业务通过
	 	technician_id 接单的师傅
	 	update_time 更新时间
	 */
	public void getClientList(final HashMap<String, String> params, final HttpResponseEntityCallBack<List<ClientGroupEnty>> callBack) {
		
		// The link lookup is asynchronous and all validation happens inside its success callback,
		// so even a null map costs one lookup before the caller hears code 6.
		String action = InterfacesKeys.CLIENT_INDEX;
		searchAction(action, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String link) {
				if(params == null)
				{
					callBack.onResponse(6,
							0, -1, context.getResources()
									.getString(R.string.device_passparameter_wrong), null);
					return;
				}
				
				// The same map feeds both the URL and the POST body, and the leading 1 is the
				// value this class pairs with POST.
				String constant_url = HttpParamsUtils.getRequestUrl(1,
						link, params);
				http.send(context, HttpRequest.HttpMethod.POST,
						constant_url,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg info = new JSONMsg();
								List<ClientGroupEnty> clientGroupEntys = null;
								try {
									// After decodeString, getData is read as JSON text and handed
									// to fastjson, which builds the ClientGroupEnty objects
									// directly.
									info.decodeString(new JSONObject(responseInfo.result));
									if(!StringUtils.isEmpty(info.getData()))
										clientGroupEntys = JSON.parseArray(info.getData(), ClientGroupEnty.class);
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									// The finally block reports code 0 whether or not parsing
									// worked, so callers must check the server code and the list.
									// The list stays null when the data text is empty or the reply
									// could not be parsed.
									callBack.onResponse(0,
											0, info.getCode(), info.getMsg(),clientGroupEntys);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// Unlike the other methods, this drops the library's failure
								// message and reports a fixed text with server code -1.
								callBack.onResponse(3,
										0, -1, "http request fail", null);
							}
						});
				
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,
						0, -1, "search action fail", null);
			}
		});
	}

	/**参数：
	 * pub_id 商家公众号的原始ID
	 	group_id 分组ID
	 	car_brand 品牌
	 	car_model 车型
	 	city 所在城市
	 	created_time 粉丝添加时间
	 */
	public void getFansList(final HashMap<String, String> params, final HttpResponseEntityCallBack<List<FansGroupEnty>> callBack) {
		// Mirrors getClientList step for step, differing only in the action key and in mapping
		// data onto FansGroupEnty. ClientParams.getFansParams returns null when pub_id is empty,
		// and that null lands in the code 6 branch here.
		String action = InterfacesKeys.FANS_INDEX;
		searchAction(action, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String link) {
				if(params == null)
				{
					callBack.onResponse(6,
							0, -1, context.getResources()
									.getString(R.string.device_passparameter_wrong), null);
					return;
				}
				
				String constant_url = HttpParamsUtils.getRequestUrl(1,
						link, params);
				http.send(context, HttpRequest.HttpMethod.POST,
						constant_url,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								JSONMsg info = new JSONMsg();
								List<FansGroupEnty> clientGroupEntys = null;
								try {
									info.decodeString(new JSONObject(responseInfo.result));
									if(!StringUtils.isEmpty(info.getData()))
										clientGroupEntys = JSON.parseArray(info.getData(), FansGroupEnty.class);
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									callBack.onResponse(0,
											0, info.getCode(), info.getMsg(),clientGroupEntys);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(3,
										0, -1, "http request fail", null);
							}
						});
				
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,
						0, -1, "search action fail", null);
			}
		});
	}
	
	/**参数：
	 * uid 粉丝的ID（客户时为ur_id）
	 * group_id 分组id
	 */
	public void moveGroup(final Boolean isFan, final String group_id,final String user_id, final HttpResponseEntityCallBack<Boolean> callBack)
	{
		// isFan picks both the endpoint and, further down, the key that carries user_id: uid for
		// fans, ur_id for clients.
		String action = isFan ? InterfacesKeys.FANS_MOVE_GROUP : InterfacesKeys.CLIENT_MOVE_GROUP;
		searchAction(action, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String link) {
				HashMap<String, String> params = new HashMap<String, String>();
				// Unlike the group-editing methods, empty ids are not rejected but simply left
				// out. The request still goes out, even with an empty map.
				if(!StringUtils.isEmpty(group_id))
					params.put("group_id", group_id);
				if(!StringUtils.isEmpty(user_id))
				{
					if(isFan)
						params.put("uid", user_id);
					else params.put("ur_id", user_id);
				}
				
				String constant_url = HttpParamsUtils.getRequestUrl(1,
						link, params);
				
				http.send(context, HttpRequest.HttpMethod.POST, constant_url, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						JSONMsg info = new JSONMsg();
						try {
							info.decode(new JSONObject(responseInfo.result));
							// Both branches report code 4, and the Boolean is true only when the
							// server code is 0. For example, server code 1 gives code 4 with
							// false.
							if(info.getCode() == 0)
								callBack.onResponse(4,
										0, info.getCode(), info.getMsg(), true);
							else callBack.onResponse(4,
									0, info.getCode(), info.getMsg(), false);
						} catch (JSONException e) {
							e.printStackTrace();
							// A reply that is not a JSON object yields code 5, server code -1 and
							// a null entity rather than false.
							callBack.onResponse(5,
									0, -1, "decode data fail", null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3,
								0, -1, msg, null);
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,
						0, -1, "search action fail", null);
			}
		});
	}
	
	/**
	 * 参数：
	 * type 为0时按user_name绑定，否则按serial_no
	 * serial_no 设备序列号
	 	user_name 车主账号
	 	password 密码
	 */
	public void clientBind(final int type,final String serial_no, final String user_name, final String password, final HttpResponseCallBack callBack)
	{
		// type 0 binds by user_name through one action key. Any other value, such as 1, binds by
		// serial_no through the other key, and the identifier not chosen is never sent.
		String action = type == 0 ? InterfacesKeys.CLIENT_ACT_BIND : InterfacesKeys.CLIENT_UNACT_BIND;
		searchAction(action, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String link) {
				HashMap<String, String> params = new HashMap<String, String>();
				
				if(type == 0)
					params.put("user_name", user_name);
				else params.put("serial_no", serial_no);
				
				// An empty password is left out of the map rather than sent as an empty field.
				if(!StringUtils.isEmpty(password))
					params.put("password", password);
				
				String constant_url = HttpParamsUtils.getRequestUrl(1,
						link, params);

				http.send(context, HttpRequest.HttpMethod.POST, constant_url, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg info = new JSONMsg();
								// code starts at 5 and becomes 4 only after decode returns. The
								// catch branch therefore reports 5 together with whatever code and
								// message info held before the failure.
								int code = 5;
								try {
									info.decode(new JSONObject(responseInfo.result));
									code = 4;
									
									callBack.onResponse(code,type, info.getCode(), info.getMsg());
								} catch (JSONException e) {
									e.printStackTrace();
									callBack.onResponse(code,type, info.getCode(), info.getMsg());
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(3,
										type, -1, msg);
							}
						});
			}
			
			@Override
			public void searchActionFaile() {
				// type is echoed as the second argument in every callback of this method, so the
				// caller can tell which kind of bind answered.
				callBack.onResponse(8,
						type, -1, "search action fail");
			}
		});
	}
	
	/**
	 * 参数：
	 * group_type 分组类型
	 */
	public void getGroupList(final String group_type,final HttpResponseEntityCallBack<ArrayList<ClientGroupEnty>> callBack)
	{
		searchAction(InterfacesKeys.CLIENT_GROUP_LIST, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String link) {
				HashMap<String, String> params = new HashMap<String, String>();
				// An empty group_type stops here with code 3 and a resource message, and no
				// request is sent. delGroup, editGroup and newGroup apply the same guard to each
				// of their required arguments.
				if(!StringUtils.isEmpty(group_type))
					params.put("group_type", group_type);
				else{
					callBack.onResponse(3, 0, -1, context.getResources().getString(R.string.regist_err_string_1023), null);
					return;
				}
				
				String constant_url = HttpParamsUtils.getRequestUrl(1,
						link, params);
				http.send(context, HttpRequest.HttpMethod.POST, constant_url, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg info = new JSONMsg();
						// code stays 5 unless the server code is 0 and the reply carries an array.
						// For example, server code 2 gives code 5 with an empty, non-null list,
						// while a JSONException gives code 5 with null.
						int code = 5;
						ArrayList<ClientGroupEnty> clientGroupBeans = new ArrayList<ClientGroupEnty>();
						JsonDecode jsonDecode = new JsonDecode();
						try {
							info.decode(new JSONObject(responseInfo.result));
							if(info.getCode() == 0)
							{
								JSONArray jsonArray = info.getJsonArray();
								if(jsonArray != null)
								{
									// Each element becomes one ClientGroupEnty holding only
									// group_id and group_name read through JsonDecode. A
									// two-element array yields a list of two with code 4, and an
									// empty array yields code 4 with an empty list.
									for (int i = 0; i < jsonArray.length(); i++) 
									{
										ClientGroupEnty clientGroupBean = new ClientGroupEnty();
										JSONObject jsonObject = jsonArray.getJSONObject(i);
										clientGroupBean.setGroup_id(jsonDecode.decodeJsonString(jsonObject, "group_id"));
										clientGroupBean.setGroup_name(jsonDecode.decodeJsonString(jsonObject, "group_name"));
										clientGroupBeans.add(clientGroupBean);
									}
									code = 4;
								}
							}
							callBack.onResponse(code,0, info.getCode(), info.getMsg(), clientGroupBeans);
						} catch (JSONException e) {
							e.printStackTrace();
							callBack.onResponse(code,0, info.getCode(), info.getMsg(), null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3,
								0, -1, msg, null);
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,
						0, -1, "search action fail", null);
			}
		});
	}
	
	/**
	 * 提交getParams与postParams中的客户维护信息（同名时以postParams为准）
	 */
	public void setClientMainten(HashMap<String,String> getParams,
			final HashMap<String,String> postParams,
			final HttpResponseEntityCallBack<String> callBack) {
		
		searchAction(InterfacesKeys.CLIENT_SET_MAINTEN,
				new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String link) {
				
				
				// getParams and postParams, merged into one map, build both the URL and the request
				// body.
				HashMap<String,String> params = new HashMap<String, String>();
				// Either map may be null and is then skipped; with both null the request is built
				// from an empty map.
				if (getParams != null) {
					params.putAll(getParams);
				}
				if (postParams != null) {
					params.putAll(postParams);
				}
				String constant_url = HttpParamsUtils.getRequestUrl(1,
						link, params);
				http.send(context, HttpRequest.HttpMethod.POST, constant_url, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg info = new JSONMsg();
						try {
							info.decode(new JSONObject(responseInfo.result));
							// Decoded or not, the reply is reported as code 0 with a null entity,
							// so only the server code and message tell success from failure.
							callBack.onResponse(0,0, info.getCode(), info.getMsg(), null);
						} catch (JSONException e) {
							e.printStackTrace();
							callBack.onResponse(0,0, info.getCode(), info.getMsg(), null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3,
								0, -1, msg, null);
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,
						0, -1, "search action fail", null);
			}
		});
	}
	
	/**
	 * 参数：
	 * 	group_type 分组类型
	 	del_gid 分组ID
	 */
	public void delGroup(final String group_type,final String group_id,
			final HttpResponseEntityCallBack callBack) {
		
		searchAction(InterfacesKeys.DEL_GROUP,
				new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String link) {
				HashMap<String, String> params = new HashMap<String, String>();
				// Both arguments are required and checked in order, and the first empty one ends
				// the call with code 3 before any request.
				if(!StringUtils.isEmpty(group_type))
					params.put("group_type", group_type);
				else{
					callBack.onResponse(3, 0, -1, context.getResources().getString(R.string.regist_err_string_1023), null);
					return;
				}
					
				
				// The group id travels under the key del_gid, not group_id as in editGroup.
				if(!StringUtils.isEmpty(group_id))
					params.put("del_gid", group_id);
				else{
					callBack.onResponse(3, 0, -1, context.getResources().getString(R.string.regist_err_string_1023), null);
					return;
				}
				
				// This call and newGroup pass 0 and send GET, unlike the POST calls elsewhere in
				// the class.
				String constant_url = HttpParamsUtils.getRequestUrl(0,
						link, params);
				
				http.send(context, HttpRequest.HttpMethod.GET, constant_url, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg info = new JSONMsg();
						try {
							info.decode(new JSONObject(responseInfo.result));
							// As in setClientMainten, both paths report code 0 with a null entity;
							// here the parse error is not even logged.
							callBack.onResponse(0,0, info.getCode(), info.getMsg(), null);
						} catch (JSONException e) {
							callBack.onResponse(0,0, info.getCode(), info.getMsg(), null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3,
								0, -1, msg, null);
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,
						0, -1, "search action fail", null);
			}
		});
	}
	
	/**
	 * 参数：
	 * 	group_type  分组类型
	 	group_id  需要修改的分组ID
	 	name  修改后的分组名称
	 */
	public void editGroup(final String group_type,final String group_id,final String name,
			final HttpResponseEntityCallBack callBack) {
		
		searchAction(InterfacesKeys.EDITE_GROUP,
				new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String link) {
				HashMap<String, String> params = new HashMap<String, String>();
				// Three fields are required and checked in the order group_type, group_id, name.
				// For example, a blank name with the other two set still stops at the third check
				// with code 3.
				if(!StringUtils.isEmpty(group_type))
					params.put("group_type", group_type);
				else{
					callBack.onResponse(3, 0, -1, context.getResources().getString(R.string.regist_err_string_1023), null);
					return;
				}
					
				
				if(!StringUtils.isEmpty(group_id))
					params.put("group_id", group_id);
				else{
					callBack.onResponse(3, 0, -1, context.getResources().getString(R.string.regist_err_string_1023), null);
					return;
				}
				
				if(!StringUtils.isEmpty(name))
					params.put("name", name);
				else{
					callBack.onResponse(3, 0, -1, context.getResources().getString(R.string.regist_err_string_1023), null);
					return;
				}
				
				String constant_url = HttpParamsUtils.getRequestUrl(1,
						link, params);
				// Unlike delGroup and newGroup, the edit goes out as POST with the URL form 1.
				http.send(context, HttpRequest.HttpMethod.POST, constant_url, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg info = new JSONMsg();
						try {
							info.decode(new JSONObject(responseInfo.result));
							callBack.onResponse(0,0, info.getCode(), info.getMsg(), null);
						} catch (JSONException e) {
							callBack.onResponse(0,0, info.getCode(), info.getMsg(), null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3,
								0, -1, msg, null);
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,
						0, -1, "search action fail", null);
			}
		});
	}

	/**
	 * 参数：
	 * group_type  分组类型
	 name  新分组名称
	 */
	public void newGroup(final String group_type,final String name,
			final HttpResponseEntityCallBack callBack) {
		
		searchAction(InterfacesKeys.NEW_GROUP,
				new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String link) {
				HashMap<String, String> params = new HashMap<String, String>();
				// group_type and name are both required, and an empty one ends the call with code
				// 3 without sending anything.
				if(!StringUtils.isEmpty(group_type))
					params.put("group_type", group_type);
				else{
					callBack.onResponse(3, 0, -1, context.getResources().getString(R.string.regist_err_string_1023), null);
					return;
				}
					
				if(!StringUtils.isEmpty(name))
					params.put("name", name);
				else{
					callBack.onResponse(3, 0, -1, context.getResources().getString(R.string.regist_err_string_1023), null);
					return;
				}
				
				String constant_url = HttpParamsUtils.getRequestUrl(0,
						link, params);
				http.send(context, HttpRequest.HttpMethod.GET, constant_url, HttpParamsUtils.getRequestParams(params), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg info = new JSONMsg();
						try {
							info.decode(new JSONObject(responseInfo.result));
							callBack.onResponse(0,0, info.getCode(), info.getMsg(), null);
						} catch (JSONException e) {
							callBack.onResponse(0,0, info.getCode(), info.getMsg(), null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3,
								0, -1, msg, null);
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
				callBack.onResponse(8,
						0, -1, "search action fail", null);
			}
		});
	}
}
