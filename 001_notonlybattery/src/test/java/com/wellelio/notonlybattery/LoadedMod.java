package com.wellelio.notonlybattery;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLLoader;

/** The mod as the game loads it, once per test run, on the client. */
final class LoadedMod {
    static final ModContainer CONTAINER = load();

    private LoadedMod() {
    }

    private static ModContainer load() {
        try {
            return FMLLoader.loadMod(NotOnlyBattery.class, Dist.CLIENT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
