/*
 * On the server, a right-click first pulls up to 100 FE from the energy capability of the block
 * face in view into the battery's BATTERY_ENERGY component. If nothing is pulled, it tops up the
 * first driven, not unbreakable inventory item that is not full by up to 100 ENERGY and spends one
 * battery. BatteryEnergyStorage wraps the held stack so the block transfer is first simulated,
 * then committed.
 */
package com.wellelio.notonlybattery.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

public class BatteryItem extends Item {
    /**
     * Per-use cap for both paths: energy pulled from a block and energy added to a driven item.
     */
    private static final int CHARGE_AMOUNT = 100;
    /**
     * Capacity that BatteryEnergyStorage reports; receiveEnergy never fills past it.
     */
    private static final int MAX_ENERGY = 10000;

    public BatteryItem() {
        // BATTERY_ENERGY is a component of the whole stack, so all batteries in one stack share a
        // single energy value.
        super(new Properties().stacksTo(64));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack batteryStack = player.getItemInHand(hand);
        
        if (level.isClientSide()) {
            // The client only reports success; blocks and items are changed by the server pass.
            return InteractionResultHolder.success(batteryStack);
        }

        // 尝试从准星方向获取方块
        HitResult hitResult = player.pick(5.0D, 0.0F, false);
        // Reach is 5 blocks with fluids ignored; a miss or an entity hit goes straight to the
        // inventory path.
        if (hitResult.getType() == HitResult.Type.BLOCK) {
            BlockHitResult blockHitResult = (BlockHitResult) hitResult;
            BlockEntity blockEntity = level.getBlockEntity(blockHitResult.getBlockPos());
            
            // Blocks with no block entity are never asked for the capability.
            if (blockEntity != null) {
                // 使用NeoForge的方式获取能量存储
                IEnergyStorage energyStorage = level.getCapability(Capabilities.EnergyStorage.BLOCK, blockHitResult.getBlockPos(), blockHitResult.getDirection());
                
                // Takes up to CHARGE_AMOUNT from the block's face, no more than the battery can
                // still hold, and stores it in the battery. Any positive amount ends the use here,
                // so no inventory item is charged on the same click.
                if (energyStorage != null && energyStorage.canExtract()) {
                    BatteryEnergyStorage batteryStorage = new BatteryEnergyStorage(batteryStack);
                    // Example: a battery at 9950 simulates a receive of 50, so at most 50 is
                    // requested; if the block gives 30, only 30 is stored below.
                    int extracted = energyStorage.extractEnergy(batteryStorage.receiveEnergy(CHARGE_AMOUNT, true), false);
                    if (extracted > 0) {
                        // Commits the amount the block actually gave, not the simulated one, so
                        // the battery never gains energy the block did not lose.
                        batteryStorage.receiveEnergy(extracted, false);
                        player.displayClientMessage(Component.literal("§a电池已充能: " + extracted + " FE"), true);
                        return InteractionResultHolder.success(batteryStack);
                    }
                }
            }
        }

        // 如果没有从能量方块取到能量，尝试为背包中的驱动物品充能
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            // Slots are scanned in order and only the first match that is not full is charged,
            // since the loop returns on the first charge.
            ItemStack stack = player.getInventory().getItem(i);
            
            // 检查是否是驱动物品且不是无法破坏的物品
            if (stack.getComponents().has(ModDataComponents.DRIVED.get()) && 
                stack.getComponents().get(ModDataComponents.DRIVED.get()) &&
                (!stack.getComponents().has(ModDataComponents.UNBREAKABLE.get()) || 
                 !stack.getComponents().get(ModDataComponents.UNBREAKABLE.get()))) {
                
                int currentEnergy = stack.getComponents().getOrDefault(ModDataComponents.ENERGY.get(), 0);
                // With no MAX_ENERGY a driven item counts as full at 1, so it is charged only from
                // 0 to 1.
                int maxEnergy = stack.getComponents().getOrDefault(ModDataComponents.MAX_ENERGY.get(), 1);
                
                // 只有在物品没有充满时才充能
                if (currentEnergy < maxEnergy) {
                    int chargeNeeded = maxEnergy - currentEnergy;
                    // Example: 950 of 1000 needs 50, so 50 is added rather than 100.
                    int chargeAmount = Math.min(CHARGE_AMOUNT, chargeNeeded);
                    
                    stack.set(ModDataComponents.ENERGY.get(), currentEnergy + chargeAmount);
                    
                    // 消耗电池
                    if (!player.getAbilities().instabuild) {
                        // Creative-mode players keep the battery; others lose one from the stack
                        // per charge, whatever its BATTERY_ENERGY holds.
                        batteryStack.shrink(1);
                    }
                    
                    player.displayClientMessage(Component.literal("§a已为驱动物品充能: " + chargeAmount + " 能量"), true);
                    return InteractionResultHolder.success(batteryStack);
                }
            }
        }

        // Pass lets the click fall through when neither a block nor an item was charged.
        return InteractionResultHolder.pass(batteryStack);
    }

    /**
     * 电池的能量存储实现
     */
    public static class BatteryEnergyStorage implements IEnergyStorage {
        /**
         * The stack itself is held, so every write lands on the component of the stack given to
         * the constructor.
         */
        private final ItemStack stack;
        
        public BatteryEnergyStorage(ItemStack stack) {
            this.stack = stack;
        }
        
        @Override
        public int getEnergyStored() {
            return stack.getOrDefault(ModDataComponents.BATTERY_ENERGY.get(), 0);
        }
        
        @Override
        public int getMaxEnergyStored() {
            return MAX_ENERGY;
        }
        
        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            if (!canReceive()) return 0;
            int currentEnergy = getEnergyStored();
            // Example: 9990 stored and 100 offered gives min(10, 100) = 10.
            int energyReceived = Math.min(getMaxEnergyStored() - currentEnergy, maxReceive);
            // A simulated call or a zero result leaves the component untouched.
            if (!simulate && energyReceived > 0) {
                stack.set(ModDataComponents.BATTERY_ENERGY.get(), currentEnergy + energyReceived);
            }
            return energyReceived;
        }
        
        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            if (!canExtract()) return 0;
            int currentEnergy = getEnergyStored();
            int energyExtracted = Math.min(currentEnergy, maxExtract);
            if (!simulate && energyExtracted > 0) {
                stack.set(ModDataComponents.BATTERY_ENERGY.get(), currentEnergy - energyExtracted);
            }
            return energyExtracted;
        }
        
        @Override
        public boolean canExtract() {
            return true;
        }
        
        @Override
        public boolean canReceive() {
            return true; // 电池应该能够接收能量
        }
    }
}
