package work;

import android.content.Context;

/**
 * ViewDelegate kind 6's target: the application context and a flag that its one caller passes as
 * false. Nothing in the app reads either yet.
 */
public final class DbWorkerConfig {
    public final Context context;
    public final boolean flag;

    public DbWorkerConfig(Context context, boolean flag) {
        // Only the application context is kept, so a passed-in activity is not held.
        this.context = context.getApplicationContext();
        this.flag = flag;
    }
}
