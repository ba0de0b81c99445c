package com.renvenix.golo3.interfaces.search.model;

import java.io.Serializable;

public class CarPlantSearchResult implements Serializable {

	public String id;
	public String name;
	public String type;
}
