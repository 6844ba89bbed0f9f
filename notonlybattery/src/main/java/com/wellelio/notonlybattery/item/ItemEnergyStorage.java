/*
 * Energy handler over an item stack's ENERGY and MAX_ENERGY components that accepts inserts up to
 * capacity and returns 0 for every extraction. It reads and writes the stack directly and, through
 * SnapshotJournal, reverts an insert when its transaction closes without a commit.
 */
package com.wellelio.notonlybattery.item;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * 物品的能量存储处理器。
 * 只允许充入能量，不允许提取。
 */
public class ItemEnergyStorage extends SnapshotJournal<Integer> implements EnergyHandler {

    private final ItemStack stack;

    public ItemEnergyStorage(ItemStack stack) {
        this.stack = stack;
    }

    @Override
    public long getAmountAsLong() {
        int energy = stack.getOrDefault(ModDataComponents.ENERGY.get(), 0);
        int max = getCapacityAsInt();
        // Stored energy is clamped to capacity, so a stack holding more than its MAX_ENERGY
        // reports exactly the capacity.
        return Math.min(energy, max);
    }

    @Override
    public long getCapacityAsLong() {
        // 如果未设置最大能量，则使用默认值 1000
        return stack.getOrDefault(ModDataComponents.MAX_ENERGY.get(), 1000);
    }

    @Override
    public int insert(int amount, TransactionContext transaction) {
        int currentEnergy = getAmountAsInt();
        int max = getCapacityAsInt();
        int energyNeeded = max - currentEnergy;
        // A stack already at or above capacity accepts nothing and records no snapshot.
        if (energyNeeded <= 0) return 0;

        int energyReceived = Math.min(energyNeeded, amount);
        if (energyReceived > 0) {
            // Example: capacity 1000 and 950 stored, so inserting 100 accepts 50 and stores 1000.
            int newEnergy = Math.min(currentEnergy + energyReceived, max);
            updateSnapshots(transaction);
            stack.set(ModDataComponents.ENERGY.get(), newEnergy);
        }
        return energyReceived;
    }

    @Override
    public int extract(int amount, TransactionContext transaction) {
        // 此存储不允许提取
        return 0;
    }

    // An insert is noted in the transaction and undone if it closes without a commit.
    @Override
    protected Integer createSnapshot() {
        // The snapshot reads the raw ENERGY value rather than the clamped amount, so a rollback
        // restores exactly what was stored.
        return stack.getOrDefault(ModDataComponents.ENERGY.get(), 0);
    }

    @Override
    protected void revertToSnapshot(Integer snapshot) {
        stack.set(ModDataComponents.ENERGY.get(), snapshot);
    }
}
