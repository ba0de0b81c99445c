package com.renvenix.golo3.map.fragment;

public class EmergencyInfoFragment {
}
