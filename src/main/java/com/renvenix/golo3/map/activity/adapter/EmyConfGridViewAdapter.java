package com.renvenix.golo3.map.activity.adapter;

public class EmyConfGridViewAdapter {
}
