package com.renvenix.golo3.map.manager;

import com.renvenix.golo3.map.logic.mode.LcLatlng;

/**
 * 坐标系转换。transType：0 百度坐标转 GPS 坐标，1 GPS 坐标转百度坐标，3 国测局坐标转百度坐标，4 百度坐标转国测局坐标；
 * 其他类型原样返回。结果通过回调给出（带着原点的描述，调用方据此给点命名），pos 原样带回；点为空时回调 null。
 */
public class LcLatlonTransUtils {

	public interface OnTransResult {
		void OnResult(int pos, LcLatlng latlng);
	}

	public static void transLatlng(int transType, int pos, LcLatlng point, OnTransResult callback) {
		LcLatlng result = null;
		if (point != null) {
			switch (transType) {
			case 0:
				result = toBaidu(0, point, true);
				break;
			case 1:
				result = toBaidu(0, point, false);
				break;
			case 3:
				result = toBaidu(1, point, false);
				break;
			case 4:
				result = toBaidu(1, point, true);
				break;
			default:
				result = new LcLatlng(point.latitude, point.longitude);
				break;
			}
			result.setDescription(point.getDescription());
		}
		if (callback != null) {
			callback.OnResult(pos, result);
		}
	}

	/**
	 * dataType 0 为 GPS，其他为国测局坐标。inverse 时求百度坐标 point 对应的原坐标：反复用正向转换修正（偏移量随位置变化很慢，几次即收敛到厘米级）
	 */
	private static LcLatlng toBaidu(int dataType, LcLatlng point, boolean inverse) {
		if (!inverse) {
			return MapTools.gpsConvert2BaiduPoint(dataType, point);
		}
		LcLatlng guess = new LcLatlng(point.latitude, point.longitude);
		for (int i = 0; i < 6; i++) {
			LcLatlng forward = MapTools.gpsConvert2BaiduPoint(dataType, guess);
			guess = new LcLatlng(guess.latitude - (forward.latitude - point.latitude),
					guess.longitude - (forward.longitude - point.longitude));
		}
		return guess;
	}
}
