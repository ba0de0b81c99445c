/*
 * Wraps the order, payment, shopping-cart, voucher and service-record HTTP calls behind
 * callback-style methods. Every public method hands an interface key to searchAction. Only when
 * its SearchCallBack reports success with a url does the method build a parameter map, turn it
 * into a request url and RequestParams through HttpParamsUtils, and send it with the shared http
 * client. The response text is decoded, usually through JSONMsg, into model objects by the private
 * parser helpers, and each path ends in a callBack.onResponse call carrying a status code, the
 * server code, the message and the parsed object. The http and context fields, replaced in the
 * constructor, are the only state all calls share.
 */
package com.renvenix.golo3.interfaces.o2o.interfaces;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.interfaces.map.model.EmergencyMy;
import com.renvenix.golo3.interfaces.map.model.EmergencyMyCarInfo;
import com.renvenix.golo3.interfaces.o2o.model.EmergencyOrder;
import com.renvenix.golo3.interfaces.o2o.model.FlowOrderBean;
import com.renvenix.golo3.interfaces.o2o.model.FlowPackageInfo;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.GoodsGoup;
import com.renvenix.golo3.interfaces.o2o.model.OrderBean;
import com.renvenix.golo3.interfaces.o2o.model.OrderComment;
import com.renvenix.golo3.interfaces.o2o.model.OrderServerRecordBean;
import com.renvenix.golo3.interfaces.o2o.model.PayPackageInfo;
import com.renvenix.golo3.interfaces.o2o.model.ServiceUser;
import com.renvenix.golo3.interfaces.o2o.model.ShoppingCart;
import com.renvenix.golo3.interfaces.o2o.model.TraceRecord;
import com.renvenix.golo3.interfaces.o2o.model.VaildEnty;
import com.renvenix.golo3.interfaces.o2o.model.VaildItem;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.ShopInfo;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.Subitem;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.Subscribe;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public method returns before any result exists; results reach the caller only through the
 * callback argument, from inside the SearchCallBack and RequestCallBack anonymous classes. The
 * private parse helpers are plain functions of their JSON input and hold no state between calls.
 */
public class OrderInterfaces extends BaseInterface {

	/**
	 * super(_context) runs first. The inherited http and context fields are then replaced with the
	 * client and context taken from HttpMsgCenter.builder, so every request from this instance
	 * goes through that shared client rather than anything the base constructor set up.
	 */
	public OrderInterfaces(Context _context) {
		super(_context);
		http = HttpMsgCenter.builder(_context).getHttpUtils();
		context = HttpMsgCenter.builder(_context).getContext();
	}

	/**
	 * 订单列表接口
	 * 
	 * @param page
	 *            页码
	 * @param size
	 *            每页记录数
	 * @param orderType
	 *            订单类型，小于等于0时不传
	 * @param type
	 *            订单状态
	 * @param callBack
	 *            回调
	 */
	public void queryOrderList(final String page, final String size,
			final String type, final int orderType,
			final HttpResponseEntityCallBack<ArrayList<OrderBean>> callBack) {
		// page, size and status are always sent. The type parameter is added only when orderType
		// is above zero. For example, orderType 3 adds type=3, while 0 or a negative value leaves
		// the key out of both the signed url and the body.
		searchAction(InterfaceConfig.PAY_ORDER_LIST, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> signMap = new HashMap<String, String>();
				signMap.put("page", page);
				signMap.put("size", size);
				signMap.put("status", type);
				if (orderType > 0) {
					signMap.put("type", String.valueOf(orderType));
				}
				// http post
				String requesturl = HttpParamsUtils.getRequestUrl(
						1, url, signMap);
				GoloLog.i("tag", "OrderInter getOrderList url=" + requesturl
						+ "///" + type, null);
				Log.d("OrderInterfaces", signMap.toString());
				final RequestParams params = HttpParamsUtils
						.getRequestParams(signMap);
				http.send(context, HttpRequest.HttpMethod.POST, requesturl, params,
						new RequestCallBack<String>() {
							// The list lives on the anonymous callback object rather than in
							// onSuccess, so both onSuccess and onFailure can hand the same
							// reference to the caller.
							ArrayList<OrderBean> orderBeans = null;

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// respCode starts at 5 and becomes 4 only after JSONMsg has
								// decoded the body. A body that is not valid JSON therefore
								// reaches the caller as respCode 5, with code -1, an empty msg and
								// a null list.
								int respCode = 5;
								int code = -1;
								String msg = "";
								JSONMsg jsonMsg = new JSONMsg();
								if (responseInfo != null)
									Log.d("OrderInterfaces",
											responseInfo.result);
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									respCode = 4;
									code = jsonMsg.getCode();
									msg = jsonMsg.getMsg();
									JSONArray jarray = jsonMsg.getJsonArray();
									// A list is built only when the server code is 0. A null or
									// zero-length data array then changes respCode to 7 but still
									// passes the empty, non-null list. A non-zero server code
									// keeps respCode at 4 and passes a null list together with the
									// server's code and msg.
									if (code == 0
											&& respCode == 4) {
										orderBeans = new ArrayList<OrderBean>();
										if (jarray != null) {
											int len = jarray.length();
											if (len > 0) {
												for (int i = 0; i < len; i++) {
													JSONObject jobj = jarray
															.getJSONObject(i);
													OrderBean orderBean = new OrderBean();
													// Each order gets a fresh Goods. Fields from the
													// nested "item" object are copied only when that
													// object is present, while serial_no, name, img and
													// type are read from the order object itself, so
													// they are filled even without an item.
													Goods goods = new Goods();
													orderBean
															.setId(decodeJsonString(
																	jobj, "id"));
													orderBean
															.setTitle(decodeJsonString(
																	jobj, "title"));
													orderBean
															.setAmount(decodeJsonString(
																	jobj,
																	"amount"));
													orderBean
															.setStatus(decodeJsonString(
																	jobj,
																	"status"));
													orderBean
															.setCreate_date(decodeJsonString(
																	jobj,
																	"created"));

													JSONObject jsonItem = decodeJsonObj(
															jobj, "item");
													if (jsonItem != null) {
														goods.setId(decodeJsonString(
																jsonItem, "id"));
														goods.setPub_id(decodeJsonString(
																jsonItem,
																"pub_id"));
														goods.setEnd_time(decodeJsonString(
																jsonItem,
																"end_date"));
														goods.setStatus(decodeJsonString(
																jsonItem,
																"status"));
														goods.setCount(decodeJsonString(
																jsonItem,
																"count"));
														goods.setOilSize(decodeJsonString(
																jsonItem,
																"oil_capacity"));
														goods.setOilBrand(decodeJsonString(
																jsonItem,
																"oil_brand"));
														goods.setOilFilter(decodeJsonString(
																jsonItem,
																"oil_filter"));
													}
													goods.setDeviceSer(decodeJsonString(
															jobj, "serial_no"));
													// When "item" is absent, setStatus was never called
													// on this Goods. This guard makes the status "" in
													// that case, so later code can compare strings
													// without meeting an unset status.
													if (StringUtils
															.isEmpty(goods
																	.getStatus())) {
														goods.setStatus("");
													}
													goods.setName(decodeJsonString(
															jobj, "name"));
													goods.setImg_url(decodeJsonString(
															jobj, "img"));
													// A missing "type" makes getString throw, and text
													// such as "abc" makes parseInt throw. Both are
													// swallowed so the order keeps goodsType -1 instead
													// of aborting the whole list. For example,
													// "type":"2" gives 2 and a missing key gives -1.
													int goodsType = -1;
													try {
														goodsType = Integer
																.parseInt(jobj
																		.getString("type"));
													} catch (Exception e) {
													}
													goods.setGoodsType(goodsType);
													orderBean.setGoods(goods);
													orderBeans.add(orderBean);
												}
												// Reached only after every element has parsed. A
												// JSONException thrown partway through the loop
												// skips to the catch and leaves respCode at 4, so
												// the caller receives the orders parsed before the
												// bad element.
												respCode = 4;
											} else {
												respCode = 7;
											}
										} else {
											respCode = 7;
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Sits after the try/catch, so every way out of onSuccess,
								// including a swallowed JSONException, produces exactly one
								// callback.
								callBack.onResponse(respCode, 0, code, msg,
										orderBeans);
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(
										3, 0,
										-1, null, orderBeans);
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
	 * 领取礼券二维码路径
	 * 
	 * @param id
	 *            礼券订单ID
	 * @param code
	 *            礼券消费码
	 * @param callBack
	 */
	public void queryGiftUrl(final String id, final String code,
			final HttpResponseEntityCallBack<String> callBack) {
		// No network request is made. The order id and consume code are joined onto the looked-up
		// url with "&" and delivered with respCode 4 and code 0. For example, id "12" and code
		// "ab" give url + "&order_id=12&code=ab". No "?" is inserted.
		searchAction(InterfaceConfig.GIFTSERVICE, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				String giftUrl = url + "&order_id=" + id + "&code=" + code;
				callBack.onResponse(4, 0, 0,
						null, giftUrl);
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
	 * 获取订单详情
	 * 
	 * @param id
	 * @param callBack
	 */
	public void queryOrderDetail(final String id, final String lon,
			final String lat,
			final HttpResponseEntityCallBack<OrderDetailBean> callBack) {
		// The id is always sent. lon and lat are added only when StringUtils.isEmpty reports them
		// as non-empty, so a caller without a location can pass empty strings.
		searchAction(InterfaceConfig.ORDER_DETAIL, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> signMap = new HashMap<String, String>();
				signMap.put("id", id);
				if (!StringUtils.isEmpty(lon)) {
					signMap.put("lon", lon);
				}
				if (!StringUtils.isEmpty(lat)) {
					signMap.put("lat", lat);
				}
				// http post
				String requesturl = HttpParamsUtils.getRequestUrl(
						1, url, signMap);
				GoloLog.i("tag", "OrderInter queryOrderDetail url="
						+ requesturl + "///", null);
				final RequestParams params = HttpParamsUtils
						.getRequestParams(signMap);
				http.send(context, HttpRequest.HttpMethod.POST, requesturl, params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// The bean stays null unless the server code is 0. The whole data
								// object is then flattened by parserOrderDetailBeanObjData, which
								// also runs the nested shop, subscribe, payment and goods parsers.
								OrderDetailBean orderDetailBean = null;
								int respCode = 5;
								int code = -1;
								String msg = "";
								JSONMsg jsonMsg = new JSONMsg();
								if (responseInfo != null)
									GoloLog.i("tag",
											"OrderInter queryOrderDetail json="
													+ responseInfo.result
													+ null);
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									respCode = 4;
									code = jsonMsg.getCode();
									msg = jsonMsg.getMsg();
									JSONObject jsonObject = jsonMsg
											.getJsonObject();
									if (code == 0
											&& respCode == 4) {
										orderDetailBean = parserOrderDetailBeanObjData(jsonObject);
										GoloLog.i("tag",
												"OrderInter getOrderList url="
														+ orderDetailBean);

									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								callBack.onResponse(respCode, 0, code, msg,
										orderDetailBean);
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
	 * 获取订单服务记录
	 * 
	 * @param id
	 *            订单ID
	 * @param callBack
	 *            回调
	 */
	public void queryOrderServerRecord(final String id,
			final HttpResponseEntityCallBack<ArrayList<OrderServerRecordBean>> callBack) {
		// Sends only the order id. The data array is turned into one OrderServerRecordBean per
		// element by parserRecordArrayData, which also parses each record's comment and comment
		// images.
		searchAction(InterfaceConfig.ORDER_SERVER_RECORD, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> signMap = new HashMap<String, String>();
				signMap.put("id", id);
				// http post
				String requesturl = HttpParamsUtils.getRequestUrl(
						1, url, signMap);
				GoloLog.i("tag",
						"OrderInter queryOrderServerRecorddata url orderBean.id="
								+ requesturl + "///id=" + id, null);
				final RequestParams params = HttpParamsUtils
						.getRequestParams(signMap);
				http.send(context, HttpRequest.HttpMethod.POST, requesturl, params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// Stays null when decoding fails or the server code is non-zero.
								// parserRecordArrayData itself returns null when data carries no
								// array, so a null list with respCode 4 and code 0 means the
								// server sent no data array.
								ArrayList<OrderServerRecordBean> orderServerRecordBeans = null;
								int respCode = 5;
								int code = -1;
								String msg = "";
								JSONMsg jsonMsg = new JSONMsg();
								if (responseInfo != null)
									Log.i("tag",
											"OrderInter queryOrderServerRecorddata json="
													+ responseInfo.result
													+ null);
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									respCode = 4;
									code = jsonMsg.getCode();
									msg = jsonMsg.getMsg();
									JSONArray jsonArray = jsonMsg
											.getJsonArray();
									if (code == 0
											&& respCode == 4) {
										orderServerRecordBeans = parserRecordArrayData(jsonArray);
										GoloLog.i("tag",
												"OrderInter getOrderList url="
														+ orderServerRecordBeans);

									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								callBack.onResponse(respCode, 0, code, msg,
										orderServerRecordBeans);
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
	 * 解析订单服务记录
	 * 
	 * @param jsonArray
	 * @return
	 */
	private ArrayList<OrderServerRecordBean> parserRecordArrayData(
			JSONArray jsonArray) {
		// Returns null for a null array. Otherwise it returns one bean per element, in server
		// order. An element that is not an object leaves item null, and since decodeJsonString and
		// decodeJsonObj give empty values for a null object, that entry is still added with empty
		// strings, type -1 and a null comment.
		ArrayList<OrderServerRecordBean> orderServerRecordBeans = null;
		if (jsonArray != null) {
			orderServerRecordBeans = new ArrayList<OrderServerRecordBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				OrderServerRecordBean orderServerRecordBean = new OrderServerRecordBean();
				JSONObject item = null;
				try {
					item = jsonArray.getJSONObject(i);
				} catch (JSONException e) {
				}
				orderServerRecordBean.setId(decodeJsonString(item, "id"));
				orderServerRecordBean.setTime(decodeJsonString(item, "time"));
				orderServerRecordBean.setGoods_name(decodeJsonString(item,
						"name"));
				orderServerRecordBean.setItem_name(decodeJsonString(item,
						"item_name"));
				orderServerRecordBean.setShop_name(decodeJsonString(item,
						"shop_name"));
				orderServerRecordBean.setShop_addr(decodeJsonString(item,
						"shop_addr"));
				orderServerRecordBean
						.setStatus(decodeJsonString(item, "status"));
				// 商品ID，商品pubid，是否golo商品
				orderServerRecordBean.setGoods_id(decodeJsonString(item,
						"goods_id"));
				orderServerRecordBean
						.setPub_id(decodeJsonString(item, "pub_id"));
				orderServerRecordBean.setIs_golo_goods(decodeJsonString(item,
						"is_golo_goods"));
				orderServerRecordBean.setEmerId(decodeJsonString(item,
						"emergency_id"));
				// decodeJsonString returns "" for a missing type, and parseInt("") throws, so both
				// missing and non-numeric types end as -1 rather than failing the list.
				int goodsType = -1;
				try {
					goodsType = Integer.parseInt(decodeJsonString(item, "type"));
				} catch (Exception e) {
				}
				orderServerRecordBean.setGoodsType(goodsType);
				// A record without a "comment" object gets null here, and parserComment returns
				// null for that, so getOrderComment can be null on individual records.
				JSONObject jsonObject = decodeJsonObj(item, "comment");
				OrderComment orderComment = parserComment(jsonObject);
				orderServerRecordBean.setOrderComment(orderComment);
				orderServerRecordBeans.add(orderServerRecordBean);

			}
		}
		return orderServerRecordBeans;
	}

	/**
	 * 解析订单服务记录中的评论数据
	 * 
	 * @param jsonObject
	 * @return
	 */
	private OrderComment parserComment(JSONObject jsonObject) {
		// Returns null when no comment object exists. Scores and content are copied as strings,
		// with "" for missing keys. Images are attached only when "img" holds a JSONArray. A
		// string or object under that key is ignored, and a missing key makes get throw a
		// JSONException that is caught, leaving the comment without images.
		OrderComment orderComment = null;
		if (jsonObject != null) {
			orderComment = new OrderComment();
			orderComment.setTotal(decodeJsonString(jsonObject, "total"));
			orderComment.setAttitude(decodeJsonString(jsonObject, "attitude"));
			orderComment.setServe(decodeJsonString(jsonObject, "serve"));
			orderComment.setSkill(decodeJsonString(jsonObject, "skill"));
			orderComment.setContent(decodeJsonString(jsonObject, "content"));
			try {
				Object object = jsonObject.get("img");// 服务图片列表
				if (object instanceof JSONArray) {
					final ArrayList<ImgThumbBean> orderCommentImgBeans = parserRecordCommentImgList((JSONArray) object);
					orderComment.setImgBeans(orderCommentImgBeans);
				}
			} catch (JSONException e) {
			}
		}
		return orderComment;
	}

	/**
	 * Same mapping as parserComment except that the image list is read from the "image" key
	 * instead of "img". It is used for the comments inside trace records.
	 */
	private OrderComment newParserComment(JSONObject jsonObject) {
		OrderComment orderComment = null;
		if (jsonObject != null) {
			orderComment = new OrderComment();
			orderComment.setTotal(decodeJsonString(jsonObject, "total"));
			orderComment.setAttitude(decodeJsonString(jsonObject, "attitude"));
			orderComment.setServe(decodeJsonString(jsonObject, "serve"));
			orderComment.setSkill(decodeJsonString(jsonObject, "skill"));
			orderComment.setContent(decodeJsonString(jsonObject, "content"));
			try {
				Object object = jsonObject.get("image");// 服务图片列表
				if (object instanceof JSONArray) {
					final ArrayList<ImgThumbBean> orderCommentImgBeans = parserRecordCommentImgList((JSONArray) object);
					orderComment.setImgBeans(orderCommentImgBeans);
				}
			} catch (JSONException e) {
			}
		}
		return orderComment;
	}

	/**
	 * 解析订单服务记录中的评论图片集合
	 * 
	 * @param jsonArray
	 * @return
	 */
	private ArrayList<ImgThumbBean> parserRecordCommentImgList(
			JSONArray jsonArray) {
		// Maps each element's "url" to the full image and "thumb" to the thumbnail. Returns null
		// for a null array and an empty list for an empty one. Non-object elements become an
		// ImgThumbBean holding two empty strings.
		ArrayList<ImgThumbBean> orderCommentImgBeanList = null;
		if (jsonArray != null) {
			orderCommentImgBeanList = new ArrayList<ImgThumbBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				ImgThumbBean orderCommentImgBean = new ImgThumbBean();
				JSONObject item = null;
				try {
					item = jsonArray.getJSONObject(i);
				} catch (JSONException e) {
				}
				orderCommentImgBean.setImg(decodeJsonString(item, "url"));
				orderCommentImgBean.setImgthumb(decodeJsonString(item, "thumb"));
				orderCommentImgBeanList.add(orderCommentImgBean);
			}
		}
		return orderCommentImgBeanList;
	}

	/**
	 * 解析订单详情ObjData
	 * 
	 * @param jsonObject
	 * @return
	 */
	private OrderDetailBean parserOrderDetailBeanObjData(JSONObject jsonObject) {
		// Flattens the order-detail JSON into one bean. Top-level scalars are read first, then the
		// nested shop_info, subscribe, subitem, service_user, buyer_info, contact, device, shops,
		// pay_channel, emergency, pay_info, maintance and item parts. Most absent parts yield
		// empty strings, defaults or empty objects rather than nulls, because the decode helpers
		// treat a null object as having no keys.
		Log.d("OrderInterface", "orderdetail=" + jsonObject);
		OrderDetailBean orderDetailBean = new OrderDetailBean();
		orderDetailBean.setOrder_id(decodeJsonString(jsonObject, "order_id"));
		orderDetailBean.setCode(decodeJsonString(jsonObject, "code"));
		orderDetailBean.setCreate_date(decodeJsonString(jsonObject,
				"create_date"));
		orderDetailBean.setEnd_time(decodeJsonString(jsonObject, "end_time"));
		orderDetailBean.setImg(decodeJsonString(jsonObject, "img"));
		orderDetailBean.setMarket_price(decodeJsonString(jsonObject,
				"market_price"));
		// The bean's price is taken from the "total_fee" key, while market_price keeps its own key
		// name.
		orderDetailBean.setPrice(decodeJsonString(jsonObject, "total_fee"));
		orderDetailBean
				.setProduct_id(decodeJsonString(jsonObject, "product_id"));
		orderDetailBean.setProduct_name(decodeJsonString(jsonObject,
				"product_name"));
		orderDetailBean.setRules(decodeJsonString(jsonObject, "rules"));
		orderDetailBean.setStart_time(decodeJsonString(jsonObject, "start_time"));
		orderDetailBean.setStatus(decodeJsonString(jsonObject, "status"));
		orderDetailBean.setNeed_pay(decodeJsonString(jsonObject, "need_pay"));
		orderDetailBean.setNeed_subscribe(decodeJsonString(jsonObject,
				"need_subscribe"));
		orderDetailBean.setDescription(decodeJsonString(jsonObject,
				"description"));
		orderDetailBean.setFlowDesc(decodeJsonString(jsonObject,
				"service_process"));
		orderDetailBean.setAdapt_auto(decodeJsonString(jsonObject,
				"adapt_auto"));
		orderDetailBean.setPhone(decodeJsonString(jsonObject, "phone"));
		orderDetailBean.setIs_golo_goods(decodeJsonString(jsonObject,
				"is_golo_goods"));
		orderDetailBean
				.setShop_count(decodeJsonString(jsonObject, "shop_count"));
		// 已订商品数量
		orderDetailBean.setBuyCount(decodeJsonString(jsonObject, "count"));
		// 已支付金额
		orderDetailBean.setPaiedSum(decodeJsonString(jsonObject, "amount"));
		// 保养商品型号及机滤型号
		orderDetailBean.setGoodsOpt(decodeJsonString(jsonObject, "opt"));
		orderDetailBean.setAward(decodeJsonString(jsonObject, "award"));
		orderDetailBean.setScore(decodeJsonString(jsonObject, "score"));
		orderDetailBean.setTerm(decodeJsonString(jsonObject, "term"));
		// An absent, empty or JSON-null hongbao_limit becomes "-1", so the field is never empty.
		// For example, "hongbao_limit":"5" stays "5" and a missing key gives "-1".
		if (StringUtils.isEmpty(decodeJsonString(jsonObject, "hongbao_limit")))
			orderDetailBean.setHongbaoLimit("-1");
		else
			orderDetailBean.setHongbaoLimit(decodeJsonString(jsonObject,
					"hongbao_limit"));
		JSONArray shopJArray = decodeJsonArray(jsonObject, "shop_info");
		ArrayList<ShopInfo> shopInfos = parserShopInfoArrayData(shopJArray);
		// parserSubscribe fills the contact name, phone and address on orderDetailBean as a side
		// effect. It must run before the "contact" block further down, which overwrites those
		// three fields whenever a contact object is present, so contact data wins over subscribe
		// data.
		JSONObject subscribjObject = decodeJsonObj(jsonObject, "subscribe");
		Subscribe subscribe = parserSubscribe(subscribjObject, orderDetailBean);
		JSONArray subitemJArray = decodeJsonArray(jsonObject, "subitem");
		ArrayList<Subitem> subitems = parserSubitemArrayData(subitemJArray);
		JSONObject serviceUserObj = decodeJsonObj(jsonObject, "service_user");
		// From here on subscribe is never null, because the service user and buyer are attached to
		// it even when the response carried no "subscribe" object.
		if (subscribe == null) {
			subscribe = new Subscribe();
		}
		// A ServiceUser is always built. With no "service_user" object every string field is ""
		// and sex falls back to 1.
		ServiceUser serUser = new ServiceUser();
		serUser.setId(decodeJsonString(serviceUserObj, "id"));
		serUser.setNickName(decodeJsonString(serviceUserObj, "nick_name"));
		serUser.setSignature(decodeJsonString(serviceUserObj, "signature"));
		serUser.setRoles(decodeJsonString(serviceUserObj, "roles"));
		serUser.setRegZone(decodeJsonString(serviceUserObj, "reg_zone"));
		// An empty sex string becomes 1. Any other value goes through Integer.parseInt, so
		// non-numeric text makes parseInt throw out of this method. For example, "2" gives 2.
		serUser.setSex(StringUtils.isEmpty(decodeJsonString(serviceUserObj,
				"sex")) ? 1 : Integer.parseInt(decodeJsonString(serviceUserObj,
				"sex")));
		serUser.setIcoPath(decodeJsonString(serviceUserObj, "img"));
		serUser.setCarLogoUrl(decodeJsonString(serviceUserObj, "car_logo_url"));
		serUser.setPhone(decodeJsonString(serviceUserObj, "mobile"));

		subscribe.setServiceUser(serUser);

		// The buyer is parsed with exactly the same key set and sex rule as the service user, just
		// from "buyer_info".
		JSONObject buyerUserObj = decodeJsonObj(jsonObject, "buyer_info");
		ServiceUser buyerUser = new ServiceUser();
		buyerUser.setId(decodeJsonString(buyerUserObj, "id"));
		buyerUser.setNickName(decodeJsonString(buyerUserObj, "nick_name"));
		buyerUser.setSignature(decodeJsonString(buyerUserObj, "signature"));
		buyerUser.setRoles(decodeJsonString(buyerUserObj, "roles"));
		buyerUser.setRegZone(decodeJsonString(buyerUserObj, "reg_zone"));
		buyerUser.setSex(StringUtils.isEmpty(decodeJsonString(buyerUserObj,
				"sex")) ? 1 : Integer.parseInt(decodeJsonString(buyerUserObj,
				"sex")));
		buyerUser.setIcoPath(decodeJsonString(buyerUserObj, "img"));
		buyerUser.setCarLogoUrl(decodeJsonString(buyerUserObj, "car_logo_url"));
		buyerUser.setPhone(decodeJsonString(buyerUserObj, "mobile"));

		subscribe.setBuyerUser(buyerUser);

		// Only a present contact object changes the contact fields. Its contact_name, address and
		// phone replace what parserSubscribe wrote, and its comment is set on the bean itself.
		JSONObject contactJson = decodeJsonObj(jsonObject, "contact");
		if (contactJson != null) {
			orderDetailBean.setContactName(decodeJsonString(contactJson,
					"contact_name"));
			orderDetailBean.setContactAddress(decodeJsonString(contactJson,
					"address"));
			orderDetailBean.setContactPhone(decodeJsonString(contactJson,
					"phone"));
			orderDetailBean.setComment(decodeJsonString(contactJson, "comment"));
		}

		orderDetailBean.setShopInfoList(shopInfos);
		orderDetailBean.setSubitemList(subitems);
		orderDetailBean.setSubscribe(subscribe);
		// The device serial comes from "device"."serial_no", and is "" when the device object is
		// absent.
		JSONObject deviceJson = decodeJsonObj(jsonObject, "device");
		orderDetailBean.setDeviceSer(decodeJsonString(deviceJson, "serial_no"));
		// parserShops returns null for an absent or empty "shops" array, so getShopCart can be
		// null.
		JSONArray jshopAry = decodeJsonArray(jsonObject, "shops");
		ShoppingCart shopCart = parserShops(jshopAry);
		orderDetailBean.setShopCart(shopCart);
		orderDetailBean.setNeed_pay(decodeJsonString(jsonObject, "need_pay"));
		// 订单商品类型
		orderDetailBean.setGoodsType(!StringUtils.isEmpty(decodeJsonString(
				jsonObject, "type")) ? Integer.parseInt(decodeJsonString(
				jsonObject, "type")) : -1);
		try {
			// pay_channel is read as text, its square brackets are stripped and the rest is split
			// on commas. For example, "[1,3]" becomes "1,3" and then {1, 3}. "[]" becomes "",
			// splits to one empty piece, and parseInt("") throws. That exception is caught here,
			// leaving the channel array unset.
			if (jsonObject.has("pay_channel")) {
				String payChannel = jsonObject.getString("pay_channel");
				if (!StringUtils.isEmpty(payChannel)) {
					String temp = payChannel.replaceAll("\\[", "").replaceAll(
							"\\]", "");
					System.out.println(temp);
					String[] res = temp.split(",");
					if (res != null) {
						int[] resInt = new int[res.length];
						for (int i = 0; i < resInt.length; i++) {
							resInt[i] = Integer.parseInt(res[i]);
						}
						orderDetailBean.setPayChannel(resInt);
					}
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Any absent, unparsable or zero-length channel list falls back to the fixed array {1, 2},
		// so getPayChannel is never null after this point.
		if ((orderDetailBean.getPayChannel() == null)
				|| (orderDetailBean.getPayChannel().length == 0)) {
			orderDetailBean.setPayChannel(new int[] { 1, 2 });
		}

		// 应急救援订单详情

		JSONObject emer = decodeJsonObj(jsonObject, "emergency");
		orderDetailBean.setEmerOrder(parserEmergency(emer));
		// pay_info supplies the hongbao sum, channel, pay status and pay time. With pay_info
		// absent the strings are "" and channel is 0.
		JSONObject payInfo = decodeJsonObj(jsonObject, "pay_info");
		orderDetailBean
				.setUseHongbaoSum(decodeJsonString(payInfo, "hongbao"));
		// An empty channel gives 0; otherwise parseInt is used. For example, "channel":"2" gives
		// 2.
		int channel = StringUtils.isEmpty(decodeJsonString(payInfo, "channel")) ? 0 : Integer
				.parseInt(decodeJsonString(payInfo, "channel"));
		orderDetailBean.setChannel(channel);
		orderDetailBean.setPayStatus(decodeJsonString(payInfo, "pay_status"));
		orderDetailBean.setPayTime(decodeJsonString(payInfo, "time"));
		// 保养服务订单详情

		Goods goods = new Goods();
		JSONObject maint = decodeJsonObj(jsonObject, "maintance");
		goods.setOilSize(decodeJsonString(maint, "oil_capacity"));
		goods.setOilBrand(decodeJsonString(maint, "oil_brand"));
		goods.setOilFilter(decodeJsonString(maint, "oil_filter"));
		orderDetailBean.setServiceTime(decodeJsonString(maint, "serve_time"));

		JSONObject goodsItem = decodeJsonObj(jsonObject, "item");
		goods.setId(decodeJsonString(goodsItem, "product_id"));
		goods.setName(decodeJsonString(goodsItem, "name"));
		goods.setCount(decodeJsonString(goodsItem, "count"));
		goods.setType(decodeJsonString(goodsItem, "type"));
		goods.setPrice(decodeJsonString(goodsItem, "price"));
		goods.setMarket_price(decodeJsonString(goodsItem, "market_price"));
		goods.setScore(decodeJsonString(goodsItem, "score"));
		goods.setHongbaoLimit(decodeJsonString(goodsItem, "hongbao_limit"));
		goods.setStatus(decodeJsonString(goodsItem, "status"));
		orderDetailBean.setGoods(goods);

		return orderDetailBean;
	}

	/**
	 * All fields are read with decodeJsonString, so a null emer yields an order whose every field
	 * is "", never a null object.
	 */
	private EmergencyOrder parserEmergency(JSONObject emer) {
		final EmergencyOrder emerOrder = new EmergencyOrder();
		emerOrder.setAddress(decodeJsonString(emer, "address"));
		emerOrder.setCreatedTime(decodeJsonString(emer, "created"));
		emerOrder.setImg(decodeJsonString(emer, "img"));
		emerOrder.setVoices(decodeJsonString(emer, "voices"));
		emerOrder.setImgs(decodeJsonString(emer, "imgs"));
		emerOrder.setReportName(decodeJsonString(emer, "report_name"));

		// 服务时间
		emerOrder.setServiceTime(decodeJsonString(emer, "serve_time"));

		emerOrder.setLabel(decodeJsonString(emer, "label"));
		return emerOrder;
	}

	/**
	 * 解析商品
	 * 
	 * @param shopsJson
	 * @return
	 */
	private ShoppingCart parserShops(JSONArray shopsJson) {
		// Builds a cart of shop groups, each a SparseArray of Goods keyed by the numeric goods id,
		// and groups keyed by the numeric shop id. It returns null for a null or empty array. Any
		// exception ends parsing early; the cart already created is then returned without its
		// group array or totals set.
		ShoppingCart shopCart = null;
		try {
			SparseArray<Object> groupArray = new SparseArray<Object>();
			if (shopsJson == null)
				return shopCart;
			int shopLen = shopsJson.length();
			if (shopLen <= 0)
				return shopCart;
			shopCart = new ShoppingCart();
			float totalFee = 0f;
			int totalcount = 0;
			for (int i = 0; i < shopLen; i++) {
				float groupTotalFee = 0f;
				JSONObject shopObj = shopsJson.getJSONObject(i);
				GoodsGoup group = new GoodsGoup();
				// getString throws when shop_id or shop_name is absent, which ends the whole parse
				// through the outer catch.
				String shopId = shopObj.getString("shop_id");
				String shopName = shopObj.getString("shop_name");
				group.setShopId(shopId);
				group.setShopName(shopName);
				SparseArray<Object> goodsArray = new SparseArray<Object>();
				// A shop whose items array is empty is skipped with continue, so it adds no group
				// and nothing to the totals.
				JSONArray itemJson = shopObj.getJSONArray("items");
				if (itemJson == null)
					continue;
				int itemLen = itemJson.length();
				if (itemLen <= 0)
					continue;
				for (int j = 0; j < itemLen; j++) {
					JSONObject itemObj = itemJson.getJSONObject(j);
					Goods goods = new Goods();
					goods.setId(decodeJsonString(itemObj, "product_id"));
					// The id prefers "product_id" and falls back to "goods_id" when that is empty.
					if (StringUtils.isEmpty(goods.getId()))
						goods.setId(decodeJsonString(itemObj, "goods_id"));
					goods.setPub_id(decodeJsonString(itemObj, "owner_id"));
					// When an item has no owner_id, the enclosing shop's id and name are used as
					// the publisher.
					if (StringUtils.isEmpty(goods.getPub_id())) {
						goods.setPub_id(shopId);
						goods.setPub_name(shopName);
					}
					if (StringUtils.isEmpty(decodeJsonString(itemObj,
							"hongbao_limit")))
						goods.setHongbaoLimit("-1");
					else
						goods.setHongbaoLimit(decodeJsonString(itemObj,
								"hongbao_limit"));
					goods.setName(decodeJsonString(itemObj, "name"));
					// An empty count is treated as "0" before parsing. A count of "0" adds the
					// goods to the group but contributes nothing to the group fee.
					goods.setGoodsCount(Integer
							.parseInt(StringUtils.isEmpty(decodeJsonString(
									itemObj, "count")) ? "0"
									: decodeJsonString(itemObj, "count")));
					goods.setImg_url(decodeJsonString(itemObj, "img"));
					goods.setPrice(decodeJsonString(itemObj, "price"));
					String strType = decodeJsonString(itemObj, "type");
					goods.setGoodsType(StringUtils.isEmpty(strType) ? -1
							: Integer.parseInt(strType));
					goods.setMarket_price(decodeJsonString(itemObj,
							"market_price"));
					// Goods are keyed by their numeric id, so a second item with the same id
					// replaces the first in the group. A non-numeric id makes parseInt throw and
					// ends the parse.
					goodsArray.put(Integer.parseInt(goods.getId()), goods);
					float price = Utils.parserString2Number(
							goods.getPrice(), Float.class).floatValue();
					// The group fee is the sum of count times unit price. For example, two of
					// price "10.5" plus one of price "3" gives 2*10.5 + 1*3 = 24.0.
					groupTotalFee += goods.getGoodsCount() * price;
					totalcount++;
				} // 单个店的商品数据处理完毕
				group.setGoodsList(goodsArray);
				// The group total is stored as text produced by StringUtils.num2Format.format,
				// while the cart total below uses String.valueOf.
				group.setGoupTotalFee(StringUtils.num2Format
						.format(groupTotalFee));
				// Groups are keyed by the numeric shop id, so two entries with the same shop_id
				// leave only the later group in the array. Its fee has still been added to
				// totalFee.
				groupArray.put(Integer.parseInt(group.getShopId()), group);
				totalFee += groupTotalFee;
			}// 全部店的商品处理完毕
			shopCart.setGroupArray(groupArray);
			// totalFee is the float sum of all group fees, so 24.0 and 6.0 give "30.0". totalcount
			// counts goods entries, not quantities: two shops with two and one items give "3"
			// whatever the counts are.
			shopCart.setTotalFee(String.valueOf(totalFee));
			shopCart.setTotalCount(String.valueOf(totalcount));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shopCart;
	}

	/**
	 * 解析服务网点数组
	 * 
	 * @param jsonArray
	 * @return
	 */
	private ArrayList<ShopInfo> parserShopInfoArrayData(JSONArray jsonArray) {
		// Returns null for a null array, otherwise one ShopInfo per element with public_id,
		// address, distance, lat, lon and name copied as strings. A non-object element gives a
		// ShopInfo of empty strings.
		ArrayList<ShopInfo> shopInfoList = null;
		if (jsonArray != null) {
			shopInfoList = new ArrayList<ShopInfo>();
			for (int i = 0; i < jsonArray.length(); i++) {
				ShopInfo shopInfo = new ShopInfo();
				JSONObject item = null;
				try {
					item = jsonArray.getJSONObject(i);
				} catch (JSONException e) {
				}
				shopInfo.setPublic_id(decodeJsonString(item, "public_id"));
				shopInfo.setAddress(decodeJsonString(item, "address"));
				shopInfo.setDistance(decodeJsonString(item, "distance"));
				shopInfo.setLat(decodeJsonString(item, "lat"));
				shopInfo.setLon(decodeJsonString(item, "lon"));
				shopInfo.setName(decodeJsonString(item, "name"));
				shopInfoList.add(shopInfo);
			}
		}
		return shopInfoList;
	}

	/**
	 * 解析服务子项
	 * 
	 * @param jsonArray
	 * @return
	 */
	private ArrayList<Subitem> parserSubitemArrayData(JSONArray jsonArray) {
		// Returns null for a null array, otherwise one Subitem per element holding name, total and
		// remain as strings, with "" for missing keys.
		ArrayList<Subitem> subitemList = null;
		if (jsonArray != null) {
			subitemList = new ArrayList<Subitem>();
			for (int i = 0; i < jsonArray.length(); i++) {
				Subitem subitem = new Subitem();
				JSONObject item = null;
				try {
					item = jsonArray.getJSONObject(i);
				} catch (JSONException e) {
				}
				subitem.setName(decodeJsonString(item, "name"));
				subitem.setTotal(decodeJsonString(item, "total"));
				subitem.setRemain(decodeJsonString(item, "remain"));
				subitemList.add(subitem);
			}
		}
		return subitemList;
	}

	/**
	 * 解析服务信息
	 * 
	 * @param jsonObject
	 * @return
	 */
	private Subscribe parserSubscribe(JSONObject jsonObject,
			OrderDetailBean orderDetailBean) {
		// Returns null when there is no subscribe object. Otherwise it copies the booking fields,
		// including "serve_time" as the service time.
		Subscribe subscribe = new Subscribe();
		if (jsonObject == null) {
			subscribe = null;
		} else {
			subscribe.setPhone(decodeJsonString(jsonObject, "phone"));
			subscribe.setService_type(decodeJsonString(jsonObject,
					"service_type"));
			subscribe.setTime(decodeJsonString(jsonObject, "time"));
			subscribe.setCode(decodeJsonString(jsonObject, "code"));
			subscribe.setAddress(decodeJsonString(jsonObject, "address"));
			subscribe.setComment(decodeJsonString(jsonObject, "comment"));
			subscribe.setLon(decodeJsonString(jsonObject, "lon"));
			subscribe.setLat(decodeJsonString(jsonObject, "lat"));
			// 预约时间
			subscribe.setSerTime(decodeJsonString(jsonObject, "serve_time"));
			// Side effect on the detail bean: contact name and phone are taken from the subscribe
			// object, and the address from the value just stored. The same "phone" value fills
			// both subscribe.phone and the contact phone.
			orderDetailBean.setContactName(decodeJsonString(jsonObject,
					"contact_name"));
			orderDetailBean
					.setContactPhone(decodeJsonString(jsonObject, "phone"));
			orderDetailBean.setContactAddress(subscribe.getAddress());
		}
		return subscribe;
	}

	/**
	 * 解析json对象中key并返回value（String）
	 * 
	 * @param jsonobj
	 * @param keyName
	 * @return
	 */
	private String decodeJsonString(JSONObject jsonobj, String keyName) {
		// Always returns a non-null string. A null object, an absent key or a JSON null (which
		// getString renders as "null") all give "". Other values give their text form: {"n":5}
		// gives "5" and {"n":null} gives "".
		String string = "";
		try {
			if (jsonobj != null && jsonobj.has(keyName))
				string += jsonobj.getString(keyName);
			if (string.equals("null"))
				string = "";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GoloLog.i("tag", "decodeJsonString keyName string==" + keyName + "=="
				+ string, null);
		return string;
	}

	/**
	 * 解析json对象中key并返回value（Obj）
	 * 
	 * @param jsonobj
	 * @param keyName
	 * @return
	 */
	private JSONObject decodeJsonObj(JSONObject jsonobj, String keyName) {
		// Returns null for a null object or an absent key. A value that is not an object,
		// including JSON null, makes getJSONObject throw, which is caught here and also yields
		// null.
		JSONObject jObject = null;
		try {
			if (jsonobj != null && jsonobj.has(keyName)) {
				jObject = jsonobj.getJSONObject(keyName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObject;
	}

	/**
	 * 解析json对象中key并返回value（Array）
	 * 
	 * @param jsonobj
	 * @param keyName
	 * @return
	 */
	private JSONArray decodeJsonArray(JSONObject jsonobj, String keyName) {
		// Returns null for a null object or an absent key. A value that is not an array, or JSON
		// null, makes getJSONArray throw; the exception is caught and null is returned.
		JSONArray jsonArray = null;
		try {
			if (jsonobj != null && jsonobj.has(keyName)) {

				jsonArray = jsonobj.getJSONArray(keyName);
				GoloLog.i("tag",
						"OrderInter queryOrderServerRecord decodeJsonArray2="
								+ keyName + "///", null);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}
	/******************************************************************************************
	 ********************************************** 下单 ***************************************
	 ******************************************************************************************/

	/**
	 * 提交订单
	 * 
	 * @param signMap
	 *            提交参数
	 * @param callBack
	 */
	public void submitOrder(final HashMap<String, String> signMap,
			final HttpResponseEntityCallBack<OrderDetailBean> callBack) {
		// The caller's whole signMap is signed into the url and also sent as the POST body. A
		// successful reply is parsed with the same order-detail parser used by queryOrderDetail.
		searchAction(InterfaceConfig.ORDER_CREATE, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				// The null check runs only after the url lookup succeeds. A null map is then
				// reported with respCode 3 and code 0 and nothing is sent.
				if (signMap == null) {
					callBack.onResponse(
							3, 0, 0,
							"无效参数", null);
					return;
				}
				String requrl = HttpParamsUtils.getRequestUrl(
						1, url, signMap);
				RequestParams params = HttpParamsUtils
						.getRequestParams(signMap);
				http.send(context, HttpRequest.HttpMethod.POST, requrl, params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								OrderDetailBean orderBean = null;
								int respCode = 5;
								GoloLog.i("tag",
										"OrderInter submitOrder responseInfo="
												+ responseInfo.result, null);
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									JSONObject job = jsonMsg.getJsonObject();
									// respCode becomes 4 only when the server code is 0, a data
									// object exists and parsing produced a bean. Every other
									// decoded reply gives 7, and an exception before this point
									// leaves 5.
									if (jsonMsg.getCode() == 0) {
										if (job != null) {
											orderBean = parserOrderDetailBeanObjData(job);
											if (orderBean != null) {
												respCode = 4;
											} else
												respCode = 7;
										} else {
											respCode = 7;
										}
									} else {
										respCode = 7;
									}
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									// The finally block guarantees exactly one callback, even
									// after an exception. In that case jsonMsg may be only partly
									// decoded, so its code and msg are whatever the JSONMsg
									// instance holds at that moment.
									callBack.onResponse(respCode, 0,
											jsonMsg.getCode(), jsonMsg.getMsg(),
											orderBean);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								error.printStackTrace();
								callBack.onResponse(
										3, 0,
										-1, "submit order fail.{" + msg + "}",
										null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1,
						"search url fail.", null);
			}
		});
	}

	/**
	 * 删除订单
	 * 
	 * @param id
	 * @param callBack
	 */
	public void deleteOrder(final String id,
			final HttpResponseEntityCallBack<String> callBack) {
		searchAction(InterfaceConfig.ORDER_DELETE, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				// The POST body is built by hand with only the id, while signMap serves only for
				// building the signed url. Both must list the same keys.
				RequestParams params = new RequestParams();
				params.addBodyParameter("id", id);
				HashMap<String, String> signMap = new HashMap<String, String>();
				signMap.put("id", id);
				GoloLog.i("tag", "OrderInter deleteOrder=" + id, null);
				String requrl = HttpParamsUtils.getRequestUrl(
						1, url, signMap);
				http.send(context, HttpRequest.HttpMethod.POST, requrl, params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int respCode = 5;
								GoloLog.i("tag",
										"OrderInter deleteOrder responseInfo="
												+ responseInfo.result, null);
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									// Unlike the other calls, respCode here is the server's own
									// code. A successful delete therefore arrives with respCode 0,
									// not 4, and a reply that is not JSON leaves respCode at 5.
									respCode = jsonMsg.getCode();
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									callBack.onResponse(respCode, 0,
											jsonMsg.getCode(), jsonMsg.getMsg(),
											null);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								error.printStackTrace();
								callBack.onResponse(
										3, 0,
										-1, "submit order fail.{" + msg + "}",
										null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1,
						"search url fail.", null);
			}
		});

	}

	/**
	 * 预支付，获取支付信息
	 * 
	 * @param id
	 * @param channel
	 * @param callBack
	 */
	public void preparePay(final String id, final String channel,
			final HttpResponseEntityCallBack<String> callBack) {
		searchAction(InterfaceConfig.ORDER_PREPARE_PAY, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				// id and channel go both into the hand-built body and into signMap for the signed
				// url, so changing one requires changing the other.
				RequestParams params = new RequestParams();
				params.addBodyParameter("id", id);
				params.addBodyParameter("channel", channel);
				HashMap<String, String> signMap = new HashMap<String, String>();
				signMap.put("id", id);
				signMap.put("channel", channel);
				GoloLog.i(
						"tag",
						"OrderInter preparePay searchActionSuccess"
								+ null);
				String requrl = HttpParamsUtils.getRequestUrl(
						1, url, signMap);
				http.send(context, HttpRequest.HttpMethod.POST, requrl, params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int respCode = 5;
								String jobStr = null;
								if (responseInfo != null)
									GoloLog.i("tag",
											"OrderInter preparePay json="
													+ responseInfo.result
													+ null);
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									JSONObject json = jsonMsg.getJsonObject();
									// jobStr is the data object serialised back to text, and is
									// set only for server code 0 with data present. respCode still
									// becomes 4 for any decodable reply, so callers must check the
									// code argument and a null jobStr.
									if (jsonMsg.getCode() == 0 && json != null) {
										jobStr = json.toString();
									}
									respCode = 4;
								} catch (JSONException e) {
									e.printStackTrace();
								}
								callBack.onResponse(respCode, 0,
										jsonMsg.getCode(), jsonMsg.getMsg(),
										jobStr);
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								error.printStackTrace();
								callBack.onResponse(
										3, 0,
										-1, "submit order fail.{" + msg + "}",
										null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1,
						"search url fail.", null);
			}
		});

	}

	/**
	 * 支付宝验签
	 * 
	 * @param payResult
	 *            支付宝返回的签名结果
	 * @param orderId
	 *            订单ID
	 * @param callBack
	 *            回调
	 */
	public void doAlipayVerify(final String payResult, final String orderId,
			final HttpResponseCallBack callBack) {
		searchAction(InterfaceConfig.SIM_CARD_DO_ALIPAY_VERIFY, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				// The user token comes from ApplicationConfig and is signed together with the raw
				// payResult (sent as json_parm) and the order id. The request is a GET, built with
				// 0 as the first getRequestUrl argument like the other GET calls here.
				HashMap<String, String> signMap = new HashMap<String, String>();
				signMap.put("token", ApplicationConfig.getUserToken());
				signMap.put("json_parm", payResult);
				signMap.put("order_id", orderId);
				String requesturl = HttpParamsUtils.getRequestUrl(
						0, url, signMap);
				http.send(context, HttpRequest.HttpMethod.GET, requesturl,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int respCode = 5;
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									// respCode is 4 for any decodable reply whatever the server
									// code, so the verification outcome is carried only in the
									// code and msg arguments.
									respCode = 4;
								} catch (JSONException e) {
									e.printStackTrace();
								}
								callBack.onResponse(respCode, 0,
										jsonMsg.getCode(), jsonMsg.getMsg());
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
						8, 0, -1,
						null);
			}
		});
	}

	/**
	 * 获取所有套餐系列
	 * 
	 * @param callBack
	 *            获取套餐系列结果回调，其resObj为List<PayPackageInfo>。
	 */
	public void getChargeSeries(
			final HttpResponseEntityCallBack<List<PayPackageInfo>> callBack) {
		searchAction(InterfaceConfig.SIM_CARD_GET_CHARGE_SERIES, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				// No parameters are passed; the url lookup result alone is signed and sent as a
				// GET.
				String requesturl = HttpParamsUtils.getRequestUrl(
						0, url, null);
				http.send(context, HttpRequest.HttpMethod.GET, requesturl,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int respCode = 5;
								List<PayPackageInfo> packages = null;
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									// The list is created before the loop, so a JSONException from
									// a missing key (getInt and getString throw on absent keys)
									// leaves respCode at 5 but still delivers the packages parsed
									// up to that element.
									packages = new ArrayList<PayPackageInfo>();
									JSONArray jsonArray = jsonMsg
											.getJsonArray();
									for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray
												.getJSONObject(i);
										PayPackageInfo payPackageInfo = new PayPackageInfo();
										// Series id, flow, validity, price and old price are read
										// as ints and the description as a string. Every key is
										// required, because no has() check guards these reads.
										payPackageInfo.packageId = jsonObject
												.getInt("series_id");
										payPackageInfo.packageName = jsonObject
												.getString("series_desc");
										payPackageInfo.packageFlow = jsonObject
												.getInt("series_flow");
										payPackageInfo.packageValidity = jsonObject
												.getInt("effect_length");
										payPackageInfo.packagePrice = jsonObject
												.getInt("series_price");
										payPackageInfo.packageOldPrice = jsonObject
												.getInt("old_price");
										packages.add(payPackageInfo);
									}
									respCode = 4;
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									callBack.onResponse(respCode, 0, jsonMsg
											.getCode(), jsonMsg.getMsg(),
											packages);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								GoloLog.i("tag", "OrderIn evalute onFailure msg="
										+ msg, null);
								error.printStackTrace();
								callBack.onResponse(
										3, 0,
										-1, "submit review fail.{" + msg + "}",
										null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1,
						"search url fail.", null);
			}
		});
	}

	/**
	 * 获取套餐列表
	 * 
	 * @param offset
	 *            页码
	 * @param pagesize
	 *            每页数据大小
	 * @param callBack
	 *            回调
	 */
	public void getFlowPackage(final int flow, final int channel,
			final int offset, final int pagesize,
			final HttpResponseEntityCallBack<List<FlowPackageInfo>> callBack) {
		searchAction(InterfaceConfig.GOODS_SERVICE_GET_FLOW, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				Map<String, String> param = new HashMap<String, String>();
				// flow is sent only when above zero, so 0 requests packages of any flow. channel,
				// offset and page_size are always sent, for example channel=1, offset=0,
				// page_size=20.
				if (flow > 0)
					param.put("flow", "" + flow);
				param.put("channel", "" + channel);
				param.put("offset", "" + offset);
				param.put("page_size", "" + pagesize);
				String requesturl = HttpParamsUtils.getRequestUrl(
						0, url, param);
				http.send(context, HttpRequest.HttpMethod.GET, requesturl,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								// Unlike most calls here, respCode starts at 3, so a body that is
								// not valid JSON reports 3 rather than 5.
								int respCode = 3;
								// The list is never null. A missing data array gives an empty list
								// with respCode 4, and a parse error gives the entries read so far
								// with respCode 3.
								List<FlowPackageInfo> flowPackages = new ArrayList<FlowPackageInfo>();
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									JSONArray jsonArray = jsonMsg
											.getJsonArray();
									if (jsonArray != null) {
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject flowObject = jsonArray
													.getJSONObject(i);
											FlowPackageInfo flowPackageInfo = new FlowPackageInfo();
											// Each package needs product_id, flow, expiry_date,
											// price, market_price, rebate and brokerage as ints,
											// plus product_name, img_url and rebate_limit as
											// strings. Any missing key throws and ends the loop.
											flowPackageInfo.packageId = flowObject
													.getInt("product_id");
											flowPackageInfo.packageName = flowObject
													.getString("product_name");
											flowPackageInfo.packageFlow = flowObject
													.getInt("flow");
											flowPackageInfo.packageValidity = flowObject
													.getInt("expiry_date");
											flowPackageInfo.packagePrice = flowObject
													.getInt("price");
											flowPackageInfo.packageOldPrice = flowObject
													.getInt("market_price");
											flowPackageInfo.packageRebate = flowObject
													.getInt("rebate");
											flowPackageInfo.packageBrokerage = flowObject
													.getInt("brokerage");
											flowPackageInfo.packageImgurl = flowObject
													.getString("img_url");
											flowPackageInfo.rebate_limit = flowObject
													.getString("rebate_limit");

											flowPackages.add(flowPackageInfo);
										}
									}
									respCode = 4;
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									callBack.onResponse(respCode, 0, jsonMsg
											.getCode(), jsonMsg.getMsg(),
											flowPackages);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								GoloLog.i("tag", "OrderIn evalute onFailure msg="
										+ msg, null);
								error.printStackTrace();
								callBack.onResponse(
										3, 0,
										-1, "submit review fail.{" + msg + "}",
										null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1,
						"search url fail.", null);
			}
		});

	}

	/**
	 * 创建充值订单
	 * 
	 * @param series_id
	 *            套餐id
	 * @param charge_num
	 *            被充值车卡
	 * @param serial_no
	 *            被充值设备序列号
	 * @param callBack
	 *            回调接口，其resObj为一个FlowOrderBean对象
	 */
	public void createChargeOrder(final String series_id,
			final String charge_num, final String serial_no,
			final HttpResponseEntityCallBack<FlowOrderBean> callBack) {
		searchAction(InterfaceConfig.SIM_CARD_CREATE_CHARGE_ORDER, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> signMap = new HashMap<String, String>();
				// The token, series_id and both optional identifiers are signed into a GET url. An
				// empty charge_num or serial_no is sent as "" rather than omitted, so the keys are
				// always present.
				signMap.put("token", ApplicationConfig.getUserToken());
				signMap.put("series_id", series_id);
				signMap.put("charge_num", StringUtils.isEmpty(charge_num) ? ""
						: charge_num);
				signMap.put("serial_no", StringUtils.isEmpty(serial_no) ? ""
						: serial_no);
				GoloLog.i("tag", "OrderInter submitOrder", null);
				String requesturl = HttpParamsUtils.getRequestUrl(
						0, url, signMap);
				http.send(context, HttpRequest.HttpMethod.GET, requesturl,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								FlowOrderBean orderBean = null;
								int respCode = 5;
								GoloLog.i("tag",
										"OrderInter submitOrder responseInfo="
												+ responseInfo.result, null);
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									JSONObject job = jsonMsg.getJsonObject();
									// On server code 0 the order id and create time come from the
									// nested "order_info" object, while order_str and alipay_sign
									// are read from the data object itself. A missing key throws,
									// leaving respCode 5 and a partly filled bean.
									if (jsonMsg.getCode() == 0 && job != null) {
										orderBean = new FlowOrderBean();
										JSONObject jsonObject = job
												.getJSONObject("order_info");
										orderBean.setOrderId(jsonObject
												.getString("order_id"));
										orderBean
												.setOrderInfo(job.getString("order_str"));
										orderBean.setOrderTime(jsonObject
												.getString("create_time"));
										orderBean
												.setOrderSign(job.getString("alipay_sign"));
										respCode = 4;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									callBack.onResponse(respCode, 0,
											jsonMsg.getCode(), jsonMsg.getMsg(),
											orderBean);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								error.printStackTrace();
								callBack.onResponse(
										3, 0,
										-1, "submit order fail.{" + msg + "}",
										null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1,
						"search url fail.", null);
			}
		});
	}

	/**
	 * 首页获取订单满足条件的数量
	 * 
	 * @param callBack
	 *            获得订单数量结果回调
	 */
	public void getOrderCount(
			final HttpResponseEntityCallBack<String> callBack) {
		searchAction(InterfaceConfig.ORDER_COUNT_GET, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				// Sends a parameterless GET through the http.send overload that takes no context,
				// unlike the context-taking calls elsewhere in this class.
				String reqURl = HttpParamsUtils.getRequestUrl(
						0, url, null);

				http.send(HttpRequest.HttpMethod.GET, reqURl,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								try {
									JSONObject jobj = null;
									if (responseInfo != null) {
										String json = responseInfo.result;
										// The body is parsed directly rather than through JSONMsg,
										// and requires top-level "code" and "msg". On code 0 the
										// "data" object is returned as a JSON string; a non-zero
										// code gives respCode 6.
										jobj = new JSONObject(json);
										int code = jobj.getInt("code");
										String msg = jobj.getString("msg");
										if (code == 0)
											callBack.onResponse(
													4,
													0,
													code,
													msg,
													jobj.getJSONObject("data")
															.toString());
										else
											callBack.onResponse(
													6,
													0, code, msg, null);
									} else {
										callBack.onResponse(
												7,
												0, 0, null, null);
									}
								} catch (Exception e) {
									e.printStackTrace();
									callBack.onResponse(
											6,
											0, 0, null, null);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(
										3, 0,
										0, null, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(
						8, 0, 0,
						null, null);
			}
		});
	}

	/**
	 * 获取我的红包金额
	 * 
	 * @param callBack
	 *            获得红包金额结果回调
	 */
	public void getRedPacketSum(
			final HttpResponseEntityCallBack<String> callBack) {
		searchAction(InterfaceConfig.MY_RED_PACKET_SUM, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				String reqURl = HttpParamsUtils.getRequestUrl(
						0, url, null);

				http.send(HttpRequest.HttpMethod.GET, reqURl,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								try {
									JSONObject jobj = null;
									if (responseInfo != null) {
										String res = responseInfo.result;
										// An empty or null body, a non-zero code, or a code-0
										// reply without "data" each end as respCode 7 with code 0.
										// Only a data object with an "amount" value returns that
										// amount as a string with respCode 4.
										if (res != null && !"".equals(res)) {
											jobj = new JSONObject(res);
											int code = jobj.getInt("code");
											if (code != 0) {
												callBack.onResponse(
														7,
														0, 0, null, null);
											} else {
												String mess = jobj
														.getString("msg");
												JSONObject jdata = null;
												if (jobj.has("data")) {
													jdata = jobj
															.getJSONObject("data");
												}

												if (jdata == null) {
													callBack.onResponse(
															7,
															0, 0, null, null);
												} else {
													callBack.onResponse(
															4,
															0, code, mess,
															jdata.getString("amount"));
												}
											}
										} else {
											callBack.onResponse(
													7,
													0, 0, null, null);
										}
									} else {
										callBack.onResponse(
												7,
												0, 0, null, null);
									}
								} catch (Exception e) {
									e.printStackTrace();
									callBack.onResponse(
											7,
											0, 0, null, null);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(
										3, 0,
										0, null, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(
						8, 0, 0,
						null, null);
			}
		});
	}

	/**
	 * 轨迹列表获取器
	 * 
	 * @param params
	 *            request param，提供查询过滤条件、分页参数
	 * @param callBack
	 *            轨迹列表获取结果回调，resCode为4时，resObj为一个List
	 *            <TraceRecord>
	 */
	public void getTraceRecordList(final HashMap<String, String> params,
			final HttpResponseEntityCallBack<ArrayList<TraceRecord>> callBack) {
		searchAction(InterfaceConfig.ORDER_MASTER_LIST, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				// http post

				String requesturl = HttpParamsUtils.getRequestUrl(
						1, url, params);
				RequestParams ajaxParams = HttpParamsUtils
						.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.POST, requesturl, ajaxParams,
						new RequestCallBack<String>() {
							// Held on the callback so onFailure can pass the same reference;
							// onFailure passes it with respCode 3.
							ArrayList<TraceRecord> traceRecords = null;

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int respCode = 5;
								// code and msg are never updated from the reply, so the caller
								// always receives -1 and "" in those arguments here.
								int code = -1;
								String msg = "";
								if (responseInfo != null)
									GoloLog.i("tag",
											"OrderInter getTraceRecordList json="
													+ responseInfo.result
													+ null);
								try {
									// The body is parsed without JSONMsg, and the record array is
									// read from the top-level "data" key. getJSONArray throws when
									// that key is absent, leaving respCode 5.
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									JSONArray jsonArray = jsonObject
											.getJSONArray("data");// 取订单数据
									traceRecords = new ArrayList<TraceRecord>();
									if (jsonArray != null) {
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject traceRecord_json = jsonArray
													.getJSONObject(i);
											TraceRecord traceRecord = new TraceRecord();
											// Each field is set only when its key exists, so
											// absent keys leave the record's own defaults instead
											// of the "" that decodeJsonString would give.
											if (traceRecord_json.has("id"))
												traceRecord
														.setId(traceRecord_json
																.getString("id"));
											if (traceRecord_json.has("type"))
												traceRecord
														.setType(traceRecord_json
																.getString("type"));
											if (traceRecord_json
													.has("item")) {
												JSONObject goods_json = traceRecord_json
														.getJSONObject("item");// 取商品数据
												Goods goods = new Goods();
												if (goods_json.has("id"))
													goods.setId(goods_json
															.getString("id"));
												if (goods_json.has("name"))
													goods.setName(goods_json
															.getString("name"));
												if (goods_json.has("price"))
													goods.setPrice(goods_json
															.getString("price"));
												if (goods_json.has("type"))
													goods.setType(goods_json
															.getString("type"));
												if (goods_json.has("img"))
													goods.setImg_url(goods_json
															.getString("img"));
												if (goods_json.has("count"))
													goods.setCount(goods_json
															.getString("count"));
												if (goods_json.has("pub_id"))
													goods.setPub_id(goods_json
															.getString("pub_id"));
												if (goods_json
														.has("pub_name"))
													goods.setPub_name(goods_json
															.getString("pub_name"));
												if (goods_json
														.has("address"))
													goods.setAddress(goods_json
															.getString("address"));
												if (goods_json.has("status"))
													goods.setStatus(goods_json
															.getString("status"));
												traceRecord.setGoods(goods);
											}
											// 解析买家
											UserInfo buyer = new UserInfo();
											if (traceRecord_json
													.has("buyer_id"))
												buyer.setUser_id(traceRecord_json
														.getString("buyer_id"));
											if (traceRecord_json
													.has("buyer_name"))
												buyer.setNick_name(traceRecord_json
														.getString("buyer_name"));
											if (traceRecord_json.has("sex"))
												buyer.setSex(traceRecord_json
														.getString("sex"));
											if (traceRecord_json
													.has("status"))
												buyer.setStatus(traceRecord_json
														.getString("status"));
											// 解析买家头像
											UserFace userFace = new UserFace();
											// The face url is set only for a present, non-empty
											// "img", so an image-less buyer still gets an empty
											// UserFace object attached.
											if (traceRecord_json.has("img")
													&& !StringUtils
															.isEmpty(traceRecord_json
																	.getString("img")))
												userFace.setFace_url(traceRecord_json
														.getString("img"));
											buyer.setUserFace(userFace);
											traceRecord.setBuyer(buyer);
											if (traceRecord_json
													.has("status"))
												traceRecord
														.setStatus(traceRecord_json
																.getString("status"));
											if (traceRecord_json.has("amount"))
												traceRecord
														.setAmount(traceRecord_json
																.getString("amount"));
											if (traceRecord_json
													.has("created"))
												traceRecord
														.setCreate_date(traceRecord_json
																.getString("created"));
											// Subscribe data is parsed only when the key exists
											// and is not JSON null. Inside it, each field is
											// copied only when present and non-empty.
											if (traceRecord_json
													.has("subscribe")
													&& !traceRecord_json
															.isNull("subscribe")) {
												JSONObject sub_json = traceRecord_json
														.getJSONObject("subscribe");// 取“预约信息”数据
												Subscribe sub = new Subscribe();
												if (sub_json.has("phone")
														&& !StringUtils
																.isEmpty(sub_json
																		.getString("phone")))
													sub.setPhone(sub_json
															.getString("phone"));
												if (sub_json.has("address")
														&& !StringUtils
																.isEmpty(sub_json
																		.getString("address")))
													sub.setAddress(sub_json
															.getString("address"));
												if (sub_json.has("time")
														&& !StringUtils
																.isEmpty(sub_json
																		.getString("time")))
													sub.setTime(sub_json
															.getString("time"));
												if (sub_json.has("lat")
														&& !StringUtils
																.isEmpty(sub_json
																		.getString("lat")))
													sub.setLat(sub_json
															.getString("lat"));
												if (sub_json.has("lon")
														&& !StringUtils
																.isEmpty(sub_json
																		.getString("lon")))
													sub.setLon(sub_json
															.getString("lon"));
												if (sub_json.has("comment")
														&& !StringUtils
																.isEmpty(sub_json
																		.getString("comment")))
													sub.setComment(sub_json
															.getString("comment"));
												traceRecord.setSub(sub);
											}
											if (traceRecord_json
													.has("seller_id")) {
												traceRecord
														.setSellerId(traceRecord_json
																.getString("seller_id"));
											}
											if (traceRecord_json
													.has("car_logo_url")
													&& !StringUtils
															.isEmpty(traceRecord_json
																	.getString("car_logo_url"))) {
												traceRecord
														.setCar_logo_url(traceRecord_json
																.getString("car_logo_url"));
											}
											if (traceRecord_json
													.has("car_name")
													&& !StringUtils
															.isEmpty(traceRecord_json
																	.getString("car_name"))) {
												traceRecord
														.setCar_name(traceRecord_json
																.getString("car_name"));
											}
											// The "comment" value is read as an array, and only
											// its first element is turned into an OrderComment,
											// through newParserComment, which reads images from
											// "image".
											if (traceRecord_json
													.has("comment")
													&& !StringUtils
															.isEmpty(traceRecord_json
																	.getString("comment"))) {
												JSONArray jsonarray = traceRecord_json
														.getJSONArray("comment");
												JSONObject comment_json = jsonarray
														.optJSONObject(0);// 取第一条评论
												OrderComment orderComment = newParserComment(comment_json);
												traceRecord
														.setOrderComment(orderComment);
											}

											traceRecords.add(traceRecord);
										}
										// respCode becomes 4 only after every record has parsed. A
										// JSONException from any record leaves it at 5 while the
										// list still holds the records parsed before it.
										respCode = 4;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								callBack.onResponse(respCode, 0, code, msg,
										traceRecords);
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(
										3, 0,
										-1, null, traceRecords);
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

	/******************************************************************************************
	 *********************************************** 购物车 **************************************
	 ******************************************************************************************/

	/**
	 * 将购物车上商品提交至购物车中或更新购买数量
	 * 
	 * @param goodsMap
	 * @param callBack
	 */
	public void updateOrSaveShoppingcart(
			final HashMap<String, Integer> goodsMap,
			final HttpResponseEntityCallBack<String> callBack) {
		// Input is checked before any url lookup, and an empty or null map is reported at once,
		// with -1 in the status, the second argument and the server-code slot.
		if (goodsMap == null || goodsMap.size() <= 0) {
			callBack.onResponse(-1, -1, -1, "params inval", null);
			return;
		}
		searchAction(InterfaceConfig.SHOPPING_CART_EDIT, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				// Each map entry becomes one object in a JSON array. For example, {"12": 2, "40":
				// 1} gives [{"goods_id":"12","count":2},{"goods_id":"40","count":1}], in the map's
				// iteration order. A JSON error stops the loop but still sends the entries added
				// so far.
				Iterator<String> keys = goodsMap.keySet().iterator();
				JSONArray array = new JSONArray();
				try {
					while (keys.hasNext()) {
						String key = keys.next();
						Integer value = goodsMap.get(key);
						JSONObject obj = new JSONObject();
						obj.put("goods_id", key);
						obj.put("count", value);
						array.put(obj);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				HashMap<String, String> params = new HashMap<String, String>();
				// The whole cart update travels as the single parameter goods_json, used for both
				// the signed url and the body.
				params.put("goods_json", array.toString());
				String reqUrl = HttpParamsUtils.getRequestUrl(
						1, url, params);
				http.send(HttpRequest.HttpMethod.POST, reqUrl,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String json = responseInfo.result;
								if (!StringUtils.isEmpty(json)) {
									Log.d("BusinessInterface",
											"updateOrSaveShoppingcart=" + json);
									JSONMsg jsonMsg = new JSONMsg();
									try {
										jsonMsg.decode(new JSONObject(json));
										if (jsonMsg.getCode() != 0) {
											callBack.onResponse(
													6,
													0, 0, jsonMsg.getMsg(),
													null);
											return;
										}
										// On success the server msg is passed both as the message
										// and as the result object. A non-zero server code gives
										// respCode 6, and the code argument is 0 on both paths.
										callBack.onResponse(
												4,
												0, 0, jsonMsg.getMsg(),
												jsonMsg.getMsg());
									} catch (Exception e) {
										e.printStackTrace();
										callBack.onResponse(
												6,
												0, 0, null, null);
									}
								} else
									callBack.onResponse(
											7,
											0, 0, null, null);

							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(
										3, 0,
										0, msg, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, 0, null, null);
			}
		});

	}

	/**
	 * 将当前登录用户的购物车信息取回
	 * 
	 * @param callBack
	 */
	public void getShoppingCart(
			final HttpResponseEntityCallBack<ShoppingCart> callBack) {
		searchAction(InterfaceConfig.SHOPPING_CART_GET, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				String reqUrl = HttpParamsUtils.getRequestUrl(
						0, url, null);
				http.send(HttpRequest.HttpMethod.GET, reqUrl,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String json = responseInfo.result;
								if (!StringUtils.isEmpty(json)) {
									Log.d("OrderInterface", "getShoppingCart="
											+ json);
									JSONMsg jsonMsg = new JSONMsg();
									try {
										jsonMsg.decode(new JSONObject(json));
										if (jsonMsg.getCode() != 0) {
											callBack.onResponse(
													6,
													0, jsonMsg.getCode(),
													jsonMsg.getMsg(), null);
											return;
										}
										JSONObject jobj = jsonMsg
												.getJsonObject();
										if (jobj == null) {
											callBack.onResponse(
													7,
													0, jsonMsg.getCode(),
													jsonMsg.getMsg(), null);
											return;
										}
										// The data object must hold a non-empty "shops" array to
										// return a cart. An empty array gives respCode 7, and an
										// absent key makes getJSONArray throw, giving respCode 6
										// with the exception message.
										JSONArray shopArray = jobj
												.getJSONArray("shops");
										if (shopArray != null
												&& shopArray.length() > 0) {
											// Because shopArray is non-empty here, parserShops
											// builds a cart, so the result is non-null unless
											// parsing hits an exception before the cart is
											// created.
											ShoppingCart cart = parserShops(shopArray);
											callBack.onResponse(
													4,
													0, 0, jsonMsg.getMsg(),
													cart);
										} else {
											callBack.onResponse(
													7,
													0, jsonMsg.getCode(),
													jsonMsg.getMsg(), null);
										}
									} catch (Exception e) {
										e.printStackTrace();
										callBack.onResponse(
												6,
												0, 0, e.getMessage(), null);
									}

								} else {
									callBack.onResponse(
											7,
											0, 0, null, null);
								}

							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(
										3, 0,
										0, msg, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, 0, null, null);
			}
		});

	}

	/**
	 * 编辑或更新订单的数据
	 * 
	 * @param params
	 *            订单的参数集合，包括Id,服务地址，时间，电话等信息
	 * @param callBack
	 */
	public void updateOrder(final HashMap<String, String> params,
			final HttpResponseEntityCallBack<String> callBack) {
		searchAction(InterfaceConfig.ORDER_EDIT, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				// The null check happens only after the url lookup succeeds; a null map gets
				// respCode 6 and nothing is sent.
				if (params == null) {
					callBack.onResponse(
							6, 0, 0,
							null, null);
					return;
				}
				String reqUrl = HttpParamsUtils.getRequestUrl(
						1, url, params);
				http.send(HttpRequest.HttpMethod.POST, reqUrl,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String json = responseInfo.result;
								if (!StringUtils.isEmpty(json)) {
									Log.d("OrderInterface", "updateOrder="
											+ json);
									JSONMsg jsonMsg = new JSONMsg();
									try {
										jsonMsg.decode(new JSONObject(json));
										// Server code 0 gives respCode 4 with code 0. Any other
										// server code is passed on with respCode 3, the same
										// status a transport failure uses, so the code argument
										// distinguishes them.
										if (jsonMsg.getCode() == 0) {
											callBack.onResponse(
													4,
													0, 0, jsonMsg.getMsg(),
													null);
										} else {
											callBack.onResponse(
													3,
													0, jsonMsg.getCode(),
													jsonMsg.getMsg(), null);
										}
									} catch (Exception e) {
										e.printStackTrace();
										callBack.onResponse(
												6,
												0, -1, e.getMessage(), null);
									}
								} else {
									callBack.onResponse(
											7,
											0, 0, null, null);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// A transport failure puts -2 in the code argument and a failed
								// url lookup puts -3, while a body that is not JSON puts -1 with
								// respCode 6.
								callBack.onResponse(
										3, 0,
										-2, msg, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -3, null, null);
			}
		});
	}

	/**
	 * 提交上门诊断预约
	 * 
	 * @param params
	 *            参数
	 * @param callBack
	 *            返回判断回调 对于res有OrderDetailBean
	 */
	public void submitDiagInDoor(final HashMap<String, String> params,
			final HttpResponseEntityCallBack<OrderDetailBean> callBack) {
		// Validated before the url lookup; a null or empty map is reported at once with respCode 3
		// and no request is made.
		if (params == null || params.isEmpty()) {
			callBack.onResponse(3, 0, 0,
					"invalid parames", null);
			return;
		}
		searchAction(InterfaceConfig.DIAG_ORDER_SUBSCRIBE, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				String reqUrl = HttpParamsUtils.getRequestUrl(
						1, url, params);
				http.send(HttpRequest.HttpMethod.POST, reqUrl,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								try {
									String json = responseInfo.result;
									JSONMsg jmsg = new JSONMsg();
									jmsg.decode(new JSONObject(json));
									// On server code 0 the data object goes through the full
									// order-detail parser and the bean is returned with respCode
									// 4. Parser exceptions are caught and reported as respCode 6
									// with the exception message.
									if (jmsg.getCode() == 0) {
										JSONObject jsonObject = jmsg
												.getJsonObject();
										callBack.onResponse(
												4,
												0,
												0,
												jmsg.getMsg(),
												parserOrderDetailBeanObjData(jsonObject));

									} else {
										callBack.onResponse(
												6,
												0, jmsg.getCode(),
												jmsg.getMsg(), null);
									}
								} catch (Exception e) {
									e.printStackTrace();
									callBack.onResponse(
											6,
											0, 0, e.getMessage(), null);
								}

							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(
										3, 0,
										0, msg, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -3, null, null);
			}
		});

	}

	/**
	 * 首页获取商家预约数
	 * 
	 * @param type
	 *            参数key
	 * @param callBack
	 * @param args
	 *            第二个参数key
	 */
	public void getAppointmentCount(final String type,
			final HttpResponseEntityCallBack<String> callBack,
			final String... args) {
		// Uses a literal interface key instead of an InterfaceConfig constant and sends no
		// parameters. type and args only name which counters to read from the reply.
		searchAction("order.get_count_by_seller", new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				String reqUrl = HttpParamsUtils.getRequestUrl(
						1, url, null);
				http.send(HttpRequest.HttpMethod.POST, reqUrl,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								try {
									String json = responseInfo.result;
									JSONMsg jmsg = new JSONMsg();
									jmsg.decode(new JSONObject(json));
									if (jmsg.getCode() == 0) {
										JSONObject jsonObject = jmsg
												.getJsonObject();

										// The result is the two counters joined with a comma. For
										// example, data {"x":"3","y":"5"} with type "x" and args
										// {"y"} gives "3,5". Without args it gives "3,", and a
										// missing type key gives ",5".
										String waitsureCount = "";
										String waitserviceCount = "";
										if (jsonObject.has(type)) {
											waitsureCount = jsonObject
													.getString(type);
										}
										// Only args[0] is read, and with getString rather than a
										// has() check, so a missing second key throws and the
										// caller receives respCode 6 with the exception message.
										if (args != null && args.length > 0) {
											waitserviceCount = jsonObject
													.getString(args[0]);
										}
										callBack.onResponse(
												4,
												0,
												0,
												jmsg.getMsg(),
												waitsureCount + ","
														+ waitserviceCount);

									} else {
										callBack.onResponse(
												6,
												0, jmsg.getCode(),
												jmsg.getMsg(), null);
									}
								} catch (Exception e) {
									e.printStackTrace();
									callBack.onResponse(
											6,
											0, 0, e.getMessage(), null);
								}

							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(
										3, 0,
										0, msg, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -3, null, null);
			}
		});

	}

	/******************************************************************************************
	 *********************************************** 预约 ***************************************
	 ******************************************************************************************/

	/**
	 * 确认预约
	 * 
	 * @param params
	 *            请求参数
	 * @param callBack
	 */
	public void orderConfirmSubscribe(final HashMap<String, String> params,
			final HttpResponseEntityCallBack<String> callBack) {
		// Uses a literal interface key. The caller's map is signed and posted unchanged, and only
		// the outcome is reported, never a result object.
		searchAction("order.confirm_subscribe", new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				String reqUrl = HttpParamsUtils.getRequestUrl(
						1, url, params);
				http.send(HttpRequest.HttpMethod.POST, reqUrl,
						HttpParamsUtils.getRequestParams(params),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								try {
									String json = responseInfo.result;
									JSONMsg jmsg = new JSONMsg();
									jmsg.decode(new JSONObject(json));
									if (jmsg.getCode() == 0) {
										callBack.onResponse(
												4,
												0, 0, jmsg.getMsg(), null);
									} else {
										callBack.onResponse(
												6,
												0, jmsg.getCode(),
												jmsg.getMsg(), null);
									}
								} catch (Exception e) {
									e.printStackTrace();
									callBack.onResponse(
											6,
											0, 0, e.getMessage(), null);
								}

							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(
										3, 0,
										0, msg, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -3, null, null);
			}
		});
	}

	/******************************************************************************************
	 *********************************************** 其他 ***************************************
	 ******************************************************************************************/
	/**
	 * 验证消费码
	 * 
	 * @param code
	 *            消费码二维码数字或条形码数字
	 * @param app_id
	 * @param callBack
	 */
	public void consumeVaild(final String code, final String app_id,
			final HttpResponseEntityCallBack<VaildEnty> callBack) {
		searchAction(InterfaceConfig.CONSUME_VAILD, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				// app_id is optional and added only when non-empty. code is required, but it is
				// checked only after the url lookup succeeds; an empty code is reported with
				// respCode 3 and code -1, and nothing is sent.
				if (!StringUtils.isEmpty(app_id))
					params.put("app_id", app_id);
				if (StringUtils.isEmpty(code)) {
					callBack.onResponse(
							3, 0, -1,
							"Missing Parameters", null);
					return;
				}
				params.put("code", code);
				// A GET whose url is built with 0 as the first getRequestUrl argument, while the
				// same map is also passed as RequestParams.
				String reqUrl = HttpParamsUtils.getRequestUrl(
						0, url, params);
				RequestParams ajaxParams = HttpParamsUtils
						.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.GET, reqUrl, ajaxParams,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								int respCode = 5;
								JSONMsg jsonMsg = new JSONMsg();
								// enty is created up front and passed on every onSuccess path, so
								// the caller receives a non-null VaildEnty even when decoding
								// failed or the server refused the code.
								VaildEnty enty = new VaildEnty();
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									if (jsonMsg.getCode() == 0) {
										JSONObject jobj = jsonMsg
												.getJsonObject();
										if (jobj != null) {
											// parseEmergency reads the same data object as the
											// voucher fields below, so address, mobile and
											// type_name feed both the emergency part and the
											// top-level fields.
											enty.setEmergencyMy(parseEmergency(jobj));

											if (jobj != null
													&& jobj.has("order_id")) {
												enty.setOrder_id(jobj
														.getString("order_id"));
											}
											if (jobj != null
													&& jobj.has("order_amount")) {
												enty.setOrder_amount(jobj
														.getString("order_amount"));
											}
											if (jobj != null
													&& jobj.has("goods_id")) {
												enty.setGoods_id(jobj
														.getString("goods_id"));
											}
											if (jobj != null
													&& jobj.has("goods_name")) {
												enty.setGoods_name(jobj
														.getString("goods_name"));
											}
											if (jobj != null
													&& jobj.has("end_time")) {
												enty.setEnd_time(jobj
														.getString("end_time"));
											}
											if (jobj != null
													&& jobj.has("buyer_id")) {
												enty.setBuyer_id(jobj
														.getString("buyer_id"));
											}
											if (jobj != null
													&& jobj.has("user_name")) {
												enty.setUser_name(jobj
														.getString("user_name"));
											}
											if (jobj != null
													&& jobj.has("goods_type")) {
												enty.setGoods_type(jobj
														.getString("goods_type"));
											}
											if (jobj != null
													&& jobj.has("type_name")) {
												enty.setType_name(jobj
														.getString("type_name"));
											}
											if (jobj != null
													&& jobj.has("mobile")) {
												enty.setMobile(jobj
														.getString("mobile"));
											}
											if (jobj != null
													&& jobj.has("goods_price")) {
												enty.setGoods_price(jobj
														.getString("goods_price"));
											}
											if (jobj != null
													&& jobj.has("goods_type_label")) {
												enty.setGoods_type_label(jobj
														.getString("goods_type_label"));
											}
											if (jobj != null
													&& jobj.has("consume_code")) {
												enty.setConsume_code(jobj
														.getString("consume_code"));
											}

											if (jobj != null
													&& jobj.has("user_face")) {
												enty.setUser_face(jobj
														.getString("user_face"));
											}

											// service_item, when present, becomes a list of
											// VaildItem entries with total, remain, name, item_id
											// and unit_price copied only for keys that exist.
											if (jobj != null
													&& jobj.has("service_item")) {
												JSONArray jsArr = jobj
														.getJSONArray("service_item");
												if (jsArr != null) {
													List<VaildItem> lItems = new ArrayList<VaildItem>();
													for (int j = 0; j < jsArr
															.length(); j++) {
														JSONObject jsObj = jsArr
																.getJSONObject(j);

														VaildItem item = new VaildItem();
														if (jsObj != null
																&& jsObj.has("total")) {
															item.setTotal(jsObj
																	.getString("total"));
														}
														if (jsObj != null
																&& jsObj.has("remain")) {
															item.setRemain(jsObj
																	.getString("remain"));
														}
														if (jsObj != null
																&& jsObj.has("name")) {
															item.setName(jsObj
																	.getString("name"));
														}
														if (jsObj != null
																&& jsObj.has("item_id")) {
															item.setItem_id(jsObj
																	.getString("item_id"));
														}
														if (jsObj != null
																&& jsObj.has("unit_price")) {
															item.setUnit_price(jsObj
																	.getString("unit_price"));
														}
														lItems.add(item);
													}
													enty.setService_item(lItems);
												}
											}

											// respCode becomes 4 only for server code 0 with a
											// data object. Code 0 without data leaves 5, and a
											// JSONException, including one thrown by
											// parseEmergency, also leaves 5.
											respCode = 4;
										}
									} else {
										// For a non-zero server code the status argument is the
										// server code itself, so callers see it in both the first
										// and third positions.
										respCode = jsonMsg.getCode();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									callBack.onResponse(respCode, 0,
											jsonMsg.getCode(), jsonMsg.getMsg(),
											enty);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// The status code here is the HttpException's own exception code
								// rather than the -1 most other methods use.
								callBack.onResponse(
										3, 0,
										error.getExceptionCode(), msg, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, "search url fail.", null);
			}
		});
	}

	/**
	 * Fields are set only for present, non-empty values. JSONExceptions are not caught here; they
	 * propagate to consumeVaild's handler, which then reports respCode 5.
	 */
	private EmergencyMy parseEmergency(JSONObject object) throws JSONException {
		final EmergencyMy emergencyMy = new EmergencyMy();

		if (object.has("address") && !StringUtils.isEmpty(object.getString("address"))) {
			emergencyMy.setAddr(object.getString("address"));// 紧急救援地址
		}

		if (object.has("mobile") && !StringUtils.isEmpty(object.getString("mobile"))) {
			emergencyMy.setMoblie(object.getString("mobile"));// 求救电话
		}

		if (object.has("type_name") && !StringUtils.isEmpty(object.getString("type_name"))) {
			emergencyMy.setTag(object.getString("type_name"));// 标签
		}

		// From "extend" only the first element of the "voice" array is used, for its time and url.
		// The car_id is read with optString, giving "" when absent. getJSONArray throws if "voice"
		// is not an array.
		if (object.has("extend") && object.getJSONObject("extend")!=null && object.getJSONObject("extend").has("voice")) {
			JSONObject voiceObject = object.getJSONObject("extend").getJSONArray(
					"voice").optJSONObject(0);
			if (voiceObject != null) {
				emergencyMy.setVoiceLong(voiceObject.optString("time"));// 添加语音长度
				emergencyMy.setVoice(voiceObject.optString("url"));// 紧急救援的语音url
			}

			emergencyMy.setCar_id(object.getJSONObject("extend").optString("car_id"));// 这是车id
		}

		// 车数据
		if (object.has("car_info") && object.getJSONObject("car_info") != null) {
			final Iterator<String> keys = object.getJSONObject("car_info").keys();
			while (keys.hasNext()) {
				String key = keys.next();
				JSONObject carJSON = object.getJSONObject("car_info").optJSONObject(key);
				if (carJSON != null) {
					// 车型logo
					emergencyMy.setCar_logo(carJSON.optString("car_logo"));

					EmergencyMyCarInfo emergencyMyCarInfo = new EmergencyMyCarInfo();
					// 车品牌
					emergencyMyCarInfo.setCar_brand(carJSON.optString("car_brand"));
					// 车型名称
					emergencyMyCarInfo.setCar_series(carJSON.optString("car_series"));

					emergencyMy.setCar_info(emergencyMyCarInfo);// 车辆信息
				}
			}

		}
		return emergencyMy;
	}

	/**
	 * 商户验证消费码
	 * 
	 * @param vocher_items
	 *            参数
	 * @param consume_code
	 *            参数
	 * @param callBack
	 */
	public void useConsumeVaild(final String vocher_items,
			final String consume_code,
			final HttpResponseEntityCallBack<String> callBack) {
		// voucher_items is optional and sent only when non-empty. consume_code is required, and
		// that is checked after the url lookup, with respCode 3 and code -1 when it is empty.
		String key = InterfaceConfig.USE_CONSUME_VAILD;
		searchAction(key, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				HashMap<String, String> params = new HashMap<String, String>();
				if (!StringUtils.isEmpty(vocher_items))
					params.put("voucher_items", vocher_items);
				if (StringUtils.isEmpty(consume_code)) {
					callBack.onResponse(
							3, 0, -1,
							"Missing Parameters", null);
					return;
				}
				params.put("consume_code", consume_code);

				String reqUrl = HttpParamsUtils.getRequestUrl(
						1, url, params);
				RequestParams ajaxParams = HttpParamsUtils
						.getRequestParams(params);
				http.send(context, HttpRequest.HttpMethod.POST, reqUrl, ajaxParams,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								int respCode = 5;
								JSONMsg jsonMsg = new JSONMsg();
								try {
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									// Only server code 0 gives respCode 4. Any other code keeps 5,
									// the same status as an undecodable body, and the finally
									// block always issues the single callback.
									if (jsonMsg.getCode() == 0) {
										respCode = 4;
									} else {
										respCode = 5;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									callBack.onResponse(respCode, 0,
											jsonMsg.getCode(), jsonMsg.getMsg(),
											null);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(
										3, 0,
										error.getExceptionCode(), msg, null);
							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, "search url fail.", null);
			}
		});
	}

	/**
	 * 获取我的余额
	 */
	public void getMyAcountBalances(
			final HttpResponseEntityCallBack<String> callBack) {
		searchAction("", new SearchCallBack() {
			String reqUrl = "";
			RequestParams ajaxParams = HttpParamsUtils.getRequestParams(null);

			@Override
			public void searchActionSuccess(String url) {
				http.send(context, HttpRequest.HttpMethod.POST, reqUrl, ajaxParams,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
							}

							@Override
							public void onFailure(HttpException error, String msg) {

							}
						});
			}

			@Override
			public void searchActionFaile() {
				callBack.onResponse(8, 0, -1, "search url fail.", null);
			}
		});
	}

	public void accountPay(final String orderId, final String pass,
			final HttpResponseEntityCallBack<Integer> callBack) {
		searchAction(InterfaceConfig.ACCOUNT_ORDER_PAY, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String url) {
				// The order id and the payment password are signed into the url and also posted as
				// the body.
				HashMap<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("order_id", orderId);
				paramsMap.put("pay_pwd", pass);
				String reqUrl = HttpParamsUtils.getRequestUrl(
						1, url, paramsMap);
				http.send(context, HttpRequest.HttpMethod.POST, reqUrl,
						HttpParamsUtils.getRequestParams(paramsMap),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								try {
									JSONMsg jsonMsg = new JSONMsg();
									jsonMsg.decode(new JSONObject(
											responseInfo.result));
									int code = -1;
									// Server codes 0, 30002, 30003 and 500007 are passed through
									// unchanged and every other value collapses to -1. For
									// example, 30002 stays 30002 while 12345 becomes -1.
									switch (jsonMsg.getCode()) {
									case 0:
										code = 0;
										break;
									case 30002:
										code = 30002;
										break;
									case 30003:
										code = 30003;
										break;
									case 500007:
										code = 500007;
										break;
									}
									// The mapped code is delivered as the Integer result with
									// respCode 4 and 0 in the code argument, so callers must read
									// the outcome from the result object.
									callBack.onResponse(
											4,
											0, 0, null, Integer.parseInt(String.valueOf(code)));
								} catch (Exception e) {
									// When decoding throws, the exception is printed and the
									// caller receives respCode 5 with a null result.
									e.printStackTrace();
									callBack.onResponse(
											5,
											0, -1, null, null);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(
										3, 0,
										-1, msg, null);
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
