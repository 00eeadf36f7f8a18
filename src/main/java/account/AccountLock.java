package account;

/**
 * Has no state of its own; callers synchronize on LOCK.
 */
public abstract class AccountLock {
    /** Guards the stored account between sign-in and sign-out. */
    public static final Object LOCK = new Object();
}
