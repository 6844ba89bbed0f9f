/*
 * Hooks the head of several ItemStack methods so that stacks with DRIVED set treat the ENERGY
 * component as durability: damage reads as the energy cap minus ENERGY, writes to the damage value
 * become energy that can only rise, and the durability bar shows energy. Stacks with UNBREAKABLE
 * set read as undamaged, ignore damage writes and show no bar. A driven, not unbreakable stack at
 * 0 energy mines at speed 0, is never the correct tool and fails both use paths. Each hook cancels
 * the vanilla method only when it sets a result; otherwise vanilla runs.
 */
package com.wellelio.notonlybattery.mixin;

import com.wellelio.notonlybattery.item.ModDataComponents;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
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

@Mixin(ItemStack.class)
public abstract class MixinItemStack {
    
    // 加载时输出日志以确认Mixin已加载
    static {
        // Prints one line to standard output when this class is initialized.
        System.out.println("[NotOnlyBattery] MixinItemStack loaded successfully!");
    }
    /**
     * Unbreakable driven stacks always count as charged; other driven stacks need ENERGY above 0,
     * and non-driven stacks never qualify.
     */
    private boolean notonlybattery_hasEnergy(ItemStack stack) {
        // has is checked before get because get yields null for an absent component, and unboxing
        // that Boolean would throw.
        if (!stack.getComponents().has(ModDataComponents.DRIVED.get()) || 
            !stack.getComponents().get(ModDataComponents.DRIVED.get())) {
            return false;
        }
        if (stack.getComponents().has(ModDataComponents.UNBREAKABLE.get()) && stack.getComponents().get(ModDataComponents.UNBREAKABLE.get())) {
            return true;
        }
        int energy = stack.getComponents().getOrDefault(ModDataComponents.ENERGY.get(), 0);
        return energy > 0;
    }

    private boolean notonlybattery_isDrived(ItemStack stack) {
        return stack.getComponents().has(ModDataComponents.DRIVED.get()) && 
               stack.getComponents().get(ModDataComponents.DRIVED.get());
    }

    /**
     * 拦截 setDamageValue 方法
     */
    @Inject(method = "setDamageValue", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_setDamageValue(int damage, CallbackInfo ci) {
        // The cast through Object is needed because the mixin class is not declared as an
        // ItemStack; at runtime this is the stack being hooked.
        ItemStack stack = (ItemStack) (Object) this;
        
        // 检查是否是无法破坏的物品
        if (stack.getComponents().has(ModDataComponents.UNBREAKABLE.get()) && stack.getComponents().get(ModDataComponents.UNBREAKABLE.get())) {
            // 无法破坏的物品不消耗耐久
            ci.cancel();
            // The unbreakable check comes first, so an unbreakable stack keeps its damage even
            // when it is also driven.
            return;
        }
        
        if (notonlybattery_isDrived(stack)) {
            // MAX_ENERGY falls back to the item's own max damage when the stack lacks it.
            int maxEnergy = stack.getComponents().getOrDefault(ModDataComponents.MAX_ENERGY.get(), stack.getItem().getMaxDamage(stack));
            int currentEnergy = stack.getComponents().getOrDefault(ModDataComponents.ENERGY.get(), 0);
            
            // 将setDamageValue转换为能量值
            int newEnergy = maxEnergy - damage;
            if (newEnergy < 0) newEnergy = 0;
            // Clamps to 0..max; with max 1000, damage 1200 gives 0 and damage -5 gives 1000.
            if (newEnergy > maxEnergy) newEnergy = maxEnergy;
            
            // 只增不减 - 如果新能量小于当前能量，则不更新
            if (newEnergy > currentEnergy) {
                // Example with max 1000 and 600 stored: damage 300 makes 700 and is stored, damage
                // 500 makes 500 and is ignored, so damage can raise energy but never lower it.
                stack.set(ModDataComponents.ENERGY.get(), newEnergy);
            }
            
            // Driven stacks always cancel, so the vanilla damage value is never written for them,
            // even when energy stays the same.
            ci.cancel();
        }
    }

    /**
     * 拦截 getMaxDamage 方法，返回能量上限
     */
    @Inject(method = "getMaxDamage", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_getMaxDamage(CallbackInfoReturnable<Integer> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        
        // 检查是否是无法破坏的物品
        if (stack.getComponents().has(ModDataComponents.UNBREAKABLE.get()) && stack.getComponents().get(ModDataComponents.UNBREAKABLE.get())) {
            // 对于无法破坏的物品，同样返回能量上限
            cir.setReturnValue(stack.getComponents().getOrDefault(ModDataComponents.MAX_ENERGY.get(), stack.getItem().getMaxDamage(stack)));
            // Unbreakable stacks report the energy cap too, while their damage reads as 0 below.
            return;
        }
        
        if (notonlybattery_isDrived(stack)) {
            // 获取最大能量值
            int maxEnergy = stack.getComponents().getOrDefault(ModDataComponents.MAX_ENERGY.get(), stack.getItem().getMaxDamage(stack));
            // Non-driven, not unbreakable stacks fall through to vanilla max damage.
            cir.setReturnValue(maxEnergy);
        }
    }

    /**
     * 拦截 getDamageValue 方法，返回能量消耗值
     */
    @Inject(method = "getDamageValue", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_getDamageValue(CallbackInfoReturnable<Integer> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        
        // 检查是否是无法破坏的物品
        if (stack.getComponents().has(ModDataComponents.UNBREAKABLE.get()) && stack.getComponents().get(ModDataComponents.UNBREAKABLE.get())) {
            // 对于无法破坏的物品，返回0耐久损耗
            cir.setReturnValue(0);
            return;
        }
        
        if (notonlybattery_isDrived(stack)) {
            // 获取当前能量值
            int energy = stack.getComponents().getOrDefault(ModDataComponents.ENERGY.get(), 0);
            int maxEnergy = stack.getComponents().getOrDefault(ModDataComponents.MAX_ENERGY.get(), stack.getItem().getMaxDamage(stack));
            // Example: max 1000 with 250 stored reports 750 damage; energy above max reports 0.
            int damage = Math.max(0, maxEnergy - energy);
            cir.setReturnValue(damage);
        }
    }

    /**
     * 拦截 isDamaged 方法
     */
    @Inject(method = "isDamaged", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_isDamaged(CallbackInfoReturnable<Boolean> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        // 检查是否是无法破坏的物品
        if (stack.getComponents().has(ModDataComponents.UNBREAKABLE.get()) && stack.getComponents().get(ModDataComponents.UNBREAKABLE.get())) {
            // 对于无法破坏的物品，永远不显示为已损坏
            cir.setReturnValue(false);
            return;
        }
        
        if (notonlybattery_isDrived(stack)) {
            int energy = stack.getComponents().getOrDefault(ModDataComponents.ENERGY.get(), 0);
            // Unlike the hooks above, a missing MAX_ENERGY defaults to 1 here, so a driven stack
            // without it counts as damaged only at 0 energy.
            int maxEnergy = stack.getComponents().getOrDefault(ModDataComponents.MAX_ENERGY.get(), 1);
            cir.setReturnValue(energy < maxEnergy); // 只有能量不满时才显示为已损坏
        }
    }

    /**
     * 拦截 isDamageableItem 方法
     */
    @Inject(method = "isDamageableItem", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_isDamageableItem(CallbackInfoReturnable<Boolean> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        if (notonlybattery_isDrived(stack)) {
            // Every driven stack, unbreakable or not, reports itself non-damageable, so callers
            // that check this before applying wear skip it.
            cir.setReturnValue(false);
        }
    }

    /**
     * 拦截 getDestroySpeed 方法
     */
    @Inject(method = "getDestroySpeed", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_getDestroySpeed(BlockState state, CallbackInfoReturnable<Float> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        
        // Only driven stacks that are not unbreakable and sit at 0 energy mine at speed 0.
        if (notonlybattery_isDrived(stack) && !notonlybattery_hasEnergy(stack)) {
            cir.setReturnValue(0.0F);
        }
    }

    /**
     * 拦截 isCorrectToolForDrops 方法
     */
    @Inject(method = "isCorrectToolForDrops", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_isCorrectToolForDrops(BlockState state, CallbackInfoReturnable<Boolean> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        
        if (notonlybattery_isDrived(stack) && !notonlybattery_hasEnergy(stack)) {
            // Same empty-stack rule as the mining speed, so such a stack counts as the wrong tool
            // for block drops.
            cir.setReturnValue(false);
        }
    }

    /**
     * 拦截 use 方法
     */
    @Inject(method = "use", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_use(Level level, Player player, InteractionHand hand, CallbackInfoReturnable<InteractionResultHolder<ItemStack>> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        
        if (notonlybattery_isDrived(stack) && !notonlybattery_hasEnergy(stack)) {
            // Right-click in the air fails for an empty driven stack; useOn below does the same
            // for clicks on a block.
            cir.setReturnValue(InteractionResultHolder.fail(stack));
        }
    }

    /**
     * 拦截 useOn 方法
     */
    @Inject(method = "useOn", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_useOn(UseOnContext context, CallbackInfoReturnable<InteractionResult> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        
        if (notonlybattery_isDrived(stack) && !notonlybattery_hasEnergy(stack)) {
            cir.setReturnValue(InteractionResult.FAIL);
        }
    }

    /**
     * 拦截 isBarVisible 方法，显示能量条
     */
    @Inject(method = "isBarVisible", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_isBarVisible(CallbackInfoReturnable<Boolean> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        // 检查是否是无法破坏的物品
        if (stack.getComponents().has(ModDataComponents.UNBREAKABLE.get()) && stack.getComponents().get(ModDataComponents.UNBREAKABLE.get())) {
            // 对于无法破坏的物品，不显示能量条
            cir.setReturnValue(false);
            return;
        }
        
        // Non-driven stacks keep the vanilla bar.
        if (notonlybattery_isDrived(stack)) {
            // 对于非无法破坏的驱动物品，显示能量条
            cir.setReturnValue(true);
        }
    }

    /**
     * 拦截 getBarWidth 方法，返回能量条宽度
     */
    @Inject(method = "getBarWidth", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_getBarWidth(CallbackInfoReturnable<Integer> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        
        // 检查是否是无法破坏的物品
        if (stack.getComponents().has(ModDataComponents.UNBREAKABLE.get()) && stack.getComponents().get(ModDataComponents.UNBREAKABLE.get())) {
            // 对于无法破坏的物品，不显示能量条
            cir.setReturnValue(0);
            return;
        }
        
        if (notonlybattery_isDrived(stack)) {
            // 直接使用能量值计算条的宽度
            int energy = stack.getComponents().getOrDefault(ModDataComponents.ENERGY.get(), 0);
            // The default of 1 avoids dividing by zero when MAX_ENERGY is absent.
            int max = stack.getComponents().getOrDefault(ModDataComponents.MAX_ENERGY.get(), 1);
            
            // 确保能量满时条是完整的
            if (energy >= max) {
                // Any energy at or above max, including overfill, draws the full width of 13.
                cir.setReturnValue(13); // 满能量时显示完整的13格
            } else {
                // Example: 500 of 1000 gives 6.5, truncated to 6; 1 of 1000 gives 0, so a nearly
                // empty item shows no bar width.
                cir.setReturnValue((int) (energy * 13.0F / max));
            }
        }
    }

    /**
     * 拦截 getBarColor 方法，返回能量条颜色
     */
    @Inject(method = "getBarColor", at = @At("HEAD"), cancellable = true)
    private void notonlybattery_getBarColor(CallbackInfoReturnable<Integer> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        
        // 检查是否是无法破坏的物品
        if (stack.getComponents().has(ModDataComponents.UNBREAKABLE.get()) && stack.getComponents().get(ModDataComponents.UNBREAKABLE.get())) {
            // 对于无法破坏的物品，设置为普通颜色
            cir.setReturnValue(0xFFFF);
            return;
        }
        
        if (notonlybattery_isDrived(stack)) {
            // 有能量时显示青色，无能量时显示红色
            if (notonlybattery_hasEnergy(stack)) {
                cir.setReturnValue(0xFFFF); // 青色
            } else {
                // Red marks a driven, not unbreakable stack at 0 energy, the same state that
                // blocks mining and use above.
                cir.setReturnValue(0xFF0000); // 红色
            }
        }
    }
}
