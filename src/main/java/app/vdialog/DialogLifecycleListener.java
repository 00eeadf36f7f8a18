package app.vdialog;

import android.app.Activity;

/** Releases a dialog when the activity that shows it is destroyed. */
public final class DialogLifecycleListener {
    public final DialogReleaser releaser;

    public DialogLifecycleListener(DialogReleaser releaser) {
        this.releaser = releaser;
    }

    public void onActivityDestroyed(Activity activity) {
        // The activity passed in is not checked. The caller decides which activity's end counts.
        releaser.destroy();
    }
}
