// Stand-in for Minecraft's Component: a piece of text for the player, here only translatable ones.
package net.minecraft.network.chat;

import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component {
    ComponentContents getContents();

    static Component translatable(String key, Object... args) {
        TranslatableContents contents = new TranslatableContents(key, args);
        return () -> contents;
    }
}
