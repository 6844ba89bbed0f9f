// Stand-in for NeoForge's BuildCreativeModeTabContentsEvent, posted on the mod bus as a tab is filled.
package net.neoforged.neoforge.event;

import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.bus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    public BuildCreativeModeTabContentsEvent(CreativeModeTab tab) {
    }
}
