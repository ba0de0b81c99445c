package com.renvenix.telecontroller.jni;

/**
 * Declares no members, so it holds no state and adds no behaviour.
 */
public class SignalLampControl {
}
