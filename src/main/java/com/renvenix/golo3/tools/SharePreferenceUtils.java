/*
 * Stores per-user settings as key/value pairs in an Android SharedPreferences file that is chosen
 * when the object is built. Each setter writes one key and commits at once, and each getter reads
 * that key back with a fixed default. The constructors differ only in which file backs the
 * instance, and getInstance caches one instance for the whole process. All accessors share the
 * single spInfo handle, so values written through one instance are visible to any other instance
 * opened on the same file name.
 */
package com.renvenix.golo3.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvenix.golo3.config.ApplicationConfig;

/**
 * SharePreference工具类
 * @function 开发者可在这里存储持久化的数据，用于用户持久数据的维护
 * 
 */
public class SharePreferenceUtils {
    /**
     * 存储用户信息的SharePreference
     */
    SharedPreferences spInfo = null;
    /**
     * Created lazily by the first getInstance call and never replaced, so its file is the one
     * named by the user id at that moment, even if the user id changes later.
     */
    private static SharePreferenceUtils mSharePreferenceUtils;
    
    public SharePreferenceUtils(){
    	// Uses the current user id as the file name, so each user gets a separate store;
    	// ApplicationConfig.context must already be set when this runs.
    	spInfo = ApplicationConfig.context.getSharedPreferences(ApplicationConfig.getUserId(),
                Context.MODE_PRIVATE);
    }
    
    public SharePreferenceUtils(Context mContext){
        
        // Fixed file name that does not depend on the logged-in user.
        spInfo = mContext.getSharedPreferences(
                "user_info", Context.MODE_PRIVATE);
    }
    /**
     * 构造函数--初始化 SharePreference
     * @param mContext 上下文
     * @param userid 用户id 保持 自己存储用户信息的sharePrefernce的文件名
     */
    public SharePreferenceUtils(Context mContext,String userid){
        
        spInfo = mContext.getSharedPreferences(
                userid, Context.MODE_PRIVATE);
    }
    
    /**
     * 获取本类实例化对象
     *
     * @return 本类实例化对象
     */
    public static SharePreferenceUtils getInstance()
    {
        if (mSharePreferenceUtils == null) 
            mSharePreferenceUtils =  new SharePreferenceUtils();
                
        return mSharePreferenceUtils;
    }

    /**
     * 存储用户序列号信息
     *
     * @param serialno --用户序列号信息
     */
    public void setSerialNo(String serialno) {
        // commit() writes to storage on the calling thread before returning; its success flag is
        // ignored.
        spInfo.edit().putString("serialno", serialno).commit();
    }
    
    /**
     * 获取用户序列号信息
     */
    public String getSerialNo(){
       // Returns null, not an empty string, when no serial number has been stored, unlike the
       // other string getters here.
       return spInfo.getString("serialno", null);
    }
    
    /**
     * 存储用户当前车辆Id信息
     *
     * @param mine_car_id --车辆id信息
     */
    public void setMineCarId(String mine_car_id) {
        spInfo.edit().putString("mine_car_id", mine_car_id).commit();
    }
    
    /**
     * 获取用户当前车辆Id信息
     */
    public String getMineCarId(){
       return spInfo.getString("mine_car_id", "");
    }
    
    /**
     * 存储用户当前车辆Logo信息
     *
     * @param logo_url --车辆Logo地址
     */
    public void setCarLogoUrl(String logo_url) {
    	spInfo.edit().putString("logo_url", logo_url).commit();
    }
    
    /**
     * 获取用户当前车Logo信息
     */
    public String getCarLogoUrl(){
       return spInfo.getString("logo_url", "");
    }
    
    /**
     * 存储用户当前车是否自有信息
     *
     * @param belong --车辆是否自有
     */
    public void setIsBelong(String belong) {
    	spInfo.edit().putString("belong", belong).commit();
    }
    
    /**
     * 获取用户当前车是否自有信息
     */
    public String getIsBelong(){
       // Defaults to "0" when never set; the value is kept as a string, not a boolean.
       return spInfo.getString("belong", "0");
    }
    
    /**
     * 保存诊断仪数据流的单位信息
     * 0:表示为公制
     * 1:表示为两种单位转换
     * @param unit
     */
    public void setUnitStandards(int unit){
    	spInfo.edit().putInt("data_stream_unit", unit).commit();
    }
    
    /**
     * 获取数据流单位的信息
     * @param unit 默认值
     */
    public int getUnitStandards(int unit){
    	// The argument is only the fallback; a stored value always takes precedence over it.
    	return spInfo.getInt("data_stream_unit", unit);
    }
    /**
     * 获取数据流单位的信息--默认为公制单位
     */
    public int getUnitStandards(){
    	return getUnitStandards(0);
    }
    
    /**
     * 保存是否需要显示行车追踪对话框
     * @param keys
     */
    public void setRealtimeTrackDialogState(Boolean keys){
    	spInfo.edit().putBoolean("realtimetrackdiag", keys).commit();
    }
    
    /**
     * 获取是否需要显示行车追踪对话框
     */
    public Boolean getRealtimeTrackDialogState(){
    	return spInfo.getBoolean("realtimetrackdiag", false);
    }
    
	
    /**
     * 保存是否显示行车追踪对话框
     * @param keys
     */
    public void setShareTrackDialogState(Boolean keys){
    	spInfo.edit().putBoolean("sharetrackdiag", keys).commit();
    }
    
    /**
     * 获取是否需要行车追踪对话框
     */
    public Boolean getShareTrackDialogState(){
    	return spInfo.getBoolean("sharetrackdiag", false);
    }
    
    
    /**
     * 保存车标图标的角度
     * @param serialno
     * @param dirangle
     */
    public void setShareCarDirecAngle(String serialno,float dirangle){
    	// A null serial number skips the write, because concatenation would otherwise produce the
    	// key "nullcardirectangle".
    	if(serialno!=null)
    		spInfo.edit().putFloat(serialno+"cardirectangle", dirangle).commit();
    }
    
    /**
     * 获取车标图标的角度
     * @param serialno
     */
    public float getShareCarDirecAngle(String serialno){
    	// The key is the serial number followed by "cardirectangle", e.g. "123cardirectangle". A
    	// null serial reads "nullcardirectangle", which the setter never writes, so the result is
    	// 0.
    	return spInfo.getFloat(serialno+"cardirectangle", 0);
    }
    
    /**
     * 保存过滤车友的性别条件
     */
    public void setFindFilterSex(int sex){
    	spInfo.edit().putInt("findFilterSex", sex).commit();
    }
    
    /**
     * 获取过滤车友的性别条件
     */
    public int getFindFilterSex(){
    	// The fallback depends on the running app: 2 when APP_ID equals SELLER_APP_ID, otherwise
    	// 0. A stored value overrides both.
    	if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
    		return spInfo.getInt("findFilterSex",2);
    	}else{
    		return spInfo.getInt("findFilterSex",0);
    	}
       
    }
    
    /**
     * 保存过滤车友或者车损哥的距离条件
     */
    public void  setFindFilterDis(int dis){
    	spInfo.edit().putInt("findFilterDis", dis).commit();
    }
    
    /**
     * 获取过滤车友或者车损哥的距离条件
     */
    public int  getFindFilterDis(){
    	return spInfo.getInt("findFilterDis", 10);
    	
    }
    
    /**
     * 设置车友 车损哥 的图片tab的状态
     */
    public void  setFindTabIndex(int dis){
    	spInfo.edit().putInt("findTabIndex", dis).commit();
    }
    
    /**
     * 获取车友 车损哥 的图片tab的状态
     */
    public int  getFindTabIndex(){
    	return spInfo.getInt("findTabIndex", 0);
    	
    }
}
