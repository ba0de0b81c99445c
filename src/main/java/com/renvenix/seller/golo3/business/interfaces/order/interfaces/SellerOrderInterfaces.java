/*
 * Calls the seller order HTTP endpoints and turns their JSON replies into order beans for the
 * caller. Each public request method first resolves an interface key through searchAction. It then
 * builds a GET URL from the resolved key and its parameters and sends it with the shared http
 * client. The result goes back through HttpResponseEntityCallBack.onResponse as a status code, the
 * server's error code and message, and the decoded result. The private parsers map JSON keys onto
 * order, expense, detail and comment beans: list parsers walk the "list" array, and detail parsers
 * fill nested beans and reuse parserComment and parserSubitemArrayData. Status 8 means the key
 * lookup failed and 3 that the HTTP call failed, while onSuccess reports 5 or 4 depending on
 * whether the reply decoded.
 */
package com.renvenix.seller.golo3.business.interfaces.order.interfaces;

import android.content.Context;

import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.Subitem;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;
import com.renvenix.seller.golo3.business.InterfacesKeys;
import com.renvenix.seller.golo3.business.interfaces.logic.JsonDecode;
import com.renvenix.seller.golo3.business.interfaces.order.model.SellerOrderBean;
import com.renvenix.seller.golo3.business.interfaces.order.model.SellerOrderComment;
import com.renvenix.seller.golo3.business.interfaces.order.model.SellerOrderDetailBean;
import com.renvenix.seller.golo3.business.interfaces.order.model.SellerOrderExpenseBean;
import com.renvenix.seller.golo3.business.interfaces.order.model.SellerOrderExpenseDetailBean;
import com.renvenix.seller.golo3.business.interfaces.order.model.SellerOrderExpenseListBean;
import com.renvenix.seller.golo3.business.interfaces.order.model.SellerServeOrderListBean;
import com.renvenix.seller.golo3.business.interfaces.serve.model.SellerServeBean;
import com.renvenix.seller.golo3.business.interfaces.serve.model.SellerServeDetailBean;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public method is asynchronous and answers only through its callback. Apart from the
 * inherited http and context fields, no state is shared between calls: every request builds its
 * own parameter map, JsonDecode and result objects.
 */
public class SellerOrderInterfaces extends BaseInterface {

	/**
	 * The Context is given to the base class first and then passed to HttpMsgCenter, which
	 * supplies the client and context that all requests below use.
	 */
	public SellerOrderInterfaces(Context context) {
		super(context);
		// Replaces whatever client the base constructor set, so every http.send in this class goes
		// through the HttpMsgCenter client.
		http = HttpMsgCenter.builder(context).getHttpUtils();
		// The context also comes from the HttpMsgCenter builder, not straight from the argument;
		// it is the first argument of every http.send call below.
		this.context = HttpMsgCenter.builder(context).getContext();
	}

	/**
	 * Fetches a page of orders from whichever endpoint interfaceKey names, so one parser serves
	 * several order-list endpoints. The callback gets status 8 if the key lookup fails and 3 on a
	 * transport failure. Otherwise it gets status 5 or 4 with the server's code and message, and a
	 * SellerServeOrderListBean only when that code is 0.
	 */
	public void requestOrderList(final String interfaceKey,
			final HashMap<String, String> params,
			final HttpResponseEntityCallBack<SellerServeOrderListBean> httpResponseEntityCallBack) {
		// Nothing is sent until the lookup succeeds; the resolved key, not interfaceKey itself, is
		// what goes into the URL.
		searchAction(interfaceKey, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String key) {
				// The URL is built from the resolved key and the caller's params, and the send
				// below passes null for its separate request parameters.
				String url = HttpParamsUtils.getRequestUrl(0, key, params);
				GoloLog.i("tag", "OrderInter getOrderList url=" + url + "///", null);
				HttpParamsUtils.getRequestParams(params);
				// Plain GET; xUtils calls back into onSuccess or onFailure on this anonymous
				// callback when the reply arrives.
				http.send(context, HttpRequest.HttpMethod.GET, url, null,
						new RequestCallBack<String>() {
							// Kept as a field of the callback, not a local in onSuccess, so that
							// onFailure can pass it too; it is still null unless onSuccess has
							// assigned it.
							SellerServeOrderListBean sellerServeOrderListBean = null;

							@Override
							public void onSuccess(ResponseInfo<String> t) {
								// 5 = no data, 4 = data decoded
								int status = 5;
								// If decoding fails these defaults are what the caller sees:
								// errCode -1 and an empty message rather than null.
								int errCode = -1;
								String errMsg = "";
								if (null != t) {
									GoloLog.i("tag",
											"OrderInter getOrderList json="
													+ t.result + null);
								}
								JSONMsg jsonMsg = new JSONMsg();
								try {
									// If the body is not a JSON object, the constructor throws
									// before status becomes 4. The catch below then reports status
									// 5, errCode -1, an empty message and a null bean.
									jsonMsg.decode(new JSONObject(t.result));
									// Reached only after the reply decoded; from here a non-zero
									// server code still gives status 4, just without a bean.
									status = 4;
									errCode = jsonMsg.getCode();
									errMsg = jsonMsg.getMsg();
									JSONObject jsonObj = jsonMsg
											.getJsonObject();
									// Only code 0 builds a result. Example: code 0 with a
									// two-element list gives a bean holding count, page_count and
									// two SellerOrderBeans; code 1 gives status 4, errCode 1, the
									// server message and a null bean.
									if (errCode == 0) {
										sellerServeOrderListBean = new SellerServeOrderListBean();
										// One JsonDecode does all key lookups for this reply and
										// is handed on to the row parser.
										JsonDecode jsonDecode = new JsonDecode();
										// count and page_count are stored as the strings
										// decodeJsonString returns; they are not converted to
										// numbers here.
										sellerServeOrderListBean
												.setCount(jsonDecode
														.decodeJsonString(
																jsonObj,
																"count"));
										sellerServeOrderListBean
												.setPage_count(jsonDecode
														.decodeJsonString(
																jsonObj,
																"page_count"));
										// Rows are decoded in array order by
										// parserOrderBeansObjData.
										ArrayList<SellerOrderBean> sellerGoodsBeans = parserOrderBeansObjData(
												jsonDecode, jsonObj);
										sellerServeOrderListBean
												.setSellerGoodsBeans(sellerGoodsBeans);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Runs once per delivered reply whatever the decoding outcome, so
								// the caller always gets an answer after onSuccess.
								httpResponseEntityCallBack
										.onResponse(status, 0,
												errCode, errMsg,
												sellerServeOrderListBean);
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Transport failure: status 3, errCode -1 and a null message; the
								// HttpException and msg are not passed on.
								httpResponseEntityCallBack
										.onResponse(3, 0,
												-1, null,
												sellerServeOrderListBean);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				GoloLog.i("tag", "OrderInter getOrderList url= faile", null);
				// Lookup failure: status 8 with null message and data, and no request is made.
				httpResponseEntityCallBack
						.onResponse(8, 0,
								-1, null, null);
			}
		});
	}

	/**
	 * Sends order_id to the ORDER_ACCEPT endpoint and reports only the outcome. The data argument
	 * is the empty string after a reply or a transport failure, and null when the key lookup
	 * fails, so callers judge the result by status and errCode.
	 */
	public void requestAcceptOrder(final String orderId,
			final HttpResponseEntityCallBack<String> httpResponseEntityCallBack) {
		String interfaceKey = InterfacesKeys.ORDER_ACCEPT;
		searchAction(interfaceKey, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String key) {
				// The parameter map is built only after a successful lookup, so a failed lookup
				// sends nothing.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("order_id", orderId);
				String url = HttpParamsUtils.getRequestUrl(0, key, params);
				GoloLog.i("tag", "OrderInter getOrderList url=" + url + "///", null);
				http.send(context, HttpRequest.HttpMethod.GET, url, null,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> t) {
								int status = 5;
								int errCode = -1;
								String errMsg = "";
								if (null != t) {
									GoloLog.i("tag",
											"OrderInter getOrderList json="
													+ t.result + null);
								}
								JSONMsg jsonMsg = new JSONMsg();
								try {
									// Same decoding as the list methods: an unparsable body leaves
									// status 5 and errCode -1, a decoded one sets status 4 and
									// copies the server code and message.
									jsonMsg.decode(new JSONObject(t.result));
									status = 4;
									errCode = jsonMsg.getCode();
									errMsg = jsonMsg.getMsg();
									jsonMsg.getJsonObject();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// No errCode check happens here. A decoded reply with a non-zero
								// code still arrives as status 4, so the caller must test errCode
								// to tell acceptance from refusal.
								httpResponseEntityCallBack
										.onResponse(status, 0,
												errCode, errMsg, "");
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Transport failure gives status 3 and errCode -1 with
								// empty-string data, matching the success path's data value.
								httpResponseEntityCallBack
										.onResponse(3, 0,
												-1, null, "");
							}
						});
			}

			@Override
			public void searchActionFaile() {
				GoloLog.i("tag", "OrderInter getOrderList url= faile", null);
				// Lookup failure passes null data, unlike the two paths above.
				httpResponseEntityCallBack
						.onResponse(8, 0,
								-1, null, null);
			}
		});
	}

	/**
	 * Turns each element of the "list" array into a SellerOrderExpenseBean that wraps a
	 * SellerOrderBean and an optional comment, keeping array order. Its keys differ from
	 * parserOrderBeansObjData: the product name comes from goods_name, the phone from mobile, and
	 * the service type from service_type.
	 */
	private ArrayList<SellerOrderExpenseBean> parserOrderExpenseBeans(
			JsonDecode jsonDecode, JSONObject jsonObj) {
		ArrayList<SellerOrderExpenseBean> sellerOrderBeans = new ArrayList<SellerOrderExpenseBean>();
		JSONArray jsonOrderJArray = jsonDecode.decodeJsonArray(jsonObj, "list");
		for (int i = 0; i < jsonOrderJArray.length(); i++) {
			SellerOrderExpenseBean sellerOrderExpenseBean = new SellerOrderExpenseBean();
			SellerOrderBean sellerOrderBean = new SellerOrderBean();
			SellerOrderComment sellerOrderComment = new SellerOrderComment();
			// If an element is not a JSON object, the exception is swallowed and the reads below
			// run against a null object.
			JSONObject jsonObjOrder = null;
			try {
				jsonObjOrder = jsonOrderJArray.getJSONObject(i);
			} catch (JSONException e) {
			}
			sellerOrderBean.setCar_logo(jsonDecode.decodeJsonString(
					jsonObjOrder, "car_golo"));
			sellerOrderBean.setCar_name(jsonDecode.decodeJsonString(
					jsonObjOrder, "car_brand_info"));
			// Is_checked and Is_golo_goods both read is_golo_goods, so for each entry they always
			// hold the same value.
			sellerOrderBean.setIs_checked(jsonDecode.decodeJsonString(
					jsonObjOrder, "is_golo_goods"));
			sellerOrderBean.setOrder_id(jsonDecode.decodeJsonString(
					jsonObjOrder, "id"));
			sellerOrderBean.setAddress(jsonDecode.decodeJsonString(
					jsonObjOrder, "address"));
			sellerOrderBean.setCar_id(jsonDecode.decodeJsonString(jsonObjOrder,
					"car_id"));
			sellerOrderBean.setCar_plate(jsonDecode.decodeJsonString(
					jsonObjOrder, "car_plate"));
			sellerOrderBean.setCreated(jsonDecode.decodeJsonString(jsonObjOrder,
					"created"));
			sellerOrderBean.setMeal_orserve_type_label(jsonDecode
					.decodeJsonString(jsonObjOrder, "goods_type"));
			sellerOrderBean.setImg(jsonDecode.decodeJsonString(jsonObjOrder,
					"img"));
			sellerOrderBean.setIs_golo_goods(jsonDecode.decodeJsonString(
					jsonObjOrder, "is_golo_goods"));
			sellerOrderBean.setNick_name(jsonDecode.decodeJsonString(
					jsonObjOrder, "nick_name"));
			sellerOrderBean.setPhone(jsonDecode.decodeJsonString(jsonObjOrder,
					"mobile"));
			sellerOrderBean.setPrice(jsonDecode.decodeJsonString(jsonObjOrder,
					"amount"));
			sellerOrderBean.setProduct_id(jsonDecode.decodeJsonString(
					jsonObjOrder, "goods_id"));
			sellerOrderBean.setProduct_name(jsonDecode.decodeJsonString(
					jsonObjOrder, "goods_name"));
			sellerOrderBean.setProductServe_type(jsonDecode
					.decodeJsonString(jsonObjOrder, "service_type"));
			sellerOrderBean.setStatus(jsonDecode.decodeJsonString(jsonObjOrder,
					"order_status_label"));
			sellerOrderBean.setSubscribe_time(jsonDecode.decodeJsonString(
					jsonObjOrder, "subscribe_date"));
			sellerOrderBean.setSubscribe_type_id(jsonDecode.decodeJsonString(
					jsonObjOrder, "subscribe_type_id"));
			// Today_flag reads subscribe_type_id, the same key as Subscribe_type_id just above, so
			// both fields carry one value.
			sellerOrderBean
					.setToday_flag(jsonDecode.decodeJsonString(jsonObjOrder,
							"subscribe_type_id"));
			sellerOrderBean.setUid(jsonDecode.decodeJsonString(jsonObjOrder,
					"user_id"));
			sellerOrderBean.setUser_logo(jsonDecode.decodeJsonString(
					jsonObjOrder, "face"));
			sellerOrderBean.setUser_name(jsonDecode.decodeJsonString(
					jsonObjOrder, "user_name"));
			sellerOrderBean.setRole(jsonDecode.decodeJsonString(jsonObjOrder,
					"roles"));
			sellerOrderBean.setSex(jsonDecode.decodeJsonString(jsonObjOrder,
					"sex"));
			// These four fields go on the expense wrapper itself, not on the inner order bean.
			sellerOrderExpenseBean.setComment_label(jsonDecode
					.decodeJsonString(jsonObjOrder, "comment_label"));
			sellerOrderExpenseBean.setIs_comment(jsonDecode.decodeJsonString(
					jsonObjOrder, "is_comment"));
			sellerOrderExpenseBean.setSettled_label(jsonDecode
					.decodeJsonString(jsonObjOrder, "settled_label"));
			sellerOrderExpenseBean.setSettled_status(jsonDecode
					.decodeJsonString(jsonObjOrder, "settled_status"));

			// The comment object is optional; parserComment returns null when none is given, and
			// that null is stored on the wrapper as is.
			JSONObject jsonObjComment = jsonDecode.decodeJsonObj(jsonObjOrder,
					"comment");
			sellerOrderComment = parserComment(jsonDecode, jsonObjComment);
			sellerOrderExpenseBean.setSellerOrderBean(sellerOrderBean);
			sellerOrderExpenseBean.setOrderComment(sellerOrderComment);
			// The wrapper receives both the order bean and the comment before it is added, so
			// every listed entry has its order bean set.
			sellerOrderBeans.add(sellerOrderExpenseBean);
		}
		return sellerOrderBeans;
	}

	/**
	 * Builds a comment bean from a comment object, or returns null when the object is null. The
	 * image list is attached only when "image" holds a JSON array.
	 */
	private SellerOrderComment parserComment(JsonDecode jsonDecode,
			JSONObject jsonObjComment) {
		SellerOrderComment sellerOrderComment = null;
		if (null != jsonObjComment) {
			sellerOrderComment = new SellerOrderComment();
			sellerOrderComment.setAttitude(jsonDecode.decodeJsonString(
					jsonObjComment, "attitude"));
			sellerOrderComment.setContent(jsonDecode.decodeJsonString(
					jsonObjComment, "content"));
			sellerOrderComment.setCreateTime(jsonDecode.decodeJsonString(
					jsonObjComment, "created"));
			sellerOrderComment.setServe(jsonDecode.decodeJsonString(
					jsonObjComment, "serve"));
			sellerOrderComment.setSkill(jsonDecode.decodeJsonString(
					jsonObjComment, "skill"));
			sellerOrderComment.setTotal(jsonDecode.decodeJsonString(
					jsonObjComment, "total"));
			Object obj;
			try {
				// org.json's get throws when the key is absent, and that case is treated as no
				// image value.
				obj = jsonObjComment.get("image");
			} catch (JSONException e) {
				obj = null;
			}
			JSONArray jsonImgArray = null;
			// Only an array produces images. Example: image:[{"url":"a","thumb":"b"}] gives one
			// ImgThumbBean, while a string, an object or a missing key leaves imgBeans unset on
			// the comment.
			if (obj instanceof JSONArray) {
				jsonImgArray = (JSONArray) obj;
				ArrayList<ImgThumbBean> orderCommentImgBeans = parserRecordCommentImgList(
						jsonDecode, jsonImgArray);
				sellerOrderComment.setImgBeans(orderCommentImgBeans);
			}
		}
		return sellerOrderComment;
	}

	/**
	 * Maps each array element's url to img and thumb to imgthumb, in array order. A null array
	 * gives null rather than an empty list, and an empty array gives an empty list.
	 */
	private ArrayList<ImgThumbBean> parserRecordCommentImgList(
			JsonDecode jsonDecode, JSONArray jsonImgArray) {
		ArrayList<ImgThumbBean> orderCommentImgBeans = null;
		if (null != jsonImgArray) {
			orderCommentImgBeans = new ArrayList<ImgThumbBean>();
			for (int i = 0; i < jsonImgArray.length(); i++) {
				ImgThumbBean orderCommentImgBean = new ImgThumbBean();
				JSONObject jsonObj = null;
				try {
					// A non-object element is swallowed here, and its url and thumb are then read
					// from a null object.
					jsonObj = jsonImgArray.getJSONObject(i);
				} catch (JSONException e) {
				}
				orderCommentImgBean.setImg(jsonDecode.decodeJsonString(jsonObj,
						"url"));
				orderCommentImgBean.setImgthumb(jsonDecode.decodeJsonString(
						jsonObj, "thumb"));
				orderCommentImgBeans.add(orderCommentImgBean);
			}
		}
		return orderCommentImgBeans;
	}

	/**
	 * Parser for the general order list used by requestOrderList. Unlike the expense parser it
	 * also reads goods_number, settlement and receipt fields. It takes the product name from name,
	 * the phone from subscribe_contact_phone and the service type from sub_type_name.
	 */
	private ArrayList<SellerOrderBean> parserOrderBeansObjData(
			JsonDecode jsonDecode, JSONObject jsonObj) {
		ArrayList<SellerOrderBean> sellerOrderBeans = new ArrayList<SellerOrderBean>();
		JSONArray jsonOrderJArray = jsonDecode.decodeJsonArray(jsonObj, "list");
		for (int i = 0; i < jsonOrderJArray.length(); i++) {
			SellerOrderBean sellerOrderBean = new SellerOrderBean();
			JSONObject jsonObjOrder = null;
			try {
				jsonObjOrder = jsonOrderJArray.getJSONObject(i);
			} catch (JSONException e) {
			}
			sellerOrderBean.setCar_logo(jsonDecode.decodeJsonString(
					jsonObjOrder, "car_golo"));
			sellerOrderBean.setCar_name(jsonDecode.decodeJsonString(
					jsonObjOrder, "car_brand_info"));
			// As in the expense parser, Is_checked and Is_golo_goods are both filled from
			// is_golo_goods.
			sellerOrderBean.setIs_checked(jsonDecode.decodeJsonString(
					jsonObjOrder, "is_golo_goods"));
			sellerOrderBean.setGoods_number(jsonDecode.decodeJsonString(
					jsonObjOrder, "goods_number"));
			sellerOrderBean.setSettled_status(jsonDecode.decodeJsonString(
					jsonObjOrder, "settled_status"));
			sellerOrderBean.setSettled_status_label(jsonDecode
					.decodeJsonString(jsonObjOrder, "settled_status_label"));
			sellerOrderBean.setReceipt_person(jsonDecode.decodeJsonString(
					jsonObjOrder, "receipt_person"));
			sellerOrderBean.setReceipt_phone(jsonDecode.decodeJsonString(
					jsonObjOrder, "receipt_phone"));
			// id and order_item_id are read only when present, so a row that carries just one
			// leaves the other field at the bean's default. order_item_id is also the parameter
			// name requestOrderGoodsDetail sends.
			if (jsonObjOrder.has("id")) {
				sellerOrderBean.setOrder_id(jsonDecode.decodeJsonString(
						jsonObjOrder, "id"));
			}
			if (jsonObjOrder.has("order_item_id")) {
				sellerOrderBean.setGoods_order_id(jsonDecode.decodeJsonString(
						jsonObjOrder, "order_item_id"));
			}

			sellerOrderBean.setAddress(jsonDecode.decodeJsonString(
					jsonObjOrder, "address"));
			sellerOrderBean.setCar_id(jsonDecode.decodeJsonString(jsonObjOrder,
					"car_id"));
			sellerOrderBean.setCar_plate(jsonDecode.decodeJsonString(
					jsonObjOrder, "car_plate"));
			sellerOrderBean.setCreated(jsonDecode.decodeJsonString(jsonObjOrder,
					"created"));
			sellerOrderBean.setMeal_orserve_type_label(jsonDecode
					.decodeJsonString(jsonObjOrder, "goods_type"));
			sellerOrderBean.setProductServe_type(jsonDecode.decodeJsonString(
					jsonObjOrder, "sub_type_name"));
			sellerOrderBean.setImg(jsonDecode.decodeJsonString(jsonObjOrder,
					"img"));
			sellerOrderBean.setIs_golo_goods(jsonDecode.decodeJsonString(
					jsonObjOrder, "is_golo_goods"));
			sellerOrderBean.setPhone(jsonDecode.decodeJsonString(jsonObjOrder,
					"subscribe_contact_phone"));
			sellerOrderBean.setPrice(jsonDecode.decodeJsonString(jsonObjOrder,
					"amount"));
			sellerOrderBean.setProduct_id(jsonDecode.decodeJsonString(
					jsonObjOrder, "goods_id"));
			sellerOrderBean.setProduct_name(jsonDecode.decodeJsonString(
					jsonObjOrder, "name"));
			// SubscriseServe_type gets subscribe_type, while Subscribe_type_id below gets
			// subscribe_type_id; the two keys are kept in separate fields.
			sellerOrderBean.setSubscriseServe_type(jsonDecode
					.decodeJsonString(jsonObjOrder, "subscribe_type"));
			sellerOrderBean.setStatus(jsonDecode.decodeJsonString(jsonObjOrder,
					"order_status_label"));
			
			// Status holds order_status_label and StatusId holds order_status, so the row keeps
			// both the label and the raw status value.
			sellerOrderBean.setStatusId(jsonDecode.decodeJsonString(jsonObjOrder,"order_status"));
			
			sellerOrderBean.setSubscribe_time(jsonDecode.decodeJsonString(
					jsonObjOrder, "subscribe_date"));
			sellerOrderBean.setSubscribe_type_id(jsonDecode.decodeJsonString(
					jsonObjOrder, "subscribe_type_id"));
			sellerOrderBean.setUid(jsonDecode.decodeJsonString(jsonObjOrder,
					"user_id"));
			sellerOrderBean.setUser_logo(jsonDecode.decodeJsonString(
					jsonObjOrder, "face"));
			sellerOrderBean.setUser_name(jsonDecode.decodeJsonString(
					jsonObjOrder, "user_name"));
			sellerOrderBean.setNick_name(jsonDecode.decodeJsonString(
					jsonObjOrder, "nick_name"));
			sellerOrderBean.setRole(jsonDecode.decodeJsonString(jsonObjOrder,
					"roles"));
			sellerOrderBean.setSex(jsonDecode.decodeJsonString(jsonObjOrder,
					"sex"));
			// Every array element produces one bean, added in array order.
			sellerOrderBeans.add(sellerOrderBean);
		}
		return sellerOrderBeans;
	}

	/**
	 * Same flow and status codes as requestOrderList, but bound to the fixed CONSUME_LIST key.
	 * Rows are decoded into SellerOrderExpenseBeans that carry settlement and comment fields.
	 */
	public void requestOrderExpenseList(
			final HashMap<String, String> params,
			final HttpResponseEntityCallBack<SellerOrderExpenseListBean> httpResponseEntityCallBack) {
		String interfaceKey = InterfacesKeys.CONSUME_LIST;
		searchAction(interfaceKey, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String key) {
				String url = HttpParamsUtils.getRequestUrl(0, key, params);
				GoloLog.i("tag", "OrderInter getOrderList url=" + url + "///", null);
				HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.GET, url, null,
						new RequestCallBack<String>() {
							// As in requestOrderList, onFailure passes this field, which is null
							// unless onSuccess assigned it.
							SellerOrderExpenseListBean sellerOrderExpenseListBean = null;

							@Override
							public void onSuccess(ResponseInfo<String> t) {
								int status = 5;
								int errCode = -1;
								String errMsg = "";
								if (null != t) {
									GoloLog.i("tag",
											"OrderInter getOrderList json="
													+ t.result + null);
								}
								JSONMsg jsonMsg = new JSONMsg();
								try {
									// An unparsable body leaves status 5 and errCode -1, and the
									// catch below only prints the stack trace.
									jsonMsg.decode(new JSONObject(t.result));
									status = 4;
									errCode = jsonMsg.getCode();
									errMsg = jsonMsg.getMsg();
									JSONObject jsonObj = jsonMsg
											.getJsonObject();
									// Only server code 0 builds the list bean; any other code
									// reaches the caller as status 4 with a null bean.
									if (errCode == 0) {
										sellerOrderExpenseListBean = new SellerOrderExpenseListBean();
										JsonDecode jsonDecode = new JsonDecode();
										sellerOrderExpenseListBean
												.setCount(jsonDecode
														.decodeJsonString(
																jsonObj,
																"count"));
										sellerOrderExpenseListBean
												.setPage_count(jsonDecode
														.decodeJsonString(
																jsonObj,
																"page_count"));
										// Entries come from parserOrderExpenseBeans, which reads
										// the same "list" key as the plain order list.
										ArrayList<SellerOrderExpenseBean> sellerOrderExpenseBeans = parserOrderExpenseBeans(
												jsonDecode, jsonObj);
										sellerOrderExpenseListBean
												.setSellerOrderExpenseBeans(sellerOrderExpenseBeans);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								httpResponseEntityCallBack
										.onResponse(status, 0,
												errCode, errMsg,
												sellerOrderExpenseListBean);
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Transport failure: status 3 and errCode -1, with the field value
								// as data.
								httpResponseEntityCallBack
										.onResponse(3, 0,
												-1, null,
												sellerOrderExpenseListBean);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				GoloLog.i("tag", "OrderInter getOrderList url= faile", null);
				// Lookup failure: status 8 and no request sent.
				httpResponseEntityCallBack
						.onResponse(8, 0,
								-1, null, null);
			}
		});
	}

	/**
	 * Fetches one order by order_id from OERDE_DETAIL and decodes it with
	 * parserOrderDetailBeanData. The callback contract matches the list methods, but the failure
	 * paths pass null data.
	 */
	public void requestOrderDetail(final String id,
			final HttpResponseEntityCallBack<SellerOrderDetailBean> callBack) {
		searchAction(InterfacesKeys.OERDE_DETAIL, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String key) {
				// The map is created per call, so concurrent detail requests do not share
				// parameters.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("order_id", id);
				String url = HttpParamsUtils.getRequestUrl(0, key, params);
				GoloLog.i("tag", "OrderInter queryOrderDetail url=" + url
						+ "///", null);
				HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.GET, url, null,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> t) {
								int status = 5;
								int errCode = -1;
								String errMsg = "";
								if (null != t) {
									GoloLog.i("tag",
											"OrderInter queryOrderDetail json="
													+ t.result + null);
								}
								JSONMsg jsonMsg = new JSONMsg();
								// A local of onSuccess, so onFailure below reports null rather
								// than any earlier result.
								SellerOrderDetailBean sellerOrderDetailBean = null;
								try {
									jsonMsg.decode(new JSONObject(t.result));
									status = 4;
									errCode = jsonMsg.getCode();
									errMsg = jsonMsg.getMsg();
									JSONObject jsonObj = jsonMsg
											.getJsonObject();
									// status was set to 4 just above, so only errCode decides
									// here: code 0 yields a detail bean, any other code a null
									// bean with status 4.
									if (errCode == 0
											&& status == 4) {
										JsonDecode jsonDecode = new JsonDecode();
										sellerOrderDetailBean = parserOrderDetailBeanData(
												jsonDecode, jsonObj);
										// Logs the bean's string form once it is built.
										GoloLog.i("tag", "OrderInter getOrderList url="
												+ sellerOrderDetailBean);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								callBack.onResponse(
										status, 0,
										errCode, errMsg, sellerOrderDetailBean);
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Transport failure gives status 3, errCode -1 and null data.
								callBack.onResponse(
										3, 0,
										-1, null, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				// Lookup failure reports status 8 without logging, unlike the list methods.
				callBack.onResponse(8, 0, -1,
						null, null);
			}
		});
	}

	/**
	 * Builds a three-level result from one flat JSON object. A SellerServeBean for the goods goes
	 * inside a SellerServeDetailBean, and that bean plus a SellerOrderBean are attached to the
	 * SellerOrderDetailBean. Several keys feed two beans: img goes to goods and order,
	 * market_price to price_ever and market_price, and subscribe_phone to phone and contact_phone.
	 */
	private SellerOrderDetailBean parserOrderDetailBeanData(
			JsonDecode jsonDecode, JSONObject jsonObject) {
		SellerOrderDetailBean sellerOrderDetailBean = new SellerOrderDetailBean();
		SellerOrderBean sellerOrderBean = new SellerOrderBean();
		SellerServeDetailBean orderDetailBean = new SellerServeDetailBean();
		SellerServeBean sellerGoodsBean = new SellerServeBean();
		// Goods fields first; this bean is attached to orderDetailBean right after.
		sellerGoodsBean.setImg(jsonDecode.decodeJsonString(jsonObject, "img"));
		sellerGoodsBean.setPrice(jsonDecode.decodeJsonString(jsonObject,
				"price"));
		sellerGoodsBean.setPrice_ever(jsonDecode.decodeJsonString(jsonObject,
				"market_price"));
		sellerGoodsBean.setProduct_id(jsonDecode.decodeJsonString(jsonObject,
				"goods_id"));
		sellerGoodsBean.setProduct_name(jsonDecode.decodeJsonString(jsonObject,
				"name"));
		sellerGoodsBean.setRemainDay(jsonDecode.decodeJsonString(jsonObject,
				"surplus_day"));
		sellerGoodsBean.setSellNum(jsonDecode.decodeJsonString(jsonObject,
				"saled_count"));
		orderDetailBean.setSellerGoodsBean(sellerGoodsBean);

		sellerOrderBean.setCar_logo(jsonDecode.decodeJsonString(jsonObject,
				"car_golo"));
		sellerOrderBean.setCar_name(jsonDecode.decodeJsonString(jsonObject,
				"car_brand_info"));
		// Detail replies use order_id, order_created, subscribe_address and order_amount, where
		// list rows use id, created, address and amount.
		sellerOrderBean.setOrder_id(jsonDecode.decodeJsonString(jsonObject,
				"order_id"));
		sellerOrderBean.setAddress(jsonDecode.decodeJsonString(jsonObject,
				"subscribe_address"));
		sellerOrderBean.setCar_id(jsonDecode.decodeJsonString(jsonObject,
				"car_id"));
		sellerOrderBean.setCar_plate(jsonDecode.decodeJsonString(jsonObject,
				"car_plate"));
		sellerOrderBean.setCreated(jsonDecode.decodeJsonString(jsonObject,
				"order_created"));
		sellerOrderBean.setMeal_orserve_type_label(jsonDecode
				.decodeJsonString(jsonObject, "goods_type"));
		sellerOrderBean.setImg(jsonDecode.decodeJsonString(jsonObject, "img"));
		sellerOrderBean.setIs_golo_goods(jsonDecode.decodeJsonString(jsonObject,
				"is_golo_goods"));
		sellerOrderBean.setNick_name(jsonDecode.decodeJsonString(jsonObject,
				"nick_name"));
		sellerOrderBean.setPhone(jsonDecode.decodeJsonString(jsonObject,
				"subscribe_phone"));
		sellerOrderBean.setPrice(jsonDecode.decodeJsonString(jsonObject,
				"order_amount"));
		sellerOrderBean.setMarket_price(jsonDecode.decodeJsonString(jsonObject,
				"market_price"));
		sellerOrderBean.setProduct_id(jsonDecode.decodeJsonString(jsonObject,
				"goods_id"));
		sellerOrderBean.setProduct_name(jsonDecode.decodeJsonString(jsonObject,
				"name"));
		sellerOrderBean.setProductServe_type(jsonDecode.decodeJsonString(
				jsonObject, "service_type_label"));
		// SubscriseServe_type keeps subscribe_type. Subscribe_type_id is first set from the same
		// key and then replaced by the later subscribe_type_id read, so only that later value
		// remains.
		sellerOrderBean.setSubscriseServe_type(jsonDecode.decodeJsonString(
				jsonObject, "subscribe_type"));
		sellerOrderBean.setSubscribe_type_id(jsonDecode.decodeJsonString(
				jsonObject, "subscribe_type"));
		sellerOrderBean.setStatus(jsonDecode.decodeJsonString(jsonObject,
				"order_status_label"));
		sellerOrderBean.setSubscribe_time(jsonDecode.decodeJsonString(
				jsonObject, "subscribe_date"));
		sellerOrderBean.setSubscribe_type_id(jsonDecode.decodeJsonString(
				jsonObject, "subscribe_type_id"));
		// Today_flag is read from subscribe_type_id, the same key as the Subscribe_type_id write
		// just above.
		sellerOrderBean.setToday_flag(jsonDecode.decodeJsonString(jsonObject,
				"subscribe_type_id"));
		sellerOrderBean.setUid(jsonDecode.decodeJsonString(jsonObject,
				"user_id"));
		sellerOrderBean.setUser_logo(jsonDecode.decodeJsonString(jsonObject,
				"face"));
		sellerOrderBean.setUser_name(jsonDecode.decodeJsonString(jsonObject,
				"user_name"));
		sellerOrderBean.setSex(jsonDecode.decodeJsonString(jsonObject, "sex"));
		// Attached by reference; no setter on sellerOrderBean runs after this point.
		sellerOrderDetailBean.setSellerOrderBean(sellerOrderBean);
		orderDetailBean.setAdapt_auto(jsonDecode.decodeJsonString(jsonObject,
				"adapt_auto"));
		orderDetailBean.setAllow_putaway(jsonDecode.decodeJsonString(
				jsonObject, "allow_putaway"));
		orderDetailBean.setContact_phone(jsonDecode.decodeJsonString(
				jsonObject, "subscribe_phone"));
		orderDetailBean.setSubscribe_distance(jsonDecode.decodeJsonString(
				jsonObject, "subscribe_distance"));
		orderDetailBean.setDoor_region(jsonDecode.decodeJsonString(jsonObject,
				"subscribe_door_region"));
		orderDetailBean.setIs_recommend(jsonDecode.decodeJsonString(jsonObject,
				"is_recommend"));
		orderDetailBean.setDescription(jsonDecode.decodeJsonString(jsonObject,
				"desc"));
		orderDetailBean.setFlowDesc(jsonDecode.decodeJsonString(jsonObject,
				"service_process"));
		orderDetailBean.setIs_golo_goods(jsonDecode.decodeJsonString(
				jsonObject, "is_golo_goods"));
		orderDetailBean.setRules(jsonDecode.decodeJsonString(jsonObject,
				"used_rules"));
		orderDetailBean.setNeed_pay(jsonDecode.decodeJsonString(jsonObject,
				"need_pay"));
		orderDetailBean.setNeed_subscribe(jsonDecode.decodeJsonString(
				jsonObject, "need_subscribe"));
		// Detail replies name their time range order_start_time and order_end_time; the expense
		// detail parser reads start_time and end_time instead.
		orderDetailBean.setEnd_time(jsonDecode.decodeJsonString(jsonObject,
				"order_end_time"));
		orderDetailBean.setStart_time(jsonDecode.decodeJsonString(jsonObject,
				"order_start_time"));
		// The service_item array goes to parserSubitemArrayData, which returns null for a null
		// array and a possibly empty list otherwise.
		JSONArray jsonOrderJArray = jsonDecode
				.decodeJsonArray(jsonObject, "service_item");
		ArrayList<Subitem> subitemList = parserSubitemArrayData(jsonDecode,
				jsonOrderJArray);
		orderDetailBean.setSubitemList(subitemList);
		// orderDetailBean is attached last, after its service items are set.
		sellerOrderDetailBean.setSellerGoodsDetailBean(orderDetailBean);
		return sellerOrderDetailBean;
	}

	/**
	 * Fetches one consumption record by id from EXPENSE_DETAIL. The callback contract matches
	 * requestOrderDetail, but the reply is decoded by parserOrderExpenseDetail.
	 */
	public void requestOrderExpenseDetail(final String id,
			final HttpResponseEntityCallBack<SellerOrderExpenseDetailBean> callBack) {
		searchAction(InterfacesKeys.EXPENSE_DETAIL, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String key) {
				HashMap<String, String> params = new HashMap<String, String>();
				// This endpoint takes the key id, not order_id.
				params.put("id", id);
				String url = HttpParamsUtils.getRequestUrl(0, key, params);
				GoloLog.i("tag", "OrderInter queryOrderDetail url=" + url
						+ "///", null);
				HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.GET, url, null,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> t) {
								int status = 5;
								int errCode = -1;
								String errMsg = "";
								if (null != t) {
									GoloLog.i("tag",
											"OrderInter queryOrderDetail json="
													+ t.result + null);
								}
								JSONMsg jsonMsg = new JSONMsg();
								SellerOrderExpenseDetailBean sellerOrderExpenseDetailBean = null;
								try {
									// An unparsable body leaves status 5 and a null bean; the
									// exception is only printed.
									jsonMsg.decode(new JSONObject(t.result));
									status = 4;
									errCode = jsonMsg.getCode();
									errMsg = jsonMsg.getMsg();
									JSONObject jsonObj = jsonMsg
											.getJsonObject();
									// status is always 4 at this point, so a non-zero errCode
									// alone leaves the bean null.
									if (errCode == 0
											&& status == 4) {
										JsonDecode jsonDecode = new JsonDecode();
										sellerOrderExpenseDetailBean = parserOrderExpenseDetail(
												jsonDecode, jsonObj);
										GoloLog.i("tag", "OrderInter getOrderList url="
												+ sellerOrderExpenseDetailBean);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								callBack.onResponse(
										status, 0,
										errCode, errMsg,
										sellerOrderExpenseDetailBean);
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Transport failure: status 3 and null data.
								callBack.onResponse(
										3, 0,
										-1, null, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				// Lookup failure: status 8 and no request sent.
				callBack.onResponse(8, 0, -1,
						null, null);
			}
		});
	}

	/**
	 * Fetches one goods order item by order_item_id, the key parserOrderBeansObjData stores as
	 * Goods_order_id. The reply is decoded by parserOrderGoodsDetail into the same
	 * SellerOrderExpenseDetailBean type that the expense detail uses.
	 */
	public void requestOrderGoodsDetail(final String id,
			final HttpResponseEntityCallBack<SellerOrderExpenseDetailBean> callBack) {
		searchAction(InterfacesKeys.ORDER_GOODS_DETAIL, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String key) {
				HashMap<String, String> params = new HashMap<String, String>();
				// The caller's id is sent under order_item_id.
				params.put("order_item_id", id);
				String url = HttpParamsUtils.getRequestUrl(0, key, params);
				GoloLog.i("tag", "OrderInter queryOrderDetail url=" + url
						+ "///", null);
				HttpParamsUtils.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.GET, url, null,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> t) {
								int status = 5;
								int errCode = -1;
								String errMsg = "";
								if (null != t) {
									GoloLog.i("tag",
											"OrderInter queryOrderDetail json="
													+ t.result + null);
								}
								JSONMsg jsonMsg = new JSONMsg();
								SellerOrderExpenseDetailBean sellerOrderExpenseDetailBean = null;
								try {
									jsonMsg.decode(new JSONObject(t.result));
									status = 4;
									errCode = jsonMsg.getCode();
									errMsg = jsonMsg.getMsg();
									JSONObject jsonObj = jsonMsg
											.getJsonObject();
									// As in the other detail requests, only errCode 0 yields a
									// bean.
									if (errCode == 0
											&& status == 4) {
										JsonDecode jsonDecode = new JsonDecode();
										sellerOrderExpenseDetailBean = parserOrderGoodsDetail(
												jsonDecode, jsonObj);
										GoloLog.i("tag", "OrderInter getOrderList url="
												+ sellerOrderExpenseDetailBean);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								callBack.onResponse(
										status, 0,
										errCode, errMsg,
										sellerOrderExpenseDetailBean);
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Transport failure reports status 3 with null data.
								callBack.onResponse(
										3, 0,
										-1, null, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				// Lookup failure reports status 8 with null data.
				callBack.onResponse(8, 0, -1,
						null, null);
			}
		});
	}

	/**
	 * Like parserOrderDetailBeanData but for consumption replies. Price, creation time and image
	 * come from consume_ and goods_ prefixed keys, and the comment is decoded through
	 * parserComment. Start and end times come from start_time and end_time, and service items from
	 * service_item.
	 */
	private SellerOrderExpenseDetailBean parserOrderExpenseDetail(
			JsonDecode jsonDecode, JSONObject jsonObject) {
		SellerOrderExpenseDetailBean sellerOrderExpenseDetailBean = new SellerOrderExpenseDetailBean();
		SellerOrderComment sellerOrderComment = new SellerOrderComment();
		SellerOrderBean sellerOrderBean = new SellerOrderBean();
		SellerServeDetailBean orderDetailBean = new SellerServeDetailBean();
		SellerServeBean sellerGoodsBean = new SellerServeBean();
		sellerGoodsBean.setImg(jsonDecode.decodeJsonString(jsonObject,
				"goods_img"));
		sellerGoodsBean.setPrice(jsonDecode.decodeJsonString(jsonObject,
				"price"));
		sellerGoodsBean.setPrice_ever(jsonDecode.decodeJsonString(jsonObject,
				"market_price"));
		sellerGoodsBean.setProduct_id(jsonDecode.decodeJsonString(jsonObject,
				"goods_id"));
		// The goods bean takes its name from consume_goods_name while the order bean below uses
		// goods_name, so the two names can differ.
		sellerGoodsBean.setProduct_name(jsonDecode.decodeJsonString(jsonObject,
				"consume_goods_name"));
		sellerGoodsBean.setRemainDay(jsonDecode.decodeJsonString(jsonObject,
				"surplus_day"));
		sellerGoodsBean.setSellNum(jsonDecode.decodeJsonString(jsonObject,
				"saled_count"));
		orderDetailBean.setSellerGoodsBean(sellerGoodsBean);

		sellerOrderBean.setCar_logo(jsonDecode.decodeJsonString(jsonObject,
				"car_golo"));
		sellerOrderBean.setCar_name(jsonDecode.decodeJsonString(jsonObject,
				"car_brand_info"));
		sellerOrderBean.setOrder_id(jsonDecode.decodeJsonString(jsonObject,
				"order_id"));
		sellerOrderBean.setAddress(jsonDecode.decodeJsonString(jsonObject,
				"subscribe_address"));
		sellerOrderBean.setCar_id(jsonDecode.decodeJsonString(jsonObject,
				"car_id"));
		sellerOrderBean.setCar_plate(jsonDecode.decodeJsonString(jsonObject,
				"car_plate"));
		// Creation time and price come from consume_created and consume_amount, the consumption
		// record's own values.
		sellerOrderBean.setCreated(jsonDecode.decodeJsonString(jsonObject,
				"consume_created"));
		sellerOrderBean.setMeal_orserve_type_label(jsonDecode
				.decodeJsonString(jsonObject, "goods_type_label"));
		sellerOrderBean.setImg(jsonDecode.decodeJsonString(jsonObject,
				"goods_img"));
		sellerOrderBean.setIs_golo_goods(jsonDecode.decodeJsonString(jsonObject,
				"is_golo_goods"));
		sellerOrderBean.setNick_name(jsonDecode.decodeJsonString(jsonObject,
				"nick_name"));
		sellerOrderBean.setPhone(jsonDecode.decodeJsonString(jsonObject,
				"contact_phone"));
		sellerOrderBean.setPrice(jsonDecode.decodeJsonString(jsonObject,
				"consume_amount"));
		sellerOrderBean.setProduct_name(jsonDecode.decodeJsonString(jsonObject,
				"goods_name"));
		sellerOrderBean.setProductServe_type(jsonDecode.decodeJsonString(
				jsonObject, "service_type"));
		sellerOrderBean.setSubscriseServe_type(jsonDecode.decodeJsonString(
				jsonObject, "subscribe_type"));
		sellerOrderBean.setUid(jsonDecode.decodeJsonString(jsonObject,
				"user_id"));
		sellerOrderBean.setUser_logo(jsonDecode.decodeJsonString(jsonObject,
				"face"));
		sellerOrderBean.setUser_name(jsonDecode.decodeJsonString(jsonObject,
				"user_name"));
		sellerOrderBean.setSex(jsonDecode.decodeJsonString(jsonObject, "sex"));
		sellerOrderExpenseDetailBean.setSellerOrderBean(sellerOrderBean);

		// A missing comment object results in a null comment on the result.
		JSONObject jsonObjComment = jsonDecode.decodeJsonObj(jsonObject,
				"comment");
		sellerOrderComment = parserComment(jsonDecode, jsonObjComment);
		sellerOrderExpenseDetailBean.setOrderComment(sellerOrderComment);

		orderDetailBean.setAdapt_auto(jsonDecode.decodeJsonString(jsonObject,
				"adapt_auto"));
		orderDetailBean.setContact_phone(jsonDecode.decodeJsonString(jsonObject,
				"contact_phone"));
		orderDetailBean.setDescription(jsonDecode.decodeJsonString(jsonObject,
				"desc"));
		orderDetailBean.setFlowDesc(jsonDecode.decodeJsonString(jsonObject,
				"service_process"));
		orderDetailBean.setIs_golo_goods(jsonDecode.decodeJsonString(
				jsonObject, "is_golo_goods"));
		orderDetailBean.setRules(jsonDecode.decodeJsonString(jsonObject,
				"used_rules"));
		orderDetailBean.setEnd_time(jsonDecode.decodeJsonString(jsonObject,
				"end_time"));
		orderDetailBean.setStart_time(jsonDecode.decodeJsonString(jsonObject,
				"start_time"));
		// Service items are decoded the same way as in order detail.
		JSONArray jsonOrderJArray = jsonDecode
				.decodeJsonArray(jsonObject, "service_item");
		ArrayList<Subitem> subitemList = parserSubitemArrayData(jsonDecode,
				jsonOrderJArray);
		orderDetailBean.setSubitemList(subitemList);
		sellerOrderExpenseDetailBean.setSellerGoodsDetailBean(orderDetailBean);
		return sellerOrderExpenseDetailBean;
	}

	/**
	 * Fills only goods id, name, image and type, plus the order, settlement, receipt and buyer
	 * fields and the comment. No service items, times or description are read, so those parts of
	 * the SellerServeDetailBean stay at their defaults.
	 */
	private SellerOrderExpenseDetailBean parserOrderGoodsDetail(
			JsonDecode jsonDecode, JSONObject jsonObject) {
		SellerOrderExpenseDetailBean orderExpenseDetailBean = new SellerOrderExpenseDetailBean();
		SellerOrderComment sellerOrderComment = new SellerOrderComment();
		SellerOrderBean sellerOrderBean = new SellerOrderBean();
		SellerServeDetailBean orderDetailBean = new SellerServeDetailBean();
		SellerServeBean sellerGoodsBean = new SellerServeBean();
		sellerGoodsBean.setProduct_id(jsonDecode.decodeJsonString(jsonObject,
				"goods_id"));
		sellerGoodsBean.setProduct_name(jsonDecode.decodeJsonString(jsonObject,
				"name"));
		sellerGoodsBean.setImg(jsonDecode.decodeJsonString(jsonObject,
				"goods_img"));
		sellerGoodsBean.setProduct_type(jsonDecode.decodeJsonString(jsonObject,
				"goods_type"));
		orderDetailBean.setSellerGoodsBean(sellerGoodsBean);
		// Attached before the order fields are read; it is the same object, so this order does not
		// change the result.
		orderExpenseDetailBean.setSellerGoodsDetailBean(orderDetailBean);

		// Here the order id comes from id and the time from created, matching the list row keys
		// rather than the order detail keys.
		sellerOrderBean.setOrder_id(jsonDecode.decodeJsonString(jsonObject,
				"id"));
		sellerOrderBean.setCreated(jsonDecode.decodeJsonString(jsonObject,
				"created"));
		sellerOrderBean
				.setPrice(jsonDecode.decodeJsonString(jsonObject, "amount"));
		sellerOrderBean.setGoods_number(jsonDecode.decodeJsonString(jsonObject,
				"goods_number"));
		// This reply has its own today_flag key, unlike the other parsers, which fill Today_flag
		// from subscribe_type_id.
		sellerOrderBean.setToday_flag(jsonDecode.decodeJsonString(jsonObject,
				"today_flag"));
		sellerOrderBean.setStatus(jsonDecode.decodeJsonString(jsonObject,
				"order_status_label"));
		sellerOrderBean.setSettled_status(jsonDecode.decodeJsonString(
				jsonObject, "settled_status"));
		sellerOrderBean.setSettled_status_label(jsonDecode.decodeJsonString(
				jsonObject, "settled_status_label"));
		sellerOrderBean.setReceipt_person(jsonDecode.decodeJsonString(
				jsonObject, "receipt_person"));
		sellerOrderBean.setReceipt_phone(jsonDecode.decodeJsonString(jsonObject,
				"receipt_phone"));
		sellerOrderBean.setReceipt_address(jsonDecode.decodeJsonString(
				jsonObject, "receipt_address"));
		sellerOrderBean.setUid(jsonDecode.decodeJsonString(jsonObject,
				"user_id"));
		sellerOrderBean.setUser_name(jsonDecode.decodeJsonString(jsonObject,
				"user_name"));
		sellerOrderBean.setNick_name(jsonDecode.decodeJsonString(jsonObject,
				"nick_name"));
		sellerOrderBean.setPhone(jsonDecode
				.decodeJsonString(jsonObject, "mobile"));
		sellerOrderBean.setUser_logo(jsonDecode
				.decodeJsonString(jsonObject, "face"));
		sellerOrderBean.setSex(jsonDecode
				.decodeJsonString(jsonObject, "sex"));
		// is_comment sits on the order bean here, while in the expense list it goes on the
		// wrapper.
		sellerOrderBean.setIs_comment(jsonDecode.decodeJsonString(jsonObject,
				"is_comment"));
		orderExpenseDetailBean.setSellerOrderBean(sellerOrderBean);

		JSONObject jsonObjComment = jsonDecode.decodeJsonObj(jsonObject,
				"comment");
		// The comment is null when the reply has no comment object.
		sellerOrderComment = parserComment(jsonDecode, jsonObjComment);
		orderExpenseDetailBean.setOrderComment(sellerOrderComment);
		return orderExpenseDetailBean;
	}

	/**
	 * Maps each service_item element to a Subitem, with item_name as name and item_num as total,
	 * in array order. A null array gives null and an empty array gives an empty list.
	 */
	private ArrayList<Subitem> parserSubitemArrayData(JsonDecode jsonDecode,
			JSONArray jsonOrderJArray) {
		ArrayList<Subitem> subitemList = null;
		if (null != jsonOrderJArray) {
			subitemList = new ArrayList<Subitem>();
			for (int i = 0; i < jsonOrderJArray.length(); i++) {
				Subitem subitem = new Subitem();
				JSONObject jsonObjOrder = null;
				try {
					// A non-object element is swallowed, and its fields are then read from a null
					// object.
					jsonObjOrder = jsonOrderJArray.getJSONObject(i);
				} catch (JSONException e) {
				}
				subitem.setName(jsonDecode.decodeJsonString(jsonObjOrder,
						"item_name"));
				subitem.setTotal(jsonDecode.decodeJsonString(jsonObjOrder,
						"item_num"));
				subitemList.add(subitem);
			}
		}
		return subitemList;
	}
}
