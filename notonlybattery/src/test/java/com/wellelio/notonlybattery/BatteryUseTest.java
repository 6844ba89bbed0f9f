/*
 * Calls BatteryItem.use for a server-side player who holds two batteries in slot 0. The tests
 * cover the block-first path, the inventory fallback and its slot order, creative mode, PASS and
 * the client side. machine places an energy block at MACHINE and aims the player at its north face
 * from a given distance. Results are read back from the shared battery stack and from the last
 * system message.
 */
package com.wellelio.notonlybattery;

import static com.wellelio.notonlybattery.LoadedMod.contents;
import static com.wellelio.notonlybattery.LoadedMod.driven;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellelio.notonlybattery.item.ModDataComponents;
import com.wellelio.notonlybattery.item.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.energy.SimpleEnergyHandler;
import org.junit.jupiter.api.Test;

class BatteryUseTest {
    private static final BlockPos MACHINE = new BlockPos(0, 64, 3);
    private final Level level = new ServerLevel();
    private final Player player = new Player(level);
    private final ItemStack batteries = new ItemStack(ModItems.BATTERY.get(), 2);

    BatteryUseTest() {
        // Slot 0 holds the batteries themselves, so the items to charge go in slots 1 and up.
        player.getInventory().setItem(0, batteries);
    }

    private SimpleEnergyHandler machine(int energy, double distance) {
        // The last argument is the starting energy, as the amounts asserted later show.
        SimpleEnergyHandler handler = new SimpleEnergyHandler(1000, 1000, 1000, energy);
        level.placeBlockEntity(MACHINE, Capabilities.Energy.BLOCK, handler);
        player.lookAt(new BlockHitResult(MACHINE, Direction.NORTH), distance);
        return handler;
    }

    private InteractionResult use() {
        // Always uses the same batteries stack, so its count and BATTERY_ENERGY can be read back
        // through the field.
        return batteries.use(player.level(), player, InteractionHand.MAIN_HAND);
    }

    private TranslatableContents lastMessage() {
        // Reads only the most recent message. With no messages sent, get(-1) throws.
        return contents(player.getSystemMessages().get(player.getSystemMessages().size() - 1));
    }

    @Test
    void theBatteryDrawsEnergyFromTheBlockInReach() {
        // The block holds 130. The first use draws the 100 cap and leaves 30, and the second draws
        // the last 30. The battery ends at 130, the item in slot 1 stays at 0, and no battery is
        // used up, because the block path never shrinks the stack.
        SimpleEnergyHandler handler = machine(130, 4.5);
        ItemStack item = driven(0, 250);
        player.getInventory().setItem(1, item);

        assertEquals(InteractionResult.SUCCESS, use());
        assertEquals(30, handler.getAmountAsLong());
        assertEquals("msg.notonlybattery.battery_charged", lastMessage().getKey());
        assertArrayEquals(new Object[] {100}, lastMessage().getArgs());
        assertEquals(InteractionResult.SUCCESS, use());
        assertEquals(0, handler.getAmountAsLong());
        assertArrayEquals(new Object[] {30}, lastMessage().getArgs());
        assertEquals(130, batteries.get(ModDataComponents.BATTERY_ENERGY.get()));
        assertEquals(0, item.get(ModDataComponents.ENERGY.get()));
        assertEquals(2, batteries.getCount());
    }

    @Test
    void theBatteryDrawsNoMoreThanItCanStore() {
        // At 9950 of 10000 the battery has room for 50, so the block drops from 500 to 450. Once
        // the battery is full, the extract amount is min(100, 0) = 0, so nothing is taken and use
        // falls through to charging the item.
        SimpleEnergyHandler handler = machine(500, 4.5);
        batteries.set(ModDataComponents.BATTERY_ENERGY.get(), 9950);
        player.getInventory().setItem(1, driven(0, 250));

        assertEquals(InteractionResult.SUCCESS, use());
        assertEquals(450, handler.getAmountAsLong());
        assertEquals(10000, batteries.get(ModDataComponents.BATTERY_ENERGY.get()));
        assertEquals(InteractionResult.SUCCESS, use());
        assertEquals(450, handler.getAmountAsLong());
        assertEquals("msg.notonlybattery.item_charged", lastMessage().getKey());
    }

    @Test
    void otherwiseTheFirstItemThatCanTakeChargeIsCharged() {
        // Slot 1 is full and slot 2 is unbreakable, so slot 3 (9950 of 10000) is charged first, by
        // min(100, 50) = 50, for one battery. The next use finds slot 3 full and charges slot 4 by
        // 100. The unbreakable stack stays at 0.
        ItemStack unbreakable = driven(0, 250);
        unbreakable.set(ModDataComponents.UNBREAKABLE.get(), true);
        ItemStack nearlyFull = driven(9950, 10000);
        ItemStack empty = driven(0, 250);
        player.getInventory().setItem(1, driven(250, 250));
        player.getInventory().setItem(2, unbreakable);
        player.getInventory().setItem(3, nearlyFull);
        player.getInventory().setItem(4, empty);

        assertEquals(InteractionResult.SUCCESS, use());
        assertEquals(10000, nearlyFull.get(ModDataComponents.ENERGY.get()));
        assertEquals("msg.notonlybattery.item_charged", lastMessage().getKey());
        assertArrayEquals(new Object[] {50}, lastMessage().getArgs());
        assertEquals(1, batteries.getCount());

        assertEquals(InteractionResult.SUCCESS, use());
        assertEquals(100, empty.get(ModDataComponents.ENERGY.get()));
        assertEquals(0, unbreakable.get(ModDataComponents.ENERGY.get()));
    }

    @Test
    void anEmptyOrFarBlockFallsThroughToTheInventory() {
        ItemStack item = driven(0, 250);
        player.getInventory().setItem(1, item);
        // A block with 0 energy fails the amount check, and a block at 5.5 lies beyond the 5-block
        // pick. Both uses therefore charge the item: 0, then 100, then 200.
        machine(0, 2.0);
        assertEquals(InteractionResult.SUCCESS, use());
        SimpleEnergyHandler far = machine(500, 5.5);
        assertEquals(InteractionResult.SUCCESS, use());
        assertEquals(500, far.getAmountAsLong());
        assertEquals(200, item.get(ModDataComponents.ENERGY.get()));
    }

    @Test
    void allItemsModeSkipsAnItemWhoseEnergyIsNotSetUpYet() {
        // The fresh pickaxe has no ENERGY, so it reads as its durability of 250. With no
        // MAX_ENERGY the max falls back to 1, and since 250 >= 1 the pickaxe is skipped and slot 2
        // is charged.
        ItemStack fresh = new ItemStack(Items.IRON_PICKAXE);
        ItemStack empty = driven(0, 250);
        Config.ALL_ITEMS_USE_ENERGY.set(true);
        try {
            player.getInventory().setItem(1, fresh);
            player.getInventory().setItem(2, empty);
            assertEquals(InteractionResult.SUCCESS, use());
            assertEquals(100, empty.get(ModDataComponents.ENERGY.get()));
            assertFalse(fresh.has(ModDataComponents.ENERGY.get()));
        } finally {
            // This class has no @AfterEach, so the finally resets Config even when an assert
            // fails.
            LoadedMod.resetConfig();
        }
    }

    @Test
    void aCreativePlayerKeepsTheBattery() {
        // With instabuild set, the shrink is skipped, so the count stays 2 after charging.
        player.getAbilities().instabuild = true;
        player.getInventory().setItem(1, driven(0, 250));
        assertEquals(InteractionResult.SUCCESS, use());
        assertEquals(2, batteries.getCount());
    }

    @Test
    void withNothingToChargeTheBatteryPasses() {
        // The only item is already full and no block is aimed at, so use returns PASS with no
        // message and no battery spent.
        player.getInventory().setItem(1, driven(250, 250));
        assertEquals(InteractionResult.PASS, use());
        assertEquals(2, batteries.getCount());
        assertTrue(player.getSystemMessages().isEmpty());
    }

    @Test
    void theClientOnlyAnswers() {
        // A client-side level returns SUCCESS before any branch runs, so neither the item's energy
        // nor the battery count changes.
        Player client = new Player(new Level(true));
        ItemStack item = driven(0, 250);
        client.getInventory().setItem(0, batteries);
        client.getInventory().setItem(1, item);
        assertEquals(InteractionResult.SUCCESS, batteries.use(client.level(), client, InteractionHand.MAIN_HAND));
        assertEquals(0, item.get(ModDataComponents.ENERGY.get()));
        assertEquals(2, batteries.getCount());
    }
}
