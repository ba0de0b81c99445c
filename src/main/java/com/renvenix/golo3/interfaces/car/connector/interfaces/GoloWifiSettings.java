package com.renvenix.golo3.interfaces.car.connector.interfaces;

public class GoloWifiSettings {
}
