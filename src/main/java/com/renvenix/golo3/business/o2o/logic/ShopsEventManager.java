package com.renvenix.golo3.business.o2o.logic;

import com.renvenix.golo3.tools.PropertyObservable;

/**
 * 关注商家变化的事件（1、3、4、5、6 关注的商家有增删改；2 本地商家表读出的列表）。
 * 事件可从后台线程发出，PropertyObservable 总在主线程交给监听者，因为监听者都是界面。
 */
public class ShopsEventManager extends PropertyObservable {
}
