package com.renvenix.golo3.tools;

import java.util.HashMap;
import java.util.Map;

/**
 * 单例注册表: one shared instance per class for the whole process. getInstance hands back the
 * registered instance; a class with a no-argument constructor is created on first use, other
 * classes return null until someone registers an instance with setInstance.
 */
public class Singlton {

	private static final Map<Class<?>, Object> instances = new HashMap<Class<?>, Object>();

	@SuppressWarnings("unchecked")
	public static synchronized <T> T getInstance(Class<T> cls) {
		Object o = instances.get(cls);
		if (o == null) {
			try {
				java.lang.reflect.Constructor<T> c = cls.getDeclaredConstructor();
				c.setAccessible(true);
				o = c.newInstance();
				instances.put(cls, o);
			} catch (NoSuchMethodException e) {
				return null;
			} catch (Exception e) {
				throw new RuntimeException("cannot create " + cls.getName(), e);
			}
		}
		return (T) o;
	}

	public static synchronized void setInstance(Object instance) {
		if (instance != null) {
			instances.put(instance.getClass(), instance);
		}
	}

	/** Drops every registered instance (log out: the next user starts with fresh singletons). */
	public static synchronized void removeAll() {
		instances.clear();
	}
}
