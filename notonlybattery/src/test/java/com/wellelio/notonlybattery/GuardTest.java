/*
 * Checks the interaction guard. The interact helper posts left-click-block, right-click-item,
 * right-click-block and entity-interact events on the NeoForge bus for a stack in the main hand,
 * and the tests read whether those events come back cancelled. An energy item at zero charge has
 * all four events cancelled, and the last three also report FAIL. A charged item, an unbreakable
 * item at zero, a plain pickaxe, and a not-yet-set-up pickaxe in all-items mode all pass through.
 */
package com.wellelio.notonlybattery;

import static com.wellelio.notonlybattery.LoadedMod.driven;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellelio.notonlybattery.item.ModDataComponents;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

class GuardTest {
    /** The four interactions, posted with the stack in the main hand. */
    private static List<PlayerInteractEvent> interact(ItemStack held) {
        Player player = new Player(new ServerLevel());
        player.getInventory().setItem(0, held);
        List<PlayerInteractEvent> events = List.of(new PlayerInteractEvent.LeftClickBlock(player),
                new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND),
                new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND),
                new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND));
        // The events are posted in list order and returned, so callers inspect the same objects
        // the listeners changed.
        events.forEach(NeoForge.EVENT_BUS::post);
        return events;
    }

    @Test
    void anEmptyEnergyItemCannotInteract() {
        List<PlayerInteractEvent> events = interact(driven(0, 250));
        events.forEach(event -> assertTrue(((ICancellableEvent) event).isCanceled()));
        // subList(1, 4) skips LeftClickBlock, the first event, and checks a FAIL cancellation
        // result only on the other three.
        events.subList(1, 4).forEach(event -> assertEquals(InteractionResult.FAIL, event.getCancellationResult()));
    }

    @Test
    void chargedUnbreakableAndPlainItemsInteract() {
        ItemStack unbreakable = driven(0, 250);
        unbreakable.set(ModDataComponents.UNBREAKABLE.get(), true);
        // One unit of energy is enough to interact. The unbreakable stack still holds 0 energy, so
        // the UNBREAKABLE flag alone lets it through.
        for (ItemStack held : List.of(driven(1, 250), unbreakable, new ItemStack(Items.IRON_PICKAXE))) {
            interact(held).forEach(event -> assertFalse(((ICancellableEvent) event).isCanceled()));
        }
    }

    @Test
    void allItemsModeLetsAnItemWhoseEnergyIsNotSetUpYetInteract() {
        // This class has no AfterEach, so the config reset runs in finally; that way a failing
        // assertion still leaves the defaults in place for later tests. Here an iron pickaxe with
        // no energy components yet is not treated as empty.
        Config.ALL_ITEMS_USE_ENERGY.set(true);
        try {
            interact(new ItemStack(Items.IRON_PICKAXE)).forEach(event -> assertFalse(((ICancellableEvent) event).isCanceled()));
        } finally {
            LoadedMod.resetConfig();
        }
    }
}
