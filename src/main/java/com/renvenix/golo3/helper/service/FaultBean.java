package com.renvenix.golo3.helper.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** 故障码: one fault code a diagnosis read, its state and description, and whether clearing it worked ("0"). */
public class FaultBean implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String code;
	private String fault_description;
	private String fault_status;
	private String clean_fault_status;

	public FaultBean(String id, String code, String fault_description, String fault_status, String clean_fault_status) {
		this.id = id;
		this.code = code;
		this.fault_description = fault_description;
		this.fault_status = fault_status;
		this.clean_fault_status = clean_fault_status;
	}

	public String getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getFault_description() {
		return fault_description;
	}

	/** The fault's text, as the list of read faults shows it (its description). */
	public String getDetail() {
		return fault_description;
	}

	public String getFault_status() {
		return fault_status;
	}

	public String getClean_fault_status() {
		return clean_fault_status;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(code);
		dest.writeString(fault_description);
		dest.writeString(fault_status);
		dest.writeString(clean_fault_status);
	}

	public static final Creator<FaultBean> CREATOR = new Creator<FaultBean>() {
		@Override
		public FaultBean createFromParcel(Parcel in) {
			return new FaultBean(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
		}

		@Override
		public FaultBean[] newArray(int size) {
			return new FaultBean[size];
		}
	};
}
