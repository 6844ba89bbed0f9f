// Stand-in for NeoForge's TransactionContext: changes made in it are undone unless it is committed.
package net.neoforged.neoforge.transfer.transaction;

public interface TransactionContext {
    void onRollback(Runnable undo);
}
