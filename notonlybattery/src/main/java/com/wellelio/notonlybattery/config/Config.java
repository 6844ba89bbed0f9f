/*
 * Declares three boolean settings in a General section, builds the config spec from them, and
 * offers a helper that shortens energy numbers for display.
 */
package com.wellelio.notonlybattery.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue NEED_FULL_CHARGE;
    public static final ModConfigSpec.BooleanValue KEEP_OLD_ENERGY;
    public static final ModConfigSpec.BooleanValue ALL_ITEMS_USE_ENERGY;

    static {
        BUILDER.push("General");
        NEED_FULL_CHARGE = BUILDER
                .comment("满电时才可进一步升为无法破坏")
                .define("needFullCharge", false);
        KEEP_OLD_ENERGY = BUILDER
                .comment("升级后保留旧电量而不是充满")
                .define("keepOldEnergy", true);
        ALL_ITEMS_USE_ENERGY = BUILDER
                .comment("使所有有耐久度物品直接使用电力，无需先打驱动核心")
                .define("allItemsUseEnergy", false);
        BUILDER.pop();
    }

    /**
     * Static initializers run in textual order, so this build must stay below the static block or
     * the spec would hold no settings.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * 格式化能量显示，超过1000时使用k/M/G单位
     */
    public static String formatEnergy(int energy) {
        // Values below 1000, negatives included, print as plain integers; larger ones are scaled
        // with one decimal, so 1500 gives 1.5k.
        if (energy < 1000) {
            return String.valueOf(energy);
        } else if (energy < 1000000) {
            return String.format("%.1fk", energy / 1000.0);
        } else if (energy < 1000000000) {
            return String.format("%.1fM", energy / 1000000.0);
        } else {
            return String.format("%.1fG", energy / 1000000000.0);
        }
    }
}
