package scheduling;

import tracker.common.CommonParamsUtils;

/**
 * A task the tracker's scheduler runs later; kind 1 refreshes the common parameters.
 */
public class ScheduledTask implements Runnable {
    public final int kind;

    public ScheduledTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            CommonParamsUtils.scheduleParamsRefresh();
        }
    }
}
