/*
 * Reads device ids from the MSA id library through reflection, so the code loads whether or not
 * that library is on the classpath. The outer class gates support on an API level threshold and on
 * JLibrary being found, runs JLibrary.InitEntry, then delegates to ReflectiveMsaIdentifier; while
 * supported is false every getter returns empty. The inner class calls MdidSdkHelper.InitSdk with
 * a dynamic proxy of the library's listener. The OnSupport callback stores the IdSupplier and
 * releases a latch. Getters wait on that latch for up to the configured seconds, so calls made
 * before the callback may block.
 */
package com.vivo.analytics.core.params.identifier;

import android.content.Context;
import android.os.Build;

import com.vivo.analytics.SdkCryptoMarker;
import com.vivo.analytics.log.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@SdkCryptoMarker
class MSAIdentifier implements IdentifierProvider {

    /**
     * Result codes from InitSdk; only 0 and INIT_ERROR_RESULT_DELAY count as success in the inner
     * init.
     */
    private static final int INIT_ERROR_BEGIN = 1008610;
    // 厂商不支持
    private static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;
    // 不支持
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    // 配置文件错误
    private static final int INIT_ERROR_LOAD_CONFIGFILE = 1008613;
    // 初始化处理完成，但结果将延迟返回
    private static final int INIT_ERROR_RESULT_DELAY = 1008614;
    // 调用出错
    private static final int INIT_HELPER_CALL_ERROR = 1008615;
    private static final String TAG = "MSAIdentifier";

    private final IdentifierProvider impl;
    /**
     * False until init runs and sets it, so getters called earlier return empty strings without
     * touching impl.
     */
    private boolean supported;

    /**
     * Minimum SDK_INT for support; a mutable static read each time init runs, so a change affects
     * only later init calls.
     */
    public static int sMinSdkVersion = 23;

    /**
     * timeoutSecond becomes the inner provider's latch wait in seconds.
     */
    public MSAIdentifier(int timeoutSecond) {
        impl = new ReflectiveMsaIdentifier(timeoutSecond);
    }

    @Override
    public String getAAID() {
        return supported ? impl.getAAID() : "";
    }

    @Override
    public String getGUID() {
        return supported ? impl.getGUID() : "";
    }

    @Override
    public String getOAID() {
        return supported ? impl.getOAID() : "";
    }

    @Override
    public String getUDID() {
        return supported ? impl.getUDID() : "";
    }

    @Override
    public String getVAID() {
        return supported ? impl.getVAID() : "";
    }

    @Override
    public boolean init(Context context) {
        // 系统版本低于 sMinSdkVersion 不支持
        supported = Build.VERSION.SDK_INT >= sMinSdkVersion;
        // Stays false on an old platform, a missing library or a failed InitSdk, so callers cannot
        // tell these cases apart from the return value.
        boolean isReady = false;
        if (supported) {
            Class jLibrary = null;
            try {
                // A missing class is only logged; it leads to supported being cleared below.
                jLibrary = Class.forName("com.bun.miitmdid.core.JLibrary");
            } catch (Exception e) {
                Logger.error(TAG, "MSAIdentifier JLibrary class not found");
            }

            if (jLibrary != null) {
                try {
                    // InitEntry is static, hence the null receiver; a failure here is only logged,
                    // and impl.init still runs.
                    jLibrary.getMethod("InitEntry", Context.class).invoke((Object) null, new Object[]{context});
                } catch (Throwable e) {
                    if (Logger.debugEnabled) {
                        Logger.error(TAG, "com.bun.miitmdid.core.JLibrary.InitEntry", e);
                    } else {
                        Logger.error(TAG, "com.bun.miitmdid.core.JLibrary.InitEntry:" + e.getMessage());
                    }
                }

                // Reflects only InitSdk's return code, not whether OnSupport has arrived yet.
                isReady = impl.init(context);
            } else {
                // Cleared so every getter short-circuits to empty and isSupported returns false.
                supported = false;
            }
        }

        return isReady;
    }

    @Override
    public boolean isSupported() {
        // The short-circuit keeps impl from blocking on its latch when support was already ruled
        // out.
        return supported && impl.isSupported();
    }

    /**
     * Wraps the library's IdSupplier, which arrives asynchronously through ProxyListener; ready
     * and readyLatch mark that arrival or an init failure.
     */
    public static class ReflectiveMsaIdentifier implements IdentifierProvider {
        private final CountDownLatch readyLatch = new CountDownLatch(1);
        /**
         * Seconds awaitReady waits on readyLatch, taken from the outer constructor's
         * timeoutSecond.
         */
        private final int sdkVersion;
        private boolean ready;
        /**
         * Loaded in init; used both for reflective getter calls and to recognise the supplier
         * argument in OnSupport.
         */
        private Class supplierClass;
        /**
         * Null until OnSupport delivers it; while it is null, getters return empty and isSupported
         * returns false.
         */
        private Object supplier;

        public ReflectiveMsaIdentifier(int sdkVersion) {
            this.sdkVersion = sdkVersion;
        }

        @Override
        public String getAAID() {
            // After a timeout supplier may still be null, and the call then returns an empty
            // string.
            if (!ready) {
                awaitReady();
            }

            try {
                // Any reflection failure, including an exception thrown inside the supplier, is
                // logged and turned into an empty string.
                return supplier != null ? (String)supplierClass.getMethod("getAAID").
                        invoke(supplier) : "";
            } catch (Throwable e) {
                if (Logger.debugEnabled) {
                    Logger.error(TAG, "MSA getAAID:", e);
                } else {
                    Logger.error(TAG, "MSA getAAID Exception: " + e.getMessage());
                }
                return "";
            }
        }

        @Override
        public String getGUID() {
            // Not read from the supplier; always empty.
            return "";
        }

        @Override
        public String getOAID() {
            // Same wait-then-reflect pattern as getAAID, calling the supplier's getOAID.
            if (!ready) {
                awaitReady();
            }

            try {
                return supplier != null ? (String)supplierClass.getMethod("getOAID").
                        invoke(supplier) : "";
            } catch (Throwable e) {
                if (Logger.debugEnabled) {
                    Logger.error(TAG, "MSA getOAID:", e);
                } else {
                    Logger.error(TAG, "MSA getOAID Exception:" + e.getMessage());
                }
                return "";
            }
        }

        @Override
        public String getUDID() {
            if (!ready) {
                awaitReady();
            }

            try {
                return supplier != null ? (String)supplierClass.getMethod("getUDID").
                        invoke(supplier) : "";
            } catch (Throwable e) {
                if (Logger.debugEnabled) {
                    Logger.error(TAG, "MSA getUDID:", e);
                } else {
                    Logger.error(TAG, "MSA getUDID Exception: " + e.getMessage());
                }
                return "";
            }
        }

        @Override
        public String getVAID() {
            if (!ready) {
                awaitReady();
            }

            try {
                return supplier != null ? (String)supplierClass.getMethod("getVAID").
                        invoke(supplier) : "";
            } catch (Throwable e) {
                if (Logger.debugEnabled) {
                    Logger.error(TAG, "MSA getVAID:", e);
                } else {
                    Logger.error(TAG, "MSA getVAID Exception:" + e.getMessage());
                }
                return "";
            }
        }

        @Override
        public boolean init(Context context) {
            // Keeps -1 if any class lookup or the invoke throws, which counts as failure below.
            int ret = -1;
            try {
                if (Logger.debugEnabled) {
                    Logger.debug(TAG, "init mas sdk");
                }
                supplierClass = Class.forName("com.bun.miitmdid.supplier.IdSupplier");
                Class<?> helper = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
                Class<?> miitListener = Class.forName("com.bun.miitmdid.core.IIdentifierListener");
                // The proxy implements the library's listener interface at runtime without a
                // compile-time dependency; its calls reach ProxyListener.invoke.
                InvocationHandler listener = new ProxyListener();
                Method initSdkMethod = helper.getMethod("InitSdk",
                        Context.class, boolean.class, miitListener);
                Object proxy = Proxy.newProxyInstance(
                        ProxyListener.class.getClassLoader(),
                        new Class<?>[]{miitListener},
                        listener);
                // Static call with true as the boolean argument; the Integer result is unboxed
                // into ret.
                ret = (Integer) initSdkMethod.invoke(null, context, true, proxy);
            } catch (Throwable e) {
                Logger.error(TAG, e.toString());
            }
            if (Logger.debugEnabled) {
                Logger.debug(TAG, "init mas code: " + ret);
            }
            // 0 or the delayed-result code mean the callback is still expected; -1 or
            // INIT_ERROR_DEVICE_NOSUPPORT make result false.
            boolean result = (ret == 0 || ret == INIT_ERROR_RESULT_DELAY);
            // On failure the latch is released here, so getters return at once with supplier null
            // instead of waiting out the timeout.
            if (!result) {
                ready = true;
                readyLatch.countDown();
            }
            return result;
        }

        @Override
        public boolean isSupported() {
            if (!ready) {
                awaitReady();
            }

            try {
                // Unboxes the supplier's Boolean; a null supplier yields false.
                return supplier != null ? (Boolean)supplierClass.getMethod("isSupported").
                        invoke(supplier) : false;
            } catch (Throwable e) {
                if (Logger.debugEnabled) {
                    Logger.error(TAG, "MSA isSupported", e);
                } else {
                    Logger.error(TAG, "MSA isSupported Exception:" + e.getMessage());
                }
                return false;
            }
        }

        /**
         * Returns on countDown or after sdkVersion seconds, whichever comes first; await's result
         * is ignored, so callers rely on the supplier null check, and an interruption is only
         * logged.
         */
        private void awaitReady() {
            if (Logger.debugEnabled) {
                Logger.debug(TAG, "checkIsReady()");
            }
            try {
                readyLatch.await(sdkVersion, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                if (Logger.debugEnabled) {
                    Logger.error(TAG, "await timeout! ", e);
                } else {
                    Logger.error(TAG, "await timeout! " + e.getMessage());
                }
            }
        }

        /**
         * Handles every call on the listener proxy; only OnSupport has an effect, and every call
         * returns null.
         */
        public class ProxyListener implements InvocationHandler {
            @Override
            public Object invoke(Object o, Method method, Object[] args) throws Throwable {
                String methodName = method.getName();
                if (methodName.equals("OnSupport")) {
                    // Scans arguments by type rather than position: the one assignable to
                    // supplierClass becomes supplier, and null arguments are skipped.
                    for (int i = 0; i < args.length; i++) {
                        if (args[i] == null) {
                            continue;
                        }
                        if (args[i].getClass().getName().equalsIgnoreCase("java.lang.Boolean")) {
                            Boolean flag = (Boolean) args[i];
                        } else if (supplierClass.isAssignableFrom(args[i].getClass())) {
                            supplier = args[i];
                        }
                    }
                    // Releases any getter blocked in awaitReady; later calls see ready and skip
                    // waiting.
                    readyLatch.countDown();
                    ready = true;
                }
                return null;
            }
        }
    }
}
