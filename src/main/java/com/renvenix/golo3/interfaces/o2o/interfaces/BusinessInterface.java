package com.renvenix.golo3.interfaces.o2o.interfaces;

public class BusinessInterface {
}
