package com.renvenix.golo3.map.activity;

import com.renvenix.golo3.customize.emergency.CustomizeEmergencyActivity;

/**
 * 紧急救援单列表（与技师、商家的紧急救援页相同：我的、新的）
 */
public class EmergencyActivity extends CustomizeEmergencyActivity {
}
