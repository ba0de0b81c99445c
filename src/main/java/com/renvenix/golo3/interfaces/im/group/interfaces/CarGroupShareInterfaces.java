/*
 * Wraps the server calls for sharing inside the car group. Each public method maps a numeric type
 * to an InterfaceConfig key and resolves it through the inherited searchAction. It then builds a
 * POST URL and body from the same parameter map with HttpParamsUtils, sends the request with the
 * inherited http client and decodes the JSON reply into a JSONMsg. The result goes to the caller's
 * callback, whose first argument is a state number: 4 follows a decoded reply, 3 a failed request
 * or lookup, and 5, 6 or 8 other cases that differ by method. Every path ends in a single
 * onResponse call; on the success path it sits in a finally block. Only
 * getCarGroupShareData4Type2Month sends synchronously.
 */
package com.renvenix.golo3.interfaces.im.group.interfaces;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车友圈业务接口封装
 */
public class CarGroupShareInterfaces extends BaseInterface {
	
	
   /**
    * Passes the context to BaseInterface; the context later given to several http.send calls is
    * the inherited one.
    */
   public CarGroupShareInterfaces(Context context) {
        super(context);
    }
   
   /**
    * 按类别获取车友圈分享信息
    * @param type 1：相册，3:车况报告，4：车友报警，5：车友行程，6：车友评论
    */
    public void getCarGroupShareData4Type(final int type, final Map<String, String> parameters, final HttpResponseEntityCallBack<JSONObject> callBack) {
    	// For any type outside 1, 3, 4, 5 and 6 (for example 2) the key stays the empty string and
    	// is still handed to searchAction.
    	String interfaceType = "";
        switch (type) {
			case 1:
				interfaceType = InterfaceConfig.CAR_GROUP_PHOTO_GET;
				break;
			case 3:
				// Type 3 chooses an endpoint from the "type" entry of parameters. Any value other
				// than "0", such as "2", selects GROUP_REPORT_SEARCH_BY_TYPE; "0" or no entry at
				// all selects CAR_GROUP_REPORT_GET. A key that is present but mapped to null
				// throws NullPointerException at equals.
				if (parameters.containsKey("type")) { 
					if(!parameters.get("type").equals("0")){
						interfaceType = InterfaceConfig.GROUP_REPORT_SEARCH_BY_TYPE;
					}else{
						interfaceType = InterfaceConfig.CAR_GROUP_REPORT_GET;
					}
				}else{
					interfaceType = InterfaceConfig.CAR_GROUP_REPORT_GET;
				} 
				break;
			case 4:
				interfaceType = InterfaceConfig.CAR_GROUP_ALARM_GET;
				break;
			case 5:
				interfaceType = InterfaceConfig.CAR_GROUP_TRIP_GET;
				break;
				
			case 6:
				interfaceType = InterfaceConfig.GROUP_MESSAGE_BOARD_GET;
				break;
			default:
				break;
			}
      
        
    	// searchAction turns the key into a URI. It then calls either searchActionSuccess with
    	// that URI or searchActionFaile, and the caller's callback is answered from one of the
    	// two.
    	searchAction(interfaceType, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String uri) {
				// The same parameter map feeds both the URL built with mode 1 and the POST body
				// built by getRequestParams.
				String requestUrl = HttpParamsUtils.getRequestUrl(1, uri,
						parameters);
				http.send(context,HttpRequest.HttpMethod.POST, requestUrl,
						HttpParamsUtils.getRequestParams(parameters),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								
								// The state starts at 3 and becomes 4 only if the reply parses and
								// its code is 0. A nonzero code and a JSON error both leave 3, so
								// the caller tells them apart only by the code argument.
								int state = 3;
								JSONMsg jsonMsg = new JSONMsg();
								try {
									jsonMsg.decode(new JSONObject(responseInfo.result));
									if (jsonMsg.getCode() == 0) {
										state = 4;
									}

								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									// Runs even after a JSONException, so the callback always
									// fires; it then receives whatever decode stored before
									// failing, possibly defaults.
									callBack.onResponse(state,
											0, jsonMsg.getCode(), jsonMsg.getMsg(), jsonMsg.getJsonObject());
								}
							}
							@Override
							public void onFailure(HttpException error, String msg) {
								// A transport failure reports state 3 with -1 as both the second
								// and third argument and no message or data.
								callBack.onResponse(3,-1,-1,null,null);
							}
						});
			}
			@Override
			public void searchActionFaile() {
				// A failed lookup passes 0 as the second argument, unlike the -1 used for
				// transport failure just above.
				callBack.onResponse(3,0,-1,null,null);
			}
		});
    }
    
    
    
    /**
     * 按月获取车友圈车况报告或行程
     * @param type 3:车况报告，5：车友行程
     */
     public void getCarGroupShareData4Type2Month(final int type, final  Map<String, String> parameters, final HttpResponseEntityCallBack<JSONObject> callBack) {
     
     	// Only types 3 and 5 have monthly endpoints; any other type leaves the key empty.
     	String interfaceType = "";
         switch (type) {
 			case 3:
 				interfaceType = InterfaceConfig.CAR_GROUP_REPORT_BY_MONTH_GET;
 				break;
 			case 5:
 				interfaceType = InterfaceConfig.CAR_GROUP_TRIP_BY_MONTH_GET;
 				break;
 			default:
 				break;
 			}
       
        
     	searchAction(interfaceType, new SearchCallBack() {

 			@Override
 			public void searchActionSuccess(String uri) {
 				String requestUrl = HttpParamsUtils.getRequestUrl(1, uri,
 						parameters);
 				
 				// jsonMsg and state are declared outside the try so the finally block can report
 				// them whatever happens inside.
 				JSONMsg jsonMsg = new JSONMsg();
 				int state = 3;
 				
 				try {
					// sendSync blocks the thread that runs searchActionSuccess until the server
					// answers, unlike the send calls in the other methods.
					ResponseStream   responseStream = http.sendSync(HttpRequest.HttpMethod.POST, requestUrl,
							HttpParamsUtils.getRequestParams(parameters));
					// A null stream skips decoding and reports state 3 with an empty JSONMsg. Any
					// exception, whether from I/O or from JSON parsing, reports 6. State 4 here
					// does not depend on the reply code being 0.
					if (responseStream != null) {
						String reponseStr = responseStream.readString();
						jsonMsg.decode(new JSONObject(reponseStr));
						state = 4;  
					}
					
				}catch (Exception e) {
					state = 6;
					e.printStackTrace();
				}finally {
					callBack.onResponse(state,0, jsonMsg.getCode(), jsonMsg.getMsg(), jsonMsg.getJsonObject());
				}
 			}

 			@Override
 			public void searchActionFaile() {
 				callBack.onResponse(3,0,-1,null,null);
 			}
 		});
     }
    
	
    
	/**
	 * 获取车友版车况提醒当月、当日各类信息的数量统计
	 * @param type 0：当日信息，1：本月信息
	 */
	    public void getCarGroupShareRemindCountInfo(final int type, final Map<String, String> parameters, final HttpResponseEntityCallBack<JSONObject> callBack) {
	    	
	    	// Per the javadoc, 0 asks for today's counts and 1 for this month's; any other value
	    	// leaves the key empty.
	    	String interfaceType = "";
	        switch (type) {
				case 0:
					interfaceType = InterfaceConfig.CAR_GROUP_ALARM_OND_DAY_COUNT_GET;
					break;
				case 1:
					interfaceType = InterfaceConfig.CAR_GROUP_ALARM_ONE_MONTH_COUNT_GET;
					break;
				default:
					break;
				}
	      
	        
	    	searchAction(interfaceType, new SearchCallBack() {

				@Override
				public void searchActionSuccess(String uri) {
					String requestUrl = HttpParamsUtils.getRequestUrl(1, uri,
							parameters);
					
					// Unlike getCarGroupShareData4Type, this send passes no context.
					http.send( HttpRequest.HttpMethod.POST, requestUrl,
							HttpParamsUtils.getRequestParams(parameters),
							new RequestCallBack<String>() {
							@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
								// A successful parse reports 4 whatever the reply code is; a JSON
								// error reports 6 with a null data object.
								int state = 3;
								JSONMsg jsonMsg = new JSONMsg();
								JSONObject jsonObject = null;
								try {
									jsonMsg.decode(new JSONObject(responseInfo.result));
									// The data object is captured only after decode succeeds, so a
									// parse failure delivers null rather than partly decoded data.
									jsonObject = jsonMsg.getJsonObject();
									state = 4;  
								} catch (JSONException e) {
									state = 6;
									e.printStackTrace();
								}finally {
									callBack.onResponse(state,0, jsonMsg.getCode(), jsonMsg.getMsg(), jsonObject);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								callBack.onResponse(3,0,-1,null,null);
							}
						});
				}
				@Override
				public void searchActionFaile() {
					callBack.onResponse(3,0,-1,null,null);
				}
			});
	    }
	    
	    
	    
	    /**
	     * 获得车友圈分享类别下，用户的所有信息数组
	     * @param type 3:车况报告，4：车友报警
	     */
	 public void getCarGroupShareData4Type2User(final int type, final Map<String, String> parameters, final HttpResponseEntityCallBack<JSONArray> callBack) {

        // Type 4 reuses CAR_GROUP_ALARM_GET, the same endpoint as type 4 of
        // getCarGroupShareData4Type, but the data is read differently below.
        String interfaceType = "";
        switch (type) {
            case 3:
                interfaceType = InterfaceConfig.CAR_GROUP_REPORT_BY_SER_GET;
                break;
            case 4:
                interfaceType = InterfaceConfig.CAR_GROUP_ALARM_GET;
                break;
            default:
                break;
        }


        searchAction(interfaceType, new SearchCallBack() {

            @Override
            public void searchActionSuccess(String uri) {
                String requestUrl = HttpParamsUtils.getRequestUrl(1, uri,
                        parameters);

                http.send(HttpRequest.HttpMethod.POST, requestUrl,
                        HttpParamsUtils.getRequestParams(parameters),
                        new RequestCallBack<String>() {
                        @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                            int state = 3;
                            JSONMsg jsonMsg = new JSONMsg();
                            JSONArray jsonArray = null;
                            JSONObject json = null;
                            try {
                                jsonMsg.decode(new JSONObject(responseInfo.result));
                                // Alarm replies carry the list under the "alerts" key of the data
                                // object, while report replies send the array directly. A missing
                                // "alerts" key makes getJSONArray throw and yields state 6. A null
                                // data object leaves the array null but still reports 4.
                                if(type == 4){
                                    json = jsonMsg.getJsonObject();
                                    if(json != null){
                                        jsonArray = json.getJSONArray("alerts");
                                    }
                                }else  {
                                    jsonArray = jsonMsg.getJsonArray();
                                }
                                state = 4;
                            } catch (JSONException e) {
                                state = 6;
                                e.printStackTrace();
                            }finally {
                                callBack.onResponse(state,0, jsonMsg.getCode(), jsonMsg.getMsg(), jsonArray);
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            callBack.onResponse(3,0,-1, null,null);
                        }
                    });
            }
            @Override
            public void searchActionFaile() {
                callBack.onResponse(3,0,-1,null,null);

            }
        });
    }
	    
	
     /**
      * 车友圈分享，提交各类信息进行分享
      * @param type 1：相册，2：路况
      */
      public void publishSharedInfo(final int type, final Map<String, String> parameters, final HttpResponseEntityCallBack<JSONObject> callBack) {
      	// Type 1 publishes to the photo endpoint and type 2 to the traffic endpoint; any other
      	// type sends an empty key to searchAction.
      	String interfaceType = "";
          switch (type) {
  			case 1:
  				interfaceType = InterfaceConfig.CAR_GROUP_PHOTO_CREATE;
  				break;
  			case 2:
  				interfaceType = InterfaceConfig.CAR_GROUP_TRAFFIC_CREATE;
  				break;
  			default:
  				break;
  			}
        
         
      	searchAction(interfaceType, new SearchCallBack() {

  			@Override
  			public void searchActionSuccess(String uri) {
  				String requestUrl = HttpParamsUtils.getRequestUrl(1, uri,
  						parameters);
  				
  				http.send(HttpRequest.HttpMethod.POST, requestUrl,
  						HttpParamsUtils.getRequestParams(parameters),
  						new RequestCallBack<String>() {
  						@Override
  							public void onSuccess(ResponseInfo<String> responseInfo) {
  							int state = 3;
  							JSONMsg jsonMsg = new JSONMsg();
  							JSONObject jsonObject = null;
  							// The parse-and-report steps below follow the same pattern as
  							// getCarGroupShareRemindCountInfo: 4 after any successful parse, 6 on
  							// a JSON error.
  							try {
  								jsonMsg.decode(new JSONObject(responseInfo.result));
  								jsonObject = jsonMsg.getJsonObject();
  								state = 4;  
  							} catch (JSONException e) {
  								e.printStackTrace();
  								state = 6;
  								
  							}finally {
  								callBack.onResponse(state,0,jsonMsg.getCode(),jsonMsg.getMsg(),jsonObject);
  							}
  							
  						}

  						@Override
  						public void onFailure(HttpException error, String msg) {
  							callBack.onResponse(3,0,-1,null,null);
  						}
  					});
  			}
  			@Override
  			public void searchActionFaile() {
  				callBack.onResponse(3,0,-1,null,null);
  			}
  		});
      }
	    
	    
	/**
	 * 车友圈查询
     * @param type 3:车况报告，4：车友报警，5：车友行程
	 */
	    public void getGroupSearch(final int type, final Map<String, String> parameters, final HttpResponseEntityCallBack<JSONObject> callBack) {
	    	// Type 4 again maps to CAR_GROUP_ALARM_GET, while types 3 and 5 use the search
	    	// endpoints.
	    	String interfaceType = "";
	        switch (type) {
				case 3:
					interfaceType = InterfaceConfig.GROUP_REPORT_SEARCH;
					break;
				case 4:
					interfaceType = InterfaceConfig.CAR_GROUP_ALARM_GET;
					break;
				case 5:
					interfaceType = InterfaceConfig.GROUP_TRIP_SEARCH;
					break;
				default:
					break;
				}

	    	searchAction(interfaceType, new SearchCallBack() {

				@Override
				public void searchActionSuccess(String uri) {
					String requestUrl = HttpParamsUtils.getRequestUrl(1, uri,
							parameters);
					// This send passes the context, like getCarGroupShareData4Type, while the
					// three methods above do not.
					http.send(context,HttpRequest.HttpMethod.POST, requestUrl,
							HttpParamsUtils.getRequestParams(parameters),
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									int state = 3;
									JSONMsg jsonMsg = new JSONMsg();
									JSONObject jsonObject = null;
									try {
										jsonMsg.decode(new JSONObject(responseInfo.result));
										jsonObject = jsonMsg.getJsonObject();
										// State 4 is set regardless of the reply code; callers
										// must check the code argument for server-side errors.
										state = 4;  
									} catch (JSONException e) {
										e.printStackTrace();
										state = 6;
									}finally {
										callBack.onResponse(state,0,jsonMsg.getCode(),jsonMsg.getMsg(),jsonObject);
									}
								}

								@Override
								public void onFailure(HttpException error, String msg) {
									// Both failure paths in this method pass -1 as the second
									// argument.
									callBack.onResponse(3,-1,-1,null,null);
								}
							});
				}
				@Override
				public void searchActionFaile() {
					callBack.onResponse(3,-1,-1,null,null);
				}
			});
	    }

	    /**
	     * 车友行程分享报告
	     */
	    public void getGroupTripReport(final Map<String, String> parameters, final HttpResponseEntityCallBack<String> callBack) {
	    	// Takes no type, so the trip report endpoint is fixed.
	    	searchAction(InterfaceConfig.GROUP_TRIP_REPORT, new SearchCallBack() {
				@Override
				public void searchActionSuccess(String uri) {
					String requestUrl = HttpParamsUtils.getRequestUrl(1, uri,parameters);
					http.send(context,HttpRequest.HttpMethod.POST, requestUrl,HttpParamsUtils.getRequestParams(parameters),
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									JSONMsg jsonMsg = new JSONMsg();
							        String jo = null;
									try {
										jsonMsg.decode(new JSONObject(responseInfo.result));
				                        // Here the state is kept in jsonMsg through setStateCode
				                        // instead of a local. Code 0 with a data object gives 4; a
				                        // nonzero code or a missing object gives 6; a JSON error
				                        // gives 5.
				                        if (jsonMsg.getCode() == 0 && jsonMsg.getJsonObject() != null) {
				                        	 jsonMsg.setStateCode(4);
				                        	 // The data object goes to the caller as a JSON
				                        	 // string, and jo stays null for every state except 4.
				                        	 jo = jsonMsg.getJsonObject().toString();
				                        }else {
				                        	jsonMsg.setStateCode(6);
				                        }
									} catch (JSONException e) {
										jsonMsg.setStateCode(5);
										e.printStackTrace();
									}finally {
										// The state comes from jsonMsg here, so every branch above
										// must set it before this line runs.
										callBack.onResponse(jsonMsg.getStateCode(),0,jsonMsg.getCode(),jsonMsg.getMsg(),jo);
									}
								}
								@Override
								public void onFailure(HttpException error, String msg) {
									callBack.onResponse(3,-1,-1,null,null);
								}
							});
				}
				@Override
				public void searchActionFaile() {
					callBack.onResponse(3,-1,-1,null,null);
				}
			});
	    }
	    
	    /**
	     * 车况报告分享统计
	     */
	    public void getRemindStatistics(final Map<String, String> parameters, final HttpResponseEntityCallBack<JSONObject> callBack) {
	    	searchAction(InterfaceConfig.GET_REMIND_REPORT_SCOPE, new SearchCallBack() {
				@Override
				public void searchActionSuccess(String uri) {
					String requestUrl = HttpParamsUtils.getRequestUrl(1, uri,parameters);
					http.send(context,HttpRequest.HttpMethod.POST, requestUrl,HttpParamsUtils.getRequestParams(parameters),
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									// Same rule as getCarGroupShareData4Type: 4 only for a parsed
									// reply with code 0, and 3 otherwise, including parse errors.
									int state = 3;
									JSONMsg jsonMsg = new JSONMsg();
									try {
										jsonMsg.decode(new JSONObject(responseInfo.result));
										if (jsonMsg.getCode() == 0) {
											state = 4;
										}

									} catch (JSONException e) {
										e.printStackTrace();
									} finally {
										callBack.onResponse(state,
												0, jsonMsg.getCode(), jsonMsg.getMsg(), jsonMsg.getJsonObject());
									}
								}
								@Override
								public void onFailure(HttpException error, String msg) {
									callBack.onResponse(3,-1,-1,null,null);
								}
							});
				}
				@Override
				public void searchActionFaile() {
					callBack.onResponse(3,-1,-1,null,null);
				}
			});
	    }
	    

	    /**
	     * 删除分享信息
	     */
	    public void deleteCarGroupShareData(final Map<String, String> parameters, final HttpResponseCallBack callBack) {
	    	// Uses HttpResponseCallBack, which takes four arguments and no data payload; only the
	    	// state, code and message come back.
	    	searchAction(InterfaceConfig.POST_DELETE, new SearchCallBack() {
				@Override
				public void searchActionSuccess(String uri) {
					String requestUrl = HttpParamsUtils.getRequestUrl(1, uri,parameters);
					http.send(context,HttpRequest.HttpMethod.POST, requestUrl,HttpParamsUtils.getRequestParams(parameters),
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									int state = 3;
									JSONMsg jsonMsg = new JSONMsg();
									try {
										jsonMsg.decode(new JSONObject(responseInfo.result));
										if (jsonMsg.getCode() == 0) {
											state = 4;
										}
									} catch (JSONException e) {
										e.printStackTrace();
										// A JSON error reports 5 here, whereas the same error
										// leaves 3 in getRemindStatistics.
										state = 5;
										
									} finally {
										callBack.onResponse(state,0, jsonMsg.getCode(),jsonMsg.getMsg());
									}
								}
								@Override
								public void onFailure(HttpException error, String msg) {
									callBack.onResponse(3,-1,-1,null);
								}
							});
				}
				@Override
				public void searchActionFaile() {
					// A failed lookup reports 8 in this method, unlike the 3 used by every other
					// method for the same case.
					callBack.onResponse(8,-1,-1,null);
				}
			});
	    }


	/**
	 * 车群空间、广场等接口的通用请求：interfaceKey为InterfaceConfig中的接口名，回调得到解析好的JSONMsg（状态4为成功解析）
	 */
	public void post(String interfaceKey, final Map<String, String> parameters, final HttpResponseEntityCallBack<JSONMsg> callBack) {
		searchAction(interfaceKey, new SearchCallBack() {
			@Override
			public void searchActionSuccess(String uri) {
				http.send(HttpRequest.HttpMethod.POST, HttpParamsUtils.getRequestUrl(1, uri, parameters),
						HttpParamsUtils.getRequestParams(parameters), new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONMsg jsonMsg = new JSONMsg();
								int state = 4;
								try {
									jsonMsg.decode(new JSONObject(responseInfo.result));
								} catch (JSONException e) {
									state = 6;
								}
								callBack.onResponse(state, 0, jsonMsg.getCode(), jsonMsg.getMsg(), jsonMsg);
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
