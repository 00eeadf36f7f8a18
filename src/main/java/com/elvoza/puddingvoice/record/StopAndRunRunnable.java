package com.elvoza.puddingvoice.record;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.a1_2;
import kotlinx.coroutines.q1_2;
import kotlinx.coroutines.z_2;

/**
 * Stops recording, runs an optional follow-up action, then always releases the recorder.
 */
public final class StopAndRunRunnable implements Runnable {
    public final a1_2 scope;
    public final Runnable action;
    public final PcmAudioRecorder onFinish;

    public StopAndRunRunnable(q1_2 scope, Runnable action, PcmAudioRecorder onFinish) {
        this.scope = scope;
        this.action = action;
        this.onFinish = onFinish;
    }

    @Override
    public final void run() {
        a1_2 scope = this.scope;
        // Wait for the recording job to stop; cancel it if that fails
        try {
            // Blocks this thread until the stop work finishes, so the action never runs while
            // recording is still going.
            z_2.v(EmptyCoroutineContext.INSTANCE, new PcmAudioRecorder$stop$1$1(scope, null));
        } catch (Exception exception) {
            if (scope != null) {
                // If the blocking stop throws, the scope is cancelled so that recording cannot go
                // on.
                scope.d(null);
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
