package com.renvenix.golo3.business.im.friends.logic;

import com.renvenix.golo3.tools.PropertyObservable;

/**
 * 好友相关事件（联系人列表、新朋友、推荐等变化）的分发者，通过Singlton取得。事件多在后台线程发出，PropertyObservable 在主线程送达。
 */
public class FriendsEventManager extends PropertyObservable {
}
