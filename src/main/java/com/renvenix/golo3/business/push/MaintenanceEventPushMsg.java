package com.renvenix.golo3.business.push;

/**
 * 维修活动的报名和回复推送计数
 */
public class MaintenanceEventPushMsg extends EventPushMsg {
}
