/*
 * Forwards a platform insets callback to one of two NavigationUtils routines, passing along the
 * target view, listener and mutable state captured at construction. The flags and arrays are held
 * by reference, so any changes the routines make to them persist across insets passes on the same
 * instance.
 */
package com.vivo.wallet.pay.plugin.util.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowInsets;

import java.util.concurrent.atomic.AtomicBoolean;

public final class WindowInsetsDispatcher implements View.OnApplyWindowInsetsListener {

    public final View targetView;
    public final Context context;
    public final NavigationListener navigationListener;
    public final AtomicBoolean firstInsetsFlag;
    public final AtomicBoolean secondInsetsFlag;
    public final boolean[] booleanStates;
    public final int[] intStates;
    public final int dispatchMode;

    public WindowInsetsDispatcher(View view, Context context, NavigationListener listener,
                                  AtomicBoolean firstFlag, AtomicBoolean secondFlag,
                                  boolean[] booleanStates, int[] intStates, int dispatchMode) {
        this.dispatchMode = dispatchMode;
        this.targetView = view;
        this.context = context;
        this.navigationListener = listener;
        this.firstInsetsFlag = firstFlag;
        this.secondInsetsFlag = secondFlag;
        this.booleanStates = booleanStates;
        this.intStates = intStates;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        // Mode 0 requires the context to be an Activity because it is cast; any other mode uses
        // the plain Context routine.
        switch (dispatchMode) {
            case 0:
                return NavigationUtils.applyInsetsForActivity(targetView, (Activity) context, navigationListener,
                        firstInsetsFlag, secondInsetsFlag, booleanStates, intStates, view, insets);
            default:
                return NavigationUtils.applyInsetsForContext(targetView, context, navigationListener,
                        firstInsetsFlag, secondInsetsFlag, booleanStates, intStates, view, insets);
        }
    }
}
