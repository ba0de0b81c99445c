package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;

public class CarModel implements Serializable {

	private String carType;
	private String detailId;
	private String detailName;
	private String diagCarModel;
	private String id;
	private String lanId;

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}

	public void setDetailName(String detailName) {
		this.detailName = detailName;
	}

	public void setDiagCarModel(String diagCarModel) {
		this.diagCarModel = diagCarModel;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLanId(String lanId) {
		this.lanId = lanId;
	}
}
