/*
 * Declares ModBlockEntities as an empty class with no members.
 */
package com.wellelio.notonlybattery.blocks;

public class ModBlockEntities {
}
