/*
 * Adds a battery item that, when used, tops up one Drived item in the player's inventory and then
 * consumes one battery. Separate static helpers read and write a BatteryEnergy value on a stack's
 * tag, and the charging path never touches that value.
 */
package com.wellelio.notonlybattery.items;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * 电池物品
 * 右键为物品栏中第一个未满的驱动物品充能，每次最多100点能量
 */
public class BatteryItem extends Item {
    
    private static final int CHARGE_AMOUNT = 100;
    private static final int MAX_ENERGY = 10000; // 电池内部能量容量
    
    public BatteryItem(Properties properties) {
        super(properties);
    }
    
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack batteryStack = player.m_21120_(hand);
        
        // When level.f_46443_ is true the method returns before scanning, so inventory changes
        // happen only when it is false.
        if (level.f_46443_) {
            return InteractionResultHolder.m_19090_(batteryStack);
        }
        
        // Scans slots in index order and stops at the first Drived, non-Unbreakable stack whose
        // Energy is below MaxEnergy, so each use charges a single stack.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            
            CompoundTag nbt = stack.m_41783_();
            if (nbt != null && nbt.m_128471_("Drived") && !nbt.m_128471_("Unbreakable")) {
                int currentEnergy = nbt.m_128451_("Energy");
                int maxEnergy = nbt.m_128451_("MaxEnergy");
                
                if (currentEnergy < maxEnergy) {
                    int chargeNeeded = maxEnergy - currentEnergy;
                    // Caps the charge at the remaining gap: Energy 950 of 1000 receives 50, not
                    // 100.
                    int chargeAmount = Math.min(CHARGE_AMOUNT, chargeNeeded);
                    
                    nbt.m_128405_("Energy", currentEnergy + chargeAmount);
                    
                    // The battery stack is reduced by one via m_41774_ unless f_35937_ is set on
                    // the player's m_150110_ result.
                    if (!player.m_150110_().f_35937_) {
                        batteryStack.m_41774_(1);
                    }
                    
                    player.m_5661_(Component.m_237113_("§a已为驱动物品充能: " + chargeAmount + " 能量"), true);
                    return InteractionResultHolder.m_19090_(batteryStack);
                }
            }
        }
        
        // Reached when no slot qualified, including stacks whose MaxEnergy is 0 or missing.
        return InteractionResultHolder.m_19098_(batteryStack);
    }
    
    public static int getEnergyStored(ItemStack stack) {
        // Returns 0 when the stack has no tag or no BatteryEnergy key.
        if (stack.m_41782_() && stack.m_41783_().m_128441_("BatteryEnergy")) {
            return stack.m_41783_().m_128451_("BatteryEnergy");
        }
        return 0;
    }
    
    public static void setEnergyStored(ItemStack stack, int energy) {
        if (!stack.m_41782_()) {
            stack.m_41751_(new CompoundTag());
        }
        // Negative values are stored as 0, so -5 becomes 0.
        stack.m_41783_().m_128405_("BatteryEnergy", Math.max(0, energy));
    }
    
    public static int getMaxEnergy() {
        return MAX_ENERGY;
    }
}
