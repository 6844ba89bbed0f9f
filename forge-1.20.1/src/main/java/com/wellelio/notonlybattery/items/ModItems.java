/*
 * Registers two items under the notonlybattery namespace through a Forge DeferredRegister:
 * drive_core, built by DriveCoreItem's constructor, and battery, built with m_41487_(64)
 * properties. Each supplier creates its item only when the register runs.
 */
package com.wellelio.notonlybattery.items;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS,
            "notonlybattery");

    public static final RegistryObject<Item> DRIVE_CORE = ITEMS.register("drive_core",
            DriveCoreItem::new);

    public static final RegistryObject<Item> BATTERY = ITEMS.register("battery",
            () -> new BatteryItem(new Item.Properties().m_41487_(64)));
}
