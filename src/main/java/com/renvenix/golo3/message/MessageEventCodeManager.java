package com.renvenix.golo3.message;

import com.renvenix.golo3.tools.PropertyObservable;

/**
 * 消息监听事件
 */
public class MessageEventCodeManager extends PropertyObservable{
	//下载成功
	public static final int TRANSMISSON_SUCCESS = 1;
	//失败
	public static final int TRANSMISSON_FAILURE = 2;
	//下载处理完成
	public static final int TRANSMISSON_DOWNLOAD_DEAL_END = 3;
	//奖励红点提示
	public static final int REWARD_RED = 4;
	//好友加群通知
	public final static int FRIENDS_ADD_GROUP_NOTICE = 144;
	//群通知-邀请消息
	public final static int GROUP_FRIENDS_INVITE_NOTICE = 145;
	//群通知-申请加入群消息
	public final static int GROUP_FRIENDS_APPLY_NOTICE = 146;
	//消息监听新的INTENT
	public final static int ON_NEW_INTENT = 147;
	//消息监听KEY
	public final static int ON_KEY_DOWN = 148;
	//消息返回
	public final static int MESSAGE_BACK = 150;
	//紧急通知
	public final static int EMERGENCY = 151;
	//群车队通知
	public final static int CAR_GROUP_NOTI = 152;
	//群重命名通知
	public final static int GROUP_RENAME_CHANGE_NOTI = 153;
	
	//链接成功
	public static final int IM_SERVER_CONNECTD = 2449;
	//断开连接
	public static final int IM_SERVER_DISCONNECTED = 2450;
	//APP重开
	public static final int APP_REOPEN = 2451;
	//群昵称修改
	public final static int GROUP_NAME_CHANGE = 2452;
	//移除群
	public final static int KICK_GROUP = 2453;
	//开始获取消息服务器地址
	public static final int START_CONNECT_TO_IM_SERVER = 2454;
	//收到离线消息的时候
	public static final int RECEIVE_OFFLINE_MESSAGE_END = 2455;
	//开始播放语音，播放完成或删除的时候逻辑
	public static final int SPEAK_TEXT = 2456;
	
	//语音下载过程中，当前的进度
	public static final int TRANSMISSON_ONLOADING_CURRENT = 2457;
}
