package com.renvenix.golo3.interfaces.favorite.model.favorite;

import java.io.Serializable;

public class FavImage implements Serializable {

	private String imageThumb;

	public String getImageThumb() {
		return imageThumb;
	}
}
