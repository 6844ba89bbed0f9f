/*
 * Defines an item with m_41487_(64) applied and m_5812_ overridden to return true for every stack.
 */
package com.wellelio.notonlybattery.items;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class DriveCoreItem extends Item {
    
    public DriveCoreItem() {
        super(new Item.Properties()
                .m_41487_(64));
    }
    
    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }
}
