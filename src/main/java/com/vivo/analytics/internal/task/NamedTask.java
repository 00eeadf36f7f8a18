package com.vivo.analytics.internal.task;

/**
 * A task that runs under its own thread name, so the SDK's work is easy to tell apart in a
 * thread dump; the thread's name is put back afterwards.
 */
public abstract class NamedTask implements Runnable {
    private final String name;

    public NamedTask(String name) {
        this.name = name;
    }

    public abstract void runTask();

    @Override
    public final void run() {
        Thread thread = Thread.currentThread();
        String oldName = thread.getName();
        // The old name is put back in finally, so a pooled thread keeps its own name even when
        // runTask throws.
        thread.setName(name);
        try {
            runTask();
        } finally {
            thread.setName(oldName);
        }
    }
}
