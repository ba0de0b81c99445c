package com.renvenix.golo3.map.activity;

public class ShareTrackActivity {
}
