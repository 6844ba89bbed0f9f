/*
 * Declares BatteryMenu as an empty class with no members.
 */
package com.wellelio.notonlybattery.gui;

public class BatteryMenu {
}
