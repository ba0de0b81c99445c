package com.renvenix.golo3.message.event;

import com.renvenix.golo3.tools.PropertyObservable;

/**
 * 小助手事件：1 某类消息被清空（参数为类型序号的字符串）
 */
public class LittleHelp extends PropertyObservable {
}
