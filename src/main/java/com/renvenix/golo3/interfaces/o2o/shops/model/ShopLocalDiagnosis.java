package com.renvenix.golo3.interfaces.o2o.shops.model;

import java.io.Serializable;

public class ShopLocalDiagnosis implements Serializable {

	private String diagnosisTime;
	private String theme;
	private String thumb;

	public String getDiagnosisTime() {
		return diagnosisTime;
	}

	public String getTheme() {
		return theme;
	}

	public String getThumb() {
		return thumb;
	}
}
