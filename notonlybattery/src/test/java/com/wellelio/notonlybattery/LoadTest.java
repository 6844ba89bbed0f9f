/*
 * Loads the mod once through LoadedMod and checks what loading registers. That covers the drive
 * core and battery items, five data components, and the creative tab with its translation key,
 * icon and entries in order. It also covers the common config, with three booleans and their
 * defaults, and a config screen factory. A second test checks the enchantment glint: the drive
 * core shows it on a plain stack, while the battery does not.
 */
package com.wellelio.notonlybattery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellelio.notonlybattery.item.BatteryItem;
import com.wellelio.notonlybattery.item.DriveCoreItem;
import com.wellelio.notonlybattery.item.ModItems;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.junit.jupiter.api.Test;

class LoadTest {
    @Test
    void loadingRegistersItemsComponentsTabConfigAndScreen() {
        // Reading CONTAINER makes sure LoadedMod's static load has run, so the registries below
        // are filled before they are queried.
        var container = LoadedMod.CONTAINER;

        assertInstanceOf(DriveCoreItem.class, BuiltInRegistries.ITEM.getValue("notonlybattery:drive_core"));
        assertInstanceOf(BatteryItem.class, BuiltInRegistries.ITEM.getValue("notonlybattery:battery"));
        assertEquals(64, new ItemStack(ModItems.BATTERY.get()).getMaxStackSize());
        for (String component : List.of("drived", "unbreakable", "energy", "max_energy", "battery_energy")) {
            // getValue gives null for an unknown id, so a missing component fails with its own
            // name as the message.
            assertTrue(BuiltInRegistries.DATA_COMPONENT_TYPE.getValue("notonlybattery:" + component) != null, component);
        }

        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue("notonlybattery:notonlybattery");
        assertEquals("itemGroup.notonlybattery", ((TranslatableContents) tab.getDisplayName().getContents()).getKey());
        assertSame(ModItems.DRIVE_CORE.get(), tab.getIconItem().getItem());
        // The tab must list exactly the drive core and then the battery; an extra or reordered
        // entry fails.
        assertEquals(List.of(ModItems.DRIVE_CORE.get(), ModItems.BATTERY.get()),
                tab.getDisplayItems().stream().map(ItemStack::getItem).toList());

        ModConfigSpec common = container.getConfig(ModConfig.Type.COMMON);
        // Each config value's path is joined with dots (for example General.needFullCharge) and
        // mapped to its default. Comparing the whole map catches a renamed, missing or extra value
        // as well as a changed default.
        Map<String, Object> defaults = common.getValues().stream()
                .collect(Collectors.toMap(value -> String.join(".", value.getPath()), ModConfigSpec.ConfigValue::getDefault));
        assertEquals(Map.of("General.needFullCharge", false, "General.keepOldEnergy", true, "General.allItemsUseEnergy", false), defaults);

        IConfigScreenFactory factory = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        // The factory must build a ConfigurationScreen when given the container and a null parent
        // screen.
        assertInstanceOf(ConfigurationScreen.class, factory.createScreen(container, null));
    }

    @Test
    void theDriveCoreAlwaysShowsTheGlint() {
        assertTrue(ModItems.DRIVE_CORE.get().isFoil(new ItemStack(ModItems.DRIVE_CORE.get())));
        assertFalse(ModItems.BATTERY.get().isFoil(new ItemStack(ModItems.BATTERY.get())));
    }
}
