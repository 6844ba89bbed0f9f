/*
 * An in-game screen that edits the common config directly. Two toggle buttons flip boolean options
 * and save at once. Two text boxes write the battery multiplier and the EU/FE ratio whenever their
 * text parses within range. Leaving through the done button or by closing applies the boxes once
 * more, saves the whole spec, and returns to the screen that opened it.
 */
package com.wellelio.notonlybattery;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.ForgeConfigSpec;

public class ConfigurationScreen extends Screen {
    private final Screen parent;
    private final ForgeConfigSpec spec;
    private EditBox multiplierBox;
    private EditBox ratioBox;

    public ConfigurationScreen(Screen parent, ForgeConfigSpec spec) {
        super(Component.m_237113_("NotOnlyBattery 配置"));
        this.parent = parent;
        this.spec = spec;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Widgets are stacked from y 40 in steps of 35, which puts the two boxes at 75 and 110;
        // the render method draws their labels at those same heights.
        int y = 40;
        int centerX = f_96543_ / 2;

        m_142416_(
            Button.m_253074_(Component.m_237113_("所有耐久物品使用电力: " + boolText(ModConfig.ALL_DURABILITY_ITEMS_USE_ELECTRICITY.get())), btn -> {
                // Reads the current stored value on each click, so the label matches the saved
                // option.
                boolean val = !ModConfig.ALL_DURABILITY_ITEMS_USE_ELECTRICITY.get();
                ModConfig.ALL_DURABILITY_ITEMS_USE_ELECTRICITY.set(val);
                ModConfig.ALL_DURABILITY_ITEMS_USE_ELECTRICITY.save();
                btn.m_93666_(Component.m_237113_("所有耐久物品使用电力: " + boolText(val)));
            }).m_252987_(centerX - 150, y, 300, 20).m_253136_()
        );
        y += 35;

        multiplierBox = new EditBox(f_96547_, centerX - 50, y, 100, 20, Component.m_237113_("电池倍率"));
        multiplierBox.m_94199_(10);
        multiplierBox.m_94144_(String.valueOf(ModConfig.BATTERY_MULTIPLIER.get()));
        // The responder runs on every edit, so partial input is saved as soon as it becomes valid.
        multiplierBox.m_94151_(this::onMultiplierChanged);
        m_142416_(multiplierBox);
        y += 35;

        ratioBox = new EditBox(f_96547_, centerX - 50, y, 100, 20, Component.m_237113_("EU/FE比率"));
        ratioBox.m_94199_(10);
        ratioBox.m_94144_(String.valueOf(ModConfig.EU_FE_RATIO.get()));
        ratioBox.m_94151_(this::onRatioChanged);
        m_142416_(ratioBox);
        y += 35;

        m_142416_(
            Button.m_253074_(Component.m_237113_("显示EU单位: " + boolText(ModConfig.SHOW_EU_IN_TOOLTIP.get())), btn -> {
                boolean val = !ModConfig.SHOW_EU_IN_TOOLTIP.get();
                ModConfig.SHOW_EU_IN_TOOLTIP.set(val);
                ModConfig.SHOW_EU_IN_TOOLTIP.save();
                btn.m_93666_(Component.m_237113_("显示EU单位: " + boolText(val)));
            }).m_252987_(centerX - 150, y, 300, 20).m_253136_()
        );
        y += 40;

        m_142416_(
            Button.m_253074_(Component.m_237113_("完成"), btn -> {
                applyInputs();
                spec.save();
                f_96541_.m_91152_(parent);
            }).m_252987_(centerX - 50, y, 100, 20).m_253136_()
        );
    }

    private void onMultiplierChanged(String text) {
        try {
            double val = Double.parseDouble(text);
            // Unparsable text and values outside 2.0 to 100.0 are ignored, and the previous
            // setting stays; typing 1.5 keeps the old multiplier, while 3 is saved.
            if (val >= 2.0 && val <= 100.0) {
                ModConfig.BATTERY_MULTIPLIER.set(val);
                ModConfig.BATTERY_MULTIPLIER.save();
            }
        } catch (NumberFormatException e) {
        }
    }

    private void onRatioChanged(String text) {
        try {
            int val = Integer.parseInt(text);
            // Only whole numbers from 1 to 100 are saved; anything else is dropped with no
            // message.
            if (val >= 1 && val <= 100) {
                ModConfig.EU_FE_RATIO.set(val);
                ModConfig.EU_FE_RATIO.save();
            }
        } catch (NumberFormatException e) {
        }
    }

    /**
     * Runs the same checks on the boxes' final text, so invalid text at exit leaves the saved
     * values unchanged.
     */
    private void applyInputs() {
        onMultiplierChanged(multiplierBox.m_94155_());
        onRatioChanged(ratioBox.m_94155_());
    }

    private String boolText(boolean val) {
        return val ? "§a开启" : "§c关闭";
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The background is drawn first, then the title and labels, and super draws the widgets on
        // top.
        m_280273_(graphics);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 15, 0xffffff);

        int centerX = f_96543_ / 2;
        int y = 75;
        graphics.m_280488_(f_96547_, "电池倍率:", centerX - 150, y + 5, 0xaaaaaa);
        y += 35;
        graphics.m_280488_(f_96547_, "EU/FE比率:", centerX - 150, y + 5, 0xaaaaaa);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        // Does the same as the done button: applies the boxes, saves the spec and returns to the
        // parent screen.
        applyInputs();
        spec.save();
        f_96541_.m_91152_(parent);
    }
}
