/*
 * A singleton that keeps a weak set of root views and re-applies configuration-dependent
 * attributes to their whole trees when the app configuration changes. The roots are decor views
 * from activities, dialogs and windows. The first registration creates one WeakComponentCallbacks
 * and registers it on the application context. A configuration change cancels any pending refresh
 * and posts a new one 100 ms later on the main looper. That run refreshes the device config once,
 * then walks each registered tree with ConfigAttrParser.onConfigurationChanged, using the current
 * night-mode and screen-info flags.
 */
package com.torviria.resmap;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.torviria.core.utils.Logger;
import com.torviria.resmap.attr.ConfigAttrParser;
import com.torviria.resmap.attr.ParserUtil;
import com.torviria.resmap.map.DeviceResMap;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class ConfigMonitor {
    private static volatile ConfigMonitor sInstance;
    /**
     * Read when a refresh runs, so a change affects only refreshes that happen after it.
     */
    private boolean mAdapterScreenInfo = true;
    private boolean mAdapterNightMode = true;
    private WeakComponentCallbacks componentCallbacks = null;
    /**
     * The weak set does not keep registered views alive; an entry disappears once its view is
     * garbage-collected.
     */
    public static class WeakComponentCallbacks implements ComponentCallbacks {
        private final Set<View> viewCollections;
        private final Handler mainHandler;
        private final Runnable configRun;
        private WeakComponentCallbacks() {
            viewCollections = Collections.newSetFromMap(new WeakHashMap<View,Boolean>());
            mainHandler = new Handler(Looper.getMainLooper());
            configRun = new Runnable() {
                @Override
                public void run() {
                    // The refresh flag limits refreshDeviceConfig to one call per run, made with
                    // the first live view's context.
                    boolean refresh = false;
                    for (View view : viewCollections) {
                        if (view == null) continue;
                        if (!refresh) {
                            DeviceResMap.get(view.getContext()).refreshDeviceConfig(view.getContext());
                            refresh = true;
                        }
                        get().applyConfig(view);
                    }
                }
            };
        }

        public void addView(final View view) {
            this.viewCollections.add(view);
        }
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            // Removing before posting debounces: three changes within 100 ms produce a single run.
            mainHandler.removeCallbacks(configRun);
            mainHandler.postDelayed(configRun, 100);
        }

        /**
         * Runs on the caller's thread with no delay and, unlike configRun, refreshes the device
         * config once for every view.
         */
        public void refreshImmediately(){
            for (View view : viewCollections) {
                if (view == null) continue;
                DeviceResMap.get(view.getContext()).refreshDeviceConfig(view.getContext());
                get().applyConfig(view);
            }
        }

        @Override
        public void onLowMemory() {

        }

        public void removeView(View view) {
            viewCollections.remove(view);
        }
    }


    private void applySubView(View view) {
        ConfigAttrParser.onConfigurationChanged(view, mAdapterNightMode, mAdapterScreenInfo);
    }

    private void applyViewGroup(ViewGroup vg) {
        int count = vg.getChildCount();
        // The group itself is updated first, then its subtree depth-first.
        applySubView(vg);
        for (int i = 0; i < count; i++) {
            View view = vg.getChildAt(i);
            if (view instanceof ViewGroup) {
                applyViewGroup((ViewGroup) view);
            } else {
                applySubView(view);
            }
        }
    }

    private WeakComponentCallbacks getComponentCallback(final Context context){
        // Creates and registers the shared callback if it does not yet exist.
        initConfigChange(context);
        return componentCallbacks;
    }

    public static ConfigMonitor get() {
        if (sInstance == null) {
            synchronized (ConfigMonitor.class) {
                if (sInstance == null) {
                    sInstance = new ConfigMonitor();
                }
            }
        }
        return sInstance;
    }

    private synchronized void initConfigChange(Context context) {
        if (componentCallbacks != null || context == null) return;//避免同时创建多个
        final Context app = context.getApplicationContext();
        // The field is set before registration, so even if registerComponentCallbacks throws,
        // views are still collected and the refresh methods can still reach them.
        componentCallbacks = new WeakComponentCallbacks();
        try {
            if (app != null) {
                app.registerComponentCallbacks(componentCallbacks);
            }
        }catch (Exception e) {
            Logger.error("ConfigMonitor","registerComponentCallbacks error=",e);
        }
    }

    /**
     * A ViewGroup gets its whole subtree updated; any other view only itself.
     */
    public void applyConfig(View view) {
        if (view instanceof ViewGroup) {
            applyViewGroup((ViewGroup) view);
        }else {
            applySubView(view);
        }
    }

    /**
     * Registers the dialog's decor view for configuration changes
     * @param dialog the created dialog
     */
    public void onDialogCreate(Dialog dialog) {
        // A null dialog, window or decor view makes this a silent no-op.
        Window window = dialog != null ? dialog.getWindow() : null;
        View view = window != null ? window.getDecorView() : null;
        if (view == null) return;
        getComponentCallback(view.getContext()).addView(view);
    }

    /**
     * Registers the window's decor view for configuration changes
     * @param window the created window
     */
    public void onWindowCreate(Window window) {
        View view = window != null?window.getDecorView():null;
        if (view == null) return;
        getComponentCallback(view.getContext()).addView(view);
    }

    public void refreshConfig(){
        WeakComponentCallbacks call = this.componentCallbacks;
        if(call != null){
            // Passing null reuses the debounced path; the callback ignores the configuration
            // argument. This does nothing before the first registration.
            call.onConfigurationChanged(null);
        }
    }

    public void refreshConfigImmediately(){
        WeakComponentCallbacks call = this.componentCallbacks;
        if(call != null){
            // The synchronous version of refreshConfig, also a no-op before any registration.
            call.refreshImmediately();
        }
    }

    public void registerConfigChange(Context context) {
        Activity activity = ParserUtil.getActivity(context);
        // Finishing or destroyed activities are not tracked, and the context must resolve to an
        // Activity through ParserUtil.getActivity.
        if (activity == null
                || activity.isFinishing()
                || activity.isDestroyed()
                || activity.getWindow() == null) return;
        View view = activity.getWindow().getDecorView();
        getComponentCallback(context).addView(view);
    }

    public void setAdapterNightMode(boolean adapterNightMode) {
        this.mAdapterNightMode = adapterNightMode;
    }

    public void setAdapterScreenInfo(boolean adapterScreenInfo) {
        this.mAdapterScreenInfo = adapterScreenInfo;
    }

    public void unregisterConfigChange(Context context) {
        Activity activity = ParserUtil.getActivity(context);
        // Unlike registration, this does not check for finishing, so a closing activity's decor
        // view can still be removed.
        if (activity == null || activity.getWindow() == null) return;
        View view = activity.getWindow().getDecorView();
        getComponentCallback(context).removeView(view);
    }
}
