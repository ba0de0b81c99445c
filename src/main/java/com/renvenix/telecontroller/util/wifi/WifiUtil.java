/*
 * Turns the device's Wi-Fi hotspot on or off by calling WifiManager's setWifiApEnabled through
 * reflection with a fixed network name and key, and returns false if that call cannot be made.
 */
package com.renvenix.telecontroller.util.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

public class WifiUtil{
	public static boolean setWifiApEnabled(Context cxt, boolean enabled) { 
		WifiManager wifimanager = (WifiManager)cxt.getSystemService(Context.WIFI_SERVICE);
		// Client Wi-Fi is switched off only when enabling the hotspot; disabling does not turn it
		// back on.
		if(enabled)
		{
	        wifimanager.setWifiEnabled(false);
		}
		boolean flag = false;
        try 
        {
			WifiConfiguration config = new WifiConfiguration();
			config.SSID =  "golo6";// 设置的名称
			config.preSharedKey = "<WIFI_AP_PASSWORD>";// 设置的密码
	        Method method = wifimanager.getClass().getMethod("setWifiApEnabled",  WifiConfiguration.class, boolean.class); 
	        flag = (Boolean) method.invoke(wifimanager, config, enabled);
	        }catch (Exception e)   { 
		} 
        return flag;
	}
}
