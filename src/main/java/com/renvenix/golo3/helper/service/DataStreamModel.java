package com.renvenix.golo3.helper.service;

import android.os.Parcel;
import android.os.Parcelable;

/** 数据流: one live value a diagnosis read (name, value, unit). */
public class DataStreamModel implements Parcelable {

	private String name;
	private String value;
	private String unit;

	public DataStreamModel(String name, String value, String unit) {
		this.name = name;
		this.value = value;
		this.unit = unit;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(value);
		dest.writeString(unit);
	}

	public static final Creator<DataStreamModel> CREATOR = new Creator<DataStreamModel>() {
		@Override
		public DataStreamModel createFromParcel(Parcel in) {
			return new DataStreamModel(in.readString(), in.readString(), in.readString());
		}

		@Override
		public DataStreamModel[] newArray(int size) {
			return new DataStreamModel[size];
		}
	};
}
