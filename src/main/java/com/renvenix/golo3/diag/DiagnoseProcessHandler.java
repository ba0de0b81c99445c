package com.renvenix.golo3.diag;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.config.interfaces.VehicleConfigInterface;
import com.renvenix.golo3.message.EventSource;
import com.renvenix.golo3.tools.Singlton;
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

	/**
	 * The configured info of the serial ({"car_name":..,"search_id":..}); when the phone has none, the
	 * dynamic config of the serial's car is fetched first. Answered on the main looper.
	 */
	public void getConfigedINIInfo(final String serial_no) {
		CarCord car = Singlton.getInstance(VehicleLogic.class).queryCarBySerialNo(serial_no);
		if (VehicleConfigTools.getLocateConfigFileInfo(serial_no) != null || car == null) {
			answer(serial_no);
			return;
		}
		// the fetch ends with a broadcast on its interface's context (after a failure too, as after an
		// activation); this context answers it instead, from what the fetch stored
		Context answering = new ContextWrapper(ApplicationConfig.context) {
			@Override
			public void sendBroadcast(Intent intent) {
				answer(serial_no);
			}
		};
		VehicleConfigTools.prepareDynamicConfig(new VehicleConfigInterface(answering, true), car);
	}

	/** Answers with what the phone stores for the serial. */
	private void answer(final String serial_no) {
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
