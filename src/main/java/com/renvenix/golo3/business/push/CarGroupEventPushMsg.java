package com.renvenix.golo3.business.push;

/**
 * 车群活动的报名和回复推送计数
 */
public class CarGroupEventPushMsg extends EventPushMsg {
}
