/*
 * Declares an empty class with no fields or methods.
 */
package com.wellelio.notonlybattery;

public class BatteryUpdatePacket {
}
