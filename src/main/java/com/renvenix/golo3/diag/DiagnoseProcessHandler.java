package com.renvenix.golo3.diag;

import android.os.Handler;
import android.os.Looper;

import com.renvenix.golo3.message.EventSource;
import com.renvenix.golo3.utils.VehicleConfigTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 诊断前流程处理类: looks up what a connector's vehicle is configured as and hands it to the
 * listeners as event 102 (status 0 with the ConfigINIBean, else status 1 with the bean's code).
 */
public class DiagnoseProcessHandler extends EventSource {

	public static final int CONFIGED_INI_INFO = 102;

	private final Handler handler = new Handler(Looper.getMainLooper());

	/** The stored config info of the serial ({"car_name":..,"search_id":..}); answered on the main looper. */
	public void getConfigedINIInfo(final String serial_no) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				String info = VehicleConfigTools.getLocateConfigFileInfo(serial_no);
				if (info == null) {
					fireEvent(CONFIGED_INI_INFO, 1, new ConfigINIBean(-1, null, null));
					return;
				}
				try {
					JSONObject json = new JSONObject(info);
					fireEvent(CONFIGED_INI_INFO, 0,
							new ConfigINIBean(0, json.optString("car_name"), json.optString("search_id")));
				} catch (JSONException e) {
					fireEvent(CONFIGED_INI_INFO, 1, new ConfigINIBean(-2, null, null));
				}
			}
		});
	}

	/** Drops the lookups not yet answered. */
	public void cancel() {
		handler.removeCallbacksAndMessages(null);
	}
}
