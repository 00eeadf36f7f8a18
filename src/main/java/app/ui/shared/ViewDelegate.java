/*
 * Routes many unrelated view, loader, accessibility and callback interfaces through one class. The
 * final kind field, set by each constructor, picks the behaviour, and target holds the object that
 * behaviour acts on. Only isBlurSuccess, build, toString and onApplyWindowInsets branch on kind.
 * Every other interface method casts target to one fixed type, so an instance only serves the
 * methods whose cast matches the target its constructor set. The static helpers stand alone: they
 * gather device facts as strings, or push the shared material configuration onto a view through
 * reflection.
 */
package app.ui.shared;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RuntimeShader;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.o_2;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingtoolbar.FloatingToolbarLayout;
import com.torviria.core.utils.ThemeUtils;
import com.torviria.core.utils.Logger;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.widget.button.R;
import com.torviria.widget.vcoordinatorlayout.VCollapsingToolbarLayout;

import accessibility.PerformListener;

import config.MaterialConfig;

import app.vdialog.DialogController;
import app.vdialog.ScrollCallback;

import events.ListenerHost;

import app.extras.AttrHolder;

import fragment.ViewHolderCallback;

import handler.LoadingHandler;

import inputcontent.InputContentInfoImpl;

import io.reactivex.disposables.CompositeDisposable;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Objects;

import listener.ScrollChangeListener;

import debug.ViewDescriber;

import fastscroll.ScrollStateHolder;
import fastscroll.ScrollbarRunnable;

import fetch.AssetFetcher;
import fetch.Fetcher;

import loader.AssetLoader;
import loader.FactoryRegistry;
import loader.Loader;
import loader.LoaderFactory;
import loader.ResourceListener;
import loader.UriLoader;

import palette.ColorPalette;

import runtime.RuntimeCallback;

import app.storage.ComponentBridge;

import widget.AutoSizeHelper;

import work.DbWorkerConfig;
import com.torviria.core.utils.ReflectUtils;
import com.torviria.core.utils.VThemeIconUtils;

/**
 * A caller must pair each instance with the interface methods that fit its target. Calling, for
 * example, a scroll method on an instance holding a RuntimeShader fails at the cast with
 * ClassCastException.
 */
public final class ViewDelegate implements PerformListener, ScrollChangeListener, RuntimeCallback, LoaderFactory, ResourceListener, OnApplyWindowInsetsListener, LoadingHandler, ViewHolderCallback, ScrollCallback, ListenerHost {
    /** Selects which of the delegated behaviours this instance provides. */
    public final int kind;
    /**
     * Its type follows from the constructor used. Kind 15 holds a RuntimeShader, kind 6 a
     * DbWorkerConfig, kind 28 an AutoSizeHelper, kind 14 an InputContentInfoImpl or AttrHolder,
     * and kind 13 a CollectionInfo. Here it stays null.
     */
    public Object target;

    /**
     * The platform obtain takes hierarchical before selectionMode, so the last two arguments are
     * swapped on the way through. The result is wrapped with kind 13.
     */
    public static ViewDelegate obtainCollectionInfo(int rowCount, int columnCount, int selectionMode, boolean hierarchical) {
        return new ViewDelegate(13, AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, hierarchical, selectionMode));
    }

    /**
     * Built through the boolean constructor, so target stays null and any method that casts target
     * fails on this instance.
     */
    public static final ViewDelegate defaultInstance = new ViewDelegate(29, false);

    /**
     * The boolean is ignored and target is not assigned.
     */
    public ViewDelegate(int kind, boolean z){
        this.kind = kind;
    }

    @Override
    public ViewGroupOverlay getOverlay2() {
        // This method and the other scroll accessors below require target to be a
        // VCustomScrollView.
        return ((com.torviria.widget.dialog.VCustomScrollView)target).getOverlay();
    }

    @Override
    public int getItemCount2() {
        // Returns -1 without consulting target.
        return -1;
    }

    @Override
    public void scrollBy2(int distance) {
        ((com.torviria.widget.dialog.VCustomScrollView)target).scrollBy(0, distance);
    }

    @Override
    public int getVerticalExtent() {
        return ((com.torviria.widget.dialog.VCustomScrollView)target).getVerticalScrollExtent();
    }

    @Override
    public int getVerticalRange() {
        return ((com.torviria.widget.dialog.VCustomScrollView)target).getVerticalScrollRange();
    }

    @Override
    public void scrollTo(int velocity) {
        ((com.torviria.widget.dialog.VCustomScrollView)target).post(new o_2(velocity, 11, (com.torviria.widget.dialog.VCustomScrollView)target));
    }

    @Override
    public int getHorizontalExtent() {
        return ((com.torviria.widget.dialog.VCustomScrollView)target).getHorizontalScrollOExtent();
    }

    /**
     * Fixes kind at 15 and makes target the RuntimeShader that setFilterParams later feeds.
     */
    public ViewDelegate(ContextBridge contextBridge) {
        this.kind = 15;
        VThemeIconUtils.i();
        int shaderResId = R.raw.blur_filter_shader_radius;
        String shaderSource;
        try {
            InputStream stream = contextBridge.getResources().openRawResource(shaderResId);
            // The whole raw resource is read into one buffer sized by available() and decoded as
            // UTF-8.
            byte[] bytes = new byte[stream.available()];
            stream.read(bytes);
            stream.close();
            shaderSource = new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            // On any read failure the stack trace is printed and construction continues with an
            // empty source, so a shader is still requested.
            shaderSource = "";
        }
        RuntimeShader createAndBindShader = VThemeIconUtils.b(shaderSource);
        // The shader is stored before being handed to the two following calls, so target is set
        // even if they act on it.
        target = createAndBindShader;
        VThemeIconUtils.j(createAndBindShader);
        VThemeIconUtils.t(createAndBindShader);
    }

    public ViewDelegate(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Needs target to be the RuntimeShader from the ContextBridge constructor and exactly five
     * ColorPalette entries. Any other size logs an error and returns before a single uniform is
     * touched.
     */
    public void setFilterParams(ArrayList arrayList) {
        int[] iArr = new int[5];
        float[] fArr = new float[5];
        if (arrayList.size() != 5) {
            Logger.error("FifthFilterShader", "Set params size not match agsl!", new Exception());
            return;
        }
        for (int i = 0; i < arrayList.size(); i++) {
            ColorPalette colorPaletteParams = (ColorPalette) arrayList.get(i);
            // Keys and weights are gathered into parallel arrays and only handed over after the
            // loop, while colours are set per entry as they go.
            iArr[i] = colorPaletteParams.key;
            fArr[i] = colorPaletteParams.weight;
            android.graphics.RuntimeShader runtimeShader = (android.graphics.RuntimeShader) target;
            String str = "uCustomMask" + (i + 1);
            int[] rgb = colorPaletteParams.colors;
            // Entry i sets uniform uCustomMask(i+1) to its RGB scaled into 0..1. For example,
            // colours {255, 128, 0} become {1.0, about 0.502, 0.0}.
            runtimeShader.setFloatUniform(str, new float[]{(float) (rgb[0] / 255.0f), (float) (rgb[1] / 255.0f), (float) (rgb[2] / 255.0f)});
        }
        VThemeIconUtils.o((android.graphics.RuntimeShader) target, iArr);
        VThemeIconUtils.n((android.graphics.RuntimeShader) target, fArr);
    }

    @Override
    public void isBlurSuccess(boolean success) {
        // Kind 8 and kind 9 handle the two blur layouts, and every other kind treats target as a
        // VCustomRoundRectLayout.
        switch (kind) {
            case 8: {
                com.torviria.core.blur.VBlurLinearLayout vBlurLinearLayout = (com.torviria.core.blur.VBlurLinearLayout) target;
                if (Logger.enabled) {
                    Logger.debug("VBlurLinearLayout", "blurBackground-result:" + success + ",blurAlpha:" + vBlurLinearLayout.blurAlpha);
                }
                com.torviria.core.blur.VBlurLinearLayout.applyBlurResult(vBlurLinearLayout, success);
                break;
            }
            case 9: {
                com.torviria.core.blur.VBlurRelativeLayout vBlurRelativeLayout = (com.torviria.core.blur.VBlurRelativeLayout) target;
                // The result is stored before anything else, so the layout can see it even when
                // the blur failed.
                vBlurRelativeLayout.mBlurResult = success;
                Logger.debug("VBlurRelativeLayoutBase", "blurBackground-result:" + success);
                if (success) {
                    ThemeUtils.setBlurAlpha(vBlurRelativeLayout, vBlurRelativeLayout.mBlurAlpha);
                    // A group id of -1 means none is set. Otherwise the blur is reset and the id
                    // is pushed back through reflection, since setMaterialGroupID is reached only
                    // that way.
                    if (vBlurRelativeLayout.mMaterialGroupId != -1) {
                        ThemeUtils.resetBlur(vBlurRelativeLayout);
                        ReflectUtils.invoke(vBlurRelativeLayout, "setMaterialGroupID", new Class[]{Integer.TYPE}, new Object[]{vBlurRelativeLayout.mMaterialGroupId});
                    }
                }
                if (success) {
                    // A colour of 0 is fully transparent, so on success the old background no
                    // longer covers the blurred area.
                    vBlurRelativeLayout.setBackground(new ColorDrawable(0));
                }
                // Children get the result whether it succeeded or not.
                vBlurRelativeLayout.applyBlurToChildren((com.torviria.core.blur.VBlurRelativeLayout)target, success);
                break;
            }
            default: {
                com.torviria.widget.dialog.VCustomRoundRectLayout vCustomRoundRectLayout = (com.torviria.widget.dialog.VCustomRoundRectLayout) target;
                Logger.info("VDialog/VCustomRoundRectLayout", "isBlurSuccess:" + success + ",mBlurEnabled:" + vCustomRoundRectLayout.N + ",setNightModeBlur:false");
                // Only failure changes anything here. The layout falls back to a drawable
                // background and then has system colour applied.
                if (!success) {
                    vCustomRoundRectLayout.setBackground(vCustomRoundRectLayout.getContext().getDrawable(vCustomRoundRectLayout.A));
                    boolean colorUtilsFlag = com.torviria.core.utils.VThemeIconUtils.enabled;
                    android.content.Context context = vCustomRoundRectLayout.getContext();
                    com.torviria.core.utils.VThemeIconUtils.applySystemColor(context, true, vCustomRoundRectLayout, 0);
                }
                break;
            }
        }
    }

    @Override
    public int getCollapsedPadding2() {
        // Reads the target's getCollapsedPadding through reflection and unboxes the Integer
        // result.
        return (Integer) ReflectUtils.callMethod(target, "getCollapsedPadding");
    }

    @Override
    public Fetcher buildFetcher(AssetManager assetManager, String path) {
        // Every fetcher gets mode 1, whatever the kind.
        return new AssetFetcher(assetManager, path, 1);
    }

    @Override
    public Loader build(FactoryRegistry loaderConfig) {
        // Kind 11 expects an AssetManager target and passes this instance as the loader's factory.
        // Every other kind expects a ComponentBridge, such as the one the kind 12 constructor
        // creates.
        return kind != 11 ? new UriLoader((ComponentBridge) target) : new AssetLoader((AssetManager) target, 0, this);
    }

    @Override
    public void release() {
    }

    @Override
    public void dismissLoading2() {
        ((com.alipay.sdk.app.PayTask) target).dismissLoading();
    }

    @Override
    public void addTouchListener(ScrollStateHolder listener) {
    }

    public static boolean lacksPermission(Context context, String permission) {
        // PackageManager reports PERMISSION_GRANTED as 0, so any other answer, denial included,
        // counts as lacking.
        return !(context.getPackageManager().checkPermission(permission, context.getPackageName()) == 0);
    }

    public static String getAvailableStorageText() {
        long j = 0;
        try {
            android.os.StatFs statFs = new android.os.StatFs("/sdcard");
            // The block size is widened to long before multiplying. For example, 4096 bytes times
            // 1,000,000 blocks is 4,096,000,000, which would overflow an int.
            long blockSize = (long) statFs.getBlockSize();
            j = blockSize * ((long) statFs.getAvailableBlocks());
        } catch (Throwable unused) {
        }
        // Returns the byte count as decimal text, or "0" when StatFs throws.
        return ("" + j);
    }

    /**
     * Needs MaterialConfig.sharedInstance to be set and its palettes to hold at least three
     * entries, read as front, centre and back.
     */
    public static void applyMaterialCustomization(View view) throws Exception {
        MaterialConfig vConfig = MaterialConfig.sharedInstance;
        if (vConfig != null) {
            ColorPalette[] palettes = (ColorPalette[]) vConfig.palettes;
            ColorPalette frontPalette = palettes[0];
            ColorPalette centerPalette = palettes[1];
            ColorPalette backPalette = palettes[2];
            // The 13 arguments are: night mode progress, 0.0f, then colour, weight and key for
            // each of the three palettes, then 1.0f and 0.
            Object[] objArr = new Object[13];
            objArr[0] = vConfig.nightModeProgress;
            objArr[1] = 0.0f;
            int[] colors = frontPalette.colors;
            // Color.rgb packs the three channels into an opaque ARGB int. For example, {255, 0, 0}
            // becomes 0xFFFF0000.
            objArr[2] = Color.rgb(colors[0], colors[1], colors[2]);
            objArr[3] = frontPalette.weight;
            objArr[4] = frontPalette.key;
            int[] colors2 = centerPalette.colors;
            objArr[5] = Color.rgb(colors2[0], colors2[1], colors2[2]);
            objArr[6] = centerPalette.weight;
            objArr[7] = centerPalette.key;
            int[] colors3 = backPalette.colors;
            objArr[8] = Color.rgb(colors3[0], colors3[1], colors3[2]);
            objArr[9] = backPalette.weight;
            objArr[10] = backPalette.key;
            objArr[11] = 1.0f;
            objArr[12] = 0;
            // The view's setMaterialCustomized is called by name, so the call depends on the view
            // having a method by that name that accepts these arguments.
            ReflectUtils.callMethod(view, "setMaterialCustomized", objArr);
            return;
        }
        throw new Exception("Must initialize global config first!");
    }

    /**
     * Reads only the first line of the kernel's cpuinfo file and returns the text after its first
     * colon plus whitespace.
     */
    public static String getCpuInfo() {
        java.io.FileReader fr;
        java.io.BufferedReader localBufferedReader;
        String cpuInfo = "";

        localBufferedReader = null;
        fr = null;

        try {
            String[] cpuInfoArray;
            fr = new java.io.FileReader("/proc/cpuinfo");
            if (fr != null) {
                localBufferedReader = new java.io.BufferedReader(fr);
                // The split limit of 2 keeps any later colons in the value. For example,
                // "Processor\t: AArch64 rev 1" yields "AArch64 rev 1".
                cpuInfoArray = localBufferedReader.readLine().split(":\\s+", 2);
                if (cpuInfoArray != null && cpuInfoArray.length > 1) {
                    // A first line without a colon and whitespace leaves the result empty, and so
                    // does any exception.
                    cpuInfo = cpuInfoArray[1];
                }
            }
        } catch (Throwable e) {
        }

        // Both readers are closed separately, each in its own try, so a failed close never hides
        // the result.
        if (fr != null) {
            try {
                fr.close();
            } catch (Throwable e) {
            }
        }

        if (localBufferedReader != null) {
            try {
                localBufferedReader.close();
            } catch (Throwable e) {
            }
        }

        return cpuInfo;
    }

    public static String getBootTime() {
        String times = "";
        try {
            // Boot time is wall clock time minus time elapsed since boot.
            long currentTimeMillis = System.currentTimeMillis() - SystemClock.elapsedRealtime();
            // The value is truncated to whole seconds. For example, 12,345,678 ms becomes
            // 12,345,000.
            times = "" + (currentTimeMillis - (currentTimeMillis % 1000));
        } catch (Throwable unused) {
        }
        return times;
    }

    public static String getNetworkType(Context context) {

        // Without ACCESS_NETWORK_STATE the result is an empty string, not null.
        if (lacksPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            return "";
        }

        String networkType = null;

        try {
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            // With no active network the result is null.
            if (networkInfo == null) {
                networkType = null;
            } else {
                int subtype;
                int type;
                type = networkInfo.getType();
                // Type 1 is ConnectivityManager.TYPE_WIFI and type 0 is TYPE_MOBILE. Any other
                // type, such as ethernet, leaves the result null.
                if (type == 1) {
                    networkType = "WIFI";

                } else {
                    type = networkInfo.getType();
                    if (type == 0) {
                        subtype = networkInfo.getSubtype();
                        if (subtype == TelephonyManager.NETWORK_TYPE_GPRS
                                || subtype == TelephonyManager.NETWORK_TYPE_EDGE
                                || subtype == TelephonyManager.NETWORK_TYPE_CDMA || subtype == TelephonyManager.NETWORK_TYPE_1xRTT
                                || subtype == TelephonyManager.NETWORK_TYPE_IDEN) {
                            networkType = "2G";
                        } else if (subtype == TelephonyManager.NETWORK_TYPE_UMTS
                                || subtype == TelephonyManager.NETWORK_TYPE_EVDO_0
                                || subtype == TelephonyManager.NETWORK_TYPE_EVDO_A
                                || subtype == TelephonyManager.NETWORK_TYPE_HSDPA || subtype == TelephonyManager.NETWORK_TYPE_HSUPA
                                || subtype == TelephonyManager.NETWORK_TYPE_HSPA
                                || subtype == TelephonyManager.NETWORK_TYPE_EVDO_B
                                || subtype == TelephonyManager.NETWORK_TYPE_EHRPD
                                || subtype == TelephonyManager.NETWORK_TYPE_HSPAP) {
                            networkType = "3G";
                        } else if (subtype == TelephonyManager.NETWORK_TYPE_LTE) {
                            networkType = "4G";
                        } else {
                            // A mobile subtype not listed, such as NR, yields the literal
                            // "UNKNOW".
                            networkType = "UNKNOW";
                        }
                    }

                }

            }
        } catch (Throwable unused) {
            // Any exception while querying also gives null, the same as having no network.
            networkType = null;
        }
        return networkType;
    }

    @Override
    public String toString() {
        // Only kind 24, whose target is a Fragment, adds anything to the default text.
        switch (kind) {
            case 24: {
                StringBuilder stringBuilder;
                stringBuilder = new StringBuilder();
                stringBuilder.append(super.toString());
                stringBuilder.append("{fragment=");
                stringBuilder.append((Fragment) target);
                stringBuilder.append("}");
                return stringBuilder.toString();
            }
            default: {
                return super.toString();
            }
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat j2Var) {
        switch (kind) {
            case 16: {
                // Kind 16 tracks the status bar insets it last applied in the layout's
                // systemInsetsRect.
                VCollapsingToolbarLayout vCollapsingToolbarLayout = (VCollapsingToolbarLayout) target;
                Rect rect = vCollapsingToolbarLayout.systemInsetsRect;
                // The buffer is only filled when logging is enabled, so when logging is off
                // nothing is built.
                StringBuffer stringBuffer = new StringBuffer();
                boolean isLog = Logger.enabled;
                if (isLog) {
                    stringBuffer.append("v  = " + ViewDescriber.describe(view) + ';');
                    stringBuffer.append("getFitsSystemWindows  = " + view.getFitsSystemWindows() + ';');
                }
                if (!vCollapsingToolbarLayout.getFitsSystemWindows()) {
                    // When the layout does not fit system windows, the stored rect is cleared and
                    // the insets pass through unchanged. A later fitting pass then sees a change.
                    rect.setEmpty();
                    if (isLog) {
                        Logger.info("VCollapsingToolbarLayout", "[s0]mWindowStatusInsetRect: sb = " + stringBuffer);
                    }
                } else {
                    // Type 1 is WindowInsetsCompat.Type.statusBars().
                    Insets insets = j2Var.getInsets(1);
                    int i = insets.left;
                    int i2 = insets.bottom;
                    int i3 = insets.right;
                    int i4 = insets.top;
                    // The Rect carries the four inset sizes in left, top, right, bottom order, not
                    // screen bounds.
                    Rect rect2 = new Rect(i, i4, i3, i2);
                    if (isLog) {
                        Logger.info("VCollapsingToolbarLayout", "[s1]onApplyWindowInsets: sb = " + stringBuffer.append("equal  = " + rect.equals(rect2) + ';').append("curStatusbarRect  = " + rect2 + ';').append("mWindowStatusInsetRect  = " + rect + ';'));
                    }
                    // When the insets equal the stored ones, they are returned exactly as
                    // received, top inset included, and no layout is requested.
                    if (!Objects.equals(rect, rect2)) {
                        rect.set(rect2.left, rect2.top, rect2.right, rect2.bottom);
                        // The builder picks its implementation by API level itself, so that each
                        // copy keeps the platform's inset types.
                        WindowInsetsCompat.Builder builder = new WindowInsetsCompat.Builder(j2Var);
                        // Replace the status bar insets, dropping the top inset.
                        builder.setInsets(1, Insets.of(i, 0, i3, i2));
                        j2Var = builder.build();
                        // A relayout is requested only when the stored insets changed.
                        vCollapsingToolbarLayout.requestLayout();
                    }
                }
                return j2Var;
            }
            default: {
                FloatingToolbarLayout floatingToolbarLayout = (FloatingToolbarLayout) target;
                // Insets are recorded only when at least one of the four flags is set. Otherwise
                // the stored margins keep their previous values.
                // The library keeps these flags, margins and updateMargins private, so they are
                // reached by reflection.
                if ((Boolean) ReflectUtils.getField(floatingToolbarLayout, "marginLeftSystemWindowInsets") || (Boolean) ReflectUtils.getField(floatingToolbarLayout, "marginTopSystemWindowInsets") || (Boolean) ReflectUtils.getField(floatingToolbarLayout, "marginRightSystemWindowInsets") || (Boolean) ReflectUtils.getField(floatingToolbarLayout, "marginBottomSystemWindowInsets")) {
                    Insets insets = j2Var.getInsets(655);
                    // All four margins are written before updateMargins runs, so it reads the new
                    // values.
                    ReflectUtils.setField(floatingToolbarLayout, "bottomMarginWindowInset", insets.bottom);
                    ReflectUtils.setField(floatingToolbarLayout, "topMarginWindowInset", insets.top);
                    ReflectUtils.setField(floatingToolbarLayout, "rightMarginWindowInset", insets.right);
                    ReflectUtils.setField(floatingToolbarLayout, "leftMarginWindowInset", insets.left);
                    ReflectUtils.callMethod(floatingToolbarLayout, "updateMargins");
                }
                return j2Var;
            }
        }
    }

    @Override
    public void addScrollListener(ScrollbarRunnable listener) {
    }

    public ViewDelegate(int kind) {
        this.kind = kind;
        // Kind 12 gets a ComponentBridge and kind 5 an ArrayDeque. Every other kind gets a
        // CompositeDisposable.
        switch (kind) {
            case 12: {
                target = new ComponentBridge(10);
                return;
            }
            case 5: {
                target = new java.util.ArrayDeque();
                return;
            }
            default: {
                target = new CompositeDisposable();
                return;
            }
        }
    }

    public ViewDelegate(Context context) {
        // Fixes kind at 6 and gives target a DbWorkerConfig built for this context with false.
        kind = 6;
        DbWorkerConfig dbWorkerConfig = new DbWorkerConfig(context, false);
        target = dbWorkerConfig;
    }

    public ViewDelegate(TextView textView) {
        // Fixes kind at 28 and gives target an AutoSizeHelper bound to the given TextView.
        kind = 28;
        target = new AutoSizeHelper(textView);
    }

    @Override
    public int getHorizontalOffset() {
        return ((com.torviria.widget.dialog.VCustomScrollView)target).getHorizontalScrollOffset();
    }

    @Override
    public int getCollapsedWidth() {
        return (Integer) ReflectUtils.callMethod(target, "getCollapsedSize");
    }

    @Override
    public ViewGroup.LayoutParams getCollapsedLayoutParams() {
        // Both sides use the collapsed size, so the params are square. For example, a size of 56
        // yields 56 by 56.
        int collapsedSize = (Integer) ReflectUtils.callMethod((ExtendedFloatingActionButton) target, "getCollapsedSize");
        return new ViewGroup.LayoutParams(collapsedSize, collapsedSize);
    }

    @Override
    public int getCollapsedPaddingEnd() {
        return (Integer) ReflectUtils.callMethod(target, "getCollapsedPadding");
    }

    @Override
    public void onScrollChanged() {
        DialogController controller = (DialogController) target;
        // Visibility 4 is INVISIBLE, which keeps the panel's layout space. The panel hides only
        // when neither the bottom scroll flag nor contentScrollable is set.
        controller.bottomPanel.setVisibility(!controller.hasBottomScroll && !controller.contentScrollable ? 4 : 0);
    }

    public ViewDelegate(Uri uri, android.content.ClipDescription clipDescription, Uri uri2) {
        kind = 14;
        // From API 25 the platform-backed InputContentInfoImpl is used. Older releases get an
        // AttrHolder built with 16 and false.
        target = Build.VERSION.SDK_INT >= 25 ? new InputContentInfoImpl(uri, clipDescription, uri2) : new AttrHolder(uri, clipDescription, uri2, 16, false);
    }

    @Override
    public int getHorizontalRange() {
        return ((com.torviria.widget.dialog.VCustomScrollView)target).getHorizontalScrollRange();
    }

    @Override
    public int getCollapsedSize() {
        return (Integer) ReflectUtils.callMethod(target, "getCollapsedSize");
    }

    @Override
    public void onScrollableChanged(boolean scrollable) {
        Logger.debug("VDialog/VController", "topScrollView onScrollableChanged scrollable = " + scrollable);
        DialogController controller = (DialogController) target;
        // The flag is stored first, because onScrollChanged and the showDivider value below both
        // read it.
        controller.hasBottomScroll = scrollable;
        View indicator = controller.boundsCoverView;
        // The indicator may be null, in which case only the flag, focus and panel are updated.
        if (indicator != null) {
            indicator.setVisibility(scrollable ? 0 : 4);
        }
        // The content scroll view only takes focus while there is something to scroll.
        controller.contentScrollView.setFocusable(controller.hasBottomScroll);
        boolean showDivider = controller.hasBottomScroll || controller.contentScrollable;
        // lastInsetLeft caches the last computed visibility, so the panel is only touched when
        // that value flips.
        if (controller.lastInsetLeft != showDivider) {
            // A panel that is not currently visible keeps its state, but the new value is still
            // cached. Once this condition passes, the next call with the same value does not
            // reapply it.
            if (controller.bottomPanel.getVisibility() == 0) {
                controller.bottomPanel.setVisibility(showDivider ? 0 : 4);
            }
            controller.lastInsetLeft = showDivider;
        }
    }

    @Override
    public int getVerticalOffset() {
        return ((com.torviria.widget.dialog.VCustomScrollView)target).getVerticalScrollOffset();
    }

    @Override
    public boolean perform(View view, AccessibilityViewCommand.CommandArguments performCallback) {
        final SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) target;
        // When the behaviour refuses the view, false is returned so the accessibility action
        // counts as unhandled.
        if (swipeDismissBehavior.canSwipeDismissView(view)) {
            // Layout direction 1 is View.LAYOUT_DIRECTION_RTL.
            final boolean z = view.getLayoutDirection() == 1;
            // swipeDirection is private in the library and is read through reflection. There, 0
            // means start to end, 1 end to start, and 2 either way.
            int i = (Integer) ReflectUtils.getField(swipeDismissBehavior, "swipeDirection");
            // Dismiss towards the start edge for these direction/layout combinations.
            int width = (i == 0 && z) || (i == 1 && !z) ? -view.getWidth() : view.getWidth();
            // For a view 300 px wide in right-to-left layout with direction 0, the offset is -300.
            // With direction 2 it is always +300.
            view.offsetLeftAndRight(width);
            view.setAlpha(0.0f);
            // The dismiss listener is also private and may be unset, so it is null-checked before
            // the view is reported as dismissed.
            SwipeDismissBehavior.OnDismissListener dismissListener = (SwipeDismissBehavior.OnDismissListener) ReflectUtils.getField(swipeDismissBehavior, "listener");
            if (dismissListener != null) {
                dismissListener.onDismiss(view);
            }
            return true;
        }
        return false;
    }
}
