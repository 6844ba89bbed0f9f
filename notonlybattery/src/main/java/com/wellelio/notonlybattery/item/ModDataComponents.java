/*
 * Declares the stack data that the energy code reads and writes: two boolean flags (drived,
 * unbreakable) and three integer amounts (energy, max_energy, battery_energy). Each is registered
 * with a disk codec and a matching network codec of the same type. battery_energy holds the
 * battery's own store and is kept apart from energy, which charged items use. The holders get
 * their values only after register has attached DATA_COMPONENTS to the mod event bus.
 */
package com.wellelio.notonlybattery.item;

import com.mojang.serialization.Codec;
import com.wellelio.notonlybattery.NotOnlyBattery;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The mod's item stack data. Each component is saved with the world and sent to the client, whose
 * tooltip and energy bar read them.
 */
public class ModDataComponents {
    /**
     * Component ids are namespaced under the mod id, so "energy" here cannot clash with another
     * mod's component of the same name.
     */
    public static final DeferredRegister.DataComponents DATA_COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, NotOnlyBattery.MODID);

    // 物品已被驱动核心驱动
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> DRIVED =
            DATA_COMPONENTS.registerComponentType("drived", builder -> builder.persistent(Codec.BOOL).networkSynchronized(ByteBufCodecs.BOOL));
    // 物品已无法破坏
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> UNBREAKABLE =
            DATA_COMPONENTS.registerComponentType("unbreakable", builder -> builder.persistent(Codec.BOOL).networkSynchronized(ByteBufCodecs.BOOL));
    // 物品当前电量
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> ENERGY =
            DATA_COMPONENTS.registerComponentType("energy", builder -> builder.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.INT));
    // 物品最大电量
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> MAX_ENERGY =
            DATA_COMPONENTS.registerComponentType("max_energy", builder -> builder.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.INT));
    // 电池自身的电量
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> BATTERY_ENERGY =
            DATA_COMPONENTS.registerComponentType("battery_energy", builder -> builder.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.INT));

    /**
     * Must be called with the mod's event bus so that the registry event fills these holders;
     * until then a get on any of them has no component to return.
     */
    public static void register(IEventBus eventBus) {
        DATA_COMPONENTS.register(eventBus);
    }
}
