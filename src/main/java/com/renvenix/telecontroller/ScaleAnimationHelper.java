/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.renvenix.telecontroller;

public class ScaleAnimationHelper {
}
