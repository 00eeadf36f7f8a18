/*
 * Runs a FloatingActionButton's show and hide animations, its elevation animations, its shadow
 * padding and its shape. createAnimator builds alpha, scale and icon-matrix animators timed by a
 * MotionSpec, while createScaleAnimator drives the same properties from one 0-to-1 ValueAnimator
 * with theme-resolved duration and easing. updateStateListAnimator installs per-state elevation
 * animators and may trigger updatePadding, which derives insets from elevation and the minimum
 * touch target and wraps the content background. The two bottom-app-bar methods push the button's
 * scale and translation into each registered BottomAppBar's shape drawable.
 */
package material.fab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;

import app.animation.MotionInterpolator;
import app.callback.ActivityCallback;
import app.drawing.HistoryLongClickHandler;
import app.drawing.MaterialShapeDrawable;
import app.drawing.Shapeable;
import app.motion.AnimationUtils;
import app.motion.ImageMatrixProperty;
import app.motion.MotionSpec;
import app.ui.shared.ViewDelegate;
import app.ui2.VKeyUtils;
import app.util.DeviceProps;
import app.util3.DeviceTypeUtils;

import com.google.android.material.R$attr;
import com.google.android.material.R$integer;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.internal.y_2;

import java.util.ArrayList;

public final class FabImpl {
    public int animationState;
    public boolean shadowEnabled;
    public Animator currentAnimator;
    public BorderDrawable borderDrawable;
    public RippleDrawable rippleDrawable;
    public ReportSwitch shadowDrawable;
    public RippleDrawable contentBackground;
    public HistoryLongClickHandler shapeAppearance;
    public final FloatingActionButton fab;
    /**
     * Smallest size the touch area should reach when shouldAddPadding is set, in the same units as
     * getSizeDimension; updatePadding pads up to it.
     */
    public int minTouchTargetSize;
    public float pressedElevation;
    public float hoveredElevation;

    public StateListAnimator stateListAnimator;
    /**
     * Added to the view's elevation before updatePadding derives its shadow insets.
     */
    public float elevationPadding;
    /**
     * Reused by updatePadding to hold the most recently computed insets.
     */
    public final Rect shadowPaddingRect;
    public boolean shouldAddPadding;
    public MotionSpec showMotionSpec;
    public MotionSpec hideMotionSpec;
    public ArrayList showListeners;
    public ArrayList hideListeners;
    /**
     * Edge length of the square the icon is fitted into by computeImageMatrix; 0 leaves the matrix
     * as identity.
     */
    public int iconSize;
    /**
     * Current icon scale; createScaleAnimator reads it as the start value.
     */
    public float iconScale;
    /**
     * Refilled by createAnimator with the target icon matrix; createScaleAnimator copies it as the
     * start matrix.
     */
    public final Matrix imageMatrix;
    public final RectF drawableRect;
    public final RectF scaledIconRect;
    /**
     * Listeners whose BottomAppBar follows this button; null means none are registered, and both
     * update methods return early.
     */
    public ArrayList bottomAppBarViews;
    /**
     * Its target is cast to FloatingActionButton, and that button's B flag selects the
     * elevation-based branch in updatePadding.
     */
    public final ViewDelegate shadowViewDelegate;

    public static final int MOTION_DURATION_LONG_ATTR = R$attr.motionDurationLong2;
    public static final int MOTION_EASING_EMPHASIZED_ATTR = R$attr.motionEasingEmphasizedInterpolator;
    public static final int MOTION_DURATION_MEDIUM_ATTR = R$attr.motionDurationMedium1;
    public static final int MOTION_EASING_EMPHASIZED_ACCELERATE_ATTR = R$attr.motionEasingEmphasizedAccelerateInterpolator;
    public static final int[] PRESSED_ENABLED_STATE_SET;
    public static final int[] HOVERED_FOCUSED_ENABLED_STATE_SET;
    public static final int[] FOCUSED_ENABLED_STATE_SET;
    public static final int[] HOVERED_ENABLED_STATE_SET;
    public static final int[] ENABLED_STATE_SET;
    public static final int[] EMPTY_STATE_SET;
    public static final MotionInterpolator motionInterpolator;

    static {
        PRESSED_ENABLED_STATE_SET = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        HOVERED_FOCUSED_ENABLED_STATE_SET = new int[]{android.R.attr.state_hovered, android.R.attr.state_focused, android.R.attr.state_enabled};
        FOCUSED_ENABLED_STATE_SET = new int[]{android.R.attr.state_focused, android.R.attr.state_enabled};
        HOVERED_ENABLED_STATE_SET = new int[]{android.R.attr.state_hovered, android.R.attr.state_enabled};
        ENABLED_STATE_SET = new int[]{android.R.attr.state_enabled};
        EMPTY_STATE_SET = new int[0];
        // Easing shared by every elevation animator built below.
        motionInterpolator = AnimationUtils.ELEVATION_INTERPOLATOR;
    }

    public FabImpl(FloatingActionButton fab, ViewDelegate shadowViewDelegate) {
        this.shadowEnabled = true;
        this.iconScale = 1.0f;
        this.animationState = 0;
        this.shadowPaddingRect = new Rect();
        this.imageMatrix = new Matrix();
        this.drawableRect = new RectF();
        this.scaledIconRect = new RectF();
        this.fab = fab;
        this.shadowViewDelegate = shadowViewDelegate;
    }

    /**
     * Fits the drawable's intrinsic size into an iconSize square, centred, then scales by
     * iconScale about the square's centre. Example: a 48x24 drawable with iconSize 24 fits at 0.5
     * to 24x12, spanning y 6..18; postScale 0.5 about (12,12) then gives x 6..18 and y 9..15. With
     * no drawable or iconSize 0 the matrix stays at identity after reset.
     */
    public final void computeImageMatrix(float iconScale, Matrix matrix) {
        matrix.reset();
        Drawable drawable2 = this.fab.getDrawable();
        if (drawable2 != null && this.iconSize != 0) {
            RectF drawableRect = this.drawableRect;
            RectF scaledIconRect = this.scaledIconRect;
            float intrinsicWidth = drawable2.getIntrinsicWidth();
            float intrinsicHeight = drawable2.getIntrinsicHeight();
            drawableRect.set(0.0f, 0.0f, intrinsicWidth, intrinsicHeight);
            float spec = this.iconSize;
            scaledIconRect.set(0.0f, 0.0f, spec, spec);
            matrix.setRectToRect(drawableRect, scaledIconRect, Matrix.ScaleToFit.CENTER);
            float iconSizeHalf = this.iconSize / 2.0f;
            matrix.postScale(iconScale, iconScale, iconSizeHalf, iconSizeHalf);
        }
    }


    /**
     * Each ObjectAnimator gets only an end value, so it starts from the view's current alpha,
     * scale or image matrix; all four run together, each timed by the MotionSpec entry named
     * "opacity", "scale" or "iconScale".
     */
    public final AnimatorSet createAnimator(MotionSpec motionSpec, float opacity, float scale, float iconScale) {
        ArrayList animators = new ArrayList();
        ObjectAnimator makeShowAlphaAnimation = ObjectAnimator.ofFloat(this.fab, View.ALPHA, new float[]{opacity});
        motionSpec.getTiming("opacity").apply(makeShowAlphaAnimation);
        animators.add(makeShowAlphaAnimation);
        ObjectAnimator makeShowScaleXAnimator = ObjectAnimator.ofFloat(this.fab, View.SCALE_X, new float[]{scale});
        motionSpec.getTiming("scale").apply(makeShowScaleXAnimator);
        // On API 26 only, both scale animators get a y_2 evaluator instead of the default one.
        if (Build.VERSION.SDK_INT == 26) {
            makeShowScaleXAnimator.setEvaluator(new y_2());
        }
        animators.add(makeShowScaleXAnimator);
        ObjectAnimator makeShowScaleYAnimator = ObjectAnimator.ofFloat(this.fab, View.SCALE_Y, new float[]{scale});
        motionSpec.getTiming("scale").apply(makeShowScaleYAnimator);
        if (Build.VERSION.SDK_INT == 26) {
            makeShowScaleYAnimator.setEvaluator(new y_2());
        }
        animators.add(makeShowScaleYAnimator);
        // The target matrix is computed into imageMatrix and then copied, so a later change to
        // imageMatrix does not move this animator's end value.
        computeImageMatrix(iconScale, this.imageMatrix);
        ObjectAnimator makeShowMatrixAnimator = ObjectAnimator.ofObject(this.fab, new ImageMatrixProperty(), new IconMatrixEvaluator(this), new Matrix[]{new Matrix(this.imageMatrix)});
        motionSpec.getTiming("iconScale").apply(makeShowMatrixAnimator);
        animators.add(makeShowMatrixAnimator);
        AnimatorSet animatorSet = new AnimatorSet();
        VKeyUtils.playTogether(animatorSet, animators);
        return animatorSet;
    }

    /**
     * Start values for alpha, scaleX, scaleY, icon scale and the image matrix are read when the
     * set is built, not when it starts, and they go with the targets into one
     * ModuleUninstallHandler on a single 0-to-1 ValueAnimator. Duration and easing come from the
     * theme attributes durationAttr and easingAttr through DeviceProps, with
     * material_motion_duration_long_1 and AnimationUtils.DEFAULT_INTERPOLATOR passed as the
     * defaults.
     */
    public final AnimatorSet createScaleAnimator(float targetOpacity, float targetScale, float targetIconScale, int durationAttr, int easingAttr) {
        AnimatorSet animatorSet = new AnimatorSet();
        ArrayList arrayList = new ArrayList();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        View fab = this.fab;
        float startAlpha = fab.getAlpha();
        float startScale = fab.getScaleX();
        float startScaleY = fab.getScaleY();
        float startIconScale = this.iconScale;
        Matrix startMatrix = new Matrix(this.imageMatrix);
        ModuleUninstallHandler moduleUninstallHandler = new ModuleUninstallHandler(this, startAlpha, targetOpacity, startScale, targetScale, startScaleY, startIconScale, targetIconScale, startMatrix);

        valueAnimator.addUpdateListener(moduleUninstallHandler);
        arrayList.add(valueAnimator);
        VKeyUtils.playTogether(animatorSet, arrayList);
        animatorSet.setDuration(DeviceProps.resolveThemeDuration(fab.getContext(), durationAttr, fab.getContext().getResources().getInteger(R$integer.material_motion_duration_long_1)));
        animatorSet.setInterpolator(DeviceProps.resolveThemeInterpolator(fab.getContext(), easingAttr, AnimationUtils.DEFAULT_INTERPOLATOR));
        return animatorSet;
    }


    /**
     * Elevation jumps to its target at once (0 ms) while translationZ animates over 100 ms, both
     * starting together; the resulting shadow height is elevation plus translationZ.
     */
    public final AnimatorSet createElevationAnimator(float elevation, float translationZ) {

        AnimatorSet set = new AnimatorSet();
        AnimatorSet.Builder elevationAnimation = set.play(ObjectAnimator.ofFloat(fab, "elevation", new float[]{elevation}).setDuration(0L));
        ObjectAnimator translationZAnimation = ObjectAnimator.ofFloat(fab, View.TRANSLATION_Z, new float[]{translationZ});
        elevationAnimation.with(translationZAnimation.setDuration(100L));
        set.setInterpolator(motionInterpolator);

        return set;
    }


    public final void updateStateListAnimator(float elevation, float hoveredElevation, float pressedElevation) {
        int sdkVersion = Build.VERSION.SDK_INT;
        FloatingActionButton fab = this.fab;
        // Rebuilds only while the view's current StateListAnimator is the one stored in
        // stateListAnimator (null at first), so an animator the view got from elsewhere is left in
        // place.
        if (fab.getStateListAnimator() == stateListAnimator) {
            StateListAnimator stateListAnimator2 = new StateListAnimator();
            // Order matters because a StateListAnimator uses the first state set the view matches:
            // pressed wins over hover and focus, and the empty set comes last as the catch-all.
            stateListAnimator2.addState(PRESSED_ENABLED_STATE_SET, createElevationAnimator(elevation, pressedElevation));
            stateListAnimator2.addState(HOVERED_FOCUSED_ENABLED_STATE_SET, createElevationAnimator(elevation, hoveredElevation));
            stateListAnimator2.addState(FOCUSED_ENABLED_STATE_SET, createElevationAnimator(elevation, hoveredElevation));
            stateListAnimator2.addState(HOVERED_ENABLED_STATE_SET, createElevationAnimator(elevation, hoveredElevation));
            // Resting enabled state: elevation snaps to its value, then translationZ returns to 0
            // over 100 ms; on API 24 and below a 100 ms step that holds the current translationZ
            // runs first, delaying the drop.
            AnimatorSet animatorSet = new AnimatorSet();
            ArrayList<Animator> animators = new ArrayList<>();
            animators.add(ObjectAnimator.ofFloat(fab, "elevation", new float[]{elevation}).setDuration(0L));

            if (sdkVersion <= 24) {
                animators.add(ObjectAnimator.ofFloat(fab, View.TRANSLATION_Z, new float[]{fab.getTranslationZ()}).setDuration(100L));
            }

            animators.add(ObjectAnimator.ofFloat(fab, View.TRANSLATION_Z, new float[]{0.0F}).setDuration(100L));
            animatorSet.playSequentially((Animator[]) animators.toArray(new Animator[0]));
            animatorSet.setInterpolator(motionInterpolator);
            stateListAnimator2.addState(ENABLED_STATE_SET, animatorSet);
            // The empty set matches any state, including disabled, and brings both elevation and
            // translationZ to 0.
            stateListAnimator2.addState(EMPTY_STATE_SET, createElevationAnimator(0.0F, 0.0F));
            stateListAnimator = stateListAnimator2;
            fab.setStateListAnimator(stateListAnimator2);
        }
        // Padding is recomputed only when the delegate's B flag is set, or when shouldAddPadding
        // is on and the button is smaller than minTouchTargetSize.
        if (!((FloatingActionButton) this.shadowViewDelegate.target).B && (!this.shouldAddPadding || this.fab.getSizeDimension() >= this.minTouchTargetSize)) return;
        updatePadding();
    }

    /**
     * For each listener, the bar's s0 interpolation becomes the view's scaleY when the view is
     * VISIBLE (0) and the bar's x0 is 1, and 0 otherwise.
     */
    public final void updateBottomAppBarScale() {
        ArrayList arrayList = this.bottomAppBarViews;
        if (arrayList == null) return;
        int size2 = arrayList.size();
        int i = 0;
        while (i < size2) {
            Object item = arrayList.get(i);
            i++;
            FabTransformationListener listener = (FabTransformationListener) item;
            ActivityCallback activityCallback = listener.callback;
            View view = listener.view;
            activityCallback.getClass();
            BottomAppBar bottomAppBar = (BottomAppBar) activityCallback.target;
            bottomAppBar.s0.setInterpolation((view.getVisibility() == 0 && bottomAppBar.x0 == 1) ? view.getScaleY() : 0.0F);
        }

    }

    public final void updateBottomAppBarTranslation() {
        ArrayList arrayList = this.bottomAppBarViews;
        if (arrayList == null) return;

        int i = 0;
        int size = arrayList.size();
        while (i < size) {
            Object item = arrayList.get(i);
            i++;
            FabTransformationListener listener = (FabTransformationListener) item;
            ActivityCallback activityCallback = listener.callback;
            View view = listener.view;
            activityCallback.getClass();
            BottomAppBar bottomAppBar = (BottomAppBar) activityCallback.target;
            MaterialShapeDrawable shapeDrawable = bottomAppBar.s0;
            // Bars whose x0 is not 1 are skipped entirely, so their shape keeps its previous
            // state.
            if (bottomAppBar.x0 != 1) continue;
            float translationX = view.getTranslationX();
            // Values are written, and the drawable invalidated, only when they change, so an
            // unchanged frame costs no redraw.
            if (BottomAppBar.z(bottomAppBar).w != translationX) {
                BottomAppBar.z(bottomAppBar).w = translationX;
                shapeDrawable.invalidateSelf();
            }
            // Translation Y is negated and clamped at 0, so only upward movement counts:
            // translationY -12 gives 12, and +8 gives 0.
            float translationY = -view.getTranslationY();


            float fabDisplacement = Math.max(0.0F, translationY);
            if (BottomAppBar.z(bottomAppBar).v != fabDisplacement) {
                BottomAppBar.z(bottomAppBar).r(fabDisplacement);
                shapeDrawable.invalidateSelf();
            }
            // Unlike updateBottomAppBarScale, this path does not check x0 here, because bars whose
            // x0 is not 1 were already skipped above.
            float scale = (view.getVisibility() == 0) ? view.getScaleY() : 0.0F;
            shapeDrawable.setInterpolation(scale);
        }
    }

    /**
     * Stores the model and applies it to each drawable that exists: the shadow drawable, the
     * ripple only if it implements Shapeable, and the border drawable, which is assigned directly
     * and invalidated.
     */
    public final void setShapeAppearance(HistoryLongClickHandler shapeAppearance) {
        this.shapeAppearance = shapeAppearance;
        MaterialShapeDrawable shapeDrawable = shadowDrawable;
        if (shapeDrawable != null) shapeDrawable.setShapeAppearanceModel(shapeAppearance);

        RippleDrawable ripple = rippleDrawable;
        if (ripple instanceof Shapeable) ((Shapeable) ripple).setShapeAppearanceModel(shapeAppearance);

        BorderDrawable borderDrawable = this.borderDrawable;
        if (borderDrawable != null) {
            borderDrawable.shapeAppearance = shapeAppearance;
            borderDrawable.invalidateSelf();
        }
    }

    /**
     * Picks insets in three cases: with B set, elevation-based insets that are at least half the
     * touch-target shortfall; without B, only that shortfall; otherwise none. Example: size 40,
     * minTouchTargetSize 48, elevation 6, elevationPadding 0, B set: minPadding (48-40)/2 = 4,
     * horizontal ceil(6) = 6, vertical ceil(9) = 9, so the insets are 6, 9, 6, 9.
     */
    public final void updatePadding() {
        ViewDelegate target = shadowViewDelegate;
        FloatingActionButton view1 = ((FloatingActionButton) target.target);
        FloatingActionButton view2 = ((FloatingActionButton) target.target);

        boolean hasShadow = view2.B;
        Rect padding = shadowPaddingRect;
        FloatingActionButton view = fab;
        if (hasShadow) {
            int minPadding = 0;
            if (shouldAddPadding) {
                minPadding = Math.max((minTouchTargetSize - view.getSizeDimension()) / 2, 0);
            }

            // With shadowEnabled false, elevation counts as 0, so only the touch-target minimum
            // remains; the vertical inset is 1.5 times the elevation, rounded up.
            float elevation = shadowEnabled ? view.getElevation() + this.elevationPadding : 0.0f;

            int horizontalPadding = (int) Math.ceil(elevation);
            int verticalPadding = (int) Math.ceil(elevation * 1.5f);

            horizontalPadding = Math.max(minPadding, horizontalPadding);
            verticalPadding = Math.max(minPadding, verticalPadding);

            padding.set(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        } else if (shouldAddPadding && view.getSizeDimension() < minTouchTargetSize) {
            int minPadding = (minTouchTargetSize - view.getSizeDimension()) / 2;
            padding.set(minPadding, minPadding, minPadding, minPadding);
        } else {
            padding.set(0, 0, 0, 0);
        }

        DeviceTypeUtils.checkNotNull(contentBackground, "Didn't initialize content background");
        FloatingActionButton view3 = ((FloatingActionButton) target.target);
        // The content background is wrapped in an InsetDrawable whenever either padding case
        // applies; otherwise it is passed on unwrapped.
        if (view3.B || (shouldAddPadding && view.getSizeDimension() < minTouchTargetSize)) {
            InsetDrawable insetDrawable = new InsetDrawable(this.contentBackground, padding.left, padding.top, padding.right, padding.bottom);
            FloatingActionButton.b(view1, insetDrawable);
        } else if (contentBackground != null) {
            FloatingActionButton.b(view1, contentBackground);
        }

        int left = padding.left;
        int top = padding.top;
        int right = padding.right;
        int bottom = padding.bottom;
        // The insets are also stored in the view's C rect, and the view's padding adds its z value
        // to each side: insets 6, 9, 6, 9 with z 2 give padding 8, 11, 8, 11.
        view2.C.set(left, top, right, bottom);
        int zPadding = view2.z;
        view2.setPadding(left + zPadding, top + zPadding, right + zPadding, bottom + zPadding);
    }
}
