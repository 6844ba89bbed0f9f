/*
 * Registers the mod's items, data components, creative tab and common config on the mod bus, then
 * hooks game events that make damageable items run on stored energy. At the anvil, a drive core
 * marks an item as driven and gives it energy equal to its max durability. Batteries then double
 * that capacity, and when no doubling fits in an int, a battery makes the item unbreakable
 * instead. The DRIVED, ENERGY, MAX_ENERGY and UNBREAKABLE components on each stack are the state
 * shared by the anvil, tooltip, capability and interaction handlers. Interactions with a depleted
 * energy item are cancelled.
 */
package com.wellelio.notonlybattery;

import com.wellelio.notonlybattery.item.BatteryItem;
import com.wellelio.notonlybattery.item.ItemEnergyStorage;
import com.wellelio.notonlybattery.item.ModDataComponents;
import com.wellelio.notonlybattery.item.ModItems;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

// `@Mod` 注解，值应与 META-INF/neoforge.mods.toml 文件中的 modloader 条目匹配。
@Mod(NotOnlyBattery.MODID)
public class NotOnlyBattery {
    // 使用常量定义模组 ID 以便于引用，避免到处硬编码该值。
    public static final String MODID = "notonlybattery";
    /**
     * The deferred register takes effect only once it is registered on the mod event bus in the
     * constructor. The tab lists the drive core, then the battery.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);
    public static final Supplier<CreativeModeTab> NOT_ONLY_BATTERY_TAB = CREATIVE_MODE_TABS.register("notonlybattery", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.notonlybattery"))
            .icon(() -> new ItemStack(ModItems.DRIVE_CORE.get()))
            .displayItems((parameters, output) -> {
                output.accept(ModItems.DRIVE_CORE.get());
                output.accept(ModItems.BATTERY.get());
            }).build());

    // mod 构造函数是模组加载时运行的第一段代码。
    // FML 会识别某些参数类型（例如 IEventBus 或 ModContainer）并自动传入。
    public NotOnlyBattery(IEventBus modEventBus, ModContainer modContainer) {
        ModItems.register(modEventBus);
        ModDataComponents.register(modEventBus);

        // 注册我们关心的事件。
        NeoForge.EVENT_BUS.addListener(this::onAnvilUpdate);
        NeoForge.EVENT_BUS.addListener(this::onItemTooltip);
        NeoForge.EVENT_BUS.addListener(this::onLeftClickBlock);
        NeoForge.EVENT_BUS.addListener(this::onRightClickItem);
        NeoForge.EVENT_BUS.addListener(this::onRightClickBlock);
        NeoForge.EVENT_BUS.addListener(this::onEntityInteract);

        // 注册创造模式物品栏。
        CREATIVE_MODE_TABS.register(modEventBus);
        modEventBus.addListener(this::buildContents);
        // 注册 Capabilities
        modEventBus.addListener(this::onRegisterCapabilities);
        // 注册我们的 mod 配置，让 NeoForge 为我们创建并加载配置。
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        // 仅在客户端注册配置 GUI 扩展点。
        if (FMLEnvironment.getDist().isClient()) {
            // ConfigurationScreen::new acts as the factory, so the in-game editor is generated
            // from the config spec registered above.
            modContainer.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        }
    }

    /**
     * Either drives a damageable item with a drive core or spends batteries on an energy-using
     * item. In every other case it returns without setting an output.
     */
    private void onAnvilUpdate(AnvilUpdateEvent event) {
        ItemStack left = event.getLeft();
        ItemStack right = event.getRight();

        // && binds tighter than ||, so the item counts as energy-using when DRIVED is true, or
        // when all-items mode is on and its max durability is positive.
        boolean leftUsesEnergy = left.has(ModDataComponents.DRIVED.get())
                && Boolean.TRUE.equals(left.get(ModDataComponents.DRIVED.get()))
                || Config.ALL_ITEMS_USE_ENERGY.get() && left.getItem().getMaxDamage(left) > 0;

        // 驱动流程
        if (left.isDamageableItem() && right.is(ModItems.DRIVE_CORE.get())
                && !left.has(ModDataComponents.DRIVED.get())) {
            // Only stacks without any DRIVED component qualify, so an item is never driven twice.
            // For example, a tool with max durability 250 comes out with 250 of 250 energy, for
            // one drive core and one level.
            ItemStack output = left.copy();
            output.set(ModDataComponents.DRIVED.get(), true);
            int baseMaxEnergy = left.getMaxDamage();
            output.set(ModDataComponents.MAX_ENERGY.get(), baseMaxEnergy);
            output.set(ModDataComponents.ENERGY.get(), baseMaxEnergy);

            event.setOutput(output);
            event.setMaterialCost(1);
            event.setXpCost(1);
            return;
        }

        // 升级流程
        if (leftUsesEnergy && right.is(ModItems.BATTERY.get())) {
            if (left.has(ModDataComponents.UNBREAKABLE.get())
                    && Boolean.TRUE.equals(left.get(ModDataComponents.UNBREAKABLE.get()))) {
                return;
            }

            // A stack with no MAX_ENERGY yet, such as an all-items-mode item whose capability was
            // never queried, is treated as capacity 1.
            int oldMax = left.getOrDefault(ModDataComponents.MAX_ENERGY.get(), 1);
            int batteryCount = right.getCount();

            // 计算最多能使用的电池数量（翻倍后的上限需要在 int 范围内）
            int maxUsableBatteries = 0;
            // Each pass tries one more doubling in a long and counts it only if the result still
            // fits in an int, stopping at the battery count. With oldMax 250 and three batteries
            // the values are 500, 1000 and 2000, so all three are used. With oldMax 600000000 the
            // second doubling exceeds Integer.MAX_VALUE, so only one is used.
            long temp = oldMax;
            while (maxUsableBatteries < batteryCount && temp < Integer.MAX_VALUE) {
                temp <<= 1;
                if (temp > Integer.MAX_VALUE) break;
                maxUsableBatteries++;
            }

            // When not even one doubling fits, one battery instead makes the item unbreakable. Its
            // energy data is then dropped. If the full-charge rule holds it back, there is no
            // output.
            if (maxUsableBatteries == 0) {
                // 无法使用一节电池
                boolean isFullyCharged = left.get(ModDataComponents.ENERGY.get())
                        .equals(left.get(ModDataComponents.MAX_ENERGY.get()));

                // With needFullCharge off, any stack qualifies. With it on, ENERGY must equal
                // MAX_ENERGY.
                if (!Config.NEED_FULL_CHARGE.get() || isFullyCharged) {
                    // 升级为无法破坏
                    ItemStack output = left.copy();
                    output.set(ModDataComponents.UNBREAKABLE.get(), true);
                    output.remove(ModDataComponents.ENERGY.get());
                    output.remove(ModDataComponents.MAX_ENERGY.get());

                    event.setOutput(output);
                    event.setMaterialCost(1);
                    event.setXpCost(1);
                    return;
                }
                return;
            }

            // 升级电量
            ItemStack output = left.copy();
            // Shifting by the usable battery count doubles capacity once per battery, e.g. 250 <<
            // 3 = 2000.
            long newMaxLong = (long) oldMax << maxUsableBatteries;

            if (newMaxLong >= Integer.MAX_VALUE) {
                output.set(ModDataComponents.UNBREAKABLE.get(), true);
                output.remove(ModDataComponents.ENERGY.get());
                output.remove(ModDataComponents.MAX_ENERGY.get());
            } else {
                int newMax = (int) newMaxLong;
                output.set(ModDataComponents.MAX_ENERGY.get(), newMax);

                // With keepOldEnergy, the charge carries over, capped at the new max, so 180 of
                // 250 becomes 180 of 500. Otherwise the item comes out full.
                if (Config.KEEP_OLD_ENERGY.get()) {
                    int oldEnergy = left.getOrDefault(ModDataComponents.ENERGY.get(), 0);
                    output.set(ModDataComponents.ENERGY.get(), Math.min(oldEnergy, newMax));
                } else {
                    output.set(ModDataComponents.ENERGY.get(), newMax);
                }
            }

            event.setOutput(output);
            // Only the batteries actually used are consumed, e.g. five batteries with three usable
            // cost three.
            event.setMaterialCost(maxUsableBatteries);
            event.setXpCost(1);
        }
    }

    /**
     * For energy items, the vanilla durability line, found by its "item.durability" translation
     * key, is replaced. The replacement is an unbreakable line when UNBREAKABLE is true, and an
     * energy line otherwise.
     */
    private void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        boolean drived = stack.has(ModDataComponents.DRIVED.get())
                && Boolean.TRUE.equals(stack.get(ModDataComponents.DRIVED.get()));
        boolean allItemsMode = Config.ALL_ITEMS_USE_ENERGY.get()
                && stack.getItem().getMaxDamage(stack) > 0;

        if (drived || allItemsMode) {
            // 移除原版耐久度行
            event.getToolTip().removeIf(component -> {
                if (component.getContents() instanceof TranslatableContents tc) {
                    return "item.durability".equals(tc.getKey());
                }
                return false;
            });

            if (stack.has(ModDataComponents.UNBREAKABLE.get())
                    && Boolean.TRUE.equals(stack.get(ModDataComponents.UNBREAKABLE.get()))) {
                event.getToolTip().add(Component.translatable("tooltip.notonlybattery.unbreakable"));
            } else {
                int currentEnergy = stack.getOrDefault(ModDataComponents.ENERGY.get(), 0);
                // Missing components default to 0 energy of 1 max, so an uninitialized stack shows
                // 0 of 1 and the depleted notice.
                int maxEnergy = stack.getOrDefault(ModDataComponents.MAX_ENERGY.get(), 1);

                // 显示值：0 电量显示 0，否则显示电量加 1（不超过上限）
                int displayEnergy = currentEnergy == 0 ? 0 : Math.min(currentEnergy + 1, maxEnergy);

                // Colour tiers compare against fractions of max. For max 250 the thresholds are
                // 200, 125 and 50, and both a full charge and an 80% charge get the first code.
                String color;
                if (currentEnergy >= maxEnergy) {
                    color = "§a";
                } else if (currentEnergy >= maxEnergy * 0.8) {
                    color = "§a";
                } else if (currentEnergy >= maxEnergy * 0.5) {
                    color = "§e";
                } else if (currentEnergy >= maxEnergy * 0.2) {
                    color = "§6";
                } else {
                    color = "§c";
                }

                // Arguments fill the translation's placeholders in order: colour code, displayed
                // energy, then max, both shortened by formatEnergy. For example, 99 of 2500 shows
                // as "100" and "2.5k".
                event.getToolTip().add(Component.translatable("tooltip.notonlybattery.energy",
                        color,
                        Config.formatEnergy(displayEnergy),
                        Config.formatEnergy(maxEnergy)));

                // The notice appears at zero or below, the same condition that blocks
                // interactions.
                if (currentEnergy <= 0) {
                    event.getToolTip().add(Component.translatable("tooltip.notonlybattery.depleted"));
                }
            }
        }
    }

    /**
     * Left-clicking a block with a depleted energy item is cancelled outright. The right-click and
     * entity handlers below also set FAIL as the interaction result.
     */
    private void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (isDrivedAndNoEnergy(event.getItemStack())) {
            event.setCanceled(true);
        }
    }

    private void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (isDrivedAndNoEnergy(event.getItemStack())) {
            event.setCancellationResult(InteractionResult.FAIL);
            event.setCanceled(true);
        }
    }

    private void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (isDrivedAndNoEnergy(event.getItemStack())) {
            event.setCancellationResult(InteractionResult.FAIL);
            event.setCanceled(true);
        }
    }

    private void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (isDrivedAndNoEnergy(event.getItemStack())) {
            event.setCancellationResult(InteractionResult.FAIL);
            event.setCanceled(true);
        }
    }

    private void buildContents(BuildCreativeModeTabContentsEvent event) {
    }

    /**
     * The first provider is attached to every item in the registry when the event fires and
     * decides per stack at query time. The battery also gets its own storage type.
     */
    private void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        // 为所有物品注册动态能力
        event.registerItem(
                Capabilities.Energy.ITEM,
                (stack, access) -> {
                    boolean drived =
                            stack.has(ModDataComponents.DRIVED.get()) && Boolean.TRUE.equals(stack.get(ModDataComponents.DRIVED.get()));
                    boolean allItemsMode =
                            Config.ALL_ITEMS_USE_ENERGY.get() && stack.getItem().getMaxDamage(stack) > 0;
                    // Returning null means the stack exposes no energy capability. This also
                    // applies to unbreakable stacks below.
                    if (!drived && !allItemsMode) return null;

                    boolean unbreakable =
                            stack.has(ModDataComponents.UNBREAKABLE.get()) && Boolean.TRUE.equals(stack.get(ModDataComponents.UNBREAKABLE.get()));
                    if (unbreakable) return null;

                    // 所有模式物品首次查询时懒初始化电力数据
                    if (allItemsMode && !drived && !stack.has(ModDataComponents.MAX_ENERGY.get())) {
                        int maxEnergy = stack.getItem().getMaxDamage(stack);
                        stack.set(ModDataComponents.MAX_ENERGY.get(), maxEnergy);
                        stack.set(ModDataComponents.ENERGY.get(), maxEnergy);
                    }

                    return new ItemEnergyStorage(stack);
                },
                BuiltInRegistries.ITEM.stream()
                        .toArray(Item[]::new)
        );

        // 为电池注册电力存储
        event.registerItem(
                Capabilities.Energy.ITEM,
                (stack, access) -> new BatteryItem.BatteryEnergyStorage(stack),
                ModItems.BATTERY.get()
        );
    }

    /**
     * 判断物品是否为使用电力、未设置无法破坏且电力耗尽的物品。
     * 用于阻止攻击/使用等操作。
     */
    private static boolean isDrivedAndNoEnergy(ItemStack stack) {
        // Uses the same energy-use test as the anvil and tooltip handlers. Callers cancel the
        // interaction when this returns true.
        boolean usesEnergy =
                stack.has(ModDataComponents.DRIVED.get()) && Boolean.TRUE.equals(stack.get(ModDataComponents.DRIVED.get()))
                        || Config.ALL_ITEMS_USE_ENERGY.get() && stack.getItem().getMaxDamage(stack) > 0;
        if (!usesEnergy) return false;
        // 无法破坏的物品不受电力限制
        if (stack.has(ModDataComponents.UNBREAKABLE.get())
                && Boolean.TRUE.equals(stack.get(ModDataComponents.UNBREAKABLE.get()))) return false;
        // A stack without an ENERGY value has not had its energy data set up yet. Set up, it starts
        // full, so a missing value counts as the item's max durability.
        return stack.getOrDefault(ModDataComponents.ENERGY.get(), stack.getItem().getMaxDamage(stack)) <= 0;
    }
}
