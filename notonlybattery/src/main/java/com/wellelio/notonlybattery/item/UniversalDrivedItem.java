/*
 * Treats any damageable stack as driveable and returns a stateless IDrivedItem whose state lives
 * in data components on the stack itself, so the stack passed to each call is what counts.
 */
package com.wellelio.notonlybattery.item;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;

/**
 * 为所有有耐久度的物品提供通用的IDrivedItem实现
 */
public class UniversalDrivedItem {
    /**
     * 检查物品是否可以被驱动核心化
     */
    public static boolean canBeDrived(ItemStack stack) {
        return stack.isDamageableItem();
    }

    /**
     * 获取核心驱动物品实例
     */
    public static IDrivedItem asDrivedItem(ItemStack stack) {
        return new IDrivedItem() {
            @Override
            public boolean isDrived(ItemStack itemStack) {
                // A missing DRIVED component counts as not driven; the has check runs before get.
                return itemStack.getComponents().has(ModDataComponents.DRIVED.get()) &&
                       itemStack.getComponents().get(ModDataComponents.DRIVED.get());
            }

            @Override
            public void setDrived(ItemStack itemStack, boolean drived) {
                itemStack.set(ModDataComponents.DRIVED.get(), drived);

                // 初始化能量存储
                if (drived && !itemStack.getComponents().has(ModDataComponents.MAX_ENERGY.get())) {
                    int baseMaxEnergy = itemStack.getMaxDamage();
                    itemStack.set(ModDataComponents.MAX_ENERGY.get(), baseMaxEnergy);
                    itemStack.set(ModDataComponents.ENERGY.get(), baseMaxEnergy);
                }
            }

            @Override
            public EnergyHandler getEnergyStorage(ItemStack itemStack) {
                if (!isDrived(itemStack)) {
                    return null;
                }
                return new ItemEnergyStorage(itemStack);
            }
        };
    }
}
