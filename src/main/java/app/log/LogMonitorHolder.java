package app.log;

public abstract class LogMonitorHolder {
    /**
     * Shared LogFrequencyMonitor so every caller counts against the same per-tag windows.
     */
    public static final LogFrequencyMonitor monitor = new LogFrequencyMonitor();

    /**
     * Second instance: the tracker's per-module call counters, checked against each module's limit.
     */
    public static final LogFrequencyMonitor STORE = new LogFrequencyMonitor();
}
