/*
 * Mixes into ItemStack so that stacks tagged Drived spend an NBT Energy value instead of
 * durability, with MaxEnergy as the capacity, while Unbreakable stacks are treated as infinite.
 * Each injection runs at the method head, reads the stack's tag, and either replaces the return
 * value or cancels the call; otherwise vanilla behavior continues. The damage getters and setter
 * map durability onto energy as damage = MaxEnergy - Energy, so repairs made through
 * setDamageValue recharge the item. When the config option is on, isDamageableItem also writes the
 * Drived, MaxEnergy and Energy tags onto any stack with durability.
 */
package com.wellelio.notonlybattery.mixin;

import com.wellelio.notonlybattery.ModConfig;

import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * ItemStack Mixin
 * 用于实现电力驱动系统的核心逻辑
 * 
 * 功能：
 * 1. 拦截耐久度相关方法，基于能量系统实现耐久度
 * 2. 实现能量不足时无法使用物品
 */
@Mixin(ItemStack.class)
public abstract class ItemStackMixin {
    
    /**
     * 检查当前物品是否是被驱动的物品
     */
    private boolean notonlybattery_isDrived(ItemStack stack) {
        CompoundTag nbt = stack.m_41783_();
        if (nbt == null) {
            return false;
        }
        // Unbreakable counts as driven here, and because hasEnergy is true for it, the usability
        // checks below never block such stacks.
        return nbt.m_128471_("Drived") || nbt.m_128471_("Unbreakable");
    }
    
    /**
     * 检查物品是否还有能量
     */
    private boolean notonlybattery_hasEnergy(ItemStack stack) {
        CompoundTag nbt = stack.m_41783_();
        if (nbt == null) {
            return false;
        }
        if (nbt.m_128471_("Unbreakable")) {
            return true; // 无限能量
        }
        // Any positive Energy counts, so a single remaining point still allows full use.
        return nbt.m_128451_("Energy") > 0;
    }
    
    /**
     * 拦截 hurtAndBreak 方法，用驱动能量替代耐久度
     */
    @Inject(method = "hurtAndBreak", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_hurtAndBreak(int amount, LivingEntity entity, Consumer<LivingEntity> onBroken, 
                                             CallbackInfo ci) {
        // ItemStack is the mixin target, so casting this yields the live stack being damaged.
        ItemStack stack = (ItemStack) (Object) this;
        if (!notonlybattery_isDrived(stack)) {
            return;
        }
        
        CompoundTag nbt = stack.m_41783_();
        if (nbt == null) {
            return;
        }
        
        // Unbreakable stacks take no wear at all.
        if (nbt.m_128471_("Unbreakable")) {
            ci.cancel();
            return;
        }
        
        // Wear is subtracted from Energy and floored at zero: Energy 3 with amount 5 stores 0.
        int currentEnergy = nbt.m_128451_("Energy");
        // At zero energy the call is cancelled as well, so a Drived stack is never broken through
        // this method.
        if (currentEnergy <= 0) {
            // 能量不足，取消使用
            ci.cancel();
        } else {
            // 减少能量而不是耐久度
            int newEnergy = Math.max(0, currentEnergy - amount);
            nbt.m_128405_("Energy", newEnergy);
            ci.cancel(); // 取消原来的 hurtAndBreak 逻辑
        }
    }
    
    /**
     * 拦截 getDestroySpeed 方法
     * 当物品没有能量时，返回0（无法破坏方块）
     */
    @Inject(method = "getDestroySpeed", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_getDestroySpeed(BlockState state, 
                                                 CallbackInfoReturnable<Float> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        // Only driven stacks with no energy are overridden; with energy left, the vanilla mining
        // speed applies.
        if (notonlybattery_isDrived(stack) && !notonlybattery_hasEnergy(stack)) {
            // 能量不足时无法正常破坏方块
            cir.setReturnValue(0.0f);
        }
    }
    
    /**
     * 拦截 isCorrectToolForDrops 方法
     * 当物品没有能量时，不能正确破坏方块
     */
    @Inject(method = "isCorrectToolForDrops", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_isCorrectToolForDrops(BlockState state, 
                                                       CallbackInfoReturnable<Boolean> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        // Together with the speed override above, an empty driven tool neither mines quickly nor
        // counts as the correct tool for drops.
        if (notonlybattery_isDrived(stack) && !notonlybattery_hasEnergy(stack)) {
            // 能量不足时无法正确破坏方块
            cir.setReturnValue(false);
        }
    }
    
    /**
     * 拦截 use 方法
     * 当物品没有能量时，无法使用
     */
    @Inject(method = "use", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_use(Level level, Player player, InteractionHand hand, 
                                    CallbackInfoReturnable<InteractionResultHolder<ItemStack>> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        // Returning the m_19100_ holder at the head skips the item's own use behavior.
        if (notonlybattery_isDrived(stack) && !notonlybattery_hasEnergy(stack)) {
            // 能量不足时无法使用
            cir.setReturnValue(InteractionResultHolder.m_19100_(stack));
        }
    }
    
    /**
     * 拦截 useOn 方法
     * 当物品没有能量时，无法对方块使用
     */
    @Inject(method = "useOn", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_useOn(UseOnContext context, CallbackInfoReturnable<InteractionResult> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        // Empty driven stacks fail block use, and stacks with energy proceed to the vanilla useOn.
        if (notonlybattery_isDrived(stack) && !notonlybattery_hasEnergy(stack)) {
            // 能量不足时无法使用
            cir.setReturnValue(InteractionResult.FAIL);
        }
    }
    
    /**
     * 拦截 isBarVisible 方法
     * 驱动物品显示消耗条
     */
    @Inject(method = "isBarVisible", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_isBarVisible(CallbackInfoReturnable<Boolean> cir) {
        // A stack with no tag keeps the vanilla bar visibility, as it does in the bar width and
        // color hooks below.
        ItemStack stack = (ItemStack) (Object) this;
        CompoundTag nbt = stack.m_41783_();
        if (nbt == null) {
            return;
        }
        
        // Checked before Drived, so a stack carrying both flags hides the bar.
        if (nbt.m_128471_("Unbreakable")) {
            cir.setReturnValue(false);
            return;
        }
        
        if (nbt.m_128471_("Drived")) {
            cir.setReturnValue(true);
        }
    }
    
    /**
     * 拦截 getBarWidth 方法
     * 动态计算消耗条宽度
     */
    @Inject(method = "getBarWidth", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_getBarWidth(CallbackInfoReturnable<Integer> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        CompoundTag nbt = stack.m_41783_();
        if (nbt == null) {
            return;
        }
        
        if (nbt.m_128471_("Unbreakable")) {
            cir.setReturnValue(0);
            return;
        }
        
        if (nbt.m_128471_("Drived")) {
            // Width scales Energy onto 0 to 13 and truncates: Energy 50 of MaxEnergy 100 gives
            // (int)6.5 = 6, and Energy at or above max gives exactly 13.
            int energy = nbt.m_128451_("Energy");
            int max = nbt.m_128451_("MaxEnergy");
            // A missing or non-positive MaxEnergy becomes 1, which avoids division by zero and
            // makes any positive energy fill the bar.
            if (max <= 0) max = 1;
            
            // 计算进度条宽度 (13 * ratio)
            cir.setReturnValue(energy >= max ? 13 : (int)(13.0f * energy / max));
        }
    }
    
    /**
     * 拦截 getBarColor 方法
     * 动态计算消耗条颜色
     */
    @Inject(method = "getBarColor", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_getBarColor(CallbackInfoReturnable<Integer> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        CompoundTag nbt = stack.m_41783_();
        if (nbt == null) {
            return;
        }
        
        if (nbt.m_128471_("Unbreakable")) {
            cir.setReturnValue(0xFFFF); // 青色
            return;
        }
        
        // The color depends only on whether any energy is left, not on how much.
        if (nbt.m_128471_("Drived")) {
            // 有能量时青色，无能量时红色
            cir.setReturnValue(notonlybattery_hasEnergy(stack) ? 0xFFFF : 0xFF0000);
        }
    }
    
    /**
     * 拦截 setDamageValue 方法
     * 同步能量到耐久度显示
     */
    @Inject(method = "setDamageValue", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_setDamageValue(int damage, CallbackInfo ci) {
        ItemStack stack = (ItemStack) (Object) this;
        CompoundTag nbt = stack.m_41783_();
        if (nbt == null) {
            return;
        }
        
        if (nbt.m_128471_("Unbreakable")) {
            // 无限物品阻止耐久度变化
            ci.cancel();
            return;
        }
        
        // A Drived stack never loses energy through this setter. The damage becomes MaxEnergy -
        // damage, clamped to 0 through MaxEnergy, and is written only if it exceeds the current
        // Energy. The vanilla damage write is cancelled either way.
        if (nbt.m_128471_("Drived")) {
            // 将耐久度设置同步到能量
            int maxEnergy = nbt.m_128451_("MaxEnergy");
            // Stacks without MaxEnergy use getMaxDamage(stack) from m_41720_() as the capacity;
            // the getters below use the same fallback.
            if (maxEnergy <= 0) {
                maxEnergy = stack.m_41720_().getMaxDamage(stack);
            }
            int currentEnergy = nbt.m_128451_("Energy");
            // Example: with MaxEnergy 250 and Energy 100, damage 50 gives 200, which is stored,
            // while damage 200 gives 50, which is ignored.
            int newEnergy = maxEnergy - damage;
            if (newEnergy < 0) newEnergy = 0;
            if (newEnergy > maxEnergy) newEnergy = maxEnergy;
            if (newEnergy > currentEnergy) {
                // 只允许增加能量（充电）
                nbt.m_128405_("Energy", newEnergy);
            }
            ci.cancel();
        }
    }
    
    /**
     * 拦截 getMaxDamage 方法
     * 返回MaxEnergy作为最大耐久度
     */
    @Inject(method = "getMaxDamage", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_getMaxDamage(CallbackInfoReturnable<Integer> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        CompoundTag nbt = stack.m_41783_();
        if (nbt == null) {
            return;
        }
        
        // Unbreakable and Drived stacks report the same capacity, MaxEnergy or the getMaxDamage
        // fallback, so the durability maximum matches the energy maximum.
        if (nbt.m_128471_("Unbreakable")) {
            int maxEnergy = nbt.m_128451_("MaxEnergy");
            if (maxEnergy <= 0) {
                maxEnergy = stack.m_41720_().getMaxDamage(stack);
            }
            cir.setReturnValue(maxEnergy);
            return;
        }
        
        if (nbt.m_128471_("Drived")) {
            int maxEnergy = nbt.m_128451_("MaxEnergy");
            if (maxEnergy <= 0) {
                maxEnergy = stack.m_41720_().getMaxDamage(stack);
            }
            cir.setReturnValue(maxEnergy);
        }
    }
    
    /**
     * 拦截 getDamageValue 方法
     * 返回 MaxEnergy - Energy
     */
    @Inject(method = "getDamageValue", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_getDamageValue(CallbackInfoReturnable<Integer> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        CompoundTag nbt = stack.m_41783_();
        if (nbt == null) {
            return;
        }
        
        if (nbt.m_128471_("Unbreakable")) {
            cir.setReturnValue(0);
            return;
        }
        
        if (nbt.m_128471_("Drived")) {
            int energy = nbt.m_128451_("Energy");
            int maxEnergy = nbt.m_128451_("MaxEnergy");
            if (maxEnergy <= 0) {
                maxEnergy = stack.m_41720_().getMaxDamage(stack);
            }
            // Damage is the energy missing from capacity: MaxEnergy 250 and Energy 100 give 150.
            // Surplus energy yields 0 rather than negative damage.
            cir.setReturnValue(Math.max(0, maxEnergy - energy));
        }
    }
    
    /**
     * 拦截 isDamaged 方法
     * 当Energy < MaxEnergy 时返回true，显示耐久条
     */
    @Inject(method = "isDamaged", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_isDamaged(CallbackInfoReturnable<Boolean> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        CompoundTag nbt = stack.m_41783_();
        if (nbt == null) {
            return;
        }
        
        if (nbt.m_128471_("Unbreakable")) {
            cir.setReturnValue(false);
            return;
        }
        
        if (nbt.m_128471_("Drived")) {
            // 当有能量消耗时，视为已损耗
            int energy = nbt.m_128451_("Energy");
            int maxEnergy = nbt.m_128451_("MaxEnergy");
            // Unlike getDamageValue, a missing MaxEnergy falls back to 1 here, so only an Energy
            // of 0 or less counts as damaged.
            if (maxEnergy <= 0) {
                maxEnergy = 1;
            }
            cir.setReturnValue(energy < maxEnergy);
        }
    }
    
    /**
     * 拦截 isDamageableItem 方法
     * 让所有Drived物品都视为可损耗物品
     * 支持配置开关：如果配置了allDurabilityItemsUseElectricity，所有有耐久度的物品都会被初始化为驱动物品
     */
    @Inject(method = "isDamageableItem", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_isDamageableItem(CallbackInfoReturnable<Boolean> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        // Runs even when the tag is missing, because the config branch below may create it.
        CompoundTag nbt = stack.m_41783_();
        
        // 如果有 Unbreakable 标签，返回 false
        if (nbt != null && nbt.m_128471_("Unbreakable")) {
            cir.setReturnValue(false);
            return;
        }
        
        if (nbt != null && nbt.m_128471_("Drived")) {
            // 驱动物品都返回true
            cir.setReturnValue(true);
            return;
        }
        
        // 如果配置了让所有有耐久度的物品使用电力驱动
        if (ModConfig.ALL_DURABILITY_ITEMS_USE_ELECTRICITY.get() && stack.m_41720_().getMaxDamage(stack) > 0) {
            CompoundTag initNbt = stack.m_41784_();
            // 首次检测时自动初始化为Drived
            if (!initNbt.m_128471_("Drived")) {
                int baseMaxEnergy = stack.m_41720_().getMaxDamage(stack);
                initNbt.m_128379_("Drived", true);
                initNbt.m_128405_("MaxEnergy", baseMaxEnergy);
                initNbt.m_128405_("Energy", baseMaxEnergy);
            }
            cir.setReturnValue(true);
        }
    }
}
