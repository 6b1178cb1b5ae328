// Stand-in for the host platform: transactions of the current thread.
package kd.bos.db.tx;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * 事务。
 */
public class TX {
    private static final ThreadLocal<Deque<TXHandle>> OPEN = ThreadLocal.withInitial(ArrayDeque::new);

    public static TXHandle requiresNew() {
        TXHandle handle = new TXHandle();
        OPEN.get().push(handle);
        return handle;
    }

    public static TXHandle current() {
        return OPEN.get().peek();
    }

    /**
     * Registers how to undo a store save when the open transaction rolls back.
     */
    public static void onRollback(Runnable undo) {
        if (current() != null) {
            current().undo.push(undo);
        }
    }

    static void end(TXHandle handle) {
        OPEN.get().remove(handle);
    }
}
