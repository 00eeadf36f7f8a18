package com.elvoza.puddingvoice.utils;

/**
 * Work for TaskRunner.execute: doInBackground runs on the pool thread, then onPostExecute gets its
 * result on the main thread.
 */
public abstract class BackgroundTask implements Runnable {
    public final int kind;

    public BackgroundTask(int kind) {
        this.kind = kind;
    }

    public abstract Object doInBackground();

    public abstract void onPostExecute(Object result);

    @Override
    public final void run() {
        Object result = doInBackground();
        TaskRunner.post(() -> onPostExecute(result));
    }
}
