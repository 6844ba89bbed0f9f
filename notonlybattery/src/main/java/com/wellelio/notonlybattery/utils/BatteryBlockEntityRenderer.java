/*
 * Declares a public class with no fields, methods or explicit constructors.
 */
package com.wellelio.notonlybattery.utils;

public class BatteryBlockEntityRenderer {}
