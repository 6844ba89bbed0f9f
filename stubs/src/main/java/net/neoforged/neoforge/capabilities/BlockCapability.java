// Stand-in for NeoForge's BlockCapability: the key of a capability that blocks offer, by side C.
package net.neoforged.neoforge.capabilities;

public final class BlockCapability<T, C> {
}
