// Stand-in for Minecraft's DataComponents: the game's own components that item durability uses.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import java.util.function.UnaryOperator;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.item.component.Tool;

public final class DataComponents {
    public static final DataComponentType<Integer> MAX_STACK_SIZE =
            register("max_stack_size", builder -> builder.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.INT));
    public static final DataComponentType<Integer> MAX_DAMAGE =
            register("max_damage", builder -> builder.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.INT));
    public static final DataComponentType<Integer> DAMAGE =
            register("damage", builder -> builder.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.INT));
    /**
     * TOOL gets neither codec here, so it is neither saved nor synced; Minecraft's tool component
     * has both.
     */
    public static final DataComponentType<Tool> TOOL = register("tool", builder -> builder);

    private DataComponents() {
    }

    private static <T> DataComponentType<T> register(String name, UnaryOperator<DataComponentType.Builder<T>> builder) {
        return BuiltInRegistries.DATA_COMPONENT_TYPE.register("minecraft:" + name, builder.apply(DataComponentType.builder()).build());
    }
}
