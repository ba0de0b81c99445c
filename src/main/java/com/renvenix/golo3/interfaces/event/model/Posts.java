package com.renvenix.golo3.interfaces.event.model;

import java.io.Serializable;

public class Posts implements Serializable {

	public String subject;
	public String tid;
}
