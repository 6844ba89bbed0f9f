/*
 * Turns durability items into energy items through anvil recipes, then blocks their use once the
 * stored energy runs out. Each anvil update tries three paths in order, and the first match
 * returns. A drive core marks a damageable item as Drived with full energy. Batteries multiply the
 * MaxEnergy of a Drived item. Batteries also convert an item that already exposes an energy
 * capability. The state lives in the stack's NBT keys Drived, Energy, MaxEnergy and Unbreakable,
 * which the tooltip handler and the four interaction handlers read back.
 */
package com.wellelio.notonlybattery;

import com.wellelio.notonlybattery.items.ModItems;
import com.wellelio.notonlybattery.util.EnergyFormat;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod("notonlybattery")
public class BatteryMod {
    public static final String MODID = "notonlybattery";
    public static final Logger LOGGER = LogManager.getLogger(MODID);
    /**
     * Checked once when the class loads; it gates the EU line in the tooltip.
     */
    public static final boolean GTCEU_LOADED = ModList.get().isLoaded("gtceu");

    public BatteryMod() {
        LOGGER.info("初始化电池模组");
        
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Items go on the mod bus so they register during loading. This instance goes on the Forge
        // bus so the non-static handlers below receive game events. CapabilityEvents is registered
        // as a class because its handler is static.
        ModItems.ITEMS.register(modEventBus);
        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(CapabilityEvents.class);
        // The same spec backs both the notonlybattery-common.toml file and the in-game screen, so
        // edits made on the screen are saved to that file.
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON, ModConfig.SPEC, "notonlybattery-common.toml");
        ModLoadingContext.get().registerExtensionPoint(
            ConfigScreenHandler.ConfigScreenFactory.class,
            () -> new ConfigScreenHandler.ConfigScreenFactory((mc, screen) -> new ConfigurationScreen(screen, ModConfig.SPEC))
        );
        
        LOGGER.info("成功加载电池模组" + (GTCEU_LOADED ? " (GT CEu 已检测)" : ""));
    }

    /**
     * Registered automatically on the mod bus. RegisterEvent fires once per registry, so the key
     * check limits the tab to the creative-tab registry.
     */
    @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ModEvents {
        public static CreativeModeTab BATTERY_TAB;

        @SubscribeEvent
        public static void registerCreativeTabs(RegisterEvent event) {
            if (event.getRegistryKey().equals(Registries.f_279569_)) {
                // The tab is built and stored in BATTERY_TAB before registration, so the supplier
                // given to register returns this same instance. It lists the drive core and the
                // battery.
                BATTERY_TAB = CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.notonlybattery"))
                    .m_257737_(() -> new ItemStack(ModItems.DRIVE_CORE.get()))
                    .m_257501_((params, output) -> {
                        output.m_246326_(ModItems.DRIVE_CORE.get());
                        output.m_246326_(ModItems.BATTERY.get());
                    })
                    .m_257652_();
                
                event.register(Registries.f_279569_, 
                    new ResourceLocation(MODID, "battery_tab"), 
                    () -> BATTERY_TAB);
            }
        }
    }

    // 预览AnvilUpdateEvent事件，用于铁砧配方
    @SubscribeEvent
    public void onAnvilUpdate(AnvilUpdateEvent event) {
        ItemStack left = event.getLeft();
        ItemStack right = event.getRight();
        
        // Path 1 applies a drive core to a damageable item. Items that already expose an energy
        // capability are left to path 3. Items already tagged Drived are skipped, so a core cannot
        // be applied twice.
        if (left.m_41763_() && right.m_150930_(ModItems.DRIVE_CORE.get()) 
                && !hasNbtFlag(left, "Drived") && !hasExistingEnergyCapability(left)) {
            
            ItemStack output = left.m_41777_();
            CompoundTag nbt = output.m_41784_();
            nbt.m_128379_("Drived", true);
            // MaxEnergy and Energy both start at the left item's base value, so a freshly driven
            // item is full; a base of 250 gives 250 of 250.
            int baseMaxEnergy = left.m_41776_();
            nbt.m_128405_("MaxEnergy", baseMaxEnergy);
            nbt.m_128405_("Energy", baseMaxEnergy);
            
            event.setOutput(output);
            // One core is consumed and the level cost is 1.
            event.setMaterialCost(1);
            event.setCost(1);
            
            return;
        }
        
        // Path 2 applies batteries to a Drived item that is not yet Unbreakable, multiplying
        // MaxEnergy once per battery.
        if (hasNbtFlag(left, "Drived") && right.m_150930_(ModItems.BATTERY.get()) 
                && !hasNbtFlag(left, "Unbreakable")) {
            
            CompoundTag leftNbt = left.m_41783_();
            

            // Falls back to 1 when the item has no tag at all.
            int oldMax = leftNbt != null ? leftNbt.m_128451_("MaxEnergy") : 1;
            
            int batteryCount = right.m_41613_();
            double multiplier = ModConfig.BATTERY_MULTIPLIER.get();
            int maxUsableBatteries = 0;
            
            // Counts how many batteries in the stack can be applied before the product passes
            // Integer.MAX_VALUE. With MaxEnergy 1000, multiplier 2 and 3 batteries, the steps are
            // 2000, 4000 and 8000, so all 3 are used. With MaxEnergy 1,500,000,000 the first step
            // reaches 3,000,000,000, so none are.
            double temp = oldMax;
            for (int i = 0; i < batteryCount && temp < Integer.MAX_VALUE; i++) {
                temp *= multiplier;
                if (temp > Integer.MAX_VALUE) break;
                maxUsableBatteries++;
            }
            

            // When not even one battery fits, the item becomes Unbreakable instead: both energy
            // keys are removed and one battery is consumed. From then on the tooltip shows
            // infinite energy and the interaction handlers let every use through.
            if (maxUsableBatteries == 0) {
                ItemStack output = left.m_41777_();
                output.m_41784_().m_128379_("Unbreakable", true);
                output.m_41783_().m_128473_("Energy");
                output.m_41783_().m_128473_("MaxEnergy");
                event.setOutput(output);
                event.setMaterialCost(1);
                event.setCost(1);
                return;
            }
            
            // 计算新的MaxEnergy
            ItemStack output = left.m_41777_();
            // Repeats the product from the counting loop, so the result stays in range. The
            // Unbreakable branch below is reached only when the product lands exactly on
            // Integer.MAX_VALUE.
            double newMaxDouble = oldMax;
            
            for (int i = 0; i < maxUsableBatteries; i++) {
                newMaxDouble *= multiplier;
            }
            
            if (newMaxDouble >= Integer.MAX_VALUE) {
                output.m_41784_().m_128379_("Unbreakable", true);
                output.m_41783_().m_128473_("Energy");
                output.m_41783_().m_128473_("MaxEnergy");
            } else {
                int newMax = (int) newMaxDouble;
                CompoundTag outputNbt = output.m_41784_();
                outputNbt.m_128405_("MaxEnergy", newMax);
                

                // Stored energy carries over, clamped to the new maximum, so an upgrade never
                // refills the item.
                int oldEnergy = leftNbt != null ? leftNbt.m_128451_("Energy") : 0;
                outputNbt.m_128405_("Energy", Math.min(oldEnergy, newMax));
            }
            
            event.setOutput(output);
            // The material cost equals the number of batteries actually used, so any surplus stays
            // in the slot.
            event.setMaterialCost(maxUsableBatteries);
            event.setCost(1);
            return;
        }
        
        // Path 3 handles items with their own energy capability that are not Drived yet. The
        // Drived check is needed because CapabilityEvents gives Drived stacks an energy
        // capability, and without the check they would land here too.
        if (hasExistingEnergyCapability(left) && !hasNbtFlag(left, "Drived")) {
            if (right.m_150930_(ModItems.BATTERY.get())) {
                int currentMaxFE = getMaxFEFromCapability(left);
                // A capacity of zero or less produces no output.
                if (currentMaxFE <= 0) return;
                
                int batteryCount = right.m_41613_();
                double multiplier = ModConfig.BATTERY_MULTIPLIER.get();
                int maxUsableBatteries = 0;
                
                double temp = currentMaxFE;
                for (int i = 0; i < batteryCount && temp < Integer.MAX_VALUE; i++) {
                    temp *= multiplier;
                    if (temp > Integer.MAX_VALUE) break;
                    maxUsableBatteries++;
                }
                

                // Unlike path 2, this branch also sets Drived, so from then on the result is
                // handled through this mod's tags.
                if (maxUsableBatteries == 0) {
                    ItemStack output = left.m_41777_();
                    output.m_41784_().m_128379_("Unbreakable", true);
                    output.m_41784_().m_128379_("Drived", true);
                    output.m_41783_().m_128473_("Energy");
                    output.m_41783_().m_128473_("MaxEnergy");
                    event.setOutput(output);
                    event.setMaterialCost(1);
                    event.setCost(1);
                    return;
                }
                
                // 保留原有 IEnergyStorage 的当前能量，仅提升 MaxEnergy
                ItemStack output = left.m_41777_();
                CompoundTag nbt = output.m_41784_();
                
                double newMaxDouble = currentMaxFE;
                for (int i = 0; i < maxUsableBatteries; i++) {
                    newMaxDouble *= multiplier;
                }
                
                if (newMaxDouble >= Integer.MAX_VALUE) {
                    nbt.m_128379_("Unbreakable", true);
                    nbt.m_128379_("Drived", true);
                    nbt.m_128473_("Energy");
                    nbt.m_128473_("MaxEnergy");
                } else {
                    // The result becomes Drived with the multiplied capacity, and the capability's
                    // current energy is copied into Energy, clamped to the new maximum. For
                    // capacity 10000, multiplier 4 and one battery, the new MaxEnergy is 40000 and
                    // 6000 stored stays 6000. OriginalMaxFE records the capacity from before the
                    // first upgrade, and a value that already exists is kept.
                    int newMaxEnergy = (int) newMaxDouble;
                    nbt.m_128379_("Drived", true);
                    nbt.m_128405_("MaxEnergy", newMaxEnergy);
                    
                    int currentEnergy = getEnergyFromCapability(left);
                    nbt.m_128405_("Energy", Math.min(currentEnergy, newMaxEnergy));
                    
                    if (!nbt.m_128441_("OriginalMaxFE")) {
                        nbt.m_128405_("OriginalMaxFE", currentMaxFE);
                    }
                }
                
                event.setOutput(output);
                event.setMaterialCost(maxUsableBatteries);
                event.setCost(1);
                return;
            }
        }
    }

    @SubscribeEvent
    public void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        CompoundTag nbt = stack.m_41783_();
        
        // Stacks that are not Drived keep their normal tooltip.
        if (nbt == null || !nbt.m_128471_("Drived")) return;
        
        // 移除原版耐久显示
        event.getToolTip().removeIf(component -> {
            if (component.m_214077_() instanceof TranslatableContents translatable) {
                return "item.durability".equals(translatable.m_237508_());
            }
            return false;
        });
        
        // 无限能量显示
        if (nbt.m_128471_("Unbreakable")) {
            event.getToolTip().add(Component.m_237113_("§b⚡ 无法破坏 - 无限能量"));
        } else {
            int currentEnergy = nbt.m_128451_("Energy");
            int maxEnergy = nbt.m_128451_("MaxEnergy");
            // Guards the comparisons and divisions below against a missing or zero MaxEnergy.
            if (maxEnergy <= 0) maxEnergy = 1;
            
            // The shown value is one more than the stored value, capped at the maximum, and
            // exactly 0 stays 0; Energy 499 of 1000 displays 500.
            int displayEnergy = currentEnergy == 0 ? 0 : Math.min(currentEnergy + 1, maxEnergy);
            
            String color;
            // The colour follows the raw stored energy, not the displayed value: full gets §a, at
            // least half §e, at least a fifth §6, and anything lower §c. So 499 of 1000 falls in
            // the §6 band.
            if (currentEnergy >= maxEnergy) color = "§a";
            else if (currentEnergy >= maxEnergy * 0.5) color = "§e";
            else if (currentEnergy >= maxEnergy * 0.2) color = "§6";
            else color = "§c";
            
            String feText = color + "⚡ " + EnergyFormat.formatFEBar(displayEnergy, maxEnergy);
            event.getToolTip().add(Component.m_237113_(feText));
            
            // EU 显示
            if (GTCEU_LOADED && ModConfig.SHOW_EU_IN_TOOLTIP.get()) {
                // EU values use integer division by the configured ratio and drop the remainder;
                // 1000 FE at ratio 4 gives 250 EU.
                int ratio = ModConfig.EU_FE_RATIO.get();
                long euCurrent = displayEnergy / ratio;
                long euMax = maxEnergy / ratio;
                String euText = "§7  " + EnergyFormat.formatEUBar(euCurrent, euMax);
                event.getToolTip().add(Component.m_237113_(euText));
            }
            
            if (currentEnergy <= 0) {
                event.getToolTip().add(Component.m_237113_("§c⚠ 电量耗尽"));
            }
        }
    }

    // 电量耗尽时取消：左键方块、右键物品、右键方块、与实体交互
    @SubscribeEvent
    public void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (isDrivedAndNoEnergy(event.getItemStack())) {
            event.setCanceled(true);
        }
    }
    
    @SubscribeEvent
    public void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (isDrivedAndNoEnergy(event.getItemStack())) {
            event.setCanceled(true);
        }
    }
    
    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (isDrivedAndNoEnergy(event.getItemStack())) {
            event.setCanceled(true);
        }
    }
    
    @SubscribeEvent
    public void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (isDrivedAndNoEnergy(event.getItemStack())) {
            event.setCanceled(true);
        }
    }
    
    /**
     * Blocks only Drived stacks that are not Unbreakable and hold zero or less energy. Every other
     * stack passes, including stacks with no tag.
     */
    private static boolean isDrivedAndNoEnergy(ItemStack stack) {
        CompoundTag nbt = stack.m_41783_();
        if (nbt == null || !nbt.m_128471_("Drived")) return false;
        if (nbt.m_128471_("Unbreakable")) return false;
        return nbt.m_128451_("Energy") <= 0;
    }
    
    private static boolean hasExistingEnergyCapability(ItemStack stack) {
        // An exception during the capability lookup counts as no capability.
        try {
            return stack.getCapability(ForgeCapabilities.ENERGY).isPresent();
        } catch (Exception e) {
            return false;
        }
    }
    
    private static boolean hasNbtFlag(ItemStack stack, String key) {
        CompoundTag nbt = stack.m_41783_();
        return nbt != null && nbt.m_128471_(key);
    }
    
    // 从 IEnergyStorage 获取最大 FE 值
    private static int getMaxFEFromCapability(ItemStack stack) {
        // Returns 0 when the capability is absent or the lookup throws, and path 3 then produces
        // no output.
        try {
            var cap = stack.getCapability(ForgeCapabilities.ENERGY).resolve();
            if (cap.isPresent()) {
                return cap.get().getMaxEnergyStored();
            }
        } catch (Exception e) {
        }
        return 0;
    }
    
    // 从 IEnergyStorage 获取当前能量
    private static int getEnergyFromCapability(ItemStack stack) {
        // Returns 0 when the capability is absent or the lookup fails, so a failed read carries no
        // energy over.
        try {
            var cap = stack.getCapability(ForgeCapabilities.ENERGY).resolve();
            if (cap.isPresent()) {
                return cap.get().getEnergyStored();
            }
        } catch (Exception e) {
        }
        return 0;
    }
}
