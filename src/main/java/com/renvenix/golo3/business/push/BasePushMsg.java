package com.renvenix.golo3.business.push;

import com.renvenix.golo3.tools.PropertyObservable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推送消息的未读计数：按 key 计数，计数变化时发出事件 1。退出登录时 initAllUnReadMsg 清空所有计数。
 */
public abstract class BasePushMsg extends PropertyObservable {

	private static final List<BasePushMsg> INSTANCES = new ArrayList<BasePushMsg>();

	protected final Map<String, Integer> counts = new HashMap<String, Integer>();

	protected BasePushMsg() {
		synchronized (INSTANCES) {
			INSTANCES.add(this);
		}
	}

	/** 清空所有推送的未读计数 */
	public static void initAllUnReadMsg() {
		List<BasePushMsg> all;
		synchronized (INSTANCES) {
			all = new ArrayList<BasePushMsg>(INSTANCES); // a listener may make a new counter
		}
		for (BasePushMsg msg : all) {
			msg.clearAll();
		}
	}

	protected synchronized void clearAll() {
		counts.clear();
		fireEvent(1);
	}

	/** 计数加一，事件 1 带上 args */
	protected void putCount(String key, Object... args) {
		synchronized (this) {
			Integer count = counts.get(key);
			counts.put(key, count == null ? 1 : count + 1);
		}
		fireEvent(1, args);
	}

	protected synchronized int getCount(String key) {
		Integer count = counts.get(key);
		return count == null ? 0 : count;
	}

	protected void clearCount(String key) {
		synchronized (this) {
			counts.remove(key);
		}
		fireEvent(1);
	}

	/** 以 prefix 开头的 key 的计数之和 */
	protected synchronized int sumCount(String prefix) {
		int sum = 0;
		for (Map.Entry<String, Integer> entry : counts.entrySet()) {
			if (entry.getKey().startsWith(prefix)) {
				sum += entry.getValue();
			}
		}
		return sum;
	}

	/** 清除以 prefix 开头的 key */
	protected void clearPrefix(String prefix) {
		synchronized (this) {
			for (String key : new ArrayList<String>(counts.keySet())) {
				if (key.startsWith(prefix)) {
					counts.remove(key);
				}
			}
		}
		fireEvent(1);
	}
}
