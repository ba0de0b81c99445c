package com.renvenix.golo3.business.appraise;

import android.content.Context;

import com.renvenix.golo3.interfaces.appraise.interfaces.AppraiseInterfaces;
import com.renvenix.golo3.interfaces.appraise.model.NewBusinessEvaluateInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.PropertyObservable;

import java.util.HashMap;
import java.util.Map;

/**
 * 商家（商品）的评价汇总：结果保存在 businessEvaluateInfo，成功时发出事件 34（"suc"），失败时发出事件 39
 */
public class AppraiseLogic extends PropertyObservable {

	public static final int GET_EVALUATE = 34;
	public static final int GET_EVALUATE_FAIL = 39;

	public NewBusinessEvaluateInfo businessEvaluateInfo;

	private final AppraiseInterfaces appraiseInterfaces;

	public AppraiseLogic(Context context) {
		appraiseInterfaces = new AppraiseInterfaces(context);
	}

	public void setListener(int event, PropertyListener listener) {
		addListener(listener, event);
	}

	/**
	 * 评价汇总：target_id 商品或商家，type 评价类型，is_public、is_all（全部评价或只取最近几条），lan，page
	 */
	public void getCustomerEvaluate(String target_id, String type, boolean is_public, boolean is_all, String lan,
			String page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("target_id", target_id);
		params.put("type", type);
		params.put("is_public", is_public ? "1" : "0");
		params.put("is_all", is_all ? "1" : "0");
		if (lan != null) {
			params.put("lan", lan);
		}
		params.put("page", page);
		appraiseInterfaces.getBusinessEvaluate(params, new HttpResponseEntityCallBack<NewBusinessEvaluateInfo>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, NewBusinessEvaluateInfo result) {
				if (stateCode == 4 && code == 0 && result != null) {
					businessEvaluateInfo = result;
					fireEvent(GET_EVALUATE, "suc");
				} else {
					fireEvent(GET_EVALUATE_FAIL, "fal");
				}
			}
		});
	}

	public void closeRequest() {
		appraiseInterfaces.destroy();
	}
}
