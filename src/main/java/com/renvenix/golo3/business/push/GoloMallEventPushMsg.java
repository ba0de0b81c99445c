package com.renvenix.golo3.business.push;

/**
 * 商城活动的报名和回复推送计数
 */
public class GoloMallEventPushMsg extends EventPushMsg {
}
