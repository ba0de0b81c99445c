/*
 * Program-wide settings and mutable status flags, kept as static fields that any class may read or
 * change without synchronization. The address, user id, buffer size and navigation mode are plain
 * public statics, not constants.
 */
package com.renvenix.telecontroller.util;

public class CommData {
	
	
	public static final String SHAREPREFERENCESNAME = "golomi" ;
	
	public static String IP = "192.168.43.1";
	public static final int port = 9010 ;
	public static int uid ;//用户的id
	
	public static boolean isTalkOrService  = false;
	public static boolean isTalkOrNear  = false;
	public static String talkName = "" ;
	
	public static boolean isNetOk  = false;
	
	public static boolean isServiceing  = false;//是否服务中
	public static boolean isMediaPlayPause = false;
	

    public static boolean	flag_first_nav =true ;
    public static boolean	flag_first_talk   =true ;
    public static boolean   flag_first_search =true ;
    
    /**
     * The default of 2 equals Action.ROUTE_PLAN_MOD_MIN_TIME.
     */
    public static int nav_model = 2;
    
    public static final String LOCALCARGROUP = "local_group"; 
    public static final String LOCALNAVMODEL = "local_nav_model";
    
    public static int buffersize=10240;
    
    public static final String SHARE_KEY_FM_CHANNEL  = "SHARE_KEY_FM_CHANNEL"  ;
    

}
