/*
 * Declares a General config section with two boolean options and builds the spec once in the
 * static initializer, so SPEC and both values are ready as soon as the class loads.
 */
package com.wellelio.notonlybattery.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue NEED_FULL_CHARGE;
    public static final ModConfigSpec.BooleanValue KEEP_OLD_ENERGY;
    public static final ModConfigSpec SPEC;

    static {
        BUILDER.push("General");
        NEED_FULL_CHARGE = BUILDER
            .comment("满电时才可进一步升为无法破坏")
            .define("needFullCharge", false);
        KEEP_OLD_ENERGY = BUILDER
            .comment("升级后保留旧电量而不是充满")
            .define("keepOldEnergy", true);
        BUILDER.pop();
        SPEC = BUILDER.build();
    }
}
