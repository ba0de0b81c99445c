package com.renvenix.golo3.interfaces.favorite.model.favorite;

import java.io.Serializable;

public class FavUser implements Serializable {

	private String user_id;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
