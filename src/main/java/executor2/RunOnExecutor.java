/*
 * The default execute hands work to MainExecutor's wrapped executor, so any other implementer
 * fails the cast.
 */
package executor2;

public interface RunOnExecutor {

    default void execute(Runnable runnable) {
        ((MainExecutor) this).executor.execute(runnable);
    }

}
