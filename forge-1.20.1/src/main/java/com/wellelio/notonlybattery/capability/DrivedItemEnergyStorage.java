/*
 * Exposes a stack's NBT Energy and MaxEnergy values as a Forge energy storage that can be filled
 * but never drained. Every method reads the stack's tag directly, so the storage keeps no state
 * beyond the stack reference. Unbreakable stacks report Integer.MAX_VALUE for both stored energy
 * and capacity while refusing input. Stacks without the Drived flag accept nothing.
 */
package com.wellelio.notonlybattery.capability;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.energy.IEnergyStorage;

public class DrivedItemEnergyStorage implements IEnergyStorage {
    
    /**
     * Held by reference, so writes go straight into this stack's tag.
     */
    private final ItemStack stack;
    
    public DrivedItemEnergyStorage(ItemStack stack) {
        this.stack = stack;
    }
    
    private CompoundTag getNbt() {
        return stack.m_41784_();
    }
    
    @Override
    public int receiveEnergy(int maxReceive, boolean simulate) {
        CompoundTag nbt = getNbt();
        
        // Unbreakable is checked before Drived, so a stack carrying both flags accepts nothing.
        if (nbt.m_128471_("Unbreakable")) {
            return 0;
        }
        
        if (!nbt.m_128471_("Drived")) {
            return 0;
        }
        
        int energy = nbt.m_128451_("Energy");
        int maxEnergy = nbt.m_128451_("MaxEnergy");
        
        if (maxEnergy <= 0) {
            return 0;
        }
        
        // Accepts only the gap up to MaxEnergy: with Energy 900, MaxEnergy 1000 and maxReceive
        // 250, the result is 100.
        int energyReceived = Math.min(maxEnergy - energy, maxReceive);
        
        // A simulated call reports the same amount without writing it.
        if (!simulate && energyReceived > 0) {
            nbt.m_128405_("Energy", energy + energyReceived);
        }
        
        return energyReceived;
    }
    
    /**
     * 驱动物品不能被抽取能量
     */
    @Override
    public int extractEnergy(int maxExtract, boolean simulate) {
        return 0;
    }
    
    @Override
    public int getEnergyStored() {
        CompoundTag nbt = stack.m_41783_();
        if (nbt == null) {
            return 0;
        }
        
        if (nbt.m_128471_("Unbreakable")) {
            return Integer.MAX_VALUE;
        }
        
        return nbt.m_128451_("Energy");
    }
    
    @Override
    public int getMaxEnergyStored() {
        CompoundTag nbt = stack.m_41783_();
        if (nbt == null) {
            return 0;
        }
        
        if (nbt.m_128471_("Unbreakable")) {
            return Integer.MAX_VALUE;
        }
        
        int max = nbt.m_128451_("MaxEnergy");
        // A negative MaxEnergy is reported as 0.
        return max > 0 ? max : 0;
    }
    
    /**
     * 驱动物品不能被直接抽取能量
     */
    @Override
    public boolean canExtract() {
        return false;
    }
    
    @Override
    public boolean canReceive() {
        CompoundTag nbt = stack.m_41783_();
        if (nbt == null) {
            return false;
        }
        
        if (nbt.m_128471_("Unbreakable")) {
            return false;
        }
        
        return nbt.m_128471_("Drived");
    }
}
