/*
 * Holds one app-wide PIN in a static field, replaced when the pairing dialog is confirmed.
 */
package com.renvenix.telecontroller.ble;

public class BluetoothReceiver {
	public static String btPsw = "0000";

}
