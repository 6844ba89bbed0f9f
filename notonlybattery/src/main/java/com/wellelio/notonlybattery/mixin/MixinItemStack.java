/*
 * Replaces item durability with a stored ENERGY value for stacks that carry a true DRIVED flag or,
 * when ALL_ITEMS_USE_ENERGY is on, have a positive max durability. Each injection runs at the head
 * of an ItemStack method. Apart from UNBREAKABLE checks that some hooks make first, it answers
 * only when notonlybattery_shouldUseEnergy accepts the stack, and otherwise returns without
 * cancelling so vanilla code runs. Damage drains ENERGY, durability getters are answered as damage
 * = MAX_ENERGY minus ENERGY, an empty stack loses mining speed, drops and use, and the bar shows
 * energy.
 */
package com.wellelio.notonlybattery.mixin;

import com.wellelio.notonlybattery.Config;
import com.wellelio.notonlybattery.item.ModDataComponents;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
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
 * ItemStack类的Mixin，用于实现物品的能量存储系统
 *
 * <p>该Mixin的主要功能：</p>
 * <ul>
 *   <li>将物品的耐久度系统替换为能量存储系统</li>
 *   <li>当物品能量耗尽时禁用其主要功能（如工具的挖掘能力、物品的使用等）</li>
 *   <li>保持物品的UI显示能量条而非耐久条</li>
 * </ul>
 *
 * @see ModDataComponents#ENERGY 物品能量数据组件
 * @see ModDataComponents#MAX_ENERGY 物品最大能量数据组件
 * @see ModDataComponents#UNBREAKABLE 物品无损坏标记组件
 * @see ModDataComponents#DRIVED 物品驱动标记组件
 * @see Config#ALL_ITEMS_USE_ENERGY 是否为所有物品启用能量系统的配置
 */
@Mixin(ItemStack.class)
public abstract class MixinItemStack {
    static {
        System.out.println("[NotOnlyBattery] MixinItemStack loaded successfully!");
    }


    // 使用 ThreadLocal 来追踪递归，防止无限循环
    private static final ThreadLocal<Boolean> inShouldUseEnergy = ThreadLocal.withInitial(() -> false);

    /**
     * 检查物品是否被驱动（注入能量系统）
     * @param stack 物品堆栈
     * @return 如果物品被驱动返回true
     */
    private boolean notonlybattery_isDrived(ItemStack stack) {
        // Only an explicit true counts, so an absent component and a false one both mean not
        // driven.
        return stack.has(ModDataComponents.DRIVED.get()) && Boolean.TRUE.equals(stack.get(ModDataComponents.DRIVED.get()));
    }

    /**
     * 检查物品是否应该使用能量系统
     * 采用保守策略：只检查安全的判断条件，避免触发底层方法调用
     * @param stack 物品堆栈
     * @return 如果物品应该使用能量系统返回true
     */
    private boolean notonlybattery_shouldUseEnergy(ItemStack stack) {
        // 防止递归调用
        if (inShouldUseEnergy.get()) {
            // While this check is already running on the current thread, a nested call answers
            // from DRIVED alone. It returns before the try block, so it neither repeats the
            // durability lookup below nor clears the outer call's flag.
            return notonlybattery_isDrived(stack);
        }

        inShouldUseEnergy.set(true);
        try {
            // 1. 检查是否被驱动 - 安全，不会触发底层方法
            if (notonlybattery_isDrived(stack)) {
                // DRIVED stacks return here, before the initialisation step, so this check never
                // writes MAX_ENERGY or ENERGY onto them.
                return true;
            }

            // 2. 检查配置 - 安全，不会触发底层方法
            if (!Config.ALL_ITEMS_USE_ENERGY.get()) {
                return false;
            }

            // 3. 检查物品最大耐久度 - 需要调用 getMaxDamage()
            // 为了避免递归，需要在调用前确保没有递归风险
            if (stack.getItem().getMaxDamage(stack) <= 0) {
                // In all-items mode, items without durability stay outside the energy system.
                return false;
            }

            // 4. 确保能量组件已初始化
            notonlybattery_ensureEnergyInit(stack);

            // Because of the initialisation just above, merely querying any intercepted getter on
            // a qualifying stack can add components to it.
            return true;
        } finally {
            // The reset sits in finally so an exception from the checks cannot leave the thread
            // stuck in the DRIVED-only shortcut.
            inShouldUseEnergy.set(false);
        }
    }

    /**
     * 确保 ENERGY 和 MAX_ENERGY 已初始化
     */
    private void notonlybattery_ensureEnergyInit(ItemStack stack) {
        // Keyed on MAX_ENERGY, so this runs once per stack. An item with max durability 250 gets
        // MAX_ENERGY 250 and ENERGY 250, starting full, and later calls leave both alone even
        // after energy is spent.
        if (!stack.has(ModDataComponents.MAX_ENERGY.get())) {
            int maxEnergy = stack.getItem().getMaxDamage(stack);
            stack.set(ModDataComponents.MAX_ENERGY.get(), maxEnergy);
            stack.set(ModDataComponents.ENERGY.get(), maxEnergy);
        }
    }

    /**
     * 检查物品是否有足够的能量
     * @param stack 物品堆栈
     * @return 如果物品有能量返回true
     */
    private boolean notonlybattery_hasEnergy(ItemStack stack) {
        // 不使用能量系统的物品视为没有能量
        if (!notonlybattery_shouldUseEnergy(stack)) {
            return false;
        }

        // 无损坏物品始终有能量
        if (stack.has(ModDataComponents.UNBREAKABLE.get()) && Boolean.TRUE.equals(stack.get(ModDataComponents.UNBREAKABLE.get()))) {
            // UNBREAKABLE wins over ENERGY, so such a stack counts as powered even at 0 energy.
            return true;
        }

        // 检查能量是否大于0
        return stack.getOrDefault(ModDataComponents.ENERGY.get(), 0) > 0;
    }

    // ==================== 核心耐久度方法接管 ====================

    /**
     * 拦截 hurtAndBreak(int, ServerLevel, LivingEntity, Consumer) 方法
     */
    @Inject(
        method = "hurtAndBreak(ILnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/entity/LivingEntity;Ljava/util/function/Consumer;)V",
        at = @At("HEAD"),
        cancellable = true
    )
    private void notonlybattery_hurtAndBreak(int amount, ServerLevel level, LivingEntity player, Consumer<Item> onBreak, CallbackInfo ci) {
        ItemStack stack = (ItemStack) (Object) this;
        // Stacks outside the energy system return without cancelling, so vanilla durability
        // handling runs for them, including UNBREAKABLE ones.
        if (!notonlybattery_shouldUseEnergy(stack)) return;

        // 无损坏物品
        if (stack.has(ModDataComponents.UNBREAKABLE.get()) && Boolean.TRUE.equals(stack.get(ModDataComponents.UNBREAKABLE.get()))) {
            ci.cancel();
            return;
        }

        // 消耗能量
        int currentEnergy = stack.getOrDefault(ModDataComponents.ENERGY.get(), 0);
        // Damage comes out of ENERGY, floored at 0: 3 energy hit for 5 leaves 0. Vanilla is always
        // cancelled for energy stacks, so the stack never breaks and onBreak is never called.
        int newEnergy = Math.max(0, currentEnergy - amount);
        stack.set(ModDataComponents.ENERGY.get(), newEnergy);

        ci.cancel();
    }

    /**
     * 拦截 hurtAndBreak(int, LivingEntity, EquipmentSlot) 方法
     */
    @Inject(
        method = "hurtAndBreak(ILnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/EquipmentSlot;)V",
        at = @At("HEAD"),
        cancellable = true
    )
    private void notonlybattery_hurtAndBreakSlot(int amount, LivingEntity owner, EquipmentSlot slot, CallbackInfo ci) {
        ItemStack stack = (ItemStack) (Object) this;
        if (!notonlybattery_shouldUseEnergy(stack)) return;

        // 无损坏物品
        if (stack.has(ModDataComponents.UNBREAKABLE.get()) && Boolean.TRUE.equals(stack.get(ModDataComponents.UNBREAKABLE.get()))) {
            ci.cancel();
            return;
        }

        // 消耗能量
        int currentEnergy = stack.getOrDefault(ModDataComponents.ENERGY.get(), 0);
        // Same rule as the ServerLevel overload: ENERGY drops by amount, never below 0, and
        // vanilla damage is skipped.
        int newEnergy = Math.max(0, currentEnergy - amount);
        stack.set(ModDataComponents.ENERGY.get(), newEnergy);

        ci.cancel();
    }

    /**
     * 拦截 hurtAndBreak(int, LivingEntity, InteractionHand) 方法
     */
    @Inject(
        method = "hurtAndBreak(ILnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/InteractionHand;)V",
        at = @At("HEAD"),
        cancellable = true
    )
    private void notonlybattery_hurtAndBreakHand(int amount, LivingEntity owner, InteractionHand hand, CallbackInfo ci) {
        ItemStack stack = (ItemStack) (Object) this;
        if (!notonlybattery_shouldUseEnergy(stack)) return;

        // 无损坏物品
        if (stack.has(ModDataComponents.UNBREAKABLE.get()) && Boolean.TRUE.equals(stack.get(ModDataComponents.UNBREAKABLE.get()))) {
            ci.cancel();
            return;
        }

        // 消耗能量
        int currentEnergy = stack.getOrDefault(ModDataComponents.ENERGY.get(), 0);
        // Same rule again for the hand overload.
        int newEnergy = Math.max(0, currentEnergy - amount);
        stack.set(ModDataComponents.ENERGY.get(), newEnergy);

        ci.cancel();
    }

    /**
     * 拦截 hurtWithoutBreaking 方法（消耗耐久但不破坏）
     */
    @Inject(
        method = "hurtWithoutBreaking",
        at = @At("HEAD"),
        cancellable = true
    )
    private void notonlybattery_hurtWithoutBreaking(int amount, Player player, CallbackInfo ci) {
        ItemStack stack = (ItemStack) (Object) this;
        if (!notonlybattery_shouldUseEnergy(stack)) return;

        // 无损坏物品
        if (stack.has(ModDataComponents.UNBREAKABLE.get()) && Boolean.TRUE.equals(stack.get(ModDataComponents.UNBREAKABLE.get()))) {
            ci.cancel();
            return;
        }

        // 消耗能量（但不破坏）
        int currentEnergy = stack.getOrDefault(ModDataComponents.ENERGY.get(), 0);
        // Spends energy exactly as the breaking variants do, since those never break the stack
        // either.
        int newEnergy = Math.max(0, currentEnergy - amount);
        stack.set(ModDataComponents.ENERGY.get(), newEnergy);

        ci.cancel();
    }

    /**
     * 设置耐久值方法 - 转换为能量值
     */
    @Inject(method = "setDamageValue", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_setDamageValue(int damage, CallbackInfo ci) {
        ItemStack stack = (ItemStack) (Object) this;

        // 检查无损坏
        if (stack.has(ModDataComponents.UNBREAKABLE.get()) && Boolean.TRUE.equals(stack.get(ModDataComponents.UNBREAKABLE.get()))) {
            // Unlike the hurt hooks, this one checks UNBREAKABLE before the energy test, so every
            // UNBREAKABLE stack ignores setDamageValue, inside the energy system or not.
            ci.cancel();
            return;
        }

        if (!notonlybattery_shouldUseEnergy(stack)) return;

        // MAX_ENERGY falls back to the item's own max durability.
        int maxEnergy = stack.getOrDefault(ModDataComponents.MAX_ENERGY.get(), stack.getItem().getMaxDamage(stack));
        int currentEnergy = stack.getOrDefault(ModDataComponents.ENERGY.get(), 0);
        // damage 转换为 energy: energy = max - damage
        int newEnergy = maxEnergy - damage;
        // Damage is turned into energy and clamped to 0..max; for example, max 250 with damage 50
        // gives 200.
        if (newEnergy < 0) newEnergy = 0;
        if (newEnergy > maxEnergy) newEnergy = maxEnergy;

        // 只有当新能量值大于当前能量值时才更新（只允许增加能量）
        if (newEnergy > currentEnergy) {
            // With ENERGY at 100 of 250, damage 50 raises it to 200, while damage 200 (energy 50)
            // is ignored. This path can add energy but never drain it.
            stack.set(ModDataComponents.ENERGY.get(), newEnergy);
        }

        // Cancelled even when nothing changed, so vanilla's damage value is never written for
        // energy stacks.
        ci.cancel();
    }

    /**
     * Reports MAX_ENERGY as the max durability, falling back to the item's own max durability.
     * UNBREAKABLE stacks get this answer even outside the energy system.
     */
    @Inject(method = "getMaxDamage", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_getMaxDamage(CallbackInfoReturnable<Integer> cir) {
        ItemStack stack = (ItemStack) (Object) this;

        // 无损坏物品返回最大能量作为"最大耐久度"
        if (stack.has(ModDataComponents.UNBREAKABLE.get()) && Boolean.TRUE.equals(stack.get(ModDataComponents.UNBREAKABLE.get()))) {
            cir.setReturnValue(stack.getOrDefault(ModDataComponents.MAX_ENERGY.get(), stack.getItem().getMaxDamage(stack)));
            return;
        }

        // 使用安全的方式调用 shouldUseEnergy
        if (notonlybattery_shouldUseEnergy(stack)) {
            // 返回最大能量作为"最大耐久度"
            int maxEnergy = stack.getOrDefault(ModDataComponents.MAX_ENERGY.get(), stack.getItem().getMaxDamage(stack));
            cir.setReturnValue(maxEnergy);
        }
    }

    /**
     * 获取当前耐久值 - 转换为损坏值
     */
    @Inject(method = "getDamageValue", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_getDamageValue(CallbackInfoReturnable<Integer> cir) {
        ItemStack stack = (ItemStack) (Object) this;

        // 无损坏物品损坏值始终为0
        if (stack.has(ModDataComponents.UNBREAKABLE.get()) && Boolean.TRUE.equals(stack.get(ModDataComponents.UNBREAKABLE.get()))) {
            cir.setReturnValue(0);
            return;
        }

        // 使用安全的方式调用 shouldUseEnergy
        if (notonlybattery_shouldUseEnergy(stack)) {
            int energy = stack.getOrDefault(ModDataComponents.ENERGY.get(), 0);
            // 读取 MAX_ENERGY 组件，缺省时使用物品的最大耐久度
            int maxEnergy = stack.getOrDefault(ModDataComponents.MAX_ENERGY.get(), stack.getItem().getMaxDamage(stack));
            // damage = maxEnergy - energy
            int damage = Math.max(0, maxEnergy - energy);
            // Damage is max minus energy and never negative: MAX_ENERGY 250 with ENERGY 200 gives
            // 50, and ENERGY above the max gives 0.
            cir.setReturnValue(damage);
        }
    }

    /**
     * 检查物品是否受损
     */
    @Inject(method = "isDamaged", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_isDamaged(CallbackInfoReturnable<Boolean> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        // 无损坏的物品永远不显示损坏
        if (stack.has(ModDataComponents.UNBREAKABLE.get()) && Boolean.TRUE.equals(stack.get(ModDataComponents.UNBREAKABLE.get()))) {
            cir.setReturnValue(false);
            return;
        }

        // 使用安全的方式调用 shouldUseEnergy
        if (notonlybattery_shouldUseEnergy(stack)) {
            int energy = stack.getOrDefault(ModDataComponents.ENERGY.get(), 0);
            // Here MAX_ENERGY defaults to 1 rather than to item durability, so a stack without
            // either component reads as damaged (0 < 1).
            int maxEnergy = stack.getOrDefault(ModDataComponents.MAX_ENERGY.get(), 1);
            cir.setReturnValue(energy < maxEnergy);
        }
    }

    /**
     * 检查物品是否可损坏
     */
    @Inject(method = "isDamageableItem", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_isDamageableItem(CallbackInfoReturnable<Boolean> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        // 使用安全的方式调用 shouldUseEnergy
        if (notonlybattery_shouldUseEnergy(stack)) {
            // Energy stacks report not damageable. UNBREAKABLE is not checked here, so an
            // UNBREAKABLE stack outside the energy system keeps vanilla's answer.
            cir.setReturnValue(false);
        }
    }

    // ==================== 能量功能禁用 ====================

    /**
     * 禁用物品挖掘速度
     */
    @Inject(method = "getDestroySpeed", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_getDestroySpeed(BlockState state, CallbackInfoReturnable<Float> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        // Speed drops to 0 only for an energy stack with no energy; UNBREAKABLE energy stacks
        // never stop, because hasEnergy treats them as powered.
        if (notonlybattery_shouldUseEnergy(stack) && !notonlybattery_hasEnergy(stack)) {
            cir.setReturnValue(0.0f);
        }
    }

    /**
     * 禁用挖掘掉落正确性检查
     */
    @Inject(method = "isCorrectToolForDrops", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_isCorrectToolForDrops(BlockState state, CallbackInfoReturnable<Boolean> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        if (notonlybattery_shouldUseEnergy(stack) && !notonlybattery_hasEnergy(stack)) {
            // Same condition as the speed hook, so an empty energy tool yields no tool-gated
            // drops.
            cir.setReturnValue(false);
        }
    }

    /**
     * 禁用物品使用
     */
    @Inject(method = "use", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_use(Level level, Player player, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        if (notonlybattery_shouldUseEnergy(stack) && !notonlybattery_hasEnergy(stack)) {
            // FAIL replaces the item's own result, so an empty energy item cannot be used in the
            // air.
            cir.setReturnValue(InteractionResult.FAIL);
        }
    }

    /**
     * 禁用方块使用
     */
    @Inject(method = "useOn", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_useOn(UseOnContext context, CallbackInfoReturnable<InteractionResult> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        if (notonlybattery_shouldUseEnergy(stack) && !notonlybattery_hasEnergy(stack)) {
            // Likewise blocks using it on a block once energy reaches 0.
            cir.setReturnValue(InteractionResult.FAIL);
        }
    }

    // ==================== UI 显示 ====================

    /**
     * 显示能量条而非耐久条
     */
    @Inject(method = "isBarVisible", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_isBarVisible(CallbackInfoReturnable<Boolean> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        // 无损耗物品不显示能量条
        if (stack.has(ModDataComponents.UNBREAKABLE.get()) && Boolean.TRUE.equals(stack.get(ModDataComponents.UNBREAKABLE.get()))) {
            cir.setReturnValue(false);
            return;
        }

        if (notonlybattery_shouldUseEnergy(stack)) {
            // Energy stacks show the bar even when full.
            cir.setReturnValue(true);
        }
    }

    /**
     * 计算能量条宽度
     */
    @Inject(method = "getBarWidth", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_getBarWidth(CallbackInfoReturnable<Integer> cir) {
        ItemStack stack = (ItemStack) (Object) this;

        // 无损耗物品条长度为0
        if (stack.has(ModDataComponents.UNBREAKABLE.get()) && Boolean.TRUE.equals(stack.get(ModDataComponents.UNBREAKABLE.get()))) {
            cir.setReturnValue(0);
            return;
        }

        if (notonlybattery_shouldUseEnergy(stack)) {
            int energy = stack.getOrDefault(ModDataComponents.ENERGY.get(), 0);
            int max = stack.getOrDefault(ModDataComponents.MAX_ENERGY.get(), 1);
            // Uses the 13-pixel bar scale: 50 of 200 gives (int)(13 * 50 / 200) = 3, energy at or
            // above max is pinned to 13, and MAX_ENERGY defaults to 1.
            if (energy >= max) {
                cir.setReturnValue(13);
            } else {
                cir.setReturnValue((int) (13.0f * energy / max));
            }
        }
    }

    /**
     * 设置能量条颜色
     */
    @Inject(method = "getBarColor", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_getBarColor(CallbackInfoReturnable<Integer> cir) {
        ItemStack stack = (ItemStack) (Object) this;

        // 无损耗物品显示青色
        if (stack.has(ModDataComponents.UNBREAKABLE.get()) && Boolean.TRUE.equals(stack.get(ModDataComponents.UNBREAKABLE.get()))) {
            cir.setReturnValue(0xFFFF);
            return;
        }

        if (notonlybattery_shouldUseEnergy(stack)) {
            // The colour has two states with no gradient: 0xFFFF while any energy remains, or for
            // UNBREAKABLE stacks, and 0xFF0000 once ENERGY reaches 0.
            if (notonlybattery_hasEnergy(stack)) {
                cir.setReturnValue(0xFFFF);
            } else {
                cir.setReturnValue(0xFF0000);
            }
        }
    }
}
