package com.renvenix.golo3.interfaces.car.archives.logic;

import android.content.Context;

import com.renvenix.golo3.interfaces.car.archives.interfaces.CarArchivesInterface;
import com.renvenix.golo3.interfaces.car.archives.model.ExaminationInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.PropertyObservable;

/**
 * 车档案：体检报告查询（事件 1，参数 "suc"/"fail" 与 ExaminationInfo）
 */
public class ArchivesLogic extends PropertyObservable {

	private static ArchivesLogic instance;

	private final CarArchivesInterface archivesInterface;

	private ArchivesLogic(Context context) {
		archivesInterface = new CarArchivesInterface(context);
	}

	public static synchronized ArchivesLogic getInstance(Context context) {
		if (instance == null) {
			instance = new ArchivesLogic(context);
		}
		return instance;
	}

	/** 按报告 id（或接头序列号）查体检报告 */
	public void getExaminationInfo(String reportId, String serialNo) {
		archivesInterface.getExaminationInfo(serialNo, reportId, new HttpResponseEntityCallBack<ExaminationInfo>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, ExaminationInfo result) {
				fireEvent(1, stateCode == 4 && code == 0 ? "suc" : "fail", result);
			}
		});
	}

	/** 界面关闭：取消请求，下次重新创建 */
	public void onDestory() {
		clearListeners();
		archivesInterface.destroy();
		synchronized (ArchivesLogic.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}
}
