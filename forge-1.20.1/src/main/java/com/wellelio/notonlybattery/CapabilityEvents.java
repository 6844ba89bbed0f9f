/*
 * Attaches an energy capability, backed by DrivedItemEnergyStorage, to item stacks tagged Drived.
 * When the config option for all durability items is on, it first tags every item with a maximum
 * damage above zero as Drived. The provider exposes only the Forge energy capability and keeps one
 * storage per stack. BatteryMod's third anvil path excludes Drived items because of this, since a
 * Drived stack reports an energy capability.
 */
package com.wellelio.notonlybattery;

import com.wellelio.notonlybattery.capability.DrivedItemEnergyStorage;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CapabilityEvents {
    private static final ResourceLocation ENERGY_CAP_ID = new ResourceLocation("notonlybattery", "drived_energy");
    
    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<ItemStack> event) {
        ItemStack stack = event.getObject();
        
        // Stacks that are already Drived only need the provider; returning here leaves their
        // Energy and MaxEnergy untouched.
        if (stack.m_41782_() && stack.m_41783_() != null && stack.m_41783_().m_128471_("Drived")) {
            if (!event.getCapabilities().containsKey(ENERGY_CAP_ID)) {
                event.addCapability(ENERGY_CAP_ID, new DrivedEnergyProvider(stack));
            }
            return;
        }
        
        // With the option on, the tag is written during attachment, so the stack starts full at
        // its maximum damage; 250 gives Energy 250 of 250. Stacks that are already tagged are not
        // reset.
        if (ModConfig.ALL_DURABILITY_ITEMS_USE_ELECTRICITY.get() && stack.m_41720_().getMaxDamage(stack) > 0) {
            CompoundTag nbt = stack.m_41784_();
            if (!nbt.m_128471_("Drived")) {
                int baseMaxEnergy = stack.m_41720_().getMaxDamage(stack);
                nbt.m_128379_("Drived", true);
                nbt.m_128405_("MaxEnergy", baseMaxEnergy);
                nbt.m_128405_("Energy", baseMaxEnergy);
            }
            
            // The key check stops a second provider from being added under the same id.
            if (!event.getCapabilities().containsKey(ENERGY_CAP_ID)) {
                event.addCapability(ENERGY_CAP_ID, new DrivedEnergyProvider(stack));
            }
        }
    }
    
    private static class DrivedEnergyProvider implements ICapabilityProvider {
        private final DrivedItemEnergyStorage storage;
        private final LazyOptional<DrivedItemEnergyStorage> lazyOptional;
        
        public DrivedEnergyProvider(ItemStack stack) {
            this.storage = new DrivedItemEnergyStorage(stack);
            // The storage is created once, and the same LazyOptional is handed out for every
            // query.
            this.lazyOptional = LazyOptional.of(() -> storage);
        }
        
        @NotNull
        @Override
        public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
            // Any other capability gets an empty result, whatever side is asked for.
            if (cap == ForgeCapabilities.ENERGY) {
                return lazyOptional.cast();
            }
            return LazyOptional.empty();
        }
    }
}
