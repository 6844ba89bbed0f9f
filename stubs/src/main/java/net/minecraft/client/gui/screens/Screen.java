// Stand-in for Minecraft's Screen; the stand-in renders nothing.
package net.minecraft.client.gui.screens;

public class Screen {
}
