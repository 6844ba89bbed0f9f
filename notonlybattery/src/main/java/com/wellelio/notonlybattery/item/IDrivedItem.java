package com.wellelio.notonlybattery.item;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;

/**
 * 核心驱动物品接口
 * 物品通过此接口使用电力系统
 */
public interface IDrivedItem {
    /**
     * 检查物品是否已被驱动核心化
     */
    boolean isDrived(ItemStack stack);

    /**
     * 设置物品的驱动状态
     */
    void setDrived(ItemStack stack, boolean drived);

    /**
     * 获取物品的能量存储接口，未驱动时返回null
     */
    default EnergyHandler getEnergyStorage(ItemStack stack) {
        // Undriven stacks give null, so every caller must null-check.
        if (!isDrived(stack)) {
            return null;
        }
        return new ItemEnergyStorage(stack);
    }

    /**
     * 消耗能量使用物品
     * @param stack 物品堆栈
     * @param amount 消耗的能量
     * @return 存储的能量是否足够
     */
    default boolean useEnergy(ItemStack stack, int amount) {
        EnergyHandler energyStorage = getEnergyStorage(stack);
        // Energy is taken only when the whole amount is stored, so a partial draw never happens.
        // The storage takes no extraction, so the amount comes off the stack's ENERGY directly.
        if (energyStorage != null && energyStorage.getAmountAsInt() >= amount) {
            stack.set(ModDataComponents.ENERGY.get(), energyStorage.getAmountAsInt() - amount);
            return true;
        }
        return false;
    }

    /**
     * 检查物品是否可以使用
     */
    default boolean canUse(ItemStack stack, int cost) {
        EnergyHandler energyStorage = getEnergyStorage(stack);
        // This is the same test as useEnergy without taking energy. A cost of 0 or less passes for
        // any driven stack.
        return energyStorage != null && energyStorage.getAmountAsInt() >= cost;
    }
}
