/*
 * A VCheckBox specialised for the toolbar menu, whose frame color comes from a static tint
 * resource shared by every instance. That resource is filled in by preLoadCheckFrameColor, which
 * must run before construction, and a non-zero custom color overrides it. Each instance registers
 * itself as its own multi-status listener and forwards status changes to an optional
 * OnCheckTypeChangedListener. Outside requestLayout calls are swallowed, so requestLayoutInternal
 * is the only route to a real layout pass.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.view.Gravity;
import android.widget.CompoundButton;

import com.torviria.core.utils.ScreenUtils;
import com.torviria.core.utils.Logger;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.selection.OnCheckedMultiStatusChangeListener;
import com.torviria.widget.selection.VCheckBox;
import com.torviria.widget.toolbar.annotation.VCheckboxSelectType;

import com.torviria.core.utils.ResUtils;
import app.font.DeviceUtils2;
import com.torviria.core.utils.ReflectUtils;

/**
 * toolbar扩展菜单CheckBox
 */
public class VToolbarCheckBox extends VCheckBox implements OnCheckedMultiStatusChangeListener {

    private static final String TAG = "VToolbarCheckBox";

    private Context mContext;
    protected VToolbar mVToolbar;
    /**
     * 0 means "no custom color". A custom frame color of 0 is therefore stored, but
     * getCurrentCheckFrameColor falls back to the tint resource.
     */
    private int mCustomCheckFrameColor = 0;// 自定义设置的颜色
    private int mCustomCheckBackgroundColor = 0;// 自定义设置的背景颜色

    /**
     * This is static, so every instance shares it and the most recent preLoadCheckFrameColor call
     * wins.
     */
    private static int menuIconTintResId;

    public VToolbarCheckBox(Context context, VToolbar vToolbar) {
        super(context);
        init(context, vToolbar);
        // The font limit is 3 or 4, depending on DeviceUtils2.isOverseas().
        setFontLimit(DeviceUtils2.isOverseas() ? 3 : 4);
    }

    public VToolbar getVToolbar() {
        return mVToolbar;
    }

    /**
     * The tint is resolved in two steps. First a rom-dependent menu icon color resource is chosen,
     * then it may be swapped for a named global-theme color when the toolbar applies the global
     * theme.
     */
    public static void preLoadCheckFrameColor(VToolbar vToolbar) {
        menuIconTintResId = VToolbarUtils.romMergeNavigationIcon_Menuicon_colorResId(vToolbar, com.torviria.widget.toolbar.R.color.torviria_vtoolbar_menu_icon_color_rom13_5);
        menuIconTintResId = ScreenUtils.getGlobalThemeResId(vToolbar.getContext(), menuIconTintResId, vToolbar.isApplyGlobalTheme(), "window_Title_Color_light", "color", "vivo");
    }

    /**
     * A non-zero custom color wins. Otherwise the shared tint resource is resolved against this
     * view's context on every call.
     */
    @Override
    public int getCurrentCheckFrameColor(int currentCheckMultiStatus) {
        if (mCustomCheckFrameColor != 0) {
            return mCustomCheckFrameColor;
        }
        Context context = this.getContext();
        int colorResId = menuIconTintResId;
        int color = ResUtils.getColor(colorResId, context);
        return color;
    }

    /**
     * 设置自定义边框颜色
     *
     * @param customCheckFrameColor 边框颜色值
     */
    public void setCustomCheckFrameColor(int customCheckFrameColor) {
        // Following the system color is turned off before the custom color is stored and applied.
        this.setFollowSystemColor(false);
        this.mCustomCheckFrameColor = customCheckFrameColor;
        setCheckFrameColor(customCheckFrameColor);// 自定义边框颜色
    }

    /**
     * 设置自定义勾选背景颜色
     *
     * @param customCheckBackgroundColor 勾选背景颜色值
     */
    public void setCustomCheckBackgroundColor(int customCheckBackgroundColor) {
        this.setFollowSystemColor(false);
        this.mCustomCheckBackgroundColor = customCheckBackgroundColor;
        setCheckBackgroundColor(customCheckBackgroundColor);// 自定义勾选背景颜色
    }

    public int getVCheckBoxSelectType() {
        return getCurrentCheckMultiStatus();
    }

    /**
     * Called from the constructor. It applies the shared tint as the initial frame color, so
     * preLoadCheckFrameColor must already have run.
     */
    public void init(Context context, VToolbar vToolbar) {
        this.mContext = context;
        this.mVToolbar = vToolbar;
        this.setPadding(0, 0, 0, 0);
        this.setGravity(Gravity.CENTER);
        Context mContext = this.getContext();
        int colorResId = menuIconTintResId;
        int color = ResUtils.getColor(colorResId, mContext);
        setCheckFrameColor(color);
        // Registering itself routes every status change through onStatusChanged below, which
        // forwards it to the external listener.
        setCheckMultiStatusChangeListener(this);
        ReflectUtils.setNightMode(this, 0);
        ViewUtils.setFocusable(this, false);
        // The value 2 matches View.IMPORTANT_FOR_ACCESSIBILITY_NO. Combined with non-focusable,
        // this keeps the checkbox out of focus traversal.
        ViewUtils.setImportantForAccessibility(2, this);
    }

    /**
     * @description 屏蔽外部的requestLayout调用
     */
    @Override
    public void requestLayout() {

    }

    /**
     * 真实requestLayout
     */
    public void requestLayoutInternal() {
        // This is the only way to reach the real layout request, since the override above discards
        // all calls.
        super.requestLayout();
    }

    /**
     * With no listener set, the change is only logged (when logging is enabled) and then dropped.
     */
    @Override
    public void onStatusChanged(CompoundButton buttonView, int status) {
        if (Logger.enabled) {
            Logger.debug(TAG, "onStatusChanged: status: " + status);
        }
        if (mOnCheckedMultiStatusChangeListener != null) {
            mOnCheckedMultiStatusChangeListener.onStatusChanged(buttonView, status);
        }
    }

    /**
     * Set by setCheckTypeChangedListener, or by setVCheckBoxSelectType when the type actually
     * changes.
     */
    private OnCheckTypeChangedListener mOnCheckedMultiStatusChangeListener;

    public interface OnCheckTypeChangedListener {
        /**
         * 当选中类型改变时的回调
         *
         * @param buttonView
         * @param selectTpye 选中类型 参考{@link VCheckboxSelectType}
         */
        default void onStatusChanged(CompoundButton buttonView, int selectTpye) {

        }

        /**
         * Returns 150 unless an implementation overrides it.
         */
        default long getCheckBoxAnimDelay() {
            return 150L;
        }

    }

    public void setCheckTypeChangedListener(OnCheckTypeChangedListener onCheckedStatusChangeListener) {
        this.mOnCheckedMultiStatusChangeListener = onCheckedStatusChangeListener;
    }

    public void setVCheckBoxSelectType(@VCheckboxSelectType int selectType, OnCheckTypeChangedListener onCheckTypeChangedListener) {
        // Requesting the current type (for example 1 while the status is already 1) returns here,
        // keeping the previous listener and changing nothing.
        if (selectType == this.getCurrentCheckMultiStatus()) {
            return;
        }
        // The new listener is installed before the status is set, so a notification raised by
        // setCheckMultiStatus reaches it rather than the old one.
        setCheckTypeChangedListener(onCheckTypeChangedListener);
        if (Logger.enabled) {
            Logger.debug(TAG, "setVCheckBoxSelectType: selectType: " + selectType);
        }
        setCheckMultiStatus(selectType);
    }


}
