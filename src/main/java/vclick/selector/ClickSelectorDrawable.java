/*
 * Draws a list-item click selector as a layered drawable whose press highlight fades in and out.
 * The constructor picks the base layers and the default colour from the ROM version and OS name.
 * View state changes enter through onStateChange, which decides whether the selector is active.
 * setSelectorActive then either starts a fade-in on the single pressEffect or hands that effect to
 * the activeEffects array to fade out. draw paints the layers, drops effects whose fade-out has
 * ended, and fills the bounds with the press colour at each remaining effect's animated opacity.
 * OpacityEffect objects hold that opacity and call refresh on this drawable while they animate.
 */
package vclick.selector;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import com.torviria.core.utils.ScreenUtils;
import com.torviria.core.utils.Logger;
import com.torviria.core.utils.FabBackgroundDrawable;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.vclickdrawable.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import com.torviria.core.utils.ResUtils;

import app.font.DeviceUtils2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ClickSelectorDrawable extends LayerDrawable {
    public Bitmap bitmap;
    public static final boolean DEBUG = Logger.enabled;
    /**
     * Static, so it holds the ripple layer of whichever instance most recently created one, and
     * setPressColor on any instance recolours it.
     */
    public static RippleDrawable sharedRippleDrawable = null;
    public final boolean fadeEnabled;
    public final boolean rippleEnabled;
    public final boolean hoverEnabled;
    /**
     * Alpha taken from the pressed-state press colour; each fade-in animates opacity up to this
     * value and each fade-out animates it back down from it.
     */
    public int pressAlpha = 0;
    public ColorStateList pressColor;
    public ColorStateList normalColor;
    public final boolean selectable;
    /**
     * Last value passed through setSelectorActive; only a change of this flag starts or releases
     * the press fade.
     */
    public boolean selectorActive;
    public Paint paint;
    /**
     * Released effects that are still fading out, packed at indexes below effectCount; the array
     * is allocated lazily with 10 slots.
     */
    public SelectorEffect[] activeEffects;
    public int effectCount;
    /**
     * Static flag written as a side effect of isVos6 and read by onStateChange to choose which
     * states activate the selector.
     */
    public static Boolean isVosDevice = false;
    public final ColorStateList rippleColor;
    public final Context context;
    public final int customColor = -1;
    /**
     * The effect currently fading in or held on; it is null while the selector is inactive.
     */
    public OpacityEffect pressEffect;
    /** The selector's list style (1 to 3 also clear the normal colour under dynamic colour); 0 is none. */
    public int styleType;
    /** The default colours are the ROM 13.5 ones (a domestic ROM below 15). */
    public final boolean useRom13Background;

    static {
        // Animation scale setting keys
        Arrays.asList(new String[]{"window_animation_scale", "transition_animation_scale", "animator_duration_scale"});
    }

    /**
     * Chooses the background colour by ROM. A new ROM gets the rom13_5 colour when isBelowRom15
     * holds and the device is not overseas, and the rom15_0 colour otherwise. Any other ROM gets
     * the vos6 or the vos5 colour, depending on isVos6.
     */
    public ClickSelectorDrawable(Context context) {
        this(context, ResUtils.getColor(isNewRom(context)
                ? DeviceUtils2.isBelowRom15(DeviceUtils2.getRomVersion(context)) && !DeviceUtils2.isOverseas()
                ? R.color.torviria_vclickdrawable_background_rom13_5
                : R.color.torviria_vclickdrawable_background_rom15_0
                :
                isVos6(context) ? R.color.torviria_vclickdrawable_background_vos6
                : R.color.torviria_vclickdrawable_background_vos5, context));
    }

    public ClickSelectorDrawable(Context context, int color) {
        // createLayers runs before any field is set, which is why it is static and takes the
        // context and colour as arguments.
        super(createLayers(context, color));
        ColorStateList colors = ColorStateList.valueOf(color);
        selectable = true;
        selectorActive = false;
        pressColor = ColorStateList.valueOf(-855310);
        normalColor = ColorStateList.valueOf(0);
        effectCount = 0;
        fadeEnabled = true;
        rippleEnabled = true;
        hoverEnabled = true;
        new FabBackgroundDrawable(0, 0, 0);
        new Handler(Looper.getMainLooper());
        this.context = context;
        if (colors == null) {
            throw new IllegalArgumentException("VivoListViewSelectorDrawable requires a non-null color");
        }
        rippleColor = colors;
        // Computed once from the same condition the single-argument constructor uses for its
        // rom13_5 branch.
        useRom13Background = DeviceUtils2.isBelowRom15(DeviceUtils2.getRomVersion(context)) && !DeviceUtils2.isOverseas();
        // Passes a ThemeChangeCallback bound to this drawable and its context to applySystemColor,
        // so later theme colours can reach this instance.
        VThemeIconUtils.applySystemColor(context, true, new ThemeChangeCallback(this, context), 0);
        Logger.debug("vclickdrawable_6.0.0.5", "vclickdrawable_6.0.0.5");
    }

    /**
     * True when DeviceUtils2.isOverseas() is false, or when it is true and DeviceUtils2.getRomVersion reports a version above 6.0.
     */
    public static boolean isNewRom(Context context) {
        return !DeviceUtils2.isOverseas() || DeviceUtils2.isOverseas() && DeviceUtils2.getRomVersion(context) > 6.0f;
    }

    public static boolean isVos6(Context context) {
        float version = DeviceUtils2.getRomVersion(context);
        String osName = DeviceUtils2.getOsName();
        // Besides returning the result, this overwrites the static isVosDevice that onStateChange
        // reads. It needs an OS name of "vos", ignoring case, and a version strictly above 5.0.
        isVosDevice = version > 5.0f && "vos".equalsIgnoreCase(osName);
        return isVosDevice;
    }

    public static int getCentralPixelColor(ClickSelectorDrawable drawable, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Rounding half up can point past the last pixel. A 100 by 100 bitmap reads (50, 50), but
        // a width of 1 gives round(0.5) = 1, which is outside the bitmap.
        int centerX = Math.round(width / 2.0f);
        int centerY = Math.round(height / 2.0f);
        int pixel;
        try {
            pixel = bitmap.getPixel(centerX, centerY);
        } catch (Exception e) {
            // Any failure of getPixel, such as the out-of-range case above, is rethrown as a
            // RuntimeException without the original cause.
            throw new RuntimeException("Failed to read pixel color from bitmap");
        }
        Logger.info("vclickdrawable_6.0.0.5", "getCentralPixelColorFromBitmap title pixelValue:" + Integer.toHexString(pixel));
        return pixel;
    }

    /**
     * Prefers the system "color_list_item_background_highlight" resource when system colours are
     * supported. Otherwise, or when that lookup fails the ResUtils.isValidResId check, it uses the packaged colour
     * for the version threshold of 15.0.
     */
    public static void resolveHighlightColor(ClickSelectorDrawable drawable) {
        Context context = drawable.context;
        int colorId;
        if (ScreenUtils.supportsSystemColor(context)) {
            colorId = ScreenUtils.getIdentifier(context, "color_list_item_background_highlight", "color", "vivo");
        } else {
            colorId = 0;
        }
        if (!ResUtils.isValidResId(colorId)) {
            if (DeviceUtils2.getRomVersion(context) >= 15.0f) {
                colorId = R.color.torviria_vclickdrawable_item_high_light_background_rom15_0;
            } else {
                colorId = R.color.torviria_vclickdrawable_item_high_light_background_rom13_5;
            }
        }
        ResUtils.getColor(colorId, context);
    }

    /**
     * Ends every released effect at once and empties the array. Ending a fade-out animator fires
     * its listener, so each effect is marked finished and asks for a redraw.
     */
    public final void clearEffects() {
        int effectCount = this.effectCount;
        SelectorEffect[] activeEffects = this.activeEffects;
        for (int i = 0; i < effectCount; i++) {
            SelectorEffect selectorEffect = activeEffects[i];
            selectorEffect.reset();
        }
        if (activeEffects != null) {
            Arrays.fill(activeEffects, 0, effectCount, null);
        }
        this.effectCount = 0;
        super.invalidateSelf();
    }

    /**
     * Builds two layers. Layer 0 is a plain ColorDrawable unless the ROM is not new and not VOS 6,
     * in which case it is a ripple in the given colour. Layer 1 is an empty FabBackgroundDrawable.
     */
    private static Drawable[] createLayers(Context context, int color) {
        ColorStateList colors = ColorStateList.valueOf(color);
        Drawable drawable = new ColorDrawable();
        FabBackgroundDrawable fabBackgroundDrawable = new FabBackgroundDrawable(0, 0, 0);
        if (!isNewRom(context)) {
            if (isVos6(context)) {
                Logger.debug("vclickdrawable_6.0.0.5", "isVos6");
            } else {
                Logger.debug("vclickdrawable_6.0.0.5", " not isVos6");
                // The opaque ColorDrawable(-1) is the ripple's mask, so the ripple is clipped to
                // the layer bounds.
                RippleDrawable rippleDrawable = new RippleDrawable(colors, null, new ColorDrawable(-1));
                drawable = rippleDrawable;
                // Stored statically so that setPressColor can later change this ripple's alpha and
                // colour.
                sharedRippleDrawable = rippleDrawable;
            }
        }
        return new Drawable[]{drawable, fabBackgroundDrawable};
    }

    public final void refresh() {
        super.invalidateSelf();
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        SelectorEffect[] effects = this.activeEffects;
        int count = this.effectCount;
        int aliveCount = 0;
        // Compacts the array in place: effects whose fade-out has not ended move to the front in
        // order. For example [A finished, B, C] becomes [B, C, null] with effectCount 2.
        for (int index = 0; index < count; index++) {
            SelectorEffect selectorEffect = effects[index];
            if (!selectorEffect.finished) {
                effects[aliveCount] = selectorEffect;
                aliveCount++;
            }
        }
        for (int index = aliveCount; index < count; index++) {
            effects[index] = null;
        }
        this.effectCount = aliveCount;
        // The highlight is painted only while a press effect exists or a released one is still
        // fading. The Paint is created lazily and also shared with setColorFilter.
        if (this.pressEffect != null || aliveCount > 0) {
            if (this.paint == null) {
                Paint paint = new Paint();
                this.paint = paint;
                paint.setAntiAlias(true);
                this.paint.setStyle(Paint.Style.FILL);
            }
            // The colour follows the drawable's current state, falling back to -855310 when
            // pressColor has no entry for it; each pass below only changes its alpha.
            int colorForState = pressColor.getColorForState(getState(), -855310);
            Paint fillPaint = this.paint;
            fillPaint.setColor(colorForState);
            if (aliveCount > 0) {
                SelectorEffect[] aliveEffects = activeEffects;
                for (int index = 0; index < aliveCount; index++) {
                    // The cast holds because only OpacityEffect instances are ever stored in
                    // activeEffects.
                    OpacityEffect opacityEffect = (OpacityEffect) aliveEffects[index];
                    opacityEffect.removeFinishedAnimators();
                    fillPaint.setAlpha(opacityEffect.opacity);
                    // owner is this drawable, so every pass fills the drawable's own bounds;
                    // overlapping fades stack their alphas.
                    canvas.drawRect(opacityEffect.owner.getBounds(), fillPaint);
                }
            }
            OpacityEffect currentEffect = this.pressEffect;
            if (currentEffect != null) {
                currentEffect.removeFinishedAnimators();
                fillPaint.setAlpha(currentEffect.opacity);
                // The held press effect is painted last, so it lies over any effects that are
                // still fading out.
                canvas.drawRect(currentEffect.owner.getBounds(), fillPaint);
            }
        }
    }

    /**
     * Rebuilds both layers. Layer 0 becomes a FabBackgroundDrawable in the normal colour, with the
     * existing one reused when layer 0 already is one. Layer 1 is reset to colour 0 and radius 0.
     */
    public final void setNormalColor(ColorStateList colorStateList) {
        this.normalColor = colorStateList;
        FabBackgroundDrawable fabBackgroundDrawable = null;
        // With a transparent default colour on API 29 or later, this block is skipped and
        // fabBackgroundDrawable stays null.
        if (colorStateList.getDefaultColor() != 0 || Build.VERSION.SDK_INT < 29) {
            Drawable drawable = getDrawable(0);
            if (drawable instanceof FabBackgroundDrawable) {
                fabBackgroundDrawable = (FabBackgroundDrawable) drawable;
            }
            if (fabBackgroundDrawable == null) {
                fabBackgroundDrawable = new FabBackgroundDrawable(0, normalColor.getDefaultColor(), 0);
                fabBackgroundDrawable.configure(false, false);
            } else {
                fabBackgroundDrawable.setRadius(0);
                fabBackgroundDrawable.setColor(normalColor.getDefaultColor());
                fabBackgroundDrawable.configure(false, false);
            }
        }
        // In the skipped case this puts null into layer 0, which also discards any ripple or
        // ColorDrawable created by createLayers.
        setDrawable(0, fabBackgroundDrawable);
        Drawable secondLayer = getDrawable(1);
        FabBackgroundDrawable overlayDrawable = null;
        if (secondLayer instanceof FabBackgroundDrawable) {
            overlayDrawable = (FabBackgroundDrawable) secondLayer;
        }
        if (overlayDrawable == null) {
            overlayDrawable = new FabBackgroundDrawable(0, 0, 0);
            overlayDrawable.configure(false, false);
        } else {
            overlayDrawable.setRadius(0);
            overlayDrawable.setColor(0);
            overlayDrawable.configure(false, false);
        }
        setDrawable(1, overlayDrawable);
        super.invalidateSelf();
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        return -3;
    }

    @Override // android.graphics.drawable.LayerDrawable, android.graphics.drawable.Drawable
    public final void getOutline(Outline outline) {
        outline.setRect(getBounds());
        // getAlpha ranges from 0 to 255 and is scaled here to the 0 to 1 range that Outline
        // expects; for example, 128 gives about 0.5.
        outline.setAlpha(getAlpha() / 255.0f);
    }

    public final void setPressColor(ColorStateList colorStateList) {
        if (colorStateList == null) {
            throw new IllegalArgumentException("color cannot be null");
        }
        pressColor = colorStateList;
        // Reads the colour for the pressed state. For example, a list whose pressed entry is
        // 0x33FFFFFF gives pressAlpha 0x33, which is 51.
        int colorForState = colorStateList.getColorForState(new int[]{16842919}, colorStateList.getDefaultColor());
        pressAlpha = Color.alpha(colorForState);
        if (DEBUG) {
            StringBuilder builder = new StringBuilder("pressColor:");
            builder.append(Integer.toHexString(colorForState)).append("  mPressAlpha:");
            Logger.debug("vclickdrawable_6.0.0.5", builder.append(pressAlpha).append(" this:").append(this).toString());
        }
        // Applies to the static ripple even when it belongs to another instance, and is skipped
        // when no ripple has ever been created.
        if (sharedRippleDrawable != null) {
            sharedRippleDrawable.setAlpha(pressAlpha);
            sharedRippleDrawable.setColor(colorStateList);
        }
        super.invalidateSelf();
    }

    public final void setSelectorActive(boolean active) {
        if (Logger.enabled) {
            Logger.debug("vclickdrawable_6.0.0.5", new StringBuilder().append(this).append(" setSelectorActive active=").append(active).append(",mSelectorActive=").append(selectorActive).toString());
        }
        // Repeated calls with the same value do nothing, so an animation is neither restarted nor
        // released twice.
        if (selectorActive != active) {
            selectorActive = active;
            // Activation starts a fresh fade-in, or restarts it on the existing pressEffect.
            if (active) {
                startPressAnimation();
                return;
            }
            OpacityEffect opacityEffect = pressEffect;
            if (opacityEffect != null) {
                // The effect is appended without checking capacity; startPressAnimation refuses to
                // run at 10 effects, which is the array length.
                if (activeEffects == null) {
                    activeEffects = new SelectorEffect[10];
                }
                SelectorEffect[] effects = activeEffects;
                int index = effectCount;
                effectCount = index + 1;
                effects[index] = opacityEffect;
                // Fades the effect from pressAlpha to 0. The refreshTask listener marks it
                // finished when the fade ends, and the next draw removes it.
                ObjectAnimator animator = ObjectAnimator.ofInt(opacityEffect, OpacityEffect.opacityProperty, new int[]{opacityEffect.owner.pressAlpha, 0});
                OpacityEffect.configureAnimator(animator, false);
                animator.addListener(opacityEffect.refreshTask);
                long elapsed = AnimationUtils.currentAnimationTimeMillis() - opacityEffect.startTime;
                // Keeps the highlight visible for at least 100 ms after the press began. A release
                // 40 ms after the press waits 60 ms before fading; after 100 ms or more there is
                // no delay.
                animator.setStartDelay(elapsed > 0 && elapsed < 100 ? 100 - elapsed : 0L);
                animator.start();
                opacityEffect.runningAnimators.add(animator);
                // Releasing drops pressEffect, so the next activation builds a new OpacityEffect
                // while this one fades out independently.
                pressEffect = null;
            }
        }
    }

    @Override
    public final void inflate(Resources resources, XmlPullParser xmlPullParser, AttributeSet attributeSet, Resources.Theme theme) throws IOException, XmlPullParserException {
        // Without a theme, attributes are resolved from resources alone, so theme references in
        // the click_color attribute are not resolved.
        TypedArray attributes = theme == null ? resources.obtainAttributes(attributeSet, R.styleable.ColorDrawable) : theme.obtainStyledAttributes(attributeSet, R.styleable.ColorDrawable, 0, 0);
        super.setPaddingMode(1);
        super.inflate(resources, xmlPullParser, attributeSet, theme);
        ColorStateList colorStateList = attributes.getColorStateList(R.styleable.ColorDrawable_click_color);
        if (colorStateList != null) {
            pressColor = colorStateList;
            // Same derivation as setPressColor, but without touching the shared ripple and without
            // invalidating.
            pressAlpha = Color.alpha(colorStateList.getColorForState(new int[]{16842919}, colorStateList.getDefaultColor()));
        }
        attributes.recycle();
    }

    @Override // android.graphics.drawable.Drawable
    public final boolean isStateful() {
        return true;
    }

    public final void startPressAnimation() {
        // At 10 released effects, no new press starts, so the fixed 10-slot array cannot overflow
        // when the press is later released.
        if (effectCount >= 10) {
            return;
        }
        if (pressEffect == null) {
            pressEffect = new OpacityEffect(this);
        }
        SelectorEffect selectorEffect = pressEffect;
        // The owner is this drawable, so this is a plain invalidate before the animation starts.
        selectorEffect.owner.refresh();
        OpacityEffect opacityEffect = pressEffect;
        opacityEffect.startTime = AnimationUtils.currentAnimationTimeMillis();
        ArrayList animators = opacityEffect.runningAnimators;
        // Cancels any previous animator on the reused effect so that two animators cannot drive
        // the same opacity.
        for (int i = 0; i < animators.size(); i++) {
            ((Animator) animators.get(i)).cancel();
        }
        animators.clear();
        // Starts from 0 every time, so a re-press begins the 60 ms fade-in from fully transparent.
        ObjectAnimator animator = ObjectAnimator.ofInt(opacityEffect, OpacityEffect.opacityProperty, new int[]{0, opacityEffect.owner.pressAlpha});
        OpacityEffect.configureAnimator(animator, true);
        animator.start();
        animators.add(animator);
    }

    @Override // android.graphics.drawable.LayerDrawable, android.graphics.drawable.Drawable
    public final void jumpToCurrentState() {
        super.jumpToCurrentState();
        // Ending the press animators jumps the opacity straight to its final value, which is
        // pressAlpha for a fade-in. The released effects are then cleared outright.
        OpacityEffect opacityEffect = pressEffect;
        if (opacityEffect != null) {
            opacityEffect.reset();
        }
        clearEffects();
    }

    @Override // android.graphics.drawable.LayerDrawable, android.graphics.drawable.Drawable
    public final void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        OpacityEffect opacityEffect = pressEffect;
        if (opacityEffect != null) {
            opacityEffect.owner.refresh();
        }
        int count = effectCount;
        SelectorEffect[] effects = activeEffects;
        for (int i = 0; i < count; i++) {
            SelectorEffect selectorEffect = effects[i];
            ((OpacityEffect) selectorEffect).owner.refresh();
        }
        super.invalidateSelf();
    }

    @Override // android.graphics.drawable.LayerDrawable, android.graphics.drawable.Drawable
    public final boolean onStateChange(int[] states) {
        boolean enabled = false;
        boolean focused = false;
        boolean pressed = false;
        boolean hovered = false;
        boolean selected = false;
        boolean activated = false;
        for (int state : states) {
            if (state == 16842910) {
                enabled = true;
            } else if (state == 16842908) {
                focused = true;
            } else if (state == 16842919) {
                pressed = true;
            } else if (state == 16843623) {
                // Hover counts only when hoverEnabled is set.
                hovered = hoverEnabled;
            } else if (state == 16842913 || state == 16842914) {
                selected = true;
            } else if (state == 16843518) {
                activated = true;
            }
        }
        if (DEBUG) {
            Logger.debug("vclickdrawable_6.0.0.5", "enabled:" + enabled + " focused:" + focused + " pressed:" + pressed + " hovered:" + hovered + " selected:" + selected + " activated:" + activated + " color:" + Integer.toHexString(pressColor.getColorForState(getState(), -855310)));
        }
        if (fadeEnabled) {
            boolean newRom = isNewRom(context);
            boolean selectableState = selectable;
            // On a new ROM, or after isVos6 has set isVosDevice, a press also activates the
            // selector. Otherwise only hover, selected or activated states do, and any press
            // feedback comes from the layers, which receive the states through
            // super.onStateChange.
            if (newRom || isVosDevice) {
                setSelectorActive((enabled && pressed) || (enabled && hovered) || ((enabled && selected && selectableState) || (enabled && activated && selectableState)));
            } else {
                setSelectorActive((enabled && hovered) || ((enabled && selected && selectableState) || (enabled && activated && selectableState)));
            }
        }
        // Layers such as the ripple get the new states here, and their return value decides
        // whether a redraw is reported.
        return super.onStateChange(states);
    }

    /**
     * ***注意到selector改为不再设置透明度
     */
    @Override
    public final void setAlpha(int i) {
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
        // Uses the same lazily created Paint as draw, so the filter applies to the highlight fill,
        // not to the layers.
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }
        paint.setColorFilter(colorFilter);
        super.invalidateSelf();
    }

    @Override // android.graphics.drawable.LayerDrawable, android.graphics.drawable.Drawable
    public final boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        // Hiding drops every effect at once. selectorActive is reset only when a press effect
        // existed, and a later show with the flag still set restarts it.
        if (!visible) {
            OpacityEffect opacityEffect = pressEffect;
            if (opacityEffect != null) {
                opacityEffect.reset();
                pressEffect = null;
                // Cleared so that the next matching state change is seen as a change and starts a
                // new fade-in.
                selectorActive = false;
            }
            clearEffects();
        } else if (changed) {
            if (selectorActive) {
                startPressAnimation();
            }
            // Runs after the restart above, so the new fade-in is ended at once and the highlight
            // appears at full pressAlpha with no animation.
            jumpToCurrentState();
        }
        return changed;
    }

}
