/*
 * Runnable that passes its stored request id to g_2.b when run, and every kind makes that same
 * call. SheetStateCallback posts one with kind 0, 650 milliseconds after getting the id from g_2.a
 * as a VBottomSheet enters state 5.
 */
package app.sheet;

public final class RefreshRateTask implements Runnable {
    public final int kind;
    /**
     * Only posted when g_2.a returned something other than -1.
     */
    public final long requestId;

    public RefreshRateTask(final long requestId, final int kind) {
        this.kind = kind;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                com.torviria.core.utils.g_2.b(this.requestId);
                return;
            }
            case 1: {
                com.torviria.core.utils.g_2.b(this.requestId);
                return;
            }
            case 2: {
                com.torviria.core.utils.g_2.b(this.requestId);
                return;
            }
            case 3: {
                com.torviria.core.utils.g_2.b(this.requestId);
                return;
            }
            case 4: {
                com.torviria.core.utils.g_2.b(this.requestId);
                return;
            }
            default: {
                com.torviria.core.utils.g_2.b(this.requestId);
            }
        }
    }
}
