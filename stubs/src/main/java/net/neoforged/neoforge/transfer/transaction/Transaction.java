// Stand-in for NeoForge's Transaction: closing it without a commit runs the undo actions, last first.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

public final class Transaction implements TransactionContext, AutoCloseable {
    private final List<Runnable> undoActions = new ArrayList<>();
    private boolean open = true;

    private Transaction() {
    }

    /**
     * This method does not check whether another root transaction is already open, whereas
     * NeoForge throws in that case.
     */
    public static Transaction openRoot() {
        return new Transaction();
    }

    @Override
    public void onRollback(Runnable undo) {
        undoActions.add(undo);
    }

    public void commit() {
        undoActions.clear();
        open = false;
    }

    @Override
    public void close() {
        if (open) {
            open = false;
            for (int i = undoActions.size() - 1; i >= 0; i--) {
                undoActions.get(i).run();
            }
        }
    }
}
