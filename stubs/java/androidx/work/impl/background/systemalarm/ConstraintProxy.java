package androidx.work.impl.background.systemalarm;

/**
 * WorkManager's constraint proxies (the served WorkManager no longer has them): the components
 * that app.runtime.TaskRunnable (kind 4) turns on and off by class.
 */
public abstract class ConstraintProxy {
    /**
     * Unlike WorkManager's proxies, which are broadcast receivers, these receive and handle
     * nothing.
     */
    public static class BatteryNotLowProxy extends ConstraintProxy {
    }

    public static class BatteryChargingProxy extends ConstraintProxy {
    }

    public static class StorageNotLowProxy extends ConstraintProxy {
    }

    public static class NetworkStateProxy extends ConstraintProxy {
    }
}
