package com.renvenix.golo3.business.map.logic;

public class EmergencyLogic {
}
