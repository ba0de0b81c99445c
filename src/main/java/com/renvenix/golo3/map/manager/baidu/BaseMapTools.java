/*
 * Converts LcLatlng points to Baidu LatLng, singly or in lists, optionally correcting them through
 * CoordinateConverter first. It also derives an index letter from a name through CharacterParser
 * and measures distance between two points in two ways. Each correcting path goes through a
 * converter built per call, so the class keeps no state between calls.
 */
package com.renvenix.golo3.map.manager.baidu;

import android.annotation.SuppressLint;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.tools.CharacterParser;
import com.renvenix.golo3.tools.GoloLog;

import java.util.ArrayList;
import java.util.List;

public class BaseMapTools {
	
	/**
	 * 方法描述：将LcLatlng转换为百度LatLng，需要时先进行纠偏
	 * @param isNeedcorect
	 * @param point
	 * @return
	 */
	public static LatLng convertPoint(boolean isNeedcorect, LcLatlng point) {
		// A null point yields null instead of throwing.
		LatLng mLatLng = null;
		if (point != null) {
			if (isNeedcorect) {
				// Passing 0 makes gpsConvertToBaiduPoint treat the input as a GPS-sourced
				// coordinate.
				mLatLng = gpsConvertToBaiduPoint(0, point);
				GoloLog.v("convertPoint333:"+point.latitude+":"+point.longitude);
			} else {
				mLatLng = new LatLng(point.latitude, point.longitude);
			}
		}
		return mLatLng;
	}
	
	/**
	 * 方法描述：批量数据转换
	 * @param isNeedcorect
	 * @param mlclatlnglist
	 * @return
	 */
	public static List<LatLng> convertPoints(boolean isNeedcorect , List<LcLatlng> mlclatlnglist) {
		// The input list must not be null because size() is called on it. An empty list gives an
		// empty result, and the output order matches the input order.
		List<LatLng> mtemplist = new ArrayList<LatLng>();
		//如果需要纠偏则进行纠偏，并将纠偏后的数据返回
		if(isNeedcorect){
			for (int i = 0; i < mlclatlnglist.size(); i++) {
				LatLng mLatLng = gpsConvertToBaiduPoint(0, mlclatlnglist.get(i));
				mtemplist.add(mLatLng);
			}
		} else {//不需要纠偏数据直接进行转换
			for (int i = 0; i < mlclatlnglist.size(); i++) {
				LatLng mLatLng = new LatLng(mlclatlnglist.get(i).latitude, mlclatlnglist.get(i).longitude);
				mtemplist.add(mLatLng);
			}
		}
		return mtemplist;
	}
	
	
	/**
	 * 方法描述：将LcLatlng数组转换为LcLatlng数组，需要时先进行纠偏
	 * @param isneedcorect
	 * @param mlclatlnglist
	 * @return
	 */
	public static List<LcLatlng> convertLcPoints(boolean isneedcorect,List<LcLatlng> mlclatlnglist) {
		List<LcLatlng> mtemplist = new ArrayList<LcLatlng>();
		//需要纠偏则直接进行纠偏转换
		if(isneedcorect){
			for (int i = 0; i < mlclatlnglist.size(); i++) {
				LatLng mLatLng = gpsConvertToBaiduPoint(0, mlclatlnglist.get(i));
				// Each corrected LatLng is wrapped back into a new LcLatlng, so the caller's list
				// and its elements are left unchanged.
				LcLatlng mpoint = new LcLatlng(mLatLng.latitude,mLatLng.longitude);
				mtemplist.add(mpoint);
			}
		}else{//不需要纠偏数据转换
			for (int i = 0; i < mlclatlnglist.size(); i++) {
				// Without correction the values pass through unchanged, but each result is still a
				// new LcLatlng object.
				LatLng mLatLng = new LatLng(mlclatlnglist.get(i).latitude, mlclatlnglist.get(i).longitude);
				LcLatlng mpoint = new LcLatlng(mLatLng.latitude,mLatLng.longitude);
				mtemplist.add(mpoint);
			}
		}
		return mtemplist;
	}

	/**
	 * 将GPS设备采集的原始GPS坐标转换成百度坐标
	 * @param sourceLatLng
	 * @return
	 */
	private static LatLng gpsConvertToBaiduPoint(int dataType , LcLatlng sourceLatLng) {
		CoordinateConverter converter = new CoordinateConverter();
		// Only 0 selects GPS as the source type; any other value, e.g. 1 or -1, selects COMMON.
		if(dataType == 0){
			converter.from(CoordinateConverter.CoordType.GPS);
		}else{
			converter.from(CoordinateConverter.CoordType.COMMON);
		}		
	
		// sourceLatLng待转换坐标
		LatLng mtemp = new LatLng(sourceLatLng.getLatitude(), sourceLatLng.getLongitude());
		// from() and coord() must both be set on the converter before convert() is called.
		converter.coord(mtemp);
		LatLng desLatLng = converter.convert();
		return desLatLng;
	}

	/**
	 * 将GPS设备采集的原始GPS坐标转换成百度坐标返回LcLatlng
	 * @param sourceLatLng
	 * @return
	 */
	public static LcLatlng gpsConvToBaiduPoint(int dataType , LcLatlng sourceLatLng) {
		// Does the same conversion as gpsConvertToBaiduPoint but returns the result as an
		// LcLatlng.
		CoordinateConverter converter = new CoordinateConverter();
		if(dataType==0){
			converter.from(CoordinateConverter.CoordType.GPS);
		}else{
			converter.from(CoordinateConverter.CoordType.COMMON);
		}
		// sourceLatLng待转换坐标
		LatLng mtemp = new LatLng(sourceLatLng.getLatitude(), sourceLatLng.getLongitude());
		converter.coord(mtemp);
		LatLng desLatLng = converter.convert();
		LcLatlng mpoint = new LcLatlng(desLatLng.latitude,desLatLng.longitude);
		return mpoint;
	}
	
	
	/**
	 * 方法描述：将坐标转换成百度坐标返回LcLatlng
	 * @param sourceLatLng
	 * @return
	 */
	public static LcLatlng gpsConvert2BaiduPoint(int dataType , LcLatlng sourceLatLng) {
		CoordinateConverter converter = new CoordinateConverter();
		if(dataType==0){
			converter.from(CoordinateConverter.CoordType.GPS);
		}else{
			converter.from(CoordinateConverter.CoordType.COMMON);
		}
		// sourceLatLng待转换坐标
		converter.coord(new LatLng(sourceLatLng.latitude, sourceLatLng.longitude));
		LatLng desLatLng = converter.convert();
		return new LcLatlng(desLatLng.latitude, desLatLng.longitude);
	}

	/**
	 * 方法描述: 获取首字母
	 */
	
	@SuppressLint("DefaultLocale")
	public static String getSortKey(String provinceName){
		String sortKey;
		CharacterParser characterParser = CharacterParser.getInstance();
		// Only the first letter of the getSelling result is kept, so that result must be non-empty
		// or substring throws.
		String sortString = characterParser.getSelling(provinceName)
				.substring(0, 1).toUpperCase();
		// This exact name is forced to "C" whatever letter was computed.
		if (provinceName.equals("重庆市"))
			sortKey = "C";
		else if(provinceName.startsWith("全国概略地图包")) 
			sortKey = "#";
		else {
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]"))
				sortKey = sortString.toUpperCase();
			else
				sortKey = "#";
		}
		return sortKey;
	}
	/* ** 方法描述:计算两点间距离(纠偏)
	 * 
	 * @param stPoint
	 * @param enPoint
	 * @return
	 */
	public static double twoPointDistance(LcLatlng stPoint,LcLatlng enPoint){
		// Both points are GPS-corrected before DistanceUtil measures the gap between them.
		double mDis = DistanceUtil.getDistance(gpsConvertToBaiduPoint(0, stPoint),gpsConvertToBaiduPoint(0, enPoint));
		return mDis;
	}
	
	/* ** 方法描述:计算两点间的球面距离(不纠偏)
	 * 
	 * @param stPoint
	 * @param enPoint
	 * @return
	 */
	public static double twoPointDistance(LatLng stPoint,LatLng enPoint){
		double mDis =0;
		double lat1,lat2;
		double lng1,lng2;
		double r = 6366000;
		double p = 57.2940041824623;
		// Each coordinate is divided by p to give the angle that cos and sin take; r then scales
		// the angle into a distance.
		lat1 = (stPoint.latitude) / p;
		lng1 = (stPoint.longitude) / p;
		lat2 = (enPoint.latitude) / p;
		lng2 = (enPoint.longitude) / p;
		// The sum is the dot product of the two unit position vectors. It is clamped to [-1, 1] so
		// rounding cannot make acos return NaN. For two identical points the sum is about 1, so w
		// is 0 and the distance is 0.
		double w = Math.acos(Math.max(-1.0, Math.min(1.0, Math.cos(lat1) * Math.cos(lng1) * Math.cos(lat2) * Math.cos(lng2) + Math.cos(lat1)
				* Math.sin(lng1) * Math.cos(lat2) * Math.sin(lng2) + Math.sin(lat1) * Math.sin(lat2))));
		mDis = Math.abs(r * w);
		return mDis;
	}
	
}
