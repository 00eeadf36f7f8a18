package com.vivo.vcodeimpl.job;

/**
 * A periodic job: its name and the time between runs.
 */
public class Job {
    /**
     * Shown in the schedule log only.
     */
    public final String name;
    /**
     * Gap from the end of one run to the start of the next.
     */
    public final long intervalMs;

    public Job(String name, long intervalMs) {
        this.name = name;
        this.intervalMs = intervalMs;
    }
}
