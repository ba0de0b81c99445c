package com.renvenix.golo3.car.vehicle.adapter;

public class InspectionSelectionListAdapter {
}
