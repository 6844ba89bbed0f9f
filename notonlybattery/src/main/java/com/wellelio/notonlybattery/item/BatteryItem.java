/*
 * Defines a battery item that, on server-side use, first pulls energy from the block the player is
 * aiming at into the battery's own store. If that fails, it spends one battery to top up the first
 * chargeable stack in the player's inventory. Block extraction runs inside a root transaction,
 * through the nested BatteryEnergyStorage, which keeps the battery's amount in the BATTERY_ENERGY
 * component and records snapshots so an uncommitted change is rolled back. Inventory charging
 * writes the target's ENERGY component directly and never reads or changes BATTERY_ENERGY.
 */
package com.wellelio.notonlybattery.item;

import com.wellelio.notonlybattery.Config;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class BatteryItem extends Item {

    // 每次给物品充能的数量
    private static final int CHARGE_AMOUNT = 100;
    // 电池物品自身的最大能量
    private static final int MAX_ENERGY = 10000;

    public BatteryItem(Properties properties) {
        super(properties);
    }

    /**
     * The client returns SUCCESS without changing anything, so only the server moves energy or
     * shrinks stacks. PASS comes back only when neither the aimed block nor any inventory stack
     * took a charge.
     */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack batteryStack = player.getItemInHand(hand);

        // 仅在服务端执行
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        // 优先：从准星指向的方块extract能量
        HitResult hitResult = player.pick(5.0D, 0.0F, false);
        // The ray reaches 5 blocks and ignores fluids. Only a block hit goes further, and only
        // when the block has a block entity and exposes an energy capability on the face that was
        // hit.
        if (hitResult.getType() == HitResult.Type.BLOCK) {
            BlockHitResult blockHitResult = (BlockHitResult) hitResult;
            BlockEntity blockEntity = level.getBlockEntity(blockHitResult.getBlockPos());
            if (blockEntity != null) {
                EnergyHandler energyHandler = level.getCapability(Capabilities.Energy.BLOCK, blockHitResult.getBlockPos(), blockHitResult.getDirection());
                if (energyHandler != null && energyHandler.getAmountAsInt() > 0) {
                    // At most what the battery's own store can still hold is extracted, and it is
                    // stored there. Commit happens only when something was extracted. Closing
                    // without a commit rolls the extraction back, and the code then falls through
                    // to inventory charging.
                    try (Transaction tx = Transaction.openRoot()) {
                        BatteryEnergyStorage batteryStorage = new BatteryEnergyStorage(batteryStack);
                        // The request is the smaller of 100 and the battery's free space. For
                        // example, a battery at 9950 of 10000 asks for 50, while a full battery
                        // asks for 0, extracts nothing and so falls through to inventory charging.
                        int extracted = energyHandler.extract(Math.min(CHARGE_AMOUNT, batteryStorage.getCapacityAsInt() - batteryStorage.getAmountAsInt()), tx);
                        if (extracted > 0) {
                            batteryStorage.insert(extracted, tx);
                            tx.commit();
                            player.sendSystemMessage(Component.translatable("msg.notonlybattery.battery_charged", extracted));
                            return InteractionResult.SUCCESS;
                        }
                    }
                }
            }
        }

        // 如果准星没有方块或extract失败，则为玩家背包中的物品充能
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            // Slots are scanned in index order and only the first stack that actually takes energy
            // is charged, because the method returns right after it.
            ItemStack stack = player.getInventory().getItem(i);
            // Only an explicit true counts; an absent or false DRIVED component does not.
            boolean drived = stack.has(ModDataComponents.DRIVED.get()) && Boolean.TRUE.equals(stack.get(ModDataComponents.DRIVED.get()));
            // All-items mode needs both the config switch and a positive max durability, so an
            // item with no durability qualifies only through DRIVED.
            boolean allItemsMode = Config.ALL_ITEMS_USE_ENERGY.get() && stack.getItem().getMaxDamage(stack) > 0;
            if (drived || allItemsMode) {
                // 跳过无损坏物品
                if (stack.has(ModDataComponents.UNBREAKABLE.get()) && Boolean.TRUE.equals(stack.get(ModDataComponents.UNBREAKABLE.get()))) {
                    continue;
                }

                // An all-items-mode stack whose energy data is not set up yet starts full, so a
                // missing ENERGY counts as its max durability and the stack is skipped as full.
                int currentEnergy = stack.getOrDefault(ModDataComponents.ENERGY.get(), stack.getItem().getMaxDamage(stack));
                // A missing MAX_ENERGY counts as 1. A DRIVED stack with neither component and no
                // durability therefore reads 0 of 1 and receives a single point.
                int maxEnergy = stack.getOrDefault(ModDataComponents.MAX_ENERGY.get(), 1);

                // 如果当前能量已满，则跳过该物品
                if (currentEnergy >= maxEnergy) {
                    continue;
                }

                // 计算实际可填充的能量，并补充到最大值，不超过
                int chargeNeeded = maxEnergy - currentEnergy;
                // Example: ENERGY 30 of MAX_ENERGY 250 needs 220, so 100 is added for 130; at 200
                // of 250 only 50 is added.
                int chargeAmount = Math.min(CHARGE_AMOUNT, chargeNeeded);
                stack.set(ModDataComponents.ENERGY.get(), currentEnergy + chargeAmount);

                // 消耗掉电池
                if (!player.getAbilities().instabuild) {
                    // One whole battery is spent per charge, however little energy was added,
                    // except for players in creative (instabuild) mode.
                    batteryStack.shrink(1);
                }

                player.sendSystemMessage(Component.translatable("msg.notonlybattery.item_charged", chargeAmount));
                return InteractionResult.SUCCESS;
            }
        }

        return InteractionResult.PASS;
    }

    /**
     * 电池的自定义能量存储
     */
    public static class BatteryEnergyStorage extends SnapshotJournal<Integer> implements EnergyHandler {
        /**
         * The handler stores no amount of its own and reads and writes the live stack's
         * BATTERY_ENERGY, so every instance made for the same stack sees the same value.
         */
        private final ItemStack stack;

        public BatteryEnergyStorage(ItemStack stack) {
            this.stack = stack;
        }

        @Override
        public long getAmountAsLong() {
            // An absent component means an empty battery.
            return stack.getOrDefault(ModDataComponents.BATTERY_ENERGY.get(), 0);
        }

        @Override
        public long getCapacityAsLong() {
            return MAX_ENERGY;
        }

        @Override
        public int insert(int amount, TransactionContext transaction) {
            int currentEnergy = getAmountAsInt();
            // Clamped to free space: with 9950 stored, inserting 100 accepts 50.
            int energyReceived = Math.min(getCapacityAsInt() - currentEnergy, amount);
            if (energyReceived > 0) {
                // The snapshot must be taken before the write so that it holds the pre-change
                // amount that a rollback restores.
                updateSnapshots(transaction);
                stack.set(ModDataComponents.BATTERY_ENERGY.get(), currentEnergy + energyReceived);
            }
            return energyReceived;
        }

        @Override
        public int extract(int amount, TransactionContext transaction) {
            int currentEnergy = getAmountAsInt();
            // Clamped to what is stored, so extracting 100 from 30 returns 30 and leaves 0.
            int energyExtracted = Math.min(currentEnergy, amount);
            if (energyExtracted > 0) {
                updateSnapshots(transaction);
                stack.set(ModDataComponents.BATTERY_ENERGY.get(), currentEnergy - energyExtracted);

            }
            return energyExtracted;
        }

        // Changes are noted in the transaction and undone if it closes without a commit.
        @Override
        protected Integer createSnapshot() {
            return getAmountAsInt();
        }

        @Override
        protected void revertToSnapshot(Integer snapshot) {
            stack.set(ModDataComponents.BATTERY_ENERGY.get(), snapshot);
        }
    }
}
