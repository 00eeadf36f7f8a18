/*
 * Groups static helpers for encrypted preferences, device-brand adapter selection, TextView
 * sizing, geometry, animation, identifier fetching and file deletion. Preference values are
 * encrypted with javax.xml.bind.a_2 before being handed to DeviceTypeUtils under the
 * "vkeyid_settings" name, and decrypted when read back from SharedPreferences of that name;
 * failures in either direction are swallowed. getRomAdapter picks an IdentifierProvider from
 * Build.BRAND and falls back to getSystemProperty reflection reads. adjustMultiLineTextSize
 * measures text with StaticLayout and shrinks a TextView's size in density-scaled steps, using
 * toScaledPixels for each sp-to-pixel conversion.
 */
package app.ui2;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;


import app.platform.AppDatabaseProvider;
import app.util3.DeviceTypeUtils;
import app.drawing.LogHelper;
import app.font.FontSizeLimitUtils;
import app.identifier.IdentifierFetcher;
import app.misc.DeviceIdHelper;
import deviceid.IdentifierProvider;
import app.settings.AppSettings;
import app.vendor.LenovoIdProvider;
import app.vendor.OppoIdProvider;

import com.torviria.core.utils.Logger;
import com.torviria.core.utils.n_2;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import app.font.DeviceUtils2;
import com.torviria.core.utils.ViewUtils;

/**
 * Assorted helpers: encrypted preferences, ROM adapter selection, text sizing,
 * geometry, animation and file utilities.
 */
public abstract class VKeyUtils {

    /**
     * Read encrypted preference from shared preferences
     *
     * @param context Application context
     * @param key Preference key
     * @return Decrypted preference value or null if not found
     */
    public synchronized static String readEncryptedPref(Context context, String key) {
        // Validate input parameters
        if (context == null || TextUtils.isEmpty("vkeyid_settings") || TextUtils.isEmpty(key)) {
            return null;
        }
        
        // Any Throwable thrown while opening preferences or decrypting is swallowed, and the
        // method falls through to return null, so callers cannot tell a missing key from a value
        // that failed to decrypt.
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                "vkeyid_settings", 
                Context.MODE_PRIVATE
            );
            // Missing keys and keys stored as an empty string both read as "", so both return null
            // below without attempting decryption.
            String encryptedValue = sharedPreferences.getString(key, "");
            
            if (TextUtils.isEmpty(encryptedValue)) {
                return null;
            }
            
            // Decrypt the value
            return javax.xml.bind.a_2.g(
                javax.xml.bind.a_2.c(), 
                encryptedValue
            );
        } catch (Throwable ignored) {
            // Silently handle decryption errors
        }

        return null;
    }

    /**
     * Get system property using reflection
     *
     * @param key Property key
     * @return Property value, or an empty string if it cannot be read
     */
    public static String getSystemProperty(String key) {
        // Class lookup, method lookup, invocation and the cast are all caught, so callers such as
        // getRomAdapter never see an exception and treat an empty result as an absent property.
        try {
            // Use reflection to access hidden SystemProperties API
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getDeclaredMethod("get", String.class);
            Object result = method.invoke(null, key);
            return (String) result;
        } catch (Throwable ignored) {
            // Silently handle property access errors
        }

        return "";
    }

    /**
     * Encrypts value with a_2.d, using the same c() argument that readEncryptedPref passes to
     * a_2.g, then hands it to DeviceTypeUtils.saveStrings under the "vkeyid_settings" name. Both
     * methods are static synchronized, so they lock the same class monitor and a read cannot
     * interleave with a write. A null value is not rejected up front, and any Throwable is
     * swallowed without reporting.
     */
    public synchronized static void writeEncryptedPref(Context context, String key, String value) {
        // Validate input parameters
        if (TextUtils.isEmpty("vkeyid_settings") || 
            TextUtils.isEmpty(key) || 
            context == null) {
            return;
        }
        
        try {
            // Encrypt the value
            String encryptedValue = javax.xml.bind.a_2.d(
                javax.xml.bind.a_2.c(), 
                value
            );
            
            // Prepare data map and store encrypted value using DeviceTypeUtils
            HashMap dataMap = new HashMap<>();
            dataMap.put(key, encryptedValue);
            
            DeviceTypeUtils.saveStrings(context, "vkeyid_settings", dataMap);
        } catch (Throwable ignored) {
            // Silently handle encryption errors
        }
    }


    /**
     * Get appropriate ROM adapter based on device brand
     * @return Appropriate IdentifierProvider or null if unknown
     */
    public static IdentifierProvider getRomAdapter() {
        // Brands are compared case-insensitively, so "Xiaomi" and "XIAOMI" take the same branch;
        // the order of the branches decides which adapter wins when several could match.
        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand)) {
            return null;
        }
        if (brand.equalsIgnoreCase("huawei") || 
            brand.equalsIgnoreCase("honor") || 
            brand.equalsIgnoreCase("\u534e\u4e3a")) {
            return new DeviceIdHelper(25);
        } else if (brand.equalsIgnoreCase("xiaomi") || 
                   brand.equalsIgnoreCase("redmi") || 
                   brand.equalsIgnoreCase("meitu") ||
                   brand.equalsIgnoreCase("\u5c0f\u7c73") || 
                   brand.equalsIgnoreCase("blackshark")) {
            return new AppDatabaseProvider(27);
        } else if (brand.equalsIgnoreCase("vivo")) {
            return new LogHelper(27);
        } else if (brand.equalsIgnoreCase("oppo") || 
                   brand.equalsIgnoreCase("oneplus") || 
                   brand.equalsIgnoreCase("realme")) {
            // The OppoIdProvider is returned with ready cleared, while the Lenovo branch below
            // clears both ready and bound before returning.
            OppoIdProvider adapter = new OppoIdProvider();
            adapter.ready = false;
            return adapter;
        } else if (brand.equalsIgnoreCase("lenovo") || 
                   brand.equalsIgnoreCase("zuk")) {
            LenovoIdProvider adapter = new LenovoIdProvider(0);
            adapter.ready = false;
            adapter.bound = false;
            return adapter;
        } else if (brand.equalsIgnoreCase("nubia")) {
            return new AppDatabaseProvider(26);
        } else if (brand.equalsIgnoreCase("samsung")) {
            return new DeviceIdHelper(26);
        } else if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.emui")) | 
                   !TextUtils.isEmpty(getSystemProperty("hw_sc.build.platform.version"))) {
            return new DeviceIdHelper(25);
        } else if (brand.equalsIgnoreCase("meizu") || 
                   brand.equalsIgnoreCase("mblu")) {
            return new LogHelper(26);
        } else {
            // An empty brand, or an unknown brand without those properties, returns null, so
            // callers must handle a missing adapter.
            return null;
        }

    }

    public static boolean debug = false;

    /**
     * Applies line spacing to the TextView based on the current locale.
     * Skips line spacing adjustment for specified languages (Arabic, Lao, Burmese, Tamil, various Indian languages, Thai, Chinese, Japanese, Korean).
     *
     * @param textView The TextView to apply line spacing to.
     * @param context The context to access system configuration.
     */
    public static void applyLocaleLineSpacing(TextView textView, Context context) {
        // Leaves line spacing untouched unless DeviceUtils2.isOsAtLeast reports at least 6.0, so
        // older versions keep whatever spacing the view already has.
        if (!DeviceUtils2.isOsAtLeast(context, 6.0F)) {
            return;
        }

        // Only the first locale of the configuration decides the outcome.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        if (locale != null) {
            String language = locale.getLanguage();
            List<String> skipLanguages = Arrays.asList(
                "ar", "lo", "my", "ta",
                "gu", "kn", "ml",
                "or", "te", "th"
            );

            if (skipLanguages.contains(language)) {
                return;
            }

            // Adding zh, ja and ko to the ten codes above means thirteen language codes keep their
            // existing spacing.
            if (!"zh".equals(locale.getLanguage()) &&
                !"ja".equals(locale.getLanguage()) &&
                !"ko".equals(locale.getLanguage())) {
                // The 4.5sp of extra spacing follows the font scale, e.g. 4.5 × scaledDensity 3.0
                // = 13.5px, and the multiplier 1.0 keeps the base line height. setLineSpacing
                // replaces any extra spacing set earlier rather than adding to it.
                float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 4.5F, textView.getResources().getDisplayMetrics());
                textView.setLineSpacing(px, 1.0F);
            }
        }
    }

    /**
     * Calculate distance between two points
     */
    public static float distance(float startX, float startY, float endX, float endY) {
        // Math.hypot computes sqrt(dx² + dy²) without intermediate overflow; e.g. (0,0) to (3,4)
        // gives 5.
        float dx = endX - startX;
        float dy = endY - startY;
        return (float) Math.hypot(dx, dy);
    }

    /**
     * Get maximum distance from point to corners
     */
    public static float maxCornerDistance(float x, float y, float width, float height) {
        // Point (10,10) in a 100×50 box gives corners of about 14.1, 90.6, 98.5 and 41.2, so
        // bottomRight is returned.
        float topLeft = distance(x, y, 0f, 0f);
        float topRight = distance(x, y, width, 0f);
        float bottomRight = distance(x, y, width, height);
        float bottomLeft = distance(x, y, 0f, height);

        // Strict > comparisons let ties fall through to the later corner; at the exact centre all
        // four are equal and bottomLeft's equal value is returned.
        if (topLeft > topRight && topLeft > bottomRight && topLeft > bottomLeft) {
            return topLeft;
        }
        if (topRight > bottomRight && topRight > bottomLeft) {
            return topRight;
        }
        if (bottomRight > bottomLeft) {
            return bottomRight;
        }
        return bottomLeft;
    }




    /**
     * Adjust text size to fit within view bounds
     *
     * @param adaptLineTextView Target TextView
     * @param ScaleParameter Layout parameters for scaling
     */
    public static void adjustMultiLineTextSize(final TextView adaptLineTextView, n_2 ScaleParameter) {
        if (adaptLineTextView == null || adaptLineTextView.getContext() == null) {
            return;
        }
        CharSequence adaptText = adaptLineTextView.getText();
        if (TextUtils.isEmpty(adaptText)) {
            return;
        }
        if (Logger.enabled) {
            Logger.debug("VTextUtils", "adjustMultiLineTextSize textView=" + adaptLineTextView.getText() + ",context=" + adaptLineTextView.getContext());
        }
        int maxTextSizeCorrectionLevelForFontScale = ScaleParameter.e;
        float fontScale = adaptLineTextView.getContext().getResources().getConfiguration().fontScale;
        float maxTextSizeSp_Base = ScaleParameter.b;
        // The -1 sentinel means the view's current text size, converted from px to sp, becomes the
        // base size.
        if (maxTextSizeSp_Base == -1f) {
            maxTextSizeSp_Base = app.view.ViewUtils.pxToSpWithContext(adaptLineTextView.getContext(), adaptLineTextView.getTextSize());
        }
        float minTextSizeSp = ScaleParameter.c;
        float testTextSizeDelta = ScaleParameter.a;
        float currentDensity = adaptLineTextView.getContext().getResources().getDisplayMetrics().scaledDensity;
        // A correction level of 0 disables capping. When the user's font-scale level exceeds the
        // configured level, density becomes the unscaled density times the scale stored for that
        // 1-based level, e.g. level 3 uses limitScales[2]. An out-of-range level logs a warning
        // and uses 1.0, which drops font scaling entirely.
        if (maxTextSizeCorrectionLevelForFontScale != 0) {
            int fontScaleLevel = FontSizeLimitUtils.getFontScaleLevel(adaptLineTextView.getContext());
            if (fontScaleLevel > maxTextSizeCorrectionLevelForFontScale) {
                // Cap the density at the scale of the configured correction level
                float[] limitScales = FontSizeLimitUtils.getFontSizeLevels();
                float currentLimitScale;
                if (maxTextSizeCorrectionLevelForFontScale <= limitScales.length && maxTextSizeCorrectionLevelForFontScale > 0) {
                    currentLimitScale = limitScales[maxTextSizeCorrectionLevelForFontScale - 1];
                } else {
                    if (Logger.enabled) {
                        Logger.warn("BeltaViaSizeLimitUtils", "getCurrentLimitScale index error");
                    }
                    currentLimitScale = 1.0F;
                }
                currentDensity = adaptLineTextView.getContext().getResources().getDisplayMetrics().density * currentLimitScale;
            }
        }
        // Gives up when the base size is below the minimum, since there would be no range to
        // shrink through.
        if (maxTextSizeSp_Base < minTextSizeSp) {
            Logger.info("VTextUtils", "minSp big maxSp");
            return;
        }
        // The step is in sp, so it is scaled with the same density as the sizes; e.g. a step of 1
        // at density 3.0 removes 3px per attempt.
        final float testDelta = testTextSizeDelta * currentDensity;
        // A positive override width from ScaleParameter replaces the measured width. Both
        // dimensions exclude padding, and a view that is not yet measured or laid out (zero size)
        // aborts here.
        int width = (ScaleParameter.d > 0 ? ScaleParameter.d : adaptLineTextView.getMeasuredWidth()) - adaptLineTextView.getPaddingLeft() - adaptLineTextView.getPaddingRight();
        int height = adaptLineTextView.getHeight() - adaptLineTextView.getPaddingTop() - adaptLineTextView.getPaddingBottom();
        if (width <= 0 || height <= 0) {
            Logger.info("VTextUtils", "availableWidth <= 0 || availableHeight <= 0");
            return;
        }

        // A non-positive getMaxLines is treated as unlimited.
        int maxLines = Integer.MAX_VALUE;
        if (adaptLineTextView.getMaxLines() > 0) {
            maxLines = adaptLineTextView.getMaxLines();
        }
        // A copy of the view's paint is measured, so trial sizes never alter the TextView's own
        // paint; a null typeface is replaced so that measurement uses a concrete font.
        TextPaint targetPaint = new TextPaint(adaptLineTextView.getPaint());
        if (targetPaint.getTypeface() == null) {
            Logger.debug("VTextUtils", "paint typeface为空, 使用default");
            targetPaint.setTypeface(Typeface.DEFAULT);
        }
        float currentTextSize = maxTextSizeSp_Base != -1f ? toScaledPixels(maxTextSizeSp_Base, currentDensity) : adaptLineTextView.getTextSize();
        DisplayMetrics dm = adaptLineTextView.getContext().getResources().getDisplayMetrics();

        // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so the paint receives
        // currentTextSize in pixels.
        targetPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, currentTextSize, dm));
        StaticLayout currentLayout;
        try {
            // The first layout copies the view's alignment, spacing, font padding, ellipsize and
            // max-lines settings so its fit test matches what the view would draw; any exception
            // aborts without resizing.
            currentLayout = StaticLayout.Builder.obtain(adaptText, 0, adaptText.length(), targetPaint, width)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(adaptLineTextView.getLineSpacingExtra(), adaptLineTextView.getLineSpacingMultiplier())
                    .setIncludePad(adaptLineTextView.getIncludeFontPadding()).setEllipsize(adaptLineTextView.getEllipsize()).setMaxLines(maxLines > 0 ? maxLines : Integer.MAX_VALUE).build();
        } catch (Exception e) {
            if (Logger.enabled) {
                Logger.warn("VTextUtils", "Failed to create StaticLayout: " + e.getMessage());
            }
            return;
        }
        int allLineMaxWidth = 0;
        int maxEllipsisCount = 0;
        // Scans every line for the widest line and the largest ellipsis count; any ellipsized
        // character means the text was truncated.
        for (int i = 0; i < currentLayout.getLineCount(); i++) {
            if (allLineMaxWidth < currentLayout.getLineWidth(i)) {
                allLineMaxWidth = (int) currentLayout.getLineWidth(i);
            }
            if (maxEllipsisCount < currentLayout.getEllipsisCount(i)) {
                maxEllipsisCount = currentLayout.getEllipsisCount(i);
            }
        }
        // The text counts as fitting only if it passes all three tests: line count, widest line
        // and ellipsis. In that case the base size is applied and no shrinking is tried.
        if (currentLayout.getLineCount() <= maxLines && allLineMaxWidth <= width && maxEllipsisCount == 0) {
            // The text fits at the base size
            ViewUtils.setTextSizePx(adaptLineTextView, toScaledPixels(maxTextSizeSp_Base, currentDensity));
            adaptLineTextView.setEllipsize(adaptLineTextView.getEllipsize());

            return;
        }

        float maxTextSize_canNotuseanyEllipsize = toScaledPixels(maxTextSizeSp_Base, currentDensity);
        float minTextSize_canNotuseanyEllipsize = toScaledPixels(minTextSizeSp, currentDensity);
        int maxLines_canNotuseanyEllipsize = Integer.MAX_VALUE;
        if (adaptLineTextView.getMaxLines() > 0) {
            maxLines_canNotuseanyEllipsize = adaptLineTextView.getMaxLines();
        }
        // Shrink the text size by the test delta, at most two steps, until it fits
        int count = 2;
        // Worked example: base 16sp and min 12sp at density 3.0 give 48px and 36px with a 3px
        // step. The first pass tries 45px and keeps it if it fits. Otherwise the second pass tries
        // 42px and breaks on count alone, so 42px is used even if the text still overflows. A step
        // that would pass the minimum is clamped to it.
        for (float currentTextSize_canNotuseanyEllipsize = maxTextSize_canNotuseanyEllipsize;
             currentTextSize_canNotuseanyEllipsize <= maxTextSize_canNotuseanyEllipsize
                     && currentTextSize_canNotuseanyEllipsize > minTextSize_canNotuseanyEllipsize; ) {
            currentTextSize_canNotuseanyEllipsize -= testDelta;
            if (currentTextSize_canNotuseanyEllipsize < minTextSize_canNotuseanyEllipsize) {
                currentTextSize_canNotuseanyEllipsize = minTextSize_canNotuseanyEllipsize;
            }
            targetPaint.setTextSize(currentTextSize_canNotuseanyEllipsize);
            // This constructor takes the multiplier before the extra, the reverse of the builder's
            // setLineSpacing. It always includes font padding and has no ellipsize or line limit,
            // unlike the first layout.
            currentLayout = new StaticLayout(adaptText, targetPaint, width, Layout.Alignment.ALIGN_NORMAL, adaptLineTextView.getLineSpacingMultiplier(), adaptLineTextView.getLineSpacingExtra(), true);
            count--;

            if (count <= 0 || (currentLayout.getLineCount() <= maxLines_canNotuseanyEllipsize && currentLayout.getWidth() <= width && currentLayout.getEllipsisCount(currentLayout.getLineCount() - 1) == 0)) {
                // The tried size is stored in the min variable, which becomes the result. If the
                // first pass clamps to the minimum and does not fit, the loop ends without
                // breaking and the minimum itself is used.
                minTextSize_canNotuseanyEllipsize = currentTextSize_canNotuseanyEllipsize;
                break;
            }

        }

        // Only a size below the base is applied; e.g. the 42px from the example replaces the
        // view's size.
        if (minTextSize_canNotuseanyEllipsize < toScaledPixels(maxTextSizeSp_Base, currentDensity)) {
            float finalPx = minTextSize_canNotuseanyEllipsize;

            ViewUtils.setTextSizePx(adaptLineTextView, finalPx);

        }

    }

    /**
     * Products within ±0.2 become 0 and others round half up; e.g. 0.1 × 1.5 = 0.15 gives 0, and
     * 14 × 2.75 = 38.5 gives 39.
     */
    public static int toScaledPixels(float unit, float density) {
        float result = unit * density;
        if (Math.abs(result) <= 0.2f) {
            return 0;
        } else {
            return Math.round(result);
        }
    }

    /**
     * toIndex is an exclusive bound, so a toIndex equal to size is accepted; negative values are
     * not checked here.
     */
    public static final void checkToIndex(int toIndex, int size) {
        if (toIndex > size) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
        }
    }



    /**
     * Inserts a 0-to-0 ValueAnimator at index 0 of the caller's list, with a duration equal to the
     * latest end time (start delay plus duration) among the given animators, so the set lasts at
     * least that long. E.g. 100+300ms and 0+350ms give a 400ms filler. An empty list gets a 0ms
     * filler.
     */
    public static void playAnimatorsTogether(AnimatorSet animatorSet, ArrayList<Animator> arrayList) {
        long totalDuration = 0L;
        int size = arrayList.size();

        for(int i = 0; i < size; ++i) {
            Animator animator = (Animator)arrayList.get(i);
            totalDuration = Math.max(totalDuration, animator.getStartDelay() + animator.getDuration());
        }

        Animator valueAnimator = ValueAnimator.ofInt(new int[]{0, 0});
        valueAnimator.setDuration(totalDuration);
        arrayList.add(0, valueAnimator);
        animatorSet.playTogether(arrayList);
    }
    /**
     * An amount of 0 returns start and 1 returns stop, while values outside 0..1 extrapolate; e.g.
     * lerp(10, 20, 0.25) = 12.5 and lerp(10, 20, 1.5) = 25.
     */
    public static float lerp(float start, float stop, float amount) {
        return (1 - amount) * start + amount * stop;
    }
    /**
     * Resolves attr against the platform Animation_Activity style rather than the context's theme,
     * and returns -1 when that style does not define it; the TypedArray is recycled before
     * returning.
     */
    public static int getStyleResourceId(int attr, Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(android.R.style.Animation_Activity, new int[]{attr});
        int resourceId = typedArray.getResourceId(0, -1);
        typedArray.recycle();
        return resourceId;
    }

    /**
     * Passes the application context, or null when context is null, to IdentifierFetcher.fetch
     * with a DeviceIdHelper(22) provider and a UtdidTask built from serviceConfig, and casts the
     * result to String. Compared with fetchCachedValue, it passes 3 instead of 1, a 3-second
     * duration instead of 200ms, and false rather than true as the last argument.
     */
    public static String fetchValue(com.alipay.sdk.m.w.a serviceConfig, Context context) {
        ConcurrentHashMap cache = IdentifierFetcher.cache;
        Context appContext = context == null ? null : context.getApplicationContext();
        return (String) IdentifierFetcher.fetch(
                3,
                1L,
                TimeUnit.DAYS,
                new DeviceIdHelper(22),
                new app.identifier.UtdidTask(serviceConfig, appContext),
                true,
                3L,
                TimeUnit.SECONDS,
                serviceConfig,
                false);
    }

    /**
     * Returns "" without fetching when AppSettings is disabled. Otherwise it calls
     * IdentifierFetcher.fetch like fetchValue, but with a LogHelper(22) provider, an
     * IdentifierTask and a 200-millisecond duration argument.
     */
    public static String fetchCachedValue(com.alipay.sdk.m.w.a serviceConfig, Context context) {
        if (!AppSettings.getInstance().enabled) {
            return "";
        }
        ConcurrentHashMap cache = IdentifierFetcher.cache;
        Context appContext = context == null ? null : context.getApplicationContext();
        return (String) IdentifierFetcher.fetch(
                1,
                1L,
                TimeUnit.DAYS,
                new LogHelper(22),
                new app.identifier.IdentifierTask(0, appContext),
                true,
                200L,
                TimeUnit.MILLISECONDS,
                serviceConfig,
                true);
    }

    /**
     * Only an existing directory is handled, so a path to a plain file or a missing path deletes
     * nothing. Children are removed depth-first before the directory itself, and failed deletions
     * are ignored. One undeletable file therefore leaves all its ancestors in place, since
     * File.delete cannot remove a non-empty directory.
     */
    public static void deleteRecursively(String path) {
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) return;
        // listFiles returns null on an I/O error; the directory delete is still attempted
        // afterwards.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteRecursively(child.getAbsolutePath());
                } else {
                    child.delete();
                }
            }
        }
        file.delete();
    }


}
