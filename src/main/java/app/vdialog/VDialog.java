/*
 * A Dialog that fills an alert layout from a DialogController, lets a bottom-anchored window be
 * dragged and flung away, and hooks itself into its owning Activity's lifecycle. The constructor
 * builds the controller, the DialogReleaser and the OutsideTouchHandler, and records the window's
 * resting y and dim amount on the handler. show() takes that snapshot again, posts timeoutTask and
 * registers a lifecycle listener; onCreate binds the title, message, buttons and scroll views into
 * the controller. onTouchEvent sends each touch through handleSlideEvent, whose handler fields
 * carry state across the down, move and up events of one gesture, before testing for an
 * outside-tap cancel.
 */
package app.vdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Choreographer;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.b2_2;
import androidx.appcompat.widget.q2_2;

import com.torviria.core.utils.g_2;
import com.torviria.core.utils.ScreenUtils;
import com.torviria.core.utils.Logger;
import com.torviria.core.utils.TypefaceUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.attr.ParserUtil;
import com.torviria.resmap.attr.ViewAttrConstant;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.widget.button.VButton;
import com.torviria.widget.dialog.R;
import com.torviria.widget.dialog.VBoundsCoverView;
import com.torviria.widget.dialog.VCustomRoundRectLayout;
import com.torviria.widget.dialog.VCustomScrollView;
import com.torviria.widget.dialog.VDialogButtonPanel;

import app.font.DeviceUtils2;
import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import spring.ReboundSpring;
import spring.SpringConfig;
import app.sheet.RefreshRateTask;
import app.sheet.TaggedValue;
import app.ui.shared.ViewDelegate;
import app.view.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import com.torviria.core.utils.ResUtils;

/**
 * Implements ComponentCallbacks only with empty bodies, so configuration and low-memory callbacks
 * have no effect here.
 */
public final class VDialog extends Dialog implements DialogInterface, ComponentCallbacks {
    public static final int ZERO_VALUE = 0;
    /**
     * Holds the texts, listeners and view references. setButton and setTitle write to it before
     * creation, onCreate resolves its views, and getButton reads them back.
     */
    public final DialogController viewHolder;
    /**
     * show() uses it to find the owner Activity and its lifecycle listener, and destroys it when
     * that Activity is already finishing.
     */
    public final DialogReleaser ownerResolver;
    /**
     * Posted 600 ms before every super.show() and removed in dismiss(), so it runs only if the
     * dialog stays up at least that long.
     */
    public final ActionRunnable timeoutTask;
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
     * dialog.
     */
    public final Handler handler;
    public final boolean blurEnabled;
    public final boolean fullScreen;
    /**
     * Fixed at true, so only the API-level check gates handleSlideEvent.
     */
    public final boolean slideEnabled = true;
    public final boolean animateDismiss;
    /**
     * Created in the constructor and recreated in handleSlideEvent if it is ever null;
     * onTouchEvent dereferences it without a check.
     */
    public OutsideTouchHandler slideHelper = null;
    /**
     * Mirrored from the overrides below so onTouchEvent can decide an outside-tap cancel without
     * querying Dialog.
     */
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;

    public VDialog(ContextThemeWrapper context, int themeResId) {
        // The theme id is resolved in a static helper because it has to be ready as an argument to
        // the super constructor.
        super(ResMapManager.byDeviceType(context).fitConfig(true), resolveThemeResId(context, themeResId));
        this.animateDismiss = true;
        this.blurEnabled = true;
        this.fullScreen = true;
        this.ownerResolver = new DialogReleaser(this);
        this.handler = new Handler();
        this.timeoutTask = new ActionRunnable(this, 0);
        Logger.info("VDialog", "version info = vdialog_6.1.0.1");
        Logger.info("VDialog", "romVersion info = " + DeviceUtils2.getRomVersion(context));
        Logger.info("VDialog", "context = " + context.toString());
        Logger.info("VDialog", "context = " + context.getResources().getConfiguration().toString());
        // A static flag shared by every VDialog, cleared each time one is constructed.
        VDialogUtils.sFlipChecked = false;
        // getWindow() is usable only after the super constructor has created the window.
        this.viewHolder = new DialogController(getContext(), getWindow(), this);
        if (slideHelper == null) {
            slideHelper = new OutsideTouchHandler(getContext(), getWindow(), this);
        }
        OutsideTouchHandler helper = slideHelper;
        // Records the window's y offset and dim amount as the rest position that a release springs
        // back to. show() takes this snapshot again in case the attributes changed before showing.
        WindowManager.LayoutParams windowAttributes = helper.window.getAttributes();
        helper.windowParams = windowAttributes;
        helper.startY = windowAttributes.y;
        helper.velocity = windowAttributes.dimAmount;
        if (helper.choreographer == null) {
            helper.choreographer = Choreographer.getInstance();
        }
        // The helper is stored on the listener only through a WeakReference, so that object never
        // keeps the helper reachable.
        androidx.appcompat.app.d_2 listener = new androidx.appcompat.app.d_2(2);
        listener.b = new WeakReference<>(helper);
        helper.dialogRef = listener;
    }

    // A theme id without a package byte falls back to the theme's alertDialogTheme.
    private static int resolveThemeResId(ContextThemeWrapper context, int themeResId) {
        // Takes the top byte of the id, its package byte. For 0x7f0e0001 this gives 0x7f (127) and
        // the id is kept as is. Any id below 0x01000000, 0 included, gives 0 and falls back. The
        // unsigned shift keeps the result in 0..255 even for negative ids.
        int resolvedId = (themeResId >>> 24) & 0xff;
        if (resolvedId < 1) {
            TypedValue outValue = new TypedValue();
            Resources.Theme theme = context.getTheme();
            // If the attribute is absent, resolveAttribute leaves outValue untouched and the
            // returned resourceId is TypedValue's default of 0.
            theme.resolveAttribute(R.attr.alertDialogTheme, outValue, true);
            return outValue.resourceId;
        }
        return themeResId;
    }

    // Drags a bottom-gravity dialog window and either flings it out or springs it back on release.
    public final boolean handleSlideEvent(MotionEvent event) {
        // Runs only on API 31 and above. Otherwise it returns false, and onTouchEvent goes
        // straight to the outside-tap check.
        if (this.slideEnabled && Build.VERSION.SDK_INT > 30) {
            if (slideHelper == null) {
                slideHelper = new OutsideTouchHandler(getContext(), getWindow(), this);
            }
            OutsideTouchHandler helper = slideHelper;
            Window window = helper.window;
            Context activity = helper.context;
            // On ACTION_DOWN, pointerId stores the screen height minus 50dp as a size threshold.
            // For example, 2400 px at density 3 gives 2400 - 150 = 2250. A move phase that finds
            // the decor taller than this ignores upward drags.
            if (event.getAction() == 0 && activity != null) {
                WindowManager windowManager = (WindowManager) activity.getSystemService("window");
                DisplayMetrics metrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(metrics);
                helper.pointerId = metrics.heightPixels - ViewUtils.dpToPx(50.0f);
            }
            if (helper.choreographer == null) {
                helper.choreographer = Choreographer.getInstance();
            }
            // A drag may start only on a down inside the window, with the window gravity at BOTTOM
            // (80) and the IME hidden or the insets unavailable.
            if (activity != null
                    && window != null
                    && event.getAction() == 0
                    && !helper.isOutsideWindow(activity, event)
                    && window.getAttributes().gravity == 80
                    && (window.getDecorView().getRootWindowInsets() == null
                    || !window.getDecorView().getRootWindowInsets().isVisible(WindowInsets.Type.ime()))) {
                // Multi-window is detected by searching the Configuration's string form:
                // "multi-window" on API 33 and later, the split-screen markers before that.
                String config = activity.getResources().getConfiguration().toString();
                boolean isMultiWindow = Build.VERSION.SDK_INT >= 33
                        ? config.contains("multi-window")
                        : (config.contains("split-screen-primary") || config.contains("split-screen-secondary"));
                int navGestureOn = 1;
                try {
                    // The default of 1 also stays in place when the read throws, so a missing
                    // setting counts as gesture navigation on.
                    navGestureOn = Settings.Secure.getInt(activity.getContentResolver(), "navigation_gesture_on", 1);
                } catch (Exception e) {
                    Logger.warn("VDialog/VDialogSlideHelper", "error = " + e.toString());
                }
                // Arms the gesture through helper.dismissed when the window is not in
                // multi-window, or the screen is large, or gesture navigation is on and the ROM
                // check fails. Every later phase runs only while it is set.
                if (!isMultiWindow || ScreenUtils.isLargeScreen(activity)
                        || navGestureOn != 0 && !DeviceUtils2.isVendorRom(activity)) {
                    helper.dismissed = true;
                }
            }
            if (helper.dismissed) {
                switch (event.getAction()) {
                    case 0: {
                        event.getRawX();
                        // downX keeps the raw Y of the down as the gesture origin, and downY
                        // starts from the same value but moves forward during moves. dx is
                        // therefore total travel and dy is travel since the last update.
                        helper.downX = event.getRawY();
                        int x = window.getAttributes().x;
                        // activePointer is the window y at the down, the baseline that moves are
                        // measured and clamped against.
                        helper.activePointer = window.getAttributes().y;
                        event.getRawX();
                        helper.downY = event.getRawY();
                        helper.consumed = false;
                        // A return spring still running from the previous release is reset, so the
                        // new drag starts from the window's current position.
                        ReboundSpring finger = helper.swipeHelper;
                        if (finger != null && !finger.isAtRest()) {
                            helper.swipeHelper.resetState();
                        }
                        // A new tracker is taken for each gesture and recycled on up or cancel.
                        helper.velocityTracker = VelocityTracker.obtain();
                        // dismissAnimating is set only when the down comes more than 600 ms after
                        // the last show(). Until then a downward drag is held at the start
                        // position by the clamp below.
                        if (System.currentTimeMillis() - helper.lastShowTime > 600) {
                            helper.dismissAnimating = true;
                        }
                        break;
                    }
                    case 2: {
                        VelocityTracker vt = helper.velocityTracker;
                        if (vt != null) {
                            vt.addMovement(event);
                            // Velocity in pixels per second, capped at 1500.
                            vt.computeCurrentVelocity(1000, 1500.0f);
                        }
                        float dx = event.getRawY() - helper.downX;
                        // Upward travel is dropped while the decor view is taller than the
                        // threshold taken at the down, so a near-full-height window cannot be
                        // lifted.
                        if (dx < 0.0f && helper.pointerId > 0 && window.getDecorView().getHeight() > helper.pointerId) {
                            break;
                        }
                        float dy = event.getRawY() - helper.downY;
                        helper.animating = true;
                        // More than 10 px of total upward travel marks the gesture consumed, which
                        // later picks 1:1 tracking for downward moves.
                        if (dx < -10.0f) {
                            helper.consumed = true;
                        }
                        WindowManager.LayoutParams params = window.getAttributes();
                        // Damping by offset: diff is how far the window has moved from its down
                        // position. At diff 0, offsetY is 0.3*dy. At diff 175 with dy -20, it is
                        // 0.3*(0.5*-20) = -3. From 350 on it is 0, so upward movement stops 350 px
                        // above the start.
                        float diff = window.getAttributes().y - helper.activePointer;
                        float offsetY;
                        if (diff == 0.0f) {
                            offsetY = 0.3f * dy;
                        } else {
                            // the further the window already moved, the less it follows the finger
                            offsetY = Math.abs(diff) < 350 ? 0.3f * ((1.0f - Math.abs(diff) / 350) * dy) : 0.0f;
                        }
                        // offsetY is truncated to int first, so -3.7 becomes -3 and steer becomes
                        // 3. The sign flips because raw Y grows downward while a bottom-gravity
                        // window's y grows upward.
                        int steer = (int) offsetY * -1;
                        int newY = params.y + steer;
                        // Positions above the start accept the damped value. At or below it, the
                        // drag-down branch or the clamp decides.
                        if (newY > helper.activePointer) {
                            params.y = newY;
                        } else if (helper.dismissAnimating) {
                            // With touchEnabled off and no ROM restriction, the damped value is
                            // also used downward; otherwise one of the two tracking modes below
                            // applies.
                            boolean fixedOn7 = !helper.touchEnabled
                                    && (!DeviceUtils2.isRomDevice() || DeviceUtils2.getRomVersion(activity) >= 14.0f);
                            if (fixedOn7) {
                                params.y = newY;
                            } else if (helper.consumed) {
                                // After a consumed upward swipe, the window follows each step 1:1
                                // without damping.
                                params.y = (int) (params.y - dy);
                            } else {
                                // Otherwise the position comes straight from total travel relative
                                // to the start: 120 px down from a start y of 0 gives y -120.
                                params.y = (int) (helper.activePointer - dx);
                            }
                            helper.downY = event.getRawY();
                            // FLAG_LAYOUT_NO_LIMITS (512) lets the window move past the bottom
                            // edge of the screen while it is dragged down.
                            window.setFlags(512, 512);
                        } else {
                            // Inside the first 600 ms after show, a downward drag is pinned to the
                            // start position.
                            params.y = helper.activePointer;
                        }
                        window.setAttributes(params);
                        // downY moves forward only when the window moved and the step was downward
                        // or more than 3.5 px upward. Small upward jitter therefore builds up in
                        // dy until it crosses that mark.
                        if (steer != 0 && (dy < -3.5f || dy > 0.0f)) {
                            helper.downY = event.getRawY();
                        }
                        break;
                    }
                    case 1:
                    case 3: {
                        helper.downX = 0.0f;
                        int endValue = window.getAttributes().y;
                        if (Logger.enabled) {
                            Logger.debug("VDialog/VDialogSlideHelper", new StringBuilder("onBackDownAnimator windowFrom: ").append(endValue).append(" windowTo:").append(helper.startY).toString());
                        }
                        // A release that leaves the window at its rest y starts no animation.
                        if (endValue != helper.startY) {
                            // Flings the window out only if it ended more than 200 px below its
                            // rest y and the release was inside the window. touchEnabled, flinging
                            // (from setCanceledOnTouchOutside) and enabled (from setCancelable)
                            // must also all be set.
                            if (endValue - helper.startY < -200
                                    && !helper.isOutsideWindow(activity, event)
                                    && helper.touchEnabled
                                    && helper.flinging
                                    && helper.enabled) {
                                helper.offset = 0;
                                VelocityTracker vt = helper.velocityTracker;
                                if (vt != null) {
                                    helper.offset = (int) Math.abs(vt.getYVelocity());
                                }
                                // A release speed of 150 px/s or less counts as 0, which gives the
                                // softest, least stiff spring.
                                int speed = helper.offset <= 150 ? 0 : helper.offset;
                                helper.offset = speed;
                                // Stiffness and damping drop with speed. At 0 they are 300 and
                                // 0.95. At the 1500 cap they are 300 - 5 = 295 and 0.95 - 0.015 =
                                // 0.935. The 163/0.54 floor applies only when both fall below 160
                                // and 0.5.
                                float stiffness = 300.0f - (((Math.abs(speed) * 1.0f) / 15000.0f) * 50.0f);
                                float damping = 0.95f - (((Math.abs(helper.offset) * 1.0f) / 15000.0f) * 0.15f);
                                if (stiffness < 160.0f && damping < 0.5d) {
                                    stiffness = 163.0f;
                                    damping = 0.54f;
                                }
                                float targetDim = window.getAttributes().dimAmount;
                                // The target lies a full decor height plus 400 px below the
                                // baseline. For an 800 px decor that is y -1200, fully off screen.
                                int flyTarget = (window.getDecorView().getHeight() + 400) * -1;
                                FloatValueHolder metric = new FloatValueHolder(flyTarget);
                                SpringAnimation anim = new SpringAnimation(metric);
                                // setStartValue replaces the holder's initial value, so the
                                // animation runs from the release position toward flyTarget.
                                anim.setStartValue(endValue);
                                SpringForce springForce = new SpringForce(flyTarget);
                                springForce.setDampingRatio(damping);
                                springForce.setStiffness(stiffness);
                                anim.setSpring(springForce);
                                anim.setStartVelocity(helper.offset);
                                // The updater receives the starting dim amount together with the
                                // start and end positions, so it can move the window and its dim
                                // on each frame; dialogView goes to the end listener.
                                DialogDimUpdater updater = new DialogDimUpdater(helper, targetDim, endValue, flyTarget);
                                anim.addUpdateListener(updater);
                                anim.addEndListener(new TaggedValue(1, helper.dialogView));
                                anim.start();
                                helper.animStartTime = System.currentTimeMillis();
                            } else {
                                float targetValue = endValue;
                                float startValue = helper.startY;
                                ReboundSpring finger = helper.swipeHelper;
                                // A new return spring is built only when none is running, so a
                                // release during an active return leaves it going. It starts at
                                // the rest y, and frameCallback, posted on the choreographer,
                                // drives it frame by frame.
                                if (finger == null || finger.isAtRest()) {
                                    helper.swipeHelper = new ReboundSpring();
                                    helper.swipeHelper.setSpringConfig(new SpringConfig(300.0, 120.0));
                                    helper.swipeHelper.setMaxDeltaTimeSec(targetValue);
                                    helper.swipeHelper.setCurrentPosition(startValue);
                                    helper.swipeHelper.setVelocity(0.0);
                                    helper.animStartTime = System.currentTimeMillis();
                                    helper.choreographer.postFrameCallback(helper.frameCallback);
                                }
                            }
                        }
                        // Disarms the gesture, so the next down has to pass the start gate again.
                        helper.dismissed = false;
                        VelocityTracker vt = helper.velocityTracker;
                        if (vt != null) {
                            vt.recycle();
                        }
                        break;
                    }
                }
            }
            // Returns whether any move of this gesture was handled. The flag is read before being
            // cleared on up or cancel, so the up itself still reports true and onTouchEvent
            // consumes it rather than treating it as an outside tap.
            OutsideTouchHandler current = slideHelper;
            boolean animatedOutside = current.animating;
            if (event.getAction() == 1 || event.getAction() == 3) {
                current.animating = false;
            }
            return animatedOutside;
        }
        return false;
    }

    /**
     * Maps DialogInterface.BUTTON_NEUTRAL (-3), BUTTON_NEGATIVE (-2) and BUTTON_POSITIVE (-1) to
     * the controller's buttons. They stay null until onCreate looks them up, and any other value
     * returns null.
     */
    public final VButton getButton(int buttonType) {
        DialogController vh = viewHolder;
        switch (buttonType) {
            case -3:
                return vh.neutralButton;
            case -2:
                return vh.negativeButton;
            case -1:
                return vh.positiveButton;
            default:
                vh.getClass();
                return null;
        }
    }

    /**
     * Changes the layout only on non-tablet devices that pass the ROM check. There, a full-screen
     * dialog on a large screen (check) whose real display is wider than the 500dp dimension spans
     * the width; all other cases wrap content.
     */
    public final void updateWindowSize(boolean check) {
        Point size = new Point();
        WindowManager wm = (WindowManager) getContext().getSystemService("window");
        if (wm != null && !DeviceUtils2.isDeviceType("tablet")) {
            if (!DeviceUtils2.isVendorRom(getContext())) {
                getContext();
                return;
            }
            wm.getDefaultDisplay().getRealSize(size);
            if (this.fullScreen && check) {
                if (size.x > ResUtils.getDimensionPixelSize(R.dimen.torviria_dialog_500dp, getContext())) {
                    getWindow().setLayout(-1, -2);
                    return;
                }
            }
            getWindow().setLayout(-2, -2);
        }
    }

    /**
     * Only stores text and listener in the controller; onCreate applies them to the button views.
     */
    public final void setButton(int whichButton, String text, DialogInterface.OnClickListener listener) {
        DialogController controller = viewHolder;
        controller.setButton(whichButton, text, listener);
    }

    @Override
    public final void dismiss() {
        // Returns without dismissing or logging when the owner Activity is finishing or destroyed.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        if (this.animateDismiss) {
            if (isShowing()) {
                if (!DeviceUtils2.isVendorRom(getContext())) {
                    getContext();
                } else if (Build.VERSION.SDK_INT >= 35) {
                    try {
                        // On API 35+ with the ROM check passing, a result other than -1 is handed
                        // to a RefreshRateTask posted 650 ms later with mode 5. Any Throwable is
                        // swallowed so dismissal goes on.
                        long result = g_2.a(android.os.Process.myPid(), "VDialogExit for SystemAnimation");
                        Logger.info("VDialog", "RefreshRateRequester result =" + result);
                        if (result != -1L) {
                            this.handler.postDelayed(new RefreshRateTask(result, 5), 650L);
                        }
                    } catch (Throwable th) {
                        // ignored
                    }
                }
            }
            // Removes the 600 ms task from show(), so a dialog closed sooner never runs it.
            this.handler.removeCallbacks(this.timeoutTask);
            super.dismiss();
        }
        Logger.info("VDialog", "dismiss dialog = " + hashCode());
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.slideHelper != null) {
            // tracking is true only while the window is attached; onDetachedFromWindow clears it.
            this.slideHelper.tracking = true;
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogController controller = viewHolder;
        Window window = controller.window;
        // The content view has to be set first, since every lookup below searches this inflated
        // layout.
        controller.dialog.setContentView(controller.layoutId);
        ContextBridge contextBridge = controller.contextBridge;
        boolean flipDevice = VDialogUtils.sFlipDevice;
        AccessibilityManager acc = (AccessibilityManager) contextBridge.getSystemService("accessibility");
        // Only when touch exploration is on, the window title is set to a platform string looked
        // up by name, giving the window a spoken title.
        if (acc != null && acc.isEnabled() && acc.isTouchExplorationEnabled()) {
            window.setTitle(contextBridge.getString(ScreenUtils.getIdentifier(contextBridge, "popup_window_default_title", "string", "android")));
        }
        View parentPanel = window.findViewById(R.id.parentPanel);
        controller.titlePanel = parentPanel.findViewById(R.id.topPanel);
        parentPanel.findViewById(R.id.buttonPanel);
        controller.contentScrollView = (VCustomScrollView) window.findViewById(R.id.torviria_dialog_top_scroll_view);
        controller.buttonScrollView = (VCustomScrollView) window.findViewById(R.id.torviria_dialog_bottom_scroll_view);
        // roundRectLayout is assigned only here, and later steps call it without a null check, so
        // the layout's parentPanel has to be a VCustomRoundRectLayout.
        if (parentPanel instanceof VCustomRoundRectLayout) {
            controller.roundRectLayout = (VCustomRoundRectLayout) parentPanel;
            controller.roundRectLayout.setMaxFilletLevel(3);
            controller.buttonPanel = (VDialogButtonPanel) parentPanel.findViewById(R.id.buttonbarPanel);
        }
        View topPanel = parentPanel.findViewById(R.id.topPanel);
        View contentPanel = parentPanel.findViewById(R.id.contentPanel);
        View buttonPanel = parentPanel.findViewById(R.id.buttonPanel);
        ViewGroup customPanel = (ViewGroup) parentPanel.findViewById(R.id.customPanel);
        View customView = controller.customPanel;
        if (customView == null) {
            customView = null;
        }
        boolean hasCustomView = customView != null;
        // dismissPending records whether the custom view holds a text editor. Without one,
        // FLAG_ALT_FOCUSABLE_IM (131072) is set so the window does not act as an input method
        // target.
        controller.dismissPending = hasCustomView && VDialogUtils.hasTextEditor(customView);
        controller.roundRectLayout.setHasInputView(controller.dismissPending);
        if (!controller.dismissPending) {
            window.setFlags(131072, 131072);
        }
        if (hasCustomView) {
            FrameLayout custom = (FrameLayout) window.findViewById(R.id.custom);
            // The custom view fills the custom frame in both directions. With a custom title, the
            // frame's padding is zeroed and its padding active mode turned off.
            custom.addView(customView, new ViewGroup.LayoutParams(-1, -1));
            if (controller.hasCustomTitle) {
                custom.setPadding(0, 0, 0, 0);
                ParserUtil.getOrCreateViewAttr(custom).setPaddingActiveMode(ViewAttrConstant.createActiveMode(false));
            }
        } else {
            // With no custom view the panel is GONE, which later makes lastInsetRight false.
            customPanel.setVisibility(8);
        }
        View customTopPanel = customPanel.findViewById(R.id.topPanel);
        View customContentPanel = customPanel.findViewById(R.id.contentPanel);
        View customButtonPanel = customPanel.findViewById(R.id.buttonPanel);
        // resolvePanel picks, for title, content and buttons, between the copy inside the custom
        // panel and the parent panel's. All later setup uses the chosen containers.
        View titleContainer = DialogController.resolvePanel(customTopPanel, topPanel);
        ViewGroup contentContainer = DialogController.resolvePanel(customContentPanel, contentPanel);
        View buttonContainer = DialogController.resolvePanel(customButtonPanel, buttonPanel);
        TextView groupTextView = (TextView) contentContainer.findViewById(android.R.id.message);
        controller.messageView = groupTextView;
        // With no message text, the message view is removed and its container hidden, which later
        // makes hasCutout false.
        if (groupTextView != null) {
            CharSequence charSequence = controller.messageText;
            if (charSequence != null) {
                groupTextView.setText(charSequence);
            } else {
                groupTextView.setVisibility(8);
                contentContainer.removeView(controller.messageView);
                contentContainer.setVisibility(8);
            }
        }
        controller.buttonPanel = (VDialogButtonPanel) buttonContainer.findViewById(R.id.buttonbarPanel);
        ImageButton imageButton = (ImageButton) buttonContainer.findViewById(R.id.toggle_mode);
        controller.positiveButton = (VButton) buttonContainer.findViewById(android.R.id.button1);
        // The three buttons share one click listener, controller.deferredAction.
        androidx.appcompat.app.a_2 clickListener = controller.deferredAction;
        controller.positiveButton.setOnClickListener(clickListener);
        // bit mask of visible buttons: 1 positive, 2 negative, 4 neutral
        int buttonMask;
        // Empty or null text hides the button. Otherwise it is shown, and its bit is added to the
        // mask.
        if (TextUtils.isEmpty(controller.positiveText)) {
            controller.positiveButton.setVisibility(8);
            buttonMask = 0;
        } else {
            controller.positiveButton.setText(controller.positiveText);
            controller.positiveButton.setVisibility(0);
            buttonMask = 1;
        }
        controller.negativeButton = (VButton) buttonContainer.findViewById(android.R.id.button2);
        controller.negativeButton.setOnClickListener(clickListener);
        if (TextUtils.isEmpty(controller.negativeText)) {
            controller.negativeButton.setVisibility(8);
        } else {
            controller.negativeButton.setText(controller.negativeText);
            controller.negativeButton.setVisibility(0);
            buttonMask |= 2;
        }
        controller.neutralButton = (VButton) buttonContainer.findViewById(android.R.id.button3);
        controller.neutralButton.setOnClickListener(clickListener);
        if (TextUtils.isEmpty(controller.neutralText)) {
            controller.neutralButton.setVisibility(8);
        } else {
            controller.neutralButton.setText(controller.neutralText);
            controller.neutralButton.setVisibility(0);
            buttonMask |= 4;
        }
        // When all three buttons show on a foldable's outer screen, buttons with a drawType other
        // than 2 get a 40dp minimum height. All three get the text-size dimension in raw pixels
        // (unit 0 is COMPLEX_UNIT_PX).
        if (controller.positiveButton.getVisibility() == 0
                && controller.neutralButton.getVisibility() == 0
                && controller.negativeButton.getVisibility() == 0
                && VDialogUtils.isFoldableOuterScreen(contextBridge)) {
            if (controller.positiveButton.getDrawType() != 2) {
                controller.positiveButton.setMinHeight(ViewUtils.dpToPx(40.0f));
            }
            if (controller.neutralButton.getDrawType() != 2) {
                controller.neutralButton.setMinHeight(ViewUtils.dpToPx(40.0f));
            }
            if (controller.negativeButton.getDrawType() != 2) {
                controller.negativeButton.setMinHeight(ViewUtils.dpToPx(40.0f));
            }
            controller.positiveButton.setTextSize(0, ResUtils.getDimensionPixelSize(R.dimen.torviria_dialog_button_text_size, contextBridge));
            controller.negativeButton.setTextSize(0, ResUtils.getDimensionPixelSize(R.dimen.torviria_dialog_button_text_size, contextBridge));
            controller.neutralButton.setTextSize(0, ResUtils.getDimensionPixelSize(R.dimen.torviria_dialog_button_text_size, contextBridge));
        }
        // A mask of exactly 1, 2 or 4 means one visible button, which gets horizontal centring
        // (gravity 1) and weight 0.5. Combinations such as 3 (positive and negative) keep their
        // layout params.
        if (buttonMask == 1) {
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) controller.positiveButton.getLayoutParams();
            layoutParams2.gravity = 1;
            layoutParams2.weight = 0.5f;
            controller.positiveButton.setLayoutParams(layoutParams2);
        }
        if (buttonMask == 2) {
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) controller.negativeButton.getLayoutParams();
            layoutParams2.gravity = 1;
            layoutParams2.weight = 0.5f;
            controller.negativeButton.setLayoutParams(layoutParams2);
        }
        if (buttonMask == 4) {
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) controller.neutralButton.getLayoutParams();
            layoutParams2.gravity = 1;
            layoutParams2.weight = 0.5f;
            controller.neutralButton.setLayoutParams(layoutParams2);
        }
        // With no buttons the whole container is GONE, which later makes hasNavBar false.
        if (buttonMask == 0) {
            buttonContainer.setVisibility(8);
        }
        boolean sdkOver15 = Build.VERSION.SDK_INT >= 26;
        controller.titleView = (TextView) window.findViewById(R.id.alertTitle);
        controller.iconView = (ImageView) window.findViewById(android.R.id.icon);
        controller.summaryView = (TextView) window.findViewById(R.id.description_title);
        // The icon is sized to a square from the title-icon dimension.
        ViewGroup.LayoutParams layoutParams3 = controller.iconView.getLayoutParams();
        layoutParams3.width = ResUtils.getDimensionPixelSize(R.dimen.torviria_dialog_title_icon_size, contextBridge);
        layoutParams3.height = ResUtils.getDimensionPixelSize(R.dimen.torviria_dialog_title_icon_size, contextBridge);
        controller.iconView.setLayoutParams(layoutParams3);
        boolean centerTitle = TextUtils.isEmpty(controller.titleText);
        boolean centerSummary = TextUtils.isEmpty(null);
        // The title container is hidden when the title is empty or showTitleFlag is off; otherwise
        // the title text and weight are applied.
        if (centerTitle || !controller.showTitleFlag) {
            titleContainer.setVisibility(8);
        } else {
            if (!centerTitle) {
                controller.titleView.setText(controller.titleText);
                // API 26 and later apply weight 75 via TypefaceUtils.setFontWeight; older releases fall back to the
                // default bold typeface.
                if (!sdkOver15) {
                    controller.titleView.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    TypefaceUtils.setFontWeight(controller.titleView, 75);
                }
            } else {
                controller.titleView.setVisibility(8);
            }
            if (!centerSummary) {
                controller.summaryView.setText(null);
                controller.summaryView.setVisibility(0);
            } else {
                controller.summaryView.setVisibility(8);
            }
            ParserUtil.getOrCreateViewAttr(controller.titleView).setPaddingActiveMode(ViewAttrConstant.createActiveMode(false));
            // The title takes the icon's padding, after its padding active mode is turned off. The
            // icon itself is hidden just below.
            controller.titleView.setPadding(controller.iconView.getPaddingLeft(), controller.iconView.getPaddingTop(), controller.iconView.getPaddingRight(), controller.iconView.getPaddingBottom());
            if (!centerSummary && sdkOver15) {
                TypefaceUtils.setFontWeight(controller.summaryView, 55);
            }
            controller.iconView.setVisibility(8);
        }
        // The color is looked up by name in another package, and an id of 0 means it was not
        // found, so nothing changes.
        if (ScreenUtils.isGlobalTheme(contextBridge)) {
            int colorId = ScreenUtils.getIdentifier(contextBridge, "dialog_btn_text_normal_light", "color", "vivo");
            if (colorId != 0) {
                int color = contextBridge.getResources().getColor(colorId);
                // If no button uses drawType 2, all three get the looked-up text color. Otherwise
                // drawType-2 buttons get it as both text and stroke color, and the rest get the
                // default text color. A positive button already showing the delete color also gets
                // the default.
                if (controller.positiveButton.getDrawType() != 2 && controller.neutralButton.getDrawType() != 2 && controller.negativeButton.getDrawType() != 2) {
                    controller.positiveButton.setTextColor(color);
                    controller.neutralButton.setTextColor(color);
                    controller.negativeButton.setTextColor(color);
                } else {
                    if (controller.positiveButton.getDrawType() == 2
                            && controller.positiveButton.getCurrentTextColor() != contextBridge.getResources().getColor(R.color.torviria_dialog_btn_del)) {
                        controller.positiveButton.setTextColor(color);
                        controller.positiveButton.setStrokeColor(color);
                    } else {
                        controller.positiveButton.setTextColor(contextBridge.getResources().getColor(R.color.torviria_vdialog_btn_default_text_color));
                    }
                    if (controller.neutralButton.getDrawType() == 2) {
                        controller.neutralButton.setTextColor(color);
                        controller.neutralButton.setStrokeColor(color);
                    } else {
                        controller.neutralButton.setTextColor(contextBridge.getResources().getColor(R.color.torviria_vdialog_btn_default_text_color));
                    }
                    if (controller.negativeButton.getDrawType() == 2) {
                        controller.negativeButton.setTextColor(color);
                        controller.negativeButton.setStrokeColor(color);
                    } else {
                        controller.negativeButton.setTextColor(contextBridge.getResources().getColor(R.color.torviria_vdialog_btn_default_text_color));
                    }
                }
            }
        }
        // Stores which sections ended up visible: lastInsetRight for the custom panel, hasCutout
        // for the content, showTitle for the title and hasNavBar for the buttons. These decide the
        // padding branch below and the scroll-view corner radii.
        controller.lastInsetRight = customPanel.getVisibility() != 8;
        controller.hasCutout = contentContainer.getVisibility() != 8;
        controller.showTitle = titleContainer != null && titleContainer.getVisibility() != 8;
        controller.hasNavBar = buttonContainer.getVisibility() != 8;
        // Title and buttons with no content: the title gets a bottom spacing. Each getResourceId
        // in these branches passes a dimension resource id, not pixels, to
        // ParserUtil.setViewPadding.
        if (controller.showTitle && controller.hasNavBar && !controller.hasCutout && !controller.lastInsetRight) {
            TypedArray a = contextBridge.obtainStyledAttributes(null, R.styleable.VDialog, 0, R.style.Vigour_VDialog_Alert);
            int dimenVal = a.getResourceId(R.styleable.VDialog_dialogTitleBottomMarginNoContent, R.dimen.torviria_dialog_title_bottom_margin_no_content);
            a.recycle();
            ParserUtil.setViewPadding(titleContainer, 0, 0, 0, dimenVal);
        } else if (!controller.showTitle && controller.hasCutout) {
            if (controller.messageView != null) {
                TypedArray a = contextBridge.obtainStyledAttributes(null, R.styleable.VDialog, 0, R.style.Vigour_VDialog_Alert);
                int pad1 = a.getResourceId(R.styleable.VDialog_dialogMessageTopPaddingNoTitle, R.dimen.torviria_dialog_message_padding_top_no_title);
                int pad2 = a.getResourceId(R.styleable.VDialog_dialogMessageBottomPaddingNoTitle, R.dimen.torviria_dialog_message_padding_bottom_no_title);
                a.recycle();
                controller.messageView.setTextAlignment(4);
                ParserUtil.setViewPadding(controller.messageView, 0, pad1, 0, pad2);
            }
        } else if (!controller.showTitle && controller.lastInsetRight) {
            View view2 = customPanel.findViewById(R.id.scroll_ll);
            if ((view2 instanceof LinearLayout) && ((LinearLayout) view2).getChildCount() == 1) {
                View messageCandidate = view2.findViewById(R.id.message_custom);
                if (messageCandidate == null) {
                    messageCandidate = view2.findViewById(R.id.message1);
                }
                if (messageCandidate == null) {
                    messageCandidate = view2.findViewById(R.id.message2);
                }
                if (messageCandidate instanceof TextView) {
                    TypedArray a = contextBridge.obtainStyledAttributes(null, R.styleable.VDialog, 0, R.style.Vigour_VDialog_Alert);
                    int pad1 = a.getResourceId(R.styleable.VDialog_dialogMessageTopPaddingNoTitle, R.dimen.torviria_dialog_message_vigour_padding_top_no_title);
                    int pad2 = a.getResourceId(R.styleable.VDialog_dialogMessageBottomPaddingNoTitle, R.dimen.torviria_dialog_message_padding_bottom_no_title);
                    a.recycle();
                    ((TextView) messageCandidate).setTextAlignment(4);
                    ParserUtil.setViewPadding(messageCandidate, 0, pad1, 0, pad2);
                }
            }
            ParserUtil.setViewPadding(window.findViewById(R.id.torviria_dialog_top_scroll_view), 0, R.dimen.torviria_dialog_no_dp, 0, 0);
        }
        if (controller.showTitle && titleContainer != null) {
            if (controller.titleView != null && controller.titleView.getVisibility() == 8 && controller.summaryView != null) {
                controller.summaryView.getVisibility();
            }
        }
        controller.contentScrollView = (VCustomScrollView) window.findViewById(R.id.torviria_dialog_top_scroll_view);
        controller.boundsCoverView = (VBoundsCoverView) window.findViewById(R.id.torviria_dialog_top_cover_view);
        controller.buttonScrollView = (VCustomScrollView) window.findViewById(R.id.torviria_dialog_bottom_scroll_view);
        controller.bottomPanel = window.findViewById(R.id.torviria_dialog_divider);
        controller.contentPanel = window.findViewById(R.id.scroll_content_stub);
        ParserUtil.getOrCreateViewAttr(controller.bottomPanel).setMarginActiveMode(ViewAttrConstant.createActiveMode(false));
        // The corner radius uses level 3, matching setMaxFilletLevel(3). The content scroll gets
        // the radius at the top, and at the bottom only when no button area shows: radius 24 gives
        // (24, 0) with buttons and (24, 24) without. The button scroll gets (0, 24).
        int radius = VDialogUtils.getDialogCornerRadius(3, contextBridge);
        controller.roundRectLayout.addOnLayoutChangeListener(new q2_2(3, controller));
        controller.roundRectLayout.setOnFilletChangeListener(new ScrollStateListener(controller));
        VCustomScrollView contentScroll = controller.contentScrollView;
        if (contentScroll != null) {
            contentScroll.a(radius, controller.hasNavBar ? 0 : radius);
            controller.contentScrollView.setOnScrollableChangeListener(new ViewDelegate(25, controller));
        }
        VCustomScrollView buttonScroll = controller.buttonScrollView;
        if (buttonScroll != null) {
            buttonScroll.a(0, radius);
            controller.buttonScrollView.setOnScrollableChangeListener(new ScrollStateListener(controller));
        }
        VCustomRoundRectLayout roundRect = controller.roundRectLayout;
        boolean fullScreenStyle = this.fullScreen;
        // The full-screen style goes to both the rounded container and the button panel so they
        // stay consistent.
        roundRect.setFullScreenStyle(fullScreenStyle);
        controller.buttonPanel.setFullScreenStyle(fullScreenStyle);
        controller.roundRectLayout.setSplitChangedCallback(new DialogHolder(this));
        // Dialogs with an editor, on a non-tablet, non-outer screen, with ROM version 13 or later,
        // get the IME animation and skip the loading check. Otherwise a custom view that contains
        // the loading progress bar, in a CENTER-gravity (17) window, gets the loading animation.
        windowAnimation:
        {
            if (controller.dismissPending && !DeviceUtils2.isDeviceType("tablet") && !VDialogUtils.isFoldableOuterScreen(getContext())) {
                if (DeviceUtils2.getRomVersion(getContext()) >= 13.0f) {
                    getWindow().setWindowAnimations(R.style.VAnimation_Dialog_Menu_Ime);
                    break windowAnimation;
                }
                getContext();
            }
            View loadingView = controller.customPanel;
            if (loadingView != null && loadingView.findViewById(R.id.content_loading_layout_progressbar) != null) {
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                if (attrs != null && attrs.gravity == 17) {
                    getWindow().setWindowAnimations(R.style.VAnimation_Dialog_Center_Loading);
                }
            }
        }
        View coverView = controller.boundsCoverView;
        if (coverView != null) {
            // The touch listener is attached only when the layout contains the cover view.
            coverView.setOnTouchListener(new b2_2(1, this));
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        OutsideTouchHandler h = slideHelper;
        if (h != null) {
            h.tracking = false;
        }
    }

    @Override
    public final void onLowMemory() {
    }

    @Override
    public final void onStart() {
        super.onStart();
        VCustomRoundRectLayout vCustomRoundRectLayout = viewHolder.roundRectLayout;
        if (vCustomRoundRectLayout != null) {
            // Runs on every start, so blur and window size are set again each time the dialog
            // shows.
            vCustomRoundRectLayout.setBlurEnable(this.blurEnabled);
        }
        updateWindowSize(ScreenUtils.isLargeScreen(getContext()));
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean checkTitle = DeviceUtils2.isVendorRom(getContext());
        DialogController controller = viewHolder;
        // On ROMs that pass the check, a down for which isOutsideView reports true against the
        // title panel returns false at once, and handleSlideEvent never sees that down.
        if (!checkTitle) {
            getContext();
        } else if (event.getAction() == 0
                && controller.titlePanel != null
                && slideHelper.isOutsideView(getContext(), event, controller.titlePanel)) {
            return false;
        }
        // A touch the drag logic used is consumed before the outside-tap check can cancel.
        if (handleSlideEvent(event)) {
            return true;
        }
        // Cancels only on ACTION_UP (1), and only when both flags allow it, the dialog is showing,
        // and isOutsideView reports true against the rounded container.
        if (cancelable
                && isShowing()
                && canceledOnTouchOutside
                && slideHelper.isOutsideView(getContext(), event, controller.roundRectLayout)
                && event.getAction() == 1) {
            cancel();
            return true;
        }
        return false;
    }

    @Override
    public final void setCancelable(boolean flag) {
        cancelable = flag;
        super.setCancelable(flag);
        OutsideTouchHandler h = slideHelper;
        if (h != null) {
            // helper.enabled follows this flag, and a fling-out on release requires it.
            h.enabled = flag;
        }
    }

    @Override
    public final void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        super.setCanceledOnTouchOutside(cancel);
        if (slideHelper != null) {
            // Enabling cancel-on-outside-touch also makes the dialog cancelable. flinging mirrors
            // the flag and is also required for a fling-out.
            if (cancel && !this.cancelable) {
                setCancelable(true);
            }
            slideHelper.flinging = cancel;
        }
    }

    @Override
    public final void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        DialogListenerDelegate delegate;
        // The listener is wrapped in a DialogListenerDelegate before it reaches Dialog; null
        // passes through to clear the listener. The two methods below follow the same pattern.
        if (listener != null) {
            delegate = new DialogListenerDelegate(listener);
        } else {
            delegate = null;
        }
        HashMap cache = DialogReleaser.fieldCache;
        super.setOnCancelListener(delegate);
    }

    @Override
    public final void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        DialogListenerDelegate delegate;
        if (listener != null) {
            delegate = new DialogListenerDelegate(listener);
        } else {
            delegate = null;
        }
        HashMap cache = DialogReleaser.fieldCache;
        super.setOnDismissListener(delegate);
    }

    @Override
    public final void setOnShowListener(DialogInterface.OnShowListener listener) {
        DialogListenerDelegate delegate;
        if (listener != null) {
            delegate = new DialogListenerDelegate(listener);
        } else {
            delegate = null;
        }
        HashMap cache = DialogReleaser.fieldCache;
        super.setOnShowListener(delegate);
    }

    @Override
    public final void setTitle(CharSequence title) {
        super.setTitle(title);
        DialogController d = viewHolder;
        // Stored in the controller so onCreate applies it; once the title view exists, it also
        // updates that view immediately.
        d.titleText = title;
        TextView tv = d.titleView;
        if (tv != null) {
            tv.setText(title);
        }
    }

    @Override
    public final void show() {
        // Takes the rest y and dim amount again, and stamps lastShowTime for the 600 ms drag-down
        // lock in handleSlideEvent.
        OutsideTouchHandler h = slideHelper;
        if (h != null) {
            Window w = h.window;
            if (w != null) {
                WindowManager.LayoutParams lp = w.getAttributes();
                h.windowParams = lp;
                h.startY = lp.y;
                h.velocity = lp.dimAmount;
            }
            h.lastShowTime = System.currentTimeMillis();
        }
        if (DeviceUtils2.isVendorRom(getContext())) {
            boolean sdkGe35 = Build.VERSION.SDK_INT >= 35;
            if (sdkGe35) {
                try {
                    // Same request as in dismiss(), here with mode 4 for entry. Any Throwable is
                    // swallowed so showing goes on.
                    long result = g_2.a(android.os.Process.myPid(), "VDialogEnter for SystemAnimation");
                    Logger.info("VDialog", "RefreshRateRequester result =" + result);
                    if (result != -1L) {
                        this.handler.postDelayed(new RefreshRateTask(result, 4), 650L);
                    }
                } catch (Throwable th) {
                    // ignored
                }
            }
        } else {
            getContext();
        }
        // Posted before super.show(), 600 ms ahead; dismiss() removes it if the dialog closes
        // first.
        this.handler.postDelayed(this.timeoutTask, 600L);
        super.show();
        boolean flipDevice = VDialogUtils.sFlipDevice;
        DialogReleaser releaser = this.ownerResolver;
        Dialog dialog = releaser.dialog;
        // Owner lookup order: the explicit owner Activity, then the dialog context if it is an
        // Activity, then a search up a ContextWrapper chain through findActivity.
        Activity owner = dialog.getOwnerActivity();
        if (owner == null) {
            Context dialogContext = dialog.getContext();
            if (dialogContext instanceof Activity) {
                owner = (Activity) dialogContext;
            } else if (dialogContext instanceof ContextWrapper) {
                owner = DialogReleaser.findActivity((ContextWrapper) dialogContext, new HashSet<>());
            } else {
                owner = null;
            }
        }
        if (owner != null) {
            if (!owner.isFinishing() && !owner.isDestroyed()) {
                // The callbacks object is stored as a tag on the owner's decor view, so each
                // Activity registers only one, however many dialogs it shows. Each show adds this
                // dialog's listener to its list. registerActivityLifecycleCallbacks on an Activity
                // needs API 29.
                if (Build.VERSION.SDK_INT >= 29) {
                    Object tag = owner.getWindow().getDecorView().getTag(R.id.torviria_dialog_lifecycle_listener);
                    VDialogActivityCallbacks callbacks;
                    if (!(tag instanceof VDialogActivityCallbacks)) {
                        callbacks = new VDialogActivityCallbacks();
                        owner.getWindow().getDecorView().setTag(R.id.torviria_dialog_lifecycle_listener, callbacks);
                        owner.registerActivityLifecycleCallbacks(callbacks);
                    } else {
                        callbacks = (VDialogActivityCallbacks) tag;
                    }
                    DialogLifecycleListener listener = releaser.lifecycleListener;
                    callbacks.listeners.add(listener);
                }
            } else {
                // An owner that is already finishing or destroyed gets no listener; the releaser
                // is destroyed right away.
                releaser.destroy();
            }
        }
        Logger.info("VDialog", "show dialog = " + hashCode() + ", windowAttributes = " + getWindow().getAttributes().toString());
    }
}
