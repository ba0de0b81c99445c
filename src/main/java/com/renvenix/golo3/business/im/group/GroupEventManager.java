package com.renvenix.golo3.business.im.group;

import com.renvenix.golo3.tools.PropertyObservable;

/**
 * 群相关事件（新群友、加群通知等变化）的分发者，通过Singlton取得。事件多在后台线程发出，PropertyObservable 在主线程送达。
 */
public class GroupEventManager extends PropertyObservable {
}
