// Stand-in for NeoForge's SimpleEnergyHandler: the energy store of a block of the game or another mod.
package net.neoforged.neoforge.transfer.energy;

import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class SimpleEnergyHandler implements EnergyHandler {
    private final int capacity;
    private final int maxInsert;
    private final int maxExtract;
    private int energy;

    public SimpleEnergyHandler(int capacity, int maxInsert, int maxExtract, int energy) {
        this.capacity = capacity;
        this.maxInsert = maxInsert;
        this.maxExtract = maxExtract;
        this.energy = energy;
    }

    @Override
    public long getAmountAsLong() {
        return energy;
    }

    @Override
    public long getCapacityAsLong() {
        return capacity;
    }

    /**
     * A negative amount is not rejected by insert or extract and moves energy the other way, while
     * NeoForge's handler throws on it.
     */
    @Override
    public int insert(int amount, TransactionContext transaction) {
        return change(Math.min(Math.min(amount, maxInsert), capacity - energy), transaction);
    }

    @Override
    public int extract(int amount, TransactionContext transaction) {
        return -change(-Math.min(Math.min(amount, maxExtract), energy), transaction);
    }

    private int change(int delta, TransactionContext transaction) {
        energy += delta;
        transaction.onRollback(() -> energy -= delta);
        return delta;
    }
}
