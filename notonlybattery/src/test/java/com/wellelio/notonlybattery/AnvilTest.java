/*
 * Checks the anvil upgrade rules by building AnvilUpdateEvents through LoadedMod.anvil and reading
 * the output, material cost and xp cost. A drive core marks a damageable item as driven, and each
 * battery doubles the capacity while the doubling still fits in an int. When no doubling fits, a
 * battery makes the item unbreakable instead. Several tests change Config values.
 */
package com.wellelio.notonlybattery;

import static com.wellelio.notonlybattery.LoadedMod.anvil;
import static com.wellelio.notonlybattery.LoadedMod.driven;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellelio.notonlybattery.item.ModDataComponents;
import com.wellelio.notonlybattery.item.ModItems;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AnvilTest {
    /**
     * Runs after every test, including failing ones, so a Config value set in one test never
     * carries into the next.
     */
    @AfterEach
    void resetConfig() {
        LoadedMod.resetConfig();
    }

    private static ItemStack batteries(int count) {
        return new ItemStack(ModItems.BATTERY.get(), count);
    }

    /**
     * An unbreakable result must carry the flag and have both energy components removed.
     */
    private static void assertUnbreakable(ItemStack output) {
        assertEquals(true, output.get(ModDataComponents.UNBREAKABLE.get()));
        assertFalse(output.has(ModDataComponents.ENERGY.get()));
        assertFalse(output.has(ModDataComponents.MAX_ENERGY.get()));
    }

    @Test
    void aDriveCoreDrivesADamageableItemOnce() {
        // An iron pickaxe has 250 durability, which becomes both its capacity and its starting
        // energy, and the input pickaxe itself stays unmarked.
        ItemStack pickaxe = new ItemStack(Items.IRON_PICKAXE);
        AnvilUpdateEvent event = anvil(pickaxe, new ItemStack(ModItems.DRIVE_CORE.get()));
        ItemStack output = event.getOutput();
        assertEquals(true, output.get(ModDataComponents.DRIVED.get()));
        assertEquals(250, output.get(ModDataComponents.MAX_ENERGY.get()));
        assertEquals(250, output.get(ModDataComponents.ENERGY.get()));
        assertEquals(1, event.getMaterialCost());
        assertEquals(1, event.getXpCost());
        assertFalse(pickaxe.has(ModDataComponents.DRIVED.get()));

        // A second core on an already driven item gives no output, and so does a core on a stick,
        // which has no durability.
        assertTrue(anvil(output, new ItemStack(ModItems.DRIVE_CORE.get())).getOutput().isEmpty());
        assertTrue(anvil(new ItemStack(Items.STICK), new ItemStack(ModItems.DRIVE_CORE.get())).getOutput().isEmpty());
    }

    @Test
    void eachBatteryDoublesTheCapacityAndKeepsTheEnergy() {
        // Three batteries double 250 three times (500, 1000, 2000), cost one material each, and
        // keep the energy of 100.
        AnvilUpdateEvent event = anvil(driven(100, 250), batteries(3));
        assertEquals(2000, event.getOutput().get(ModDataComponents.MAX_ENERGY.get()));
        assertEquals(100, event.getOutput().get(ModDataComponents.ENERGY.get()));
        assertEquals(3, event.getMaterialCost());
        assertEquals(1, event.getXpCost());
        assertTrue(anvil(new ItemStack(Items.IRON_PICKAXE), batteries(1)).getOutput().isEmpty());
    }

    @Test
    void onlyTheBatteriesWhoseDoublingFitsAreUsed() {
        // From 2^28, two doublings reach 2^30. A third would pass Integer.MAX_VALUE, so only two
        // of the five batteries are taken.
        AnvilUpdateEvent event = anvil(driven(7, 1 << 28), batteries(5));
        assertEquals(1 << 30, event.getOutput().get(ModDataComponents.MAX_ENERGY.get()));
        assertEquals(2, event.getMaterialCost());
    }

    @Test
    void withoutKeepOldEnergyTheItemIsRefilled() {
        // With KEEP_OLD_ENERGY off, the item is filled to its new capacity of 500.
        Config.KEEP_OLD_ENERGY.set(false);
        ItemStack output = anvil(driven(100, 250), batteries(1)).getOutput();
        assertEquals(500, output.get(ModDataComponents.ENERGY.get()));
    }

    @Test
    void whenNoDoublingFitsOneBatteryMakesTheItemUnbreakable() {
        // At 2^30 no doubling fits in an int, so just one of the four batteries is spent to make
        // the item unbreakable.
        AnvilUpdateEvent event = anvil(driven(5, 1 << 30), batteries(4));
        assertUnbreakable(event.getOutput());
        assertEquals(1, event.getMaterialCost());
    }

    @Test
    void needFullChargeHoldsBackAPartChargedItem() {
        // With NEED_FULL_CHARGE on, 5 of 2^30 gives no output while a full 2^30 becomes
        // unbreakable. At Integer.MAX_VALUE capacity, 5 is still a partial charge and is held back
        // too.
        Config.NEED_FULL_CHARGE.set(true);
        assertTrue(anvil(driven(5, 1 << 30), batteries(1)).getOutput().isEmpty());

        assertUnbreakable(anvil(driven(1 << 30, 1 << 30), batteries(1)).getOutput());
        assertTrue(anvil(driven(5, Integer.MAX_VALUE), batteries(1)).getOutput().isEmpty());
    }

    @Test
    void anUnbreakableItemGetsNoOutput() {
        ItemStack unbreakable = driven(5, 250);
        unbreakable.set(ModDataComponents.UNBREAKABLE.get(), true);
        assertTrue(anvil(unbreakable, batteries(1)).getOutput().isEmpty());
    }

    @Test
    void allItemsModeUpgradesWithoutADriveCore() {
        // In all-items mode a plain pickaxe takes a battery with no drive core: capacity 250
        // doubles to 500, and its energy is its 250 durability.
        Config.ALL_ITEMS_USE_ENERGY.set(true);
        ItemStack output = anvil(new ItemStack(Items.IRON_PICKAXE), batteries(1)).getOutput();
        assertEquals(500, output.get(ModDataComponents.MAX_ENERGY.get()));
        assertEquals(250, output.get(ModDataComponents.ENERGY.get()));
    }
}
