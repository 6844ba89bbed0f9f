// Stand-in for Minecraft's Item with NeoForge's stack-aware getMaxDamage. An item's properties become
// the data components that each new stack of it starts with.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class Item {
    final Map<DataComponentType<?>, Object> components;

    public Item(Properties properties) {
        this.components = Map.copyOf(properties.components);
    }

    public String getDescriptionId() {
        return "item." + BuiltInRegistries.ITEM.getKey(this).replace(':', '.');
    }

    /** Reads the stack's component, never ItemStack.getMaxDamage(), which the mixin takes over. */
    public int getMaxDamage(ItemStack stack) {
        return stack.getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /**
     * The game's Tool picks a speed per block from its rules, while this stub always gives the
     * default speed or 1.
     */
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool == null ? 1.0F : tool.defaultMiningSpeed();
    }

    /**
     * Any tool component counts as right for every block here, whereas the game checks the tool's
     * rules against the block state.
     */
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return stack.has(DataComponents.TOOL);
    }

    /** The glint of an enchanted item; the stand-in has no enchantments. */
    public boolean isFoil(ItemStack stack) {
        return false;
    }

    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new HashMap<>(Map.of(DataComponents.MAX_STACK_SIZE, 64));

        public Properties stacksTo(int maxStackSize) {
            return component(DataComponents.MAX_STACK_SIZE, maxStackSize);
        }

        public Properties durability(int maxDamage) {
            return component(DataComponents.MAX_DAMAGE, maxDamage).component(DataComponents.DAMAGE, 0).stacksTo(1);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }
    }
}
