package com.renvenix.golo3.interfaces.map.interfaces;

public class FindInterface {
}
