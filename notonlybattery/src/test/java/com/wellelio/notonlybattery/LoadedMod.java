package com.wellelio.notonlybattery;

import com.wellelio.notonlybattery.item.ModDataComponents;
import com.wellelio.notonlybattery.item.ModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;

/** The mod as the game loads it, once per test run, on the client; and what the tests do with it. */
final class LoadedMod {
    static final ModContainer CONTAINER = load();

    private LoadedMod() {
    }

    private static ModContainer load() {
        try {
            return FMLLoader.loadMod(NotOnlyBattery.class, Dist.CLIENT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the anvil offers for these two slots. */
    static AnvilUpdateEvent anvil(ItemStack left, ItemStack right) {
        return NeoForge.EVENT_BUS.post(new AnvilUpdateEvent(left, right));
    }

    /** An iron pickaxe (250 durability) driven at the anvil, then set to this energy and capacity. */
    static ItemStack driven(int energy, int maxEnergy) {
        ItemStack stack = anvil(new ItemStack(Items.IRON_PICKAXE), new ItemStack(ModItems.DRIVE_CORE.get())).getOutput();
        stack.set(ModDataComponents.MAX_ENERGY.get(), maxEnergy);
        stack.set(ModDataComponents.ENERGY.get(), energy);
        return stack;
    }

    static TranslatableContents contents(Component component) {
        return (TranslatableContents) component.getContents();
    }

    static void resetConfig() {
        CONTAINER.getConfig(ModConfig.Type.COMMON).getValues()
                .forEach(value -> ((ModConfigSpec.BooleanValue) value).set((Boolean) value.getDefault()));
    }
}
