/*
 * Presents a bottom sheet inside a Dialog window. The setContentView and setTitle overloads only
 * store the content, layout params and title in contentHolder; setupViews later builds the title
 * bar, puts the title and content into sheetLayout and hands the inflated container to the Dialog.
 * ensureContainer lazily inflates the container and attaches a VBottomSheetBehavior carrying
 * sheetCallback, and getBehavior calls it on demand so the behavior exists whenever it is read.
 * onCreate configures the window, onStart starts the sheet's entry or expands it at once, and the
 * attached flag set in onAttachedToWindow gates cancel and dismiss. Configuration changes arrive
 * through component callbacks registered in onStart and removed in onStop; a uiMode change re-runs
 * applyColors and recomputes the scrim alpha.
 */
package app.sheet;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.SizeF;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.u_2;
import androidx.constraintlayout.motion.widget.d0_2;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import app.extras.AttrHolder;
import app.font.ConfigUtils;
import app.font.DeviceUtils2;
import app.responsive.grid.ResponsiveListener;
import app.responsive.grid.ResponsiveState;
import app.responsive.grid.ResponsiveStateManager;
import app.ui.shared.ToastUtil;
import app.view.ViewUtils;
import callback.IndexedCallback;
import androidx.dynamicanimation.animation.SpringAnimation;
import com.torviria.core.utils.g_2;
import com.torviria.core.utils.ScreenUtils;
import com.torviria.core.utils.Logger;
import com.torviria.core.utils.TypefaceUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;
import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.sheet.R;
import com.torviria.widget.sheet.VBottomSheetBehavior;
import com.torviria.widget.sheet.VCustomRoundRectLayout;
import com.torviria.widget.sheet.VHotspotButton;
import com.torviria.widget.sheet.VSheetHandleBar;

import font.symbol.FontSymbolHelper;
import font.symbol.FontSymbolParams;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import com.torviria.core.utils.ReflectUtils;

/**
 * 底部表单对话框
 */
public final class BottomSheetDialog extends Dialog implements ResponsiveListener, ComponentCallbacks {
    private static final String TAG = "VBottomSheetDialog";

    // 配置控制
    public final boolean adaptEnabled = true;
    public final boolean autoAdjust = true;                  // 是否随 uiMode 变化刷新
    public boolean cancelable = true;                        // 是否可取消
    public boolean canceledOnTouchOutside = true;            // 触摸外部是否取消
    /**
     * Set to true by setCanceledOnTouchOutside and never cleared here, so it records only that the
     * caller made a choice, whichever value was passed.
     */
    public boolean canceledOnTouchOutsideSet;                // 是否调用过 setCanceledOnTouchOutside
    /**
     * Decided in onCreate by the tablet device check; while false, both dispatch overrides skip
     * hover forwarding entirely.
     */
    public boolean hoverEnabled;
    
    // 布局控制
    public final boolean fullscreenFlags = true;             // 是否附加浅色导航栏标志
    /**
     * Copied into the behavior in onCreate and read in onAttachedToWindow, where the container and
     * coordinator get the opposite value; the constructor sets it false.
     */
    public boolean fitsSystemWindows;                        // 是否延伸到系统栏下方
    public final boolean tabletMode = true;
    public final boolean registerCallbacks = true;           // 注册回调

    public ValueAnimator showAnimator;
    public ValueAnimator hideAnimator;
    public final int peekHeight = -1;

    /**
     * When true, applyColors gives the close button the exit vector with a fully transparent tint,
     * and none of the other icon branches run.
     */
    public boolean useNoColorExit = false;                   // 无颜色退出按钮
    
    /**
     * Installed as the window background in onCreate; its alpha, not the window dim amount,
     * produces the dim behind the sheet. It starts at 0, is raised in onStart or on a uiMode
     * change, and dismiss resets it.
     */
    public final ColorDrawable scrimDrawable = new ColorDrawable(Color.BLACK);
    /**
     * Alpha last applied to scrimDrawable: 256 times the dim fraction, truncated to int, so 0.3
     * gives 76 and 0.6 gives 153.
     */
    public int dimAlpha = 0;
    /**
     * Used for the scrim only when autoAdjust is false; with autoAdjust true, onStart picks 0.3 or
     * 0.6 by night mode instead.
     */
    public final float dimAmount = 0.3F;
    /**
     * Read once in onCreate, so it must be set before the first show to mark the behavior
     * fullScreen and add the full-screen layout flags.
     */
    public boolean fullscreenWindow = false;                 // 全屏窗口

    /**
     * Cleared at the end of every attached cancel call; while it is set and lastState is not 4, a
     * back press returns the sheet to targetState instead of running the platform handling.
     */
    public boolean pendingCancel = false;                    // 待取消状态
    public int lastState = 0;                                // 最后状态
    public int lastCancelState = 0;
    public int targetState = 0;                              // 目标状态
    
    // 布局参数
    public final int windowWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    public final int windowHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    public final int softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    public final int gravityValue = -1;

    /**
     * When true, cancel on a sheet already in state 5 does nothing, instead of hiding the sheet
     * and cancelling the dialog.
     */
    public boolean exitPending = false;
    /**
     * Gate for cancel and dismiss: both return without effect until onAttachedToWindow sets it,
     * and again after onDetachedFromWindow clears it.
     */
    public boolean attached = false;                         // 是否已附加到窗口

    /**
     * Created and bound in the constructor; onConfigurationChanged forwards each new configuration
     * to it before doing anything else.
     */
    public final ResponsiveStateManager responsiveHelper;
    /**
     * Kept even before the behavior exists, so ensureContainer can hand it over when it builds the
     * behavior.
     */
    public ResponsiveState responsive;                       // 响应式状态
    public SpringAnimation colorHelper;
    /**
     * Holds the reflectively created hover effect; while that stays null, the forwarding in both
     * dispatch methods does nothing.
     */
    public final HoverEffectHolder hoverHolder = new HoverEffectHolder();

    public VCustomRoundRectLayout sheetLayout;
    public FrameLayout container;
    public CoordinatorLayout coordinator;
    public VBottomSheetBehavior behavior;
    public View titleLayout;
    public ViewGroup titleContainer;
    public VSheetHandleBar handleBar;
    public TextView titleText;
    public VHotspotButton mainButton;
    public VHotspotButton secondaryButton;
    public VHotspotButton closeButton;

    public final boolean blurWindowEnabled = true;
    public final int blurType = -1;

    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructed
     * the dialog; cancel uses it for the delayed refresh-rate task.
     */
    public final Handler handler = new Handler();
    /**
     * Baseline uiMode taken in the constructor; onConfigurationChanged refreshes colours only when
     * a new value differs, and then stores that value.
     */
    public int uiMode;
    public final Context context;
    /**
     * Buffer for the caller's content view, its layout params and the title string; the setters
     * only fill it, and setupViews reads it.
     */
    public final AttrHolder contentHolder;

    public VDivider divider;

    /**
     * Registered on the behavior's callback list in ensureContainer, at most once.
     */
    public final SheetStateCallback sheetCallback;

    /**
     * Keeps the given context as is when ScreenUtils reports a global theme, and otherwise stores
     * the one from ResMapManager.byRomVer. Most resource lookups below go through this stored
     * context, while getContext() still returns the Dialog's own themed context.
     */
    public BottomSheetDialog(Context context) {
        super(context, R.style.BottomSheetDialog);

        // 初始化回调
        sheetCallback = new SheetStateCallback(1, this);

        // 上下文处理
        this.context = ScreenUtils.isGlobalTheme(context) ? context : ResMapManager.byRomVer(context);
        ScreenUtils.isGlobalTheme(context);

        contentHolder = new AttrHolder((byte) 0, 15);

        // Requested before any content is set, as Window requires for feature requests; the
        // visible title bar is the inflated titleLayout inside the sheet.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        fitsSystemWindows = false;
        
        // 初始化响应式状态
        responsiveHelper = new ResponsiveStateManager();
        responsiveHelper.bind(this);
        uiMode = context.getResources().getConfiguration().uiMode;
    }
    
    // 设置视图
    public final void setupViews() {
        // Reads whatever the setContentView overloads stored; null params select the addView
        // overload without params further down.
        View contentView = (View) contentHolder.contentView;
        ViewGroup.LayoutParams layoutParams = (ViewGroup.LayoutParams) contentHolder.layoutParams;
        
        // 确保容器存在
        ensureContainer();
        
        ViewGroup container = this.container;
        // coordinator is looked up again from the container rather than taken from the field; here
        // it is needed only to reach the touch_outside view.
        CoordinatorLayout coordinator = container.findViewById(R.id.coordinator);
        
        // 加载标题布局
        if (titleLayout == null) {
            // Inflated only on the first call, so later calls reuse the same title views, and the
            // click listeners set below simply replace the earlier ones.
            titleLayout = getLayoutInflater().inflate(R.layout.torviria_sheet_title_center_rom14_0, null, false);
        }
        
        // 配置标题容器
        titleContainer = titleLayout.findViewById(R.id.sheet_dialog_title_container);
        ViewGroup btnContainer = titleLayout.findViewById(R.id.sheet_btn);

        // 配置拖动热区
        handleBar = titleLayout.findViewById(R.id.drag_hot);
        // Each DialogClickListener gets an index naming the control it serves: 0 close button, 1
        // main button, 2 secondary button, 3 touch outside, 4 handle bar.
        handleBar.setOnClickListener(new DialogClickListener(this, 4));
        // ensureContainer has already run at this point, so getBehavior returns the existing
        // behavior rather than building one.
        handleBar.setBehavior(getBehavior());

        // 配置分割线
        divider = titleLayout.findViewById(R.id.divider);
        divider.setFollowColor(false);
        
        Context context = this.context;
        DeviceUtils2.getRomVersion(context);
        
        // 查找按钮
        mainButton = titleLayout.findViewById(R.id.sheet_dialog_main_button);
        secondaryButton = titleLayout.findViewById(R.id.sheet_dialog_secondary_button);
        closeButton = titleLayout.findViewById(R.id.sheet_dialog_close_button);
        
        // 配置标题文本
        titleText = titleLayout.findViewById(R.id.sheet_dialog_title);
        // The weight passed to TypefaceUtils depends only on DeviceUtils2.isOverseas, and the text
        // size below depends only on the tablet check.
        if (DeviceUtils2.isOverseas()) {
            TypefaceUtils.setFontWeight(titleText, 500);
        } else {
            TypefaceUtils.setFontWeight(titleText, 75);
        }
        
        // 根据设备类型设置标题大小
        if (DeviceUtils2.isDeviceType("tablet")) {
            titleText.setTextSize(18.0F);
        } else {
            titleText.setTextSize(16.0F);
        }
        
        ReflectUtils.setNightMode(titleText, 0);

        // 通过反射调用关闭按钮的 setNightMode(0)
        try {
            // Looks the hidden method up on View itself; any failure, including a missing method,
            // is swallowed and leaves the close button as it was.
            Class<?> viewClass = Class.forName("android.view.View");
            Method setNightModeMethod = viewClass.getDeclaredMethod("setNightMode", int.class);
            setNightModeMethod.setAccessible(true);
            setNightModeMethod.invoke(closeButton, 0);
        } catch (Exception ignored) {}

        // 配置关闭按钮
        closeButton.setOnClickListener(new DialogClickListener(this, 0));
        
        // Borrows the platform's dismiss_action string as the close button's description; when
        // getIdentifier returns 0, no description is set.
        int dismissIconResId = ScreenUtils.getIdentifier(context, "dismiss_action", "string", "android");
        if (dismissIconResId > 0) {
            closeButton.setContentDescription(getContext().getString(dismissIconResId));
        }
        
        // 配置拖动指示器
        if (handleBar != null && (String) contentHolder.title != null) {
            // The title doubles as the handle bar's content description, giving the drag area the
            // same label as the text view.
            handleBar.setContentDescription((String) contentHolder.title);
        }
        
        // 设置标题
        if ((String) contentHolder.title != null && titleText != null) {
            titleText.setText((String) contentHolder.title);
        }
        
        // 配置主按钮
        if (mainButton != null) {
            mainButton.setOnClickListener(new DialogClickListener(this, 1));
        }
        
        // 配置次按钮
        if (secondaryButton != null) {
            secondaryButton.setOnClickListener(new DialogClickListener(this, 2));
        }
        
        // 设置颜色
        Resources resources = context.getResources();
        // Colours are applied after all views have been looked up, because applyColors skips the
        // title text, handle bar or close button if it is still null.
        applyColors(resources);
        
        // 设置背景
        sheetLayout.setBackgroundCardStyle(false);
        sheetLayout.refreshBackground();
        
        // 重新构建内容
        sheetLayout.removeAllViews();
        // The sheet is emptied first so that a repeated setupViews does not stack a second title
        // and content; the title is added before the content, so it sits above it.
        if (titleLayout != null) {
            sheetLayout.addView(titleLayout);
        }
        
        if (layoutParams == null) {
            sheetLayout.addView(contentView);
        } else {
            sheetLayout.addView(contentView, layoutParams);
        }
        
        // 配置触摸外部区域
        coordinator.findViewById(R.id.touch_outside).setOnClickListener(new DialogClickListener(this, 3));
        
        // 为表单布局设置监听
        ViewCompat.setAccessibilityDelegate(sheetLayout, new com.google.android.material.button.f_2(4, this));

        // 设置触摸监听
        sheetLayout.setOnTouchListener(new d0_2(2));
        
        // The whole container, not the content view, becomes the Dialog's content; the overridden
        // setContentView overloads only store views, so the super call is needed here.
        super.setContentView(container);
    }
    
    // 应用符号图标大小
    public final void applySymbolIconSize(VHotspotButton button, SymbolType symbolType) {
        // 获取符号图标尺寸
        SizeF sizeF = FontSymbolHelper.measureSymbolSize(1060978,
                                                  symbolType.getSize(), symbolType.getWght());
        // A null measurement leaves the icon untouched. Otherwise the icon becomes a square of the
        // larger side plus 6 dp: measured 24 by 20 gives 30 dp for both width and height,
        // converted to pixels through this.context.
        if (sizeF != null) {
            // 图标尺寸额外增加 6dp
            ViewGroup.LayoutParams params = button.getButtonIcon().getLayoutParams();
            float size = Math.max(sizeF.getWidth(), sizeF.getHeight()) + 6.0F;
            params.width = ViewUtils.dpToPxWithContext(context, size);
            params.height = ViewUtils.dpToPxWithContext(context, size);
            button.getButtonIcon().setLayoutParams(params);
        }
    }

    /**
     * Builds the container, sheet and behavior only once; after that, container is non-null and
     * each later call returns at once.
     */
    public final void ensureContainer() {
        if (container == null) {
            container = (FrameLayout) View.inflate(getContext(), 
                R.layout.torviria_sheet_dialog_container_rom14_0, null);
            coordinator = container.findViewById(R.id.coordinator);
            sheetLayout = container.findViewById(R.id.design_bottom_sheet);

            // setOutlineSpotShadowColor needs API 28 (P), hence the version guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                VCustomRoundRectLayout bottomSheet = sheetLayout;
                int shadowColor = context.getResources()
                    .getColor(R.color.torviria_sheet_shadow_color_rom14_0);
                bottomSheet.setOutlineSpotShadowColor(shadowColor);
            }

            VCustomRoundRectLayout bottomSheet = sheetLayout;
            behavior = VBottomSheetBehavior.from(bottomSheet);
            ArrayList callbacks = behavior.callbacks;
            // The contains check keeps sheetCallback from being added to the behavior's callback
            // list twice.
            if(!callbacks.contains(sheetCallback)){
                callbacks.add(sheetCallback);
            }
            VBottomSheetBehavior behavior = this.behavior;
            // Hideable follows cancelable; setCancelable and setCanceledOnTouchOutside keep it in
            // step later.
            behavior.setHideable(cancelable);
            VBottomSheetBehavior peekHeight1 = behavior;
            peekHeight1.maxHeight = peekHeight;
            behavior.setPeekHeight(-1);
            ResponsiveState responsiveState = responsive;
            // If onBindResponsive ran before the container existed, the stored state is passed to
            // the new behavior now.
            if (responsiveState != null) {
                behavior.responsiveState = responsiveState;
            }
        }
    }

    /**
     * Title colour, handle bar and the plain exit icon come from the resources argument, while the
     * no-colour vector is loaded through this.context's resources. Called from setupViews and
     * again on every uiMode change.
     */
    public final void applyColors(Resources resources) {
        Context context = this.context;
        
        // 设置标题颜色
        if (titleText != null) {
            titleText.setTextColor(resources.getColor(R.color.torviria_sheet_text_title_color_rom14_0));
        }
        
        // 设置拖动指示器
        if (handleBar != null) {
            handleBar.setBackground(resources.getDrawable(R.drawable.torviria_sheet_handle_bar_rom14_0));
        }
        
        // 配置关闭按钮颜色
        if (closeButton != null) {
            int iconResId;
            if (useNoColorExit) {
                // 加载矢量图标并将着色设为透明
                VectorDrawable drawable = (VectorDrawable) context.getResources().getDrawable(R.drawable.torviria_sheet_exit_no_color_rom14_0);
                if (drawable != null) {
                    drawable.setTint(0x00000000);
                    closeButton.setBackground(drawable);
                    useNoColorExit = true;
                }
            } else {
                // A ROM version of 14.0 or lower picks the rom14 exit icon, and anything above,
                // such as 14.5, the rom15 one; this id is also the fallback throughout the symbol
                // path.
                if (DeviceUtils2.getRomVersion(context) <= 14.0F) {
                    iconResId = R.drawable.torviria_sheet_exit_rom14_0;
                } else {
                    iconResId = R.drawable.torviria_sheet_exit_rom15_0;
                }
                // Global-theme contexts get the plain exit icon and never try the symbol font.
                if(ScreenUtils.isGlobalTheme(context)) {
                    closeButton.setBackground(resources.getDrawable(iconResId));
                } else {
                    // Only ROM 16 tries the symbol font, and only when the engine is enabled, the
                    // glyph exists and the font version is above 1; each negative check falls back
                    // to the plain icon.
                    if (DeviceUtils2.isRom16(context)) {
                        // 检查是否支持符号字体
                        VHotspotButton symbolButton = closeButton;
                        SymbolType symbolSize = SymbolType.VTOOLBAR_ICON_SLIDE;
                        ColorType colorType = ColorType.ICON_G2;
                        try {
                            if (FontSymbolHelper.isSymbolEngineEnabled()) {
                                boolean symbolExists = false;
                                try {
                                    // The reflective isSymbolExist method is cached in a static
                                    // field on first use; any reflection failure leaves
                                    // symbolExists false, which counts as a missing glyph.
                                    if (FontSymbolHelper.isSymbolExistMethod == null) {
                                        FontSymbolHelper.isSymbolExistMethod = FontSymbolHelper.getSpanClass()
                                                .getDeclaredMethod("isSymbolExist", int.class);
                                    }
                                    symbolExists = (Boolean) FontSymbolHelper.isSymbolExistMethod.invoke(null, 1060978);
                                } catch (Exception e2) {
                                }
                                
                                if (symbolExists) {
                                    // 符号字体版本不大于 1 时使用普通图标
                                    if (FontSymbolHelper.readFontVersion() <= 1) {
                                        closeButton.setBackground(resources.getDrawable(iconResId));
                                    } else {
                                        // The icon size is fixed before the glyph is applied;
                                        // defaultResId places the plain icon id in the params next
                                        // to the glyph settings.
                                        applySymbolIconSize(symbolButton, symbolSize);
                                        FontSymbolHelper helper = FontSymbolHelper.getInstance();
                                        
                                        FontSymbolParams params = new FontSymbolParams();
                                        params.symbolGlyphIndex = 1060978;
                                        params.symbolType = symbolSize;
                                        params.defaultColor = colorType;
                                        params.colorFollowSystem = true;
                                        params.animationType = DeviceUtils2.isOverseas() ? 3 : 4;
                                        params.defaultResId = iconResId;
                                        helper.applySymbolToButton(symbolButton, params);
                                    }
                                } else {
                                    closeButton.setBackground(resources.getDrawable(iconResId));
                                }
                            } else {
                                closeButton.setBackground(resources.getDrawable(iconResId));
                            }
                        } catch (NoClassDefFoundError es) { }
                    } else {
                        closeButton.setBackground(resources.getDrawable(iconResId));
                    }
                }
            }
        }
    }

    /**
     * Cancelling can take two calls: when the sheet is not yet in state 5, it is only moved there,
     * and the Dialog itself is cancelled only on a call that finds state 5 with no exit pending.
     */
    @Override
    public final void cancel() {
        boolean isDebug = Logger.enabled;
        if (isDebug) {
            Logger.debug(TAG, new StringBuilder("cancel").append(attached).toString());
        }
        // Before attachment and after detachment the call is ignored entirely, including the
        // pendingCancel reset below.
        if (!attached) {
            return;
        }
        
        // 刷新率请求器处理
        float sysVersion = DeviceUtils2.getRomVersion();
        // Requires a value of at least 15 from DeviceUtils2.getRomVersion() and API 35 or later. A result of -1 from
        // g_2.a means no request was made, so no delayed task is posted.
        if (sysVersion >= 15f && Build.VERSION.SDK_INT >= 35) {
            int pid = android.os.Process.myPid();
            String extra = "VSheetDialogExit for SystemAnimation";
            long duration = g_2.a(pid, extra);
            if (isDebug) {
                Logger.debug(TAG, "RefreshRateRequester result =" + duration);
            }
            if (duration != -1) {
                // The returned duration is passed into the task, which runs 650 ms later on the
                // dialog's handler, whichever state branch follows.
                RefreshRateTask task = new RefreshRateTask(duration, 3);
                handler.postDelayed(task, 650L);
            }
        }
        
        VBottomSheetBehavior behavior = getBehavior();
        Logger.info(TAG, "cancel state =" + behavior.getState());
        if (behavior.getState() != 5) {
            behavior.setState(5);
        } else {
            if (!exitPending) {
                // The sheet is hidden and the visibility change reported to the behavior before
                // super.cancel, in the same order dismiss uses.
                sheetLayout.setVisibility(View.INVISIBLE);
                getBehavior().dispatchVisibilityChanged(4);
                super.cancel();
            }
        }
        // Reset whichever branch ran, so a back press right after cancel takes the platform path
        // rather than restoring targetState.
        pendingCancel = false;
    }
    
    /**
     * Builds the container on first use, so cancel, onBackPressed, onCreate and setupViews get a
     * behavior even when nothing has inflated the layout yet.
     */
    public final VBottomSheetBehavior getBehavior() {
        if (behavior == null) {
            ensureContainer();
        }
        return behavior;
    }

    /**
     * Unlike cancel, dismiss skips any sheet state change and closes straight away; resetting
     * dimAlpha and the scrim alpha to 0 lets the next showing start from a clear background.
     */
    @Override
    public final void dismiss() {
        if (!attached) {
            return;
        }

        sheetLayout.setVisibility(View.INVISIBLE);
        getBehavior().dispatchVisibilityChanged(4);
        dimAlpha = 0;
        scrimDrawable.setAlpha(0);
        super.dismiss();
    }

    @Override
    public final boolean dispatchGenericMotionEvent(MotionEvent ev) {
        // Forwarding applies only to pointer-class sources while hover is enabled and no drag is
        // in progress; the event then goes to super in every case, forwarded or not.
        if (hoverEnabled && !getBehavior().isDragging 
            && (ev.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_HOVER_ENTER 
                || action == MotionEvent.ACTION_HOVER_MOVE 
                || action == MotionEvent.ACTION_HOVER_EXIT) {
                
                HoverEffectHolder hoverHolder = this.hoverHolder;
                // The effect and the tablet check are tested again for each event, and the call is
                // made by reflection on the stored object.
                if (hoverHolder.hoverEffect != null && DeviceUtils2.isDeviceType("tablet")) {
                    // 使用反射调用hover效果
                    ReflectUtils.invoke(hoverHolder.hoverEffect, "dispatchHoverEvent",
                        new Class[]{MotionEvent.class}, new Object[]{ev});
                }
            }
        }
        return super.dispatchGenericMotionEvent(ev);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Same gating as the generic-motion path, but for DOWN, MOVE, UP and CANCEL, which go to
        // the effect's dispatchTouchEvent.
        if (hoverEnabled && !getBehavior().isDragging 
            && (ev.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN 
                || action == MotionEvent.ACTION_MOVE 
                || action == MotionEvent.ACTION_UP 
                || action == MotionEvent.ACTION_CANCEL) {
                
                HoverEffectHolder hoverHolder = this.hoverHolder;
                if (hoverHolder.hoverEffect != null && DeviceUtils2.isDeviceType("tablet")) {
                    // 使用反射调用hover效果
                    ReflectUtils.invoke(hoverHolder.hoverEffect, "dispatchTouchEvent",
                        new Class[]{MotionEvent.class}, new Object[]{ev});
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 响应式主体
    @Override
    public final Activity getResponsiveSubject() {
        // Resolves the Activity from the stored context, which may be the one substituted in the
        // constructor.
        return com.torviria.core.utils.ViewUtils.getActivity(context);
    }

    // 生命周期回调
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        
        Window window = getWindow();
        // Inset handling runs only on API 30 (R) and later, which also covers the API 29
        // setNavigationBarContrastEnforced call below.
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean fits = fitsSystemWindows;
            if (container != null) {
                // The views fit system windows exactly when the dialog field is false, which is
                // the constructor default; they then take the insets as padding.
                container.setFitsSystemWindows(!fits);
            }
            if (coordinator != null) {
                coordinator.setFitsSystemWindows(!fits);
            }
            if (fits) {
                int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
                // 784 differs from 768 only by bit 16, so fullscreenFlags adds that one bit to the
                // decor view's existing flags.
                int flags = fullscreenFlags ? 784 : 768;
                window.getDecorView().setSystemUiVisibility(uiOptions | flags);
                // Colour 0 is fully transparent, and with contrast enforcement off the system
                // draws no scrim of its own behind the navigation bar.
                window.setNavigationBarColor(0);
                window.setNavigationBarContrastEnforced(false);
            }
        }
    }

    @Override
    public final void onBackPressed() {
        if (Logger.enabled) {
            Logger.debug(TAG, new StringBuilder("onBackPressed").append(pendingCancel).append(lastState).toString());
        }
        // The first branch runs when the close button is absent or not GONE, or when the dialog is
        // cancelable; only a GONE close button on a non-cancelable dialog reaches the else.
        if ((closeButton == null || closeButton.getVisibility() != View.GONE) || cancelable) {
            // A pending cancel is undone by returning the sheet to targetState unless lastState is
            // 4; otherwise the platform handling runs, and it calls cancel when the dialog is
            // cancelable.
            if (!pendingCancel || lastState == 4) {
                super.onBackPressed();
            } else {
                getBehavior().setState(targetState);
                pendingCancel = false;
            }
        } else {
            // When nothing can close the dialog, the first back press moves the sheet to state 4,
            // and only a press while already in state 4 reaches the platform handling.
            if (getBehavior().getState() != 4) {
                getBehavior().setState(4);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public final void onBindResponsive(ResponsiveState responsive) {
        // Stored even without a behavior; ensureContainer passes the stored value on once the
        // behavior is built.
        this.responsive = responsive;
        VBottomSheetBehavior behavior = this.behavior;
        if (behavior != null) {
            behavior.responsiveState = responsive;
        }
    }

    // 配置变更回调
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        responsiveHelper.onConfigurationChanged(newConfig); // 处理响应式布局变化
        
        int newUiMode = newConfig.uiMode;

        // screenWidthDp is refreshed only when ConfigUtils says so; getBehavior may build the
        // container here if it does not exist yet.
        if (ConfigUtils.shouldUpdateScreenWidth()) {
            getBehavior().screenWidthDp = newConfig.screenWidthDp;
        }

        // uiMode 变化时刷新外观
        if (autoAdjust && uiMode != newUiMode) {
            uiMode = newUiMode;
            Context context = this.context;
            Resources resources = context.getResources();
            
            // 布局存在时刷新背景与模糊
            VCustomRoundRectLayout sheetLayout = this.sheetLayout;
            if (sheetLayout != null) {
                sheetLayout.refreshBackground();
                boolean blurWindow = blurWindowEnabled;
                if (blurWindow) {
                    sheetLayout.setBlurWindow(true);
                    sheetLayout.setBlurType(blurType);
                    // Reads the behavior field directly, relying on ensureContainer creating
                    // sheetLayout and behavior together.
                    sheetLayout.setBlurAutoClipToOutline(behavior.fullScreen);
                    sheetLayout.setBlurEnable(blurWindow);
                }
            }
            
            applyColors(resources);
            
            Drawable scrimDrawable = this.scrimDrawable;
            if (scrimDrawable != null) {
                boolean followColorEnabled = VThemeIconUtils.enabled;
                // Night mode gives (int)(256 * 0.6) = 153 and day mode 76; the new alpha replaces
                // the current one even while the sheet is showing.
                float dimValue = VThemeIconUtils.isNightMode(context) ? 0.6f : 0.3f;
                dimAlpha = (int) (256 * dimValue);
                scrimDrawable.setAlpha(dimAlpha);
            }
        }
        
        VCustomRoundRectLayout sheetLayout = this.sheetLayout;
        if (sheetLayout != null) {
            // The blur clip follows the behavior's fullScreen flag after every configuration
            // change, whether or not uiMode changed.
            sheetLayout.updateBlurClip(behavior.fullScreen);
        }
    }
    
    // 对话框生命周期方法
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs from the first show, before onStart, so every field it reads must be set before
        // that call.
        super.onCreate(savedInstanceState);
        
        Window window = getWindow();
        if (window != null) {
            // 设置窗口装饰
            window.setStatusBarColor(Color.TRANSPARENT);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            
            // 配置无障碍支持
            AccessibilityManager accessibilityManager = 
                (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            // Only with touch exploration enabled does the window take the platform's
            // popup_window_default_title as its title; an identifier of 0 leaves the title unset.
            if (accessibilityManager != null && accessibilityManager.isEnabled()
                && accessibilityManager.isTouchExplorationEnabled()) {
                
                int titleResId = getContext().getResources()
                    .getIdentifier("popup_window_default_title", "string", "android");
                if (titleResId != 0) {
                    window.setTitle(getContext().getString(titleResId));
                }
            }
            
            // 配置全屏窗口
            if (fullscreenWindow) {
                // getBehavior may inflate the container here if setupViews has not run yet.
                VBottomSheetBehavior behavior = getBehavior();
                behavior.fullScreen = true;
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            
            // 配置系统窗口
            getBehavior().fitsSystemWindows = fitsSystemWindows;
            getBehavior().tabletMode = tabletMode;
            window.setLayout(windowWidth, windowHeight);
            window.setSoftInputMode(softInputMode);
            
            // 配置窗口重力
            if (gravityValue != -1) {
                window.setGravity(gravityValue);
            }
            
            // 配置网格规则监听器
            sheetLayout.setGridRuleListener(new IndexedCallback(27, this));
            
            // 关闭窗口自带的遮罩与动画
            window.setDimAmount(0.0F);
            // The window's own dim and animations are turned off; the dim comes from
            // scrimDrawable's alpha instead.
            window.setWindowAnimations(0);
            
            // 配置窗口参数
            window.setGravity(Gravity.CENTER_HORIZONTAL);
            window.setLayout(-1, windowHeight);
            
            // 设置背景
            ColorDrawable scrimDrawable = this.scrimDrawable;
            // The scrim starts fully transparent; onStart raises it directly when animations are
            // off.
            scrimDrawable.setAlpha(0);
            window.setBackgroundDrawable(scrimDrawable);
            
            // 设置hover效果
            hoverEnabled = DeviceUtils2.isDeviceType("tablet");
            // Hover support is assembled by reflection from classes that may be absent; the
            // effect, its shadow helper and the event-helper class are each used only when the
            // previous step produced a non-null result.
            if (hoverEnabled) {
                ViewGroup decorView = (ViewGroup) window.getDecorView();
                HoverEffectHolder hoverHolder = this.hoverHolder;
                
                if (hoverHolder.hoverEffect == null && DeviceUtils2.isDeviceType("tablet")) {
                    hoverHolder.hoverEffect = ReflectUtils.newInstance(
                        "com.vivo.widget.hover.HoverEffect",
                         new Class[]{ViewGroup.class}, new Object[]{decorView});
                    
                    if (hoverHolder.hoverEffect != null) {
                        Object helper = ReflectUtils.newInstance(
                             "com.vivo.widget.hover.core.MultiShadowHelper",
                             new Class[]{Context.class}, new Object[]{context});
                        if (helper != null) {
                            Class<?> helperClass = null;
                            try {
                                helperClass = Class.forName("com.vivo.widget.hover.base.HoverEventHelper");
                            } catch (Exception ignored) {}

                            if (helperClass != null) {
                                ReflectUtils.invoke(hoverHolder.hoverEffect,
                                    "setHoverEventHelper",
                                    new Class[]{helperClass},
                                    new Object[]{helper});
                            }
                        }
                    }
                }
                
                // The three lists are parallel: index 0 pairs the handle bar with 60 by 20, and
                // indices 1 to 3 pair the close, main and secondary buttons with 36 by 36 each.
                List<View> hoverViews = new ArrayList<>();
                List<Integer> widths = new ArrayList<>();
                List<Integer> heights = new ArrayList<>();
                
                hoverViews.add(handleBar);
                hoverViews.add(closeButton);
                hoverViews.add(mainButton);
                hoverViews.add(secondaryButton);
                
                widths.add(60);
                widths.add(36);
                widths.add(36);
                widths.add(36);
                
                heights.add(20);
                heights.add(36);
                heights.add(36);
                heights.add(36);

                ViewGroup hoverTarget = titleContainer;
                Object params = ReflectUtils.newInstance("com.vivo.widget.hover.scene.SegmentScene", new Class[0], new Object[0]);
                Class<?> sceneClass = null;
                try {
                    sceneClass = Class.forName("com.vivo.widget.hover.base.Scene");
                } catch (Exception ignored) {}

                if (sceneClass != null) {
                    ReflectUtils.invoke(hoverHolder.hoverEffect,
                        "addHoverTargets",
                        new Class[]{List.class, View.class, sceneClass, List.class, List.class, int.class},
                        new Object[]{hoverViews, hoverTarget, params, widths, heights, 8});
                }
            }
        }
    }
    
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }
    
    @Override
    public final void onLowMemory() { }
    
    // 响应式回调
    @Override
    public final void onResponsiveLayout(Configuration config, ResponsiveState state, boolean force) {
        // Records the state and hands it to the behavior when one exists; the title text is made
        // visible whenever the title layout has been built.
        responsive = state;
        Logger.debug(TAG, "onResponsiveLayout");
        
        VBottomSheetBehavior behavior = this.behavior;
        if (behavior != null) {
            behavior.responsiveState = state;
        }

        if (titleLayout != null && titleText != null) {
            titleText.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public final void onStart() {
        super.onStart();
        Logger.info(TAG, "bottomsheetdialog onStart");
        
        boolean registerEnabled = registerCallbacks;
        Context context = this.context;
        // Registration requires a context with an application context; onStop checks the same
        // condition before unregistering, so the two calls stay paired.
        if (registerEnabled && context != null && context.getApplicationContext() != null) {
            context.registerComponentCallbacks(this);
        }
        final VBottomSheetBehavior behavior = this.behavior;
        // A sheet left in state 5 by an earlier cancel is reset to 4 before it is shown again.
        if (behavior != null && behavior.getState() == 5) {
            behavior.setState(4);
        }
        VCustomRoundRectLayout sheetLayout = this.sheetLayout;
        if (sheetLayout != null) {
            boolean blurWindow = blurWindowEnabled;
            if (blurWindow) {
                sheetLayout.setBlurWindow(true);
                sheetLayout.setBlurType(blurType);
                sheetLayout.setBlurAutoClipToOutline(behavior.fullScreen);
                sheetLayout.setBlurEnable(blurWindow);
            }
            
            ContentResolver cr = context.getContentResolver();
            // The global animator duration scale decides how the sheet appears: "0" expands it
            // immediately, while any other number, a missing setting (null makes parseFloat throw)
            // or unparsable text takes the animated path.
            String scaleStr = Settings.Global.getString(cr, Settings.Global.ANIMATOR_DURATION_SCALE);
            
            boolean animationEnabled;
            try {
                animationEnabled = Float.parseFloat(scaleStr) != 0F;
            } catch (Exception e) {
                animationEnabled = true;
            }
            
            if (animationEnabled) {
                // The animated path hands off to a global-layout listener and forces a layout so
                // that it fires; the scrim is not raised here.
                sheetLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                    new u_2(4, this)
                );
                sheetLayout.requestLayout();
            } else {
                // Without animation the sheet is expanded, made visible and dimmed in one step;
                // with autoAdjust true the alpha is 153 in night mode and 76 otherwise.
                getBehavior().expandNow();
                sheetLayout.setVisibility(View.VISIBLE);
                getBehavior().dispatchVisibilityChanged(0);
                float dimValue;
                if (autoAdjust) {
                    boolean followColorEnabled = VThemeIconUtils.enabled;
                    dimValue = VThemeIconUtils.isNightMode(context) ? 0.6f : 0.3f;
                } else {
                    dimValue = dimAmount;
                }
                dimAlpha = (int) (256 * dimValue);
                scrimDrawable.setAlpha(dimAlpha);
            }
        }
    }
    
    @Override
    public final void onStop() {
        super.onStop();
        // Mirrors onStart, so configuration callbacks stop reaching this dialog once it is
        // stopped.
        if (registerCallbacks) {
            Context context = this.context;
            if (context != null && context.getApplicationContext() != null) {
                context.unregisterComponentCallbacks(this);
            }
        }
    }
    
    // 公共配置方法
    @Override
    public final void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // The behavior's hideable flag changes only on a real change; before the behavior exists,
        // ensureContainer picks up the new value.
        if (this.cancelable != cancelable) {
            this.cancelable = cancelable;
            VBottomSheetBehavior behavior = this.behavior;
            if (behavior != null) {
                behavior.setHideable(cancelable);
            }
        }
    }
    
    @Override
    public final void setCanceledOnTouchOutside(boolean canceled) {
        super.setCanceledOnTouchOutside(canceled);
        // Turning outside-touch cancelling on also makes the dialog cancelable and hideable, as
        // the platform Dialog does for cancelable; turning it off leaves cancelable as it was.
        if (canceled && !cancelable) {
            cancelable = true;
            if (behavior != null) {
                behavior.setHideable(true);
            }
        }
        canceledOnTouchOutside = canceled;
        canceledOnTouchOutsideSet = true;
    }
    
    @Override
    public final void setContentView(int layoutResId) {
        // Resource id 0 is ignored; coordinator serves only as the parent for layout params (none
        // apply while it is null), and setupViews adds the view later.
        if (layoutResId != 0) {
            View contentView = getLayoutInflater().inflate(layoutResId, coordinator, false);
            contentHolder.contentView = contentView;
        }
    }
    
    @Override
    public final void setTitle(int titleResId) {
        // Only stores the string; titleText and the handle bar's description pick it up the next
        // time setupViews runs.
        String title = context.getString(titleResId);
        contentHolder.title = title;
    }
    
    @Override
    public final void show() {
        // super.show runs onCreate on the first call and then onStart, where the sheet's entry
        // begins.
        super.show();
        Logger.info(TAG, "bottomsheetdialog show");
    }

    @Override
    public final void setContentView(View view) {
        // Leaves any previously stored layout params in place, so a later setupViews pairs them
        // with this view.
        contentHolder.contentView = view;
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        AttrHolder holder = contentHolder;
        holder.contentView = view;
        holder.layoutParams = layoutParams;
    }

}
