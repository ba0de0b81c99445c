package com.renvenix.golo3.tools;

/** Receives the events of a {@link PropertyObservable}: the sender, the event id and its data. */
public interface PropertyListener {
	void onMessageReceive(Object sender, int eventID, Object... args);
}
