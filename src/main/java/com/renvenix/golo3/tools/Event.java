package com.renvenix.golo3.tools;

import com.renvenix.golo3.config.GoloCacheManager;

/**
 * An app-wide event (contacts, groups, messages). sendToTarget hands it to every EventListener
 * registered in GoloCacheManager, each on the thread of its own looper.
 */
public class Event {

	public void sendToTarget() {
		for (EventListener listener : GoloCacheManager.getEventListeners()) {
			listener.post(this);
		}
	}
}
