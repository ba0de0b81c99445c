package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;

public class VehicleAnnualInspectionRecordUpdate implements Serializable {


}
