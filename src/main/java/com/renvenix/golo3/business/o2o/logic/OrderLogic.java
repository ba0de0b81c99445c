/*
 * Wraps the order and shopping-cart network calls from OrderInterfaces and the local
 * ShoppingCartDao, and reports every outcome to observers through fireEvent. Each call gives an
 * event id from the constants below and usually an Object[] payload whose first element is "succ"
 * or "failed". Network results arrive in HttpResponseEntityCallBack.onResponse, where only status
 * code 4 is treated as success. Cart changes write to the local dao and, for logged-in users, also
 * to the server, with loginSynCart merging the two after login. The dao and orderInterface are
 * created once in the constructor and shared by all methods.
 */
package com.renvenix.golo3.business.o2o.logic;

import android.content.Context;
import android.util.SparseArray;

import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.db.dao.ShoppingCartDao;
import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.GoodsGoup;
import com.renvenix.golo3.interfaces.o2o.model.OrderBean;
import com.renvenix.golo3.interfaces.o2o.model.ShoppingCart;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.Subscribe;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.PropertyObservable;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 订单模块业务逻辑
 */
public class OrderLogic extends PropertyObservable {

	// 获取订单详情
	public static final int ORDER_DETAIL = 1;
	// 创建赠送链接
	public static final int ORDER_GIFT = 2;
	// 查询我的红包
	public static final int ORDER_MY_HONG_BAO = 3;
	// 提交订单
	public static final int ORDER_SUBMIT = 4;
	// 更新购物车商品数量
	public static final int SHOPPING_CART_UPDATE = 5;
	// 查询购物车
	public static final int SHOPPING_CART_QUERY = 6;
	// 清空购物车
	public static final int SHOPPING_CART_CLEAR = 7;
	// 删除购物车的某一项商品
	public static final int SHOPPING_SINGLE_CLEAR = 8;
	// 更新订单
	public static final int ORDER_UPDATE = 9;
	//预约上门诊断
	public static final int DIAG_DOOR_IN_SUB = 10;
	// 订单详情--准备支付
	public final static int DO_PREPER_PAY = 11;
	/**
	 * Event ids 1 to 12 are unique, so listeners can switch on the id that fireEvent passes and
	 * then read the payload in the shape the matching method builds.
	 */
	public final static int ORDER_DETAIL_GO = 12;
	private Context context;

	private OrderInterfaces orderInterface;

	/**
	 * Local cart store. It is assigned in the constructor, so the later `dao != null` checks
	 * always pass.
	 */
	private ShoppingCartDao dao = null;
	/**
	 * Acts as a queue for updateSingleShoppingCart: each call appends, works on index 0, then
	 * removes index 0 in finally.
	 */
	ArrayList<Goods> goodsSys = new ArrayList<Goods>();

	/**
	 * Both collaborators are built from the same context, and all later calls use these single
	 * instances.
	 */
	public OrderLogic(Context context) {
		this.context = context;
		orderInterface = new OrderInterfaces(context);
		dao = new ShoppingCartDao(context);
	}

	/**
	 * Hands teardown to orderInterface.destroy(); the field is set in the constructor, so the null
	 * check only matters if that assignment changes.
	 */
	public void closeRequest() {
		if (orderInterface != null) {
			orderInterface.destroy();
		}
	}

	/**
	 * 获取订单详情
	 * 
	 * @param order_id
	 * @param lon
	 * @param lag
	 * @param orderBean
	 */
	public void getOrderDetail(String order_id, String lon, String lag,
			final OrderBean orderBean) {
		// Fires ORDER_DETAIL with {"succ", detail, orderBean} on status 4 and with
		// {"failed", detail, orderBean} on every other status. The caller's orderBean is passed back
		// untouched so the listener can pair the detail with it.
		orderInterface.queryOrderDetail(order_id, lon, lag,
				new HttpResponseEntityCallBack<OrderDetailBean>() {

					@Override
					public void onResponse(int statusCode, int requestType,
							int errorCode, String msg,
							OrderDetailBean orderDetail) {
						switch (statusCode) {
						case 4:
							fireEvent(ORDER_DETAIL, new Object[] { "succ",
									orderDetail, orderBean });
							break;
						default:
							fireEvent(ORDER_DETAIL, new Object[] { "failed",
									orderDetail, orderBean });
							break;
						}
					}
				});
	}

	/**
	 * 创建礼品赠送的链接
	 * 
	 * @param order_id
	 *            订单ID
	 * @param id
	 */
	public void createGfitUrl(String order_id, final String id) {
		// Both branches fire ORDER_GIFT with errorCode in slot 1, and on failure slot 2 is null.
		// The id argument is only forwarded to the query.
		orderInterface.queryGiftUrl(order_id, id,
				new HttpResponseEntityCallBack<String>() {

					@Override
					public void onResponse(int statusCode, int requestType,
							int errorCode, String msg, String result) {
						switch (statusCode) {
						case 4:
							fireEvent(ORDER_GIFT, new Object[] { "succ",
									errorCode, result });
							break;
						default:
							fireEvent(ORDER_GIFT, new Object[] { "failed",
									errorCode, null });
							break;
						}
					}
				});
	}

	/**
	 * 获取我的红包总和，可使用的红包
	 */
	public void getMyRedPackSum() {
		// Success and failure differ only in the first element; data is passed through as returned
		// in both cases.
		orderInterface.getRedPacketSum(new HttpResponseEntityCallBack<String>() {

			@Override
			public void onResponse(int statusCode, int requestType,
					int errorCode, String msg, String data) {
				switch (statusCode) {
				case 4:
					fireEvent(ORDER_MY_HONG_BAO, new Object[] { "succ", data });
					break;
				default:
					fireEvent(ORDER_MY_HONG_BAO, new Object[] { "failed", data });
					break;
				}
			}
		});
	}

	/**
	 * 提交普通订单
	 * 
	 * @param params
	 */
	public void submitOrder(HashMap<String, String> params) {
		// A null map fails at once with the "invalparams" payload and sends no request.
		if (params == null) {
			fireEvent(ORDER_SUBMIT, new Object[] { "invalparams" });
			return;
		}
		orderInterface.submitOrder(params,
				new HttpResponseEntityCallBack<OrderDetailBean>() {

					@Override
					public void onResponse(int statusCode, int requestType,
							int errorCode, String msg, OrderDetailBean result) {
						// Success needs both a non-null result and status 4; anything else reports
						// the errorCode as a string.
						if (result != null
								&& statusCode == 4) {
							OrderBean orderBean = new OrderBean();
							orderBean.setId(result.getOrder_id());
							orderBean.setTotal_fee(result.getPrice());
							orderBean.setAmount(result.getPaiedSum());
							orderBean.setCreate_date(result.getCreate_date());
							orderBean.setAward(result.getAward());
							orderBean.setType(String.valueOf(result
									.getGoodsType()));
							orderBean.setAward(result.getAward());
							orderBean.setPayChannel(result.getPayChannel());
							orderBean.setShoppingCart(result.getShopCart());
							orderBean.setContactName(result.getContactName());
							orderBean
									.setContactPhone(result.getContactPhone());
							orderBean.setContactAddress(result
									.getContactAddress());
							orderBean.setComment(result.getComment());
							// The hongbao sum string is converted to Float by Utils before it is
							// stored as a primitive float.
							Float s = Utils.parserString2Number(
									result.getUseHongbaoSum(), Float.class);
							orderBean.setUsedHongbaoAmount(s.floatValue());
							orderBean.setIsNeedPay(result.getNeed_pay());
							//上门时间
							if(result.getSubscribe()!=null && !StringUtils.isEmpty(result.getSubscribe().getTime())) {
								// The visit time is copied only when a subscribe block exists with
								// a non-empty time, so otherwise subTime keeps OrderBean's
								// default.
								orderBean.setSubTime(result.getSubscribe().getTime());
							}
							fireEvent(ORDER_SUBMIT, new Object[] { "succ",
									orderBean });
						} else {
							fireEvent(ORDER_SUBMIT, new Object[] { "failed",
									String.valueOf(errorCode) });
						}
					}
				});
	}

	/**
	 * 查询购物车数据
	 */
	public void queryShoppcart() {
		// Reads only the local dao and fires synchronously; a missing cart or a cart with no group
		// array counts as "failed".
		ShoppingCart shoppcart = dao.queryShoppingCart();
		if (shoppcart == null || shoppcart.getGroupArray() == null) {
			fireEvent(SHOPPING_CART_QUERY, new Object[] { "failed" });
		} else {
			fireEvent(SHOPPING_CART_QUERY, new Object[] { "succ", shoppcart });
		}
	}

	/**
	 * 更新购物车商品数量
	 * 
	 * @param goodsMap
	 * @param shoppcart
	 */
	public void updateOrSaveShoppingcart(HashMap<String, Integer> goodsMap,
			final ShoppingCart shoppcart) {
		// The shoppcart argument is not sent. It is only echoed back in the event, and internal
		// callers pass null, so listeners can get a null cart in slot 1.
		orderInterface.updateOrSaveShoppingcart(goodsMap,
				new HttpResponseEntityCallBack<String>() {

					@Override
					public void onResponse(int statusCode, int requestType,
							int errorCode, String msg, String data) {
						switch (statusCode) {
						case 4:
							fireEvent(SHOPPING_CART_UPDATE, new Object[] {
									"succ", shoppcart });
							break;
						default:
							fireEvent(SHOPPING_CART_UPDATE, new Object[] {
									"failed", shoppcart });
							break;
						}
					}
				});
	}

	/**
	 * After login, pulls the server cart and saves it locally under the user id, or "-1" when not
	 * logged in. It then rereads the merged local cart and pushes to the server only the goods the
	 * server did not send.
	 */
	public void loginSynCart() {
		orderInterface.getShoppingCart(new HttpResponseEntityCallBack<ShoppingCart>() {

			@Override
			public void onResponse(int statusCode, int requestType,
					int errorCode, String msg, ShoppingCart data) {
				ShoppingCart netShopCart = data;
				UserInfoManager user = Singlton
						.getInstance(UserInfoManager.class);
				// Keyed by goods id, so the second pass can test membership; goods ids must parse
				// as int for Integer.parseInt.
				SparseArray<Goods> newLocalShopSaveList = new SparseArray<Goods>();// 存放的从网络上获取到的商品
				if (netShopCart != null && netShopCart.getGroupArray() != null) {
					SparseArray<Object> netGroupList = netShopCart
							.getGroupArray();// 从服务器获取的组
					ArrayList<Goods> list = new ArrayList<Goods>();
					for (int j = 0; j < netGroupList.size(); j++) {
						GoodsGoup group = (GoodsGoup) netGroupList.get(netGroupList.keyAt(j));
						SparseArray<Object> goodsList = group.getGoodsList();
						for (int k = 0; k < goodsList.size(); k++) {
							Goods goods = (Goods) goodsList.get(goodsList.keyAt(k));
							list.add(goods);
							newLocalShopSaveList.put(Integer.parseInt(goods.getId()), goods);
						}
					}
					// The server goods are saved before the local cart is reread, so the reread
					// below holds server goods plus any local-only ones.
					dao.saveShoppringCart(list, user.checkIsLogin() ? user.getUserId() : "-1");// 保存本地
				}

				// 同步到服务器
				netShopCart = dao.queryShoppingCart();
				if (netShopCart != null && netShopCart.getGroupArray() != null) {
					SparseArray<Object> netGroupList = netShopCart.getGroupArray();// 组
					HashMap<String, Integer> goodsMap = new HashMap<String, Integer>();
					for (int j = 0; j < netGroupList.size(); j++) {
						GoodsGoup group = (GoodsGoup) netGroupList.get(netGroupList.keyAt(j));
						SparseArray<Object> goodsList = group.getGoodsList();
						for (int k = 0; k < goodsList.size(); k++) {
							Goods goods = (Goods) goodsList.get(goodsList.keyAt(k));
							// Example: server sends ids 5 and 7 and the local cart holds 5, 7 and
							// 9; only 9 with its count goes into goodsMap.
							if (newLocalShopSaveList.get(Integer.parseInt(goods.getId())) == null) {
								goodsMap.put(goods.getId(), goods.getGoodsCount());
							}
						}
					}
					// Passing null means the SHOPPING_CART_UPDATE event from this push carries a
					// null cart. The push is sent even when goodsMap is empty.
					updateOrSaveShoppingcart(goodsMap, null);
				}
			}
		});
	}

	/**
	 * Null input fires "nodata". Otherwise the goods is saved locally and, for a logged-in user,
	 * sent to the server, in which case the update event comes later from
	 * updateOrSaveShoppingcart. A logged-out user gets an immediate "succ".
	 */
	public void updateSingleShoppingCart(Goods tempGoods) {
		if (tempGoods == null) {
			fireEvent(SHOPPING_CART_UPDATE, new Object[] { "nodata" });
		} else {
			// The add, get(0) and remove(0) all run inside the synchronized block.
			synchronized (goodsSys) {
				goodsSys.add(tempGoods);
				try {
					// Works on the head of the queue, which is tempGoods when no other call is
					// pending.
					Goods goods = goodsSys.get(0);
					UserInfoManager user = Singlton
							.getInstance(UserInfoManager.class);
					ArrayList<Goods> goodsList = new ArrayList<Goods>();
					goodsList.add(goods);
					dao.saveShoppringCart(goodsList,
							user.checkIsLogin() ? user.getUserId() : "-1");
					// Only logged-in users reach the server. The local save above uses "-1" as the
					// owner for guests.
					if(user.checkIsLogin()){//用户已经登陆
						HashMap<String, Integer> goodsMap = new HashMap<String, Integer>();
						goodsMap.put(goods.getId(), goods.getGoodsCount());
						updateOrSaveShoppingcart(goodsMap, null);
					} else {
						fireEvent(SHOPPING_CART_UPDATE, new Object[] { "succ"});
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Removes the processed head even when saving or sending throws, so one
					// failure does not leave the item at the front.
					if (goodsSys != null && !goodsSys.isEmpty())
						goodsSys.remove(0);
				}
			}
		}
	}

	/**
	 * 清空购物车
	 */
	public void clearShoppingCart() {
		// An empty or missing local cart returns without firing any event or sending a request.
		ShoppingCart shoppingCart = dao.queryShoppingCart();
		if (shoppingCart == null || shoppingCart.getGroupArray() == null) {
			return;
		}
		HashMap<String, Integer> goodsMap = new HashMap<String, Integer>();
		SparseArray<Object> groupList = shoppingCart.getGroupArray();
		for (int i = 0; i < groupList.size(); i++) {
			GoodsGoup group = (GoodsGoup) groupList.get(groupList.keyAt(i));
			SparseArray<Object> goodsList = group.getGoodsList();
			for (int j = 0; j < goodsList.size(); j++) {
				int key = goodsList.keyAt(j);
				// Every goods key is sent with count 0, which asks the server to clear it. The
				// SparseArray key is used as the goods id.
				goodsMap.put(String.valueOf(key), 0);
			}
		}
		orderInterface.updateOrSaveShoppingcart(goodsMap,
				new HttpResponseEntityCallBack<String>() {

					@Override
					public void onResponse(int statusCode, int requestType,
							int errorCode, String msg, String data) {
						switch (statusCode) {
						case 4:
							if (dao != null) {
								// The local cart is removed only after the server accepts, so on
								// failure both sides keep their goods.
								dao.removeShoppCart();
							}
							fireEvent(SHOPPING_CART_CLEAR, new Object[] { "succ" });
							break;
						default:
							fireEvent(SHOPPING_CART_CLEAR,
									new Object[] { "failed" });
							break;
						}
					}
				});
	}

	/**
	 * 删除一项商品
	 * 
	 * @param goodsId
	 *            商品ID
	 * @param shopId
	 *            商铺ID
	 */
	public void deleteShoppcartGoods(final String goodsId, final String shopId) {
		// Both ids are required; an empty one fires "failed" without touching the dao or the
		// network.
		if (StringUtils.isEmpty(goodsId) || StringUtils.isEmpty(shopId)) {
			fireEvent(SHOPPING_SINGLE_CLEAR, new Object[] { "failed" });
			return;
		}
		UserInfoManager user = Singlton.getInstance(UserInfoManager.class);
		// Guests have only a local cart, so the goods is deleted locally and "succ" fires at once.
		if (!user.checkIsLogin()) {
			if (dao != null) {
				dao.deleteGoods(goodsId, shopId);
			}
			fireEvent(SHOPPING_SINGLE_CLEAR, new Object[] { "succ" });
			return;
		}

		// 发起请求
		HashMap<String, Integer> goodsMap = new HashMap<String, Integer>();
		goodsMap.put(goodsId, 0);
		// Logged-in users set the count to 0 on the server first, and the local row is deleted
		// only when that call returns status 4.
		orderInterface.updateOrSaveShoppingcart(goodsMap,
				new HttpResponseEntityCallBack<String>() {

					@Override
					public void onResponse(int statusCode, int requestType,
							int errorCode, String msg, String data) {
						switch (statusCode) {
						case 4:
							if (dao != null) {
								dao.deleteGoods(goodsId, shopId);
							}
							fireEvent(SHOPPING_SINGLE_CLEAR,
									new Object[] { "succ" });
							break;
						default:
							fireEvent(SHOPPING_SINGLE_CLEAR,
									new Object[] { "failed" });
							break;
						}
					}
				});
	}

	/**
	 * 更新订单信息
	 * 
	 * @param orderid
	 * @param hongbao
	 */
	public void updateOrder(String orderid, String hongbao) {
		// The id is always sent; hongbao is added only when non-empty, so a blank value leaves it
		// out of the request.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", orderid);
		if (!StringUtils.isEmpty(hongbao))
			params.put("hongbao", hongbao);
		orderInterface.updateOrder(params,
				new HttpResponseEntityCallBack<String>() {

					@Override
					public void onResponse(int statusCode, int requestType,
							int errorCode, String msg, String data) {
						if (statusCode == 4) {
							fireEvent(ORDER_UPDATE, new Object[] { "succ" });
						} else {
							fireEvent(ORDER_UPDATE, new Object[] { "failed",
									String.valueOf(errorCode) });
						}
					}
				});
	}

	/**
	 * 维修上门
	 * 
	 * @param subs
	 */
	public void submitDiagIndoor(Subscribe subs) {
		// A null subscribe returns without any event.
		if (subs == null)
			return;
		HashMap<String, String> params = new HashMap<String, String>();
		// Each field is sent only when non-empty, so the server receives just the keys that carry
		// a value.
		if (!StringUtils.isEmpty(subs.getHolderID())) {
			params.put("tech_id", subs.getHolderID());
		}
		if (!StringUtils.isEmpty(subs.getDoor_price())) {
			params.put("amount", subs.getDoor_price());
		}
		if (!StringUtils.isEmpty(subs.getPhone())) {
			params.put("phone", subs.getPhone());
		}
		if (!StringUtils.isEmpty(subs.getAddress())) {
			params.put("address", subs.getAddress());
		}
		if (!StringUtils.isEmpty(subs.getLon())) {
			params.put("lon", subs.getLon());
		}
		if (!StringUtils.isEmpty(subs.getLat())) {
			params.put("lat", subs.getLat());
		}
		if (!StringUtils.isEmpty(subs.getTime())) {
			params.put("time", subs.getTime());
		}
		if (!StringUtils.isEmpty(subs.getComment())) {
			params.put("comment", subs.getComment());
		}
		orderInterface.submitDiagInDoor(params,
				new HttpResponseEntityCallBack<OrderDetailBean>() {

					@Override
					public void onResponse(int statusCode, int requestType,
							int errorCode, String msg, OrderDetailBean data) {
						if (statusCode == 4) {
							fireEvent(DIAG_DOOR_IN_SUB, new Object[] { "succ",
									data });
						} else {
							fireEvent(DIAG_DOOR_IN_SUB, new Object[] {
									"failed", errorCode });
						}
					}
				});
	}

	public void doPreparePay(final String id, final int payWay) {
		orderInterface.preparePay(id, String.valueOf(payWay),
				new HttpResponseEntityCallBack<String>() {

					@Override
					public void onResponse(int statusCode, int requestType,
							int errorCode, String msg, String result) {
						// Success needs status 4, errorCode 0 and a non-empty result.
						if (statusCode == 4
								&& errorCode == 0 && !CommonUtils.isEmpty(result)) {
							fireEvent(DO_PREPER_PAY, new Object[] {
									String.valueOf(payWay), result });
						} else {
							// A failure is marked only by the shorter payload: one element (the
							// pay way) instead of two.
							fireEvent(DO_PREPER_PAY, new Object[] { String
									.valueOf(payWay) });
						}
					}
				});
	}
	
	/**
	 * 根据订单ID 获取订单信息然后决定跳转到哪里
	 * @param orderId
	 */
	public void getDetailAndGoSomeWhere(String orderId, String lon, String lag) {
		// Like getOrderDetail, but builds an OrderBean and a single Goods from the detail. Failure
		// or a null detail fires ORDER_DETAIL_GO with no payload.
		orderInterface.queryOrderDetail(orderId, lon, lag,
				new HttpResponseEntityCallBack<OrderDetailBean>() {

					@Override
					public void onResponse(int statusCode, int requestType,
							int errorCode, String msg, OrderDetailBean detail) {
						switch (statusCode) {
						case 4:
							if (detail != null) {
								OrderBean orderBean = new OrderBean();
								orderBean.setId(detail.getOrder_id());
								orderBean.setCreate_date(detail.getCreate_date());
								orderBean.setShoppingCart(detail.getShopCart());
								orderBean.setContactAddress(detail
										.getContactAddress());
								orderBean.setContactName(detail.getContactName());
								orderBean.setContactPhone(detail.getContactPhone());
								orderBean.setAward(detail.getAward());
								orderBean.setPayChannel(detail.getPayChannel());
								orderBean.setIsNeedPay(detail.getIsNeedPay());
								orderBean.setAmount(detail.getPaiedSum());
								orderBean.setTotal_fee(detail.getPrice());
								orderBean.setStatus(detail.getStatus());
								// A hongbao sum that cannot be parsed is logged and leaves the
								// amount at 0.
								float useHonb = 0f;
								try {
									useHonb = Float.valueOf(detail.getUseHongbaoSum());
								} catch(Exception e) {
									e.printStackTrace();
								}
								orderBean.setUsedHongbaoAmount(useHonb);
								Goods goods = new Goods();
								goods.setName(detail.getProduct_name());
								goods.setPrice(detail.getPaiedSum());
								goods.setMarket_price(detail.getMarket_price());
								goods.setGoodsType(detail.getGoodsType());
								goods.setId(detail.getProduct_id());
								goods.setHongbaoLimit(detail.getHongbaoLimit());
								// The count is fixed at 1 because this path describes one product
								// taken from the order detail.
								goods.setGoodsCount(1);
								goods.setAdapt_auto(detail.getAdapt_auto());
								goods.setTerm(detail.getTerm());
								orderBean.setGoods(goods);
								float price = 0f;
								float paiedSum = 0f;
								try {
									price = Float.valueOf(detail.getPrice());
								} catch(Exception e) {
									e.printStackTrace();
								}
								try {
									paiedSum = Float.valueOf(detail.getPaiedSum());
								} catch(Exception e) {
									e.printStackTrace();
								}
								// True when less was paid than the price. Example: price "100",
								// paiedSum "80" gives true. If price fails to parse it stays 0, so
								// paiedSum 80 gives false.
								boolean usedHongbao = paiedSum < price ? true : false;
								fireEvent(ORDER_DETAIL_GO, new Object[] {orderBean, detail, goods, usedHongbao});
							} else {
								// An empty event: listeners can tell this case from success only
								// by the missing payload.
								fireEvent(ORDER_DETAIL_GO);
							}
							break;
						default:
							fireEvent(ORDER_DETAIL_GO);
							break;
						}
					}
				});
	}
}
