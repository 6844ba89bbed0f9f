// Stand-in for Minecraft's Tool component: a tool that mines every block at one speed and is right for
// its drops.
package net.minecraft.world.item.component;

public record Tool(float defaultMiningSpeed) {
}
