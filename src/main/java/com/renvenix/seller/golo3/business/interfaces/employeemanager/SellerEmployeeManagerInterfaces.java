/*
 * Wraps the seller back end's employee-management calls: listing employees, adding or deleting
 * one, and reading or saving an employee's permission list. Each public method first asks
 * searchAction to resolve the endpoint URL for an InterfacesKeys key. On success it builds a
 * parameter map, sends it through the shared xUtils HTTP client and turns the JSON reply into a
 * bean. Each outcome is reported through HttpResponseEntityCallBack.onResponse, whose first
 * argument is a status: 4 for a reply with code 0, 5 for any other reply or an unparsable body, 3
 * for a transport failure and 8 when the URL lookup fails. The second argument is 0 in every call.
 */
package com.renvenix.seller.golo3.business.interfaces.employeemanager;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.seller.golo3.business.InterfacesKeys;
import com.renvenix.seller.golo3.business.interfaces.employeemanager.mode.SellerAddEmployeeBean;
import com.renvenix.seller.golo3.business.interfaces.employeemanager.mode.SellerEmployeeListBean;
import com.renvenix.seller.golo3.business.interfaces.employeemanager.mode.SellerEmployeePowerBean;
import com.renvenix.seller.golo3.business.interfaces.employeemanager.mode.SellerEmployeePowerLvBean;
import com.renvenix.seller.golo3.business.interfaces.employeemanager.mode.SellerEmployeesBean;
import com.renvenix.seller.golo3.business.interfaces.logic.JsonDecode;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseInterface, which supplies the http and context fields and the searchAction lookup
 * that every request below relies on.
 */
public class SellerEmployeeManagerInterfaces extends BaseInterface{
	public SellerEmployeeManagerInterfaces(Context context)
	{
		super(context);
		// Assigned after super(), so the HttpUtils and context held by HttpMsgCenter's builder are
		// the ones all requests and toasts use. The stored context is the builder's context, not
		// the argument passed in.
		http = HttpMsgCenter.builder(context).getHttpUtils();
		Context context2 = HttpMsgCenter.builder(context).getContext();
		this.context=context2;
	}
	/**
	 * 获取员工列表信息
	 * 标志位0
	 */
	public void requestEmployeeList(final int p,final int size
			,final HttpResponseEntityCallBack<SellerEmployeesBean> httpResponseEntityCallBack)
	{
		// The page number p and page size are sent as decimal strings, for example p=2 and size=20
		// become "2" and "20".
		searchAction(InterfacesKeys.EMPLOYEE_LIST, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				
				HashMap<String, String> map = new HashMap<String, String>();
	            map.put("p", p+"");
	            map.put("size", size+"");
	            // Mode 0 is used for this GET request, while every POST request below passes 1.
	            // The same map also feeds RequestParams.
	            String url2 = HttpParamsUtils.getRequestUrl(0, url, map);
	            GoloLog.i("tag", "OrderInter getOrderList url=" + url2 + "///", null);
	            final RequestParams params = HttpParamsUtils.getRequestParams(map);
	            http.send(context, HttpRequest.HttpMethod.GET, url2, params, new RequestCallBack<String>()
	            {
	                @Override
	                public void onSuccess(ResponseInfo<String> arg0)
	                {
	                	JSONMsg json_msg = new JSONMsg();
	                	// These defaults describe a failed reply. Status 5 and code -1 stay unless
	                	// the body parses and its code is 0, which switches the status to 4.
	                	int status_code = 5;
                        int code = -1;
                        String msg = "";
                        // Stays null unless the code is 0, so callers get a bean only with status
                        // 4.
                        SellerEmployeesBean sellerEmployeesBean =null;
                        if (arg0 != null)
	                    {
	                        GoloLog.i("tag", "OrderInter getOrderList json=" + arg0.result + null);
	                    }
                        // Because the callback sits in finally, it fires even when parsing throws.
                        // A JSONException leaves status 5 and a null bean. A parsed code other
                        // than 0 passes that code and msg along with a null bean.
                        try
                        {
                            JSONObject result = new JSONObject(arg0.result);
                            // JSONMsg reads the envelope's code and msg. Code 0 is the only value
                            // treated as success.
                            json_msg.decode(result);
                            code = json_msg.getCode();
                            msg = json_msg.getMsg();
                            // A second, independent parse of the same body is used for extracting
                            // data, while result stays with JSONMsg.
                            JSONObject json = new JSONObject(arg0.result);
                            if (code == 0) {
                            	sellerEmployeesBean = new SellerEmployeesBean();
                            	JsonDecode jsonDecode = new JsonDecode();
                            	
                            	ArrayList<SellerEmployeeListBean> sellerEmployeeListBeans = paserEmployeesData(jsonDecode, json);
                            	sellerEmployeesBean.setSellerEmployeesData(sellerEmployeeListBeans);
                            	
                                status_code = 4;
                            }
                        }
                        catch (JSONException e)
                        {
                        	e.printStackTrace();
                        }
                        finally
                        {
                        	httpResponseEntityCallBack.onResponse(status_code, 0, code, msg, sellerEmployeesBean);
                        }
						
					
	                }
	                @Override
	                public void onFailure(HttpException arg0, String arg1)
	                {
	                    // Only the list request shows a toast on transport failure; the other
	                    // requests report status 3 without one.
	                    Toast.makeText(context, context.getResources().getString(R.string.remote_diag_fail), Toast.LENGTH_SHORT).show();
	                    httpResponseEntityCallBack.onResponse(3, 0, -1, null, null);
	                }
	            });
				
			}
			@Override
			public void searchActionFaile() {
				GoloLog.i("tag", "OrderInter getOrderList url= faile", null);
                // The URL could not be resolved, so no request is sent. The callback gets status
                // 8, code -1 and no bean.
                httpResponseEntityCallBack.onResponse(8, 0, -1, null, null);
				
			}
		});
	}

	
	/**
	 * Builds one SellerEmployeeListBean per element of the reply's data array, in array order. A
	 * missing data array gives an empty list rather than null.
	 */
	private ArrayList<SellerEmployeeListBean> paserEmployeesData(JsonDecode jsonDecode, JSONObject json)
	{
		ArrayList<SellerEmployeeListBean> sellerEmployess = new ArrayList<SellerEmployeeListBean>();
		SellerEmployeeListBean sellerEmployesslist;
		JSONArray ja = jsonDecode.decodeJsonArray(json, "data");
		
		if (ja != null)
		{
			for (int i = 0; i < ja.length(); i++)
			{
				sellerEmployesslist = new SellerEmployeeListBean();
				// An element that is not a JSON object leaves this null. The bean is then filled
				// from decodeJsonString on null and still added, so the list length always equals
				// the array length.
				JSONObject arrayJsonObject = null;
				try
				{
					arrayJsonObject = ja.getJSONObject(i);
				}
				catch (JSONException e)
				{
					//解析失败时按空对象处理
				}
				// Server keys map to setters one to one, except user_name, which fills name, and
				// is_admin, which fills isadmin. All values stay strings.
				sellerEmployesslist.setName(jsonDecode.decodeJsonString(arrayJsonObject, "user_name"));
				sellerEmployesslist.setUser_id(jsonDecode.decodeJsonString(arrayJsonObject, "user_id"));
				sellerEmployesslist.setFace(jsonDecode.decodeJsonString(arrayJsonObject, "face"));
				sellerEmployesslist.setMobile(jsonDecode.decodeJsonString(arrayJsonObject, "mobile"));
				sellerEmployesslist.setSex(jsonDecode.decodeJsonString(arrayJsonObject, "sex"));
				sellerEmployesslist.setNick_name(jsonDecode.decodeJsonString(arrayJsonObject, "nick_name"));
				sellerEmployesslist.setEmail(jsonDecode.decodeJsonString(arrayJsonObject, "email"));
				sellerEmployesslist.setDept(jsonDecode.decodeJsonString(arrayJsonObject, "dept"));
				sellerEmployesslist.setPosition(jsonDecode.decodeJsonString(arrayJsonObject, "position"));
				sellerEmployesslist.setIsadmin(jsonDecode.decodeJsonString(arrayJsonObject, "is_admin"));
				sellerEmployess.add(sellerEmployesslist);
			}
		}
		return sellerEmployess;
	}
	
	
	/**
	 * 添加员工 
	 */
	public void requestNewAddEmployee(final String acc_type,final String user_name,final String password,final String nick_name
	,final String mobile,final String email,final String position,final String dept
			,final HttpResponseEntityCallBack<SellerAddEmployeeBean> httpResponseEntityCallBack)
	{
		// Creates an account from the given fields and reports the result in a
		// SellerAddEmployeeBean.
		searchAction(InterfacesKeys.NEW_EMPLOYEE, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> map = new HashMap<String, String>();
	            // The required fields are put as given, without any blank check.
	            map.put("acc_type", acc_type);
	            map.put("user_name", user_name);
	            map.put("password", password);
	            map.put("nick_name", nick_name);
	            map.put("mobile", mobile);
	            // The optional email, position and dept are sent only when they are not blank
	            // after trimming. They must be non-null, because trim() is called on each. For
	            // example, an email of two spaces is left out of the map entirely.
	            if (!email.trim().equalsIgnoreCase("")) {
					map.put("email", email);
				}
	           
	            if (!position.trim().equalsIgnoreCase("")) {
					map.put("position", position);
				}
	            
	            if (!dept.trim().equalsIgnoreCase("")) {
					map.put("dept", dept);
				}
	            // Mode 1 and POST are used by this request and by each request after it.
	            String url2 = HttpParamsUtils.getRequestUrl(1, url, map);
	            GoloLog.i("tag", "OrderInter getOrderList url=" + url2 + "///", null);
	            final RequestParams params = HttpParamsUtils.getRequestParams(map);
	            http.send(context, HttpRequest.HttpMethod.POST, url2, params, new RequestCallBack<String>()
	            {
	                @Override
	                public void onSuccess(ResponseInfo<String> arg0)
	                {
	                	JSONMsg json_msg = new JSONMsg();
	                	int status_code = 5;
                        int code = -1;
                        String msg = "";
                        SellerAddEmployeeBean sellerAddEmployeesBean =null;
                    	JSONObject result;
                    	if (arg0 != null)
	                    {
	                        GoloLog.i("tag", "OrderInter getOrderList json=" + arg0.result + null);
	                    }
                        try
                        {
                        	result = new JSONObject(arg0.result);
							json_msg.decode(result);
							code = json_msg.getCode();
							msg = json_msg.getMsg();
							JSONObject json = new JSONObject(arg0.result);
							 // Unlike the other requests, the bean is made before code is checked.
							 // A reply with a non-zero code therefore still returns a bean
							 // carrying the server's msg field, and only a body that fails to
							 // parse yields null.
							 sellerAddEmployeesBean = new SellerAddEmployeeBean();
							 JsonDecode jsonDecode = new JsonDecode();
							if (code == 0) {
                            	
                            	// On code 0 the data field is stored as text in ifSuccess, passed
                            	// through unchanged.
                            	sellerAddEmployeesBean.setIfSuccess(jsonDecode.decodeJsonString(json, "data"));
                            	status_code = 4;
                            }
                            else {
								sellerAddEmployeesBean.setMessage(jsonDecode.decodeJsonString(json, "msg"));
                            }
						} catch (JSONException e) {
							e.printStackTrace();
							Log.d("eeee", e.toString());
						}
                      
                        finally
                        {
                        	// Fires once for every parsed or unparsed reply. Status 4 is set only
                        	// on code 0.
                        	httpResponseEntityCallBack.onResponse(status_code, 0, code, msg, sellerAddEmployeesBean);
                        }
						
					
	                }
	                @Override
	                public void onFailure(HttpException arg0, String arg1)
	                {
	                	// A transport failure returns a bean whose ifSuccess is the string "false"
	                	// rather than null, so callers can read the flag on this path too.
	                	SellerAddEmployeeBean selleraddEmployee = new SellerAddEmployeeBean();
	                	selleraddEmployee.setIfSuccess("false");
                        httpResponseEntityCallBack.onResponse(3, 0, -1, null, selleraddEmployee);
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
	
	/**
	 * 删除员工 
	 */
	public void requestDeleteEmployee(final String user_id
			,final HttpResponseEntityCallBack<SellerAddEmployeeBean> httpResponseEntityCallBack)
	{
		searchAction(InterfacesKeys.DELETE_EMPLOYEE, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> map = new HashMap<String, String>();
	            // The caller's user_id is sent under the account_id key.
	            map.put("account_id", user_id);
	            String url2 = HttpParamsUtils.getRequestUrl(1, url, map);
	            GoloLog.i("tag", "OrderInter getOrderList url=" + url2 + "///", null);
	            final RequestParams params = HttpParamsUtils.getRequestParams(map);
	            http.send(context, HttpRequest.HttpMethod.POST, url2, params, new RequestCallBack<String>()
	            {
	                @Override
	                public void onSuccess(ResponseInfo<String> arg0)
	                {
	                	JSONMsg json_msg = new JSONMsg();
	                	int status_code = 5;
                        int code = -1;
                        String msg = "";
                        SellerAddEmployeeBean sellerAddEmployeesBean =null;
                    	JSONObject result;
                    	if (arg0 != null)
	                    {
	                        GoloLog.i("tag", "OrderInter getOrderList json=" + arg0.result + null);
	                    }
                        try
                        {
                        	result = new JSONObject(arg0.result);
							json_msg.decode(result);
							code = json_msg.getCode();
							msg = json_msg.getMsg();
							JSONObject json = new JSONObject(arg0.result);
							// Here the bean exists only for code 0. A non-zero code gives status 5
							// with a null bean, unlike the add request, which still returns its
							// message.
							if (code == 0) {
								sellerAddEmployeesBean = new SellerAddEmployeeBean();
                            	JsonDecode jsonDecode = new JsonDecode();
                            	
                            	sellerAddEmployeesBean.setIfSuccess(jsonDecode.decodeJsonString(json, "data"));
                            	status_code = 4;
                            }
						} catch (JSONException e) {
							e.printStackTrace();
							Log.d("eeee", e.toString());
						}
                      
                        finally
                        {
                        	httpResponseEntityCallBack.onResponse(status_code, 0, code, msg, sellerAddEmployeesBean);
                        }
						
					
	                }
	                @Override
	                public void onFailure(HttpException arg0, String arg1)
	                {
	                	// Same failure result as the add request: status 3 with ifSuccess set to
	                	// "false".
	                	SellerAddEmployeeBean selleraddEmployee = new SellerAddEmployeeBean();
	                	selleraddEmployee.setIfSuccess("false");
                        httpResponseEntityCallBack.onResponse(3, 0, -1, null, selleraddEmployee);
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
	
	
	
	/**
	 *  获取权限列表
	 */
	public void requestEmployeePowerList(final String account_id
			,final HttpResponseEntityCallBack<SellerEmployeePowerBean> httpResponseEntityCallBack)
	{
		// Reads the permission entries for one account. The lookup uses the GET_EMPLOYE_POWER_LV
		// key, but the request is sent as POST.
		searchAction(InterfacesKeys.GET_EMPLOYE_POWER_LV, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("account_id", account_id);
	            String url2 = HttpParamsUtils.getRequestUrl(1, url, map);
	            GoloLog.i("tag", "OrderInter getOrderList url=" + url2 + "///", null);
	            final RequestParams params = HttpParamsUtils.getRequestParams(map);
	            http.send(context, HttpRequest.HttpMethod.POST, url2, params, new RequestCallBack<String>()
	            {
	                @Override
	                public void onSuccess(ResponseInfo<String> arg0)
	                {
	                	JSONMsg json_msg = new JSONMsg();
	                	int status_code = 5;
                        int code = -1;
                        String msg = "";
                        SellerEmployeePowerBean sellerEmployeePowerBean =null;
                        if (arg0 != null)
	                    {
	                        GoloLog.i("tag", "OrderInter getOrderList json=" + arg0.result + null);
	                    }
                        try
                        {
                            JSONObject result = new JSONObject(arg0.result);
                            json_msg.decode(result);
                            code = json_msg.getCode();
                            msg = json_msg.getMsg();
                            JSONObject json = new JSONObject(arg0.result);
                            if (code == 0) {
                            	sellerEmployeePowerBean = new SellerEmployeePowerBean();
                            	JsonDecode jsonDecode = new JsonDecode();
                            	JSONObject arrayJsonObject = null;
                            	JSONArray jasonarray =jsonDecode.decodeJsonArray(json, "data");
                            	ArrayList<SellerEmployeePowerLvBean> list_array = new ArrayList<SellerEmployeePowerLvBean>();
                            	// The null check in the loop condition makes a missing data array
                            	// produce an empty list instead of failing.
                            	for (int i = 0; jasonarray != null && i < jasonarray.length(); i++) {
                            		SellerEmployeePowerLvBean sellerEmployPowerLvBean = new SellerEmployeePowerLvBean();
                            		// Unlike paserEmployeesData, a non-object element here throws
                            		// out of the loop into the catch. The bean already made is
                            		// then passed to the callback with status 5 and no data set.
                            		arrayJsonObject = jasonarray.getJSONObject(i);
                            		// Each entry keeps id, checked and name as strings; checked is
                            		// not converted to a boolean.
                            		sellerEmployPowerLvBean.setId(jsonDecode.decodeJsonString(arrayJsonObject, "id"));
                            		sellerEmployPowerLvBean.setChecked(jsonDecode.decodeJsonString(arrayJsonObject, "checked"));
                            		sellerEmployPowerLvBean.setName(jsonDecode.decodeJsonString(arrayJsonObject, "name"));
                            		list_array.add(sellerEmployPowerLvBean);
								}
                            	
                            	// The list is attached only after every element has been read, so
                            	// a partial list is never set.
                            	sellerEmployeePowerBean.setData(list_array);
                                status_code = 4;
                            }
                        }
                        catch (JSONException e)
                        {
                        	e.printStackTrace();
                        	Log.d("eeee", e.toString());
                        }
                        finally
                        {
                        	httpResponseEntityCallBack.onResponse(status_code, 0, code, msg, sellerEmployeePowerBean);
                        }
						
					
	                }
	                @Override
	                public void onFailure(HttpException arg0, String arg1)
	                {
	                    // On transport failure the callback gets status 3, code -1 and a null
	                    // bean, and no toast is shown.
	                    httpResponseEntityCallBack.onResponse(3, 0, -1, null, null);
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
	
	
	/**
	 *  保存
	 */
	public void requestSaveEmployeePowerList(final String account_id,final String auth_id
			,final HttpResponseEntityCallBack<SellerAddEmployeeBean> httpResponseEntityCallBack)
	{
		// Saves the given auth_id value for account_id. The result reuses SellerAddEmployeeBean,
		// whose ifSuccess holds the reply's data field on code 0.
		searchAction(InterfacesKeys.SAVE_EMPLOYE_POWER_LV, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("account_id", account_id);
				// auth_id is forwarded exactly as the caller formatted it; no splitting or
				// checking happens here.
				map.put("auth_id", auth_id);
	            String url2 = HttpParamsUtils.getRequestUrl(1, url, map);
	            GoloLog.i("tag", "OrderInter getOrderList url=" + url2 + "///", null);
	            final RequestParams params = HttpParamsUtils.getRequestParams(map);
	            http.send(context, HttpRequest.HttpMethod.POST, url2, params, new RequestCallBack<String>()
	            {
	                @Override
	                public void onSuccess(ResponseInfo<String> arg0)
	                {
	                	JSONMsg json_msg = new JSONMsg();
	                	int status_code = 5;
                        int code = -1;
                        String msg = "";
                        SellerAddEmployeeBean sellerSaveEmployeePowerBean =null;
                        if (arg0 != null)
	                    {
	                        GoloLog.i("tag", "OrderInter getOrderList json=" + arg0.result + null);
	                    }
                        try
                        {
                            JSONObject result = new JSONObject(arg0.result);
                            json_msg.decode(result);
                            code = json_msg.getCode();
                            msg = json_msg.getMsg();
                            JSONObject json = new JSONObject(arg0.result);
                            // A non-zero code leaves the bean null, matching the delete request.
                            if (code == 0) {
                            	sellerSaveEmployeePowerBean = new SellerAddEmployeeBean();
                            	JsonDecode jsonDecode = new JsonDecode();
                            	
                            	
                            	sellerSaveEmployeePowerBean.setIfSuccess(jsonDecode.decodeJsonString(json, "data"));
                            	status_code = 4;
                            }
                        }
                        catch (JSONException e)
                        {
                        	e.printStackTrace();
                        	Log.d("eeee", e.toString());
                        }
                        finally
                        {
                        	httpResponseEntityCallBack.onResponse(status_code, 0, code, msg, sellerSaveEmployeePowerBean);
                        }
						
					
	                }
	                @Override
	                public void onFailure(HttpException arg0, String arg1)
	                {
	                    // Unlike add and delete, a transport failure here passes a null bean, so
	                    // callers must handle null with status 3.
	                    httpResponseEntityCallBack.onResponse(3, 0, -1, null, null);
	                }
	            });
				
			}
			@Override
			public void searchActionFaile() {
				GoloLog.i("tag", "OrderInter getOrderList url= faile", null);
                // As in every method, a failed URL lookup ends with status 8 and no network call.
                httpResponseEntityCallBack.onResponse(8, 0, -1, null, null);
				
			}
		});
	}

}
