/*
 * Builds a Forge config spec in a static initializer, defining four options inside a single
 * general section and exposing each one as a typed value handle. SPEC is assigned last, after the
 * section is closed, so it covers every option defined above it.
 */
package com.wellelio.notonlybattery;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue ALL_DURABILITY_ITEMS_USE_ELECTRICITY;

    public static final ForgeConfigSpec.DoubleValue BATTERY_MULTIPLIER;

    public static final ForgeConfigSpec.IntValue EU_FE_RATIO;

    public static final ForgeConfigSpec.BooleanValue SHOW_EU_IN_TOOLTIP;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // Opens the general section, and each define below lands under it until the matching pop.
        builder.comment("通用设置").push("general");

        ALL_DURABILITY_ITEMS_USE_ELECTRICITY = builder
                .comment("使所有有耐久度的物品使用电力驱动（无需驱动核心）",
                        "默认关闭，需要驱动核心才能驱动物品")
                .define("allDurabilityItemsUseElectricity", false);

        // Kept within 2.0 through 100.0, with a default of 4.0.
        BATTERY_MULTIPLIER = builder
                .comment("铁砧中每个电池对能量缓存的倍率",
                        "例如: 4.0 表示每个电池使缓存变为4倍",
                        "指数提升: 1个电池=4x, 2个电池=16x, 3个电池=64x")
                .defineInRange("batteryMultiplier", 4.0, 2.0, 100.0);

        // An integer from 1 to 100. At the default of 4, 25 EU equal 100 FE.
        EU_FE_RATIO = builder
                .comment("EU与FE的转换比率",
                        "1 EU = N FE",
                        "GregTech兼容用")
                .defineInRange("euFeRatio", 4, 1, 100);

        SHOW_EU_IN_TOOLTIP = builder
                .comment("在tooltip中同时显示EU单位",
                        "需要GregTech CEu Modern安装时才生效")
                .define("showEuInTooltip", true);

        builder.pop();

        SPEC = builder.build();
    }
}
