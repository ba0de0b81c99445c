package com.renvenix.golo3.customize.emergency;

public class CustomizeEmergencyFragment {
}
