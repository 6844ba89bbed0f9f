/*
 * Checks the item energy capability the mod attaches. A driven tool's handler accepts energy up to
 * its capacity but gives none out, while the battery's handler both accepts and gives. Unbreakable
 * and plain items get no handler, and all-items mode sets energy up on the first query. Each test
 * builds stacks through LoadedMod.driven or plain ItemStacks, queries the handler, and reads back
 * what a committed or aborted transaction leaves in the data components. The AfterEach reset puts
 * the shared common config back to its defaults, so a test that switches all-items mode on does
 * not carry it into the next test.
 */
package com.wellelio.notonlybattery;

import static com.wellelio.notonlybattery.LoadedMod.driven;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.wellelio.notonlybattery.item.ModDataComponents;
import com.wellelio.notonlybattery.item.ModItems;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CapabilityTest {
    @AfterEach
    void resetConfig() {
        LoadedMod.resetConfig();
    }

    /**
     * Queries Capabilities.Energy.ITEM with an ItemAccess over this same stack, so a committed
     * insert writes into this stack's components; a null result means the item has no energy
     * handler.
     */
    private static EnergyHandler energy(ItemStack stack) {
        return stack.getCapability(Capabilities.Energy.ITEM, ItemAccess.forStack(stack));
    }

    @Test
    void anEnergyItemTakesEnergyUpToItsCapacityAndGivesNone() {
        ItemStack stack = driven(100, 250);
        EnergyHandler handler = energy(stack);
        assertEquals(100, handler.getAmountAsLong());
        assertEquals(250, handler.getCapacityAsLong());
        // Worked example: 100 of 250 is stored. extract(50) gives 0, insert(500) takes only the
        // 150 of room left, and a further insert(1) takes 0; the commit then writes 250 to ENERGY.
        try (Transaction transaction = Transaction.openRoot()) {
            assertEquals(0, handler.extract(50, transaction));
            assertEquals(150, handler.insert(500, transaction));
            assertEquals(0, handler.insert(1, transaction));
            transaction.commit();
        }
        assertEquals(250, stack.get(ModDataComponents.ENERGY.get()));

        // With no commit, closing the root transaction rolls it back, so the stack keeps 100 even
        // though the insert reported 150.
        ItemStack aborted = driven(100, 250);
        try (Transaction transaction = Transaction.openRoot()) {
            assertEquals(150, energy(aborted).insert(500, transaction));
        }
        assertEquals(100, aborted.get(ModDataComponents.ENERGY.get()));
    }

    @Test
    void theAmountIsCappedAndTheCapacityDefaultsTo1000() {
        // An ENERGY of 300 above a MAX_ENERGY of 250 is reported as 250. Removing MAX_ENERGY makes
        // the capacity fall back to 1000.
        assertEquals(250, energy(driven(300, 250)).getAmountAsLong());
        ItemStack noCapacity = driven(100, 250);
        noCapacity.remove(ModDataComponents.MAX_ENERGY.get());
        assertEquals(1000, energy(noCapacity).getCapacityAsLong());
    }

    @Test
    void unbreakableAndPlainItemsHaveNoEnergy() {
        ItemStack unbreakable = driven(100, 250);
        unbreakable.set(ModDataComponents.UNBREAKABLE.get(), true);
        assertNull(energy(unbreakable));
        assertNull(energy(new ItemStack(Items.IRON_PICKAXE)));
    }

    @Test
    void allItemsModeSetsUpEnergyOnTheFirstQuery() {
        // In all-items mode the first query on an iron pickaxe gives it 250 energy and a
        // MAX_ENERGY of 250, its durability, at full charge; a stick still gets no handler.
        Config.ALL_ITEMS_USE_ENERGY.set(true);
        ItemStack pickaxe = new ItemStack(Items.IRON_PICKAXE);
        assertEquals(250, energy(pickaxe).getAmountAsLong());
        assertEquals(250, pickaxe.get(ModDataComponents.MAX_ENERGY.get()));
        assertNull(energy(new ItemStack(Items.STICK)));
    }

    @Test
    void theBatteryHasItsOwnStore() {
        ItemStack battery = new ItemStack(ModItems.BATTERY.get());
        EnergyHandler handler = energy(battery);
        assertEquals(10000, handler.getCapacityAsLong());
        try (Transaction transaction = Transaction.openRoot()) {
            // The battery starts empty with room for 10000, so inserting 10050 takes 10000.
            // Extracting 300 then leaves 9700, which is stored in BATTERY_ENERGY, a component
            // separate from the tools' ENERGY.
            assertEquals(10000, handler.insert(10050, transaction));
            assertEquals(300, handler.extract(300, transaction));
            transaction.commit();
        }
        assertEquals(9700, battery.get(ModDataComponents.BATTERY_ENERGY.get()));
        // Inside the aborted transaction the extract reports all 9700, yet the stored value is
        // still 9700 once it closes unfinished.
        try (Transaction aborted = Transaction.openRoot()) {
            assertEquals(9700, handler.extract(10000, aborted));
        }
        assertEquals(9700, battery.get(ModDataComponents.BATTERY_ENERGY.get()));
    }
}
