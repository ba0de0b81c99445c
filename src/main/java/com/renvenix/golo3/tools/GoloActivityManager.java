package com.renvenix.golo3.tools;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open screens. Every BaseActivity adds itself when created and leaves when destroyed;
 * callers finish the top screen, a given screen or class, or all screens but one class.
 */
public class GoloActivityManager {

	private static GoloActivityManager instance;
	private final List<Activity> stack = new ArrayList<Activity>();

	private GoloActivityManager() {
	}

	public static synchronized GoloActivityManager create() {
		if (instance == null) {
			instance = new GoloActivityManager();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		if (activity != null && !stack.contains(activity)) {
			stack.add(activity);
		}
	}

	public synchronized void removeActivity(Activity activity) {
		stack.remove(activity);
	}

	public synchronized int getCount() {
		return stack.size();
	}

	/** The top screen, or null when none is open. */
	public synchronized Activity topActivity() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	/** The open screen of the class, or null. */
	public synchronized Activity findActivity(Class<?> cls) {
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).getClass().equals(cls)) {
				return stack.get(i);
			}
		}
		return null;
	}

	/** Finishes the top screen. */
	public void finishActivity() {
		finishActivity(topActivity());
	}

	public void finishActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		removeActivity(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	public void finishActivity(Context context) {
		if (context instanceof Activity) {
			finishActivity((Activity) context);
		}
	}

	/** Finishes every open screen of the class. */
	public void finishActivity(Class<?> cls) {
		for (Activity a : snapshot()) {
			if (a.getClass().equals(cls)) {
				finishActivity(a);
			}
		}
	}

	/** Finishes every open screen that is not of the class. */
	public void finishOthersActivity(Class<?> cls) {
		for (Activity a : snapshot()) {
			if (!a.getClass().equals(cls)) {
				finishActivity(a);
			}
		}
	}

	/** Goes back to the last open screen of the class: finishes every screen above it. */
	public void finishCurActivityTopAllActivitys(Class<?> cls) {
		List<Activity> all = snapshot();
		for (int i = all.size() - 1; i >= 0 && !all.get(i).getClass().equals(cls); i--) {
			finishActivity(all.get(i));
		}
	}

	public void finishAllActivity() {
		for (Activity a : snapshot()) {
			finishActivity(a);
		}
	}

	private synchronized List<Activity> snapshot() {
		return new ArrayList<Activity>(stack);
	}
}
