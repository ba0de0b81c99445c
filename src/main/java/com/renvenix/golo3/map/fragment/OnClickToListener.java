package com.renvenix.golo3.map.fragment;

public interface OnClickToListener {
}
