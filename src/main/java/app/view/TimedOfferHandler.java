/*
 * Handles tasks that a saturated thread pool refuses by blocking the submitting thread for up to
 * 60 seconds while it waits for queue space. It tells the optional callback when the task still
 * could not be queued or the wait was interrupted.
 */
package app.view;

import com.vivo.vcodecommon.logcat.LogUtil;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TimedOfferHandler implements RejectedExecutionHandler {
    public final RejectionCallback callback;

    public TimedOfferHandler(RejectionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        RejectionCallback callback = this.callback;
        try {
            // A timed offer blocks the caller; false means the queue stayed full for the whole
            // minute.
            if (!executor.getQueue().offer(r, 60, TimeUnit.SECONDS) && callback != null) {
                LogUtil.d("HttpThreadPool", "Timed Out while attempting to enqueue Task");
                callback.onRejected();
            }
        }
        catch (InterruptedException e) {
            if (callback != null) {
                callback.onRejected();
            }
            LogUtil.d("HttpThreadPool", "Task " + r.toString() + " rejected from " + e.toString());
        }
    }
}
