/*
 * Bridges app code to a platform font-symbol engine whose span and drawable classes are reached
 * only through reflection, so the helper can load and run where those classes are absent. Each
 * static setter picks a path by checking whether the target's class name contains
 * "FontSymbolDrawable" or "FontSymbolSpan", resolves the matching method once into a shared static
 * field, invokes it, and swallows any failure. applySymbolParams spreads one FontSymbolParams
 * across those setters in a fixed order. createSymbolDrawable builds a drawable, applies the
 * params and falls back to a resource drawable when the engine is off or the result is invalid.
 * The singleton reads the engine flag and font version once at construction, and
 * applySymbolToButton puts the result on a button background.
 */
package font.symbol;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SizeF;

import com.torviria.core.utils.Logger;
import com.torviria.core.utils.TypefaceUtils;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;
import com.torviria.widget.sheet.VHotspotButton;

import app.font.FontSizeLimitUtils;
import app.view.ViewUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;

import app.font.DeviceUtils2;

import com.vivo.vcodecommon.SystemUtil;
import beltavia.TintInfo;
import com.torviria.core.utils.ReflectUtils;

/**
 * Apart from the two final engine readings, all state here is static reflection caches, so the
 * singleton and any directly constructed instance share the same Method and Constructor handles.
 */
public final class FontSymbolHelper {

    /**
     * Lazily created by getInstance; volatile so the double-checked lock there publishes a fully
     * constructed helper whose final fields are already set.
     */
    public static volatile FontSymbolHelper instance;

    private static final String TAG = "FontSymbolHelper";
    // 系统默认字号，读取不到时为550
    public static final int defaultSize = Integer.parseInt(SystemUtil.getSystemProperties("persist.vivo.defaultsize", "550"));

    //------------------------- Span 反射方法 -------------------------------------------------------
    public static Method spanIsValid = null;
    /**
     * Cached reflective handles for the span class, filled the first time the matching setter
     * meets a span and reused for every later span. They are kept apart from the drawable handles
     * because a Method looked up on one class cannot be invoked on an instance of the other.
     * Writes are not synchronized, so two threads arriving together may both perform the lookup.
     */
    public static Method spanSetColor = null;
    public static Method spanSetColorStateLists = null;
    public static Method spanSetIsAutoMirror = null;
    public static Method spanSetAnimName = null;
    public static Method spanSetAnimationReplaceDirection = null;
    public static Method spanSetAnimationReplaceWith = null;
    public static Method spanSetAnimationInactiveLayersStyle = null;
    public static Method spanSetAnimationRange = null;
    public static Method spanSetAnimationDirection = null;
    public static Method spanSetAnimationStyle = null;
    public static Method spanSetAnimationType = null;
    public static Method spanSetAnimEndColor = null;
    public static Method spanSetAnimEndColorByName = null;
    public static Method spanSetAnimProgress = null;
    public static Method spanSetFastDraw = null;
    /**
     * There is no drawable counterpart because invalidateSymbol calls Drawable.invalidateSelf
     * directly on drawables.
     */
    public static Method spanInvalidateSelf = null;
    public static Method spanSetSymbolSize = null;
    public static Method spanSetIsFixedDrawableSize = null;
    public static Method spanSetAutoRefreshEnabled = null;
    public static Method spanSetSymbolColorIsFollowSystemColorMode = null;
    public static Method spanSetSymbolParamsByToken = null;
    public static Method spanSetWght = null;
    public static Method spanSetFrame = null;
    /**
     * Resolved by getSpanClass; stays null while the class cannot be loaded, so every later call
     * tries Class.forName again.
     */
    public static Class spanClass = null;
    /**
     * getFontVersionMethod and isSymbolEngineEnabledMethod are static methods of the span class.
     * They are looked up with getDeclaredMethod on the class, not on an instance, and invoked with
     * a null receiver.
     */
    public static Method getFontVersionMethod = null;
    public static Method isSymbolEngineEnabledMethod = null;
    public static Method isSymbolExistMethod = null;

    //------------------------- Drawable 反射方法 ----------------------------------------------------
    public static Method drawableIsValid = null;
    /**
     * Drawable-side handles that parallel the span fields and are filled lazily by the same
     * setters when the target's class name contains "FontSymbolDrawable".
     */
    public static Method drawableSetColor = null;
    public static Method drawableSetColorStateLists = null;
    public static Method drawableSetIsAutoMirror = null;
    public static Method drawableSetAnimName = null;
    public static Method drawableSetAnimationReplaceDirection = null;
    public static Method drawableSetAnimationReplaceWith = null;
    public static Method drawableSetAnimationInactiveLayersStyle = null;
    public static Method drawableSetAnimationRange = null;
    public static Method drawableSetAnimationDirection = null;
    public static Method drawableSetAnimationStyle = null;
    public static Method drawableSetAnimationType = null;
    public static Method drawableSetAnimEndColor = null;
    public static Method drawableSetAnimEndColorByName = null;
    public static Method drawableSetAnimProgress = null;
    public static Method drawableSetFastDraw = null;
    public static Method drawableSetSymbolSize = null;
    public static Method drawableSetIsFixedDrawableSize = null;
    public static Method drawableSetAutoRefreshEnabled = null;
    /**
     * Constructor taking an int glyph index, resolved and made accessible on first use in the
     * unnamed branch of createSymbolDrawable.
     */
    public static Constructor drawableConstructor = null;
    /**
     * Constructor taking a String name, resolved on first use in the named branch of
     * createSymbolDrawable.
     */
    public static Constructor drawableNamedConstructor = null;
    public static Method drawableSetSymbolColorIsFollowSystemColorMode = null;
    public static Method drawableSetSymbolParamsByToken = null;
    /**
     * Loaded by createSymbolDrawable before either constructor is resolved. If loading fails it
     * stays null, the constructor lookup then throws, and createSymbolDrawable turns that into a
     * null result.
     */
    public static Class drawableClass = null;
    public static Method drawableSetWght = null;
    public static Method drawableSetFrame = null;

    //------------------------- Symbol 反射方法 -------------------------------------------------------
    public static Method measureSymbolSizeMethod = null;
    public static Method cachedMethod = null;

    /**
     * Read once through isSymbolEngineEnabled and false whenever the span class or its method
     * cannot be reached. When it is false, createSymbolDrawable skips the engine and uses the
     * resource drawable.
     */
    public final boolean engineEnabled;
    /**
     * Read once through readFontVersion, which yields 1 on any failure. createSymbolDrawable
     * treats 1 or lower as no usable engine, so a failed read lands on the fallback path.
     */
    public final int fontVersion;


    //获取单例
    public static FontSymbolHelper getInstance() {
        if (instance == null) {
            synchronized (FontSymbolHelper.class) {
                if (instance == null) {
                    return instance = new FontSymbolHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Both values are read here once and kept in final fields, so later changes in engine state
     * are not seen by this helper. The constructor is public, so an instance built directly
     * bypasses the singleton and repeats the reflective reads, although the handles it fills are
     * static and shared.
     */
    public FontSymbolHelper() {
        engineEnabled = isSymbolEngineEnabled();
        fontVersion = readFontVersion();
        Logger.info(TAG, "isSymbolEngineEnabled=" + engineEnabled + ",fontVersion=" + fontVersion);
    }

    /**
     * Returns null when the class is absent. Callers here use the result without a null check
     * inside a try, so a missing class surfaces as a caught exception and becomes their fallback
     * return value.
     */
    public static Class getSpanClass() {
        if (spanClass == null) {
            try {
                spanClass = Class.forName("android.graphics.text.fontsymbol.FontSymbolSpan");
            } catch (Exception e) {

            }
        }
        return spanClass;
    }

    /**
     * Drawables are invalidated through the public Drawable API, while spans need the reflective
     * invalidateSelfSpan, looked up from the first span seen and cached. Null input and objects of
     * any other class are ignored, and any reflection failure is swallowed.
     */
    public static void invalidateSymbol(Object symbol) {
        try {

            if (symbol == null) {
                return;
            }
            // The drawable test runs first, so a class whose name contains both markers takes the
            // drawable path; the same order holds in every dispatcher below.
            if (symbol.getClass().getName().contains("FontSymbolDrawable")) {
                Drawable symbolDrawable = (Drawable) symbol;
                symbolDrawable.invalidateSelf();
            } else if (symbol.getClass().getName().contains("FontSymbolSpan")) {
                if (spanInvalidateSelf == null) {
                    spanInvalidateSelf = ReflectUtils.getMethod(symbol, "invalidateSelfSpan",
                            null);
                    // If the lookup yields null, setAccessible throws, the catch runs and the
                    // cache stays empty, so the next call repeats the lookup.
                    spanInvalidateSelf.setAccessible(true);
                }
                spanInvalidateSelf.invoke(symbol);
            }

        } catch (Exception e) {

        }
    }


    /**
     * Returns the symbol's own isValid result. It returns false for null, for any object that is
     * neither a symbol drawable nor a span (an ordinary resource Drawable included), and on any
     * reflection failure. applySymbolToButton relies on that false for plain drawables to switch
     * to the default resource.
     */
    public static boolean isValidSymbol(Object symbol) {
        try {

            if (symbol != null) {
                if (symbol.getClass().getName().contains("FontSymbolDrawable")) {
                    if (drawableIsValid == null) {
                        drawableIsValid = ReflectUtils.getMethod(symbol, "isValid", null);
                        drawableIsValid.setAccessible(true);
                    }
                    return (boolean) drawableIsValid.invoke(symbol);
                } else if (symbol.getClass().getName().contains("FontSymbolSpan")) {
                    if (spanIsValid == null) {
                        spanIsValid = ReflectUtils.getMethod(symbol, "isValid", null);
                        spanIsValid.setAccessible(true);
                    }
                    return (boolean) spanIsValid.invoke(symbol);
                }
            }

            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Calls a static method of the span class; any failure, including a missing class, is read as
     * disabled.
     */
    public static boolean isSymbolEngineEnabled() {
        try {
            if (isSymbolEngineEnabledMethod == null) {
                isSymbolEngineEnabledMethod = getSpanClass().getDeclaredMethod("isSymbolEngineEnabled");
            }
            return (boolean) isSymbolEngineEnabledMethod.invoke(null);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The default of 1 on failure matches the threshold in createSymbolDrawable, where a version
     * of 1 or lower means the engine is not used. Example: if getSpanClass returns null,
     * getDeclaredMethod throws NullPointerException, this returns 1, and createSymbolDrawable
     * returns the defaultResId drawable.
     */
    public static int readFontVersion() {
        try {
            if (getFontVersionMethod == null) {
                getFontVersionMethod = getSpanClass().getDeclaredMethod("getFontVersion");
            }
            return (int) getFontVersionMethod.invoke(null);
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Returns true once the symbol is non-null and the reflective steps did not throw, and false
     * for null or a failed call. createSymbolDrawable uses a true result to decide that it must
     * invalidate the drawable itself after applying params.
     */
    public static boolean setAutoRefreshEnabled(Object symbol, boolean autoRefreshEnabled) {
        try {
            if (symbol != null) {
                if (symbol.getClass().getName().contains("FontSymbolDrawable")) {
                    if (drawableSetAutoRefreshEnabled == null) {
                        drawableSetAutoRefreshEnabled = ReflectUtils.getMethod(symbol, "setAutoRefreshEnabled", new Class[]{boolean.class});
                        drawableSetAutoRefreshEnabled.setAccessible(true);
                    }
                    drawableSetAutoRefreshEnabled.invoke(symbol, autoRefreshEnabled);
                    return true;
                } else if (symbol.getClass().getName().contains("FontSymbolSpan")) {
                    if (spanSetAutoRefreshEnabled == null) {
                        spanSetAutoRefreshEnabled = ReflectUtils.getMethod(symbol, "setAutoRefreshEnabled", new Class[]{boolean.class});
                        spanSetAutoRefreshEnabled.setAccessible(true);
                    }
                    spanSetAutoRefreshEnabled.invoke(symbol, autoRefreshEnabled);
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * index selects the color layer; applySymbolParams only passes 0 to 2. After the reflective
     * call a Drawable target is invalidated so the new colors are redrawn, while spans are not
     * invalidated here.
     */
    public static void setColorStateLists(Object symbol, int index, ColorStateList colorStateList) {
        try {
            if (symbol != null) {
                if (symbol.getClass().getName().contains("FontSymbolDrawable")) {
                    if (drawableSetColorStateLists == null) {
                        drawableSetColorStateLists = ReflectUtils.getMethod(symbol, "setColorStateLists", new Class[]{int.class, ColorStateList.class});
                        drawableSetColorStateLists.setAccessible(true);
                    }
                    drawableSetColorStateLists.invoke(symbol, index, colorStateList);
                } else if (symbol.getClass().getName().contains("FontSymbolSpan")) {
                    if (spanSetColorStateLists == null) {
                        spanSetColorStateLists = ReflectUtils.getMethod(symbol, "setColorStateLists", new Class[]{int.class, ColorStateList.class});
                        spanSetColorStateLists.setAccessible(true);
                    }
                    spanSetColorStateLists.invoke(symbol, index, colorStateList);
                }

                if (symbol instanceof Drawable) {
                    ((Drawable) symbol).invalidateSelf();
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * The weight is not passed as given: both paths send scaleSymbolSize(wgt), so system font size
     * and bold settings change it. Example on a variation-font device where the system size equals
     * the default of 550: wgt 40 becomes 400. If reading the font-size property throws, the catch
     * drops the call and the target keeps its weight.
     */
    public static void setWght(int wgt, Object symbol) {
        try {
            if (symbol != null) {
                if (symbol.getClass().getName().contains("FontSymbolDrawable")) {
                    if (drawableSetWght == null) {
                        drawableSetWght = ReflectUtils.getMethod(symbol, "setWght", new Class[]{int.class});
                        drawableSetWght.setAccessible(true);
                    }
                    drawableSetWght.invoke(symbol, scaleSymbolSize(wgt));
                } else if (symbol.getClass().getName().contains("FontSymbolSpan")) {
                    if (spanSetWght == null) {
                        spanSetWght = ReflectUtils.getMethod(symbol, "setWght", new Class[]{int.class});
                        spanSetWght.setAccessible(true);
                    }
                    spanSetWght.invoke(symbol, scaleSymbolSize(wgt));
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only forwards the flag. createSymbolDrawable calls this only when fast draw is requested, so
     * it never sends false from there.
     */
    public static void setFastDraw(Object symbol, boolean isOpen) {
        try {
            if (symbol != null) {
                if (symbol.getClass().getName().contains("FontSymbolDrawable")) {
                    if (drawableSetFastDraw == null) {
                        drawableSetFastDraw = ReflectUtils.getMethod(symbol, "setFastDraw", new Class[]{boolean.class});
                        drawableSetFastDraw.setAccessible(true);
                    }
                    drawableSetFastDraw.invoke(symbol, isOpen);
                } else if (symbol.getClass().getName().contains("FontSymbolSpan")) {
                    if (spanSetFastDraw == null) {
                        spanSetFastDraw = ReflectUtils.getMethod(symbol, "setFastDraw", new Class[]{boolean.class});
                        spanSetFastDraw.setAccessible(true);
                    }
                    spanSetFastDraw.invoke(symbol, isOpen);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * The size is passed through unscaled. applySymbolParams has already converted any sp value to
     * px and applied any pxType limit before calling this.
     */
    public static void setSymbolSize(int size, Object symbol) {
        try {
            if (symbol != null) {
                if (symbol.getClass().getName().contains("FontSymbolDrawable")) {
                    if (drawableSetSymbolSize == null) {
                        drawableSetSymbolSize = ReflectUtils.getMethod(symbol, "setSymbolSize", new Class[]{int.class});
                        drawableSetSymbolSize.setAccessible(true);
                    }
                    drawableSetSymbolSize.invoke(symbol, size);
                } else if (symbol.getClass().getName().contains("FontSymbolSpan")) {
                    if (spanSetSymbolSize == null) {
                        spanSetSymbolSize = ReflectUtils.getMethod(symbol, "setSymbolSize", new Class[]{int.class});
                        spanSetSymbolSize.setAccessible(true);
                    }
                    spanSetSymbolSize.invoke(symbol, size);
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * Measures a glyph through a static span-class method without creating a symbol. Returns null
     * when the engine class or method is missing or the call fails, so callers need a null check.
     */
    public static SizeF measureSymbolSize(int symbolGlyphIndex, int wght, int symbolSize) {
        try {
            if (measureSymbolSizeMethod == null) {
                measureSymbolSizeMethod = getSpanClass().getDeclaredMethod("measureSymbolSize", int.class, int.class, int.class);
            }
            return (SizeF) measureSymbolSizeMethod.invoke(null, symbolGlyphIndex, wght, symbolSize);
        } catch (Exception e) {
            return null;
        }
    }

    // 按系统字号与默认字号的比例缩放图标字重，0~100 的值先放大 10 倍
    public static int scaleSymbolSize(int wght) {
        int scaledWght;

        // There are three cases. With variation fonts, a weight in 1..99 is first multiplied by 10
        // and then scaled by system font size over defaultSize, or by 1.75 when the overseas bold
        // check holds. Without variation fonts but overseas, the same ×10 step applies and only
        // the bold 1.75 factor is used. Otherwise the weight is returned unchanged. Example: wght
        // 50 with sizes 605 and 550 gives 500 × 1.1 = 550; overseas bold gives 500 × 1.75 = 875.
        if (TypefaceUtils.isVariationFontSupported()) {
            // Both bounds are exclusive: 0, 100 and above, and negatives skip the ×10 step, so 100
            // stays 100 before scaling.
            if (wght > 0 && wght < 100) {
                wght = wght * 10;
            }
            float scale;
            // The property is read on every call, so a change in system font size affects the next
            // weight set. When the property is missing, defaultSize is used and the scale is
            // exactly 1. A non-numeric value makes parseInt throw, which the catch in setWght
            // absorbs.
            int fontSize = Integer.parseInt(SystemUtil.getSystemProperties("persist.system.vivo.fontsize", String.valueOf(defaultSize)));
            // The bold factor replaces the size ratio rather than multiplying with it, so system
            // font size has no effect while the overseas bold check holds.
            if (DeviceUtils2.isOverseas() && TintInfo.getInstance().checkBoldFontWeight(null)) {
                scale = 1.75f;
            } else {
                scale = fontSize * 1.0f / defaultSize;
            }

            // The cast truncates toward zero: 333 × 1.1 = 366.3 gives 366.
            scaledWght = (int) (wght * scale);
        } else if (DeviceUtils2.isOverseas()) {
            if (wght > 0 && wght < 100) {
                wght = wght * 10;
            }
            // Example: wght 7 becomes 70, then 122 with bold (70 × 1.75 = 122.5, truncated), or
            // stays 70 without bold.
            scaledWght = (int) (wght * (TintInfo.getInstance().checkBoldFontWeight(null) ? 1.75f : 1f));
        } else {
            scaledWght = wght;
        }

        return scaledWght;
    }

    /**
     * Applies every set field of the params to one target and skips fields left at -1, empty or at
     * their default flag, so the target keeps its own values for those. It mutates
     * fontSymbolParams: the default color resource is written into colors at index 0, and a
     * symbolType overwrites wght and symbolSize. Each reflective lookup and call sits in its own
     * try, so one failing setter does not stop the later ones.
     */
    public static void applySymbolParams(Object target, FontSymbolParams fontSymbolParams, Context context) {
        Map<Integer, Integer> colors = fontSymbolParams.colors;

        TintInfo.getInstance().checkBoldFontWeight(context);
        try {
            // A resolved default color replaces any caller-supplied entry at index 0 of colors. A
            // color resource of 0 counts as unset. If colors or context is null, the call throws
            // and the catch logs it, and the rest of the method still runs.
            ColorType defaultColor = fontSymbolParams.defaultColor;
            if (defaultColor != null) {
                if (defaultColor.getColorRes() != 0) {
                    Resources res = context.getResources();
                    int mColor = res.getColor(fontSymbolParams.defaultColor.getColorRes());
                    colors.put(0, mColor);
                }

            }
        } catch (Exception e) {
            if (Logger.enabled) {
                Logger.error(TAG, "setSymbolParams defaultColorRes error:", e);
            }
        }


        String animName = null;
        Map<Integer, Integer> animEndColors = fontSymbolParams.animEndColors;
        Map<Integer, String> animEndColorNames = fontSymbolParams.animEndColorNames;
        int frame = fontSymbolParams.frame;
        Map<Integer, ColorStateList> colorStateLists = fontSymbolParams.colorStateLists;

        if (!TextUtils.isEmpty(animName)) {
            if (target != null) {
                try {
                    if (target.getClass().getName().contains("FontSymbolDrawable")) {
                        if (drawableSetAnimName == null) {
                            drawableSetAnimName = ReflectUtils.getMethod(target, "setAnimName", new Class[]{String.class});
                            drawableSetAnimName.setAccessible(true);
                        }
                        drawableSetAnimName.invoke(target, animName);
                    } else if (target.getClass().getName().contains("FontSymbolSpan")) {
                        if (spanSetAnimName == null) {
                            spanSetAnimName = ReflectUtils.getMethod(target, "setAnimName", new Class[]{String.class});
                            spanSetAnimName.setAccessible(true);
                        }
                        spanSetAnimName.invoke(target, animName);
                    }
                } catch (Exception e) {
                }
            }

        }
        // -1 means "not set"; 0 and positive frames are forwarded.
        if (frame != -1) {
            if (target != null) {
                try {
                    if (target.getClass().getName().contains("FontSymbolDrawable")) {
                        if (drawableSetFrame == null) {
                            drawableSetFrame = ReflectUtils.getMethod(target, "setFrame", new Class[]{int.class});
                            drawableSetFrame.setAccessible(true);
                        }
                        drawableSetFrame.invoke(target, frame);
                    } else if (target.getClass().getName().contains("FontSymbolSpan")) {
                        if (spanSetFrame == null) {
                            spanSetFrame = ReflectUtils.getMethod(target, "setFrame", new Class[]{int.class});
                            spanSetFrame.setAccessible(true);
                        }
                        spanSetFrame.invoke(target, frame);
                    }
                } catch (Exception e) {
                }
            }

        }
        // A symbol type overrides any explicit wght and symbolSize. Its size is taken as sp and
        // converted to px for this context with ViewUtils.spToPx before being stored.
        SymbolType symbolType = fontSymbolParams.symbolType;
        if (symbolType != null) {
            fontSymbolParams.wght = symbolType.getWght();
            int sp = symbolType.getSize();

            int px = ViewUtils.spToPx(context, sp);
            fontSymbolParams.symbolSize = px;
        }
        int wght = fontSymbolParams.wght;
        // setWght scales this value further through scaleSymbolSize, while the stored params keep
        // the unscaled weight.
        if (wght != -1) {
            setWght(wght, target);
        }
        int symbolSize = fontSymbolParams.symbolSize;
        if (symbolSize != -1) {
            int pxType = fontSymbolParams.pxType;
            // A pxType other than -1 passes the size through FontSizeLimitUtils.resetTextSize
            // before it reaches the target. The cast drops any fraction, so 47.8 becomes 47.
            if (pxType != -1) {
                symbolSize = (int) FontSizeLimitUtils.resetTextSize(context, symbolSize, pxType);

            }
            setSymbolSize(symbolSize, target);
        }
        float animProgress = fontSymbolParams.animProgress;
        // Compared against -1 as a float sentinel; any other value, 0 included, is forwarded.
        if (animProgress != -1) {
            if (target != null) {
                try {
                    if (target.getClass().getName().contains("FontSymbolDrawable")) {
                        if (drawableSetAnimProgress == null) {
                            drawableSetAnimProgress = ReflectUtils.getMethod(target, "setAnimProgress", new Class[]{float.class});
                            drawableSetAnimProgress.setAccessible(true);
                        }
                        drawableSetAnimProgress.invoke(target, animProgress);
                    } else if (target.getClass().getName().contains("FontSymbolSpan")) {
                        if (spanSetAnimProgress == null) {
                            spanSetAnimProgress = ReflectUtils.getMethod(target, "setAnimProgress", new Class[]{float.class});
                            spanSetAnimProgress.setAccessible(true);
                        }
                        spanSetAnimProgress.invoke(target, animProgress);
                    }
                } catch (Exception e) {

                }
            }

        }

        String themeColorToken = null;
        boolean isColorFollowSystem = fontSymbolParams.colorFollowSystem;
        boolean fixedDrawableSize = fontSymbolParams.fixedDrawableSize;
        int animationStyle = fontSymbolParams.animationStyle;
        int animationType = fontSymbolParams.animationType;
        int animationDirection = fontSymbolParams.animationDirection;
        boolean isAutoMirror = fontSymbolParams.autoMirror;
        int animationRange = fontSymbolParams.animationRange;
        int animationInactiveLayersStyle = fontSymbolParams.animationInactiveLayersStyle;
        int animationReplaceDirection = fontSymbolParams.animationReplaceDirection;
        String animationReplayWith = null;
        if (!TextUtils.isEmpty(themeColorToken)) {
            try {
                if (target != null) {
                    if (target.getClass().getName().contains("FontSymbolDrawable")) {
                        if (drawableSetSymbolParamsByToken == null) {
                            drawableSetSymbolParamsByToken = ReflectUtils.getMethod(target, "setSymbolParamsByToken", new Class[]{String.class});
                            drawableSetSymbolParamsByToken.setAccessible(true);
                        }
                        drawableSetSymbolParamsByToken.invoke(target, themeColorToken);
                    } else if (target.getClass().getName().contains("FontSymbolSpan")) {
                        if (spanSetSymbolParamsByToken == null) {
                            spanSetSymbolParamsByToken = ReflectUtils.getMethod(target, "setSymbolParamsByToken", new Class[]{String.class});
                            spanSetSymbolParamsByToken.setAccessible(true);
                        }
                        spanSetSymbolParamsByToken.invoke(target, themeColorToken);
                    }
                }
            } catch (Exception e) {
            }

        } else if (colors != null && colors.size() != 0) {
            // Colors and color state lists are exclusive. When colors has any entry, including the
            // default color inserted above, colorStateLists is ignored. Keys outside 0..2 are
            // skipped, and a null target skips every entry.
            for (Map.Entry<Integer, Integer> entry : colors.entrySet()) {
                Integer index = entry.getKey();
                if (index < 0 || index >= 3) {
                    continue;
                }
                int color = entry.getValue();
                if (target == null) {
                    continue;
                }
                try {
                    if (target.getClass().getName().contains("FontSymbolDrawable")) {
                        if (drawableSetColor == null) {
                            drawableSetColor = ReflectUtils.getMethod(target, "setColor", new Class[]{int.class, int.class});
                            drawableSetColor.setAccessible(true);
                        }
                        drawableSetColor.invoke(target, index, color);
                    } else if (target.getClass().getName().contains("FontSymbolSpan")) {
                        if (spanSetColor == null) {
                            spanSetColor = ReflectUtils.getMethod(target, "setColor", new Class[]{int.class, int.class});
                            spanSetColor.setAccessible(true);
                        }
                        spanSetColor.invoke(target, index, color);
                    }
                } catch (Exception e) {

                }

            }

        } else if (colorStateLists != null && colorStateLists.size() != 0) {
            // Reached only when colors is null or empty. Each in-range entry goes through
            // setColorStateLists, which also invalidates a Drawable target once per entry.
            for (Map.Entry<Integer, ColorStateList> entry : colorStateLists.entrySet()) {
                Integer index = entry.getKey();
                ColorStateList colorStateList = entry.getValue();
                if (index < 0 || index >= 3) {
                    continue;
                }
                setColorStateLists(target, index, colorStateList);

            }
        }

        // Only a false flag is sent. A true value sends nothing, so this method cannot switch a
        // target back to following the system color mode.
        if (!isColorFollowSystem) {
            if (target != null) {
                try {
                    if (target.getClass().getName().contains("FontSymbolDrawable")) {
                        if (drawableSetSymbolColorIsFollowSystemColorMode == null) {
                            drawableSetSymbolColorIsFollowSystemColorMode = ReflectUtils.getMethod(target, "setSymbolColorIsFollowSystemColorMode", new Class[]{boolean.class});
                            drawableSetSymbolColorIsFollowSystemColorMode.setAccessible(true);
                        }
                        drawableSetSymbolColorIsFollowSystemColorMode.invoke(target, isColorFollowSystem);
                    } else if (target.getClass().getName().contains("FontSymbolSpan")) {
                        if (spanSetSymbolColorIsFollowSystemColorMode == null) {
                            spanSetSymbolColorIsFollowSystemColorMode = ReflectUtils.getMethod(target, "setSymbolColorIsFollowSystemColorMode", new Class[]{boolean.class});
                            spanSetSymbolColorIsFollowSystemColorMode.setAccessible(true);
                        }
                        spanSetSymbolColorIsFollowSystemColorMode.invoke(target, isColorFollowSystem);
                    }
                } catch (Exception e) {

                }
            }

        }

        // Sent only when true; false leaves the target's setting as it is. isAutoMirror below
        // follows the same rule.
        if (fixedDrawableSize) {
            if (target != null) {
                try {
                    if (target.getClass().getName().contains("FontSymbolDrawable")) {
                        if (drawableSetIsFixedDrawableSize == null) {
                            drawableSetIsFixedDrawableSize = ReflectUtils.getMethod(target, "setIsFixedDrawableSize", new Class[]{boolean.class});
                            drawableSetIsFixedDrawableSize.setAccessible(true);
                        }
                        drawableSetIsFixedDrawableSize.invoke(target, fixedDrawableSize);
                    } else if (target.getClass().getName().contains("FontSymbolSpan")) {
                        if (spanSetIsFixedDrawableSize == null) {
                            spanSetIsFixedDrawableSize = ReflectUtils.getMethod(target, "setIsFixedDrawableSize", new Class[]{boolean.class});
                            spanSetIsFixedDrawableSize.setAccessible(true);
                        }
                        spanSetIsFixedDrawableSize.invoke(target, fixedDrawableSize);
                    }
                } catch (Exception e) {

                }
            }

        }

        // The animation settings from here on each use -1 as "not set". They are sent in this
        // fixed order: style, type, direction, auto mirror, range, inactive layers style, replace
        // direction.
        if (animationStyle != -1) {
            if (target != null) {
                try {
                    if (target.getClass().getName().contains("FontSymbolDrawable")) {
                        if (drawableSetAnimationStyle == null) {
                            drawableSetAnimationStyle = ReflectUtils.getMethod(target, "setAnimationStyle", new Class[]{int.class});
                            drawableSetAnimationStyle.setAccessible(true);
                        }
                        drawableSetAnimationStyle.invoke(target, animationStyle);
                    } else if (target.getClass().getName().contains("FontSymbolSpan")) {
                        if (spanSetAnimationStyle == null) {
                            spanSetAnimationStyle = ReflectUtils.getMethod(target, "setAnimationStyle", new Class[]{int.class});
                            spanSetAnimationStyle.setAccessible(true);
                        }
                        spanSetAnimationStyle.invoke(target, animationStyle);
                    }
                } catch (Exception e) {

                }
            }

        }

        if (animationType != -1) {
            if (target != null) {
                try {
                    if (target.getClass().getName().contains("FontSymbolDrawable")) {
                        if (drawableSetAnimationType == null) {
                            drawableSetAnimationType = ReflectUtils.getMethod(target, "setAnimationType", new Class[]{int.class});
                            drawableSetAnimationType.setAccessible(true);
                        }
                        drawableSetAnimationType.invoke(target, animationType);
                    } else if (target.getClass().getName().contains("FontSymbolSpan")) {
                        if (spanSetAnimationType == null) {
                            spanSetAnimationType = ReflectUtils.getMethod(target, "setAnimationType", new Class[]{int.class});
                            spanSetAnimationType.setAccessible(true);
                        }
                        spanSetAnimationType.invoke(target, animationType);
                    }
                } catch (Exception e) {

                }
            }

        }

        if (animationDirection != -1) {
            if (target != null) {
                try {
                    if (target.getClass().getName().contains("FontSymbolDrawable")) {
                        if (drawableSetAnimationDirection == null) {
                            drawableSetAnimationDirection = ReflectUtils.getMethod(target, "setAnimationDirection", new Class[]{int.class});
                            drawableSetAnimationDirection.setAccessible(true);
                        }
                        drawableSetAnimationDirection.invoke(target, animationDirection);
                    } else if (target.getClass().getName().contains("FontSymbolSpan")) {
                        if (spanSetAnimationDirection == null) {
                            spanSetAnimationDirection = ReflectUtils.getMethod(target, "setAnimationDirection", new Class[]{int.class});
                            spanSetAnimationDirection.setAccessible(true);
                        }
                        spanSetAnimationDirection.invoke(target, animationDirection);
                    }
                } catch (Exception e) {

                }
            }

        }

        if (isAutoMirror) {
            if (target != null) {
                try {
                    if (target.getClass().getName().contains("FontSymbolDrawable")) {
                        if (drawableSetIsAutoMirror == null) {
                            drawableSetIsAutoMirror = ReflectUtils.getMethod(target, "setIsAutoMirror", new Class[]{boolean.class});
                            drawableSetIsAutoMirror.setAccessible(true);
                        }
                        drawableSetIsAutoMirror.invoke(target, isAutoMirror);
                    } else if (target.getClass().getName().contains("FontSymbolSpan")) {
                        if (spanSetIsAutoMirror == null) {
                            spanSetIsAutoMirror = ReflectUtils.getMethod(target, "setIsAutoMirror", new Class[]{boolean.class});
                            spanSetIsAutoMirror.setAccessible(true);
                        }
                        spanSetIsAutoMirror.invoke(target, isAutoMirror);
                    }
                } catch (Exception e) {

                }
            }

        }

        if (animationRange != -1) {
            if (target != null) {
                try {
                    if (target.getClass().getName().contains("FontSymbolDrawable")) {
                        if (drawableSetAnimationRange == null) {
                            drawableSetAnimationRange = ReflectUtils.getMethod(target, "setAnimationRange", new Class[]{int.class});
                            drawableSetAnimationRange.setAccessible(true);
                        }
                        drawableSetAnimationRange.invoke(target, animationRange);
                    } else if (target.getClass().getName().contains("FontSymbolSpan")) {
                        if (spanSetAnimationRange == null) {
                            spanSetAnimationRange = ReflectUtils.getMethod(target, "setAnimationRange", new Class[]{int.class});
                            spanSetAnimationRange.setAccessible(true);
                        }
                        spanSetAnimationRange.invoke(target, animationRange);
                    }
                } catch (Exception e) {

                }
            }

        }

        if (animationInactiveLayersStyle != -1) {
            if (target != null) {
                try {
                    if (target.getClass().getName().contains("FontSymbolDrawable")) {
                        if (drawableSetAnimationInactiveLayersStyle == null) {
                            drawableSetAnimationInactiveLayersStyle = ReflectUtils.getMethod(target, "setAnimationInactiveLayersStyle", new Class[]{int.class});
                            drawableSetAnimationInactiveLayersStyle.setAccessible(true);
                        }
                        drawableSetAnimationInactiveLayersStyle.invoke(target, animationInactiveLayersStyle);
                    } else if (target.getClass().getName().contains("FontSymbolSpan")) {
                        if (spanSetAnimationInactiveLayersStyle == null) {
                            spanSetAnimationInactiveLayersStyle = ReflectUtils.getMethod(target, "setAnimationInactiveLayersStyle", new Class[]{int.class});
                            spanSetAnimationInactiveLayersStyle.setAccessible(true);
                        }
                        spanSetAnimationInactiveLayersStyle.invoke(target, animationInactiveLayersStyle);
                    }
                } catch (Exception e) {

                }
            }

        }

        if (animationReplaceDirection != -1) {
            if (target != null) {
                try {
                    if (target.getClass().getName().contains("FontSymbolDrawable")) {
                        if (drawableSetAnimationReplaceDirection == null) {
                            drawableSetAnimationReplaceDirection = ReflectUtils.getMethod(target, "setAnimationReplaceDirection", new Class[]{int.class});
                            drawableSetAnimationReplaceDirection.setAccessible(true);
                        }
                        drawableSetAnimationReplaceDirection.invoke(target, animationReplaceDirection);
                    } else if (target.getClass().getName().contains("FontSymbolSpan")) {
                        if (spanSetAnimationReplaceDirection == null) {
                            spanSetAnimationReplaceDirection = ReflectUtils.getMethod(target, "setAnimationReplaceDirection", new Class[]{int.class});
                            spanSetAnimationReplaceDirection.setAccessible(true);
                        }
                        spanSetAnimationReplaceDirection.invoke(target, animationReplaceDirection);
                    }
                } catch (Exception e) {

                }
            }

        }

        if (!TextUtils.isEmpty(animationReplayWith)) {
            if (target != null) {
                try {
                    if (target.getClass().getName().contains("FontSymbolDrawable")) {
                        if (drawableSetAnimationReplaceWith == null) {
                            drawableSetAnimationReplaceWith = ReflectUtils.getMethod(target, "setAnimationReplaceWith", new Class[]{String.class});
                            drawableSetAnimationReplaceWith.setAccessible(true);
                        }
                        drawableSetAnimationReplaceWith.invoke(target, animationReplayWith);
                    } else if (target.getClass().getName().contains("FontSymbolSpan")) {
                        if (spanSetAnimationReplaceWith == null) {
                            spanSetAnimationReplaceWith = ReflectUtils.getMethod(target, "setAnimationReplaceWith", new Class[]{String.class});
                            spanSetAnimationReplaceWith.setAccessible(true);
                        }
                        spanSetAnimationReplaceWith.invoke(target, animationReplayWith);
                    }
                } catch (Exception e) {

                }
            }

        }

        // End colors use the same 0..2 index range as colors, but they are not exclusive with
        // named end colors; both maps are applied when present.
        if (animEndColors != null && animEndColors.size() > 0) {
            for (Map.Entry<Integer, Integer> entry : animEndColors.entrySet()) {
                Integer index = entry.getKey();

                if (index < 0 || index >= 3) {
                    continue;
                }
                int color = entry.getValue();
                if (target == null) {
                    continue;
                }

                try {
                    if (target.getClass().getName().contains("FontSymbolDrawable")) {
                        if (drawableSetAnimEndColor == null) {
                            drawableSetAnimEndColor = ReflectUtils.getMethod(target, "setAnimEndColor", new Class[]{int.class, int.class});
                            drawableSetAnimEndColor.setAccessible(true);
                        }
                        drawableSetAnimEndColor.invoke(target, index, color);
                    } else if (target.getClass().getName().contains("FontSymbolSpan")) {
                        if (spanSetAnimEndColor == null) {
                            spanSetAnimEndColor = ReflectUtils.getMethod(target, "setAnimEndColor", new Class[]{int.class, int.class});
                            spanSetAnimEndColor.setAccessible(true);
                        }
                        spanSetAnimEndColor.invoke(target, index, color);
                    }
                } catch (Exception e) {

                }

            }
        }
        // Applied after the numeric end colors, so for the same index the target receives the
        // named color last.
        if (animEndColorNames != null && animEndColorNames.size() > 0) {
            for (Map.Entry<Integer, String> entry : animEndColorNames.entrySet()) {
                Integer index = entry.getKey();
                String name = entry.getValue();
                if (index < 0 || index >= 3) {
                    continue;
                }
                if (target == null) {
                    continue;
                }
                try {
                    if (target.getClass().getName().contains("FontSymbolDrawable")) {
                        if (drawableSetAnimEndColorByName == null) {
                            drawableSetAnimEndColorByName = ReflectUtils.getMethod(target, "setAnimEndColorByName", new Class[]{int.class, String.class});
                            drawableSetAnimEndColorByName.setAccessible(true);
                        }
                        drawableSetAnimEndColorByName.invoke(target, index, name);
                    } else if (target.getClass().getName().contains("FontSymbolSpan")) {
                        if (spanSetAnimEndColorByName == null) {
                            spanSetAnimEndColorByName = ReflectUtils.getMethod(target, "setAnimEndColorByName", new Class[]{int.class, String.class});
                            spanSetAnimEndColorByName.setAccessible(true);
                        }
                        spanSetAnimEndColorByName.invoke(target, index, name);
                    }
                } catch (Exception e) {

                }


            }
        }
    }


    /**
     * Returns Object because the symbol drawable type is known only through reflection, so callers
     * may get that symbol, a resource Drawable, or null. Null comes from a null context, from a
     * fallback with defaultResId of 0 or less, or from any exception during construction or setup.
     */
    public final Object createSymbolDrawable(Context context, FontSymbolParams fontSymbolParams, boolean isFastDraw, boolean isAutoRefresh) {
        Object fontSymbolDrawable = null;
        if (context == null) {
            return null;
        }
        // Uses the fallback when the engine is off, the ROM check fails, or fontVersion is 1 or
        // lower. On this path defaultResId must be positive, while after building a symbol only 0
        // is treated as missing.
        if (!engineEnabled || !DeviceUtils2.isRom16(context) || fontVersion <= 1) {
            Logger.debug(TAG, "SymbolEngine is not Enable, rom = " + DeviceUtils2.getRomVersion(context) + ",mFontVersion=" + fontVersion);
            int defaultResId = fontSymbolParams.defaultResId;
            if (defaultResId <= 0) {
                return null;
            }
            return context.getDrawable(defaultResId);
        }
        try {
            int symbolGlyphIndex = fontSymbolParams.symbolGlyphIndex;
            String identifier = null;

            // 有名称时按名称创建，否则按字形索引创建
            if (!TextUtils.isEmpty(identifier)) {
                if (drawableNamedConstructor == null) {
                    if (drawableClass == null) {
                        try {
                            drawableClass = Class.forName("android.graphics.text.fontsymbol.FontSymbolDrawable");
                        } catch (Exception e) {

                        }
                    }
                    drawableNamedConstructor = drawableClass.getDeclaredConstructor(String.class);
                    drawableNamedConstructor.setAccessible(true);
                }
                fontSymbolDrawable = drawableNamedConstructor.newInstance(identifier);
            } else {
                // The class and constructor are looked up once and kept in static fields. If the
                // class cannot be loaded, getDeclaredConstructor on null throws and the outer
                // catch returns null.
                if (drawableConstructor == null) {
                    if (drawableClass == null) {
                        try {
                            drawableClass = Class.forName("android.graphics.text.fontsymbol.FontSymbolDrawable");
                        } catch (Exception e) {

                        }
                    }
                    drawableConstructor = drawableClass.getDeclaredConstructor(int.class);
                    drawableConstructor.setAccessible(true);
                }
                fontSymbolDrawable = drawableConstructor.newInstance(symbolGlyphIndex);
            }
            // Fast draw is switched on only when requested; otherwise the symbol keeps its own
            // default.
            if (isFastDraw) {
                setFastDraw(fontSymbolDrawable, isFastDraw);
            }
            boolean isInvalidate = false;
            // When auto refresh is disabled, a successful call sets isInvalidate, and a single
            // explicit invalidateSymbol follows applySymbolParams so the applied parameters get
            // drawn.
            if (!isAutoRefresh) {
                isInvalidate = setAutoRefreshEnabled(fontSymbolDrawable, isAutoRefresh);
            }
            // Parameters are applied after fast draw and auto refresh are set, so those modes are
            // already in place when the setters run.
            applySymbolParams(fontSymbolDrawable, fontSymbolParams, context);

            if (isInvalidate) {
                invalidateSymbol(fontSymbolDrawable);
            }

            isValidSymbol(fontSymbolDrawable);
            // An invalid symbol is replaced by the default resource drawable when defaultResId is
            // non-zero. With 0, the invalid symbol itself is returned, so callers still check
            // validity, as applySymbolToButton does.
            if (!isValidSymbol(fontSymbolDrawable)) {
                int defaultResId = fontSymbolParams.defaultResId;
                if (defaultResId != 0) {
                    Drawable defaultDrawable = context.getDrawable(defaultResId);
                    Logger.debug(TAG, "fontSymbolDrawable is not valid,use defaultResId");
                    return defaultDrawable;
                }
            }
            return fontSymbolDrawable;
        } catch (Exception e) {
            if (Logger.enabled) {
                Logger.error(TAG, "setFontSymbolDrawable exception: ", e);
            }
            return null;
        }
    }


    /**
     * Builds the symbol with fast draw off and auto refresh on. Any result that is not a valid
     * symbol makes the button use defaultResId as its background resource instead, and this
     * includes a resource fallback returned by createSymbolDrawable. With defaultResId 0 the
     * background is left unchanged.
     */
    public final void applySymbolToButton(VHotspotButton button, FontSymbolParams fontSymbolParams) {
        if (button == null) {
            return;
        }
        Context context = button.getContext();
        boolean createAutoRefreshDrawable = true;
        Object fontSymbolDrawable = createSymbolDrawable(context, fontSymbolParams, false, createAutoRefreshDrawable);
        if (!FontSymbolHelper.isValidSymbol(fontSymbolDrawable) || null == fontSymbolDrawable) {
            Logger.debug(TAG, "fontSymbolDrawable is not valid");
            int defaultResId = fontSymbolParams.defaultResId;
            if (defaultResId != 0) {
                button.setBackgroundResource(defaultResId);
            }
            return;
        }
        // Only an actual Drawable can be set as a background; a valid result of any other type
        // leaves the button untouched.
        if (fontSymbolDrawable instanceof Drawable) {
            button.setBackground((Drawable) fontSymbolDrawable);
        }

    }

}
