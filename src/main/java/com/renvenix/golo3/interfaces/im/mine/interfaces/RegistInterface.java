/*
 * Wraps the account-onboarding HTTP calls: fetching the country list, sending and checking
 * verification codes, registering, resetting a password, reporting a version and third-party
 * sign-in. Every public method first calls searchAction with an InterfaceConfig key, and only
 * inside searchActionSuccess builds the request and POSTs it through the inherited http client.
 * Each server reply is decoded into a JSONMsg, and the caller's callback receives a numeric
 * status, a constant 0, the server code and message, and, for entity callbacks, a parsed payload.
 * Passwords are MD5-hashed on the client by getMD5Str before they are sent.
 */
package com.renvenix.golo3.interfaces.im.mine.interfaces;

import android.content.Context;
import android.text.TextUtils;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.im.mine.model.RegionEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no state of its own; it relies on the context and http members inherited from
 * BaseInterface, so each call is independent and may run concurrently.
 */
public class RegistInterface extends BaseInterface {

	public RegistInterface(Context context) {
		super(context);
	}

	/**
	 * Posts only the language and converts each element of the reply's JSON array into a
	 * RegionEntity, keeping the array order.
	 */
	public void getAllNationsRegiste(final String lan,
			final HttpResponseEntityCallBack<List<RegionEntity>> callBack) {
		searchAction(InterfaceConfig.AREA_GET_COUNTRY_LIST, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				// The pre-login endpoints here run the resolved URL through
				// getRequestUrlBeforeLogin and add their body parameters by hand, unlike the later
				// methods that build both URL and body from one map.
				url = HttpParamsUtils.getRequestUrlBeforeLogin(url);
				RequestParams params = new RequestParams();
				params.addBodyParameter("lan", lan);
				http.send(context, HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// Status starts at 3 and only moves to 4 once a non-empty array
								// has been parsed, so a reply with a null or empty array reports 3
								// together with an empty (not null) list.
								int iStatus = 3;
								RegionEntity registerModel = null;
								JSONMsg oJsonMsg = new JSONMsg();
								List<RegionEntity> registerModelList = new ArrayList<RegionEntity>();
								try {
									oJsonMsg.decode(new JSONObject(responseInfo.result));
									JSONArray oJsonArray = oJsonMsg.getJsonArray();
									if (oJsonArray != null && oJsonArray.length() > 0) {
										for (int i = 0; i < oJsonArray.length(); i++) {
											JSONObject jsonObject = oJsonArray.getJSONObject(i);
											registerModel = new RegionEntity();
											// Each field is copied only when the key exists and
											// its string is non-empty; otherwise the entity keeps
											// whatever default RegionEntity gives it, so consumers
											// must tolerate unset fields.
											if(jsonObject.has("ncode") && !StringUtils.isEmpty(jsonObject.getString("ncode"))){
												registerModel.setCode(jsonObject
														.getString("ncode")) ;
											}
											if(jsonObject.has("display") && !StringUtils.isEmpty(jsonObject.getString("display"))){
											registerModel.setDisplay(jsonObject
													.getString("display"));
											}
											if(jsonObject.has("is_sms") && !StringUtils.isEmpty(jsonObject.getString("is_sms"))){
												registerModel.setIs_sms(jsonObject
														.getString("is_sms"));
												}
											if(jsonObject.has("pre_code") && !StringUtils.isEmpty(jsonObject.getString("pre_code"))){
												registerModel.setPre_code(jsonObject
														.getString("pre_code"));
												}
											registerModelList.add(registerModel);
										}
										iStatus = 4;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// A malformed element throws from getJSONObject or getString,
									// which aborts the loop; entities parsed before it stay in the
									// list that is still delivered with status 5.
									iStatus = 5;
								} finally {
									// Runs in finally, so the callback fires exactly once for
									// every parsed or JSON-failing reply, with whatever code and
									// message JSONMsg holds at that point.
									callBack.onResponse(iStatus, 0, oJsonMsg
											.getCode(), oJsonMsg.getMsg(),
											registerModelList);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// A transport failure reports status 3 with server code -1 and no
								// message or data.
								callBack.onResponse(
										3, 0,
										-1, null, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				// Status 8 is reported only when the endpoint lookup itself fails, before any
				// request is sent.
				callBack.onResponse(
						8, 0, -1,
						null, null);
			}
		});

	}
	/**
	 * Sends req_info, lan and isres and hands back the verifycode field from the reply's object,
	 * if the server includes one.
	 */
	public void getVerifyCode(final String req_info, final String lan,
			final String isres,
			final HttpResponseEntityCallBack<String> callBack) {
		searchAction(InterfaceConfig.VERIFY_REQ_SEND_CODE, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				url = HttpParamsUtils.getRequestUrlBeforeLogin(url);
				RequestParams params = new RequestParams();
				params.addBodyParameter("lan", lan);
				params.addBodyParameter("req_info", req_info);
				params.addBodyParameter("isres", isres);
				http.send(context, HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								int iStatus = 3;
								String verifyCode = null;
								JSONMsg oJsonMsg = new JSONMsg();
								try {
									oJsonMsg.decode(new JSONObject(responseInfo.result));
									JSONObject oJsonObject = oJsonMsg
											.getJsonObject();
									if (oJsonObject != null) {
										
										if(oJsonObject.has("verifycode") && !StringUtils.isEmpty(oJsonObject.getString("verifycode"))){
											verifyCode = oJsonObject.getString("verifycode");
										}
										// Any non-null object counts as status 4 even when it
										// carries no verifycode, in which case the callback gets a
										// null code string.
										iStatus = 4;
									} else {
										// Without an object, the reply still counts as status 4
										// when the server code is 0 or 110001; any other code
										// leaves status 3.
										if(oJsonMsg.getCode() == 0||"110001".equals(String.valueOf(oJsonMsg
												.getCode()))){
											 iStatus = 4;
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									iStatus = 5;
								} finally {
									callBack.onResponse(iStatus, 0, oJsonMsg
											.getCode(), oJsonMsg.getMsg(),
											verifyCode);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(
										3, 0,
										-1, null, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(
						8, 0,
						-1, null, null);
			}
		});
	}

	/**
	 * Submits a received verification code for checking; the callback has no entity argument.
	 */
	public void proveVerifyCode(final String req_info, final String verify_code,
			final HttpResponseCallBack callBack) {
		searchAction(InterfaceConfig.VERIFY_VERIFY_CODE, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				url = HttpParamsUtils.getRequestUrlBeforeLogin(url);
				RequestParams params = new RequestParams();
				params.addBodyParameter("req_info", req_info);
				params.addBodyParameter("verify_code", verify_code);
				http.send(context, HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								int iStatus = 3;
								JSONMsg oJsonMsg = new JSONMsg();
								try {
									oJsonMsg.decode(new JSONObject(responseInfo.result));
									// Status 4 means only that the body parsed as JSON; whether
									// the code was accepted has to be read from the server code
									// passed to the callback.
									iStatus = 4;
								} catch (JSONException e) {
									e.printStackTrace();
									iStatus = 5;
								} finally {
									callBack
											.onResponse(iStatus, 0, oJsonMsg
													.getCode(), oJsonMsg.getMsg());
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(
										3, 0,
										-1, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(
						8, 0,
						-1, null);
			}
		});
	}

	/**
	 * Registers an account from a caller-built map of form fields, with an optional picture given
	 * as a file path under key pic.
	 */
	public void regist(final Map<String, String> mapParams,
			final HttpResponseEntityCallBack<JSONObject> callBack) {
		searchAction(InterfaceConfig.REGISTER, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				url = HttpParamsUtils.getRequestUrlBeforeLogin(url);
				// Replaces the plain password in the caller's own map with its MD5 hex string, so
				// the map holds the hash after this call.
				mapParams.put("password",getMD5Str(mapParams.get("password")));
				RequestParams params = new RequestParams();
				Iterator<Map.Entry<String, String>> iterMapParams = mapParams
						.entrySet().iterator();
				while (iterMapParams.hasNext()) {
					Entry<String, String> entry = iterMapParams.next();
					String key = entry.getKey();
					String value = entry.getValue();
					// Fields with an empty or null value are dropped, and pic is skipped here
					// because it must go as a file part, not as text.
					if (!key.equals("pic")&&!TextUtils.isEmpty(value)) {
						params.addBodyParameter(key, value);
					}
				}
				// The File is attached whenever the key exists, regardless of whether the path is
				// empty.
				if(mapParams.containsKey("pic")){
				     params.addBodyParameter("pic", new File(
				     mapParams.get("pic")));
				}
				http.send(context, HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								int iStatus = 3;
								JSONMsg oJsonMsg = new JSONMsg();
								JSONObject oJsonObject = null;
								try {
									oJsonMsg.decode(new JSONObject(responseInfo.result));
									// Success (4) needs both server code 0 and a non-null object;
									// code 0 without an object, or any other code, leaves status 3
									// and a null entity.
									if (oJsonMsg.getCode() == 0) {
										if (oJsonMsg.getJsonObject() != null) {
											oJsonObject = oJsonMsg
													.getJsonObject();
											iStatus = 4;
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									iStatus = 5;
								} finally {
									callBack.onResponse(iStatus, 0, oJsonMsg
											.getCode(), oJsonMsg.getMsg(),
											oJsonObject);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(
										3, 0,
										-1, null, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(
						8, 0, -1,
						null, null);
			}
		});
	}

	/**
	 * Resets a password using the req value, the verification code and two password fields.
	 */
	public void retrievePassword(final String req, String pass,
			String confirm_pass, final String verify_code,
			final HttpResponseCallBack callBack) {
		// Both passwords are hashed up front on the calling thread, before the endpoint lookup
		// starts, so the request carries only hex digests.
		final String newPWD = this.getMD5Str(pass);
		final String confirmPWD = this.getMD5Str(confirm_pass);
		 searchAction(InterfaceConfig.VERIFY_RESET_PASS, new SearchCallBack() {
				@Override
				public void searchActionSuccess(String url) {
					url = HttpParamsUtils.getRequestUrlBeforeLogin(url);
					RequestParams params = new RequestParams();
					params.addBodyParameter("req", req);
					params.addBodyParameter("pass", newPWD);
					params.addBodyParameter("confirm_pass", confirmPWD);
					params.addBodyParameter("verify_code", verify_code);
					http.send(context, HttpRequest.HttpMethod.POST, url, params,
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									int iStatus = 3;
									JSONMsg oJsonMsg = new JSONMsg();
									try {
										oJsonMsg.decode(new JSONObject(responseInfo.result));
										iStatus = 4;
									} catch (JSONException e) {
										e.printStackTrace();
										iStatus = 5;
									} finally {
										callBack
												.onResponse(iStatus, 0, oJsonMsg
														.getCode(), oJsonMsg.getMsg());
									}
								}

								@Override
								public void onFailure(HttpException error, String msg) {
									callBack.onResponse(
											3, 0,
											-1, null);
								}
							});
				}

				@Override
				public void searchActionFaile() {
					callBack.onResponse(
							8, 0,
							-1, null);
				}
			});
	}
	/**
	 * Returns the lowercase hexadecimal MD5 digest of the UTF-8 bytes of str, always 32 characters
	 * for a successful digest.
	 */
	private String getMD5Str(String str) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(str.getBytes("UTF-8"));

		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// digest() also resets the MessageDigest, but a fresh instance is obtained per call, so no
		// state carries over between hashes.
		byte[] byteArray = messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {
			// Masking with 0xFF turns the signed byte into 0..255, and one-digit results are
			// zero-padded: byte 0x0A gives "a", padded to "0a", while byte -1 becomes 255 and
			// gives "ff".
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}
		return md5StrBuff.toString();
	}

	/**
	 * Reports a version string to the server; only the callback's status and code carry the
	 * outcome.
	 */
	public void sendVersion(final String ver,
			final HttpResponseCallBack callBack) {
		searchAction(InterfaceConfig.USER_SET_BASE, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				// The same map feeds both getRequestUrl and getRequestParams, so the URL and the
				// body are derived from identical values.
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("ver", ver);
				url = HttpParamsUtils.getRequestUrl(
						1, url, paramsMap);
				RequestParams params = HttpParamsUtils
						.getRequestParams(paramsMap);
				http.send(context, HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								int iStatus = 3;
								JSONMsg oJsonMsg = new JSONMsg();
								try {
									oJsonMsg.decode(new JSONObject(responseInfo.result));
									iStatus = 4;
								} catch (JSONException e) {
									e.printStackTrace();
									iStatus = 5;
								} finally {
									callBack
											.onResponse(iStatus, 0, oJsonMsg
													.getCode(), oJsonMsg.getMsg());
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack
										.onResponse(
												3,
												0, -1, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				// Unlike the other methods, a failed endpoint lookup here reports status 3 rather
				// than 8.
				callBack.onResponse(3, 0,
						-1, null);
			}
		});
		

	}

	/**
	 * Requests a verification code by keyword and language; the entity argument given to the
	 * callback stays null on every path.
	 */
	public void getVerifyRequest(final String req_info, final String lan,
			final HttpResponseEntityCallBack<String> callBack) {
		searchAction(InterfaceConfig.VERIFY_REQUEST_SEND_CODE, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("lang", lan);
				paramsMap.put("keyword", req_info);
				url = HttpParamsUtils.getRequestUrl(
						1, url, paramsMap);
				RequestParams params = HttpParamsUtils
						.getRequestParams(paramsMap);
				http.send(context, HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								int iStatus = 3;
								String verifyCode = null;
								JSONMsg oJsonMsg = new JSONMsg();
								try {
									oJsonMsg.decode(new JSONObject(responseInfo.result));
									JSONObject oJsonObject = oJsonMsg
											.getJsonObject();
									// Uses the same acceptance rule as getVerifyCode: any object,
									// or server code 0 or 110001, gives status 4.
									if (oJsonObject != null) {
										iStatus = 4;
									} else {
										if(oJsonMsg.getCode() == 0||"110001".equals(String.valueOf(oJsonMsg
												.getCode()))){
											 iStatus = 4;
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									iStatus = 5;
								} finally {
									callBack.onResponse(iStatus, 0, oJsonMsg
											.getCode(), oJsonMsg.getMsg(),
											verifyCode);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(
										3, 0,
										-1, null, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(
						8, 0, -1,
						null, null);
			}
		});
		
	}

	/**
	 * Signs in with a third-party identity given as open_id, type and access_token, and returns
	 * the reply's object.
	 */
	public void thirdLogin(final String open_id,final String type,final String access_token,
			final HttpResponseEntityCallBack<JSONObject> callback){
		searchAction(InterfaceConfig.THIRDPARTYLOGIN, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("open_id", open_id);
				paramsMap.put("type", type);
				paramsMap.put("access_token", access_token);

				url = HttpParamsUtils.getRequestUrl(
						1, url, paramsMap);
				RequestParams params = HttpParamsUtils
						.getRequestParams(paramsMap);
				http.send(context, HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// Here the status stays 3 on any exception, including JSON errors,
								// so this method never reports 5.
								int stateCode = 3;
								JSONMsg oJsonMsg = new JSONMsg();
								JSONObject result = null;
								try {
									oJsonMsg.decode(new JSONObject(responseInfo.result));
									result = oJsonMsg.getJsonObject();
									// Status 4 needs an object with at least one key; an empty
									// object is delivered as the result but with status 3.
									if (result != null && result.length() > 0) {
										stateCode = 4;
									}
								} catch (Exception e) {
									// The broad catch swallows every exception, and the finally
									// block below still reports the result.
									e.printStackTrace();
								} finally {
									callback.onResponse(stateCode, 0, oJsonMsg.getCode(), oJsonMsg.getMsg(), result);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callback.onResponse(3, 0, -1, null, null);
							}

						});
			}

			@Override
			public void searchActionFaile() {
				// A failed endpoint lookup reports status 3 here as well, matching sendVersion
				// rather than the methods that report 8.
				callback.onResponse(3, 0, -1, null, null);
			}
		});
		
	}
}
