package com.renvenix.golo3.interfaces.o2o.shops.interfaces;

import android.content.Context;

import com.renvenix.golo3.interfaces.im.mine.model.TechnicianInfo;
import com.renvenix.golo3.interfaces.o2o.interfaces.JsonInterface;
import com.renvenix.golo3.interfaces.o2o.shops.model.BaseShopEntity;
import com.renvenix.golo3.interfaces.o2o.shops.model.ShopInformationEntity;
import com.renvenix.golo3.interfaces.o2o.shops.model.ShopLocalDiagnosis;
import com.renvenix.golo3.interfaces.o2o.shops.model.UnfamiliarShopEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家接口：关注的商家、附近推荐的商家、商家资料、搜索、商家技师、技师的本地诊断、预约维修
 */
public class ShopsInterface extends JsonInterface {

	public static final String SHOP_ATTENTION_LIST = "shop.attention_list";
	public static final String SHOP_RECOMMEND_LIST = "shop.recommend_list";
	public static final String SHOP_RECOMMEND_CAR_LIST = "shop.recommend_car_list";
	public static final String SHOP_GET_INFO = "shop.get_info";
	public static final String SHOP_SEARCH = "shop.search";
	public static final String SHOP_TECH_LIST = "shop.tech_list";
	public static final String SHOP_RESERVE_MAINTENANCE = "shop.reserve_maintenance";
	public static final String TECH_LOCAL_DIAGNOSIS_LIST = "tech.local_diagnosis_list";

	public ShopsInterface(Context context) {
		super(context);
	}

	/** 我关注的商家 */
	public void getAttentionShopList(HttpResponseEntityCallBack<List<BaseShopEntity>> callBack) {
		get(SHOP_ATTENTION_LIST, null, list(BaseShopEntity.class), callBack);
	}

	/** 附近推荐的商家（lon/lat 当前位置，tag 商家类别，offset 页号，length 每页条数） */
	public void getRecommendShopList(String lon, String lat, String tag, String offset, String length,
			HttpResponseEntityCallBack<ArrayList<UnfamiliarShopEntity>> callBack) {
		get(SHOP_RECOMMEND_LIST, recommendParams(lon, lat, tag, offset, length), list(UnfamiliarShopEntity.class), callBack);
	}

	/** 附近可绑定车辆的推荐商家 */
	public void getRecommendShopListCar(String lon, String lat, String tag, String offset, String length,
			HttpResponseEntityCallBack<ArrayList<BaseShopEntity>> callBack) {
		get(SHOP_RECOMMEND_CAR_LIST, recommendParams(lon, lat, tag, offset, length), list(BaseShopEntity.class), callBack);
	}

	/** 商家资料 */
	public void getShopInformationcarid(String shopId, HttpResponseEntityCallBack<ShopInformationEntity> callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("shop_id", shopId);
		get(SHOP_GET_INFO, params, object(ShopInformationEntity.class), callBack);
	}

	/** 按条件搜索商家（参数由搜索页给出） */
	public void getShopSearchResult(Map<String, String> params, HttpResponseEntityCallBack<List<BaseShopEntity>> callBack) {
		get(SHOP_SEARCH, params, list(BaseShopEntity.class), callBack);
	}

	/** 商家的技师（offset 页号，length 每页条数，lan 语言） */
	public void getShopTechList(String shopId, int offset, int length, String lan,
			HttpResponseEntityCallBack<List<TechnicianInfo>> callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("shop_id", shopId);
		params.put("offset", String.valueOf(offset));
		params.put("length", String.valueOf(length));
		params.put("lan", lan);
		get(SHOP_TECH_LIST, params, list(TechnicianInfo.class), callBack);
	}

	/** 技师做过的本地诊断，新的在前（page 从 1 起，size 每页条数） */
	public void getLocalDiagnosisList(String techId, int page, int size,
			HttpResponseEntityCallBack<ArrayList<ShopLocalDiagnosis>> callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("tech_id", techId);
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(size));
		get(TECH_LOCAL_DIAGNOSIS_LIST, params, list(ShopLocalDiagnosis.class), callBack);
	}

	/** 向商家预约维修 */
	public void reserveMaintenance(String shopId, String mineCarId, String time, String mobile, String nickName,
			String content, HttpResponseCallBack callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("shop_id", shopId);
		params.put("mine_car_id", mineCarId);
		params.put("reserve_time", time);
		params.put("mobile", mobile);
		params.put("nick_name", nickName);
		params.put("content", content);
		post(SHOP_RESERVE_MAINTENANCE, params, callBack);
	}

	private static Map<String, String> recommendParams(String lon, String lat, String tag, String offset, String length) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("lon", lon);
		params.put("lat", lat);
		params.put("tag", tag);
		params.put("offset", offset);
		params.put("length", length);
		return params;
	}
}
