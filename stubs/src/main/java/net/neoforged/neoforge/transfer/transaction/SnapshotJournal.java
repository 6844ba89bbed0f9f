// Stand-in for NeoForge's SnapshotJournal: notes its state before a change in a transaction and goes back to
// it when the transaction closes without a commit.
package net.neoforged.neoforge.transfer.transaction;

public abstract class SnapshotJournal<T> {
    protected abstract T createSnapshot();

    protected abstract void revertToSnapshot(T snapshot);

    public void updateSnapshots(TransactionContext transaction) {
        T snapshot = createSnapshot();
        transaction.onRollback(() -> revertToSnapshot(snapshot));
    }
}
