package com.renvenix.golo3.interfaces.search.model;

import java.io.Serializable;
import java.util.List;

public class SearchCondition implements Serializable {

	public String id;
	public List<String> include;
	public String name;
}
