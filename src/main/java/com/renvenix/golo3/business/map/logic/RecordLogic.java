/*
 * Static helpers that total and derive trip statistics and costs from RecordInfo records.
 * calculate sums oil, drive time, mileage and trip counts into a new record, while calcuateArray
 * and calcuateRecordInfo fill in average fuel and average speed in place. The cost helpers combine
 * a fuel price, fuel used, mileage and the car price from getBuyCarMonery into a running cost plus
 * a mileage-based share of the car price. getSerino reads the current car's serial with the same
 * placeholder filtering as getBuyCarMonery.
 */
package com.renvenix.golo3.business.map.logic;

import android.annotation.SuppressLint;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.map.model.RecordInfo;
import com.renvenix.golo3.tools.Singlton;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 
 * 行车记录统计计算类
 */
public class RecordLogic {

	// 轨迹记录常量 单天
	public static final int ONE_DAY = 0;
	// 足迹
	public static final int FOOT_PRINT = 2;
	// 序列号
	public static final String SERIALNO = "serialNo";
	// 时间标注
    public static final String TIME = "date";
    // 单段行程ID 详情使用
    public static final String TRIP_ID = "tripId";
    public static final int SINGLE = 5;
    
    public static final String FAV = "1";
    public static final String GROUP = "2";
    public static final String TRIP = "3";
    public static final String AMOUNT = "4";
    public static final String MESSAGE = "5";
    public static final String FOOT = "6";
    public static final String FLAG = "flag";
	/**
	 * Locale.CHINA symbols give '.' as decimal point and ',' for grouping whatever the device
	 * locale; for example 1234.56 formats as "1,234.6".
	 */
	public static DecimalFormat numFormat = new DecimalFormat(
			",##0.0", new DecimalFormatSymbols(Locale.CHINA));
	
	public static DecimalFormat numFormat1 = new DecimalFormat(
			"0.0", new DecimalFormatSymbols(Locale.CHINA));
	
	public static DecimalFormat num2Format = new DecimalFormat(
			"0.00", new DecimalFormatSymbols(Locale.CHINA));
	
	public static DecimalFormat num2Format_0 = new DecimalFormat(
			"0.00", new DecimalFormatSymbols(Locale.CHINA));
	
	/**
	 * 格式化保留一位小数点
	 * @param dInfo 要处理的数据
	 * @return
	 */
	public static String parsenDouble(double dInfo){
		String result = "";
		Double data = Double.valueOf(dInfo);
		// NaN becomes "0"; anything else keeps one decimal, for example 3.14159 gives "3.1".
		if(data.isNaN()){
			result ="0";
		}else{
			result = numFormat1.format(dInfo);
		}
		return result;
	}
	

	/**
	 * 计算多条数据的和
	 * @param 要处理的数据
	 * @return
	 */
	public static RecordInfo calculate(List<RecordInfo> info){
		// 油耗
		double mOilResult;
		// 行车时间
		double mDrivetime;
		// 里程
		double mMileResult;
		double mTotalOil=0;
		double mTotalDrime=0;
		double mTotalMileReulst=0;
		int mTotalTripCount=0;
		RecordInfo mRecordInfo = new RecordInfo();
		// An empty list yields zeros and a trip count of "0"; a null trip count is skipped, but a
		// non-numeric one makes parseInt throw NumberFormatException.
		for (RecordInfo data:info) {
			mOilResult = data.getOilResult();
			mTotalOil += mOilResult;
			mDrivetime = data.getDrivetime();
			mTotalDrime += mDrivetime;
			mMileResult = data.getMileResult();
			mTotalMileReulst += mMileResult;
			if(data.getTripCount()!=null){
				mTotalTripCount += Integer.parseInt(data.getTripCount());
			}
		}
		mRecordInfo.setOilResult(mTotalOil);
		mRecordInfo.setDrivetime(mTotalDrime);
		mRecordInfo.setMileResult(mTotalMileReulst);
		mRecordInfo.setTripCount(""+mTotalTripCount);
		return mRecordInfo;
		
	}
	
	/**
	 * 计算数组中的每条记录 油耗、平均车速
	 * @param 要处理的数据
	 * @return
	 */
	public static List<RecordInfo> calcuateArray(ArrayList<RecordInfo> info){
		for (RecordInfo data : info) {
			if (data.getOilResult() != 0 && data.getMileResult() != 0) {
				// Fuel per 100 distance units, for example 8 oil over 100 mileage gives 8.0; a
				// record with zero oil or mileage keeps its earlier value.
				data.setAvgFuel((data.getOilResult() / data.getMileResult()) * 100);
			}

			// 行车时间分钟数
			if (data.getDrivetime() != 0 && data.getMileResult() != 0) {
				// Drive time is divided by 60 before dividing mileage, for example 30 mileage over
				// 45 gives 30 / 0.75 = 40.
				data.setAvgSpeed(data.getMileResult()/(data.getDrivetime() / 60));
			}
		}
		return info;
	}
	
	/**
	 * 计算单条记录 油耗、平均车速
	 * @param 要处理的数据
	 * @return
	 */
	public static RecordInfo calcuateRecordInfo(RecordInfo data){
		if (data.getOilResult() != 0 && data.getMileResult() != 0) {
			data.setAvgFuel((data.getOilResult() / data.getMileResult()) * 100);
		}

		// 行车时间分钟数
		if (data.getDrivetime() != 0 && data.getMileResult() != 0) {
			data.setAvgSpeed(data.getMileResult() / (data.getDrivetime() / 60));
		}
		
		return data;
	}
	
	
	/**
	 * Sorts newest first: when lhs starts before rhs the comparator returns 1, so lhs moves after
	 * rhs.
	 */
	public void sort(List<RecordInfo> routeRecordList) {
	// 按照时间排序
			Collections.sort(routeRecordList,
					new Comparator<RecordInfo>() {
						@Override
						public int compare(
								RecordInfo lhs,
								RecordInfo rhs) {
							Date d1 = new Date(lhs.getStartTime());
							Date d2 = new Date(rhs.getStartTime());

							if (d1 != null && d1.before(d2)) {
								return 1;
							}
							if (d1.equals(d2)) {
								return 0;
							}
							return -1;
						}

					});
	}
	
	@SuppressLint("NewApi")
	public static double getBuyCarMonery() {
		double money = 0d;
		VehicleLogic logic = Singlton.getInstance(VehicleLogic.class);
		if (logic != null) {
			CarCord car = logic.getCurrentCarCord();
			if (car != null) {
				String m = car.getBuy_amount();
				// "", "0" and "null" all give 0; any other non-numeric text makes parseDouble
				// throw NumberFormatException.
				if (m != null && !m.equals("") && !m.equals("0") && !m.equals("null")) {
					money = Double.parseDouble(m);
				}
			}
		}
		return money;
	}
	
	public static String getTotalPrice(double fulPrice,double fuel,double mile,double carPrice){
		double avgMin = 0;
		if (!Double.valueOf(carPrice).isNaN()) {
			// A NaN car price, fuel or mileage counts as 0; for example carPrice 200000 gives
			// avgMin 0.4, so 50 mileage adds dep 20.
			avgMin = carPrice/500000;
		}
		double oilCost = 0;
		double mileCost = 0;
		if (!Double.valueOf(fuel).isNaN()) {
			oilCost = fuel;
		}
		if (!Double.valueOf(mile).isNaN()) {
			mileCost = mile;
		}
		double run = oilCost * fulPrice;
		double dep = mileCost * avgMin;
		// For example fulPrice 7 and fuel 5 give run 35, and with dep 20 the result is "55.00".
		return num2Format.format(run + dep);
	}
	
	public static double[] getEveryPrice(double fulPrice,double fuel,double mile,double carPrice){
		double[] price = new double[3];
		double avgMin = 0;
		if (!Double.valueOf(carPrice).isNaN()) {
			avgMin = carPrice/500000;
		}
		double oilCost = 0;
		double mileCost = 0;
		if (!Double.valueOf(fuel).isNaN()) {
			oilCost = fuel;
		}
		if (!Double.valueOf(mile).isNaN()) {
			mileCost = mile;
		}
		double run = oilCost * fulPrice;
		double dep = mileCost * avgMin;
		// numFormat1 has no grouping and uses '.', so its output parses back; each part is rounded
		// to one decimal and the total adds the rounded parts, which can differ slightly from
		// getTotalPrice.
		price[0] = Double.parseDouble(numFormat1.format(run));
		price[1] = Double.parseDouble(numFormat1.format(dep));
		price[2] = Double.parseDouble(numFormat1.format(price[0] + price[1]));
		return price;
	}
	
	@SuppressLint("NewApi")
	public static String getSerino() {
		String serino = "";
		VehicleLogic logic = Singlton.getInstance(VehicleLogic.class);
		if (logic != null) {
			CarCord car = logic.getCurrentCarCord();
			if (car != null) {
				String m = car.getSerial_no();
				// Returns "" when there is no car or the serial is empty, "0" or "null".
				if (m != null && !m.equals("") && !m.equals("0") && !m.equals("null")) {
					serino = m;
				}
			}
		}
		return serino;
	}
}
