/*
 * Declares ItemMixin as an empty class without fields or methods.
 */
package com.wellelio.notonlybattery.mixin;

public class ItemMixin {
}
