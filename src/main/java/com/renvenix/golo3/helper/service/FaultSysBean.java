package com.renvenix.golo3.helper.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 故障系统: the faults a diagnosis read in one system of the car. */
public class FaultSysBean implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;

	private String system_name;
	private List<FaultBean> fault_list;

	public FaultSysBean(String system_name, List<FaultBean> fault_list) {
		this.system_name = system_name;
		this.fault_list = fault_list;
	}

	public List<FaultBean> getFault_list() {
		return fault_list;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(system_name);
		dest.writeTypedList(fault_list);
	}

	public static final Creator<FaultSysBean> CREATOR = new Creator<FaultSysBean>() {
		@Override
		public FaultSysBean createFromParcel(Parcel in) {
			String name = in.readString();
			ArrayList<FaultBean> faults = new ArrayList<FaultBean>();
			in.readTypedList(faults, FaultBean.CREATOR);
			return new FaultSysBean(name, faults);
		}

		@Override
		public FaultSysBean[] newArray(int size) {
			return new FaultSysBean[size];
		}
	};
}
