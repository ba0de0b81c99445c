package com.renvenix.golo3.interfaces.map.model;

public class CarMonitorDeal {
}
