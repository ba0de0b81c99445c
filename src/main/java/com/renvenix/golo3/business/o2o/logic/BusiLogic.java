package com.renvenix.golo3.business.o2o.logic;

import android.content.Context;
import android.util.SparseArray;

import com.renvenix.golo3.interfaces.o2o.interfaces.BusinessInterface;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.interfaces.o2o.model.Category;
import com.renvenix.golo3.interfaces.o2o.model.IndGoodsDetail;
import com.renvenix.golo3.interfaces.o2o.model.MaintSetDeatail;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.PropertyObservable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品业务（服务、套餐、活动、商城）：分类、按服务类型缓存的商品列表、套餐与商品详情、分享地址、卖家上下架。
 * 事件：0 分类已取到，1 分类取不到；4097 分享地址已取到（shareUrl）；4098 商品详情，4099 卖家商品详情，
 * 4100 上下架结果（args[0] 为 "succ"/"nodata"/"fail"，args[1] 为详情）；4101 套餐详情（SUCCESS/FAIL/NO_DATA，MaintSetDeatail）。
 * 商品列表的结果只交给 setListener 登记的该服务类型的监听者（事件 1，args[0] 为原因）。
 */
public class BusiLogic extends PropertyObservable {

	public static final String SUCCESS = "succ";
	public static final String FAIL = "fail";
	public static final String NO_DATA = "nodata";

	/** 当前位置；超出经纬度范围表示还没定位 */
	public float aLat = 91;
	public float aLon = 181;
	/** 最近取到的商品分享地址 */
	public String shareUrl;
	/** 各服务类型已取到的商品 */
	public Map<Integer, List<BusinessBean>> serCache = new HashMap<Integer, List<BusinessBean>>();

	private final SparseArray<ArrayList<Category>> categories = new SparseArray<ArrayList<Category>>();
	private final SparseArray<PropertyListener> typeListeners = new SparseArray<PropertyListener>();
	private BusinessInterface businessInterface;
	private final Context context;

	public BusiLogic(Context context) {
		this.context = context;
		businessInterface = new BusinessInterface(context);
	}

	public boolean vertifyLonLat(float lon, float lat) {
		return lon >= -180 && lon <= 180 && lat >= -90 && lat <= 90;
	}

	public boolean isNeedUpdate(byte businessType) {
		return isTypesEmpty(businessType);
	}

	public boolean isTypesEmpty(byte businessType) {
		ArrayList<Category> list = categories.get(businessType);
		return list == null || list.isEmpty();
	}

	public ArrayList<Category> getTypeValueArray(byte businessType) {
		ArrayList<Category> list = categories.get(businessType);
		return list == null ? new ArrayList<Category>() : new ArrayList<Category>(list);
	}

	/** 取某业务类型的分类，完成后发出事件 0（成功）或 1 */
	public void getCategroy(final byte businessType) {
		interfaces().getCategory(businessType, new HttpResponseEntityCallBack<ArrayList<Category>>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, ArrayList<Category> result) {
				if (stateCode == 4 && code == 0 && result != null && !result.isEmpty()) {
					categories.put(businessType, result);
					fireEvent(0);
				} else {
					fireEvent(1);
				}
			}
		});
	}

	/** 某服务类型商品列表的监听者（只收事件 1） */
	public void setListener(int serType, PropertyListener listener) {
		typeListeners.put(serType, listener);
	}

	public boolean isGoodsDataCatchEmpty(int serType) {
		List<BusinessBean> list = serCache.get(serType);
		return list == null || list.isEmpty();
	}

	/**
	 * 取商品列表：condition 的 sub_type 为服务类型。isRefush 为 true 时替换缓存，否则接在后面。
	 * 原因：succ 有数据，noData 第一页就没有，noDataUpdate 再没有更多，request 请求失败，action 服务器拒绝，exception 回复不对。
	 */
	public void getGoodsList(final Map<String, String> condition, final boolean isRefush) {
		final int serType = parseInt(condition.get("sub_type"));
		interfaces().getGoodsList(condition, new HttpResponseEntityCallBack<ArrayList<BusinessBean>>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, ArrayList<BusinessBean> result) {
				String reason;
				if (stateCode == 3) {
					reason = "request";
				} else if (stateCode != 4) {
					reason = "exception";
				} else if (code != 0) {
					reason = "action";
				} else if (result == null || result.isEmpty()) {
					reason = isRefush ? "noData" : "noDataUpdate";
					if (isRefush) {
						serCache.remove(serType);
					}
				} else {
					List<BusinessBean> list = serCache.get(serType);
					if (isRefush || list == null) {
						list = new ArrayList<BusinessBean>();
						serCache.put(serType, list);
					}
					list.addAll(result);
					reason = "succ";
				}
				PropertyListener listener = typeListeners.get(serType);
				if (listener != null) {
					listener.onMessageReceive(BusiLogic.this, 1, reason);
				}
			}
		});
	}

	/** 取商品分享地址存入 shareUrl，完成后发出事件 4097 */
	public void getGoodsDetailUrl(String goodsId) {
		interfaces().getGoodsShareUrl(goodsId, new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
				if (stateCode == 4 && code == 0) {
					shareUrl = result;
				} else {
					shareUrl = null;
				}
				fireEvent(4097);
			}
		});
	}

	/** 保养套餐详情，事件 4101 */
	public void getMainSetDetail(String goodsId) {
		interfaces().getMaintSetDetail(goodsId, new HttpResponseEntityCallBack<MaintSetDeatail>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, MaintSetDeatail result) {
				if (stateCode != 4 || code != 0) {
					fireEvent(4101, FAIL);
				} else if (result == null) {
					fireEvent(4101, NO_DATA);
				} else {
					fireEvent(4101, SUCCESS, result);
				}
			}
		});
	}

	/** 商城商品详情，事件 4098 */
	public void getIndGoods(String goodsId) {
		interfaces().getIndGoodsDetail(goodsId, detailCallBack(4098));
	}

	/** 卖家自己的商品详情，事件 4099 */
	public void getSellerIndGoods(String goodsId) {
		interfaces().getSellerIndGoodsDetail(goodsId, detailCallBack(4099));
	}

	/** 卖家商品上架/下架，事件 4100 */
	public void OperateSellerIndGoods(Map<String, String> params) {
		interfaces().operateSellerIndGoods(params, new HttpResponseCallBack() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg) {
				fireEvent(4100, stateCode == 4 && code == 0 ? SUCCESS : FAIL);
			}
		});
	}

	private HttpResponseEntityCallBack<IndGoodsDetail> detailCallBack(final int event) {
		return new HttpResponseEntityCallBack<IndGoodsDetail>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, IndGoodsDetail result) {
				if (stateCode != 4 || code != 0) {
					fireEvent(event, FAIL);
				} else if (result == null) {
					fireEvent(event, NO_DATA);
				} else {
					fireEvent(event, SUCCESS, result);
				}
			}
		};
	}

	/** 清掉缓存的商品 */
	public void clearCache() {
		serCache.clear();
	}

	/** 取消未完成的请求（之后再请求时重新建立） */
	public void closeRequest() {
		if (businessInterface != null) {
			businessInterface.destroy();
			businessInterface = null;
		}
	}

	@Override
	public synchronized void removeListener(PropertyListener listener, int... events) {
		super.removeListener(listener, events);
		for (int i = typeListeners.size() - 1; i >= 0; i--) {
			if (typeListeners.valueAt(i) == listener) {
				typeListeners.removeAt(i);
			}
		}
	}

	private BusinessInterface interfaces() {
		if (businessInterface == null) {
			businessInterface = new BusinessInterface(context);
		}
		return businessInterface;
	}

	private static int parseInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			return 0;
		}
	}
}
