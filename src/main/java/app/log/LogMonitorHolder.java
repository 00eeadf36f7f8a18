package app.log;

public abstract class LogMonitorHolder {
    /**
     * Shared LogFrequencyMonitor so every caller counts against the same per-tag windows.
     */
    public static final LogFrequencyMonitor monitor = new LogFrequencyMonitor();
}
