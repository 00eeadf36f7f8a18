package com.elvoza.puddingvoice.record;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.TimeoutKt;

/**
 * Stops recording, runs an optional follow-up action, then always releases the recorder.
 */
public final class StopAndRunRunnable implements Runnable {
    public final Job scope;
    public final Runnable action;
    public final PcmAudioRecorder onFinish;

    public StopAndRunRunnable(Job scope, Runnable action, PcmAudioRecorder onFinish) {
        this.scope = scope;
        this.action = action;
        this.onFinish = onFinish;
    }

    @Override
    public final void run() {
        Job scope = this.scope;
        // Wait for the recording job to stop; cancel it if that fails
        try {
            // Blocks this thread until the stop work finishes, so the action never runs while
            // recording is still going; the wait is given up after one second.
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (outer, continuation) ->
                    TimeoutKt.withTimeout(1_000L, (inner, joined) ->
                            scope == null ? Unit.INSTANCE : scope.join(joined), continuation));
        } catch (Exception exception) {
            if (scope != null) {
                // If the blocking stop throws, the scope is cancelled so that recording cannot go
                // on.
                scope.cancel(null);
            }
        }
        Runnable action = this.action;
        PcmAudioRecorder onFinish = this.onFinish;
        try {
            if (action != null) {
                try {
                    // Errors from the action are caught so they cannot stop the release that
                    // follows.
                    action.run();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        } finally {
            // In finally so the recorder is released even when the action fails.
            onFinish.releaseRecord();
        }
    }
}
