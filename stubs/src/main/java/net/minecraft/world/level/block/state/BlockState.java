// Stand-in for Minecraft's BlockState: a block that is mined; the stand-in's blocks have no properties.
package net.minecraft.world.level.block.state;

public class BlockState {
}
