// Stand-in for the game's part of loading a mod: construct the @Mod class with a mod bus and a
// ModContainer, fire registration for every registry, post RegisterCapabilitiesEvent and build the
// creative tabs. Mixins are applied by MixinAgent as classes load.
package net.neoforged.fml.loading;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class FMLLoader {
    private FMLLoader() {
    }

    public static ModContainer loadMod(Class<?> modClass, Dist dist) throws ReflectiveOperationException {
        FMLEnvironment.dist = dist;
        // The game's own items are registered before any mod is constructed.
        Items.AIR.getClass();
        ModContainer container = new ModContainer();
        IEventBus modBus = BusBuilder.builder().build();
        modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        for (Registry<?> registry : BuiltInRegistries.REGISTRIES) {
            modBus.post(new RegisterEvent(registry));
        }
        modBus.post(new RegisterCapabilitiesEvent());
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB.stream().toList()) {
            tab.buildContents();
            modBus.post(new BuildCreativeModeTabContentsEvent(tab));
        }
        return container;
    }
}
