package com.renvenix.golo3.interfaces.car.connector.model;

import java.io.Serializable;

public class ReplaceConnectorResult implements Serializable {


}
