// Stand-in for Minecraft's ResourceKey, named by its location ("namespace:path").
package net.minecraft.resources;

import net.minecraft.core.Registry;

public record ResourceKey<T>(String location) {
    public static <T> ResourceKey<Registry<T>> createRegistryKey(String name) {
        return new ResourceKey<>("minecraft:" + name);
    }
}
