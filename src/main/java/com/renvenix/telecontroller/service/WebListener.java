/*
 * Callback for each packet that WebService passes on from the device connection.
 */
package com.renvenix.telecontroller.service;

import com.renvenix.telecontroller.model.SocketData;

public interface WebListener {
	
	// 接收信息
	public void onMessage(SocketData sd);
}
