// Stand-in for FML's IExtensionPoint: marks what a mod can hand to the loader.
package net.neoforged.fml;

public interface IExtensionPoint {
}
