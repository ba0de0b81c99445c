package com.renvenix.telecontroller.listener;

public interface FmChannelListener {
	/**
	 * The channel arrives as a double, not as an integer index.
	 */
	public void onFmChannelChanged(double chaneel);
}
