/*
 * Caches home-screen data (advert, weather, recommended services, hot events and recommended car
 * groups) in a private SharedPreferences file named "index", and pushes it to observers through
 * fireEvent with an integer code. loadData replays each cached entry once per instance and then
 * requests a location. The location callback starts the network loads, and isLoadData lets each
 * one through only when its cached entry is stale, missing or forced by the static login flag.
 * Each response passes through updateData, which converts it, fires it and stores it with a
 * timestamp. A separate path checks for unread trip red envelopes and opens a screen for them.
 */
package com.renvenix.golo3.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.push.EmergencyPushMsg;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.event.interfaces.ActivityInterfaces;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.interfaces.im.mine.interfaces.CommonInterface;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RedEnvelopesInterfaces;
import com.renvenix.golo3.interfaces.o2o.interfaces.BusinessInterface;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.RedPackageShowActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.PropertyObservable;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.tools.Singlton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.tools.LogUtilMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页数据加载manager类
 */
public class IndexManager extends PropertyObservable
{
	// 首页数据存储key
	private final String FILE_NAME = "index";
	// 天气
	public final static int LOAD_WEATHER = 1;
	/**
	 * Each key names one entry in the "index" preferences file, holding a JSON object whose DATA
	 * field is the payload as a string and whose TIME field is the save time in milliseconds.
	 */
	private final String WEATHER = "weather";
	// 广告
	public final static int LOAD_ADVERT = 2;
	private final String ADVERT = "advert";
	// 推荐服务
	public final static int LOAD_RECOMMEND_SERVICE = 3;
	private final String SERVICE = "service";
	// 推荐汽配
	private final String SHOP = "shop";
	// 热门活动
	public final static int LOAD_HOT_EVENTS = 5;
	private final String EVENT = "event";
	// 推荐车友圈
	public final static int LOAD_CAR_GROUP = 6;
	private final String CAR_GROUP = "car_group";
	
	// 当前城市是否已开通服务
	public final static int LOAD_HAVE_SERVICE_OR_PACKAGE=7;
	
	// 存储时间
	private final String DATA = "data";
	private final String TIME = "time";
	// 5分钟
	public final static long HOUR_TIME = 300000;
	// 300天
	public final static long DAY_TIME = 25920000000L;
	/**
	 * Serves the advert, weather and city open-service requests.
	 */
	private CommonInterface commonInterface;
	private ActivityInterfaces activityInterfaces;
	private BusinessInterface businessInterface;
	private GroupInterface groupInterface;

	private RedEnvelopesInterfaces redEnvelopesInterfaces;
	/**
	 * Used as a one-shot request: the listener stops it on the first result, so each loadData call
	 * yields one round of loads.
	 */
	private MapLocation mapLocation;
	/**
	 * Runs the network loads once a location result (or failure) arrives, passing a single lat/lon
	 * map to every loader.
	 */
	private GoloMapListener.OnGoloMapLocationListener locationListener = new GoloMapListener.OnGoloMapLocationListener()
	{

		@Override
		public void onLocationResult(int errCode, LocationResult result)
		{
			mapLocation.locationStop();
			// This map is shared and mutated: loadRecommendCarGroup adds is_force, offset, length
			// and brand/model ids to it, and loadHotEvents runs afterwards on the same map, so the
			// hot-events request carries those keys too.
			Map<String, String> latLonMap = new HashMap<String, String>(2);
			if (errCode == 0)
			{
				latLonMap.put("lon", result.getLclatlng().getLongitude() + "");
				latLonMap.put("lat", result.getLclatlng().getLatitude() + "");
				if(Singlton.getInstance(UserInfoManager.class).checkIsLogin()){
					Singlton.getInstance(EmergencyPushMsg.class).getEmergencyNew(latLonMap.get("lat"),latLonMap.get("lon"));
				}
			}// 定位失败时，商户端使用本地保存的经纬度信息
			else
			{
				// On failure only the seller app falls back to the saved coordinates, with "-1"
				// when none are saved; other apps go on with an empty map.
				if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID))
				{
					String latitude = SharedPreference.getInstance().getString(
							ApplicationConfig.context, "latitude", "-1");
					String longitude = SharedPreference.getInstance().getString(
							ApplicationConfig.context, "longitude", "-1");
					latLonMap.put("lon", longitude);
					latLonMap.put("lat", latitude);
				}
			}
			// Weather and the open-service check are skipped for the seller app, so the seller app
			// never reaches loadRecommendService this way.
			if (!ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID))
			{
				loadWeather(latLonMap, login);
				
				loadHaveServiceOrPackages(latLonMap, login);
			}
			loadRecommendCarGroup(latLonMap, login);
			loadHotEvents(latLonMap, login);

			// Clearing the flag after one round means later location results go back to using the
			// cache freshness checks.
			login = false;
		}
	};
	/**
	 * Guards the cached-data replay in loadData so observers receive cached values only on the
	 * first call per instance.
	 */
	private boolean isLoadLocalData;
	/**
	 * While true, every isLoadData call returns true, so loads bypass the cache regardless of age.
	 */
	public static boolean login;

	/**
	 * 红包相关数据
	 */
	private boolean openHongBao;

	/**
	 * The passed context goes only to the network interfaces; preference access uses the
	 * application context instead.
	 */
	public IndexManager(Context context)
	{

		mapLocation = new MapLocation();
		mapLocation.setRequestLocationListener(locationListener);
		commonInterface = new CommonInterface(context);
		activityInterfaces = new ActivityInterfaces(context);
		businessInterface = new BusinessInterface(context);
		groupInterface = new GroupInterface(context);
		redEnvelopesInterfaces = new RedEnvelopesInterfaces(context);
	}

	/**
	 * 获取配置文件对象
	 * 
	 * @return
	 */
	private SharedPreferences getIndexPreferences()
	{
		return GoloApplication.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存数据到配置文件中
	 * 
	 */
	private void updateIndexPreferences(String key, String result)
	{
		SharedPreferences shared = getIndexPreferences();
		SharedPreferences.Editor editor = shared.edit();
		editor.putString(key, result);
		// commit writes synchronously, so the stored entry is in place before updateData returns.
		editor.commit();
	}

	/**
	 * 首次调用时加载该模块所有本地数据，然后执行定位
	 * 
	 * @param context
	 */
	public void loadData(Context context)
	{
		// Cached DATA fields were saved as strings by updateData, so each one is parsed a second
		// time into the type its observers expect.
		if (!isLoadLocalData)
		{
			// 加载广告本地数据
			String advert_json = getIndexPreferences().getString(ADVERT, "");
			if (!TextUtils.isEmpty(advert_json))
			{
				try
				{
					JSONObject jsonObject = new JSONObject(advert_json);
					// An entry saved from a null response has an empty DATA string; parsing it
					// throws, which is caught, and nothing is fired for that entry.
					if (jsonObject.has(DATA) && !jsonObject.isNull(DATA))
					{
						fireEvent(LOAD_ADVERT, new Object[]
						{ new JSONArray(jsonObject.getString(DATA)) });
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			// 加载天气本地数据
			String weather_json = getIndexPreferences().getString(WEATHER, "");
			if (!TextUtils.isEmpty(weather_json))
			{
				try
				{
					JSONObject jsonObject = new JSONObject(weather_json);
					if (jsonObject.has(DATA) && !jsonObject.isNull(DATA))
					{
						fireEvent(LOAD_WEATHER, new Object[]
						{ new JSONObject(jsonObject.getString(DATA)) });
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			// 加载推荐服务本地数据
			String service_json = getIndexPreferences().getString(SERVICE, "");
			if (!TextUtils.isEmpty(service_json))
			{
				try
				{
					JSONObject jsonObject = new JSONObject(service_json);
					// Cached services are replayed only for non-seller apps, matching the network
					// path that never loads them for the seller app.
					if (jsonObject.has(DATA) && !jsonObject.isNull(DATA)
							&& !ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID))
					{
						fireEvent(LOAD_RECOMMEND_SERVICE, new Object[]
						{ getBusinesses(new JSONArray(jsonObject.getString(DATA))) });
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			// 加载热门活动本地数据
			String event_json = getIndexPreferences().getString(EVENT, "");
			if (!TextUtils.isEmpty(event_json))
			{
				try
				{
					JSONObject jsonObject = new JSONObject(event_json);
					if (jsonObject.has(DATA) && !jsonObject.isNull(DATA))
					{
						fireEvent(LOAD_HOT_EVENTS, new Object[]
						{ new JSONArray(jsonObject.getString(DATA)) });
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			// 加载推荐车友圈数据
			String car_group_json = getIndexPreferences().getString(CAR_GROUP, "");
			if (!TextUtils.isEmpty(car_group_json))
			{
				try
				{
					JSONObject jsonObject = new JSONObject(car_group_json);
					if (jsonObject.has(DATA) && !jsonObject.isNull(DATA))
					{
						fireEvent(LOAD_CAR_GROUP,
								new Object[]
								{ getGroupEntities(new JSONArray(jsonObject.getString(DATA))) });
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			// Set even when some entries failed to parse, so a bad entry is not retried until new
			// data overwrites it.
			isLoadLocalData = true;
		}
		// 执行定位操作
		mapLocation.requestLocation(context);
	}

	/**
	 * 判断该数据是否需要重新加载
	 * 
	 * @param key
	 * @param isLoadInternet
	 * @param interval_time
	 *            加载间隔时间
	 * @return
	 */
	private boolean isLoadData(String key, boolean isLoadInternet, Long interval_time)
	{
		boolean needLoad = false;
		if (isLoadInternet)
		{
			needLoad = true;
		}
		else
		{
			String recommend_car_group = getIndexPreferences().getString(key, "");
			if (TextUtils.isEmpty(recommend_car_group))
			{
				needLoad = true;
			}
			else
			{
				JSONObject jsonObject;
				try
				{
					jsonObject = new JSONObject(recommend_car_group);
					String data = jsonObject.has(DATA) ? jsonObject.getString(DATA) : "";
					if (!TextUtils.isEmpty(data))
					{
						if (jsonObject.has(TIME) && !jsonObject.isNull(TIME))
						{
							long loacl_Time = jsonObject.getLong(TIME);
							long sys_time = System.currentTimeMillis();
							needLoad = (sys_time - loacl_Time >= interval_time);
						}
						else
						{
							needLoad = true;
						}
					}
					else
					{
						needLoad = true;
					}

				}
				catch (JSONException e)
				{
					e.printStackTrace();
					needLoad = true;
				}

			}

		}
		return needLoad;
	}

	/**
	 * 更新该模块数据
	 * 
	 * @param key
	 * @param result
	 * @param what
	 */
	private void updateData(String key, Object result, int what)
	{
		// Fires the converted result to observers and then saves the raw result with the current
		// time; an empty key does neither.
		if (!TextUtils.isEmpty(key))
		{
			// Service and shop payloads become BusinessBean lists, and car groups become
			// GroupEntity lists, matching what loadData fires from the cache.
			if (key.equals(SHOP) || key.equals(SERVICE))
			{
				fireEvent(what, new Object[]
				{ result != null ? getBusinesses((JSONArray) result) : null });
			}
			else
			{
				if (what == LOAD_CAR_GROUP)
				{
					fireEvent(what, new Object[]
					{ result != null ? getGroupEntities((JSONArray) result) : null });
				}
				else
				{
					fireEvent(what, new Object[]
					{ result });
				}
			}
			try
			{
				JSONObject saveJson = new JSONObject();
				// A null result is stored as an empty DATA string, which makes isLoadData request
				// a reload next time instead of trusting the entry.
				saveJson.put(DATA, result == null ? "" : result.toString());
				saveJson.put(TIME, System.currentTimeMillis());
				updateIndexPreferences(key, saveJson.toString());
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

	}

	/**
	 * 加载该模块广告数据。
	 * 
	 * @param params
	 *            更新参数
	 */
	public void loadAdvert(Map<String, String> params, boolean isLoad)
	{
		// Public and not called from the location callback, so the advert refresh happens only
		// when a caller invokes it; its window is DAY_TIME.
		if (isLoadData(ADVERT, isLoad, DAY_TIME))
		{
			commonInterface.getAdvert(params, new HttpResponseEntityCallBack<JSONArray>()
			{

				@Override
				public void onResponse(int errorCode, int geneCode, int serverCode, String msg,
						JSONArray responseEntityBase)
				{
					updateData(ADVERT, responseEntityBase, LOAD_ADVERT);
				}
			});
		}

	}

	private void loadWeather(Map<String, String> params, boolean isLoad)
	{
		if (isLoadData(WEATHER, isLoad, HOUR_TIME))
		{
			commonInterface.getLifeWeather(params, new HttpResponseEntityCallBack<JSONObject>()
			{

				@Override
				public void onResponse(int errorCode, int geneCode, int serverCode, String msg,
						JSONObject responseEntityBase)
				{
					updateData(WEATHER, responseEntityBase, LOAD_WEATHER);
				}
			});
		}
	}

	private void loadRecommendService(Map<String, String> params, boolean isLoad)
	{
		if (isLoadData(SERVICE, isLoad, HOUR_TIME))
		{
			businessInterface.getRecommenService(params,
					new HttpResponseEntityCallBack<JSONArray>()
					{

						@Override
						public void onResponse(int errorCode, int geneCode, int serverCode,
								String msg, JSONArray responseEntityBase)
						{
							updateData(SERVICE, responseEntityBase, LOAD_RECOMMEND_SERVICE);
						}
					});
		}
	}

	/**
	 * Returns null for a null or empty array. If any item lacks a required key, the whole list
	 * becomes null rather than a partial list. distance, rebate and needPay are optional.
	 */
	private List<BusinessBean> getBusinesses(JSONArray jsonArray)
	{
		if (jsonArray != null && jsonArray.length() > 0)
		{
			int length = jsonArray.length();
			List<BusinessBean> businesses = new ArrayList<BusinessBean>(length);
			try
			{
				for (int i = 0; i < length; i++)
				{
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					BusinessBean businessBean = new BusinessBean();
					businessBean.setGoodsId(jsonObject.getString("goods_id"));
					businessBean.setGoodsName(jsonObject.getString("goods_name"));
					businessBean.setFacThumbIcoPath(jsonObject.getString("face"));
					businessBean.setFacIcoPath(jsonObject.getString("face_h"));
					businessBean.setFacName(jsonObject.getString("shop_name"));
					businessBean.setFacAddress(jsonObject.getString("address"));
					businessBean.setLevel(jsonObject.getInt("level"));
					businessBean.setSerOriginalPrice(jsonObject.getString("original_price"));
					businessBean.setSerDiscountsPrice(jsonObject.getString("discounts"));
					businessBean.setIsGoloGoods(jsonObject.getInt("is_golo_goods"));
					businessBean.setSoldCount(jsonObject.getInt("saled_count"));
					businessBean.setGoodType(jsonObject.getInt("type"));
					businessBean.setRemainDays(jsonObject.getInt("surplus"));
					if(jsonObject.has("needPay")){
						businessBean.setIsNeedPay(jsonObject.getString("needPay"));
					}
					// 距离和返利可能不存在
					if (jsonObject.has("distance") && !jsonObject.isNull("distance"))
					{
						businessBean.setDistance(jsonObject.getString("distance"));
					}
					if (jsonObject.has("rebate") && !jsonObject.isNull("rebate"))
					{
						businessBean.setRebate(Float.valueOf(jsonObject.getString("rebate")));
					}
					businesses.add(businessBean);
				}
			}
			catch (JSONException e)
			{
				return null;
			}
			return businesses;
		}
		return null;
	}

	/**
	 * Returns an empty list for a null array, because the exception is caught. If a later item
	 * fails to parse, the loop stops and returns the items parsed so far.
	 */
	private List<GroupEntity> getGroupEntities(JSONArray jsonArray)
	{
		List<GroupEntity> groupEntities = new ArrayList<GroupEntity>();
		try
		{
			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				GroupEntity groupEntity = new GroupEntity(jsonObject.getString("id"), Integer.valueOf(2));
				groupEntity.setGroup_name(jsonObject.getString("name"));
				// "lable" matches the key written by the car-group response handler, so cached
				// data round-trips through it.
				JSONArray label_array = jsonObject.optJSONArray("lable");
				if (label_array != null && label_array.length() > 0)
				{
					StringBuilder builder = new StringBuilder();
					for (int j = 0; j < label_array.length(); j++)
					{
						// Joins labels with commas and no trailing comma, e.g. ["a","b","c"]
						// becomes "a,b,c".
						if (j != (label_array.length() - 1))
						{
							builder.append(label_array.get(j)).append(",");
						}
						else
						{
							builder.append(label_array.get(j));
						}
					}
					groupEntity.setLabel(builder.toString());
				}
				groupEntity.setMax(jsonObject.getInt("standard"));
				groupEntity.setDes(jsonObject.getString("des"));
				groupEntity.setGroup_url(jsonObject.getString("avatar_thumb"));
				groupEntity.setLat(jsonObject.getString("lat"));
				groupEntity.setLon(jsonObject.getString("lon"));
				groupEntity.setAddress(jsonObject.getString("address"));
				groupEntity.setDistance(jsonObject.getString("dis"));
				groupEntity.setLevel(jsonObject.getString("level"));
				groupEntity.setClassify(jsonObject.getString("classify"));
				if (jsonObject.has("count_member"))
				{
					groupEntity.setNumber(jsonObject.getInt("count_member"));
				}
				if (jsonObject.has("count_car_share"))
				{
					groupEntity.setCount_car_share(jsonObject.getInt("count_car_share"));
				}
				groupEntities.add(groupEntity);
			}
		}
		catch (Exception e)
		{
		}
		return groupEntities;
	}

	/**
	 * 得到推荐车友圈数据
	 * 
	 * @param params
	 *            is_force,offset,length,lat,lon,brand_id,model_id
	 * @param isLoad
	 */
	private void loadRecommendCarGroup(Map<String, String> params, boolean isLoad)
	{
		// These keys are written into the caller's map before the freshness check, so they stay in
		// it even when no request is made, and loadHotEvents then sees them.
		params.put("is_force", "1");
		params.put("offset", "0");
		params.put("length", "2");
		if (Singlton.getInstance(UserInfoManager.class).checkIsLogin())
		{
			CarCord carCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
			if (carCord != null)
			{
				// Brand and model ids come from the current car only when a user is logged in;
				// model_id is omitted when the car has no type id.
				params.put("brand_id", carCord.getCar_series_id());
				if (!TextUtils.isEmpty(carCord.getCar_type_id()))
				{
					params.put("model_id", carCord.getCar_type_id());
				}
			}
		}

		if (isLoadData(CAR_GROUP, isLoad, HOUR_TIME))
		{
			groupInterface.getRecommendCarGroup(params,
					new HttpResponseEntityCallBack<List<GroupEntity>>()
					{

						@Override
						public void onResponse(int errorCode, int geneCode, int serverCode,
								String msg, List<GroupEntity> responseEntityBase)
						{
							// 转换为JSON后保存在本地并通知
							JSONArray jsonArray = new JSONArray();
							if (responseEntityBase != null && responseEntityBase.size() > 0)
							{
								try
								{
									for (int i = 0; i < responseEntityBase.size(); i++)
									{
										GroupEntity entity = responseEntityBase.get(i);
										JSONObject jsonObject = new JSONObject();
										jsonObject.put("id", entity.getGroup_id());
										jsonObject.put("type", entity.getType());
										jsonObject.put("name", entity.getGroup_name());
										jsonObject.put("standard", entity.getMax());
										jsonObject.put("des", entity.getDes());
										jsonObject.put("avatar_thumb", entity.getGroup_url());
										jsonObject.put("address", entity.getAddress());
										jsonObject.put("lon", entity.getLon());
										jsonObject.put("lat", entity.getLat());
										jsonObject.put("dis", entity.getDistance());
										jsonObject.put("level", entity.getLevel());
										jsonObject.put("classify", entity.getClassify());
										jsonObject.put("count_car_share",entity.getCount_car_share());
										jsonObject.put("count_member", entity.getNumber());
										// 标签
										JSONArray label_array = new JSONArray();
										String[] label_s=entity.getLabel();
										if(label_s!=null&&label_s.length>0){
											for(String item_label:label_s){
												label_array.put(item_label);
											}
											jsonObject.put("lable",label_array);
										}
										// An exception while building an item ends the loop and
										// leaves the array with the items built before it.
										jsonArray.put(jsonObject);
									}
								}
								catch (Exception e)
								{
								}
							}
							// A null or empty response is stored as "[]", which is a non-empty
							// DATA string, so isLoadData treats it as fresh for HOUR_TIME instead
							// of retrying at once.
							updateData(CAR_GROUP, jsonArray, LOAD_CAR_GROUP);
						}
					});
		}

	}

	private void loadHotEvents(Map<String, String> params, boolean isLoad)
	{
		if (isLoadData(EVENT, isLoad, HOUR_TIME))
		{
			// Unlike the car-group loader, brand and model ids are added only when a request is
			// actually about to be made.
			if (Singlton.getInstance(UserInfoManager.class).checkIsLogin())
			{
				CarCord carCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
				if (carCord != null)
				{
					params.put("brand_id", carCord.getCar_series_id());
					if (!TextUtils.isEmpty(carCord.getCar_type_id()))
					{
						params.put("model_id", carCord.getCar_type_id());
					}
				}
			}

			activityInterfaces.getHotEvents(params, new HttpResponseEntityCallBack<JSONArray>()
			{

				@Override
				public void onResponse(int errorCode, int geneCode, int serverCode, String msg,
						JSONArray responseEntityBase)
				{
					updateData(EVENT, responseEntityBase, LOAD_HOT_EVENTS);
				}
			});
		}

	}
	/**
	 * 加载服务产品
	 * @param latLonMap
	 * @param isLoad
	 */
	private void loadHaveServiceOrPackages(final Map<String, String> latLonMap, final boolean isLoad){
		
		// No freshness check here, so every location round with a non-seller app makes this
		// request.
		commonInterface.getCurrentCityOpenService(latLonMap, new HttpResponseEntityCallBack<JSONObject>()
		{

			@Override
			public void onResponse(int errorCode, int geneCode, int serverCode,
					String msg, JSONObject responseEntityBase)
			{
				// Observers receive the response before its status is checked, including a null
				// response.
				fireEvent(LOAD_HAVE_SERVICE_OR_PACKAGE, new Object[] {responseEntityBase});
				if(responseEntityBase!=null)
				{
					 try {
						 int status=	responseEntityBase.getInt("status");
						 // A copy holding only lon and lat is built because the shared map has by
						 // now been filled with car-group and hot-event keys.
						 if(status==1){
							 //已开通,则加载推荐服务
							 Map<String,String> m=new HashMap<String,String>();
							 m.put("lon", latLonMap.get("lon"));
							 m.put("lat", latLonMap.get("lat"));
							 loadRecommendService(m, login);
						 }
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * 获取是否有红包信息
	 */
	public void getUnReadHongBaoList()
	{
		// Requires a logged-in user and no red-package screen already opened since the last
		// setOpenHongBao.
		if (Singlton.getInstance(UserInfoManager.class).checkIsLogin() && !openHongBao)
		{
			redEnvelopesInterfaces
					.getUnReadHongBaoList(new HttpResponseEntityCallBack<JSONArray>()
					{

						@Override
						public void onResponse(int errorCode, int geneCode, int serverCode,
								String msg, JSONArray responseEntityBase)
						{
							// Only a server code of 0 with a non-null array is processed; any
							// exception in the loop drops the remaining entries.
							if (serverCode == 0 && responseEntityBase != null)
							{
								int length = responseEntityBase.length();
								if (length > 0)
								{
									try
									{
										for (int i = 0; i < length; i++)
										{
											JSONObject jsonObject = responseEntityBase
													.getJSONObject(i);
											final String id = jsonObject.getString("id");
											final String amount = jsonObject.getString("amount");
											// 判断是否为行程红包
											if (jsonObject.has("ext")
													&& !TextUtils.isEmpty(jsonObject.get("ext")
															.toString()))
											{
												JSONObject object = jsonObject.getJSONObject("ext");
												// trip_id and start default to empty strings, so the
												// URL gets "&trip_id=" with no value when trip_id is
												// absent.
												final String tripId;
												if (object.has("trip_id"))
												{
													tripId = object.getString("trip_id");
												}
												else
												{
													tripId = "";
												}
												final String startTime = object.has("start") ? object
														.getString("start")
														: "";
												// 本地跳转
												new InterfaceDao()
														.requetConfigUrl(
																InterfaceConfig.GET_RED_PACKAGE_ADDRESS,
																new SearchCallBack()
																{

																	@Override
																	public void searchActionSuccess(
																			String url)
																	{
																		LogUtilMsg
																				.e("searchActionSuccess",
																						"searchActionSuccess");
																		if (url != null)
																		{
																			Intent intent = new Intent(
																					GoloApplication.context,
																					RedPackageShowActivity.class);
																			intent.putExtra(
																					"web_url",
																					url
																							+ "&trip_id="
																							+ tripId);
																			intent.putExtra(
																					"amount", amount);
																			if (!TextUtils.isEmpty(startTime))
																			{
																			// start is parsed as a millisecond timestamp and
																			// formatted into the red_package_tips string; a
																			// non-numeric value throws here inside the callback.
																			long start = Long
																					.parseLong(startTime);
																			intent.putExtra(
																					"text",
																					String
																							.format(
																									GoloApplication.context
																											.getString(R.string.red_package_tips),
																									DateUtil.getTimeByTimeStampMillis(start)));
																			}
																			intent.putExtra(
																					"hongbao_id", id);
																			// NEW_TASK is required because the activity is
																			// started from the application context, not from an
																			// activity.
																			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
																			GoloApplication.context
																					.startActivity(intent);
																			openHongBao = true;
																		}
																	}

																	@Override
																	public void searchActionFaile()
																	{
																		LogUtilMsg.e(
																				"searchActionFaile",
																				"searchActionFaile");
																	}
																});
											}
										}
									}
									catch (Exception e)
									{

									}
								}
							}

						}
					});
		}
	}

	/**
	 * 重置红包显示状态，允许再次显示红包
	 */
	public void setOpenHongBao()
	{
		// Lets the next getUnReadHongBaoList call query and show red envelopes again.
		openHongBao = false;
	}

	/**
	 * Finishes the location client, then destroys the common, activity and business interfaces.
	 */
	public void destory()
	{
		mapLocation.locationFinish();
		commonInterface.destroy();
		activityInterfaces.destroy();
		businessInterface.destroy();
	}

}
