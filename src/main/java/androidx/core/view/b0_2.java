package androidx.core.view;

/**
 * Feedback for a scroll that moves content or reaches its limit.
 */
public interface b0_2 {
    /**
     * isStart is true at the start end of the axis, false at its far end.
     */
    void onScrollLimit(int inputDeviceId, int source, int axis, boolean isStart);

    void onScrollProgress(int inputDeviceId, int source, int axis, int delta);
}
