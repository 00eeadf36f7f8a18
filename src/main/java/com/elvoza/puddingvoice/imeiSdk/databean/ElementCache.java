package com.elvoza.puddingvoice.imeiSdk.databean;

import java.util.concurrent.Callable;

/**
 * Help class to cache the identical value when calling some function used very frequently with no parameters,
 *   which will just return the identical value
 *
 */
public class ElementCache<T> {
    /**
     * Starts true, so the first get() always runs the listener.
     */
    protected boolean mNeedUpdate;
    protected T mValue;
    protected Callable<T> mUpdateListener;

    public ElementCache(){
        mNeedUpdate = true;
        // Default listener returns the current value, so without a real listener update() only
        // clears the flag.
        mUpdateListener = () -> mValue;
    }

    public void notifyUpdate() {
        mNeedUpdate = true;
    }

    /**
     * Stores a value directly and marks it fresh, so the next get() skips the listener.
     */
    public void notifyUpdate(T value) {
        mNeedUpdate = false;
        mValue = value;
    }

    /**
     * Passing true forces a refresh even when the cached value is not marked stale.
     */
    public T get(boolean needUpdate) {
        if (needUpdate) {
            update();
            return mValue;
        } else {
            return get();
        }
    }

    public T get() {
        if (mNeedUpdate)
            update();
        return mValue;
    }

    /**
     * If the listener throws, the old value stays and the flag stays set, so the next get() tries
     * again.
     */
    public void update() {
        try {
            mValue = mUpdateListener.call();
            mNeedUpdate = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUpdateListener(Callable<T> updateListener) {
        mUpdateListener = updateListener;
    }
}
