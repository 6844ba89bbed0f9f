// Stand-in for DataFixerUpper's Codec (no registry serves it): only what the mod's data components use.
package com.mojang.serialization;

/**
 * Reads a value back from the text it is saved as (values are saved with {@code String.valueOf}).
 */
public interface Codec<A> {
    Codec<Boolean> BOOL = Boolean::parseBoolean;
    Codec<Integer> INT = Integer::parseInt;

    A parse(String saved);
}
