// Stand-in for NeoForge's ItemAccess, the context of an item capability query: where the stack is.
package net.neoforged.neoforge.transfer.access;

import net.minecraft.world.item.ItemStack;

public interface ItemAccess {
    ItemStack getStack();

    static ItemAccess forStack(ItemStack stack) {
        return () -> stack;
    }
}
