/*
 * Defines a public class with no members beyond the implicit constructor.
 */
package com.wellelio.notonlybattery.utils;

public class ModRecipes {}
