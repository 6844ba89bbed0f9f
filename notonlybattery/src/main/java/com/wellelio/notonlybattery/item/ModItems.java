/*
 * Registers the mod's two items, drive_core and battery, in the notonlybattery namespace through
 * one deferred register, each stacking to 64. register hands the register to the given event bus;
 * the DeferredItem fields resolve only after that registration has run.
 */
package com.wellelio.notonlybattery.item;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("notonlybattery");

    public static final DeferredItem<DriveCoreItem> DRIVE_CORE = ITEMS.registerItem("drive_core", DriveCoreItem::new, props -> props.stacksTo(64));
    public static final DeferredItem<BatteryItem> BATTERY = ITEMS.registerItem("battery", BatteryItem::new, props -> props.stacksTo(64));

    public static void register(IEventBus eventBus){
        ITEMS.register(eventBus);
    }
}
