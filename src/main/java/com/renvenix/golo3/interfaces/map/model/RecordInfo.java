package com.renvenix.golo3.interfaces.map.model;

import java.io.Serializable;

/**
 * 一个行程（或一天、一个月的行程合计）：时间、起止地点、里程、油耗、速度、驾驶行为、费用和分享地址
 */
public class RecordInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String tripId;
	private String date;
	private long startTime;
	private long endTime;
	private String departure;
	private String destination;
	private double startPoint_Lat;
	private double startPoint_Long;
	private double endPoint_Lat;
	private double endPoint_Long;
	private double mileResult;
	private double oilResult;
	private double avgFuel;
	private double avgSpeed;
	private double drivetime;
	private double idleTime;
	private double fuelPrice;
	private int fuelRank;
	private int overSpeed;
	private int varySpeed;
	private String co2;
	private String tripCount;
	private String carNum;
	private String remark;
	private String isHide;
	private String amount;
	private String amountId;
	private String shareUrl;
	private String disPlayUrl;

	public String getTripId() {
		return tripId;
	}

	public void setTripId(String tripId) {
		this.tripId = tripId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getDeparture() {
		return departure;
	}

	public void setDeparture(String departure) {
		this.departure = departure;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public void setStartPoint_Lat(double startPoint_Lat) {
		this.startPoint_Lat = startPoint_Lat;
	}

	public void setStartPoint_Long(double startPoint_Long) {
		this.startPoint_Long = startPoint_Long;
	}

	public void setEndPoint_Lat(double endPoint_Lat) {
		this.endPoint_Lat = endPoint_Lat;
	}

	public void setEndPoint_Long(double endPoint_Long) {
		this.endPoint_Long = endPoint_Long;
	}

	public double getMileResult() {
		return mileResult;
	}

	public void setMileResult(double mileResult) {
		this.mileResult = mileResult;
	}

	public double getOilResult() {
		return oilResult;
	}

	public void setOilResult(double oilResult) {
		this.oilResult = oilResult;
	}

	public double getAvgFuel() {
		return avgFuel;
	}

	public void setAvgFuel(double avgFuel) {
		this.avgFuel = avgFuel;
	}

	public double getAvgSpeed() {
		return avgSpeed;
	}

	public void setAvgSpeed(double avgSpeed) {
		this.avgSpeed = avgSpeed;
	}

	public double getDrivetime() {
		return drivetime;
	}

	public void setDrivetime(double drivetime) {
		this.drivetime = drivetime;
	}

	public double getIdleTime() {
		return idleTime;
	}

	public void setIdleTime(double idleTime) {
		this.idleTime = idleTime;
	}

	public double getFuelPrice() {
		return fuelPrice;
	}

	public void setFuelPrice(double fuelPrice) {
		this.fuelPrice = fuelPrice;
	}

	public void setFuelRank(int fuelRank) {
		this.fuelRank = fuelRank;
	}

	public int getOverSpeed() {
		return overSpeed;
	}

	public void setOverSpeed(int overSpeed) {
		this.overSpeed = overSpeed;
	}

	public int getVarySpeed() {
		return varySpeed;
	}

	public void setVarySpeed(int varySpeed) {
		this.varySpeed = varySpeed;
	}

	public String getCo2() {
		return co2;
	}

	public void setCo2(String co2) {
		this.co2 = co2;
	}

	public String getTripCount() {
		return tripCount;
	}

	public void setTripCount(String tripCount) {
		this.tripCount = tripCount;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getIsHide() {
		return isHide;
	}

	public void setIsHide(String isHide) {
		this.isHide = isHide;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAmountId() {
		return amountId;
	}

	public void setAmountId(String amountId) {
		this.amountId = amountId;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getDisPlayUrl() {
		return disPlayUrl;
	}

	public void setDisPlayUrl(String disPlayUrl) {
		this.disPlayUrl = disPlayUrl;
	}
}
