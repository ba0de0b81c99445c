package com.renvenix.golo3.interfaces.o2o.interfaces;

import android.content.Context;

import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;

import org.json.JSONArray;

import java.util.Map;

/**
 * 商品业务接口：首页推荐的服务、商家自己是否有上架的商品
 */
public class BusinessInterface extends JsonInterface {

	public static final String GOODS_RECOMMEND_SERVICE = "goods.recommend_service";
	public static final String SELLER_GOODS_HAS_GROUNDING = "seller_goods.has_grounding";

	public BusinessInterface(Context context) {
		super(context);
	}

	/** 推荐的服务（参数由首页给出：位置、条数等），data 为服务数组 */
	public void getRecommenService(Map<String, String> params, HttpResponseEntityCallBack<JSONArray> callBack) {
		get(GOODS_RECOMMEND_SERVICE, params, new Parser<JSONArray>() {
			@Override
			public JSONArray parse(JSONMsg msg) {
				return msg.getJsonArray();
			}
		}, callBack);
	}

	/** 当前商家是否有上架的商品：data 为 "true" / "false" */
	public void getIfGoodsGrounding(HttpResponseEntityCallBack<String> callBack) {
		get(SELLER_GOODS_HAS_GROUNDING, null, DATA, callBack);
	}
}
