/*
 * Checks the tooltip lines the mod gives energy items. The energy line, keyed
 * tooltip.notonlybattery.energy, takes the place of the vanilla durability line. It carries a
 * colour code, the shown energy and the capacity, formatted as Config.formatEnergy does. An empty
 * item gets an extra depleted line, and an unbreakable one shows only an unbreakable line.
 * All-items mode gives a worn plain pickaxe the energy line, but a stick gets none. Every line is
 * compared through its translation key and arguments, read via LoadedMod.contents.
 */
package com.wellelio.notonlybattery;

import static com.wellelio.notonlybattery.LoadedMod.driven;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.wellelio.notonlybattery.item.ModDataComponents;
import java.util.List;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TooltipTest {
    @AfterEach
    void resetConfig() {
        LoadedMod.resetConfig();
    }

    private static List<TranslatableContents> tooltip(ItemStack stack) {
        return stack.getTooltipLines().stream().map(LoadedMod::contents).toList();
    }

    private static List<String> keys(ItemStack stack) {
        return tooltip(stack).stream().map(TranslatableContents::getKey).toList();
    }

    private static Object[] energyLine(int energy, int maxEnergy) {
        // Index 1 is the entry right after the item name, where the energy line sits.
        return tooltip(driven(energy, maxEnergy)).get(1).getArgs();
    }

    @Test
    void theEnergyLineReplacesTheDurabilityLine() {
        ItemStack stack = driven(1499, 2000);
        assertEquals(List.of("item.minecraft.iron_pickaxe", "tooltip.notonlybattery.energy"), keys(stack));
        // 1499 is expected as 1.5k and 2000 as 2.0k, so the shown value, one above 1499, is what
        // gets formatted.
        assertArrayEquals(new Object[] {"§e", "1.5k", "2.0k"}, tooltip(stack).get(1).getArgs());

        ItemStack worn = new ItemStack(Items.IRON_PICKAXE);
        worn.setDamageValue(50);
        // A plain pickaxe with 50 damage keeps the vanilla item.durability line.
        assertEquals(List.of("item.minecraft.iron_pickaxe", "item.durability"), keys(worn));
    }

    @Test
    void theColourFollowsTheChargeAndTheShownValueIsOneAhead() {
        // §a, §e, §6 and §c are Minecraft's green, yellow, gold and red formatting codes. 250 and
        // 200 give green, 125 gives yellow, 50 gives gold and 49 gives red. Each expected shown
        // value is the stored energy plus one, except that 250 of 250 stays 250.
        assertArrayEquals(new Object[] {"§a", "250", "250"}, energyLine(250, 250));
        assertArrayEquals(new Object[] {"§a", "201", "250"}, energyLine(200, 250));
        assertArrayEquals(new Object[] {"§e", "126", "250"}, energyLine(125, 250));
        assertArrayEquals(new Object[] {"§6", "51", "250"}, energyLine(50, 250));
        assertArrayEquals(new Object[] {"§c", "50", "250"}, energyLine(49, 250));
    }

    @Test
    void anEmptyItemIsShownDepleted() {
        List<TranslatableContents> lines = tooltip(driven(0, 250));
        // At 0 the shown value stays 0 rather than 1, in red.
        assertArrayEquals(new Object[] {"§c", "0", "250"}, lines.get(1).getArgs());
        // The third tooltip entry, after the energy line, carries the depleted key.
        assertEquals("tooltip.notonlybattery.depleted", lines.get(2).getKey());
    }

    @Test
    void anUnbreakableItemIsShownUnbreakable() {
        ItemStack stack = driven(100, 250);
        stack.set(ModDataComponents.UNBREAKABLE.get(), true);
        // Unbreakable replaces the energy line entirely: only the name and the unbreakable line
        // remain, though the stack still holds 100 energy.
        assertEquals(List.of("item.minecraft.iron_pickaxe", "tooltip.notonlybattery.unbreakable"), keys(stack));
    }

    @Test
    void allItemsModeShowsEnergyWithoutADriveCore() {
        Config.ALL_ITEMS_USE_ENERGY.set(true);
        ItemStack worn = new ItemStack(Items.IRON_PICKAXE);
        worn.setDamageValue(50);
        assertEquals(List.of("item.minecraft.iron_pickaxe", "tooltip.notonlybattery.energy"), keys(worn));
        assertEquals(List.of("item.minecraft.stick"), keys(new ItemStack(Items.STICK)));
    }
}
