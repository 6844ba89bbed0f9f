// Stand-in for NeoForge's Capabilities: the energy capabilities of the transfer API.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;

/**
 * These capability keys carry no name and are told apart only by identity, unlike NeoForge's,
 * which each have one.
 */
public final class Capabilities {
    private Capabilities() {
    }

    public static final class Energy {
        public static final BlockCapability<EnergyHandler, Direction> BLOCK = new BlockCapability<>();
        public static final ItemCapability<EnergyHandler, ItemAccess> ITEM = new ItemCapability<>();

        private Energy() {
        }
    }
}
