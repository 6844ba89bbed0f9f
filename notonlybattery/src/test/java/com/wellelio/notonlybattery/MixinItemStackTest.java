/*
 * Checks how the mod's ItemStack hooks turn durability into energy for driven items. Every hurt
 * overload drains ENERGY by the damage amount instead of raising DAMAGE, and setDamageValue can
 * only raise energy. Durability is read back from energy, zero energy disables mining and use, and
 * the bar shows the charge. Unbreakable stacks take no damage at all, and plain items keep vanilla
 * durability. All-items mode converts a damageable item on its first hurt. The level, player and
 * stone state are instance fields, and the AfterEach resets any config value a test switched on.
 */
package com.wellelio.notonlybattery;

import static com.wellelio.notonlybattery.LoadedMod.driven;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellelio.notonlybattery.item.ModDataComponents;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MixinItemStackTest {
    /**
     * JUnit creates a new instance for each test by default, so these fixtures are not shared
     * between tests.
     */
    private final ServerLevel level = new ServerLevel();
    private final Player player = new Player(level);
    private final BlockState stone = new BlockState();

    @AfterEach
    void resetConfig() {
        LoadedMod.resetConfig();
    }

    /**
     * This unboxes ENERGY, so a stack without that component throws NullPointerException here
     * rather than failing an assertion.
     */
    private static int energy(ItemStack stack) {
        return stack.get(ModDataComponents.ENERGY.get());
    }

    @Test
    void damageDrainsEnergyAndNeverBreaksTheItem() {
        ItemStack stack = driven(250, 250);
        List<Item> broken = new ArrayList<>();

        // Traced: starting from 250, hurts of 10, 20, 30 and 40 across the four overloads give
        // 240, 220, 190 and 150. A hurt of 1000 then stops at 0 instead of going below it.
        stack.hurtAndBreak(10, level, player, broken::add);
        assertEquals(240, energy(stack));
        stack.hurtAndBreak(20, player, EquipmentSlot.MAINHAND);
        assertEquals(220, energy(stack));
        stack.hurtAndBreak(30, player, InteractionHand.MAIN_HAND);
        assertEquals(190, energy(stack));
        stack.hurtWithoutBreaking(40, player);
        assertEquals(150, energy(stack));
        stack.hurtAndBreak(1000, level, player, broken::add);
        assertEquals(0, energy(stack));

        // DAMAGE stays 0, the count stays 1 and the break callback is never called, so even a
        // fully drained item stays in the stack.
        assertEquals(0, stack.get(DataComponents.DAMAGE));
        assertEquals(1, stack.getCount());
        assertTrue(broken.isEmpty());
    }

    @Test
    void itemsOutsideTheEnergySystemKeepTheirDurability() {
        ItemStack pickaxe = new ItemStack(Items.IRON_PICKAXE);
        // A plain pickaxe outside all-items mode takes ordinary damage into its damage value and
        // is given no ENERGY.
        pickaxe.hurtAndBreak(10, level, player, item -> { });
        assertEquals(10, pickaxe.getDamageValue());
        assertFalse(pickaxe.has(ModDataComponents.ENERGY.get()));
    }

    @Test
    void damageValueOnlyEverRaisesEnergy() {
        ItemStack stack = driven(100, 250);
        // setDamageValue(d) is read as energy = maxEnergy - d and applied only when that is
        // higher. 250 - 200 = 50 is below 100, so it is ignored. 250 - 40 = 210 is taken. -50 ends
        // at the 250 capacity. The DAMAGE component stays 0 throughout.
        stack.setDamageValue(200);
        assertEquals(100, energy(stack));
        stack.setDamageValue(40);
        assertEquals(210, energy(stack));
        stack.setDamageValue(-50);
        assertEquals(250, energy(stack));
        assertEquals(0, stack.get(DataComponents.DAMAGE));
    }

    @Test
    void durabilityIsReportedFromEnergy() {
        // 700 of 1000 reads as a max damage of 1000 and a damage value of 300 (1000 - 700). So
        // isDamaged is true below full charge and false at 1000 of 1000, while isDamageableItem
        // reports false.
        ItemStack stack = driven(700, 1000);
        assertEquals(1000, stack.getMaxDamage());
        assertEquals(300, stack.getDamageValue());
        assertTrue(stack.isDamaged());
        assertFalse(stack.isDamageableItem());
        assertFalse(driven(1000, 1000).isDamaged());
    }

    @Test
    void unbreakableItemsTakeNoDamage() {
        // With UNBREAKABLE set, both hurt calls and setDamageValue leave ENERGY at 100 and DAMAGE
        // at 0, and the stack reports no damage.
        ItemStack stack = driven(100, 250);
        stack.set(ModDataComponents.UNBREAKABLE.get(), true);
        stack.hurtAndBreak(10, level, player, item -> { });
        stack.hurtWithoutBreaking(10, player);
        stack.setDamageValue(200);
        assertEquals(100, energy(stack));
        assertEquals(0, stack.get(DataComponents.DAMAGE));
        assertEquals(0, stack.getDamageValue());
        assertFalse(stack.isDamaged());

        ItemStack plain = new ItemStack(Items.DIAMOND_SWORD);
        // UNBREAKABLE also blocks setDamageValue on a diamond sword that was never driven.
        plain.set(ModDataComponents.UNBREAKABLE.get(), true);
        plain.setDamageValue(100);
        assertEquals(0, plain.get(DataComponents.DAMAGE));
    }

    @Test
    void anEmptyItemIsDisabled() {
        ItemStack empty = driven(0, 250);
        UseOnContext useOn = new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(new BlockPos(0, 64, 0), Direction.UP));
        // At 0 energy the mining speed on stone is 0, the tool is not correct for drops, and use
        // and useOn give FAIL. One unit of energy brings back the 6.0 speed, the drops and PASS.
        assertEquals(0.0F, empty.getDestroySpeed(stone));
        assertFalse(empty.isCorrectToolForDrops(stone));
        assertEquals(InteractionResult.FAIL, empty.use(level, player, InteractionHand.MAIN_HAND));
        assertEquals(InteractionResult.FAIL, empty.useOn(useOn));

        ItemStack charged = driven(1, 250);
        assertEquals(6.0F, charged.getDestroySpeed(stone));
        assertTrue(charged.isCorrectToolForDrops(stone));
        assertEquals(InteractionResult.PASS, charged.use(level, player, InteractionHand.MAIN_HAND));
        assertEquals(InteractionResult.PASS, charged.useOn(useOn));
    }

    @Test
    void theBarShowsEnergy() {
        // A full stack shows the bar at its full width of 13.
        ItemStack full = driven(250, 250);
        assertTrue(full.isBarVisible());
        assertEquals(13, full.getBarWidth());
        assertEquals(0xFFFF, full.getBarColor());

        // 210 of 250 is 10.92 of 13 pixels; the expected 10 shows that the width is not rounded to
        // the nearest pixel, which would give 11.
        assertEquals(10, driven(210, 250).getBarWidth());

        ItemStack empty = driven(0, 250);
        assertEquals(0, empty.getBarWidth());
        assertEquals(0xFF0000, empty.getBarColor());

        ItemStack unbreakable = driven(0, 250);
        unbreakable.set(ModDataComponents.UNBREAKABLE.get(), true);
        // An unbreakable stack hides the bar even at 0 energy.
        assertFalse(unbreakable.isBarVisible());
    }

    @Test
    void allItemsModeSetsUpEnergyOnFirstUse() {
        Config.ALL_ITEMS_USE_ENERGY.set(true);
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        // Worked example: the diamond sword's 1561 durability becomes a MAX_ENERGY of 1561 at full
        // charge, and the hurt of 61 drains it to 1500 instead of writing DAMAGE.
        sword.hurtAndBreak(61, level, player, item -> { });
        assertEquals(1561, sword.get(ModDataComponents.MAX_ENERGY.get()));
        assertEquals(1500, energy(sword));
        assertEquals(0, sword.get(DataComponents.DAMAGE));

        ItemStack stick = new ItemStack(Items.STICK);
        // A stick has a max damage of 0, so it gets no bar and no MAX_ENERGY even in all-items
        // mode.
        assertEquals(0, stick.getMaxDamage());
        assertFalse(stick.isBarVisible());
        assertNull(stick.get(ModDataComponents.MAX_ENERGY.get()));
    }

    @Test
    void theMixinIsNoPlainClass() {
        // Class.forName on the mixin class is expected to throw a LinkageError instead of loading
        // it as an ordinary class.
        assertThrows(LinkageError.class, () -> Class.forName("com.wellelio.notonlybattery.mixin.MixinItemStack"));
    }
}
