/*
 * Wraps three car-archive server calls on top of the inherited searchAction lookup and http
 * client: a monthly expense report, saving a traffic violation record, and the violation city
 * list. Each method first resolves an endpoint URL from its InterfaceConfig key. It then builds a
 * query map, adds it to the URL and sends a GET request. The response body is decoded through
 * JSONMsg and mapped into model objects. The caller's callback gets status 3 when the lookup or
 * request fails, 4 when decoding completes, and 5 when a JSONException interrupts it.
 */
package com.renvenix.golo3.interfaces.car.archives.interfaces;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.car.archives.model.ExpenseReportEntity;
import com.renvenix.golo3.interfaces.car.archives.model.IlleageRecordCity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.tools.CommonUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from what BaseInterface supplies, the class keeps no state. Every method is asynchronous
 * and reports only through its callback, so callers must not expect a result when the method
 * returns.
 */
public class CarArchivesInterface extends BaseInterface {
	/**
	 * 车辆费用报表
	 * @param userId
	 * @param id
	 * @param mine_car_id
	 * @param report_year
	 * @param report_month
	 * @param callBack
	 */
	public void GetExpenseReport(final String userId,final String id,final String mine_car_id,
			final String report_year,final String report_month,final HttpResponseEntityCallBack<List<ExpenseReportEntity>> callBack){
		// The URL arrives in searchActionSuccess. Both that branch and searchActionFaile must call
		// the callback, or the caller would wait with no answer.
		searchAction(InterfaceConfig.MINE_CAR_QUERY_MINE_CAR_FEE_REPORT, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				// Only non-empty filters are sent, while user_id is always included, even when
				// null. For example, an empty id, mine_car_id "7", an empty year and month "3"
				// send the keys mine_car_id, user_id and report_month.
				HashMap<String, String> params = new HashMap<String, String>();
				//报表id
				if(!CommonUtils.isEmpty(id))
					params.put("id", id);
				//我的车库id
				if(!CommonUtils.isEmpty(mine_car_id))
					params.put("mine_car_id", mine_car_id);
				params.put("user_id", userId);
				//申报年份
				if(!CommonUtils.isEmpty(report_year))
					params.put("report_year", report_year);
				//申报月份
				if(!CommonUtils.isEmpty(report_month))
					params.put("report_month", report_month);
				// The query map is merged into the resolved URL here, so the GET request carries
				// every parameter in its query string.
				url = HttpParamsUtils.getRequestUrl(0, url, params);
				http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The status starts at 5 so that any JSONException, which skips the later
						// assignments, is reported as 5. Code -1 and a null message mark values
						// the server never supplied.
						int resultStatus = 5;
						JSONMsg msg=new JSONMsg();
						int code=-1;
						String messg=null;
						List<ExpenseReportEntity> enpense=null;//返回结果
						try {
							try {
							    // Code and message are read right after decoding, before the array
							    // walk. They therefore reach the callback even if a later element
							    // fails to parse.
							    msg.decode(new JSONObject(responseInfo.result));
							    code=msg.getCode();//状态返回码
							    messg=msg.getMsg();//信息
							    JSONArray jsonarray=msg.getJsonArray();
							    // A response without an array still counts as status 4, but the
							    // callback gets a null list rather than an empty one, so callers
							    // must check for null.
							    if (jsonarray==null) {
							    	resultStatus = 4;//json数据为空
								}else {
									enpense=new ArrayList<ExpenseReportEntity>();
									for (int i = 0; i < jsonarray.length(); i++) {
										// getJSONObject throws for an element that is not an
										// object, which ends the loop. For example, with two
										// elements where the second is a string, the callback gets
										// status 5, the decoded code and a one-item list.
										JSONObject object=jsonarray.getJSONObject(i);
										ExpenseReportEntity expenseentity=new ExpenseReportEntity();
										// Every key is optional: when a field is absent or empty
										// in the JSON, its setter is never called. All values are
										// kept as strings, including the cost amounts.
										if (object!=null) {
											//报表id
											if (object.has("id")&&!CommonUtils.isEmpty(object.getString("id")))
												expenseentity.setId(object.getString("id"));
											//用户ID
											if (object.has("user_id")&&!CommonUtils.isEmpty(object.getString("user_id")))
												expenseentity.setUser_id(object.getString("user_id"));
											//报表年份
											if (object.has("report_year")&&!CommonUtils.isEmpty(object.getString("report_year")))
												expenseentity.setReport_year(object.getString("report_year"));
											//报表月份
											if (object.has("report_month")&&!CommonUtils.isEmpty(object.getString("report_month")))
												expenseentity.setReport_month(object.getString("report_month"));
											//加油费用
											if (object.has("oil")&&!CommonUtils.isEmpty(object.getString("oil")))
												expenseentity.setOil(object.getString("oil"));
											//路桥费用
											if (object.has("road_bridge")&&!CommonUtils.isEmpty(object.getString("road_bridge")))
												expenseentity.setRoad_bridge(object.getString("road_bridge"));
											//停车费用
											if (object.has("stop_car")&&!CommonUtils.isEmpty(object.getString("stop_car")))
												expenseentity.setStop_car(object.getString("stop_car"));
											//保养费用
											if (object.has("maintenance")&&!CommonUtils.isEmpty(object.getString("maintenance")))
												expenseentity.setMaintenance(object.getString("maintenance"));
											//年审费用
											if (object.has("year_check")&&!CommonUtils.isEmpty(object.getString("year_check")))
												expenseentity.setYear_check(object.getString("year_check"));
											//保险费用
											if (object.has("insurance")&&!CommonUtils.isEmpty(object.getString("insurance")))
												expenseentity.setInsurance(object.getString("insurance"));
											//维修费用
											if (object.has("rate")&&!CommonUtils.isEmpty(object.getString("rate")))
												expenseentity.setRate(object.getString("rate"));
											//费用总计
											if (object.has("cost_count")&&!CommonUtils.isEmpty(object.getString("cost_count")))
												expenseentity.setCost_count(object.getString("cost_count"));
											//交通违法费用
											if (object.has("traffic_violation_cost")&&!CommonUtils.isEmpty(object.getString("traffic_violation_cost")))
												expenseentity.setTraffic_violation_cost(object.getString("traffic_violation_cost"));
										}
										// An entity is added for every index, so when the loop
										// finishes the list length always equals the array length.
										enpense.add(expenseentity);
									}
									resultStatus = 4;
								}					
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} 
						finally{
							// The finally block makes sure this response produces exactly one
							// callback, whether parsing succeeded or threw.
							callBack.onResponse(resultStatus, 0, code, messg, enpense);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure reports the same status 3 and empty values as a failed
						// URL lookup, so callers cannot tell the two apart.
						callBack.onResponse(3, 0, -1, null, null);
					}
				});
			}
			
			@Override
			public void searchActionFaile() {
				// This branch runs when no URL is resolved for the key. No request is sent, and
				// the callback gets status 3 with a null list.
				callBack.onResponse(3, 0, -1, null, null);
			}
		});
		
	}
	/**
	 * 添加交通违法记录
	 * @param mine_car_id
	 * @param city
	 * @param violation_date
	 * @param violation_area
	 * @param violation_number
	 * @param violation_code
	 * @param violation_action
	 * @param violation_money
	 * @param violation_score
	 * @param violation_handle
	 * @param violation_agency
	 * @param car_num_city
	 * @param car_num
	 * @param vin
	 * @param engine_no
	 * @param callBack
	 */
	public void SaveIllegalRecord(final String mine_car_id,final String city,final String violation_date,
			final String violation_area,final String violation_number,final String violation_code,
			final String violation_action,final String violation_money,final String violation_score,
			final String violation_handle,final String violation_agency,final String car_num_city,
			final String car_num,final String vin,final String engine_no,
			final HttpResponseCallBack callBack){
		// The method saves a record, yet every field is still sent through a GET query string.
		searchAction(InterfaceConfig.MINE_CAR_SAVE_ILLEAGE_RECORD, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String url) {
				// Unlike the optional fields, mine_car_id is always put, even when empty. user_id
				// comes from ApplicationConfig rather than from a parameter, so the current user
				// is always the one sent.
				HashMap<String, String> params = new HashMap<String, String>();
				//我的车库id
				params.put("mine_car_id", mine_car_id);
				params.put("user_id", ApplicationConfig.getUserId());
				//城市
				if(!CommonUtils.isEmpty(city))
					params.put("city", city);
				//违章时间
				if(!CommonUtils.isEmpty(violation_date))
					params.put("violation_date", violation_date);
				//违章地点
				if(!CommonUtils.isEmpty(violation_area))
					params.put("violation_area", violation_area);
				//违章编号
				if(!CommonUtils.isEmpty(violation_number))
					params.put("violation_number", violation_number);
				//违章代码
				if(!CommonUtils.isEmpty(violation_code))
					params.put("violation_code", violation_code);
				//违章事项
				if(!CommonUtils.isEmpty(violation_action))
					params.put("violation_action", violation_action);
				//罚款
				if(!CommonUtils.isEmpty(violation_money))
					params.put("violation_money", violation_money);
				//违章记分
				if(!CommonUtils.isEmpty(violation_score))
					params.put("violation_score", violation_score);
				//处理状态
				if(!CommonUtils.isEmpty(violation_handle))
					params.put("violation_handle", violation_handle);
				//执法机关
				if(!CommonUtils.isEmpty(violation_agency))
					params.put("violation_agency", violation_agency);
				//车牌归属地
				if(!CommonUtils.isEmpty(car_num_city))
					params.put("car_num_city", car_num_city);
				//车牌号
				if(!CommonUtils.isEmpty(car_num))
					params.put("car_num", car_num);
				//车架号
				if(!CommonUtils.isEmpty(vin))
					params.put("vin", vin);
				//发动机号
				if(!CommonUtils.isEmpty(engine_no))
					params.put("engine_no", engine_no);
				url = HttpParamsUtils.getRequestUrl(0, url, params);
				http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						int resultStatus = 5;
						JSONMsg msg=new JSONMsg();
						int code=-1;
						String messg=null;
						try {
							try {
							    msg.decode(new JSONObject(responseInfo.result));
							    code=msg.getCode();//状态返回码
							    messg=msg.getMsg();//信息
							    // Status 4 only means the body decoded. Whether the server
							    // accepted the record must be judged from the code and message.
							    resultStatus = 4;
							} 
							catch (JSONException e) {
								e.printStackTrace();
							}
						} 
						finally{
							// This callback type takes no data argument, so the server's reply
							// reaches the caller only as a code and a message.
							callBack.onResponse(resultStatus, 0, code, messg);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null);
					}
				});
			}
			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null);
			}
		});
	}
	/**
	 * 交通违法--》城市列表
	 * @param callBack
	 */
	public void GetIlleageRecordCity(final HttpResponseEntityCallBack<List<IlleageRecordCity>> callBack){
		searchAction(InterfaceConfig.MINE_CAR_QUERY_ILLEAGE_RECORD_CITY, new SearchCallBack() {
			
			@Override
			public void searchActionSuccess(String url) {
				// No filters are sent; the endpoint is called with an empty map, so the URL
				// carries only what getRequestUrl adds.
				HashMap<String, String> params = new HashMap<String, String>();
				url = HttpParamsUtils.getRequestUrl(0, url, params);
				http.send(context, HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						int resultStatus = 5;
						JSONMsg msg=new JSONMsg();
						int code=-1;
						String messg=null;
						List<IlleageRecordCity> illeagelist=null;//返回结果
						try {
							try {
							    msg.decode(new JSONObject(responseInfo.result));
							    // The list is created right after decoding. A later JSONException
							    // therefore delivers a partly filled list with status 5 instead of
							    // null.
							    illeagelist=new ArrayList<IlleageRecordCity>();
							    if (msg.getJsonObject()!=null) {
							    	//得到jsonobject的所有key
							    	Iterator<String> iterator = msg.getJsonObject().keys();
							    	// Each top-level key holds one province entry. The list order
							    	// follows the keys() iterator, and no sorting is applied here.
							    	while (iterator.hasNext()) {
							    		// A value that is not a JSON object throws here and aborts
							    		// the whole walk, so the remaining provinces are dropped.
							    		JSONObject object=msg.getJsonObject().getJSONObject(iterator.next());
							    		if (object!=null) {
							    			IlleageRecordCity illeage=new IlleageRecordCity();
							    			//省份
							    			if (object.has("province")&&!CommonUtils.isEmpty(object.getString("province")))
							    				illeage.setProvince(object.getString("province"));	
							    			//省份编号
							    			if (object.has("province_code")&&!CommonUtils.isEmpty(object.getString("province_code")))
							    				illeage.setProvince_code(object.getString("province_code"));						    			
							    			//城市数组
							    			if (object.has("citys")) {
							    				List<IlleageRecordCity.citys> listcity=new ArrayList<IlleageRecordCity.citys>();
							    				// getJSONArray throws when citys is present but is
							    				// not an array, which also aborts the walk for all
							    				// provinces.
							    				JSONArray array=object.getJSONArray("citys");
							    				for (int i = 0; i <array.length(); i++) {
							    					JSONObject objectenti=array.getJSONObject(i);
							    					// citys is an inner class, so a throwaway
							    					// IlleageRecordCity is created only to act as its
							    					// enclosing instance.
							    					IlleageRecordCity.citys citysentity=new IlleageRecordCity().new citys();
							    					if (objectenti.has("classa")&&!CommonUtils.isEmpty(objectenti.getString("classa")))
							    						citysentity.setClassa(objectenti.getString("classa"));	
							    					//城市名称
							    					if (objectenti.has("city_name")&&!CommonUtils.isEmpty(objectenti.getString("city_name")))
							    						citysentity.setCity_name(objectenti.getString("city_name"));	
							    					//引擎号
							    					if (objectenti.has("engine")&&!CommonUtils.isEmpty(objectenti.getString("engine")))
							    						citysentity.setEngine(objectenti.getString("engine"));
							    					//车辆登记号
							    					if (objectenti.has("registno")&&!CommonUtils.isEmpty(objectenti.getString("registno")))
							    						citysentity.setRegistno(objectenti.getString("registno"));
							    					//引擎号位数
							    					if (objectenti.has("engineno")&&!CommonUtils.isEmpty(objectenti.getString("engineno")))
							    						citysentity.setEngineno(objectenti.getString("engineno"));	
							    					//车辆登记位数
							    					if (objectenti.has("regist")&&!CommonUtils.isEmpty(objectenti.getString("regist")))
							    						citysentity.setRegist(objectenti.getString("regist"));
							    					//"class" 字段存入 classb
							    					if (objectenti.has("class")&&!CommonUtils.isEmpty(objectenti.getString("class")))
							    						citysentity.setClassb(objectenti.getString("class"));	
							    					//车牌缩写前缀
							    					if (objectenti.has("abbr")&&!CommonUtils.isEmpty(objectenti.getString("abbr")))
							    						citysentity.setAbbr(objectenti.getString("abbr"));	
							    					//城市编号
							    					if (objectenti.has("city_code")&&!CommonUtils.isEmpty(objectenti.getString("city_code")))
							    						citysentity.setCity_code(objectenti.getString("city_code"));	
							    					// Like every other city field, classno is copied
							    					// only when present and non-empty; otherwise the
							    					// entity keeps whatever default it was built with.
							    					if (objectenti.has("classno")&&!CommonUtils.isEmpty(objectenti.getString("classno")))
							    						citysentity.setClassno(objectenti.getString("classno"));	
							    					listcity.add(citysentity);
												}
							    				// setCitylist is never called for a province without
							    				// a citys key.
							    				illeage.setCitylist(listcity);
											}	
							    			illeagelist.add(illeage);
										}
									}
							    }						    
						    	// Code and message are read only after the walk. Unlike in the
						    	// expense report, any parse error above leaves them at -1 and null
						    	// even though the body itself decoded.
						    	code=msg.getCode();//状态返回码
							    messg=msg.getMsg();//信息
							    resultStatus = 4;
							} 
							catch (JSONException e) {
								e.printStackTrace();
							}
						} 
						finally{
							callBack.onResponse(resultStatus, 0, code, messg, illeagelist);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onResponse(3, 0, -1, null, null);
					}
				});
			}
			@Override
			public void searchActionFaile() {
				callBack.onResponse(3, 0, -1, null, null);
			}
		});
	}
}
