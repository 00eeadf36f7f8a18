/*
 * Abstract Binder base for BinderInterface implementations, with the transaction code fixed at
 * zero.
 */
package binder;

import android.os.Binder;

public abstract class BinderStub extends Binder implements BinderInterface {
    public static final int transactionCode;

    static {
        transactionCode = 0;
    }
}
