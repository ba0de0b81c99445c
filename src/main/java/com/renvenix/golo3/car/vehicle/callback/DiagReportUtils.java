package com.renvenix.golo3.car.vehicle.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 诊断（体检）报告：数据流、故障码、整份报告转成 JSON；上传失败的报告存在本地，按诊断时间命名
 */
public class DiagReportUtils {

	/** 数据流列表的 JSON */
	public static String streamToJson(Object dataStreamList) {
		return dataStreamList == null ? "[]" : JSON.toJSONString(dataStreamList);
	}

	/** 故障码（按系统分组）的 JSON，按字段取值（FaultListBean 只有字段） */
	public static String faultToJson(Object faultList) {
		return faultList == null ? "{}" : JSON.toJSONString(faultList, new SerializeConfig(true));
	}

	/** 整份报告的 JSON：报告的各项，加上标题后缀、故障码、数据流、类型、体检 id 和车辆 */
	public static String carReportToJson(Object report, String themeSuffix, String faultCodes, String dataFlow,
			String type, String checkId, CarCord car) {
		JSONObject json = report == null ? new JSONObject() : (JSONObject) JSON.toJSON(report);
		json.put("theme_suffix", themeSuffix);
		json.put("fault_codes", faultCodes);
		json.put("data_flow", dataFlow);
		json.put("type", type);
		json.put("check_id", checkId);
		if (car != null) {
			json.put("mine_car_id", car.getMine_car_id());
			json.put("mine_car_plate_num", car.getMine_car_plate_num());
			json.put("serial_no", car.getSerial_no());
		}
		return json.toJSONString();
	}

	/** 本地报告的目录（当前用户） */
	public static File getReportDir() {
		File root = ApplicationConfig.context.getFilesDir();
		File dir = new File(new File(root, "local_report"), String.valueOf(ApplicationConfig.getUserId()));
		dir.mkdirs();
		return dir;
	}

	/** 上传失败的报告存到本地，文件名为诊断时间 */
	public static void saveReport(String diagDate, String report) {
		File file = new File(getReportDir(), diagDate.replace(':', '-') + ".json");
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(report.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
