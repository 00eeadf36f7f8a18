/*
 * Static helpers for Android views: alpha and visibility access with fallbacks, dp/sp/px
 * conversions, resolving colours, drawables and sizes from typed arrays and themes, SHA-1 hex
 * hashing, a lazily built shared thread pool, and badge colour selection. The alpha and visibility
 * methods share static flags that record, once per process, whether transition alpha or the
 * mViewFlags field can be used. collapseToolbar gates collapseChildView, which walks a view tree
 * and hands each CollapseListener's item the collapse fraction before resizing and re-sizing the
 * text of item.view.
 */
package app.view;

import app.collapse.CollapseItem;
import app.collapse.CollapseListener;
import app.collapse.CollapsingTextLayout;
import app.collapse.CollapsingUtils;
import app.extras.AttrHolder;
import app.ui2.UiUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import androidx.core.view.g1_2;
import androidx.core.widget.AutoSizeableTextView;

import com.google.android.material.R;
import com.torviria.core.utils.Logger;
import com.torviria.widget.vcoordinatorlayout.VCollapsingToolbarLayout;

import executor.TrackerThreadFactory;
import util.ObjectUtils;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import com.torviria.core.utils.ResUtils;
import app.font.DeviceUtils2;

public abstract class ViewUtils implements g1_2 {

    /**
     * Starts true and is cleared the first time a transition-alpha call throws NoSuchMethodError.
     * After that, both alpha methods go straight to the plain alpha property for every view.
     */
    public static boolean alphaApiAvailable = true;
    public static volatile String cachedToken;
    public static volatile String cachedDeviceId;
    /**
     * Set after the first lookup attempt, whether or not it succeeded, so reflection on mViewFlags
     * runs at most once per process.
     */
    public static boolean viewFlagsFieldFetched;
    /**
     * Stays null when the lookup failed, which turns setViewVisibility into a no-op.
     */
    public static Field viewFlagsField;
    /**
     * Built on first use by executeOnPool under the ViewUtils class lock and reused by every later
     * call.
     */
    public static ThreadPoolExecutor executor;

    /**
     * Reads transition alpha while the API is available. Once a NoSuchMethodError has been seen,
     * it returns getAlpha for every view from then on.
     */
    public float getViewAlpha(View view) {
        if (alphaApiAvailable) {
            try {
                return view.getTransitionAlpha();
            } catch (NoSuchMethodError e) {
                alphaApiAvailable = false;
            }
        }
        return view.getAlpha();
    }

    @Override
    public void a() {
        // do nothing
    }
    @Override
    public void b() {
        // do nothing
    }

    public void setViewAlpha(View view, float alpha) {
        if (alphaApiAvailable) {
            try {
                view.setTransitionAlpha(alpha);
                // Returning here leaves the plain alpha untouched once transition alpha was
                // applied.
                return;
            } catch (NoSuchMethodError e) {
                alphaApiAvailable = false;
            }
        }
        view.setAlpha(alpha);
    }

    /**
     * Writes the visibility bits straight into the view's private flag field instead of calling
     * setVisibility. If the field could not be found, the call does nothing.
     */
    public void setViewVisibility(View view, int visibility) {
        if (!viewFlagsFieldFetched) {
            try {
                viewFlagsField = View.class.getDeclaredField("mViewFlags");
                viewFlagsField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                Log.i("ViewUtilsApi19", "fetchViewFlagsField: ");
            }
            viewFlagsFieldFetched = true;
        }
        if (viewFlagsField != null) {
            try {
                // An IllegalAccessException from the read or the write is swallowed, leaving the
                // view's flags unchanged.
                int viewFlags = viewFlagsField.getInt(view);
                // 0xc masks the visibility bits of mViewFlags
                viewFlagsField.setInt(view, (viewFlags & ~0xc) | visibility);
            } catch (IllegalAccessException e) {
                // Do nothing.
            }
        }
    }



    /**
     * Returns 40 lowercase hex characters. Returns null when str is empty or when hashing
     * throws.
     */
    public static String sha1(String text) {
        try {
            if (ObjectUtils.isEmpty(text)) {
                return null;
            } else {
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                // An UnsupportedEncodingException or a NoSuchAlgorithmException both land in the
                // catch below and yield null.
                md.update(text.getBytes("UTF-8"));
                byte[] hash = md.digest();

                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < hash.length; ++i) {
                    // %02x pads each byte to two digits, and Formatter prints a negative byte by
                    // its unsigned value, so -1 becomes ff rather than ffffffff.
                    sb.append(String.format("%02x", hash[i]));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds the shared pool lazily inside the class lock, then submits outside it. A rejected
     * task that blocks up to 60 s in TimedOfferHandler therefore does not hold the lock against
     * other callers.
     */
    public static void executeOnPool(Runnable runnable, RejectionCallback callback) {
        ThreadPoolExecutor pool;
        synchronized (ViewUtils.class) {
            if (executor == null) {
                int cpuBound = Runtime.getRuntime().availableProcessors();
                // The core size is twice the processor count, with at most 20 threads, a 60 s idle
                // timeout above core, and a 60-slot queue; on 4 cores, 8 core threads run. Extra
                // threads start only once the queue is full, and the handler runs only after that.
                // Only the callback from the call that creates the pool is kept in its handler.
                executor = new ThreadPoolExecutor(
                        2 * cpuBound,
                        20,
                        60,
                        TimeUnit.SECONDS,
                        new ArrayBlockingQueue<>(60),
                        new TrackerThreadFactory(1),
                        new TimedOfferHandler(callback)
                );
            }
            pool = executor;
        }
        pool.execute(runnable);
    }

    /**
     * Uses the system display density, not a context's. Results within 0.2 px of zero return 0,
     * and others round half up: with density 2.75, 1 dp gives 2.75 and returns 3, while 0.05 dp
     * gives 0.1375 and returns 0.
     */
    public static int dpToPx(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        if (Math.abs(dpValue * scale) <= 0.2f) {
            return 0;
        }
        return Math.round((dpValue * scale));
    }

    /**
     * Same rounding as dpToPx but with the context's density, and 0 when the context or its
     * resources are null.
     */
    public static int dpToPxWithContext(Context context, float dpValue) {
        if (context == null || context.getResources() == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        if (Math.abs(dpValue * scale) <= 0.2f) {
            return 0;
        }
        return Math.round((dpValue * scale));
    }

    /**
     * Applies percentF depth first: the view itself, then each child. A view that is not a
     * CollapseListener is still walked into. -9999 in item.collapsingPercent marks an unset size.
     */
    public static void collapseChildView(View view, float percentF, int mode) {
        if (view instanceof CollapseListener) {
            CollapseListener callback = (CollapseListener) view;
            CollapseItem item = callback.getItem(mode);
            // The fraction is stored before the enabled check, so even a disabled item records the
            // latest percent.
            item.collapsingPercent = percentF;
            boolean isCollapseEnable = item.enabled;
            if (!isCollapseEnable) {
                // Returning here skips this view's onCollapsing and invalidate, and also the walk
                // into its children.
                return;
            }
            // From here on the sizing acts on item.view (view1), which is read after bindView and
            // need not be the walked view itself.
            callback.bindView(view);
            if (item.enabled) {
                View view1 = item.view;
                if (CollapsingUtils.debugEnabled) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("view  = " + ObjectUtils.getSimpleName(view1) + "@" + view1.hashCode() + ",id=" + ResUtils.getIdName(view1) + ";");
                    sb.append("percentF  = " + percentF + ";");
                    sb.append("【isCollapseViewWidthHeightEnable  = " + item.enabled + ";");
                    sb.append("lerpViewWidthHeight  = " + Arrays.toString(item.getLayoutSizes()) + "】;");
                    sb.append("【isCollapseTextSizeEnable  = " + (item.enabled && item.initialized) + ";");
                    sb.append("getLerpTextSizeScaleRadio  = " + item.getTextSizeRatio() + ";");
                    // The expanded branch and the fallback both give targetWidth, so only a
                    // collapsed item reports startWidth.
                    sb.append("getCloseTextSize  = " + (item.collapsingPercent == -9999f ? -9999f : item.isCollapsed() ? item.startWidth : item.isFullyExpanded() ? item.targetWidth : item.targetWidth) + ";");
                    sb.append("getExpandedTextSize  = " + item.targetWidth + ";");
                    sb.append("getCollapsedTextSize  = " + item.startWidth + ";");
                    sb.append("isCloseCollapsed  = " + item.isCollapsed() + ";");
                    sb.append("isCloseExpanded  = " + item.isFullyExpanded() + ";");
                    sb.append("getLerpTextSize  = " + item.getRoundedWidth() + ";】");
                    Logger.debug("VCoordinatorLayoutUtils", "collapsingChildViewInternal: sb = " + sb);
                    // The logs treat 0 as fully expanded and -1 as fully collapsed.
                    if (percentF == 0) {
                        Logger.debug("VCoordinatorLayoutUtils", "collapsingChildViewInternal: 展开完毕");
                    } else if (percentF == -1) {
                        Logger.debug("VCoordinatorLayoutUtils", "collapsingChildViewInternal: 折叠完毕");
                    }
                }
                if (item.enabled) {
                    float[] wh = item.getLayoutSizes();
                    // Needs both width and height; a null or shorter array leaves the size alone.
                    // Values are truncated, so 120.9 becomes 120.
                    if ((wh == null ? 0 : wh.length) >= 2) {
                        com.torviria.core.utils.ViewUtils.setWidthHeight(view1, (int) wh[0], (int) wh[1]);
                    }
                }
                // Text sizing needs the item to be initialized as well as enabled.
                boolean isTextSizeLerpEnable = item.enabled && item.initialized;
                if (isTextSizeLerpEnable) {
                    // Only a TextView gets text sizing; any other item.view is only resized.
                    if (view1 instanceof TextView) {
                        TextView textView = (TextView) view1;
                        // With a CollapsingTextLayout, auto-size values go through alignSizes, and
                        // otherwise auto-sizing is turned off and an explicit size applied. Any
                        // other layout uses getRoundedWidth.
                        if ((textView.getLayout() instanceof CollapsingTextLayout)) {
                            if (item.hasAutoSizeValues()) {
                                float[] lerpAutosizeTextSize = item.getActiveSizes();
                                CollapsingUtils.alignSizes(item, lerpAutosizeTextSize);
                            } else {
                                PathInterpolator interpolator = com.torviria.core.utils.ViewUtils.defaultInterpolator;
                                // Turn off auto-sizing before applying an explicit text size
                                if (!(textView instanceof AutoSizeableTextView)) {
                                    // The platform getAutoSizeTextType exists only from API 26
                                    // (O), hence the version check; AutoSizeableTextView views
                                    // expose it on every level.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && textView.getAutoSizeTextType() != 0) {
                                        androidx.core.widget.TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, 0);
                                    }
                                } else {
                                    AutoSizeableTextView autoSizeableView = (AutoSizeableTextView) textView;
                                    if (autoSizeableView.getAutoSizeTextType() != 0) {
                                        autoSizeableView.setAutoSizeTextTypeWithDefaults(0);
                                    }
                                }
                                // -9999 passes through unchanged. Otherwise a collapsed item gets
                                // startWidth and every other item targetWidth: with startWidth 14
                                // and targetWidth 20, collapsed gives 14 and not collapsed gives
                                // 20.
                                float lerpTextSize = item.collapsingPercent != -9999f ? item.isCollapsed() ? item.startWidth : item.isFullyExpanded() ? item.targetWidth : item.targetWidth : -9999f;
                                CollapsingUtils.applyTextScale(item, lerpTextSize);

                            }
                        } else {
                            float lerpTextSize = item.getRoundedWidth();
                            CollapsingUtils.applyTextScale(item, lerpTextSize);
                        }
                    }
                }
            }
            // Runs for every enabled listener, whether or not item.view is a TextView, before the
            // walked view is redrawn.
            callback.onCollapsing(percentF, mode);
            view.invalidate();
        }

        // Children are walked whether or not this view is a listener, but only when no early
        // return happened above.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                collapseChildView(viewGroup.getChildAt(i), percentF, mode);
            }
        }
    }

    /**
     * Prefers the colour resolved from the resource id through ResUtils. Falls back to the
     * typed array when the attribute has no id or the lookup returns null.
     */
    public static ColorStateList getColorStateListFromAttr(Context context, AttrHolder t, int index) {
        // The cast throws ClassCastException if t.first holds anything other than a TypedArray.
        TypedArray attrs = (TypedArray) t.first;
        if (attrs.hasValue(index)) {
            int resourceId = attrs.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = ResUtils.getColorStateList(resourceId, context);
                if (value != null) {
                    return value;
                }
            }
        }
        // Also reached for an index with no value, where TypedArray returns null.
        return attrs.getColorStateList(index);
    }

    /**
     * Same resolution as getColorStateListFromAttr, but it takes the TypedArray directly.
     */
    public static ColorStateList resolveColorStateList(Context context, TypedArray attributes, int key) {
        if (attributes.hasValue(key)) {
            int resourceId = attributes.getResourceId(key, 0);
            if (resourceId != 0) {
                ColorStateList colorStateList = ResUtils.getColorStateList(resourceId, context);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        return attributes.getColorStateList(key);
    }

    /**
     * A value that points at a theme attribute (?attr/...) is resolved through the context's theme
     * with defValue as fallback. Any other value, or none, goes to the typed array.
     */
    public static int resolveDimensionPixelSize(Context context, TypedArray t, int index, int defValue) {
        TypedValue tv = new TypedValue();
        if (t.getValue(index, tv)) {
            if (tv.type == TypedValue.TYPE_ATTRIBUTE) { //type == 2
                int[] attr_id = new int[1];
                attr_id[0] = tv.data;
                // For TYPE_ATTRIBUTE, tv.data holds the attribute id; the temporary array is
                // recycled before returning.
                TypedArray attrs = context.getTheme().obtainStyledAttributes(attr_id);
                int result = attrs.getDimensionPixelSize(0, defValue);
                attrs.recycle();
                return result;
            }
        }
        return t.getDimensionPixelSize(index, defValue);
    }

    /**
     * Prefers UiUtils.getDrawable for a resource id and falls back to the typed array, as the
     * colour helpers do.
     */
    public static Drawable resolveDrawable(Context context, TypedArray attributes, int index) {
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable drawable = UiUtils.getDrawable(resourceId, context);
                if (drawable != null) {
                    return drawable;
                }
            }

        }
        return attributes.getDrawable(index);
    }

    /**
     * A random version 4 UUID in the 36-character dashed form.
     */
    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Returns the line height in pixels from a text appearance style, or 0 when the style is 0 or
     * sets no line height. The Material lineHeight attribute is checked before android:lineHeight.
     */
    public static int resolveLineHeight(int textAppearance, Context context) {
        if (textAppearance == 0) {
            return 0;
        }
        TypedArray textAppearanceAttr = context
                .obtainStyledAttributes(textAppearance, R.styleable.MaterialTextAppearance);
        TypedValue value = new TypedValue();
        boolean lineHeightPresent =
                textAppearanceAttr.getValue(R.styleable.MaterialTextAppearance_lineHeight, value);
        if (!lineHeightPresent) {
            // The text appearance attribute has no line height. Fall back to the
            // framework's android:lineHeight attribute.
            lineHeightPresent =
                    textAppearanceAttr.getValue(
                            R.styleable.MaterialTextAppearance_android_lineHeight, value);
        }
        // Safe to recycle here because the needed data was already copied into value.
        textAppearanceAttr.recycle();

        if (!lineHeightPresent) {
            // We didn't find a line height value. Return 0 indicating the view should use the
            // default line height.
            return 0;
        }

        // Example: density 3 and 20sp give 60 px even at font scale 1.3, where the usual sp
        // conversion would give 78.
        if (value.getComplexUnit() == TypedValue.COMPLEX_UNIT_SP) {
            // It's specified in SP; scale it by density only, ignoring the font scale.
            float textSize = context.getResources().getDisplayMetrics().density
                    * TypedValue.complexToFloat(value.data);
            return Math.round(textSize);
        }

        // Other units use the standard conversion, which rounds and keeps any nonzero size at
        // least 1 px.
        return TypedValue.complexToDimensionPixelSize(
                value.data, context.getResources().getDisplayMetrics());

    }

    /**
     * True from 1.3 up, so a scale of exactly 1.3 counts as large and 1.29 does not.
     */
    public static boolean isLargeFontScale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        float fontScale = configuration.fontScale;
        return fontScale >= 1.3f;
    }

    /**
     * Walks the tree only when collapseEnabled is false and DeviceUtils2 reports a vendor ROM; in
     * every other case the views are left untouched.
     */
    public static void collapseToolbar(VCollapsingToolbarLayout toolbarLayout, float percentF, int mode) {
        if (toolbarLayout.collapseEnabled || !DeviceUtils2.isVendorRom(toolbarLayout.getContext())) {
            return;
        }
        collapseChildView(toolbarLayout, percentF, mode);
    }


    /**
     * Returns an unrounded float, unlike pxToSp: with scaledDensity 3, 45 px gives 15.0 and 10 px
     * gives about 3.333.
     */
    public static float pxToSpWithContext(Context context, float pxValue) {
        if (context == null || context.getResources() == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        float value = pxValue / scale;
        // Only 0 or -0 px returns 0 here; any other input, negatives included, returns the
        // quotient.
        if (Math.abs(pxValue) <= 0.0F) {
            return 0;
        } else {
            return value;
        }
    }

    /**
     * Uses density, not scaledDensity, and adds 0.5 before truncating. With density 2, 5 px gives
     * 2.5 + 0.5 = 3, while -5 px gives (int) -2.0 = -2.
     */
    public static int pxToDpWithContext(Context context, float pxValue) {
        if (context == null || context.getResources() == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        if (Math.abs(pxValue) <= 0.0F) {
            return 0;
        } else {
            return (int) (pxValue / scale + 0.5F);
        }
    }

    /**
     * Uses scaledDensity, so the user's font scale applies: density 2 and font scale 1.15 give
     * 2.3, so 10 sp becomes 23 px.
     */
    public static int spToPx(Context context, float spValue) {
        if (context == null || context.getResources() == null) {
            return 0;
        }
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        if (Math.abs(spValue * fontScale) <= 0.2f) {
            return 0;
        }
        return Math.round((spValue * fontScale));
    }

    /**
     * System-resource variant that rounds to int by adding 0.5 and truncating: with scaledDensity
     * 3, 44 px gives 14.67 + 0.5 and returns 15.
     */
    public static int pxToSp(float pxValue) {
        final float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        if (Math.abs(pxValue) <= 0.0F) {
            return 0;
        } else {
            return (int) (pxValue / fontScale + 0.5F);
        }
    }

    /**
     * Returns a two-element array, the background colour first and the text colour second, or null
     * for any type not matched. Each background switches between two colour resources on
     * DeviceUtils2.isBelowRom15(originTextsize); the text colour resource is the same in both
     * branches.
     */
    public static int[] getBadgeColors(Context context, float originTextsize, int type) {
        if (type == com.torviria.widget.vbadgedrawable.R.xml.torviria_vbadage_drawable_type_normal_rom13_5) {
            int[] baColors = new int[2];

            if (DeviceUtils2.isBelowRom15(originTextsize)) {
                baColors[0] = ResUtils.getColor(com.torviria.widget.vbadgedrawable.R.color.torviria_badgedrawable_colortype_blue_rom13_5, context);
            } else {
                baColors[0] = ResUtils.getColor(com.torviria.widget.vbadgedrawable.R.color.torviria_badgedrawable_colortype_blue_rom15_0, context);
            }

            baColors[1] = ResUtils.getColor(com.torviria.widget.vbadgedrawable.R.color.torviria_badgedrawable_textcolor_rom13_5, context);
            return baColors;
        }

        // A type of 0 takes this same colortype_red branch as the listed drawable types.
        if ((type == com.torviria.widget.vbadgedrawable.R.xml.torviria_vbadage_drawable_default_rom13_5)
                || (type == com.torviria.widget.vbadgedrawable.R.xml.torviria_vbadage_drawable_type_important_rom13_5)
                || (type == com.torviria.widget.vbadgedrawable.R.xml.torviria_vbadage_drawable_type_icon_num_16dp_rom13_5)
                || (type == com.torviria.widget.vbadgedrawable.R.xml.torviria_vbadage_drawable_type_icon_num_18dp_rom13_5)
                || (type == 0)
        ) {
            int[] baColors = new int[2];

            if (DeviceUtils2.isBelowRom15(originTextsize)) {
                baColors[0] = ResUtils.getColor(com.torviria.widget.vbadgedrawable.R.color.torviria_badgedrawable_colortype_red_rom13_5, context);
            } else {
                baColors[0] = ResUtils.getColor(com.torviria.widget.vbadgedrawable.R.color.torviria_badgedrawable_colortype_red_rom15_0, context);
            }

            baColors[1] = ResUtils.getColor(com.torviria.widget.vbadgedrawable.R.color.torviria_badgedrawable_textcolor_rom13_5, context);
            return baColors;
        }
        // Callers must handle null for any other type.
        return null;
    }
}
