/*
 * Declares BatteryInstallHandler as an empty class without fields or methods.
 */
package com.wellelio.notonlybattery.event;

public class BatteryInstallHandler {
}
