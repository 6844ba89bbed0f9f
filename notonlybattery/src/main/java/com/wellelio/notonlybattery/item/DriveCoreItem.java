/*
 * Plain item that always renders with the enchantment glint and overrides nothing else.
 */
package com.wellelio.notonlybattery.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class DriveCoreItem extends Item {

    public DriveCoreItem(Properties properties) {
        super(properties);
    }

    // 始终显示附魔光效
    @Override
    public boolean isFoil(ItemStack stack) {
        return true;
    }
}
