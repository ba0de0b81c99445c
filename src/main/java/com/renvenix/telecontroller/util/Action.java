/*
 * Holds the numeric codes the rest of the program uses: short command values, one-byte error
 * payloads and int route-plan modes. The class has no behavior; other code reads these static
 * fields directly.
 */
package com.renvenix.telecontroller.util;

public class Action {
	
	/**
	 * Command codes are shorts, mostly in the 5000s, so each value must fit the 2-byte field that
	 * ByteParse.get_comm reads from the start of a packet.
	 */
	public static final short talk_qiang = 5008;
	/**
	 * Unlike its neighbours, this field is neither final nor given a value here, so it holds 0
	 * until some code assigns it.
	 */
	public static short send_audio;
	public static final short talk_qiang_ok = 5009; 
	public static final short talk_qiang_no = 5010 ;
	public static final short talk_sound = 5011 ;
	
	public static final short call_service = 5001 ;
	public static final short call_service_ok = 5002 ;
	public static final short call_service_close = 5003;
	public static final short call_service_up = 5004; 
	public static final short call_service_down = 5012 ;
	public static final short call_service_send_sound = 5005 ;
	
	public static final short talk_stop = 5018 ;
	
	
	public static final short nav_start_true  = 5006 ;
	public static final short nav_stop   = 5007 ;
	public static final short nav_start_false = 5019 ;
	
	
	
	
	public static final short media_return = 5013 ;
	public static final short media_search=5014;
	public static final short media_next = 5015 ;
	/**
	 * The FM get/set pair uses 5050 and 5051, outside the 5001 to 5040 block used by the other
	 * 5000-range codes.
	 */
	public static final short get_fm_value = 5050 ;
	public static final short set_fm_value = 5051 ;
	
	public static final short sound = 5016 ;  
	
	public static final short linkCheck = 5020 ;
	public static final short login_info = 5021 ;
	public static final short song_info = 5022 ;
	
	//歌曲信息
	public static final short song_not = 5023;//没有歌曲
	public static final short song_yes = 5024;//有歌曲
	
	//车队相关
	public static final short my_car_group = 5025;
	public static final short switch_car_group = 5026 ;
	public static final short switch_car_group_2 = 5040;
	public static final short create_car_group = 5027 ; 
	public static final short edit_car_group = 5028 ; 
	public static final short exit_car_group = 5029 ; 
	public static final short join_car_group = 5030 ;
   
	//私聊
	public static final short setUserDuiJiangTalk = 1033;
	
	/**
	 * These codes use the same short type but lie in the 1000s, apart from the 5000s block.
	 */
	public static final short userJoinTalk = 1009 ;
	public static final short userExitTalk = 1046 ;
	public static final short userDeleteTalk = 1054 ;
	public static final short userUpdateTalkInfo = 1075 ;
	public static final short createTalk = 1044;
	public static final short getMyAllTalk = 1056;
	
	
	
	public static final short media_play_pause = 5031 ;
	public static final short switch_near_car_group = 5032 ;
	
	public static final short switch_info = 5033 ;
	
	public static final short error_notify_2_vog = 5034;
	public static final short get_talk_name = 5035;
	public static final short get_car_info = 5036;
    public static final short set_car_info = 5037;
	
	
	/**
	 * Each error payload is a single byte; the values 1, 2 and 4 are distinct powers of two, so
	 * each sets its own bit.
	 */
	public static final byte[] error_notify_2_vog_sound_search = { 1 };
	public static final byte[] error_notify_2_vog_talk = { 2 };
	public static final byte[] error_notify_2_vog_service_down = { 4 };
	
	/**
	 * Route-plan modes are also distinct powers of two (1, 2, 4, 8, 32). They are not final, so
	 * any code may reassign them. CommData.nav_model starts at 2, the same value as
	 * ROUTE_PLAN_MOD_MIN_TIME.
	 */
	public static int ROUTE_PLAN_MOD_MIN_DIST=4;
	public static int ROUTE_PLAN_MOD_MIN_TOLL=8;
	public static int ROUTE_PLAN_MOD_RECOMMEND=1;
	public static int ROUTE_PLAN_MOD_AVOID_TAFFICJAM=32;
	public static int ROUTE_PLAN_MOD_MIN_TIME=2;


}
