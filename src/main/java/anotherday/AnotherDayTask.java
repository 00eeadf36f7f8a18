package anotherday;

import com.vivo.vcodeimpl.date.AnotherDayListener;

/**
 * Work for the day manager's scheduler: kind 1 removes a listener that is done, kind 2 checks the
 * date.
 */
public final class AnotherDayTask implements Runnable {
    private final AnotherDayManager manager;
    /**
     * Null for the date check. Only kind 1 uses it.
     */
    private final AnotherDayListener listener;
    private final int kind;

    public AnotherDayTask(AnotherDayManager manager, AnotherDayListener listener, int kind) {
        this.manager = manager;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind other than 1 runs the date check.
        if (kind == 1) {
            manager.unregisterAnotherDayListener(listener);
        } else {
            manager.checkAnotherDay();
        }
    }
}
