package com.renvenix.golo3.interfaces.o2o.interfaces;

import android.content.Context;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.interfaces.o2o.model.Category;
import com.renvenix.golo3.interfaces.o2o.model.IndGoodsDetail;
import com.renvenix.golo3.interfaces.o2o.model.MaintSetDeatail;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商品业务接口：首页推荐的服务、商品分类与列表、套餐与商城商品详情、分享地址、卖家商品的上下架、服务评价
 */
public class BusinessInterface extends JsonInterface {

	public static final String GOODS_RECOMMEND_SERVICE = "goods.recommend_service";
	public static final String SELLER_GOODS_HAS_GROUNDING = "seller_goods.has_grounding";
	public static final String GOODS_CATEGORY = "goods.category";
	public static final String GOODS_LIST = "goods.list";
	public static final String GOODS_SHARE_URL = "goods.share_url";
	public static final String GOODS_MAINT_SET_DETAIL = "goods.maint_set_detail";
	public static final String GOODS_IND_DETAIL = "goods.ind_detail";
	public static final String SELLER_GOODS_DETAIL = "seller_goods.detail";
	public static final String GOODS_EVALUATE = "goods.evaluate";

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

	/** 某业务类型（businessType）的商品分类 */
	public void getCategory(byte businessType, HttpResponseEntityCallBack<ArrayList<Category>> callBack) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("busiType", String.valueOf(businessType));
		get(GOODS_CATEGORY, params, new Parser<ArrayList<Category>>() {
			@Override
			public ArrayList<Category> parse(JSONMsg msg) throws JSONException {
				ArrayList<Category> categories = new ArrayList<Category>();
				JSONArray array = msg.getJsonArray();
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					categories.add(new Category(object.getString("key"), object.getString("name"), 0, 0, 0, 0));
				}
				return categories;
			}
		}, callBack);
	}

	/** 按条件（业务类型、分类、位置、页号）查商品 */
	public void getGoodsList(Map<String, String> condition, HttpResponseEntityCallBack<ArrayList<BusinessBean>> callBack) {
		get(GOODS_LIST, condition, list(BusinessBean.class), callBack);
	}

	/** 商品的分享地址（data 为地址） */
	public void getGoodsShareUrl(String goodsId, HttpResponseEntityCallBack<String> callBack) {
		get(GOODS_SHARE_URL, goodsParams(goodsId), DATA, callBack);
	}

	/** 保养套餐详情 */
	public void getMaintSetDetail(String goodsId, HttpResponseEntityCallBack<MaintSetDeatail> callBack) {
		get(GOODS_MAINT_SET_DETAIL, goodsParams(goodsId), object(MaintSetDeatail.class), callBack);
	}

	/** 商城商品详情 */
	public void getIndGoodsDetail(String goodsId, HttpResponseEntityCallBack<IndGoodsDetail> callBack) {
		get(GOODS_IND_DETAIL, goodsParams(goodsId), IND_GOODS, callBack);
	}

	/** 卖家自己的商品（含上架状态和驳回原因） */
	public void getSellerIndGoodsDetail(String goodsId, HttpResponseEntityCallBack<IndGoodsDetail> callBack) {
		get(SELLER_GOODS_DETAIL, goodsParams(goodsId), IND_GOODS, callBack);
	}

	/** 卖家商品上架/下架（参数由详情页给出） */
	public void operateSellerIndGoods(Map<String, String> params, HttpResponseCallBack callBack) {
		post(InterfaceConfig.OPERATE_SELLER_IND_GOODS, params, callBack);
	}

	/** 评价一次服务（服务记录 id、商品、商家、各项评分和内容） */
	public void evaluateService(Map<String, String> params, HttpResponseCallBack callBack) {
		post(GOODS_EVALUATE, params, callBack);
	}

	private static Map<String, String> goodsParams(String goodsId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("goods_id", goodsId);
		return params;
	}

	/** 商品详情：colors 为颜色数组，按序号放入 SparseArray */
	private static final Parser<IndGoodsDetail> IND_GOODS = new Parser<IndGoodsDetail>() {
		@Override
		public IndGoodsDetail parse(JSONMsg msg) throws JSONException {
			JSONObject data = msg.getJsonObject();
			if (data == null) {
				return null;
			}
			JSONArray colorArray = data.optJSONArray("colors");
			data.remove("colors");
			IndGoodsDetail detail = JSON.parseObject(data.toString(), IndGoodsDetail.class, Feature.SupportNonPublicField);
			if (colorArray != null) {
				SparseArray<String> colors = new SparseArray<String>();
				for (int i = 0; i < colorArray.length(); i++) {
					colors.put(i, colorArray.getString(i));
				}
				detail.setColors(colors);
			}
			return detail;
		}
	};
}
