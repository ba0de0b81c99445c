/*
 * Sends the seller's account requests to the server: adding and deleting payout accounts, reading
 * the balance, income details and records, listing accounts, submitting withdrawals, sending and
 * checking SMS codes, and setting, changing or resetting the transaction password. Each public
 * method first resolves a server URL for its interface key through the inherited searchAction.
 * Only inside searchActionSuccess does it build the request URL and RequestParams with
 * HttpParamsUtils and send them through the inherited http client, using the inherited context. No
 * method returns a result; the outcome of the lookup, of the HTTP call and of the parse goes to
 * the caller's HttpResponseEntityCallBack.onResponse as a status, 0, a code, a message and a
 * payload. getAccountList alone turns the JSON into AccountBean objects, with the private
 * getJsonString helper reading each field.
 */
package com.renvenix.seller.golo3.business.interfaces.myaccount;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.seller.golo3.business.InterfacesKeys;
import com.renvenix.seller.golo3.myaccount.entity.AccountBean;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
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
 * 与服务器接口，账户相关接口
 *
 */
public class AccountInterfaces extends BaseInterface {
	/**
	 * Hands the context to BaseInterface; the callbacks below read the inherited context field
	 * when sending requests and showing toasts.
	 */
	public AccountInterfaces(Context context) {
		super(context);
	}

	/**
	 * 添加账户
	 * 
	 * @param params
	 *            接口参数
	 * @param httpResponseEntityCallBack
	 *            返回接口
	 */
	public void addNewAccount(final HashMap<String, String> params, final HttpResponseEntityCallBack<String> httpResponseEntityCallBack) {
		// The key selects which server address searchAction resolves, and the request is built
		// only after that lookup reports success.
		String interfaceKey = InterfacesKeys.MYACCOUNT_ADD_ACCOUNT;
		searchAction(interfaceKey, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				// params is the caller's own map and is read only once the lookup succeeds, so its
				// entries at that moment decide the request; POST requests in this class pass 1 as
				// the first argument here and GET requests pass 0.
				String getOrderListUrl = HttpParamsUtils.getRequestUrl(1, url, params);
				GoloLog.i("tag", "OrderInter getOrderList url=" + getOrderListUrl + "///", null);
				// The same map feeds both getRequestUrl above and getRequestParams here.
				RequestParams param = HttpParamsUtils.getRequestParams(params);

				// The reply arrives later through onSuccess or onFailure of this RequestCallBack,
				// not as a return value.
				http.send(context, HttpRequest.HttpMethod.POST, getOrderListUrl, param, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						// status starts at 5 and code at -1 and they change only once the body
						// decodes, so a parse failure reports (5, 0, -1, "", "").
						int status = 5;
						int code = -1;
						String msg = "";
						Object data = null;
						if (responseInfo != null) {
							GoloLog.i("tag", "OrderInter getOrderList json=" + responseInfo.result + data);
						}

						try {
							// new JSONObject throws JSONException on text that is not a JSON
							// object; any JSONException here skips the assignments below and is
							// only printed.
							jsonMsg.decode(new JSONObject(responseInfo.result));
							// status becomes 4 only after decode returns, so 4 means the body
							// parsed, whatever code the server put into it.
							status = 4;
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							jsonMsg.getJsonObject();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The message is the server's msg and the payload an empty string, so the
						// caller learns only status, code and msg; for example a body that JSONMsg
						// decodes to code 0 and msg "ok" yields onResponse(4, 0, 0, "ok", "").
						httpResponseEntityCallBack.onResponse(status, 0, code, msg, "");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A transport failure from the HTTP library reports status 3 and code -1
						// with a null message; the error and its text are not passed on.
						httpResponseEntityCallBack.onResponse(3, 0, -1, null, "");
					}
				});
			}

			@Override
			public void searchActionFaile() {
				GoloLog.i("tag", "OrderInter getOrderList url= faile", null);
				// When the URL lookup fails no request is sent, and the caller gets status 8 with
				// a null message and a null payload rather than the "" payload of the other paths.
				httpResponseEntityCallBack.onResponse(8, 0, -1, null, null);
			}
		});
	}

	/**
	 * 删除账户
	 * 
	 * @param account_id
	 *            账户id
	 * @param httpResponseEntityCallBack
	 *            返回接口
	 */
	public void delAccount(final String account_id, final HttpResponseEntityCallBack<String> httpResponseEntityCallBack) {
		// Follows the addNewAccount flow, but the parameter map is built here from the single id.
		String interfaceKey = InterfacesKeys.MYACCOUNT_DEL_ACCOUNT;
		searchAction(interfaceKey, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				// The map is created inside the success callback, so each successful lookup sends
				// a fresh map holding only the id under the key "id".
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("id", account_id);
				String getOrderListUrl = HttpParamsUtils.getRequestUrl(1, url, params);
				GoloLog.i("tag", "OrderInter getOrderList url=" + getOrderListUrl + "///", null);
				RequestParams param = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.POST, getOrderListUrl, param, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						int status = 5;
						int code = -1;
						String msg = "";
						Object data = null;
						if (responseInfo != null) {
							GoloLog.i("tag", "OrderInter getOrderList json=" + responseInfo.result + data);
						}

						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							status = 4;
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							jsonMsg.getJsonObject();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// As in addNewAccount, no payload is delivered, only status, code and the
						// server msg.
						httpResponseEntityCallBack.onResponse(status, 0, code, msg, "");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						httpResponseEntityCallBack.onResponse(3, 0, -1, null, "");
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
	 * 我的账户--获取收益详情
	 * 
	 * @param page
	 *            页码
	 * @param page_size
	 *            每页条数
	 * @param httpResponseEntityCallBack
	 *            返回接口
	 */
	public void getIncomeInformation(final String page, final String page_size, final HttpResponseEntityCallBack<String> httpResponseEntityCallBack) {
		// Paged GET request; page and page_size are passed on as strings without any check.
		String interfaceKey = InterfacesKeys.MYACCOUNT_INCOME_INFORMATION;
		searchAction(interfaceKey, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				// The page number goes under the key "p" and the page size under "page_size".
				params.put("p", page);
				params.put("page_size", page_size);
				// 0 is the value GET requests in this class pass here, where POST requests pass 1.
				String getOrderListUrl = HttpParamsUtils.getRequestUrl(0, url, params);
				GoloLog.i("tagurl", "OrderInter getOrderList url=" + getOrderListUrl + "///", null);
				RequestParams param = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.GET, getOrderListUrl, param, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						int status = 5;
						int code = -1;
						String msg = "";
						Object data = null;
						if (responseInfo != null) {
							GoloLog.i("tag", "OrderInter getOrderList json=" + responseInfo.result + data);
						}

						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							status = 4;
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							jsonMsg.getJsonObject();
							// On code 0 the raw response text replaces msg, so the caller receives
							// the whole JSON body in the msg argument and must parse the income
							// data from it; for example code 3 gives onResponse(4, 0, 3,
							// serverMsg, "") while code 0 gives onResponse(4, 0, 0, fullBody, "").
							if (code == 0) {
								msg = responseInfo.result;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The payload argument stays "", so any success data travels only in msg.
						httpResponseEntityCallBack.onResponse(status, 0, code, msg, "");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						httpResponseEntityCallBack.onResponse(3, 0, -1, null, "");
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
	 * 我的账户--获取收益记录
	 * 
	 * @param page
	 *            页码
	 * @param page_size
	 *            每页条数
	 * @param httpResponseEntityCallBack
	 *            返回接口
	 */
	public void getIncomeRecord(final String page, final String page_size, final HttpResponseEntityCallBack<String> httpResponseEntityCallBack) {
		// Mirrors getIncomeInformation with the same "p" and page_size keys and the same
		// raw-body-in-msg rule on code 0; only the interface key differs, plus a plain Log of the
		// body.
		String interfaceKey = InterfacesKeys.MYACCOUNT_INCOME_RECORD;
		searchAction(interfaceKey, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("p", page);
				params.put("page_size", page_size);
				String getOrderListUrl = HttpParamsUtils.getRequestUrl(0, url, params);
				GoloLog.i("tag", "OrderInter getOrderList url=" + getOrderListUrl + "///", null);
				RequestParams param = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.GET, getOrderListUrl, param, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("result", responseInfo.result);
						JSONMsg jsonMsg = new JSONMsg();
						int status = 5;
						int code = -1;
						String msg = "";
						Object data = null;
						if (responseInfo != null) {
							GoloLog.i("tag", "OrderInter getOrderList json=" + responseInfo.result + data);
						}

						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							status = 4;
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							jsonMsg.getJsonObject();
							if (code == 0) {
								msg = responseInfo.result;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						httpResponseEntityCallBack.onResponse(status, 0, code, msg, "");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						httpResponseEntityCallBack.onResponse(3, 0, -1, null, "");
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
	 * 我的账户--账户金额
	 * 
	 * @param httpResponseEntityCallBack
	 *            返回接口
	 */
	public void getMyAccountCount(final HttpResponseEntityCallBack<String> httpResponseEntityCallBack) {
		// Balance request with no parameters: the map stays empty but is still passed to both
		// HttpParamsUtils calls.
		String interfaceKey = InterfacesKeys.MYACCOUNT_MONEYCOUNT;
		searchAction(interfaceKey, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				String getOrderListUrl = HttpParamsUtils.getRequestUrl(0, url, params);
				GoloLog.i("tag", "OrderInter getOrderList url=" + getOrderListUrl + "///", null);
				RequestParams param = HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.GET, getOrderListUrl, param, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("result", responseInfo.result);
						JSONMsg jsonMsg = new JSONMsg();
						int status = 5;
						int code = -1;
						String msg = "";
						Object data = null;
						if (responseInfo != null) {
							GoloLog.i("tag", "OrderInter getOrderList json=" + responseInfo.result + data);
						}

						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							status = 4;
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							jsonMsg.getJsonObject();
							// As with the income calls, code 0 puts the raw JSON body into msg for
							// the caller to parse.
							if (code == 0) {
								msg = responseInfo.result;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						httpResponseEntityCallBack.onResponse(status, 0, code, msg, "");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						httpResponseEntityCallBack.onResponse(3, 0, -1, null, "");
					}
				});
			}

			@Override
			public void searchActionFaile() {
				GoloLog.i("tag", "OrderInter getOrderList url= faile", null);
				// Besides the status 8 callback, this lookup failure also shows a short toast
				// through the inherited context.
				Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
				httpResponseEntityCallBack.onResponse(8, 0, -1, null, null);
			}
		});
	}
	/**
	 * 获取我的账户列表
	 * 
	 * @param seller_id
	 *            商家id
	 * @param callBack
	 *            返回接口
	 */
	public void getAccountList(final String seller_id,final HttpResponseEntityCallBack<List<AccountBean>> callBack) {
		// Unlike the other methods, this one parses the response itself and delivers a typed list,
		// and it reports failures with its own codes: -10 for JSON that cannot be read and -20 for
		// a transport or lookup failure.
		searchAction(InterfacesKeys.GET_ACCOUNT_LIST, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("seller_id", seller_id);
				// seller_id is the only parameter, sent with the GET-style first argument 0.
				String requestUrl = HttpParamsUtils.getRequestUrl(0, url, params);
				http.send(context, HttpRequest.HttpMethod.GET, requestUrl, HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								GoloLog.i("hi",responseInfo.result);
								try {
									JSONObject jobj = new JSONObject(responseInfo.result);
									// getInt and getString throw JSONException when "code" or
									// "msg" is missing, which lands in the catch below and reports
									// code -10.
									int code = jobj.getInt("code");
									String msg = jobj.getString("msg");
									// Only code 0 leads to building the list; any other code is
									// passed on with status 4, the server msg and a null list.
									if(code == 0 ){
										// A missing "data" key, or one that is not an array,
										// throws JSONException and so also ends in the -10
										// callback.
										JSONArray jsonArray = jobj.getJSONArray("data");
										List<AccountBean> accountLists = new ArrayList<AccountBean>();
										// An empty array yields an empty, non-null list, so "no
										// accounts" arrives as an empty list while a non-zero
										// server code arrives as null; an element that is not an
										// object makes getJSONObject throw and jumps to the catch.
										for(int i=0; i<jsonArray.length(); i++){
											JSONObject json = jsonArray.getJSONObject(i);
											AccountBean al = new AccountBean();
											// Server field names differ from the bean's: info_id
											// becomes the account id, name the account name,
											// account_name the holder, bank_name the bank and
											// card_num the number; getJsonString turns absent,
											// empty or "null" values into null.
											al.setAccount_id(getJsonString(json, "info_id"));
											al.setAccount_name(getJsonString(json, "name"));
											al.setAccount_holder(getJsonString(json, "account_name"));
											al.setBank_name(getJsonString(json, "bank_name"));
											al.setAccount_number(getJsonString(json, "card_num"));
											accountLists.add(al);
										}
										// The whole array is read before this callback, so the
										// caller is never handed a partly filled list.
										callBack.onResponse(4, 0, code, msg, accountLists);
									}else{
										callBack.onResponse(4, 0, code, msg, null);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// Any JSONException, whether from the top-level fields or from
									// one array element, reports status 3 and code -10 with no
									// message and no list.
									callBack.onResponse(3, 0, -10, null, null);
								}

							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// HTTP failure reports status 3 and code -20, the same values as
								// the lookup failure below, so this method never reports status 8.
								callBack.onResponse(3, 0, -20, null, null);
							}

						});
			}

			@Override
			public void searchActionFaile() {
				// The lookup failure uses the same (3, 0, -20) as a transport failure, so the
				// caller cannot tell the two apart.
				callBack.onResponse(3, 0, -20, null, null);
			}
		});
	}
	
	/**
	 * Reads an optional string field and returns null when the key is absent, when getString
	 * throws, or when the value is "" or the literal text "null"; for example {"name":"abc"} gives
	 * "abc" while {"name":""} and {} both give null.
	 */
	private static String getJsonString(JSONObject json, String name){
		try {
			// has() guards the lookup so an absent key returns null without raising an exception.
			if(json.has(name)){
				String value = json.getString(name);
				if(!"null".equals(value) && !"".equals(value)){
					return value;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached by every case not returned above, including after a printed JSONException.
		return null;
	}
	/**
	 * 我的账户--提现提现
	 * 
	 * @param params
	 *            接口参数
	 * @param httpResponseEntityCallBack
	 *            返回接口
	 */
	public void submitWithdraw(final HashMap<String, String> params, final HttpResponseEntityCallBack<String> httpResponseEntityCallBack) {
		// Withdrawal follows the addNewAccount flow with the caller's map, but msg is never
		// replaced by the raw body and the code default differs.
		String interfaceKey = InterfacesKeys.MYACCOUNT_WITHDRAW;
		searchAction(interfaceKey, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				String getOrderListUrl = HttpParamsUtils.getRequestUrl(1, url, params);
				GoloLog.i("tag", "OrderInter getOrderList url=" + getOrderListUrl + "///", null);
				RequestParams param = HttpParamsUtils.getRequestParams(params);

				http.send(context, HttpRequest.HttpMethod.POST, getOrderListUrl, param, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						int status = 5;
						// A parse failure here reports (5, 0, -10, "", ""), unlike the -1 default
						// used by the other String callbacks in this class.
						int code = -10;
						String msg = "";
						Object data = null;
						if (responseInfo != null) {
							GoloLog.i("tag", "OrderInter getOrderList json=" + responseInfo.result + data);
						}

						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							status = 4;
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Same callback shape as addNewAccount: the server msg and an empty
						// payload.
						httpResponseEntityCallBack.onResponse(status, 0, code, msg, "");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						httpResponseEntityCallBack.onResponse(3, 0, -1, null, "");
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
	 * 手机短信
	 * */
	public void myAccountSendCodeToPhone(final String mobile, final HttpResponseEntityCallBack<String> httpResponseEntityCallBack) {
		// Requests an SMS code by POST; when the server code is 0 the raw body comes back in msg.
		String interfaceKey = InterfacesKeys.MYACCOUNT_SENDCODETOPHONE;
		searchAction(interfaceKey, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				// A null or empty mobile is left out of the map entirely, so the request then
				// carries no mobile field rather than an empty one.
				if (!((mobile == null) || (mobile.equals("")))) {
					params.put("mobile", mobile);
				}
				String getOrderListUrl = HttpParamsUtils.getRequestUrl(1, url, params);
				GoloLog.i("tag", "OrderInter getOrderList url=" + getOrderListUrl + "///", null);
				RequestParams param = HttpParamsUtils.getRequestParams(params);

				http.send(context, HttpRequest.HttpMethod.POST, getOrderListUrl, param, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						int status = 5;
						int code = -1;
						String msg = "";
						Object data = null;
						if (responseInfo != null) {
							GoloLog.i("tag", "OrderInter getOrderList json=" + responseInfo.result + data);
						}

						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							status = 4;
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							jsonMsg.getJsonObject();
							if (code == 0) {
								msg = responseInfo.result;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						httpResponseEntityCallBack.onResponse(status, 0, code, msg, "");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// This method and the four POST methods after it log the error and message
						// before reporting status 3 and code -1.
						GoloLog.i("http", error + ":::::" + msg);
						httpResponseEntityCallBack.onResponse(3, 0, -1, null, "");
					}
				});
			}

			@Override
			public void searchActionFaile() {
				GoloLog.i("tag", "OrderInter getOrderList url= faile", null);
				Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
				// Lookup failure shows a toast before the status 8 callback, as getMyAccountCount
				// does.
				httpResponseEntityCallBack.onResponse(8, 0, -1, null, null);
			}
		});
	}

	/**
	 * 验证短信
	 * */
	public void myAccountCheckCode(final String code, final String mobile, final HttpResponseEntityCallBack<String> httpResponseEntityCallBack) {
		// Verifies an SMS code for a mobile by POST; unlike the send method, both values are put
		// into the map even when null or empty.
		String interfaceKey = InterfacesKeys.MYACCOUNT_CHECKCODE;
		searchAction(interfaceKey, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("code", code);
				params.put("mobile", mobile);
				String getOrderListUrl = HttpParamsUtils.getRequestUrl(1, url, params);
				GoloLog.i("tag", "OrderInter getOrderList url=" + getOrderListUrl + "///", null);
				RequestParams param = HttpParamsUtils.getRequestParams(params);

				http.send(context, HttpRequest.HttpMethod.POST, getOrderListUrl, param, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						int status = 5;
						// Shadows the method's code parameter: from here on code means the
						// server's result code, not the SMS code that was sent.
						int code = -1;
						String msg = "";
						Object data = null;
						if (responseInfo != null) {
							GoloLog.i("tag", "OrderInter getOrderList json=" + responseInfo.result + data);
						}

						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							status = 4;
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							jsonMsg.getJsonObject();
							if (code == 0) {
								msg = responseInfo.result;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						httpResponseEntityCallBack.onResponse(status, 0, code, msg, "");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						GoloLog.i("http", error + ":::::" + msg);
						httpResponseEntityCallBack.onResponse(3, 0, -1, null, "");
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
	 * 设置交易密码
	 * */
	public void myAccountSetDealPassword(final String cash_pwd, final String re_cash_pwd,
			final HttpResponseEntityCallBack<String> httpResponseEntityCallBack) {
		// Same POST flow as the SMS methods, sending cash_pwd and re_cash_pwd as given; on code 0
		// the raw body comes back in msg.
		String interfaceKey = InterfacesKeys.MYACCOUNT_SETDEALPASSWORD;
		searchAction(interfaceKey, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("cash_pwd", cash_pwd);
				params.put("re_cash_pwd", re_cash_pwd);
				String getOrderListUrl = HttpParamsUtils.getRequestUrl(1, url, params);
				GoloLog.i("tag", "OrderInter getOrderList url=" + getOrderListUrl + "///", null);
				RequestParams param = HttpParamsUtils.getRequestParams(params);

				http.send(context, HttpRequest.HttpMethod.POST, getOrderListUrl, param, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						int status = 5;
						int code = -1;
						String msg = "";
						Object data = null;
						if (responseInfo != null) {
							GoloLog.i("tag", "OrderInter getOrderList json=" + responseInfo.result + data);
						}

						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							status = 4;
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							jsonMsg.getJsonObject();
							if (code == 0) {
								msg = responseInfo.result;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						httpResponseEntityCallBack.onResponse(status, 0, code, msg, "");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						GoloLog.i("http", error + ":::::" + msg);
						httpResponseEntityCallBack.onResponse(3, 0, -1, null, "");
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
	 * 修改交易密码
	 * */
	public void myAccountChangeDealPassword(final String old_pwd, final String new_pwd, final String re_new_pwd,
			final HttpResponseEntityCallBack<String> httpResponseEntityCallBack) {
		// Posts old_pwd, new_pwd and re_new_pwd; result handling matches myAccountSetDealPassword.
		String interfaceKey = InterfacesKeys.MYACCOUNT_CHANGEDEALPASSWORD;
		searchAction(interfaceKey, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("old_pwd", old_pwd);
				params.put("new_pwd", new_pwd);
				params.put("re_new_pwd", re_new_pwd);
				String getOrderListUrl = HttpParamsUtils.getRequestUrl(1, url, params);
				GoloLog.i("tag", "OrderInter getOrderList url=" + getOrderListUrl + "///", null);
				RequestParams param = HttpParamsUtils.getRequestParams(params);

				http.send(context, HttpRequest.HttpMethod.POST, getOrderListUrl, param, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						int status = 5;
						int code = -1;
						String msg = "";
						Object data = null;
						if (responseInfo != null) {
							GoloLog.i("tag", "OrderInter getOrderList json=" + responseInfo.result + data);
						}

						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							status = 4;
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							jsonMsg.getJsonObject();
							if (code == 0) {
								msg = responseInfo.result;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						httpResponseEntityCallBack.onResponse(status, 0, code, msg, "");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						GoloLog.i("http", error + ":::::" + msg);
						httpResponseEntityCallBack.onResponse(3, 0, -1, null, "");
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
	 * 忘记交易密码
	 * */
	public void myAccountForgetDealPassword(final HttpResponseEntityCallBack<String> httpResponseEntityCallBack) {
		// Forgot-password request with no parameters at all.
		String interfaceKey = InterfacesKeys.MYACCOUNT_FORGETDEALPASSWORD;
		searchAction(interfaceKey, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				String getOrderListUrl = HttpParamsUtils.getRequestUrl(1, url, params);
				GoloLog.i("tag", "OrderInter getOrderList url=" + getOrderListUrl + "///", null);
				HttpParamsUtils.getRequestParams(params);

				// This http.send overload takes no RequestParams argument; with an empty map there
				// would be no parameters to send in any case.
				http.send(context, HttpRequest.HttpMethod.POST, getOrderListUrl, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONMsg jsonMsg = new JSONMsg();
						int status = 5;
						int code = -1;
						String msg = "";
						Object data = null;
						if (responseInfo != null) {
							GoloLog.i("tag", "OrderInter getOrderList json=" + responseInfo.result + data);
						}

						try {
							jsonMsg.decode(new JSONObject(responseInfo.result));
							status = 4;
							code = jsonMsg.getCode();
							msg = jsonMsg.getMsg();
							jsonMsg.getJsonObject();
							// As in the other POST methods here, code 0 swaps msg for the raw
							// response body.
							if (code == 0) {
								msg = responseInfo.result;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Every String-typed callback in this class passes "" as the payload on a
						// parsed response, so results travel only through status, code and msg.
						httpResponseEntityCallBack.onResponse(status, 0, code, msg, "");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						GoloLog.i("http", error + ":::::" + msg);
						httpResponseEntityCallBack.onResponse(3, 0, -1, null, "");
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
