/*
 * Fetches feedback entries, adds new ones and uploads their attachments over HTTP, and reports
 * each outcome through a caller-supplied callback. Every public method first asks searchAction to
 * resolve a service address for an InterfaceConfig key. Only when that succeeds does it build a
 * parameter map, use it for both the request URL and the POST body, and send the request with the
 * shared http client. Replies are decoded into a JSONMsg, and the list and add calls also map them
 * into FeedbackEntity objects. The first argument of each onResponse call is a status tag: 3 for a
 * failed HTTP request, 4 once parsing finishes and 5 when parsing throws.
 */
package com.renvenix.seller.golo3.business.interfaces.feedback;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.im.mine.model.FeedbackEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseInterface for searchAction and for the http and context members used by all three
 * request methods.
 */
public class SellerFeedBackInterface extends BaseInterface {
	public SellerFeedBackInterface(Context context) {
		super(context);
		// After super(context), http and context are overwritten with the client and context from
		// HttpMsgCenter's builder, so every later send uses those.
		http = HttpMsgCenter.builder(context).getHttpUtils();
		this.context = HttpMsgCenter.builder(context).getContext();
	}

	/**
	 * Pages through feedback entries, and id is sent only when it is not -1. For example,
	 * targetpage "1", pagesize "20" and id -1 send lang, targetpage=1 and pagesize=20 with no id,
	 * while id 7 also adds id=7.
	 */
	public void getFeedbacks(final String targetpage, final String pagesize,
			final int id,
			final HttpResponseEntityCallBack<ArrayList<FeedbackEntity>> callBack) {
		searchAction(InterfaceConfig.CLIENT_FEEDBACK_SEARCH,
				new SearchCallBack() {
					@Override
					public void searchActionSuccess(String requruestUrl) {
						// The looked-up URL is kept here because requruestUrl is reassigned to the
						// full request URL below.
						final String fRequestUrl = requruestUrl;
						Map<String, String> params = new HashMap<String, String>();
						params.put("lang", Locale.getDefault().getLanguage());
						// Appending an empty string turns a null page value into the text null
						// rather than leaving the map entry null.
						params.put("targetpage", targetpage + "");
						params.put("pagesize", pagesize + "");
						if (id != -1) {
							params.put("id", id + "");
						}
						// The same map is passed both to build this URL and, in the send below, to
						// build the POST body.
						requruestUrl = HttpParamsUtils.getRequestUrl(
								1, fRequestUrl,
								params);
						http.send(context, HttpRequest.HttpMethod.POST,
								requruestUrl,
								HttpParamsUtils.getRequestParams(params),
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg jsonMsg = new JSONMsg();
										// 5 is reported unless parsing completes
										int returnTag = 5;
										ArrayList<FeedbackEntity> entity = null;
										try {
											jsonMsg.decode(new JSONObject(
													responseInfo.result));

											JSONObject jsonObject = jsonMsg.getJsonObject();
											// A decoded message without a JSON object still
											// reports 4, with a null list; the return does not
											// skip the finally block, so the callback still fires.
											if (jsonObject == null) {
												returnTag = 4;
												return;
											}
											// From here on the list exists, so a missing or empty
											// feedback field yields tag 4 with an empty list
											// rather than null.
											entity = new ArrayList<FeedbackEntity>();
											// The field must exist and its string form must be
											// neither empty nor the text null; getJSONArray then
											// throws if the value is not an array, which lands in
											// the catch as 5.
											if (jsonObject != null
													&& jsonObject
															.has("feedback")
													&& jsonObject
															.getString("feedback") != null
													&& !jsonObject.getString(
															"feedback").equals("")
													&& !jsonObject.getString(
															"feedback").equals(
															"null")) {
												JSONArray jsonArray = jsonObject
														.getJSONArray("feedback");
												for (int i = 0; i < jsonArray
														.length(); i++) {
													FeedbackEntity fEntity = new FeedbackEntity();
													JSONObject childObject = jsonArray
															.getJSONObject(i);
													// id, problem_type and status are read as ints only
													// when present; a present but non-numeric value
													// throws and ends the whole parse with 5.
													if (childObject.has("id")) {
														fEntity.setId(childObject
																.getInt("id"));
													}
													if (childObject
															.has("problem_type")) {
														fEntity.setType(childObject
																.getInt("problem_type"));
													}
													// Text fields are copied only when their string is
													// non-empty and not the text null, so such values
													// leave the matching setter uncalled.
													if (childObject
															.has("title")
															&& childObject
																	.getString("title") != null
															&& !childObject
																	.getString(
																			"title")
																	.equals("")
															&& !childObject
																	.getString(
																			"title")
																	.equals(
																			"null")) {
														fEntity.setTitle(childObject
																.getString("title"));
													}
													if (childObject
															.has("create_time")
															&& childObject
																	.getString("create_time") != null
															&& !childObject
																	.getString(
																			"create_time")
																	.equals("")
															&& !childObject
																	.getString(
																			"create_time")
																	.equals(
																			"null")) {
														fEntity.setCreated(childObject
																.getString("create_time"));
													}
													if (childObject
															.has("status")) {
														fEntity.setStatus(childObject
																.getInt("status"));
													}
													if (childObject
															.has("content")
															&& childObject
																	.getString("content") != null
															&& !childObject
																	.getString(
																			"content")
																	.equals("")
															&& !childObject
																	.getString(
																			"content")
																	.equals(
																			"null")) {
														fEntity.setContent(childObject
																.getString("content"));
													}
													// Each element is added only after all its fields
													// are read, so if a later element throws, the
													// callback still receives the entries added so far,
													// under tag 5.
													entity.add(fEntity);
												}
											}
											returnTag = 4;
										} catch (Exception e) {
											returnTag = 5;
											e.printStackTrace();
										} finally {
											// Runs after normal completion, after the early return
											// and after the catch, so each successful HTTP reply
											// produces exactly one callback carrying JSONMsg's
											// code and message.
											callBack.onResponse(returnTag, 0,
													jsonMsg.getCode(),
													jsonMsg.getMsg(), entity);

										}

									}

									@Override
									public void onFailure(HttpException error,
											String msg) {

										// Network or HTTP errors carry no parsed data: tag 3, code
										// -1, and a null message and list.
										callBack.onResponse(
												3,
												0, -1, null, null);
									}
								});
					}

					@Override
					public void searchActionFaile() {
						// The address lookup failed, so no request was sent; tag 8 separates this
						// case from a failed request.
						callBack.onResponse(8, 0, -1,
								null, null);
					}

				});

	}

	/**
	 * Submits one feedback entry and passes back the FeedbackEntity parsed from the reply's
	 * feedback object, or null when the reply has none.
	 */
	public void addFeedback(final int problem_type, final String title,
			final String content, final String fback_file_id,
			final String phone_type, final String phone_sys_ver,
			final HttpResponseEntityCallBack<FeedbackEntity> callBack) {
		searchAction(InterfaceConfig.CLIENT_FEEDBACK_ADD,
				new SearchCallBack() {
					@Override
					public void searchActionSuccess(String requruestUrl) {
						final String fRequestUrl = requruestUrl;
						Map<String, String> params = new HashMap<String, String>();
						params.put("problem_type", problem_type + "");
						params.put("title", title);
						params.put("content", content);
						params.put("fback_file_id", fback_file_id);
						// project_id is a fixed value sent with every add request, whatever the
						// arguments are.
						params.put("project_id", "250");
						params.put("lang", Locale.getDefault().getLanguage());
						params.put("phone_type",phone_type);
						params.put("phone_sys_ver",phone_sys_ver);
						// As in getFeedbacks, one map builds both the URL and the POST body, with
						// lang taken from the default locale.
						requruestUrl = HttpParamsUtils.getRequestUrl(
								1, fRequestUrl,
								params);
						http.send(context, HttpRequest.HttpMethod.POST,
								requruestUrl,
								HttpParamsUtils.getRequestParams(params),
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg jsonMsg = new JSONMsg();
										// 5 is reported unless parsing completes
										int returnTag = 5;
										FeedbackEntity entity = null;
										try {
											jsonMsg.decode(new JSONObject(
													responseInfo.result));

											JSONObject jsonObject = jsonMsg.getJsonObject();
											// Unlike the list call, a JSON null is rejected
											// through isNull. The value must also be an object,
											// because getJSONObject throws otherwise and the call
											// reports 5 with a null entity.
											if (jsonObject != null
													&& jsonObject
															.has("feedback")
													&& jsonObject
															.getString("feedback") != null
													&& !jsonObject.getString(
															"feedback").equals(
															"")
													&& !jsonObject.isNull("feedback")) {
												// The entity is created only here, so a reply with
												// no JSON object or no usable feedback object
												// reports 4 with a null entity.
												entity = new FeedbackEntity();
												JSONObject childObject = jsonObject
														.getJSONObject("feedback");
												// Field rules match getFeedbacks: ints are read when
												// present, and strings only when they are non-empty
												// and not the text null.
												if (childObject.has("id")) {
													entity.setId(childObject
															.getInt("id"));
												}
												if (childObject
														.has("problem_type")) {
													entity.setType(childObject
															.getInt("problem_type"));
												}
												if (childObject.has("title")
														&& childObject
																.getString("title") != null
														&& !childObject
																.getString(
																		"title")
																.equals("")
														&& !childObject
																.getString(
																		"title")
																.equals("null")) {
													entity.setTitle(childObject
															.getString("title"));
												}
												if (childObject
														.has("create_time")
														&& childObject
																.getString("create_time") != null
														&& !childObject
																.getString(
																		"create_time")
																.equals("")
														&& !childObject
																.getString(
																		"create_time")
																.equals("null")) {
													entity.setCreated(childObject
															.getString("create_time"));
												}
												if (childObject
														.has("status")) {
													entity.setStatus(childObject
															.getInt("status"));
												}
												if (childObject
														.has("content")
														&& childObject
																.getString("content") != null
														&& !childObject
																.getString(
																		"content")
																.equals("")
														&& !childObject
																.getString(
																		"content")
																.equals("null")) {
													entity.setContent(childObject
															.getString("content"));
												}
											}
											// Reached whether or not an entity was built, so tag 4
											// means parsing finished, not that an entry came back.
											returnTag = 4;
										} catch (Exception e) {
											returnTag = 5;
											e.printStackTrace();
										} finally {
											callBack.onResponse(returnTag, 0,
													jsonMsg.getCode(),
													jsonMsg.getMsg(), entity);

										}

									}

									@Override
									public void onFailure(HttpException error,
											String msg) {

										callBack.onResponse(
												3,
												0, -1, null, null);
									}
								});
					}

					@Override
					public void searchActionFaile() {
						// Same lookup-failure result as getFeedbacks: tag 8, code -1 and nothing
						// parsed.
						callBack.onResponse(8, 0, -1,
								null, null);
					}

				});
	}

	/**
	 * Uploads up to six pictures and one extra file for a feedback id as body parts; the callback
	 * gets only the status tag, code and message, with no entity.
	 */
	public void uploadFeedbackFile(final String fback_file_id,
			final String pic1, final String pic2, final String pic3,
			final String pic4, final String pic5, final String pic6,
			final String file, final HttpResponseCallBack callBack) {
		searchAction(InterfaceConfig.CLIENT_FEEDBACK_UPLOAD,
				new SearchCallBack() {
					@Override
					public void searchActionSuccess(String requruestUrl) {
						final String fRequestUrl = requruestUrl;
						Map<String, String> params = new HashMap<String, String>();
						// Always sent, even when null. The pictures and file below are only sent
						// when non-null, as file parts.
						params.put("fback_file_id", fback_file_id);
						// The body is created from the map first, so the file parts below are
						// added to the same RequestParams object that is sent.
						RequestParams body = HttpParamsUtils.getRequestParams(params);
						if (pic1 != null) {
							body.addBodyParameter("pic1", new File(pic1));
						}
						if (pic2 != null) {
							body.addBodyParameter("pic2", new File(pic2));
						}
						if (pic3 != null) {
							body.addBodyParameter("pic3", new File(pic3));
						}
						if (pic4 != null) {
							body.addBodyParameter("pic4", new File(pic4));
						}
						if (pic5 != null) {
							body.addBodyParameter("pic5", new File(pic5));
						}
						if (pic6 != null) {
							body.addBodyParameter("pic6", new File(pic6));
						}
						if (file != null) {
							body.addBodyParameter("file", new File(file));
						}
						// The URL is built from the map alone, which holds only fback_file_id, so
						// the picture and file parts go only in the body.
						requruestUrl = HttpParamsUtils.getRequestUrl(
								1, fRequestUrl,
								params);
						http.send(context, HttpRequest.HttpMethod.POST,
								requruestUrl,
								body,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										JSONMsg jsonMsg = new JSONMsg();
										// Only JSONException is caught below, so tag 4 means the
										// reply decoded and tag 5 means it was not valid JSON.
										int returnTag = 3;
										try {
											jsonMsg.decode(new JSONObject(
													responseInfo.result));
											returnTag = 4;
										} catch (JSONException e) {
											returnTag = 5;
											e.printStackTrace();
										} finally {
											callBack.onResponse(returnTag, 0,
													jsonMsg.getCode(),
													jsonMsg.getMsg());
										}

									}

									@Override
									public void onFailure(HttpException error,
											String msg) {

										callBack.onResponse(
												3,
												0, -1, null);
									}
								});
					}

					@Override
					public void searchActionFaile() {
						// Unlike the other two methods, a failed address lookup here reports 3,
						// the same tag as a failed HTTP request, so a caller sees both cases the
						// same way.
						callBack.onResponse(3, 0, -1,
								null);
					}

				});
	}
}
