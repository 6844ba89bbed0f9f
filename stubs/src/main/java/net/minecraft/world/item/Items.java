// Stand-in for Minecraft's Items: a few of the game's own items, registered before any mod loads.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.component.Tool;

public final class Items {
    public static final Item AIR = register("air", new Item.Properties());
    public static final Item STICK = register("stick", new Item.Properties());
    public static final Item IRON_PICKAXE = register("iron_pickaxe",
            new Item.Properties().durability(250).component(DataComponents.TOOL, new Tool(6.0F)));
    /**
     * The game's diamond sword carries a Tool component for cutting cobwebs; this one has none.
     */
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item.Properties().durability(1561));

    private Items() {
    }

    private static Item register(String name, Item.Properties properties) {
        return BuiltInRegistries.ITEM.register("minecraft:" + name, new Item(properties));
    }
}
