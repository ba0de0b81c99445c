/*
 * Wraps the server endpoints for the user's general settings (font size, sounds, currency, message
 * cleanup, do-not-disturb times), plus weather, advert-list and city-service lookups. Every public
 * method follows the same two steps. First, searchAction resolves an InterfaceConfig key into a
 * URL. On success, a parameter map goes through HttpParamsUtils.getRequestUrl (mode 0 for the GET
 * calls, 1 for the POST calls) and is sent with the http client and context inherited from
 * BaseInterface. The reply is decoded into a JSONMsg, and the caller's callback gets a status of 4
 * on a parsed reply, 5 or 6 on a JSON error, and 3 when the URL cannot be resolved or the request
 * fails. No state is kept between calls, so each request is independent and answered
 * asynchronously, exactly once.
 */
package com.renvenix.golo3.interfaces.im.mine.interfaces;

import android.content.Context;

import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.http.BaseInterface;
import com.renvenix.golo3.http.HttpParamsUtils;
import com.renvenix.golo3.interfaces.im.mine.model.CommonInfo;
import com.renvenix.golo3.interfaces.im.mine.model.NotDisturbTime;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一般设置接口工具类 ，获取或修改一般设置时使用
 *
 */
public class CommonInterface extends BaseInterface {

    /**
     * The context is handed to BaseInterface; the inner callbacks below use the inherited context
     * and http fields rather than anything stored here.
     */
    public CommonInterface( Context context ) {
        super( context );
    }

    /**
     * 获取一般设置信息
     */
    public void getCommonInfo ( final HttpResponseEntityCallBack< CommonInfo > callBack ) {
        // Fetches the settings with a GET and converts the reply into a CommonInfo. Font levels
        // are turned into point sizes and the do-not-disturb string is parsed into a list, so the
        // callback receives ready-to-use values.
        searchAction( InterfaceConfig.USER_GET_COMMON, new SearchCallBack( ) {

            @Override
            public void searchActionSuccess ( String requestUrl ) {
                // No query values are needed, but the empty map still goes through getRequestUrl
                // so this URL is built the same way as the others, with mode 0 for GET.
                Map< String, String > params = new HashMap< String, String >( );
                requestUrl = HttpParamsUtils.getRequestUrl( 0, requestUrl, params );
                http.send( context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack< String >( ) {

                    @Override
                    public void onSuccess ( ResponseInfo< String > responseInfo ) {
                        // The status starts as 5 and becomes 4 only after the whole parse
                        // finishes. Any early exit through the catch therefore reports 5.
                        CommonInfo info = null;
                        int what = 5;
                        // The JSONMsg is created outside the try so the finally block can read its
                        // code and message even when decoding throws. In that case it reports
                        // whatever the object held before decoding.
                        JSONMsg msg = new JSONMsg( );
                        // The CommonInfo is created before parsing starts, so the callback never
                        // receives null from this path. After a JSON error it receives the fields
                        // filled so far.
                        info = new CommonInfo( );
                        try {
                            // A body that is not a JSON object makes the JSONObject constructor
                            // throw JSONException, which sends control to the catch with status 5.
                            msg.decode( new JSONObject( responseInfo.result ) );
                            JSONObject result = msg.getJsonObject( );
                            // When the reply carries no data object, nothing is copied and the
                            // empty CommonInfo is still reported with status 4.
                            if ( result != null ) {
                                // The server stores a level and the client wants a point size: "1"
                                // gives "13", "2" gives "15", "3" gives "20". Any other value
                                // leaves the font size unset. The "null" test skips a JSON null,
                                // which getString returns as the text "null", and the empty test
                                // skips blank values.
                                if ( result.has( "fontsize" ) && ! result.getString( "fontsize" ).equals( "null" ) && ! result.getString( "fontsize" ).equals( "" ) ) {
                                    if ( "1".equals( result.getString( "fontsize" ) ) )
                                        info.setFontsize( "13" );
                                    else if ( "2".equals( result.getString( "fontsize" ) ) )
                                        info.setFontsize( "15" );
                                    else if ( "3".equals( result.getString( "fontsize" ) ) )
                                        info.setFontsize( "20" );
                                }
                                // The remaining scalar fields are copied as strings without
                                // conversion, each under the same guard, so a missing, null or
                                // blank field keeps CommonInfo's default.
                                if ( result.has( "background" ) && ! result.getString( "background" ).equals( "null" ) && ! result.getString( "background" ).equals( "" ) ) {
                                    info.setBackground( result.getString( "background" ) );
                                }
                                if ( result.has( "earpiece" ) && ! result.getString( "earpiece" ).equals( "null" ) && ! result.getString( "earpiece" ).equals( "" ) ) {
                                    info.setEarpiece( result.getString( "earpiece" ) );
                                }
                                if ( result.has( "is_shock" ) && ! result.getString( "is_shock" ).equals( "null" ) && ! result.getString( "is_shock" ).equals( "" ) ) {
                                    info.setIsShock( result.getString( "is_shock" ) );
                                }
                                if ( result.has( "sound" ) && ! result.getString( "sound" ).equals( "null" ) && ! result.getString( "sound" ).equals( "" ) ) {
                                    info.setSound( result.getString( "sound" ) );
                                }
                                if ( result.has( "gsound" ) && ! result.getString( "gsound" ).equals( "null" ) && ! result.getString( "gsound" ).equals( "" ) ) {
                                    info.setGsound( result.getString( "gsound" ) );
                                }
                                if ( result.has( "is_accept" ) && ! result.getString( "is_accept" ).equals( "null" ) && ! result.getString( "is_accept" ).equals( "" ) ) {
                                    info.setIsAccept( result.getString( "is_accept" ) );
                                }
                                if ( result.has( "currency" ) && ! result.getString( "currency" ).equals( "null" ) && ! result.getString( "currency" ).equals( "" ) ) {
                                    info.setCurrency( result.getString( "currency" ) );
                                }
                                if ( result.has( "help" ) && ! result.getString( "help" ).equals( "null" ) && ! result.getString( "help" ).equals( "" ) ) {
                                    info.setHelp( result.getString( "help" ) );
                                }
                                // disturb_time arrives as a string that itself holds a JSON array,
                                // not as a nested array. It is parsed only when present and not
                                // null or blank; otherwise the list keeps CommonInfo's default.
                                if ( result.has( "disturb_time" ) && result.getString( "disturb_time" ) != null && ! result.getString( "disturb_time" ).equals( "null" ) && ! result.getString( "disturb_time" ).equals( "" ) ) {
                                    String time = result.getString( "disturb_time" );
                                    // Every backslash is stripped before parsing so escaped quotes
                                    // become real ones. For example,
                                    // [{\"isOn\":\"1\",\"time\":\"22:00-07:00\"}] becomes a
                                    // parseable array. Backslashes inside values are removed too.
                                    JSONArray jsonarr = new JSONArray( time.replace( "\\", "" ) );

                                    ArrayList< NotDisturbTime > times = new ArrayList< NotDisturbTime >( );
                                    for ( int i = 0; i < jsonarr.length( ); i++ ) {
                                        JSONObject obj = jsonarr.getJSONObject( i );
                                        // Each array element yields one NotDisturbTime, even when
                                        // it has neither key. The list therefore always has the
                                        // same length as the array, and entries can be partly
                                        // empty.
                                        NotDisturbTime ti = new NotDisturbTime( );
                                        if ( obj.has( "isOn" ) && obj.getString( "isOn" ) != null && ! obj.getString( "isOn" ).equals( "" ) ) {
                                            ti.setIsOn( obj.getString( "isOn" ) );
                                        }
                                        // Unlike the top-level fields, these per-entry checks do
                                        // not skip the text "null", so a JSON null is stored as
                                        // "null" for isOn. For time, "null" has no "-" to split
                                        // on.
                                        if ( obj.has( "time" ) && obj.getString( "time" ) != null && ! obj.getString( "time" ).equals( "" ) ) {
                                            String timea = obj.getString( "time" );
                                            // The time must be written as from-to with a "-" so
                                            // that both parts exist. For example, "22:00-07:00"
                                            // gives a from time of "22:00" and a to time of
                                            // "07:00". Any text after a second "-" is dropped.
                                            String[ ] timearray = timea.split( "-" );
                                            if ( timearray.length >= 2 ) {
                                                ti.setFromTime( timearray[ 0 ] );
                                                ti.setToTime( timearray[ 1 ] );
                                            }
                                        }
                                        times.add( ti );
                                    }
                                    info.setNotDisturbTimes( times );
                                }
                            }
                            // This line is reached only when every step above succeeded, including
                            // the do-not-disturb parse.
                            what = 4;
                        } catch ( JSONException e ) {
                            what = 5;
                            e.printStackTrace( );
                        } finally {
                            // The finally block guarantees exactly one callback per reply, on both
                            // the success and the JSON-error path. It passes the server's code and
                            // message for the caller to check, because status 4 means only that
                            // the reply parsed.
                            callBack.onResponse( what, 0, msg.getCode( ), msg.getMsg( ), info );
                        }
                    }

                    @Override
                    public void onFailure ( HttpException error, String errorMsg ) {
                        // A transport failure reports status 3 with code -1 and no message or
                        // data. This is the same shape as an unresolved URL, so callers cannot
                        // tell the two apart.
                        callBack.onResponse( 3, 0, -1, null, null  );
                    }
                } );
            }

            @Override
            public void searchActionFaile ( ) {
                // Called when searchAction could not produce a URL for the key. No request is
                // sent, and the callback still fires once.
                callBack.onResponse( 3, 0, -1, null, null  );
            }
        } );
    }

    /**
     * 设置一般设置信息
     */
    public void setCommonSet ( final String help, final String is_accept, final String sound, final String is_shock, final String earpiece, final String fontsize, final String currency, final HttpResponseCallBack callBack ) {

        // Posts seven settings in one request to the shared settings endpoint. The do-not-disturb
        // time and message cleanup are not part of this set; they go through their own setters
        // below.
        searchAction( InterfaceConfig.USER_SET_CONF, new SearchCallBack( ) {

            @Override
            public void searchActionSuccess ( String requestUrl ) {
                // All seven keys are always put, even when an argument is null, so the server
                // receives every field of this group on each call.
                Map< String, String > params = new HashMap< String, String >( );
                params.put( "help", help );
                params.put( "is_accept", is_accept );
                params.put( "is_shock", is_shock );
                params.put( "sound", sound );
                params.put( "earpiece", earpiece );
                params.put( "fontsize", fontsize );
                params.put( "currency", currency );
                // Mode 1 is the POST form. The same map is also converted into body parameters on
                // the next line, so the values are used both in building the URL and in the
                // request body.
                requestUrl = HttpParamsUtils.getRequestUrl( 1, requestUrl, params );
                http.send( context, HttpRequest.HttpMethod.POST, requestUrl, HttpParamsUtils.getRequestParams( params ), new RequestCallBack< String >( ) {
                    @Override
                    public void onSuccess ( ResponseInfo< String > responseInfo ) {
                        // The initial 3 is always replaced: the try sets 4 and the catch sets 5.
                        int what = 3;
                        JSONMsg msg = new JSONMsg( );
                        try {
                            // Only the JSON shape of the reply is checked here. A server-side
                            // refusal still reports 4, with its code and message handed to the
                            // caller.
                            msg.decode( new JSONObject( responseInfo.result ) );
                            what = 4;
                        } catch ( JSONException e ) {
                            what = 5;
                            e.printStackTrace( );
                        } finally {
                            // This callback type takes no data argument, because the setters
                            // return nothing beyond the server's code and message.
                            callBack.onResponse( what, 0, msg.getCode( ), msg.getMsg( ) );
                        }
                    }

                    @Override
                    public void onFailure ( HttpException error, String errorMsg ) {
                        callBack.onResponse( 3, 0, -1, null  );
                    }
                } );
            }

            @Override
            public void searchActionFaile ( ) {
                callBack.onResponse( 3, 0, -1, null  );
            }
        } );
    }

    /**
     * 设置声音模式
     */
    public void setSoundMode ( final String sound, final HttpResponseCallBack callBack ) {

        // A single-field form of setCommonSet that posts only sound to the same endpoint. Other
        // settings are not sent and so are left as they are.
        searchAction( InterfaceConfig.USER_SET_CONF, new SearchCallBack( ) {

            @Override
            public void searchActionSuccess ( String requestUrl ) {
                Map< String, String > params = new HashMap< String, String >( );
                params.put( "sound", sound );
                requestUrl = HttpParamsUtils.getRequestUrl( 1, requestUrl, params );
                http.send( context, HttpRequest.HttpMethod.POST, requestUrl, HttpParamsUtils.getRequestParams( params ), new RequestCallBack< String >( ) {
                    @Override
                    public void onSuccess ( ResponseInfo< String > responseInfo ) {
                        int what = 3;
                        JSONMsg msg = new JSONMsg( );
                        try {
                            msg.decode( new JSONObject( responseInfo.result ) );
                            what = 4;
                        } catch ( JSONException e ) {
                            what = 5;
                            e.printStackTrace( );
                        } finally {
                            callBack.onResponse( what, 0, msg.getCode( ), msg.getMsg( ) );
                        }
                    }

                    @Override
                    public void onFailure ( HttpException error, String errorMsg ) {
                        callBack.onResponse( 3, 0, -1, null  );
                    }
                } );
            }

            @Override
            public void searchActionFaile ( ) {
                callBack.onResponse( 3, 0, -1, null  );
            }
        } );
    }

    /**
     * * FontSize=1(小字号)
     * FontSize=2（正常字号)
     * FontSize=3(大字号)
     */
    public void setFontSize ( final String fontsize, final HttpResponseCallBack callBack ) {

        // Sends the level ("1", "2" or "3"), not a point size. getCommonInfo turns these levels
        // back into 13, 15 and 20 when reading.
        searchAction( InterfaceConfig.USER_SET_CONF, new SearchCallBack( ) {

            @Override
            public void searchActionSuccess ( String requestUrl ) {
                Map< String, String > params = new HashMap< String, String >( );
                params.put( "fontsize", fontsize );
                requestUrl = HttpParamsUtils.getRequestUrl( 1, requestUrl, params );
                http.send( context, HttpRequest.HttpMethod.POST, requestUrl, HttpParamsUtils.getRequestParams( params ), new RequestCallBack< String >( ) {
                    @Override
                    public void onSuccess ( ResponseInfo< String > responseInfo ) {
                        int what = 3;
                        JSONMsg msg = new JSONMsg( );
                        try {
                            msg.decode( new JSONObject( responseInfo.result ) );
                            what = 4;
                        } catch ( JSONException e ) {
                            what = 5;
                            e.printStackTrace( );
                        } finally {
                            callBack.onResponse( what, 0, msg.getCode( ), msg.getMsg( ) );
                        }
                    }

                    @Override
                    public void onFailure ( HttpException error, String errorMsg ) {
                        callBack.onResponse( 3, 0, -1, null  );
                    }
                } );
            }

            @Override
            public void searchActionFaile ( ) {
                callBack.onResponse( 3, 0, -1, null  );
            }
        } );
    }

    /**
     * 设置消息清理时间
     */
    public void setCleanMessage ( final String cls_mss, final HttpResponseCallBack callBack ) {

        // Posts only cls_mss to the shared settings endpoint. getCommonInfo does not read this key
        // back, so the value cannot be checked through it.
        searchAction( InterfaceConfig.USER_SET_CONF, new SearchCallBack( ) {

            @Override
            public void searchActionSuccess ( String requestUrl ) {
                Map< String, String > params = new HashMap< String, String >( );
                params.put( "cls_mss", cls_mss );
                requestUrl = HttpParamsUtils.getRequestUrl( 1, requestUrl, params );
                http.send( context, HttpRequest.HttpMethod.POST, requestUrl, HttpParamsUtils.getRequestParams( params ), new RequestCallBack< String >( ) {
                    @Override
                    public void onSuccess ( ResponseInfo< String > responseInfo ) {
                        int what = 3;
                        JSONMsg msg = new JSONMsg( );
                        try {
                            msg.decode( new JSONObject( responseInfo.result ) );
                            what = 4;
                        } catch ( JSONException e ) {
                            what = 5;
                            e.printStackTrace( );
                        } finally {
                            callBack.onResponse( what, 0, msg.getCode( ), msg.getMsg( ) );
                        }
                    }

                    @Override
                    public void onFailure ( HttpException error, String errorMsg ) {
                        callBack.onResponse( 3, 0, -1, null  );
                    }
                } );
            }

            @Override
            public void searchActionFaile ( ) {
                callBack.onResponse( 3, 0, -1, null  );
            }
        } );
    }

    /**
     * 设置免打扰时间
     */
    public void setNotDisturbTime ( final String disturb_time, final HttpResponseCallBack callBack ) {

        // The string is sent unchanged. To read it back through getCommonInfo, it must be a JSON
        // array of objects with isOn and a from-to time, as parsed there.
        searchAction( InterfaceConfig.USER_SET_CONF, new SearchCallBack( ) {

            @Override
            public void searchActionSuccess ( String requestUrl ) {
                Map< String, String > params = new HashMap< String, String >( );
                params.put( "disturb_time", disturb_time );
                requestUrl = HttpParamsUtils.getRequestUrl( 1, requestUrl, params );
                http.send( context, HttpRequest.HttpMethod.POST, requestUrl, HttpParamsUtils.getRequestParams( params ), new RequestCallBack< String >( ) {
                    @Override
                    public void onSuccess ( ResponseInfo< String > responseInfo ) {
                        int what = 3;
                        JSONMsg msg = new JSONMsg( );
                        try {
                            msg.decode( new JSONObject( responseInfo.result ) );
                            what = 4;
                        } catch ( JSONException e ) {
                            what = 5;
                            e.printStackTrace( );
                        } finally {
                            callBack.onResponse( what, 0, msg.getCode( ), msg.getMsg( ) );
                        }
                    }

                    @Override
                    public void onFailure ( HttpException error, String errorMsg ) {
                        callBack.onResponse( 3, 0, -1, null  );
                    }
                } );
            }

            @Override
            public void searchActionFaile ( ) {
                callBack.onResponse( 3, 0, -1, null  );
            }
        } );
    }

    /**
     * 设置货币单位
     */
    public void setMonetaryUnit ( final String currency, final HttpResponseCallBack callBack ) {

        // Posts only the currency field. getCommonInfo reads it back as an unconverted string.
        searchAction( InterfaceConfig.USER_SET_CONF, new SearchCallBack( ) {

            @Override
            public void searchActionSuccess ( String requestUrl ) {
                Map< String, String > params = new HashMap< String, String >( );
                params.put( "currency", currency );
                requestUrl = HttpParamsUtils.getRequestUrl( 1, requestUrl, params );
                http.send( context, HttpRequest.HttpMethod.POST, requestUrl, HttpParamsUtils.getRequestParams( params ), new RequestCallBack< String >( ) {
                    @Override
                    public void onSuccess ( ResponseInfo< String > responseInfo ) {
                        int what = 3;
                        JSONMsg msg = new JSONMsg( );
                        try {
                            msg.decode( new JSONObject( responseInfo.result ) );
                            what = 4;
                        } catch ( JSONException e ) {
                            what = 5;
                            e.printStackTrace( );
                        } finally {
                            callBack.onResponse( what, 0, msg.getCode( ), msg.getMsg( ) );
                        }
                    }

                    @Override
                    public void onFailure ( HttpException error, String errorMsg ) {
                        callBack.onResponse( 3, 0, -1, null  );
                    }
                } );
            }

            @Override
            public void searchActionFaile ( ) {
                callBack.onResponse( 3, 0, -1, null  );
            }
        } );
    }

    /**
     * 获取天气信息
     */
    public void getLifeWeather ( final Map< String, String > params, final HttpResponseEntityCallBack< JSONObject > callBack ) {
        // Unlike the settings calls, the caller builds the parameter map. The reply's data object
        // is handed back raw, with no model conversion.
        searchAction( InterfaceConfig.LIVE_INDEX, new SearchCallBack( ) {

            @Override
            public void searchActionSuccess ( String requestUrl ) {
                // The caller's map is used directly for both the URL and the body, so the caller
                // controls every field sent.
                requestUrl = HttpParamsUtils.getRequestUrl( 1, requestUrl, params );
                http.send( context, HttpRequest.HttpMethod.POST, requestUrl, HttpParamsUtils.getRequestParams( params ), new RequestCallBack< String >( ) {
                    @Override
                    public void onSuccess ( ResponseInfo< String > responseInfo ) {
                        int what = 3;
                        JSONObject result = null;
                        JSONMsg msg = new JSONMsg( );
                        try {
                            msg.decode( new JSONObject( responseInfo.result ) );
                            result = msg.getJsonObject( );
                            what = 4;
                        } catch ( JSONException e ) {
                            // The lookup methods report 6 for a JSON error, where the settings
                            // methods use 5. Callers shared between the two groups must handle
                            // both values.
                            what = 6;
                            e.printStackTrace( );
                        } finally {
                            callBack.onResponse( what, 0, msg.getCode( ), msg.getMsg( ), result );
                        }
                    }

                    @Override
                    public void onFailure ( HttpException error, String errorMsg ) {
                        callBack.onResponse( 3, 0, -1, null, null  );
                    }
                } );
            }

            @Override
            public void searchActionFaile ( ) {
                callBack.onResponse( 3, 0, -1, null, null  );
            }
        } );
    }

    /**
     * 获取公共列表广告
     */
    public void getAdvert ( final Map< String, String > params, final HttpResponseEntityCallBack< JSONArray > callBack ) {
        // A GET whose parameters go only through getRequestUrl with mode 0; no request body is
        // sent. The data is read as an array rather than an object.
        searchAction( InterfaceConfig.PUBLIC_ADVERT_LIST, new SearchCallBack( ) {

            @Override
            public void searchActionSuccess ( String requestUrl ) {
                requestUrl = HttpParamsUtils.getRequestUrl( 0, requestUrl, params );
                http.send( context, HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack< String >( ) {
                    @Override
                    public void onSuccess ( ResponseInfo< String > responseInfo ) {
                        int what = 3;
                        JSONArray result = null;
                        JSONMsg msg = new JSONMsg( );
                        try {
                            msg.decode( new JSONObject( responseInfo.result ) );
                            // getJsonArray is used because the advert list is an array. result
                            // stays null if decoding throws first.
                            result = msg.getJsonArray( );
                            what = 4;
                        } catch ( JSONException e ) {
                            what = 6;
                            e.printStackTrace( );
                        } finally {
                            callBack.onResponse( what, 0, msg.getCode( ), msg.getMsg( ), result );
                        }
                    }

                    @Override
                    public void onFailure ( HttpException error, String errorMsg ) {
                        callBack.onResponse( 3, 0, -1, null, null  );
                    }
                } );

            }

            @Override
            public void searchActionFaile ( ) {
                callBack.onResponse( 3, 0, -1, null, null  );
            }
        } );
    }

    /**
     * 判断当前城市是否开通服务或套餐
     */
    public void getCurrentCityOpenService ( final Map< String, String > params, final HttpResponseEntityCallBack< JSONObject > callBack ) {
        // Posts the caller's parameters as form fields to check whether the current city has a
        // service or package. The parsed data object is returned unchanged.
        searchAction( InterfaceConfig.CURRENT_CITY_IS_OPERN_SERVICE_OR_PACKAGE, new SearchCallBack( ) {

            @Override
            public void searchActionSuccess ( String requestUrl ) {
                // The body is built here entry by entry instead of through getRequestParams, so
                // every map entry becomes a body parameter under its own key.
                RequestParams reqParams = new RequestParams( );
                for ( Map.Entry< String, String > entry : params.entrySet( ) ) {
                    reqParams.addBodyParameter( entry.getKey( ), entry.getValue( ) );
                }
                // The URL is built after the body, from the same map, so the parameters reach both
                // the URL helper and the request body.
                requestUrl = HttpParamsUtils.getRequestUrl( 1, requestUrl, params );
                http.send( context, HttpRequest.HttpMethod.POST, requestUrl, reqParams, new RequestCallBack< String >( ) {
                    @Override
                    public void onSuccess ( ResponseInfo< String > responseInfo ) {
                        int what = 3;
                        JSONObject result = null;
                        JSONMsg msg = new JSONMsg( );
                        try {
                            msg.decode( new JSONObject( responseInfo.result ) );
                            result = msg.getJsonObject( );
                            what = 4;
                        } catch ( JSONException e ) {
                            what = 6;
                            e.printStackTrace( );
                        } finally {
                            callBack.onResponse( what, 0, msg.getCode( ), msg.getMsg( ), result );
                        }
                    }

                    @Override
                    public void onFailure ( HttpException error, String errorMsg ) {
                        callBack.onResponse( 3, 0, -1, null, null  );
                    }
                } );
            }

            @Override
            public void searchActionFaile ( ) {
                // As in every method here, an unresolved URL ends with status 3 and no data, and
                // no request is made.
                callBack.onResponse( 3, 0, -1, null, null  );
            }
        } );
    }
}
