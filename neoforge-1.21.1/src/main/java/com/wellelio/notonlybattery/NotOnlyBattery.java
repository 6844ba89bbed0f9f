/*
 * Lets a damageable item be converted in an anvil to run on stored energy instead of durability,
 * and sets up the mod's registries, event listeners and config. Combining the item with a drive
 * core marks it and fills its energy to its maximum damage. Each battery added later doubles that
 * capacity, and once a doubling would overflow an int the item becomes unbreakable instead.
 * Game-bus listeners read the same data components to draw the energy tooltip, cancel actions with
 * an empty item and drain one energy per attack or broken block. Items that are converted but not
 * unbreakable expose that energy through the item energy-storage capability registered here.
 */
package com.wellelio.notonlybattery;

import com.wellelio.notonlybattery.config.Config;
import com.wellelio.notonlybattery.item.BatteryItem;
import com.wellelio.notonlybattery.item.ItemEnergyStorage;
import com.wellelio.notonlybattery.item.ModDataComponents;
import com.wellelio.notonlybattery.item.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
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
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Entry class that the mod loader builds once; all registration happens in its constructor.
 */
@Mod(NotOnlyBattery.MODID)
public class NotOnlyBattery {
    public static final String MODID = "notonlybattery";

    /**
     * Deferred register for the mod's creative tab; it only takes effect once it is attached to
     * the mod event bus in the constructor.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    /**
     * The tab lists the drive core and then the battery, and shows the drive core as its icon;
     * items are fetched through suppliers so the lambdas only run after item registration.
     */
    public static final Supplier<CreativeModeTab> NOT_ONLY_BATTERY_TAB = CREATIVE_MODE_TABS.register("notonlybattery",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.notonlybattery"))
                    .icon(() -> new ItemStack(ModItems.DRIVE_CORE.get()))
                    .displayItems((parameters, output) -> {
                        output.accept(ModItems.DRIVE_CORE.get());
                        output.accept(ModItems.BATTERY.get());
                    })
                    .build());

    /**
     * Attaches the item and data-component registers and the tab register to the mod bus. Gameplay
     * listeners go on the global game bus, while content and capability listeners go on the mod
     * bus. It also registers the common config.
     */
    public NotOnlyBattery(IEventBus modEventBus, ModContainer modContainer) {
        ModItems.register(modEventBus);
        ModDataComponents.register(modEventBus);

        NeoForge.EVENT_BUS.addListener(this::onAnvilUpdate);
        NeoForge.EVENT_BUS.addListener(this::onItemTooltip);

        NeoForge.EVENT_BUS.addListener(this::onLeftClickBlock);
        NeoForge.EVENT_BUS.addListener(this::onRightClickItem);
        NeoForge.EVENT_BUS.addListener(this::onRightClickBlock);
        NeoForge.EVENT_BUS.addListener(this::onEntityInteract);
        NeoForge.EVENT_BUS.addListener(this::onAttackEntity);
        NeoForge.EVENT_BUS.addListener(this::onBlockBreak);

        CREATIVE_MODE_TABS.register(modEventBus);

        modEventBus.addListener(this::buildContents);
        modEventBus.addListener(this::onRegisterCapabilities);

        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        
        // The config screen is registered only on the client, since the screen factory is a
        // client-side GUI type.
        if (FMLEnvironment.dist.isClient()) {
            modContainer.registerExtensionPoint(IConfigScreenFactory.class,
                    ConfigurationScreen::new);
        }
    }

    /**
     * Builds the anvil result for the two upgrade recipes; when neither matches, no output is set
     * and the anvil keeps its default behaviour.
     */
    private void onAnvilUpdate(AnvilUpdateEvent event) {
        ItemStack left = event.getLeft();
        ItemStack right = event.getRight();

        // First-time conversion: a damageable item plus a drive core, only if the item has never
        // been marked as converted.
        if (left.isDamageableItem() && right.is(ModItems.DRIVE_CORE.get()) && !left.getComponents().has(ModDataComponents.DRIVED.get())) {
            ItemStack output = left.copy();
            output.set(ModDataComponents.DRIVED.get(), true);

            // Capacity starts equal to durability, and the copy begins fully charged; for example,
            // an item with max damage 250 gets 250/250.
            int baseMaxEnergy = left.getMaxDamage();

            output.set(ModDataComponents.MAX_ENERGY.get(), baseMaxEnergy);
            output.set(ModDataComponents.ENERGY.get(), baseMaxEnergy);

            event.setOutput(output);
            // Material cost 1 takes a single drive core from the right-hand stack even if more are
            // present.
            event.setMaterialCost(1);
            event.setCost(1);
            return;
        }

        // Battery upgrade: needs a converted item that is not yet unbreakable, with batteries on
        // the right.
        if (left.getComponents().has(ModDataComponents.DRIVED.get()) && left.getComponents().get(ModDataComponents.DRIVED.get())
                && right.is(ModItems.BATTERY.get())
                && (!left.getComponents().has(ModDataComponents.UNBREAKABLE.get()) || !left.getComponents().get(ModDataComponents.UNBREAKABLE.get()))) {

            // A missing max energy counts as 1, so the doubling loop below still has a nonzero
            // starting value.
            int oldMax = left.getComponents().getOrDefault(ModDataComponents.MAX_ENERGY.get(), 1);
            int batteryCount = right.getCount();

            int maxUsableBatteries = 0;
            long temp = oldMax;

            // Each battery doubles the capacity; count only those that keep it within int range
            for (int i = 0; i < batteryCount && temp < Integer.MAX_VALUE; i++) {
                temp = temp << 1;
                if (temp > Integer.MAX_VALUE) {
                    break;
                }
                maxUsableBatteries++;
            }

            // No battery can be used without overflow, so the item is turned unbreakable instead
            // of gaining more capacity.
            if (maxUsableBatteries == 0) {
                boolean isFullyCharged = left.getComponents().get(ModDataComponents.ENERGY.get())
                        .equals(left.getComponents().get(ModDataComponents.MAX_ENERGY.get()));

                // With NEED_FULL_CHARGE on, a partly charged item skips the unbreakable upgrade
                // and gets no output.
                if (!Config.NEED_FULL_CHARGE.get() || isFullyCharged) {
                    ItemStack output = left.copy();
                    output.set(ModDataComponents.UNBREAKABLE.get(), true);
                    // Unbreakable items drop their energy data; the tooltip, capability and drain
                    // code all check the unbreakable flag before reading energy.
                    output.remove(ModDataComponents.ENERGY.get());
                    output.remove(ModDataComponents.MAX_ENERGY.get());

                    event.setOutput(output);
                    event.setMaterialCost(1);
                    event.setCost(1);
                    return;
                }
                return;
            }

            ItemStack output = left.copy();
            // The shift is done in long so the check below sees the true value before it is cast
            // to int.
            long newMaxLong = (long) oldMax << maxUsableBatteries;

            if (newMaxLong >= Integer.MAX_VALUE) {
                output.set(ModDataComponents.UNBREAKABLE.get(), true);
                output.remove(ModDataComponents.ENERGY.get());
                output.remove(ModDataComponents.MAX_ENERGY.get());
            } else {
                int newMax = (int) newMaxLong;
                output.set(ModDataComponents.MAX_ENERGY.get(), newMax);

                // The config decides whether the upgrade keeps the current charge, capped at the
                // new maximum, or refills the item to full.
                if (Config.KEEP_OLD_ENERGY.get()) {
                    int oldEnergy = left.getComponents().get(ModDataComponents.ENERGY.get());
                    output.set(ModDataComponents.ENERGY.get(), Math.min(oldEnergy, newMax));
                } else {
                    output.set(ModDataComponents.ENERGY.get(), newMax);
                }
            }

            event.setOutput(output);
            // Only the batteries that were counted are taken from the stack; extra ones stay in
            // the slot.
            event.setMaterialCost(maxUsableBatteries);
            event.setCost(1);
            return;
        }
    }

    /**
     * Replaces the durability line of converted items with an energy readout or an unbreakable
     * notice.
     */
    private void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (stack.getComponents().has(ModDataComponents.DRIVED.get())) {
            if (stack.getComponents().get(ModDataComponents.DRIVED.get())) {
                // Vanilla's durability line is found by its translation key, so other tooltip
                // lines stay untouched.
                event.getToolTip().removeIf(component -> {
                    if (component.getContents() instanceof TranslatableContents tc) {
                        return "item.durability".equals(tc.getKey());
                    }
                    return false;
                });

                if (stack.getComponents().has(ModDataComponents.UNBREAKABLE.get())
                        && stack.getComponents().get(ModDataComponents.UNBREAKABLE.get())) {
                    event.getToolTip().add(Component.literal("§b⚡ 无法破坏 - 无限能量"));
                } else {
                    // Missing components default to 0 energy and a maximum of 1, which avoids
                    // reading null values.
                    int currentEnergy = stack.getComponents().getOrDefault(ModDataComponents.ENERGY.get(), 0);
                    int maxEnergy = stack.getComponents().getOrDefault(ModDataComponents.MAX_ENERGY.get(), 1);

                    // The shown value is one above the stored value, capped at the maximum, except
                    // that 0 stays 0; stored 99 of 100 shows 100/100, and stored 0 shows 0/100.
                    int displayEnergy = currentEnergy == 0 ? 0 : Math.min(currentEnergy + 1, maxEnergy);

                    // The formatting code is picked from the stored charge as a share of the
                    // maximum, at thresholds of 100%, 80%, 50% and 20%.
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

                    event.getToolTip().add(Component.literal(color + "⚡ 电量: " + displayEnergy + "/" + maxEnergy));

                    // An extra warning line is added once the stored energy reaches zero.
                    if (currentEnergy <= 0) {
                        event.getToolTip().add(Component.literal("§c⚠ 电量耗尽"));
                    }
                }
            }
        }
    }

    private void buildContents(BuildCreativeModeTabContentsEvent event) {
        ResourceKey<CreativeModeTab> key = ResourceKey.create(Registries.CREATIVE_MODE_TAB,
                ResourceLocation.fromNamespaceAndPath(MODID, "notonlybattery"));
        if (event.getTabKey() == key) {
        }
    }

    /**
     * Scans every registered item whose default instance is damageable and gives them all one
     * shared energy provider.
     */
    private void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        List<Item> damageableItems = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            if (item.getDefaultInstance().isDamageableItem()) {
                damageableItems.add(item);
            }
        }

        if (!damageableItems.isEmpty()) {
            event.registerItem(
                    Capabilities.EnergyStorage.ITEM,
                    (itemStack, context) -> {
                        boolean drived = itemStack.getComponents().has(ModDataComponents.DRIVED.get())
                                && Boolean.TRUE.equals(itemStack.getComponents().get(ModDataComponents.DRIVED.get()));
                        if (drived) {
                            boolean unbreakable = itemStack.getComponents().has(ModDataComponents.UNBREAKABLE.get())
                                    && Boolean.TRUE.equals(itemStack.getComponents().get(ModDataComponents.UNBREAKABLE.get()));
                            if (unbreakable) {
                                return null;
                            }
                            return new ItemEnergyStorage(itemStack);
                        }
                        return null;
                    },
                    damageableItems.toArray(new Item[0])
            );
        }

        // Batteries always expose their own storage, whatever components they carry.
        event.registerItem(
                Capabilities.EnergyStorage.ITEM,
                (itemStack, context) -> new BatteryItem.BatteryEnergyStorage(itemStack),
                ModItems.BATTERY.get()
        );
    }

    /**
     * True only for a converted, not unbreakable item whose energy is zero or missing; this is the
     * condition that blocks use.
     */
    private static boolean isDrivedAndNoEnergy(ItemStack stack) {
        if (stack.getComponents().has(ModDataComponents.DRIVED.get())
                && Boolean.TRUE.equals(stack.getComponents().get(ModDataComponents.DRIVED.get()))) {
            if (stack.getComponents().has(ModDataComponents.UNBREAKABLE.get())
                    && Boolean.TRUE.equals(stack.getComponents().get(ModDataComponents.UNBREAKABLE.get()))) {
                return false;
            }
            return stack.getComponents().getOrDefault(ModDataComponents.ENERGY.get(), 0) <= 0;
        }
        return false;
    }

    /**
     * Cancelling the event stops the empty item from acting on the block.
     */
    private void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (isDrivedAndNoEnergy(event.getItemStack())) {
            event.setCanceled(true);
        }
    }

    private void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (isDrivedAndNoEnergy(event.getItemStack())) {
            event.setCanceled(true);
        }
    }

    private void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (isDrivedAndNoEnergy(event.getItemStack())) {
            event.setCanceled(true);
        }
    }

    private void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (isDrivedAndNoEnergy(event.getItemStack())) {
            event.setCanceled(true);
        }
    }

    /**
     * The attacker's main-hand item is checked. An empty converted item cancels the attack, and a
     * charged one loses 1 energy per attack.
     */
    private void onAttackEntity(AttackEntityEvent event) {
        if (event.getEntity() instanceof Player player) {
            ItemStack stack = player.getMainHandItem();
            if (isDrivedAndNoEnergy(stack)) {
                event.setCanceled(true);
            } else if (isDrived(stack)) {
                consumeEnergy(stack, 1);
            }
        }
    }

    /**
     * Each block broken with a charged converted item in the main hand costs 1 energy; the break
     * itself is never cancelled here.
     */
    private void onBlockBreak(BlockEvent.BreakEvent event) {
        var player = event.getPlayer();
        ItemStack stack = player.getMainHandItem();
        if (isDrived(stack) && hasEnergy(stack)) {
            consumeEnergy(stack, 1);
        }
    }

    /**
     * Unlike the capability check, unbreakable items are excluded here, so they never drain.
     */
    private static boolean isDrived(ItemStack stack) {
        return stack.getComponents().has(ModDataComponents.DRIVED.get())
                && Boolean.TRUE.equals(stack.getComponents().get(ModDataComponents.DRIVED.get()))
                && (!stack.getComponents().has(ModDataComponents.UNBREAKABLE.get())
                    || !Boolean.TRUE.equals(stack.getComponents().get(ModDataComponents.UNBREAKABLE.get())));
    }

    private static boolean hasEnergy(ItemStack stack) {
        return stack.getComponents().getOrDefault(ModDataComponents.ENERGY.get(), 0) > 0;
    }

    /**
     * Subtracts and clamps at 0 so stored energy never goes negative; for example, 1 minus 1 gives
     * 0, and 0 minus 1 also gives 0.
     */
    private static void consumeEnergy(ItemStack stack, int amount) {
        int currentEnergy = stack.getComponents().getOrDefault(ModDataComponents.ENERGY.get(), 0);
        stack.set(ModDataComponents.ENERGY.get(), Math.max(0, currentEnergy - amount));
    }
}
