/*
 * Declares BatteryBlockItem as an empty class without fields or methods.
 */
package com.wellelio.notonlybattery.items;

public class BatteryBlockItem {
}
