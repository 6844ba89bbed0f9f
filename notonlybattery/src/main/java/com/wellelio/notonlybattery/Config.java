/*
 * Declares three boolean options under a "General" section and builds the spec from them. A helper
 * shortens energy amounts for display.
 */
package com.wellelio.notonlybattery;

import net.neoforged.neoforge.common.ModConfigSpec;

// 模组的通用配置项。
public class Config {
        private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

        static {
                // Static blocks and field initializers run in textual order, so this push comes
                // before the three defines, and the pop below runs before SPEC is built.
                BUILDER.push("General");
        }

        public static final ModConfigSpec.BooleanValue NEED_FULL_CHARGE = BUILDER
                        .comment("满电时才可进一步升为无法破坏")
                        .define("needFullCharge", false);

        public static final ModConfigSpec.BooleanValue KEEP_OLD_ENERGY = BUILDER
                        .comment("升级后保留旧电量而不是充满")
                        .define("keepOldEnergy", true);

        public static final ModConfigSpec.BooleanValue ALL_ITEMS_USE_ENERGY = BUILDER
                        .comment("使所有有耐久度物品直接使用电力，无需先打驱动核心")
                        .define("allItemsUseEnergy", false);

        static {
                BUILDER.pop();
        }

        public static final ModConfigSpec SPEC = BUILDER.build();

        /**
         * Values below 1000 print unchanged. Larger ones are scaled and shown with one decimal,
         * e.g. 1500 gives "1.5k" and 2500000 gives "2.5M".
         */
        public static String formatEnergy(int energy) {
                if (energy < 1000) return String.valueOf(energy);
                if (energy < 1_000_000) return String.format("%.1fk", energy / 1000.0);
                if (energy < 1_000_000_000) return String.format("%.1fM", energy / 1_000_000.0);
                return String.format("%.1fG", energy / 1_000_000_000.0);
        }
}
