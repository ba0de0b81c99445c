package com.renvenix.golo3.interfaces.car.archives.model;

import java.io.Serializable;

/**
 * 保存记录的回复
 */
public class VehicleAnnualInspectionRecordUpdate implements Serializable {
}
