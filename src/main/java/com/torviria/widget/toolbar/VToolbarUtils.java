/*
 * Resolves theme-, device- and version-dependent styling for a VToolbar and its inner views, and
 * finds menu items inside it. Most methods read the toolbar's theme resource id, ROM version,
 * ResponsiveState and DeviceUtils2 flags, then walk a decision tree. Depending on the method, the
 * result is a color or dimension resource id, a pixel value from ResUtils, or a text size or
 * weight applied straight to a view. The menu lookups go from VToolbar to its first
 * VToolbarInternal child, then to that child's first VActionMenuViewInternal, and match
 * ToolbarMenuItem objects by id. The integer uiMode predicates sort menu modes into icon or text,
 * and stroke or solid background; the drawable and padding helpers rely on them. Static state
 * written here is the isRomApp cache and the ramless cache fields on DeviceUtils2.
 */
package com.torviria.widget.toolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.VActionMenuViewInternal;
import androidx.appcompat.widget.VToolbarInternal;
import androidx.appcompat.widget.view.BeltaViaLimitedTextView;
import androidx.appcompat.widget.view.VToolbarTitleView;
import androidx.appcompat.widget.ActionViewLayoutParams;

import util.ObjectUtils;
import app.collapse.CollapseItem;
import app.runtime.AppHelper;
import app.ui.ToolbarMenuItem;
import app.responsive.grid.GridSystemFactory;
import app.responsive.grid.ResponsiveState;
import app.font.DeviceUtils2;
import app.font.FontSizeLimitUtils;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.Logger;
import com.torviria.core.utils.ScreenUtils;
import com.torviria.core.utils.TypefaceUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.toolbar.annotation.MenuViewUIMode;

import com.torviria.core.utils.ResUtils;


import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import com.torviria.core.utils.ReflectUtils;

/**
 * Describe:VToolbar用到的工具类
 */
public class VToolbarUtils {

    /**
     * Version thresholds compared against toolbar or device versions. VOS_14_START is passed to
     * DeviceUtils2.isOsAtLeast on the Vos paths. OS_14_START and OS_13_5_START bound the ranges in
     * romMergeTitleHighLight and several of the text size choices.
     */
    public static final float VOS_15_START = 6.0f;
    public static final float VOS_14_START = 5.0f;
    public static final float OS_14_START = 14f;
    public static final float OS_13_5_START = 13.5f;

    /**
     * Values of the DisablePlusType annotation, read by generateStateListColorsByColor to choose
     * how the disabled color is derived: 0 lowers alpha, 1 mixes toward white and -1 scales toward
     * black.
     */
    public static final int DISABLE_PLUS_TYPE_ALPHA = 0;
    public static final int DISABLE_PLUS_TYPE_WHITE = 1;
    public static final int DISABLE_PLUS_TYPE_DARK = -1;
    /**
     * Lint limits DisablePlusType parameters to the three constants above. With SOURCE retention
     * the annotation does not exist at runtime, so unchecked ints can still reach the method and
     * fall into its last branch.
     */
    @IntDef({DISABLE_PLUS_TYPE_DARK, DISABLE_PLUS_TYPE_ALPHA, DISABLE_PLUS_TYPE_WHITE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DisablePlusType{ }

    //跑马灯的循环次数
    public static int MARQUEEN_LOOPERCOUNT = -1;

    // 缓存：TextView 是否不存在 startMarquee 方法
    public static Boolean isRomApp;

    /**
     * When isBlue is set, looks up a system color resource by name and passes that id, with the
     * attribute name title_btn_text_defualt_normal_light, to ScreenUtils.getThemeResId; ResUtils
     * then resolves the returned id to a color int. Otherwise the system primary color from
     * VThemeIconUtils is returned. Unlike getEditBtnTintForBlueMode, a resolved color of 0 is
     * returned as is, with no fallback.
     */
    public static int getMenuTintForBlueMode(Context context, boolean isBlue) {
        if (isBlue) {
            int blueResId = ScreenUtils.getIdentifier(context, "window_Title_Color_light", "color", "vivo");
            int colorResId = ScreenUtils.getThemeResId(context, blueResId, "title_btn_text_defualt_normal_light");
            return ResUtils.getColor(colorResId, context);
        } else {
            return VThemeIconUtils.getSystemPrimaryColor(context);
        }
    }

    /**
     * The blue branch passes -1 instead of a looked-up id. If ResUtils resolves the result to 0,
     * the system primary color is used instead, so the edit button never gets a plain 0 color from
     * this branch.
     */
    public static int getEditBtnTintForBlueMode(Context context, boolean isBlue) {
        if (isBlue) {
            int colorResId = ScreenUtils.getThemeResId(context, -1, "title_btn_text_defualt_normal_light");
            int color = ResUtils.getColor(colorResId, context);
            return color == 0 ? VThemeIconUtils.getSystemPrimaryColor(context) : color;
        } else {
            return VThemeIconUtils.getSystemPrimaryColor(context);
        }
    }

    public static String getMenuItemDefaultContentDees(Context context, int itemId) {
        // Only item id 65521 gets a content description string. Every other id passes resource 0
        // to ResUtils.getString.
        return ResUtils.getString(itemId == 65521 ? R.string.torviria_vtoolbar_accessibility_more_rom14_0 : 0, context);
    }

    /**
     * Copies a List<Float> into a primitive array for the CollapseItem size fields. The length
     * comes from AppHelper.sizeOf, and each element goes through ObjectUtils.toFloat with 0.0F
     * passed as the default value.
     */
    private static float[] toArrayFloat(List<Float> sizes) {
        int size = AppHelper.sizeOf(sizes);
        float[] results = new float[size];
        for (int i = 0; i < results.length; i++) {
            results[i] = ObjectUtils.toFloat(sizes.get(i), 0.0F);
        }
        return results;
    }

    /**
     * Finds the ToolbarMenuItem behind a menu view in two steps. First it checks the view tag
     * under the item-data key, then field b of ActionViewLayoutParams when the view's layout
     * params are of that type. The tag wins when both are present. The result is null for a null
     * view, for layout params of any other type, and when neither source holds an item.
     */
    public static ToolbarMenuItem getMenuItemImpl(View menuItemView) {
        if (menuItemView == null) return null;

        Object tag = menuItemView.getTag(R.id.torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0);
        if(tag instanceof ToolbarMenuItem) return (ToolbarMenuItem) tag;

        ViewGroup.LayoutParams layoutParams = menuItemView.getLayoutParams();
        if(!(layoutParams instanceof ActionViewLayoutParams))return null;
        ToolbarMenuItem itemImpl = ((ActionViewLayoutParams) layoutParams).b;
        return itemImpl == null ? null : itemImpl;
    }

    /**
     * Searches by item id in two places: first the children currently attached to the menu view,
     * resolved through the view-based lookup, then the list from getStoreViews. The first match in
     * child order wins, so an attached item shadows a stored item with the same id. Returns null
     * when nothing matches. getStoreViews must not return null, because its list is indexed
     * directly.
     */
    public static ToolbarMenuItem getMenuItemImpl(@NonNull VActionMenuViewInternal actionMenuViewInternal, int id) {
        for (int i = 0; i < actionMenuViewInternal.getChildCount(); i++) {
            View view = actionMenuViewInternal.getChildAt(i);
            ToolbarMenuItem menuItemImpl = getMenuItemImpl(view);
            if (menuItemImpl != null && menuItemImpl.itemId == id) {
                return menuItemImpl;
            }
        }

        List<ToolbarMenuItem> storeViews = actionMenuViewInternal.getStoreViews();
        for (int i=0; i<storeViews.size(); i++) {
            ToolbarMenuItem itemImpl = storeViews.get(i);
            if (itemImpl.itemId == id) {
                return itemImpl;
            }
        }

        return null;
    }
    /**
     * Entry point for callers that hold only the toolbar. Returns null when the toolbar has no
     * VToolbarInternal child or that child has no VActionMenuViewInternal child; otherwise it
     * delegates the id search.
     */
    public static ToolbarMenuItem getMenuItemImpl(@NonNull VToolbar toolbar, int id) {
        VActionMenuViewInternal actionMenuViewInternal = getActionMenuViewInternal(toolbar);
        if (actionMenuViewInternal == null) return null;
        return getMenuItemImpl(actionMenuViewInternal, id);
    }

    /**
     * Maps an id to the view the item reports through getVisibleView. Returns null when no item
     * carries that id; an item whose visible view is null also gives null.
     */
    public static View getMenuItemView(@NonNull VToolbar toolbar, int id) {
        ToolbarMenuItem menuItemImpl = getMenuItemImpl(toolbar, id);
        return menuItemImpl == null ? null : menuItemImpl.getVisibleView();
    }

    public static View getMenuItemView(@NonNull VActionMenuViewInternal actionMenuViewInternal, int id) {
        ToolbarMenuItem menuItemImpl = getMenuItemImpl(actionMenuViewInternal, id);
        return menuItemImpl == null ? null : menuItemImpl.getVisibleView();
    }

    /**
     * 获取位于指定菜单项之前、且排序值不大于它的菜单项
     */
    public static List<ToolbarMenuItem> getLeftMenuList(VActionMenuViewInternal actionMenuViewInternal, ToolbarMenuItem targetItem) {
        ArrayList<ToolbarMenuItem> leftItems = new ArrayList<>();
        // indexOfChild returns -1 when the target's visible view is not a direct child, so the
        // loop does not run and the list comes back empty. A target whose view is the first child
        // also gives an empty list.
        int targetIndex = actionMenuViewInternal.indexOfChild(targetItem.getVisibleView());
        for (int i = 0; i < targetIndex; i++) {
            ToolbarMenuItem menuItemImpl = getMenuItemImpl(actionMenuViewInternal.getChildAt(i));
            // Children with no ToolbarMenuItem are skipped, and items whose order equals the
            // target's are kept. Example: children with orders 1, 3 and 2 placed before a target
            // of order 2 yield the items of order 1 and 2, in child order.
            if (menuItemImpl != null && menuItemImpl.order <= targetItem.order) {
                leftItems.add(menuItemImpl);
            }
        }
        return leftItems;
    }


    /**
     * Two-level search. It takes the first direct child of the toolbar that is a VToolbarInternal,
     * then the first direct child of that view that is a VActionMenuViewInternal. Deeper
     * descendants are not examined, so a menu view wrapped in another layout is not found and null
     * comes back.
     */
    public static VActionMenuViewInternal getActionMenuViewInternal(@NonNull VToolbar toolbar) {
        VToolbarInternal vToolbarInternal = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View childView = toolbar.getChildAt(i);
            if(childView instanceof VToolbarInternal){
                vToolbarInternal = (VToolbarInternal) childView;
                break;
            }
        }
        if(vToolbarInternal == null)return null;

        VActionMenuViewInternal actionMenuViewInternal = null;
        for (int i = 0; i < vToolbarInternal.getChildCount(); i++) {
            View childView = vToolbarInternal.getChildAt(i);
            if(childView instanceof VActionMenuViewInternal){
                actionMenuViewInternal = (VActionMenuViewInternal) childView;
                break;
            }
        }

        return actionMenuViewInternal;
    }


    public static List<ToolbarMenuItem> getCurrentMenuItems(@NonNull VActionMenuViewInternal actionMenuViewInternal) {
        return actionMenuViewInternal.getCurrentMenuItems();
    }


    /**
     * Scales each RGB channel by rate and truncates the result, keeping alpha. A rate of 0.3 keeps
     * 30% of each channel: 0xFFC86432 has channels 200, 100 and 50, which become 60, 30 and 15.
     */
    public static int colorPlusDark(int color, float rate) {
        int alpha = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(alpha,(int)(r * rate),(int)(g * rate),(int)(b * rate));
    }

    /**
     * Linear blend of each RGB channel toward 255 by rate, rounded to the nearest integer, with
     * alpha kept. Extracting red, green or blue from 0xFFFFFF gives 255 each. With rate 0.3, a
     * channel of 51 becomes 51*0.7 + 255*0.3 = 112.2, which rounds to 112.
     */
    public static int colorPlusWhite(int color, float rate) {
        int alpha = Color.alpha(color);
        float r = Color.red(color);
        float g = Color.green(color);
        float b = Color.blue(color);
        float white = 0xFFFFFF;
        float newR = r * (1 - rate) + Color.red((int) white) * rate;
        float newG = g * (1 - rate) + Color.green((int) white) * rate;
        float newB = b * (1 - rate) + Color.blue((int) white) * rate;

        return Color.argb(alpha, Math.round(newR), Math.round(newG), Math.round(newB));
    }

    /**
     * Derives a disabled variant of color and passes it as the first two arguments of
     * ViewUtils.createColorStateList, with the unmodified color as the third. An unknown
     * disablePlusType makes all three equal, so the list does not vary by state.
     */
    public static ColorStateList generateStateListColorsByColor(@ColorInt int color, @DisablePlusType int disablePlusType) {

        final int defaultColor;
        // Example with 0xFF3366CC, whose channels are 51, 102 and 204. Type 1 gives 112, 148 and
        // 219 from colorPlusWhite, type -1 gives 15, 30 and 61 from colorPlusDark, and type 0
        // keeps the channels and hands a factor of 0.3 to ViewUtils.colorWithAlpha.
        if (disablePlusType == 0) {
            // 降低 alpha 值
            defaultColor = ViewUtils.colorWithAlpha(0.3f, color);
        } else if (disablePlusType == 1) {
            // 颜色值加白，色值变更变浅
            defaultColor = colorPlusWhite(color, 0.3f);
        } else if (disablePlusType == -1) {
            // 颜色值加黑，色值变更变深
            defaultColor = colorPlusDark(color, 0.3f);
        } else {
            defaultColor = color;
        }

        return ViewUtils.createColorStateList(defaultColor, defaultColor, color);
    }


    /**
     * Replaces the view's accessibility delegate with a new androidx.appcompat.widget.v_2 built
     * with argument 1, so any delegate set earlier is dropped. A null view is ignored.
     */
    public static void removeViewAccessibilityButton(View view) {
        if (view == null) {
            return;
        }

        view.setAccessibilityDelegate(new androidx.appcompat.widget.v_2(1));

    }

    /**
     * Reads orientation from the default display's rotation, not from the resource configuration.
     * Rotations of 0 and 180 degrees count as portrait, so the answer is relative to the display's
     * natural orientation: a display whose natural orientation is landscape reports portrait at
     * rotation 0.
     */
    public static boolean isScreenOrientationPortrait(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        int rotation = manager.getDefaultDisplay().getRotation();
        return rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
    }

    /**
     * Exact complement of isScreenOrientationPortrait: 90 and 270 degrees count as landscape. It
     * also makes its own system service and display query on each call.
     */
    public static boolean isScreenOrientationLand(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        int rotation = manager.getDefaultDisplay().getRotation();
        return rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180;
    }

    /**
     * Tests the event's coordinates, each rounded to the nearest pixel, against the view's hit
     * rectangle. getHitRect is expressed in the parent's coordinate space, so the event must use
     * that same space, as an event given to the parent does. Example: x = 10.6 is tested as 11.
     */
    public static boolean isClickSubView(MotionEvent event, View view) {
        if (view == null || event == null) {
            return false;
        }
        Rect rect = new Rect();
        view.getHitRect(rect);
        return rect.contains(Math.round(event.getX()), Math.round(event.getY()));
    }

    /**
     * Builds an ACTION_CANCEL at (0, 0) and dispatches it directly into the view. When an event is
     * given, its down time and event time are copied so the cancel carries the same timing as that
     * gesture; without one, both times are 0. The new event is recycled right after dispatch, so
     * the view must not keep a reference to it.
     */
    public static void sendCancelEventToTarget(View view, MotionEvent event) {
        if (view == null) {
            return;
        }
        MotionEvent cancelEvent;
        if (event == null) {
            cancelEvent = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
        } else {
            cancelEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
        }
        view.dispatchTouchEvent(cancelEvent);
        cancelEvent.recycle();
    }

    /**
     * Does nothing for a null toolbar. Otherwise passes the toolbar's follow-system-color flag and
     * material UI mode, together with the given callback, to VThemeIconUtils.applySystemColor.
     */
    public static void refreshSystemColor(Context context, VToolbar toolbar, VThemeIconUtils.ISystemColorRom14 systemColorRom14) {
        if (toolbar == null) {
            return;
        }
        VThemeIconUtils.applySystemColor(context, toolbar.isFollowSystemColor(), systemColorRom14, toolbar.getMaterialUIMode());
    }


    /**
     * Picks the menu icon color resource for the toolbar's current theme style; the base style and
     * BlackStyle share colors. Off a vendor ROM, each of the four known styles maps to a vos5_0
     * color. On a vendor ROM, DeviceUtils2.isRom16 is checked first and then isBelowRom15 on the
     * toolbar's version. When neither gives a match, and for any other theme, defValRes comes back
     * unchanged. Example: vendor ROM, WhiteStyle, version 14 and not isRom16 keeps defValRes.
     */
    public static int romMergeNavigationIcon_Menuicon_colorResId(VToolbar toolbar, int defValRes) {
        int resId = defValRes;
        int curThemeResId = toolbar.getVToolbarCurThemeResId();
        float curRomVersion = toolbar.getRomVersion();
        Context context = toolbar.getContext();
        if(!DeviceUtils2.isVendorRom(context)){
            if (curThemeResId == R.style.Torviria_VToolBar_BlackStyle || curThemeResId == R.style.Torviria_VToolBar) {
                resId = R.color.torviria_vtoolbar_menu_icon_color_vos5_0;
            } else if (curThemeResId == R.style.Torviria_VToolBar_BlackStyle_NoNight) {
                resId = R.color.torviria_vtoolbar_menu_icon_color_black_style_nonight_vos5_0;
            } else if (curThemeResId == R.style.Torviria_VToolBar_WhiteStyle) {
                resId = R.color.torviria_vtoolbar_menu_icon_color_white_style_vos5_0;
            } else if (curThemeResId == R.style.Torviria_VToolBar_WhiteStyle_NoNight) {
                resId = R.color.torviria_vtoolbar_menu_icon_color_white_style_nonight_vos5_0;
            }

        }else{
            if (curThemeResId == R.style.Torviria_VToolBar_BlackStyle || curThemeResId == R.style.Torviria_VToolBar) {
                if(DeviceUtils2.isRom16(context)){
                    resId = R.color.torviria_vtoolbar_menu_icon_color_rom16_0;
                }else if(!DeviceUtils2.isBelowRom15(curRomVersion)){
                    resId =  R.color.torviria_vtoolbar_menu_icon_color_rom15_0;
                }
            } else if (curThemeResId == R.style.Torviria_VToolBar_BlackStyle_NoNight) {
                if(DeviceUtils2.isRom16(context)){
                    resId = R.color.torviria_vtoolbar_menu_icon_color_black_style_nonight_rom16_0;
                }else if(!DeviceUtils2.isBelowRom15(curRomVersion)){
                    resId = R.color.torviria_vtoolbar_menu_icon_color_black_style_nonight_rom15_0;
                }
            } else if (curThemeResId == R.style.Torviria_VToolBar_WhiteStyle) {
                if(DeviceUtils2.isRom16(context)){
                    resId = R.color.torviria_vtoolbar_menu_icon_color_white_style_rom16_0;
                }else if(!DeviceUtils2.isBelowRom15(curRomVersion)){
                    resId = R.color.torviria_vtoolbar_menu_icon_color_white_style_rom15_0;
                }
            } else if (curThemeResId == R.style.Torviria_VToolBar_WhiteStyle_NoNight) {
                if(DeviceUtils2.isRom16(context)){
                    resId = R.color.torviria_vtoolbar_menu_icon_color_white_style_nonight_rom16_0;
                }else if(!DeviceUtils2.isBelowRom15(curRomVersion)){
                    resId = R.color.torviria_vtoolbar_menu_icon_color_white_style_nonight_rom15_0;
                }
            }
        }
        return resId;

    }

    /**
     * Same style switch for the subtitle color, with different version checks. isRom16 comes first
     * and splits on isOs7. Otherwise vendor ROMs split on isBelowRom15, and other systems always
     * take the rom15_0 color. The table is evaluated before the final check, so when
     * isApplyGlobalTheme is true the result is defValRes whatever the style.
     */
    public static int romMergeSubTitle_textcolorResId(VToolbar toolbar, int defValRes) {
        int resId = defValRes;
        int curThemeResId = toolbar.getVToolbarCurThemeResId();
        float curRomVersion = toolbar.getRomVersion();
        boolean isFollowSystemColor = toolbar.isApplyGlobalTheme();
        Context context = toolbar.getContext();
        if (curThemeResId == R.style.Torviria_VToolBar_BlackStyle || curThemeResId == R.style.Torviria_VToolBar) {
            if(DeviceUtils2.isRom16(context)){
                if(DeviceUtils2.isOs7(context)){
                    resId = R.color.torviria_vtoolbar_subtitle_text_color_vos7_0;
                }else{
                    resId = R.color.torviria_vtoolbar_subtitle_text_color_rom16_0;
                }
            }else{
                if (DeviceUtils2.isVendorRom(context)) {
                    if (DeviceUtils2.isBelowRom15(curRomVersion)) {
                        resId = R.color.torviria_vtoolbar_subtitle_text_color_rom13_5;
                    } else {
                        resId = R.color.torviria_vtoolbar_subtitle_text_color_rom15_0;
                    }
                } else {
                    resId = R.color.torviria_vtoolbar_subtitle_text_color_rom15_0;
                }
            }
        } else if (curThemeResId == R.style.Torviria_VToolBar_BlackStyle_NoNight) {
            if(DeviceUtils2.isRom16(context)){
                if(DeviceUtils2.isOs7(context)){
                    resId = R.color.torviria_vtoolbar_subtitle_text_color_black_style_nonight_vos7_0;
                }else{
                    resId = R.color.torviria_vtoolbar_subtitle_text_color_black_style_nonight_rom16_0;
                }
            }else{
                if (DeviceUtils2.isVendorRom(context)) {
                    if (DeviceUtils2.isBelowRom15(curRomVersion)) {
                        resId = R.color.torviria_vtoolbar_subtitle_text_color_black_style_nonight_rom13_5;
                    } else {
                        resId = R.color.torviria_vtoolbar_subtitle_text_color_black_style_nonight_rom15_0;
                    }
                } else {
                    resId = R.color.torviria_vtoolbar_subtitle_text_color_black_style_nonight_rom15_0;
                }
            }
        } else if (curThemeResId == R.style.Torviria_VToolBar_WhiteStyle) {
            if(DeviceUtils2.isRom16(context)){
                if(DeviceUtils2.isOs7(context)){
                    resId = R.color.torviria_vtoolbar_subtitle_text_color_white_style_vos7_0;
                }else{
                    resId = R.color.torviria_vtoolbar_subtitle_text_color_white_style_rom16_0;
                }
            }else{
                if (DeviceUtils2.isVendorRom(context)) {
                    if (DeviceUtils2.isBelowRom15(curRomVersion)) {
                        resId = R.color.torviria_vtoolbar_subtitle_text_color_white_style_rom13_5;
                    } else {
                        resId = R.color.torviria_vtoolbar_subtitle_text_color_white_style_rom15_0;
                    }
                } else {
                    resId = R.color.torviria_vtoolbar_subtitle_text_color_white_style_rom15_0;
                }
            }
        } else if (curThemeResId == R.style.Torviria_VToolBar_WhiteStyle_NoNight) {
            if(DeviceUtils2.isRom16(context)){
                if(DeviceUtils2.isOs7(context)){
                    resId = R.color.torviria_vtoolbar_subtitle_text_color_white_style_nonight_vos7_0;
                }else{
                    resId = R.color.torviria_vtoolbar_subtitle_text_color_white_style_nonight_rom16_0;
                }
            }else{
                if (DeviceUtils2.isVendorRom(context)) {
                    if (DeviceUtils2.isBelowRom15(curRomVersion)) {
                        resId = R.color.torviria_vtoolbar_subtitle_text_color_white_style_nonight_rom13_5;
                    } else {
                        resId = R.color.torviria_vtoolbar_subtitle_text_color_white_style_nonight_rom15_0;
                    }
                } else {
                    resId = R.color.torviria_vtoolbar_subtitle_text_color_white_style_nonight_rom15_0;
                }
            }
        }

        if (isFollowSystemColor) {
            // 应用全局主题时使用传入的默认值
            resId = defValRes;
        }
        return resId;
    }

    /**
     * Title color for the current style. Off a vendor ROM it picks a vos5_0 color and passes it to
     * romMergeRamLess_TextColor, which may swap in a ramless variant; that path returns early and
     * never reaches the global theme step. On a vendor ROM the order is isRom16, then
     * isBelowRom15, else rom15_0. With a global theme applied, the chosen id goes to
     * ScreenUtils.getGlobalThemeResId along with a system color name, and its return value is
     * used.
     */
    public static int romMergeTitle_textcolorResId(VToolbar toolbar, int defValRes) {
        int resId = defValRes;
        Context context = toolbar.getContext();
        float curRomVersion = toolbar.getRomVersion();
        boolean applyGlobalTheme = toolbar.isApplyGlobalTheme();
        int curThemeResId = toolbar.getVToolbarCurThemeResId();
        if (!DeviceUtils2.isVendorRom(context)) {
            if (curThemeResId == R.style.Torviria_VToolBar_BlackStyle || curThemeResId == R.style.Torviria_VToolBar) {
                resId = R.color.torviria_vtoolbar_title_text_color_vos5_0;
            } else if (curThemeResId == R.style.Torviria_VToolBar_BlackStyle_NoNight) {
                resId = R.color.torviria_vtoolbar_title_text_color_black_style_nonight_vos5_0;
            } else if (curThemeResId == R.style.Torviria_VToolBar_WhiteStyle) {
                resId = R.color.torviria_vtoolbar_title_text_color_white_style_vos5_0;
            } else if (curThemeResId == R.style.Torviria_VToolBar_WhiteStyle_NoNight) {
                resId = R.color.torviria_vtoolbar_title_text_color_white_style_nonight_vos5_0;
            }
            return romMergeRamLess_TextColor(toolbar, resId);
        }
        if (curThemeResId == R.style.Torviria_VToolBar_BlackStyle || curThemeResId == R.style.Torviria_VToolBar) {
            if (DeviceUtils2.isRom16(context)) {
                resId = R.color.torviria_vtoolbar_title_text_color_rom16_0;
            } else if (DeviceUtils2.isBelowRom15(curRomVersion)) {
                resId = R.color.torviria_vtoolbar_title_text_color_rom13_5;
            } else {
                resId = R.color.torviria_vtoolbar_title_text_color_rom15_0;
            }
        } else if (curThemeResId == R.style.Torviria_VToolBar_BlackStyle_NoNight) {
            if (DeviceUtils2.isRom16(context)) {
                resId = R.color.torviria_vtoolbar_title_text_color_black_style_nonight_rom16_0;
            } else if (DeviceUtils2.isBelowRom15(curRomVersion)) {
                resId = R.color.torviria_vtoolbar_title_text_color_black_style_nonight_rom13_5;
            } else {
                resId = R.color.torviria_vtoolbar_title_text_color_black_style_nonight_rom15_0;
            }
        } else if (curThemeResId == R.style.Torviria_VToolBar_WhiteStyle) {
            if (DeviceUtils2.isRom16(context)) {
                resId = R.color.torviria_vtoolbar_title_text_color_white_style_rom16_0;
            } else if (DeviceUtils2.isBelowRom15(curRomVersion)) {
                resId = R.color.torviria_vtoolbar_title_text_color_white_style_rom13_5;
            } else {
                resId = R.color.torviria_vtoolbar_title_text_color_white_style_rom15_0;
            }
        } else if (curThemeResId == R.style.Torviria_VToolBar_WhiteStyle_NoNight) {
            if (DeviceUtils2.isRom16(context)) {
                resId = R.color.torviria_vtoolbar_title_text_color_white_style_nonight_rom16_0;
            } else if (DeviceUtils2.isBelowRom15(curRomVersion)) {
                resId = R.color.torviria_vtoolbar_title_text_color_white_style_nonight_rom13_5;
            } else {
                resId = R.color.torviria_vtoolbar_title_text_color_white_style_nonight_rom15_0;
            }
        }
        if (applyGlobalTheme) {
            return ScreenUtils.getGlobalThemeResId(context, resId, applyGlobalTheme, "window_Title_Color_light", "color", "vivo");
        }
        return resId;
    }

    /**
     * Edit mode uses the title color rules unchanged, including the ramless and global theme
     * handling.
     */
    public static int romMergeTitle_textcolorResId_Edit(VToolbar toolbar, int defValRes) {
        return romMergeTitle_textcolorResId(toolbar, defValRes);
    }

    /**
     * 厂商融合：toolbar背景资源
     */
    public static int romMergeBgDrawableResId(VToolbar toolbar) {
        Context context = toolbar.getContext();
        float curRomVersion = toolbar.getRomVersion();
        boolean useVToolbarOSBackground = toolbar.isUseVToolbarOSBackground();
        boolean applyGlobalTheme = toolbar.isApplyGlobalTheme();
        // getCurrentUiMode() is compared with 32 alone, so any other value, including one with
        // extra bits set, counts as not night.
        boolean isNightMode = toolbar.getCurrentUiMode() == 32;
        int curThemeResId = toolbar.getVToolbarCurThemeResId();
        ResponsiveState responsiveState = toolbar.getResponsiveState();
        // Returns 0 when the toolbar does not use its own OS background, so the caller gets no
        // resource at all rather than a fallback.
        if (!useVToolbarOSBackground) {
            return 0;
        }
        int blackResId;
        int whiteResId;
        // Device type 2 has its own table. Below isRom15, or without card style, it uses the
        // padtablet colors; with card style, the cardstyle colors. Apart from the check inside
        // isCanCardSteyle, this branch never reads the global theme flag. The style mapping at the
        // end still applies.
        if (responsiveState.device == 2) {
            if (!DeviceUtils2.isRom15(context)) {
                blackResId = R.color.torviria_vtoolbar_padtablet_background_color_black_style_nonight_rom13_5;
                whiteResId = R.color.torviria_vtoolbar_padtablet_background_color_white_style_nonight_rom13_5;
            } else if (isCanCardSteyle(toolbar)) {
                blackResId = R.color.torviria_vtoolbar_background_color_black_style_nonight_cardstyle_rom15_0;
                whiteResId = R.color.torviria_vtoolbar_background_color_white_style_nonight_cardstyle_rom15_0;
            } else {
                blackResId = R.color.torviria_vtoolbar_padtablet_background_color_black_style_nonight_rom13_5;
                whiteResId = R.color.torviria_vtoolbar_padtablet_background_color_white_style_nonight_rom13_5;
            }
        } else {
            if (applyGlobalTheme) {
                int globalResId;
                // The global theme resource is looked up under a different name on each side of
                // version 15: a drawable below it and a color from it on.
                if (DeviceUtils2.isBelowRom15(curRomVersion)) {
                    globalResId = ScreenUtils.getIdentifier(context, "vigour_activity_title_bar_bg_light", "drawable", "vivo");
                } else {
                    globalResId = ScreenUtils.getIdentifier(context, "vivo_window_statusbar_bg_color", "color", "vivo");
                }
                // With a global theme, the looked-up id is returned directly whatever the toolbar
                // style is. Only when ResUtils.isValidResId rejects it does the fixed black-style colour take its
                // place.
                if (ResUtils.isValidResId(globalResId)) {
                    return globalResId;
                }
                return R.color.torviria_vtoolbar_background_color_black_style_nonight_rom15_0;
            }
            // Below isRom15 the pair comes from named system drawables looked up at runtime. The
            // validity checks after this chain replace any id that ResUtils.isValidResId rejects
            // with the rom15_0 nonight color of the same side. Example: if only the dark drawable
            // lookup fails, whiteResId becomes the white_style_nonight_rom15_0 color, and
            // blackResId keeps the system drawable.
            if (!DeviceUtils2.isRom15(context)) {
                blackResId = ScreenUtils.getIdentifier(context, "vigour_activity_title_bar_bg_light", "drawable", "vivo");
                whiteResId = ScreenUtils.getIdentifier(context, "vigour_activity_title_bar_bg_dark", "drawable", "vivo");
            } else if (isCanCardSteyle(toolbar)) {
                blackResId = R.color.torviria_vtoolbar_background_color_black_style_nonight_cardstyle_rom15_0;
                whiteResId = R.color.torviria_vtoolbar_background_color_white_style_nonight_cardstyle_rom15_0;
            } else {
                blackResId = R.color.torviria_vtoolbar_background_color_black_style_nonight_rom15_0;
                whiteResId = R.color.torviria_vtoolbar_background_color_white_style_nonight_rom15_0;
            }
            if (!ResUtils.isValidResId(blackResId)) {
                blackResId = R.color.torviria_vtoolbar_background_color_black_style_nonight_rom15_0;
            }
            if (!ResUtils.isValidResId(whiteResId)) {
                whiteResId = R.color.torviria_vtoolbar_background_color_white_style_nonight_rom15_0;
            }
        }
        // Maps the style to one side of the pair. Styles that follow night mode swap sides when
        // isNightMode is true: the base and black styles return whiteResId at night, and
        // WhiteStyle returns blackResId. The NoNight styles always take their own side, and
        // unknown styles get 0.
        if (curThemeResId == R.style.Torviria_VToolBar_BlackStyle || curThemeResId == R.style.Torviria_VToolBar) {
            return isNightMode ? whiteResId : blackResId;
        }
        if (curThemeResId == R.style.Torviria_VToolBar_BlackStyle_NoNight) {
            return blackResId;
        }
        if (curThemeResId == R.style.Torviria_VToolBar_WhiteStyle) {
            return isNightMode ? blackResId : whiteResId;
        }
        if (curThemeResId == R.style.Torviria_VToolBar_WhiteStyle_NoNight) {
            return whiteResId;
        }
        return 0;
    }

    /**
     * 厂商融合：分割线颜色
     */
    public static int romMergeDividerColorResId(Context context, float curRomVersion, int curThemeResId) {
        // Off a vendor ROM, the divider color switches between vos5_0 and vos6_0 per style, and
        // unknown styles fall back to the base divider color for the same version. On a vendor
        // ROM, isRom15 decides between rom15_0 and rom13_5 per style, and unknown styles get the
        // rom13_5 base color.
        if (!DeviceUtils2.isVendorRom(context)) {
            // Here isVos6 is simply the result of DeviceUtils2.isOsAtLeast(context, 5.0F). 5.0F is the same number as
            // VOS_14_START.
            boolean isVos6 = DeviceUtils2.isOsAtLeast(context, 5.0F);
            int defaultResId = !isVos6 ? R.color.torviria_vtoolbar_divider_color_vos5_0
                    : R.color.torviria_vtoolbar_divider_color_vos6_0;
            if (curThemeResId == R.style.Torviria_VToolBar_BlackStyle || curThemeResId == R.style.Torviria_VToolBar) {
                return !isVos6 ? R.color.torviria_vtoolbar_divider_color_vos5_0 : R.color.torviria_vtoolbar_divider_color_vos6_0;
            }
            if (curThemeResId == R.style.Torviria_VToolBar_BlackStyle_NoNight) {
                return !isVos6 ? R.color.torviria_vtoolbar_divider_color_black_style_nonight_vos5_0
                        : R.color.torviria_vtoolbar_divider_color_black_style_nonight_vos6_0;
            }
            if (curThemeResId == R.style.Torviria_VToolBar_WhiteStyle) {
                return !isVos6 ? R.color.torviria_vtoolbar_divider_color_white_style_vos5_0
                        : R.color.torviria_vtoolbar_divider_color_white_style_vos6_0;
            }
            if (curThemeResId == R.style.Torviria_VToolBar_WhiteStyle_NoNight) {
                return !isVos6 ? R.color.torviria_vtoolbar_divider_color_white_style_nonight_vos5_0
                        : R.color.torviria_vtoolbar_divider_color_white_style_nonight_vos6_0;
            }
            return defaultResId;
        }
        if (curThemeResId == R.style.Torviria_VToolBar_BlackStyle || curThemeResId == R.style.Torviria_VToolBar) {
            return DeviceUtils2.isRom15(context) ? R.color.torviria_vtoolbar_divider_color_rom15_0
                    : R.color.torviria_vtoolbar_divider_color_rom13_5;
        }
        if (curThemeResId == R.style.Torviria_VToolBar_BlackStyle_NoNight) {
            return DeviceUtils2.isRom15(context) ? R.color.torviria_vtoolbar_divider_color_black_style_nonight_rom15_0
                    : R.color.torviria_vtoolbar_divider_color_black_style_nonight_rom13_5;
        }
        if (curThemeResId == R.style.Torviria_VToolBar_WhiteStyle) {
            return DeviceUtils2.isRom15(context) ? R.color.torviria_vtoolbar_divider_color_white_style_rom15_0
                    : R.color.torviria_vtoolbar_divider_color_white_style_rom13_5;
        }
        if (curThemeResId == R.style.Torviria_VToolBar_WhiteStyle_NoNight) {
            return DeviceUtils2.isRom15(context) ? R.color.torviria_vtoolbar_divider_color_white_style_nonight_rom15_0
                    : R.color.torviria_vtoolbar_divider_color_white_style_nonight_rom13_5;
        }
        return R.color.torviria_vtoolbar_divider_color_rom13_5;
    }

    /**
     * 厂商融合：分割线高度
     */
    public static int romMergeDividerHeight(Context context, ResponsiveState responsiveState, float curRomVersion) {
        // Vos systems choose between the vos7_0 and vos5_0 heights from the passed version alone,
        // before device type is looked at. Other systems give device type 2 the padtablet heights
        // and treat a null responsiveState like a phone; both cases split on isBelowRom15. The id
        // is resolved here, so the result is already in pixels.
        if (DeviceUtils2.isVos()) {
            return ResUtils.getDimensionPixelSize(curRomVersion >= 7.0F ? R.dimen.torviria_vtoolbar_horizontal_divider_height_vos7_0
                    : R.dimen.torviria_vtoolbar_horizontal_divider_height_vos5_0, context);
        }
        int resId;
        if (responsiveState != null && responsiveState.device == 2) {
            resId = DeviceUtils2.isBelowRom15(curRomVersion) ? R.dimen.torviria_vtoolbar_padtablet_horizontal_divider_height_rom13_5
                    : R.dimen.torviria_vtoolbar_padtablet_horizontal_divider_height_rom15_0;
        } else {
            resId = DeviceUtils2.isBelowRom15(curRomVersion) ? R.dimen.torviria_vtoolbar_horizontal_divider_height_rom13_5
                    : R.dimen.torviria_vtoolbar_horizontal_divider_height_rom15_0;
        }
        return ResUtils.getDimensionPixelSize(resId, context);
    }

    /**
     * 厂商融合：加载圈与圆点颜色，[0]为圆圈，[1]为圆点
     */
    public static int[] romMergeLoadingCirclePoint(Context context, float curRomVersion, int styleType) {
        // Returns color ids as {circle, point}. Off a vendor ROM, both entries are the black style
        // rom15_0 colors whatever styleType is. On a vendor ROM, styleType 0, 2, -1 and 1 select
        // the black, black nonight, white and white nonight tables, each split by isRom15. Any
        // other styleType leaves both entries at 0.
        int[] colorResIds = new int[2];
        if (!DeviceUtils2.isVendorRom(context)) {
            colorResIds[0] = R.color.torviria_vtoolbar_circle_color_black_style_rom15_0;
            colorResIds[1] = R.color.torviria_vtoolbar_point_color_black_style_rom15_0;
            return colorResIds;
        }
        if (styleType == 0) {
            colorResIds[0] = DeviceUtils2.isRom15(context) ? R.color.torviria_vtoolbar_circle_color_black_style_rom15_0
                    : R.color.torviria_vtoolbar_circle_color_black_style_rom14_0;
            colorResIds[1] = DeviceUtils2.isRom15(context) ? R.color.torviria_vtoolbar_point_color_black_style_rom15_0
                    : R.color.torviria_vtoolbar_point_color_black_style_rom14_0;
        } else if (styleType == 2) {
            colorResIds[0] = DeviceUtils2.isRom15(context) ? R.color.torviria_vtoolbar_circle_color_black_style_nonight_rom15_0
                    : R.color.torviria_vtoolbar_circle_color_black_style_nonight_rom14_0;
            colorResIds[1] = DeviceUtils2.isRom15(context) ? R.color.torviria_vtoolbar_point_color_black_style_nonight_rom15_0
                    : R.color.torviria_vtoolbar_point_color_black_style_nonight_rom14_0;
        } else if (styleType == -1) {
            colorResIds[0] = DeviceUtils2.isRom15(context) ? R.color.torviria_vtoolbar_circle_color_white_style_rom15_0
                    : R.color.torviria_vtoolbar_circle_color_white_style_rom14_0;
            colorResIds[1] = DeviceUtils2.isRom15(context) ? R.color.torviria_vtoolbar_point_color_white_style_rom15_0
                    : R.color.torviria_vtoolbar_point_color_white_style_rom14_0;
        } else if (styleType == 1) {
            colorResIds[0] = DeviceUtils2.isRom15(context) ? R.color.torviria_vtoolbar_circle_color_white_style_nonight_rom15_0
                    : R.color.torviria_vtoolbar_circle_color_white_style_nonight_rom14_0;
            colorResIds[1] = DeviceUtils2.isRom15(context) ? R.color.torviria_vtoolbar_point_color_white_style_nonight_rom15_0
                    : R.color.torviria_vtoolbar_point_color_white_style_nonight_rom14_0;
        }
        return colorResIds;
    }


    /**
     * Fade edge width in pixels for marquee menu text: Vos uses its own dimension and other
     * systems the rom16_0 one. The dimension is resolved again on every call.
     */
    private static int romMergeMenuview_marqueenFadeLength(VToolbar toolbar) {
        Context context = toolbar.getContext();
        int resId;
        if (DeviceUtils2.isVos()) {
            resId = R.dimen.torviria_vtoolbar_menu_txt_marqueen_fade_length_romvos7_0;
        } else {
            resId = R.dimen.torviria_vtoolbar_menu_txt_marqueen_fade_length_rom16_0;
        }
        int menuMarqueeFadeLength = ResUtils.getDimensionPixelSize(resId, context);

        return menuMarqueeFadeLength;
    }

    /***
     *  文本跑马灯可用
     *
     * @return boolean
     */
    private static boolean romMergeMenuView_canMarqueen(VToolbar toolbar) {
        // isRomApp caches in a static field, shared by every toolbar in the process, whether
        // ReflectUtils.getMethod found no startMarquee on TextView. The reflection runs only while
        // the field is null, and later calls reuse the Boolean. Marquee is allowed only when that
        // lookup returned null, and then only on isRom16.
        if(isRomApp == null){
            isRomApp = ReflectUtils.getMethod(TextView.class, "startMarquee", new Class[0]) == null;
        }
        if (!ObjectUtils.toBoolean(isRomApp, false)) return false;
        boolean canMarqueen = false;
        Context context = toolbar.getContext();

        if (DeviceUtils2.isRom16(context)) {
            canMarqueen = true;
        }

        return canMarqueen;
    }


    /***
     *  厂商融合：设置menu view跑马灯
     * @return void 
     */
    public static void romMergeMenuView_canMarqueen(VToolbar toolbar, View targetView, int MARQUEEN_LOOPERCOUNT) {
        // Sets up a menu text view for either marquee or end ellipsis. Any TextView is first
        // forced to one line. Marquee needs both the device check and the toolbar's
        // isMarqueenEnableByRom flag. Otherwise END ellipsis is used, and the fading edge is set
        // to 0 so a view that was in marquee mode before loses its fade. The MARQUEEN_LOOPERCOUNT
        // parameter shadows the static field of the same name, so the caller's value is applied,
        // not the field's.
        TextView tempView = (targetView instanceof TextView) ? (TextView) targetView : null;
        if (tempView != null && tempView.getMaxLines() != 1) {
            tempView.setMaxLines(1);
        }
        if (romMergeMenuView_canMarqueen(toolbar) && ((VToolbar) toolbar).isMarqueenEnableByRom()) {
            ViewUtils.setEllipsize(targetView, TextUtils.TruncateAt.MARQUEE);
            ViewUtils.setSingleLine(targetView, true);
            if (tempView != null) {
                // Both setters are guarded by equality checks, so a repeated call with unchanged
                // values does not call setMarqueeRepeatLimit or setFadingEdgeLength again. When
                // the fade length differs, the dimension is resolved a second time for the setter.
                if (tempView.getMarqueeRepeatLimit() != MARQUEEN_LOOPERCOUNT) {
                    tempView.setMarqueeRepeatLimit(MARQUEEN_LOOPERCOUNT);
                }
            }
            if (targetView.getFadingEdgeLength() != romMergeMenuview_marqueenFadeLength(toolbar)) {
                targetView.setFadingEdgeLength(romMergeMenuview_marqueenFadeLength(toolbar));
            }

        } else {
            ViewUtils.setEllipsize(targetView, TextUtils.TruncateAt.END);
            ViewUtils.setSingleLine(targetView, true);
            targetView.setFadingEdgeLength(0);
        }
    }

    /**
     * 厂商融合：menu_item文本行间距
     */
    public static int romMergeMenuView_lineSpace(VToolbar toolbar) {
        // Extra line spacing in pixels for menu text: vendor ROMs use the rom13_5 dimension, other
        // systems vos5_0. The pixel int is widened to float and cast back, so the value does not
        // change.
        float menuItemMargin;
        Context context = toolbar.getContext();
        if (DeviceUtils2.isVendorRom(toolbar.getContext())) {
            int lineExtraResId = R.dimen.torviria_vtoolbar_menu_text_linespacingextra_rom13_5;
            menuItemMargin = ResUtils.getDimensionPixelSize(lineExtraResId, context);
        } else {
            int minLineHeightResId = R.dimen.torviria_vtoolbar_menu_text_linespacingextra_vos5_0;
            menuItemMargin = ResUtils.getDimensionPixelSize(minLineHeightResId, context);
        }
        return (int) menuItemMargin;
    }


    /**
     * 厂商融合：子标题的字体粗细
     */
    public static void romMergeTextWeight_subTitle(TextView textView, VToolbar toolbar) {

        // Vos calls setFontWeight with 400. Elsewhere, device type 2 calls setFontWeight with 40
        // from version 16; below it, 60 in land style or 55 otherwise. Phones call
        // setVariationFontWeight with 60 in land style or 40 otherwise. The two TypefaceUtils
        // setters differ, so each value has to stay with its setter.
        if (DeviceUtils2.isVos()) {
            TypefaceUtils.setFontWeight(textView, 400);
        } else {
            ResponsiveState responsiveState = toolbar.getResponsiveState();
            /**
             * 平板
             */
            if (responsiveState.device == 2) {
                if (toolbar.getRomVersion() >= 16) {
                    TypefaceUtils.setFontWeight(textView, 40);
                } else {
                    if (toolbar.canUseLandStyle()) {
                        TypefaceUtils.setFontWeight(textView, 60);
                    } else {
                        TypefaceUtils.setFontWeight(textView, 55);
                    }
                }
            }
            /**
             * 手机
             */
            else {
                if (toolbar.canUseLandStyle()) {
                    TypefaceUtils.setVariationFontWeight(textView, 60);
                } else {
                    TypefaceUtils.setVariationFontWeight(textView, 40);
                }
            }
        }
    }

    /**
     * 厂商融合：编辑模式子标题的字体粗细
     */
    public static void romMergeTextWeight_subtitle_Edit(TextView textView, VToolbar toolbar) {
        // Edit-mode subtitle weight. Vos uses setFontWeight with 400. Device type 2 from version
        // 16.0 uses setFontWeight with 40. Every other case uses setVariationFontWeight with 40.
        // Unlike the non-edit variant, land style is never considered.
        if (DeviceUtils2.isVos()) {
            TypefaceUtils.setFontWeight(textView, 400);
            return;
        }
        if (toolbar.getResponsiveState().device == 2 && toolbar.getRomVersion() >= 16.0F) {
            TypefaceUtils.setFontWeight(textView, 40);
            return;
        }
        TypefaceUtils.setVariationFontWeight(textView, 40);
    }

    /**
     * 13.5及以前，设置是否居中
     */
    public static boolean romMergeTitleCenter(Context context, float version, int headingLevel, boolean subTitleVisiable, ResponsiveState responsiveState) {
        // If DeviceUtils2.isOverseas() returns true, the title is never centred, whatever the version or heading
        // level.
        if (DeviceUtils2.isOverseas()) {
            return false;
        }
        // Device type 2 is never centered; a null responsiveState skips this check and goes on to
        // the level rules.
        if (responsiveState != null && responsiveState.device == 2) {
            return false;
        }
        // Heading level 1 is centered only at version 4.5 or below. Other levels are centered only
        // without a subtitle, and then only below 11 or in [13, 14). Example: 13.8 gives true,
        // 12.0 false, 14.0 false and 9.0 true.
        if (headingLevel == 1) {
            if (version > 4.5f) {
                return false;
            } else {
                return true;
            }
        } else {
            if (subTitleVisiable) {
                return false;
            } else {
                if (version >= 14.0f) {
                    return false;

                } else if (version <= 13.5F && version >= 13) {
                    return true;
                } else if (11 <= version && version < 13) {
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * 编辑模式下标题是否居中
     */
    public static boolean romMergeTitleCenter_Edit(Context context) {
        // Edit mode centers the title exactly on vendor ROMs; the version and heading level play
        // no part.
        if (DeviceUtils2.isVendorRom(context)) {
            return true;
        }
        return false;
    }


    /***
     *  厂商融合：高亮标题设置
     * @return boolean
     */
    public static boolean romMergeTitleHighLight(float value, int headingLevel) {
        // Level 1 highlights only for versions in [13, 13.5]. Other levels highlight from 14 up
        // and in [13, 13.5]. Below 13, and strictly between 13.5 and 14, both give false. Example:
        // 14.0 gives false for level 1 and true for level 2.
        if (headingLevel == 1) {
            if (value >= OS_14_START) {
                return false;
            } else if (value <= OS_13_5_START && value >= 13) {
                return (true);
            } else {
                return (false);
            }
        } else {
            if (value >= OS_14_START) {
                return (true);

            } else if (value <= OS_13_5_START && value >= 13) {
                return (true);
            } else {
                return (false);
            }
        }

    }

    /**
     * 厂商融合：title、subtitle关于top的偏移差值
     */
    public static int romMergeTitleDeltaTop(Context context, float value, boolean bothVisiable) {
        // Vertical offset in pixels between title and subtitle. Vos picks the vos6 or vos5 value
        // by isOsAtLeast(VOS_14_START) and does not look at bothVisiable. Other systems use the
        // first-line rom13_5 dimension when both are visible, and the plain rom13_5 one otherwise.
        int deltaTOp = 0;
        if (DeviceUtils2.isVos()) {
            if (DeviceUtils2.isOsAtLeast(context, VOS_14_START)) {
                deltaTOp = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_titieview_delta_veroffset_vos6, context);
            } else {
                deltaTOp = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_titieview_delta_veroffset_vos5, context);
            }
        } else {
            if (bothVisiable) {
                deltaTOp = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_titieview_first_delta_veroffset_rom13_5, context);
            } else {
                deltaTOp = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_titieview_delta_veroffset_rom13_5, context);
            }
        }

        return deltaTOp;
    }

    /**
     * Public entry point. Its boolean is passed straight through as the internal method's
     * landStyle flag.
     */
    public static int romMergeTitleHeightDimenResId(VToolbar toolbar, boolean untilHeightExcludeInsets) {
        int heightImd = romMergeTitleHeightDimenResIdInternal(toolbar, untilHeightExcludeInsets);
        return (heightImd);
    }

    /**
     * Returns a dimension resource id, not pixels, so the caller has to resolve it. Order of
     * precedence: custom height type, then the Vos rules, then land style, device type 2,
     * flip-fold, isRom16, and finally the version ladder.
     */
    public static int romMergeTitleHeightDimenResIdInternal(VToolbar toolbar, boolean landStyle) {
        Context context = toolbar.getContext();
        float curRomVersion = toolbar.getRomVersion();
        int heightCustomType = toolbar.getToolBarHeightCustomType();
        int customResId;
        // The explicit height types 84, 60, 56, 49, 45 and 44 map to fixed dimensions and win over
        // every device and version rule. Any other type becomes -1, which is expected to fail
        // ResUtils.isValidResId.
        if (heightCustomType == 84) {
            customResId = R.dimen.torviria_vtoolbar_default_height_rom13_5;
        } else if (heightCustomType == 60) {
            customResId = R.dimen.torviria_vtoolbar_default_height_type_60dp_rom14_0;
        } else if (heightCustomType == 56) {
            customResId = R.dimen.torviria_vtoolbar_default_height_type_56dp_rom14_0;
        } else if (heightCustomType == 49) {
            customResId = R.dimen.torviria_vtoolbar_default_height_type_49dp_rom16_0;
        } else if (heightCustomType == 45) {
            customResId = R.dimen.torviria_vtoolbar_default_height_type_45dp_rom16_0;
        } else if (heightCustomType == 44) {
            customResId = R.dimen.torviria_vtoolbar_default_height_type_44dp_rom16_0;
        } else {
            customResId = -1;
        }
        if (ResUtils.isValidResId(customResId)) {
            return customResId;
        }
        // Without a custom type, Vos checks device type 2 first (the vos7_0 padtablet height on
        // isRom16, vos5_0 otherwise), then the toolbar version at 7.0. Land style and heading
        // level are not considered on Vos.
        if (DeviceUtils2.isVos()) {
            if (toolbar.getResponsiveState().device == 2) {
                if (DeviceUtils2.isRom16(context)) {
                    return R.dimen.torviria_vtoolbar_padtablet_default_height_vos7_0;
                }
                return R.dimen.torviria_vtoolbar_padtablet_default_height_vos5_0;
            }
            if (curRomVersion >= 7.0F) {
                return R.dimen.torviria_vtoolbar_default_height_vos7_0;
            }
            return R.dimen.torviria_vtoolbar_default_height_vos5_0;
        }
        // On other systems land style comes before the device type and fold checks, so a land
        // style toolbar on device type 2 gets the land style height.
        if (landStyle) {
            if (DeviceUtils2.isRom16(context)) {
                return R.dimen.torviria_vtoolbar_default_height_rom16_0;
            }
            return R.dimen.torviria_vtoolbar_landstyle_vtoolbar_height_rom13_5;
        }
        // Order matters here: pad, then flip-fold, then isRom16, then the version ladder. A
        // flip-fold device on isRom16 gets the fold height because its check comes first.
        if (toolbar.getResponsiveState().device == 2) {
            if (curRomVersion >= 16.0F) {
                return R.dimen.torviria_vtoolbar_padtablet_default_height_rom16_0;
            }
            return R.dimen.torviria_vtoolbar_padtablet_default_height_rom14_0;
        }
        if (DeviceUtils2.isFlipFoldDevice(toolbar.getContext())) {
            return R.dimen.torviria_vtoolbar_xflip_fold_default_height_rom13_5;
        }
        if (DeviceUtils2.isRom16(context)) {
            return R.dimen.torviria_vtoolbar_default_height_rom16_0;
        }
        // Version ladder for older systems, checked from the top: 13 and above, 12, 11 (split by
        // heading level), 9, and otherwise the 4.5 height. Example: 12.5 gives the rom12 height,
        // and 11.0 with heading level 2 gives level_second_rom11_0.
        double version = curRomVersion;
        if (version >= 13.0) {
            return R.dimen.torviria_vtoolbar_default_height_rom13_5;
        }
        if (version >= 12.0) {
            return R.dimen.torviria_vtoolbar_default_height_rom12;
        }
        if (version >= 11.0) {
            if (toolbar.getHeadingLevel() == 1) {
                return R.dimen.torviria_vtoolbar_default_height_level_first_rom11_0;
            }
            return R.dimen.torviria_vtoolbar_default_height_level_second_rom11_0;
        }
        if (version >= 9.0) {
            return R.dimen.torviria_vtoolbar_default_height_rom9;
        }
        return R.dimen.torviria_vtoolbar_default_height_rom4_5;
    }

    /***
     *  厂商融合：api2.0兼容控制
     */
    public static void setDrawableBounds(Drawable drawable, Rect bounds) {
        // Null-safe wrapper: a null drawable or null bounds leaves everything unchanged.
        if (drawable == null || bounds == null) return;
        drawable.setBounds(bounds);
    }

    /***
     *  厂商融合：api2.0兼容控制
     * @return Rect
     */
    public static Rect getDrawableBounds(Drawable drawable) {
        // Always returns a new Rect filled from the drawable's bounds, so the caller can change it
        // without moving the drawable. A null drawable gives an empty rect at 0, 0, 0, 0.
        Rect rect = new Rect();
        if (drawable == null) return rect;
        rect.set(drawable.getBounds());
        return rect;
    }

    /**
     * 获取drawable的宽高，BitmapDrawable取最小宽高
     */
    public static int[] getDrawableWidthHeight(Drawable drawable) {
        // Returns {width, height}. BitmapDrawable uses the minimum sizes and other drawables the
        // intrinsic sizes. A drawable without an intrinsic size reports -1, which is passed
        // through unchanged. A null drawable gives {0, 0}.
        int[] widthHeight = new int[2];
        if (drawable == null) return widthHeight;
        boolean isBitmap = drawable instanceof BitmapDrawable;
        widthHeight[0] = isBitmap ? drawable.getMinimumWidth() : drawable.getIntrinsicWidth();
        widthHeight[1] = isBitmap ? drawable.getMinimumHeight() : drawable.getIntrinsicHeight();
        return widthHeight;
    }

    /**
     * The index is read before the old view is removed, so the new view takes the old view's slot.
     * If oldView is not a child, indexOfChild returns -1 and the new view goes to index 0. oldView
     * is removed from whatever parent it has, even a different one.
     */
    public static void replaceChild(View parent, View oldView, View newView, ViewGroup.LayoutParams layoutParams) {
        if (!(parent instanceof ViewGroup)) return;
        int index = ((ViewGroup) parent).indexOfChild(oldView);
        if (index < 0) {
            index = 0;
        }
        removeChild(oldView);
        addChild(parent, newView, index, layoutParams);
    }

    /**
     * True only when view is a direct child of parent and not GONE. INVISIBLE views still count,
     * because they keep their space in layout.
     */
    public static boolean shouldLayout(ViewParent parent, View view) {
        boolean visiableNeedLayout = view != null && view.getParent() == parent && view.getVisibility() != View.GONE;
        return visiableNeedLayout;
    }


    /**
     * Nothing happens when newView already belongs to parent, so its index and layout params are
     * not updated then. Otherwise newView is detached from any earlier parent first, because
     * ViewGroup.addView throws if the child still has a parent. newView must not be null, since
     * its parent is read before any check.
     */
    public static void addChild(View parent, View newView, int index, ViewGroup.LayoutParams layoutParams) {
        if (!(parent instanceof ViewGroup)) return;
        if (newView.getParent() == parent) return;
        removeChild(newView);
        ((ViewGroup) parent).addView(newView, index, layoutParams);
    }

    /**
     * Detaches a view from its parent when that parent is a ViewGroup. Null views and parents of
     * other types are ignored.
     */
    public static void removeChild(View view) {
        if (view == null) return;
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }



    //region menu uimode 渲染

    public static boolean isViewGropUIModeBtn(int uiModeForSearch) {
        // These two are plain value tests on the raw mode. Unlike the isUIMode helpers below, they
        // do not go through isCheckUIModeIcon.
        return uiModeForSearch == 0;
    }

    public static boolean isViewGropUIModeVCheckBox(int uiModeForSearch) {
        return uiModeForSearch == 1;
    }

    public static boolean isUIModeUnKnown(@MenuViewUIMode int uiModeForSearch) {
        // Any value of -1 or below counts as unknown.
        return uiModeForSearch <= -1;
    }

    private static boolean isCheckUIModeIcon(@MenuViewUIMode int uiModeForSearch, boolean needCheckIcon) {
        if (uiModeForSearch == -1) {
            return false;
        }
        // 4、5、6 为文字模式
        if (uiModeForSearch == 4 || uiModeForSearch == 5 || uiModeForSearch == 6) {
            return !needCheckIcon;
        }
        // 0、1、2、3 为图标模式
        if (uiModeForSearch == 0 || uiModeForSearch == 1 || uiModeForSearch == 2 || uiModeForSearch == 3) {
            return needCheckIcon;
        }

        return true;
    }

    /**
     * Icon family test: true for modes 0 to 3 and for values outside -1 to 6. isUIModeTxt below is
     * the text family test: true for 4 to 6 and the same out-of-range values.
     */
    public static boolean isUIModeIcon(@MenuViewUIMode int uiModeForSearch) {
        return isCheckUIModeIcon(uiModeForSearch, true);
    }

    public static boolean isUIModeTxt(@MenuViewUIMode int uiModeForSearch) {
        return isCheckUIModeIcon(uiModeForSearch, false);
    }

    /**
     * The color-specific icon checks first confirm the icon family, then match exact values: black
     * is 0, blue is 1 or 2, white is 3. An out-of-range value passes the family test but matches
     * none of these.
     */
    public static boolean isUIModeBlackIcon(@MenuViewUIMode int uiModeForSearch) {
        if (!isCheckUIModeIcon(uiModeForSearch, true)) {
            return false;
        }
        return uiModeForSearch == 0;
    }

    public static boolean isUIModeBlueIcon(@MenuViewUIMode int uiModeForSearch) {
        if (!isCheckUIModeIcon(uiModeForSearch, true)) {
            return false;
        }
        return uiModeForSearch == 1 || uiModeForSearch == 2;
    }


    public static boolean isUIModeWhiteIcon(@MenuViewUIMode int uiModeForSearch) {
        if (!isCheckUIModeIcon(uiModeForSearch, true)) {
            return false;
        }
        return uiModeForSearch == 3;
    }


    /**
     * Text modes 4 and 5 count as blue text; 6 is text but not blue.
     */
    public static boolean isUIModeBlueTxt(@MenuViewUIMode int uiModeForSearch) {
        if (!isCheckUIModeIcon(uiModeForSearch, false)) {
            return false;
        }
        return uiModeForSearch == 4 || uiModeForSearch == 5;
    }

    /**
     * The background predicates test raw values without the family check. Icon modes 2 and 3 and
     * text modes 5 and 6 need a background. Modes 2 and 5 draw it as a stroke, 3 and 6 as a solid
     * fill. Modes 0 and 1 are icons without a background.
     */
    public static boolean isUIModeIconNeedBg(@MenuViewUIMode int uiModeForSearch) {
        return uiModeForSearch == 3 || uiModeForSearch == 2;
    }

    public static boolean isUIModeIconNoBg(@MenuViewUIMode int uiModeForSearch) {
        return uiModeForSearch == 0 || uiModeForSearch == 1;
    }

    public static boolean isUIModeNeedBg(@MenuViewUIMode int uiModeForSearch) {
        return uiModeForSearch == 5
                || uiModeForSearch == 6
                || uiModeForSearch == 2
                || uiModeForSearch == 3;
    }

    public static boolean isUIModeNeedBg_stroke(@MenuViewUIMode int uiModeForSearch) {
        return uiModeForSearch == 5 || uiModeForSearch == 2;
    }

    public static boolean isUIModeNeedBg_solid(@MenuViewUIMode int uiModeForSearch) {
        return uiModeForSearch == 6 || uiModeForSearch == 3;
    }


    public static boolean isUIModeTxtNeedBg(@MenuViewUIMode int uiModeForSearch) {
        return uiModeForSearch == 6 || uiModeForSearch == 5;
    }

    public static GradientDrawable getMenuItemViewModeBg_GradientDrawable(Context context, @MenuViewUIMode int mMenuUIModeForSearch, ColorStateList bgColors) {
        GradientDrawable gradientDrawable = new GradientDrawable();

        // The corner radius is 100dp when DeviceUtils2.isOverseas() is true. Otherwise FollowColorUtils supplies it
        // for style 102.
        gradientDrawable.setCornerRadius(DeviceUtils2.isOverseas() ? app.view.ViewUtils.dpToPxWithContext(context, 100.0F)
                : VThemeIconUtils.getFilletRadius(context, 102, true));

        // 符合与原先 Drawable 一致的适配方式
        gradientDrawable.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Stroke modes (2 and 5) get a stroke of the rom14_0 width colored by bgColors and no
        // fill. Every other mode gets bgColors as the fill, including modes that need no
        // background. A new drawable is created on every call.
        if (isUIModeNeedBg_stroke(mMenuUIModeForSearch)) {
            /**
             * 描边
             */
            gradientDrawable.setStroke(ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_menu_uimode_bg_strokewidth_rom14_0, context), bgColors);
        } else {
            gradientDrawable.setColor(bgColors);
        }

        return gradientDrawable;
    }

    /**
     * Blue menu text applies on device type 2, on Vos, or from version 14 up. responsiveState must
     * not be null, because it is read first.
     */
    public static boolean isMenuTextColorForBlueMode(float curVersion, ResponsiveState responsiveState) {
        if (responsiveState.device == 2) {
            return true;
        }
        if (DeviceUtils2.isVos()) {
            return true;
        }
        if (curVersion >= 14.0) {
            return (true);
        }
        return false;
    }

    /**
     * Restyles an existing drawable in place for a new mode. mutate() comes first so the change
     * does not reach other drawables sharing the same constant state. Solid modes clear the stroke
     * and set the fill. Stroke modes clear the fill to 0 and set the stroke. Other modes only get
     * the SRC_IN tint mode. A null drawable is ignored.
     */
    public static void tintViewModeBg(Context context, GradientDrawable gradientDrawable, @MenuViewUIMode int mMenuUIModeForSearch, ColorStateList bgColors) {
        if (gradientDrawable != null) {
            gradientDrawable.mutate();
            gradientDrawable.setTintMode(PorterDuff.Mode.SRC_IN);
            if (isUIModeNeedBg_solid(mMenuUIModeForSearch)) {
                // 描边 gone
                gradientDrawable.setStroke(0, 0);
                gradientDrawable.setColor(bgColors);
            } else {
                if (isUIModeNeedBg_stroke(mMenuUIModeForSearch)) {
                    /**
                     * 描边
                     */
                    gradientDrawable.setColor(0);
                    gradientDrawable.setStroke(ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_menu_uimode_bg_strokewidth_rom14_0, context), bgColors);
                }
            }
        }
    }

    //endregion menu uimode 渲染


    /**
     * Rom/Vos 变更  menu/edit  margin start
     */
    public static int[] romMergeVToolbarInternal_paddingStartEnd(VToolbar vToolbar, int offset) {
        // Returns {start, end} in pixels for the inner toolbar. Each entry is a base dimension
        // plus the value app.view.ViewUtils.dpToPxWithContext gives for offset, and the same
        // amount is added to both. On Vos the end base depends on land style, and device type 2
        // replaces it with the padtablet vos7_0 end before the offset is added. Other systems use
        // the rom13_5 dimensions with a land style end variant and never look at device type.
        ResponsiveState responsiveState = vToolbar.getResponsiveState();
        Context context = vToolbar.getContext();
        boolean canUseLandStyle = vToolbar.canUseLandStyle();
        int[] nameSpace = new int[2];
        boolean isPad = responsiveState.device == 2;
        if (DeviceUtils2.isVos()) {
            nameSpace[0] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_internaltoolbar_marginstart_base_vos5_0, context);
            nameSpace[1] = ResUtils.getDimensionPixelSize(
                    canUseLandStyle ? R.dimen.torviria_vtoolbar_internaltoolbar_marginend_base_landstyle_vos5_0 : R.dimen.torviria_vtoolbar_internaltoolbar_marginend_base_vos5_0, context);
            nameSpace[0] += app.view.ViewUtils.dpToPxWithContext(context, offset);
            if (isPad) {
                nameSpace[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_padtablet_internaltoolbar_marginend_base_vos7_0, context);
            }
            nameSpace[1] += app.view.ViewUtils.dpToPxWithContext(context, offset);

        } else {
            nameSpace[0] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_internaltoolbar_marginstart_base_rom13_5, context);
            nameSpace[0] += app.view.ViewUtils.dpToPxWithContext(context, offset);
            nameSpace[1] = ResUtils.getDimensionPixelSize(
                    canUseLandStyle ? R.dimen.torviria_vtoolbar_internaltoolbar_marginend_base_landstyle_rom13_5 : R.dimen.torviria_vtoolbar_internaltoolbar_marginend_base_rom13_5, context);
            nameSpace[1] += app.view.ViewUtils.dpToPxWithContext(context, offset);
        }
        return nameSpace;
    }


    //---------------------------------------------
    //region menu字体规则

    public static int romMergeTextColor_MenuItem_blackcolorResId(VToolbar toolbar, int defaultResId) {
        // Off a vendor ROM, the caller's defaultResId goes only through romMergeRamLess_TextColor.
        // On a vendor ROM the style picks the color: the base and black styles get the rom13_5
        // menu text color, black nonight its rom13_5 variant, and the two white styles the vos5_0
        // colors. Other styles keep defaultResId.
        int resId;
        if (!DeviceUtils2.isVendorRom(toolbar.getContext())) {
            resId = defaultResId;
            if (toolbar.getVToolbarCurThemeResId() != R.style.Torviria_VToolBar_BlackStyle
                    && toolbar.getVToolbarCurThemeResId() != R.style.Torviria_VToolBar
                    && toolbar.getVToolbarCurThemeResId() != R.style.Torviria_VToolBar_BlackStyle_NoNight
                    && toolbar.getVToolbarCurThemeResId() != R.style.Torviria_VToolBar_WhiteStyle) {
                toolbar.getVToolbarCurThemeResId();
            }
            return romMergeRamLess_TextColor(toolbar, resId);
        } else {
            if (toolbar.getVToolbarCurThemeResId() == R.style.Torviria_VToolBar_BlackStyle || toolbar.getVToolbarCurThemeResId() == R.style.Torviria_VToolBar) {
                resId = R.color.torviria_vtoolbar_menu_text_color_rom13_5;
            } else if (toolbar.getVToolbarCurThemeResId() == R.style.Torviria_VToolBar_BlackStyle_NoNight) {
                resId = R.color.torviria_vtoolbar_menu_text_color_black_style_nonight_rom13_5;
            } else if (toolbar.getVToolbarCurThemeResId() == R.style.Torviria_VToolBar_WhiteStyle) {
                resId = R.color.torviria_vtoolbar_menu_text_color_white_style_vos5_0;
            } else if (toolbar.getVToolbarCurThemeResId() == R.style.Torviria_VToolBar_WhiteStyle_NoNight) {
                resId = R.color.torviria_vtoolbar_menu_text_color_white_style_nonight_vos5_0;
            } else {
                resId = defaultResId;
            }
        }
        return resId;

    }


    /**
     * Returns a resolved color int, not a resource id. With isTinyFont set, the same named system
     * color lookup as the blue branch of getMenuTintForBlueMode is used, with no fallback for 0.
     * Otherwise a null responsiveState resolves colorTxtNormalRes directly. When
     * isMenuTextColorForBlueMode holds, getMenuTintForBlueMode is called with the false
     * isTinyFont, which gives the system primary color.
     */
    public static int romMergeTextColorValue_MenuItem_BgNo(Context context, float value, boolean isTinyFont, ResponsiveState responsiveState, int colorTxtNormalRes) {
        int color = colorTxtNormalRes;
        if (isTinyFont) {
            int blueResId = ScreenUtils.getIdentifier(context, "window_Title_Color_light", "color", "vivo");
            int blueColor = ScreenUtils.getThemeResId(context, blueResId, "title_btn_text_defualt_normal_light");
            color = ResUtils.getColor(blueColor, context);
        } else {
            if (responsiveState == null) {
                return ResUtils.getColor(color, context);
            }
            if (isMenuTextColorForBlueMode(value, responsiveState)) {
                color = VToolbarUtils.getMenuTintForBlueMode(context, isTinyFont);
            } else {
                color = ResUtils.getColor(colorTxtNormalRes, context);
            }
        }
        return color;
    }

    /**
     * Only Vos systems can change the id. The ramless feature flag is read by reflection from
     * android.util.FtFeature.isFeatureSupport and cached in DeviceUtils2's static fields, and the
     * Method object is cached separately. If reflection throws, the error is logged, ramless is
     * false for this call and ramlessChecked stays false, so the lookup runs again on the next
     * call.
     */
    public static int romMergeRamLess_TextColor(VToolbar toolbar, int defaultResId) {
        int resId = defaultResId;
        if (DeviceUtils2.isVos()) {
            boolean ramless;
            if (DeviceUtils2.ramlessChecked) {
                ramless = DeviceUtils2.ramlessSupported;
            } else {
                try {
                    Class<?> featureClass = Class.forName("android.util.FtFeature");
                    if (DeviceUtils2.featureSupportMethod == null) {
                        DeviceUtils2.featureSupportMethod = featureClass.getDeclaredMethod("isFeatureSupport", String.class);
                        DeviceUtils2.featureSupportMethod.setAccessible(true);
                    }
                    // A null receiver means isFeatureSupport is invoked as a static method. The
                    // cast to Boolean is unboxed, so a null return throws inside the try and is
                    // handled like any other failure.
                    ramless = (Boolean) DeviceUtils2.featureSupportMethod.invoke(null, "vivo.software.ramless.char");
                    DeviceUtils2.ramlessSupported = ramless;
                    DeviceUtils2.ramlessChecked = true;
                } catch (Exception e) {
                    Logger.error("isFeatureSupport failed: " + e.toString());
                    ramless = false;
                }
            }
            // The ramless colour only replaces defaultResId when ResUtils.isValidResId accepts it. Otherwise the
            // caller's id comes back unchanged, and themes outside the four listed styles also
            // keep the default.
            if (ramless && ResUtils.isValidResId(defaultResId)) {
                if (toolbar.getVToolbarCurThemeResId() == R.style.Torviria_VToolBar_BlackStyle || toolbar.getVToolbarCurThemeResId() == R.style.Torviria_VToolBar) {
                    resId = R.color.torviria_vtoolbar_title_text_color_ramless_vos5_0;
                } else if (toolbar.getVToolbarCurThemeResId() == R.style.Torviria_VToolBar_BlackStyle_NoNight) {
                    resId = R.color.torviria_vtoolbar_title_text_color_ramless_black_style_nonight_vos5_0;
                } else if (toolbar.getVToolbarCurThemeResId() == R.style.Torviria_VToolBar_WhiteStyle) {
                    resId = R.color.torviria_vtoolbar_menu_text_color_ramless_vos5_0;
                } else if (toolbar.getVToolbarCurThemeResId() == R.style.Torviria_VToolBar_WhiteStyle_NoNight) {
                    resId = R.color.torviria_vtoolbar_menu_text_color_ramless_black_style_nonight_vos5_0;
                }
            }
        }

        return resId;
    }


    /**
     * 厂商融合：menu_item文本字体大小
     */
    @SuppressLint("RestrictedApi")
    public static void romMergeTextSize_menuItemTitle(TextView textView, @NonNull VToolbar toolbar) {
        // Chooses the min and max text size dimensions. Vos pads use padtablet vos7_0. Vos phones
        // split at version 7.0, and below it min and max are the same vos6 size. Other systems
        // split at 16.0, and below it a single rom13_5 size is used. Both are resolved to pixels
        // before being applied.
        float curRmVersion = toolbar.getRomVersion();
        Context context = toolbar.getContext();
        ResponsiveState responsiveState = toolbar.getResponsiveState();
        int textSizeMinResId;
        int textSizeMaxResId;
        boolean isPad = (responsiveState.device == 2);
        if (DeviceUtils2.isVos()) {
            if (isPad) {
                textSizeMinResId = R.dimen.torviria_vtoolbar_padtablet_button_text_size_min_vos7_0;
                textSizeMaxResId = R.dimen.torviria_vtoolbar_padtablet_button_text_size_max_vos7_0;
            } else {
                if (curRmVersion >= 7.0) {
                    textSizeMinResId = R.dimen.torviria_vtoolbar_button_text_size_min_vos7;
                    textSizeMaxResId = R.dimen.torviria_vtoolbar_button_text_size_max_vos7;
                } else {
                    textSizeMinResId = R.dimen.torviria_vtoolbar_button_text_size_vos6;
                    textSizeMaxResId = R.dimen.torviria_vtoolbar_button_text_size_vos6;
                }
            }
        } else {
            if (curRmVersion >= 16.0) {
                textSizeMinResId = R.dimen.torviria_vtoolbar_button_text_size_min_rom16_0;
                textSizeMaxResId = R.dimen.torviria_vtoolbar_button_text_size_max_rom16_0;
            } else {
                textSizeMinResId = R.dimen.torviria_vtoolbar_button_text_size_rom13_5;
                textSizeMaxResId = R.dimen.torviria_vtoolbar_button_text_size_rom13_5;
            }
        }

        float textSizeMin = ResUtils.getDimensionPixelSize(textSizeMinResId, context);
        float textSizeMax = ResUtils.getDimensionPixelSize(textSizeMaxResId, context);
        float[] sizes = {textSizeMin, textSizeMax};
        // The largest size is applied first as the fixed size. Auto-size presets are then
        // installed only under DeviceUtils2.isRom16 and the toolbar's auto-size flag.
        ViewUtils.setTextSizePx(textView, sizes[1]);
        if (DeviceUtils2.isRom16(context)) {
            // When min and max resolve to the same value, the preset list holds that one size
            // twice.
            if (sizes.length >= 2 && toolbar.isAutoSizeTextEnableByRom()) {
                ViewUtils.setAutoSizeTextPresetSizes(textView, sizes);
            }
        }
    }

    //endregion menu字体规则

    /**
     * 获取标题左右及编辑模式左右的外距：[0]起始、[1]结束、[2]编辑起始、[3]编辑结束
     */
    public static int[] romMergeVToolBar_PaddingStartEnd(VToolbar toolbar, float curRmVersion, ResponsiveState responsiveState, Context context) {

        int titleMarginDimenType = toolbar.getTitleMarginDimenType();


        int[] resPaddingstarts = new int[2];
        int[] resMenuMarginstarts = new int[2];
        boolean canUseLandStyle = toolbar.canUseLandStyle();
        int[] marginSizes = new int[4];
        // isAvoidNavigationBar returns insets: left is added to the start entries and right to the
        // end entries. This happens only on the fallback paths below; a known margin type returns
        // before the insets are added.
        Rect rectInsets = toolbar.isAvoidNavigationBar();
        int navStartMagin = rectInsets.left;
        int navEndMargin = rectInsets.right;

        // Vos picks the vos6_0 or vos5_0 base dimensions by isOsAtLeast(VOS_14_START). The title
        // pair and the edit pair are resolved from separate dimensions.
        if (DeviceUtils2.isVos()) {
            if (DeviceUtils2.isOsAtLeast(context, VOS_14_START)) {
                //vos6.0外距
                resPaddingstarts[0] = R.dimen.torviria_vtoolbar_padding_start_vos6_0;
                resPaddingstarts[1] = R.dimen.torviria_vtoolbar_padding_end_vos6_0;
            } else {
                //vos5.0外距
                resPaddingstarts[0] = R.dimen.torviria_vtoolbar_padding_start_vos5_0;
                resPaddingstarts[1] = R.dimen.torviria_vtoolbar_padding_end_vos5_0;

            }
            if (DeviceUtils2.isOsAtLeast(context, VOS_14_START)) {
                //vos6.0外距
                resMenuMarginstarts[0] = R.dimen.torviria_vtoolbar_editmode_padding_startend_vos6_0;
                resMenuMarginstarts[1] = R.dimen.torviria_vtoolbar_editmode_padding_startend_vos6_0;

            } else {
                //vos5.0外距
                resMenuMarginstarts[0] = R.dimen.torviria_vtoolbar_edit_padding_startend_vos5_0;
                resMenuMarginstarts[1] = R.dimen.torviria_vtoolbar_edit_padding_startend_vos5_0;
            }


            // A titleMarginDimenType that getMarginStep knows adds the converted step to all four
            // entries and returns with no navigation insets or land margin. Example on Vos: type
            // 53 gives a step of 4. Unknown types return Integer.MIN_VALUE and fall through.
            int type = getMarginStep(titleMarginDimenType);
            if (type != Integer.MIN_VALUE) {
                marginSizes[0] = ResUtils.getDimensionPixelSize(resPaddingstarts[0], context);
                marginSizes[1] = ResUtils.getDimensionPixelSize(resPaddingstarts[1], context);
                marginSizes[2] = ResUtils.getDimensionPixelSize(resMenuMarginstarts[0], context);
                marginSizes[3] = ResUtils.getDimensionPixelSize(resMenuMarginstarts[1], context);
                int addedPadding = app.view.ViewUtils.dpToPxWithContext(context, type);
                marginSizes[0] += addedPadding;
                marginSizes[1] += addedPadding;
                marginSizes[2] += addedPadding;
                marginSizes[3] += addedPadding;
                return marginSizes;
            } else {
                int curPaddingStart;
                // Fallback step chosen from the device. Phones use type 51, except a non-land,
                // non-split phone in window 16, which uses 53; device 8 uses 51. Pads (device 2 or
                // isPadDevice) use 51 only in a left split screen, and 53 otherwise. On Vos these
                // resolve to steps 0 and 4.
                if (responsiveState.device != 2 && !DeviceUtils2.isPadDevice(context)) {
                    if (responsiveState.device == 8) {
                        curPaddingStart = app.view.ViewUtils.dpToPxWithContext(context, getMarginStep(51));
                    } else if (!toolbar.canUseLandStyle() && !toolbar.isSpliteUI() && responsiveState.window == 16) {
                        curPaddingStart = app.view.ViewUtils.dpToPxWithContext(context, getMarginStep(53));
                    } else {
                        curPaddingStart = app.view.ViewUtils.dpToPxWithContext(context, getMarginStep(51));
                    }
                } else {
                    if (toolbar.isSpliteUI() && toolbar.isLeftSplitScreen()) {
                        curPaddingStart = app.view.ViewUtils.dpToPxWithContext(context, getMarginStep(51));
                    } else {
                        curPaddingStart = app.view.ViewUtils.dpToPxWithContext(context, getMarginStep(53));
                    }
                }
                // Land style adds 3 here on Vos, and 6 on the other path below. Each entry is its
                // base plus the step, the land margin and the navigation inset for its side.
                // Example: a start base of 16 px, step 0, no land style and a left inset of 0 give
                // a start of 16 px.
                int landAddedMargin = app.view.ViewUtils.dpToPxWithContext(context, canUseLandStyle ? 3.0F : 0.0F);
                marginSizes[0] = ResUtils.getDimensionPixelSize(resPaddingstarts[0], context) + curPaddingStart + landAddedMargin + navStartMagin;
                marginSizes[2] = ResUtils.getDimensionPixelSize(resMenuMarginstarts[0], context) + curPaddingStart + landAddedMargin + navStartMagin;
                marginSizes[1] = ResUtils.getDimensionPixelSize(resPaddingstarts[1], context) + curPaddingStart + landAddedMargin + navEndMargin;
                marginSizes[3] = ResUtils.getDimensionPixelSize(resMenuMarginstarts[1], context) + curPaddingStart + landAddedMargin + navEndMargin;
            }


        } else {
            // Other systems share one base pair for title and edit: entries 2 and 3 copy entries 0
            // and 1 before anything is added.
            resPaddingstarts[0] = R.dimen.torviria_vtoolbar_padding_start_rom13_5;
            resPaddingstarts[1] = R.dimen.torviria_vtoolbar_padding_end_rom13_5;
            marginSizes[0] = ResUtils.getDimensionPixelSize(resPaddingstarts[0], context);
            marginSizes[1] = ResUtils.getDimensionPixelSize(resPaddingstarts[1], context);
            marginSizes[2] = marginSizes[0];
            marginSizes[3] = marginSizes[1];
            int type = getMarginStep(titleMarginDimenType);
            if (type != Integer.MIN_VALUE) {
                int addedPadding = app.view.ViewUtils.dpToPxWithContext(context, type);
                marginSizes[0] += addedPadding;
                marginSizes[1] += addedPadding;
                marginSizes[2] += addedPadding;
                marginSizes[3] += addedPadding;
                return marginSizes;
            } else {
                int curPaddingStart;
                // Phone step ladder: flip-fold devices use type 51, and device 8 uses 50. From
                // version 11, type 53 is used only for a non-land, non-split window 16, and 50
                // otherwise. Older versions use 48, except 2.6 ≤ v < 3, which uses 50. Pads use 50
                // in a left split screen and 53 otherwise. Non-Vos steps: 48 gives -8, 50 gives 0,
                // 51 gives 2, 53 gives 6.
                if (responsiveState.device != 2 && !DeviceUtils2.isPadDevice(context)) {
                    if (DeviceUtils2.isFlipFoldDevice(context)) {
                        curPaddingStart = app.view.ViewUtils.dpToPxWithContext(context, getMarginStep(51));
                    } else {
                        if (responsiveState.device == 8) {
                            curPaddingStart = app.view.ViewUtils.dpToPxWithContext(context, getMarginStep(50));
                        } else {
                            if (curRmVersion >= 11.0F) {
                                if (!toolbar.canUseLandStyle() && !toolbar.isSpliteUI() && responsiveState.window == 16) {
                                    curPaddingStart = app.view.ViewUtils.dpToPxWithContext(context, getMarginStep(53));
                                } else {
                                    curPaddingStart = app.view.ViewUtils.dpToPxWithContext(context, getMarginStep(50));
                                }
                            } else {
                                double systemVersion = curRmVersion;
                                if (systemVersion >= 3) {
                                    curPaddingStart = app.view.ViewUtils.dpToPxWithContext(context, getMarginStep(48));
                                } else if (systemVersion >= 2.6) {
                                    curPaddingStart = app.view.ViewUtils.dpToPxWithContext(context, getMarginStep(50));
                                } else {
                                    curPaddingStart = app.view.ViewUtils.dpToPxWithContext(context, getMarginStep(48));
                                }
                            }

                        }
                    }
                } else {
                    if (toolbar.isSpliteUI() && toolbar.isLeftSplitScreen()) {
                        curPaddingStart = app.view.ViewUtils.dpToPxWithContext(context, getMarginStep(50));
                    } else {
                        curPaddingStart = app.view.ViewUtils.dpToPxWithContext(context, getMarginStep(53));
                    }
                }

                // Land style contributes a converted 6.0F. The step and land margin are summed
                // once and added to every entry, with each side's navigation inset on top.
                int landAddedMargin = toolbar.canUseLandStyle() ? app.view.ViewUtils.dpToPxWithContext(context, 6.0F) : 0;
                int totalMargin = curPaddingStart + landAddedMargin;
                marginSizes[0] += navStartMagin + totalMargin;
                marginSizes[2] += navStartMagin + totalMargin;
                marginSizes[1] += navEndMargin + totalMargin;
                marginSizes[3] += navEndMargin + totalMargin;
            }

        }

        return marginSizes;
    }

    /**
     * 根据标题外距类型计算标题外距：[0]起始、[1]结束、[2]编辑起始、[3]编辑结束
     */
    public static int[] getTitleMarginDimenPx(ViewGroup viewGroup) {
        // Non-VToolbar groups get four zeros. Types 48, 50, 52, 53, 54, 55 and 56 map to fixed
        // converted amounts of 16, 24, 28, 30, 32, 38 and 40 for all four entries, with no padding
        // rules involved. Only type 62 builds on romMergeVToolBar_PaddingStartEnd plus an extra 15
        // on Vos or 18 elsewhere. Every other type returns zeros.
        int[] margins = new int[4];
        if (!(viewGroup instanceof VToolbar)) {
            return margins;
        }
        VToolbar toolbar = (VToolbar) viewGroup;
        Context context = toolbar.getContext();
        ResponsiveState responsiveState = toolbar.getResponsiveState();
        float curRomVersion = toolbar.getRomVersion();
        int titleMarginDimenType = toolbar.getTitleMarginDimenType();
        int fixedMargin;
        if (titleMarginDimenType == 48) {
            fixedMargin = app.view.ViewUtils.dpToPxWithContext(context, 16.0F);
        } else if (titleMarginDimenType == 50) {
            fixedMargin = app.view.ViewUtils.dpToPxWithContext(context, 24.0F);
        } else if (titleMarginDimenType == 52) {
            fixedMargin = app.view.ViewUtils.dpToPxWithContext(context, 28.0F);
        } else if (titleMarginDimenType == 53) {
            fixedMargin = app.view.ViewUtils.dpToPxWithContext(context, 30.0F);
        } else if (titleMarginDimenType == 54) {
            fixedMargin = app.view.ViewUtils.dpToPxWithContext(context, 32.0F);
        } else if (titleMarginDimenType == 55) {
            fixedMargin = app.view.ViewUtils.dpToPxWithContext(context, 38.0F);
        } else if (titleMarginDimenType == 56) {
            fixedMargin = app.view.ViewUtils.dpToPxWithContext(context, 40.0F);
        } else {
            fixedMargin = -1;
        }
        if (fixedMargin > 0) {
            margins[3] = fixedMargin;
            margins[2] = fixedMargin;
            margins[1] = fixedMargin;
            margins[0] = fixedMargin;
            return margins;
        }
        // For type 62, getMarginStep has no step, so the inner call takes its device-based
        // fallback path, navigation insets included.
        int[] paddings = romMergeVToolBar_PaddingStartEnd(toolbar, curRomVersion, responsiveState, context);
        int addedMargin;
        if (DeviceUtils2.isVos()) {
            addedMargin = app.view.ViewUtils.dpToPxWithContext(context, 15.0F);
        } else {
            addedMargin = app.view.ViewUtils.dpToPxWithContext(context, 18.0F);
        }
        if (titleMarginDimenType == 62) {
            margins[0] = paddings[0] + addedMargin;
            margins[1] = paddings[1] + addedMargin;
            margins[2] = paddings[2] + addedMargin;
            margins[3] = paddings[3] + addedMargin;
        }
        return margins;
    }

    /**
     * Padding inside a menu item's mode background, as a Rect in pixels with equal left and right.
     * Vos below 7.0 uses one vos5_0 set for every mode. Otherwise text modes and icon modes each
     * get their own set, vos7_0 on Vos and rom14_0 elsewhere. Mode -1 is neither, so it gets an
     * empty Rect. An out-of-range value gets the text set, because isUIModeTxt is tested first.
     */
    public static Rect romMergeMenuView_UIModeBg_PaddingPx(VToolbar toolbar, @MenuViewUIMode int mMenuUIModeForSearch) {
        Context context = toolbar.getContext();
        float curVersion = toolbar.getRomVersion();

        Rect rect = new Rect();
        int startEndPadding;
        int dimenRes;

        if (DeviceUtils2.isVos()) {
            // The negated comparison is also true for a NaN version, so NaN takes the vos5_0 set.
            if (!(curVersion >= 7.0F)) {
                startEndPadding = R.dimen.torviria_vtoolbar_menu_uimode_bg_padding_startend_vos5_0;
                dimenRes = R.dimen.torviria_vtoolbar_menu_uimode_bg_padding_top_vos5_0;
                rect.right = rect.left = ResUtils.getDimensionPixelSize(startEndPadding, context);
                rect.top = ResUtils.getDimensionPixelSize(dimenRes, context);
                dimenRes = R.dimen.torviria_vtoolbar_menu_uimode_bg_padding_bottom_vos5_0;
                rect.bottom = ResUtils.getDimensionPixelSize(dimenRes, context);
                return rect;
            }
            if (isUIModeTxt(mMenuUIModeForSearch)) {
                startEndPadding = R.dimen.torviria_vtoolbar_menu_uimode_txt_bg_padding_startend_vos7_0;
                dimenRes = R.dimen.torviria_vtoolbar_menu_uimode_txt_bg_padding_top_vos7_0;
                rect.right = rect.left = ResUtils.getDimensionPixelSize(startEndPadding, context);
                rect.top = ResUtils.getDimensionPixelSize(dimenRes, context);
                dimenRes = R.dimen.torviria_vtoolbar_menu_uimode_txt_bg_padding_bottom_vos7_0;
                rect.bottom = ResUtils.getDimensionPixelSize(dimenRes, context);
            } else if (isUIModeIcon(mMenuUIModeForSearch)) {
                startEndPadding = R.dimen.torviria_vtoolbar_menu_uimode_icon_bg_padding_startend_vos7_0;
                dimenRes = R.dimen.torviria_vtoolbar_menu_uimode_icon_bg_padding_top_vos7_0;
                rect.right = rect.left = ResUtils.getDimensionPixelSize(startEndPadding, context);
                rect.top = ResUtils.getDimensionPixelSize(dimenRes, context);
                dimenRes = R.dimen.torviria_vtoolbar_menu_uimode_icon_bg_padding_bottom_vos7_0;
                rect.bottom = ResUtils.getDimensionPixelSize(dimenRes, context);
            }

        } else {
            if (isUIModeTxt(mMenuUIModeForSearch)) {
                startEndPadding = R.dimen.torviria_vtoolbar_menu_uimode_txt_bg_padding_startend_rom14_0;
                dimenRes = R.dimen.torviria_vtoolbar_menu_uimode_txt_bg_padding_top_rom14_0;
                rect.right = rect.left = ResUtils.getDimensionPixelSize(startEndPadding, context);
                rect.top = ResUtils.getDimensionPixelSize(dimenRes, context);
                dimenRes = R.dimen.torviria_vtoolbar_menu_uimode_txt_bg_padding_bottom_rom14_0;
                rect.bottom = ResUtils.getDimensionPixelSize(dimenRes, context);
            } else if (isUIModeIcon(mMenuUIModeForSearch)) {
                startEndPadding = R.dimen.torviria_vtoolbar_menu_uimode_icon_bg_padding_startend_rom14_0;
                dimenRes = R.dimen.torviria_vtoolbar_menu_uimode_icon_bg_padding_top_rom14_0;
                rect.right = rect.left = ResUtils.getDimensionPixelSize(startEndPadding, context);
                rect.top = ResUtils.getDimensionPixelSize(dimenRes, context);
                dimenRes = R.dimen.torviria_vtoolbar_menu_uimode_icon_bg_padding_bottom_rom14_0;
                rect.bottom = ResUtils.getDimensionPixelSize(dimenRes, context);
            }

        }

        return rect;
    }

    /**
     * 厂商融合：menu文本内边距
     */
    public static Rect romMergeMenuView_PaddingPx(VToolbar toolbar) {
        // Menu text padding in pixels, with left equal to right and top equal to bottom. Vos uses
        // a padtablet start/end value on device type 2 and vos5_0 otherwise, with a shared vos5_0
        // top/bottom. Other systems use the rom13_5 pair on every device.
        Context context = toolbar.getContext();
        boolean isPad = toolbar.getResponsiveState().device == 2;
        Rect rect = new Rect();
        if (DeviceUtils2.isVos()) {
            if (isPad) {
                rect.left = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_padtablet_menu_item_text_padding_start_end_vos7_0, context);
            } else {
                rect.left = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_menu_item_text_padding_start_end_vos5_0, context);
            }
            rect.right = rect.left;
            rect.bottom = rect.top = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_menu_item_text_padding_top_bottom_vos5_0, context);
            return rect;
        }
        rect.right = rect.left = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_menu_item_text_padding_start_end_rom13_5, context);
        rect.bottom = rect.top = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_menu_item_text_padding_top_bottom_rom13_5, context);
        return rect;
    }

    /**
     * 厂商融合：编辑模式menu内边距
     */
    public static Rect romMergeMenuView_PaddingPx_edit(VToolbar toolbar) {
        // Differs from the menu text padding only in the horizontal value, which comes from the
        // edit_start_padding dimensions. The vertical padding is the same.
        Context context = toolbar.getContext();
        Rect rect = new Rect();
        if (DeviceUtils2.isVos()) {
            rect.right = rect.left = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_edit_start_padding_vos5_0, context);
            rect.bottom = rect.top = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_menu_item_text_padding_top_bottom_vos5_0, context);
            return rect;
        }
        rect.right = rect.left = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_edit_start_padding_rom13_5, context);
        rect.bottom = rect.top = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_menu_item_text_padding_top_bottom_rom13_5, context);
        return rect;
    }

    /**
     * 厂商融合：menu_item外距资源
     */
    public static int romMergeMarginStartResId_MenuMarginParent(float curRomVersion, ResponsiveState responsiveState, boolean landStyle) {
        // Returns a dimension id. Device type 2 is checked first, then land style, then the
        // default.
        if (responsiveState.device == 2) {
            return R.dimen.torviria_vtoolbar_padtablet_menu_item_margin_parent_rom13_5;
        }
        if (landStyle) {
            return R.dimen.torviria_vtoolbar_landstyle_menu_item_margin_parent_rom13_5;
        }
        return R.dimen.torviria_vtoolbar_menu_item_margin_parent_rom13_5;
    }

    /**
     * Vos takes the land style vos5_0 margin on every device and in every style. Other systems
     * split device type 2 at version 16.0, then check land style, then use the default.
     */
    public static int romMergeMenuItemView_MarginStartResId(Context context, float curRomVersion, ResponsiveState responsiveState, boolean landStyle) {
        if (DeviceUtils2.isVos()) {
            return R.dimen.torviria_vtoolbar_landstyle_menu_item_margin_vos5_0;
        }
        if (responsiveState.device == 2) {
            if (curRomVersion >= 16.0F) {
                return R.dimen.torviria_vtoolbar_padtablet_menu_item_margin_rom16_0;
            }
            return R.dimen.torviria_vtoolbar_padtablet_menu_item_margin_rom13_5;
        }
        if (landStyle) {
            return R.dimen.torviria_vtoolbar_landstyle_menu_item_margin_rom13_5;
        }
        return R.dimen.torviria_vtoolbar_menu_item_margin_rom13_5;
    }

    /**
     * 厂商融合：menu_item最小宽高
     */
    public static int[] romMergeMenuItemView_MinWidthHeightPx(float curRomVersion, Context context) {
        // Returns {minWidth, minHeight} in pixels. The width stays the same within each system
        // family, vos5_0 on Vos and rom13_5 elsewhere. Only the height changes with version: from
        // 7.0 on Vos and from 16.0 elsewhere. Unlike the VToolbar overload, device type is not
        // considered.
        int[] minWidthHeight = new int[2];
        if (DeviceUtils2.isVos()) {
            if (curRomVersion >= 7.0) {
                minWidthHeight[0] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_menu_item_width_vos5_0, context);
                minWidthHeight[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_menu_item_height_vos7_0, context);
                return minWidthHeight;
            }
            minWidthHeight[0] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_menu_item_width_vos5_0, context);
            minWidthHeight[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_menu_item_height_vos5_0, context);
            return minWidthHeight;
        }
        minWidthHeight[0] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_menu_item_width_rom13_5, context);
        if (curRomVersion >= 16.0) {
            minWidthHeight[0] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_menu_item_width_rom13_5, context);
            minWidthHeight[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_menu_item_height_rom16_0, context);
            return minWidthHeight;
        }
        minWidthHeight[0] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_menu_item_width_rom13_5, context);
        minWidthHeight[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_menu_item_height_rom13_5, context);
        return minWidthHeight;
    }

    /**
     * Same as the float overload, but it reads the version from the toolbar, and on Vos it gives
     * device type 2 the padtablet vos7_0 width and height first.
     */
    public static int[] romMergeMenuItemView_MinWidthHeightPx(VToolbar toolbar, Context context) {
        boolean isPad = toolbar.getResponsiveState().device == 2;
        float curRomVersion = toolbar.getRomVersion();
        int[] minWidthHeight = new int[2];
        if (DeviceUtils2.isVos()) {
            if (isPad) {
                minWidthHeight[0] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_padtablet_menu_item_width_vos7_0, context);
                minWidthHeight[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_padtablet_menu_item_height_vos7_0, context);
                return minWidthHeight;
            }
            if (curRomVersion >= 7.0) {
                minWidthHeight[0] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_menu_item_width_vos5_0, context);
                minWidthHeight[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_menu_item_height_vos7_0, context);
                return minWidthHeight;
            }
            minWidthHeight[0] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_menu_item_width_vos5_0, context);
            minWidthHeight[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_menu_item_height_vos5_0, context);
            return minWidthHeight;
        }
        minWidthHeight[0] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_menu_item_width_rom13_5, context);
        if (curRomVersion >= 16.0) {
            minWidthHeight[0] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_menu_item_width_rom13_5, context);
            minWidthHeight[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_menu_item_height_rom16_0, context);
            return minWidthHeight;
        }
        minWidthHeight[0] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_menu_item_width_rom13_5, context);
        minWidthHeight[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_menu_item_height_rom13_5, context);
        return minWidthHeight;
    }

    /**
     * 厂商融合：menu_item图标大小，[0]竖屏、[1]横屏样式、[2]带背景
     */
    public static int[] romMergeMenuItemView_iconSize_porland_bg(VToolbar toolbar) {
        // Returns icon sizes in pixels for portrait, land style and with background. Vos uses
        // fixed vos7_0 sizes. Elsewhere the first two switch to rom16_0 only above 15.0: 15.0 uses
        // rom13_5 and 15.1 uses rom16_0. The background size is rom16_0 for every version.
        Context context = toolbar.getContext();
        int[] iconSizes = new int[3];
        if (DeviceUtils2.isVos()) {
            iconSizes[0] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_menu_item_iconsize_vos7_0, context);
            iconSizes[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_menu_item_iconsize_landstyle_vos7_0, context);
            iconSizes[2] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_menu_item_iconsize_needbg_vos7_0, context);
            return iconSizes;
        }
        double curRomVersion = toolbar.getRomVersion();
        iconSizes[0] = ResUtils.getDimensionPixelSize(curRomVersion > 15.0 ? R.dimen.torviria_vtoolbar_menu_item_iconsize_rom16_0
                : R.dimen.torviria_vtoolbar_menu_item_iconsize_rom13_5, context);
        iconSizes[1] = ResUtils.getDimensionPixelSize(curRomVersion > 15.0 ? R.dimen.torviria_vtoolbar_menu_item_iconsize_landstyle_rom16_0
                : R.dimen.torviria_vtoolbar_menu_item_iconsize_landstyle_rom13_5, context);
        iconSizes[2] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_menu_item_iconsize_needbg_rom16_0, context);
        return iconSizes;
    }

    /**
     * 厂商融合：编辑模式按钮最小高度
     */
    public static int romMergeBtnView_MinHeightPx(Context context) {
        // Edit button minimum height in pixels: vos7_0 on Vos and rom16_0 elsewhere, whatever the
        // version.
        if (DeviceUtils2.isVos()) {
            return ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_editmode_button_min_height_vos7_0, context);
        }
        return ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_editmode_button_min_height_rom16_0, context);
    }

    /**
     * 厂商融合：导航按钮最小宽高
     */
    public static int[] romMergeNavigationView_minWidthHeight(VToolbar toolbar) {
        // Navigation view minimum {width, height} in pixels. The land style method below follows
        // the same split with landstyle dimensions.
        Context context = toolbar.getContext();
        int[] minWidthHeight = new int[2];
        if (DeviceUtils2.isVos()) {
            minWidthHeight[0] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_navigationview_minwidth_vos5_0, context);
            minWidthHeight[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_navigationview_minheight_vos5_0, context);
            return minWidthHeight;
        }
        minWidthHeight[0] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_navigationview_minwidth_rom13_5, context);
        minWidthHeight[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_navigationview_minheight_rom13_5, context);
        return minWidthHeight;
    }

    public static int[] romMergeNavigationView_minWidthHeight_landstyle(VToolbar toolbar) {
        Context context = toolbar.getContext();
        int[] minWidthHeight = new int[2];
        if (DeviceUtils2.isVos()) {
            minWidthHeight[0] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_navigationview_minwidth_landstyle_vos5_0, context);
            minWidthHeight[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_navigationview_minheight_landstyle_vos5_0, context);
            return minWidthHeight;
        }
        minWidthHeight[0] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_navigationview_minwidth_landstyle_rom13_5, context);
        minWidthHeight[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_navigationview_minheight_landstyle_rom13_5, context);
        return minWidthHeight;
    }

    /**
     * 厂商融合：标题与导航按钮之间的间距
     */
    public static int romMergeMarginBetweenTitleAndNavigation(VToolbar toolbar, boolean landStyle) {
        // On Vos, a toolbar version of 7.0 or more wins first, then isOsAtLeast(VOS_14_START)
        // selects vos6_0, and otherwise vos5_0. landStyle is used only on other systems.
        Context context = toolbar.getContext();
        float curRomVersion = toolbar.getRomVersion();
        if (DeviceUtils2.isVos()) {
            int resId;
            if (curRomVersion >= 7.0) {
                resId = R.dimen.torviria_vtoolbar_margin_between_navigation_and_title_vos7_0;
            } else if (DeviceUtils2.isOsAtLeast(context, VOS_14_START)) {
                resId = R.dimen.torviria_vtoolbar_margin_between_navigation_and_title_vos6_0;
            } else {
                resId = R.dimen.torviria_vtoolbar_margin_between_navigation_and_title_vos5_0;
            }
            return ResUtils.getDimensionPixelSize(resId, context);
        }
        return ResUtils.getDimensionPixelSize(landStyle ? R.dimen.torviria_vtoolbar_margin_between_navigation_and_title_landstyle_rom13_5
                : R.dimen.torviria_vtoolbar_margin_between_navigation_and_title_rom13_5, context);
    }

    /**
     * 厂商融合：logo宽高，未指定时使用默认值
     */
    public static int romMergeLogoViewWidthHeight(Context context, int widthHeight, ResponsiveState responsiveState) {
        // A non-zero widthHeight is taken as already set and returned unchanged, negative values
        // included. Only 0 falls back to the padtablet or default dimension in pixels.
        if (widthHeight != 0) {
            return widthHeight;
        }
        if (responsiveState.device == 2) {
            return ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_padtablet_logo_widthheight_rom13_5, context);
        }
        return ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_logo_widthheight_rom13_5, context);
    }

    /**
     * 外距类型对应的调整步长(dp)，未定义的类型返回 Integer.MIN_VALUE
     */
    private static int getMarginStep(int type) {
        // Maps margin types 48 to 61 to a signed dp step, and each Vos value is 2 lower than the
        // other systems' value. Example: type 53 gives 4 on Vos and 6 elsewhere. The steps are not
        // evenly spaced; types 59 to 61 jump to 76, 102 and 204. Other types return
        // Integer.MIN_VALUE, which callers check for before adding anything.
        int step = Integer.MIN_VALUE;
        if (type == 48) {
            if (DeviceUtils2.isVos()) {
                step = -10;
            } else {
                step = -8;
            }
        } else if (type == 49) {
            if (DeviceUtils2.isVos()) {
                step = -6;
            } else {
                step = -4;
            }
        } else if (type == 50) {
            if (DeviceUtils2.isVos()) {
                step = -2;
            } else {
                step = 0;
            }
        } else if (type == 51) {
            if (DeviceUtils2.isVos()) {
                step = 0;
            } else {
                step = 2;
            }
        } else if (type == 52) {
            if (DeviceUtils2.isVos()) {
                step = 2;
            } else {
                step = 4;
            }
        } else if (type == 53) {
            if (DeviceUtils2.isVos()) {
                step = 4;
            } else {
                step = 6;
            }
        } else if (type == 54) {
            if (DeviceUtils2.isVos()) {
                step = 6;
            } else {
                step = 8;
            }
        } else if (type == 55) {
            if (DeviceUtils2.isVos()) {
                step = 12;
            } else {
                step = 14;
            }
        } else if (type == 56) {
            if (DeviceUtils2.isVos()) {
                step = 14;
            } else {
                step = 16;
            }
        } else if (type == 57) {
            if (DeviceUtils2.isVos()) {
                step = 17;
            } else {
                step = 19;
            }
        } else if (type == 58) {
            if (DeviceUtils2.isVos()) {
                step = 20;
            } else {
                step = 22;
            }
        } else if (type == 59) {
            if (DeviceUtils2.isVos()) {
                step = 74;
            } else {
                step = 76;
            }
        } else if (type == 60) {
            if (DeviceUtils2.isVos()) {
                step = 100;
            } else {
                step = 102;
            }
        } else if (type == 61) {
            if (DeviceUtils2.isVos()) {
                step = 202;
            } else {
                step = 204;
            }
        }

        return step;
    }

    /**
     * 厂商融合：子标题字体大小
     */
    public static void romMergeTextSizeResId_subTitle(VToolbar vToolbar, BeltaViaLimitedTextView mSubTextView) {
        ResponsiveState responsiveState = vToolbar.getResponsiveState();
        //获取字体大小配置
        int[] sizeResIds = new int[2];
        Context context = vToolbar.getContext();
        float curVersion = vToolbar.getRomVersion();
        // When DeviceUtils2.isOverseas() is true, the subtitle text size is chosen by device only. canUseLandStyle
        // and the version are ignored.
        if (DeviceUtils2.isOverseas()) {
            if (responsiveState.device == 2) {
                sizeResIds[0] = R.dimen.torviria_vtoolbar_padtablet_subtitle_text_size_vos7_0;
                sizeResIds[1] = sizeResIds[0];
            } else {
                sizeResIds[0] = R.dimen.torviria_vtoolbar_subtitle_text_size_min_vos5_0;
                sizeResIds[1] = R.dimen.torviria_vtoolbar_subtitle_text_size_max_vos5_0;
            }
        } else {
            // Land style uses one size for both min and max. Device type 2 from version 16.0 then
            // replaces either choice with the padtablet rom16_0 pair, because that check comes
            // second.
            if (vToolbar.canUseLandStyle()) {
                sizeResIds[0] = R.dimen.torviria_vtoolbar_landstyle_second_subtitle_textSize_rom13_5;
                sizeResIds[1] = sizeResIds[0];
            } else {
                sizeResIds[0] = R.dimen.torviria_vtoolbar_subtitle_text_size_min_rom13_5;
                sizeResIds[1] = R.dimen.torviria_vtoolbar_subtitle_text_size_max_rom13_5;
            }
            //平板的控制
            if (vToolbar.getResponsiveState().device == 2) {
                if (curVersion >= 16.0F) {
                    sizeResIds[0] = R.dimen.torviria_vtoolbar_padtablet_subtitle_text_size_min_rom16_0;
                    sizeResIds[1] = R.dimen.torviria_vtoolbar_padtablet_subtitle_text_size_max_rom16_0;
                }
            }
        }
        // The max size is applied as the fixed size. The presets also need
        // isUseDefaultTitleTextSize; when it is false they are not installed and the fixed max
        // size stays.
        float textSizeMin = ResUtils.getDimensionPixelSize(sizeResIds[0], context);
        float textSizeMax = ResUtils.getDimensionPixelSize(sizeResIds[1], context);
        float[] sizes = {textSizeMin, textSizeMax};
        ViewUtils.setTextSizePx(mSubTextView, sizes[1]);
        if (DeviceUtils2.isRom16(context)) {
            if (sizes.length >= 2 && vToolbar.isAutoSizeTextEnableByRom() && vToolbar.isUseDefaultTitleTextSize()) {
                ViewUtils.setAutoSizeTextPresetSizes(mSubTextView, sizes);
            }
        }
    }


    /**
     * The edit-mode subtitle size ignores land style and version. DeviceUtils2.isOverseas() splits
     * by device type, and other systems always use the rom13_5 min/max pair. Presets depend only
     * on isRom16 and the auto-size flag, not on isUseDefaultTitleTextSize.
     */
    public static void romMergeTextSizeResId_subTitle_edit(VToolbar vToolbar, BeltaViaLimitedTextView mSubTextView) {

        //获取字体大小配置
        int[] sizeResIds = new int[2];
        Context context = vToolbar.getContext();
        if (DeviceUtils2.isOverseas()) {
            ResponsiveState responsiveState = vToolbar.getResponsiveState();
            if (responsiveState.device == 2) {
                sizeResIds[0] = R.dimen.torviria_vtoolbar_padtablet_subtitle_text_size_min_vos7_0;
                sizeResIds[1] = R.dimen.torviria_vtoolbar_padtablet_subtitle_text_size_max_vos7_0;
            } else {
                sizeResIds[0] = R.dimen.torviria_vtoolbar_subtitle_text_size_min_vos5_0;
                sizeResIds[1] = R.dimen.torviria_vtoolbar_subtitle_text_size_max_vos5_0;
            }

        } else {
            sizeResIds[0] = R.dimen.torviria_vtoolbar_subtitle_text_size_min_rom13_5;
            sizeResIds[1] = R.dimen.torviria_vtoolbar_subtitle_text_size_max_rom13_5;
        }

        float textSizeMin = ResUtils.getDimensionPixelSize(sizeResIds[0], context);
        float textSizeMax = ResUtils.getDimensionPixelSize(sizeResIds[1], context);
        float[] sizes = {textSizeMin, textSizeMax};
        ViewUtils.setTextSizePx(mSubTextView, sizes[1]);
        if (DeviceUtils2.isRom16(context)) {
            if (sizes.length >= 2 && vToolbar.isAutoSizeTextEnableByRom()) {
                ViewUtils.setAutoSizeTextPresetSizes(mSubTextView, sizes);
            }
        }

    }

    /**
     * 厂商融合：标题文本字体大小
     */
    public static void romMergeTextSizeResId_titleView(@NonNull VToolbar vToolbar, VToolbarTitleView vToolbarTitleView, boolean subTitleVisiable) {
        // Title size table keyed by system family, device type 2, heading level, land style,
        // version and subtitle visibility. Where a branch names a single dimension, min and max
        // are equal, and the presets hold that size twice.
        Context context = vToolbar.getContext();
        float curVersion = vToolbar.getRomVersion();
        //获取字体大小配置
        ResponsiveState responsiveState = vToolbar.getResponsiveState();
        boolean ispad = (responsiveState.device == 2);
        int[] sizeResIds = new int[2];
        if (DeviceUtils2.isVos()) {
            if (ispad) {
                if (vToolbar.getHeadingLevel() == 1) {
                    sizeResIds[0] = R.dimen.torviria_vtoolbar_padtablet_first_title_text_size_min_vos7_0;
                    sizeResIds[1] = R.dimen.torviria_vtoolbar_padtablet_first_title_text_size_max_vos7_0;
                } else {
                    sizeResIds[0] = R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_min_vos7_0;
                    sizeResIds[1] = R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_max_vos7_0;
                }
            } else {
                if (vToolbar.getHeadingLevel() == 1) {
                    if (curVersion >= 7.0) {
                        sizeResIds[0] = R.dimen.torviria_vtoolbar_first_title_text_size_vos7_0;
                        sizeResIds[1] = sizeResIds[0];
                    } else {
                        //vos5.0\vos6.0
                        sizeResIds[0] = R.dimen.torviria_vtoolbar_first_title_text_size_vos5_0;
                        sizeResIds[1] = sizeResIds[0];
                    }
                } else {
                    if (curVersion >= 7.0) {
                        sizeResIds[0] = R.dimen.torviria_vtoolbar_second_title_text_size_min_vos7_0;
                        sizeResIds[1] = R.dimen.torviria_vtoolbar_second_title_text_size_max_vos7_0;
                    } else {
                        //vos5.0\vos6.0
                        sizeResIds[0] = R.dimen.torviria_vtoolbar_second_title_text_size_vos5_0;
                        sizeResIds[1] = sizeResIds[0];
                    }
                }
            }
        } else {
            // Pads on other systems: level 1 steps through 16.0, 15.0 and OS_14_START. Other
            // levels split at 16.0 and 14, and the smaller with-subtitle size is used only in [14,
            // 16).
            if (ispad) {
                if (vToolbar.getHeadingLevel() == 1) {
                    double version = curVersion;
                    if (version >= 16.0) {
                        sizeResIds[0] = R.dimen.torviria_vtoolbar_padtablet_first_title_text_size_min_rom16_0;
                        sizeResIds[1] = R.dimen.torviria_vtoolbar_padtablet_first_title_text_size_max_rom16_0;
                    } else if (version >= 15.0) {
                        sizeResIds[0] = R.dimen.torviria_vtoolbar_padtablet_first_title_text_size_rom15_0;
                        sizeResIds[1] = sizeResIds[0];
                    } else if (curVersion >= OS_14_START) {
                        sizeResIds[0] = R.dimen.torviria_vtoolbar_padtablet_first_title_text_size_rom14_0;
                        sizeResIds[1] = sizeResIds[0];
                    } else {
                        sizeResIds[0] = R.dimen.torviria_vtoolbar_padtablet_first_title_text_size_rom13_5;
                        sizeResIds[1] = sizeResIds[0];
                    }
                } else {
                    if (curVersion >= 16.0F) {
                        sizeResIds[0] = R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_min_rom16_0;
                        sizeResIds[1] = R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_max_rom16_0;
                    } else if (curVersion >= OS_14_START) {
                        //需要分大小标题
                        sizeResIds[0] = subTitleVisiable ? R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_with_subtitle_rom14_0 : R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_rom14_0;
                        sizeResIds[1] = subTitleVisiable ? R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_with_subtitle_rom14_0 : R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_rom14_0;
                    } else {
                        sizeResIds[0] = R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_rom13_5;
                        sizeResIds[1] = sizeResIds[0];
                    }
                }
            } else {
                // Phones on other systems: level 1 depends only on OS_14_START. Other levels check
                // land style first, where subtitle visibility matters from 14 up. Otherwise 16.0
                // gives a min/max pair, and [14, 16) again depends on the subtitle. Example:
                // version 15, level 2, not land style, subtitle shown gives
                // second_title_text_size_with_subtitle_rom14_0.
                if (vToolbar.getHeadingLevel() == 1) {
                    if (curVersion >= OS_14_START) {
                        sizeResIds[0] = R.dimen.torviria_vtoolbar_first_title_text_size_rom14_0;
                        sizeResIds[1] = sizeResIds[0];
                    } else {
                        sizeResIds[0] = R.dimen.torviria_vtoolbar_first_title_text_size_rom13_5;
                        sizeResIds[1] = sizeResIds[0];
                    }
                } else {
                    if (vToolbar.canUseLandStyle()) {
                        if (curVersion >= OS_14_START) {
                            sizeResIds[0] = subTitleVisiable ? R.dimen.torviria_vtoolbar_landstyle_second_title_textSize_with_subtitle_rom14_0 : R.dimen.torviria_vtoolbar_landstyle_second_title_textSize_rom14_0;
                            sizeResIds[1] = subTitleVisiable ? R.dimen.torviria_vtoolbar_landstyle_second_title_textSize_with_subtitle_rom14_0 : R.dimen.torviria_vtoolbar_landstyle_second_title_textSize_rom14_0;
                        } else {
                            sizeResIds[1] = sizeResIds[0] = R.dimen.torviria_vtoolbar_landstyle_second_title_textSize_rom13_5;
                        }
                    } else {
                        if (curVersion >= 16.0F) {
                            sizeResIds[0] = R.dimen.torviria_vtoolbar_second_title_text_size_min_rom16_0;
                            sizeResIds[1] = R.dimen.torviria_vtoolbar_second_title_text_size_max_rom16_0;
                        } else {
                            if (curVersion >= OS_14_START) {
                                //需要分大小标题
                                sizeResIds[0] = subTitleVisiable ? R.dimen.torviria_vtoolbar_second_title_text_size_with_subtitle_rom14_0 : R.dimen.torviria_vtoolbar_second_title_text_size_rom14_0;
                                sizeResIds[1] = subTitleVisiable ? R.dimen.torviria_vtoolbar_second_title_text_size_with_subtitle_rom14_0 : R.dimen.torviria_vtoolbar_second_title_text_size_rom14_0;
                            } else {
                                sizeResIds[1] = sizeResIds[0] = R.dimen.torviria_vtoolbar_second_title_text_size_rom13_5;
                            }
                        }
                    }

                }
            }
        }

        float textSizeMin = ResUtils.getDimensionPixelSize(sizeResIds[0], context);
        float textSizeMax = ResUtils.getDimensionPixelSize(sizeResIds[1], context);
        float[] sizes = {textSizeMin, textSizeMax};
        // Applied as for the subtitle: the fixed size is the max, and the presets need isRom16,
        // the auto-size flag and isUseDefaultTitleTextSize.
        ViewUtils.setTextSizePx(vToolbarTitleView, sizes[1]);
        if (DeviceUtils2.isRom16(context)) {
            if (sizes.length >= 2 && vToolbar.isAutoSizeTextEnableByRom() && vToolbar.isUseDefaultTitleTextSize()) {
                ViewUtils.setAutoSizeTextPresetSizes(vToolbarTitleView, sizes);
            }
        }
    }


    /**
     * The edit title ignores heading level and subtitle. Phones on other systems step through
     * 16.0, 15.0 and 14.0; [14, 15) and below 14 both resolve to the rom13_5 edit size. The
     * presets skip the isUseDefaultTitleTextSize condition.
     */
    public static void romMergeTextSizeResId_titleView_edit(@NonNull VToolbar vToolbar, BeltaViaLimitedTextView vToolbarTitleView) {
        Context context = vToolbar.getContext();
        float curVersion = vToolbar.getRomVersion();
        //获取字体大小配置
        ResponsiveState responsiveState = vToolbar.getResponsiveState();
        boolean ispad = responsiveState.device == 2;
        int[] sizeResIds = new int[2];
        if (DeviceUtils2.isVos()) {
            if (ispad) {
                sizeResIds[0] = R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_min_vos7_0;
                sizeResIds[1] = R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_max_vos7_0;
            } else {
                if (curVersion >= 7.0) {
                    sizeResIds[0] = R.dimen.torviria_vtoolbar_second_title_text_size_min_vos7_0;
                    sizeResIds[1] = R.dimen.torviria_vtoolbar_second_title_text_size_max_vos7_0;
                } else {
                    //vos5.0\vos6.0
                    sizeResIds[0] = R.dimen.torviria_vtoolbar_second_title_text_size_vos5_0;
                    sizeResIds[1] = sizeResIds[0];
                }
            }
        } else {
            if (ispad) {
                if (curVersion >= 16.0F) {
                    sizeResIds[0] = R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_min_rom16_0;
                    sizeResIds[1] = R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_max_rom16_0;
                } else if (curVersion >= OS_14_START) {
                    sizeResIds[0] = R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_rom14_0;
                    sizeResIds[1] = sizeResIds[0];
                } else {
                    sizeResIds[0] = R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_rom13_5;
                    sizeResIds[1] = sizeResIds[0];
                }
            } else {
                double version = curVersion;
                if (version >= 16.0) {
                    sizeResIds[0] = R.dimen.torviria_vtoolbar_editmode_title_text_size_min_rom16_0;
                    sizeResIds[1] = R.dimen.torviria_vtoolbar_editmode_title_text_size_max_rom16_0;
                } else if (version >= 15.0d) {
                    sizeResIds[0] = R.dimen.torviria_vtoolbar_editmode_title_text_size_rom15_0;
                    sizeResIds[1] = sizeResIds[0];
                } else if (version >= 14.0) {
                    sizeResIds[0] = R.dimen.torviria_vtoolbar_editmode_title_text_size_rom13_5;
                    sizeResIds[1] = sizeResIds[0];
                } else {
                    sizeResIds[0] = R.dimen.torviria_vtoolbar_editmode_title_text_size_rom13_5;
                    sizeResIds[1] = sizeResIds[0];
                }
            }
        }

        float textSizeMin = ResUtils.getDimensionPixelSize(sizeResIds[0], context);
        float textSizeMax = ResUtils.getDimensionPixelSize(sizeResIds[1], context);
        float[] sizes = {textSizeMin, textSizeMax};
        ViewUtils.setTextSizePx(vToolbarTitleView, sizes[1]);
        if (DeviceUtils2.isRom16(context)) {
            if (sizes.length >= 2 && vToolbar.isAutoSizeTextEnableByRom()) {
                ViewUtils.setAutoSizeTextPresetSizes(vToolbarTitleView, sizes);
            }
        }
    }

    /***
     *  厂商融合：主标题文本粗细
     * @return void 
     */
    public static void romMergeTextWeight_title(TextView textView, @NonNull VToolbar toolbar) {
        int subTitleType = toolbar.getHeadingLevel();
        float curSystemVersion;
        int fontWeight;
        ResponsiveState responsiveState = toolbar.getResponsiveState();
        boolean ispad = (responsiveState.device == 2);
        // Vos uses setFontWeight. From version 7.0, or on device type 2, heading level 2 gets 500
        // and other levels 600; below that every level gets 400.
        if (DeviceUtils2.isVos()) {
            curSystemVersion = toolbar.getRomVersion();
            if (subTitleType == 2) {
                if (curSystemVersion >= 7.0 || ispad) {
                    TypefaceUtils.setFontWeight(textView, 500);
                } else {
                    TypefaceUtils.setFontWeight(textView, 400);
                }
            } else {
                if (curSystemVersion >= 7.0 || ispad) {
                    TypefaceUtils.setFontWeight(textView, 600);
                } else {
                    TypefaceUtils.setFontWeight(textView, 400);
                }
            }
        } else {
            // On this path, the version comes from DeviceUtils2.getRomVersion() rather than the toolbar's
            // getRomVersion.
            curSystemVersion = DeviceUtils2.getRomVersion();
            // On pads, level 2 uses variation weight 60 from 14 and
            // TypefaceUtils.convertWeight(75) below it; phones use 60 for level 2 at every
            // version. For other levels, from OS_14_START the variation weight is 70. In [13, 14)
            // the bold typeface from TypefaceUtils is used, or Typeface.DEFAULT_BOLD when it is
            // null. Below 13, DEFAULT_BOLD is used directly.
            if (ispad) {
                if (subTitleType == 2) {
                    if (curSystemVersion >= 14.0) {
                        TypefaceUtils.setVariationFontWeight(textView, 60);
                    } else {
                        fontWeight = 75;
                        TypefaceUtils.setVariationFontWeight(textView, TypefaceUtils.convertWeight(fontWeight));
                    }

                } else {
                    if (curSystemVersion >= OS_14_START) {
                        fontWeight = 70;
                        TypefaceUtils.setVariationFontWeight(textView, fontWeight);
                    } else {
                        if (curSystemVersion >= 13) {
                            Typeface curTypeface = TypefaceUtils.getBoldTypeface(textView.getContext());
                            if (curTypeface == null) {
                                curTypeface = Typeface.DEFAULT_BOLD;
                            }
                            textView.setTypeface(curTypeface);
                        } else {
                            textView.setTypeface(Typeface.DEFAULT_BOLD);
                        }
                    }

                }
            } else {
                if (subTitleType == 2) {
                    TypefaceUtils.setVariationFontWeight(textView, 60);
                } else {
                    if (curSystemVersion >= OS_14_START) {
                        int weight = 70;
                        TypefaceUtils.setVariationFontWeight(textView, weight);
                    } else {
                        if (curSystemVersion >= 13) {
                            Typeface curTypeface = TypefaceUtils.getBoldTypeface(textView.getContext());
                            if (curTypeface == null) {
                                curTypeface = Typeface.DEFAULT_BOLD;
                            }
                            textView.setTypeface(curTypeface);
                        } else {
                            textView.setTypeface(Typeface.DEFAULT_BOLD);
                        }
                    }

                }
            }
        }


    }

    /***
     *  厂商融合：编辑模式主标题文本粗细
     * @return void
     */
    public static void romMergeTextWeight_title_Edit(TextView textView, @NonNull VToolbar toolbar) {
        // Vos calls setFontWeight with 700 on device type 2 and 500 otherwise. Elsewhere, device
        // type 2 from version 16.0 calls setVariationFontWeight with 60, and every other case
        // calls setFontWeight with 75.
        int fontWeight;
        ResponsiveState responsiveState = toolbar.getResponsiveState();
        boolean ispad = (responsiveState.device == 2);
        if (DeviceUtils2.isVos()) {
            if (ispad) {
                fontWeight = 700;
            } else {
                fontWeight = 500;
            }
            TypefaceUtils.setFontWeight(textView, fontWeight);
        } else {
            if (ispad && toolbar.getRomVersion() >= 16.0F) {
                TypefaceUtils.setVariationFontWeight(textView, 60);
            } else {
                TypefaceUtils.setFontWeight(textView, 75);
            }
        }
    }

    /***
     *  厂商融合：menu_item文本粗细
     * @return void 
     */
    @Deprecated
    public static void romMergeTextWeight_MenuText(TextView textView) {
        // Variant without a toolbar: 500 on Vos and 75 elsewhere, with no device check. The
        // overload below adds device type handling.
        if (DeviceUtils2.isVos()) {
            TypefaceUtils.setFontWeight(textView, 500);
        } else {
            TypefaceUtils.setFontWeight(textView, 75);
        }
    }

    /***
     *  厂商融合：menu_item文本粗细
     * @return void 
     */
    public static void romMergeTextWeight_MenuText(TextView textView, @NonNull VToolbar toolbar) {
        // Vos uses 600 on device type 2 and 500 otherwise. Elsewhere, device type 2 from 16.0 uses
        // 60 and other cases 75. Every branch goes through setFontWeight, unlike the edit title,
        // which uses the variation setter for its 60.
        int fontWeight;
        ResponsiveState responsiveState = toolbar.getResponsiveState();
        boolean ispad = (responsiveState.device == 2);
        if (DeviceUtils2.isVos()) {
            if (ispad) {
                fontWeight = 600;
            } else {
                fontWeight = 500;
            }
            TypefaceUtils.setFontWeight(textView, fontWeight);
        } else {
            if (ispad && toolbar.getRomVersion() >= 16.0F) {
                TypefaceUtils.setFontWeight(textView, 60);
            } else {
                TypefaceUtils.setFontWeight(textView, 75);
            }
        }
    }


    /***
     *  厂商融合：主标题与子标题的间距
     * @return int
     */
    public static int romMergeTitleAndSubtitle_verMargin(VToolbar vToolbar, boolean subTitleVisiable) {
        // Returns 0 without a subtitle, before any other state is read. Vos picks by device type
        // only. On pads, every heading level uses the padtablet rom16_0 value from 16.0; below it,
        // level 2 uses the second-title rom16_0 dimension, and other levels split at OS_14_START.
        // Phones split level 1 at OS_14_START and give other levels one rom16_0 value. The result
        // is in pixels.
        if (!subTitleVisiable) {
            return 0;
        }
        ResponsiveState responsiveState = vToolbar.getResponsiveState();
        boolean ispad = responsiveState.device == 2;
        float curVersion = vToolbar.getRomVersion();
        int curResOffsetVertical;
        Context context = vToolbar.getContext();
        if (DeviceUtils2.isVos()) {
            curResOffsetVertical = ResUtils.getDimensionPixelSize(
                    (ispad ? R.dimen.torviria_vtoolbar_padtablet_first_title_and_subtitle_offset_vos7_0 :
                            R.dimen.torviria_vtoolbar_second_title_and_subtitle_offset_vos5_0), context);
        } else {
            if (ispad) {

                //平板下,两种类型
                if (vToolbar.getHeadingLevel() == 2) {
                    if (curVersion >= 16.0F) {
                        curResOffsetVertical = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_padtablet_first_title_and_subtitle_offset_rom16_0, context);
                    } else {
                        curResOffsetVertical = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_second_title_and_subtitle_offset_rom16_0, context);
                    }
                } else {
                    if (curVersion >= 16.0F) {
                        curResOffsetVertical = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_padtablet_first_title_and_subtitle_offset_rom16_0, context);
                    } else {
                        if (curVersion >= OS_14_START) {
                            curResOffsetVertical = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_padtablet_first_title_and_subtitle_offset_rom14_0, context);
                        } else {
                            curResOffsetVertical = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_first_title_and_subtitle_offset_rom13_5, context);
                        }
                    }
                }
            } else {
                if (vToolbar.getHeadingLevel() == 1) {
                    if (curVersion >= OS_14_START) {
                        curResOffsetVertical = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_first_title_and_subtitle_offset_rom14_0, context);
                    } else {
                        curResOffsetVertical = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_first_title_and_subtitle_offset_rom13_5, context);
                    }
                } else {
                    curResOffsetVertical = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_second_title_and_subtitle_offset_rom16_0, context);
                }
            }

        }
        return curResOffsetVertical;
    }

    /**
     * Edit mode uses the same spacing rules as the normal title.
     */
    public static int romMergeTitleAndSubtitle_verMargin_edit(VToolbar vToolbar, boolean subTitleVisiable) {
        return romMergeTitleAndSubtitle_verMargin(vToolbar, subTitleVisiable);
    }

    /***
     *  厂商融合：主标题与子标题的竖向偏移
     * @return int
     */
    public static int romMergeTitleAndSubtitle_verOffset(VToolbar vToolbar, boolean subTitleVisiable) {
        boolean isFirstLevel = vToolbar.getHeadingLevel() == 1;
        Context context = vToolbar.getContext();
        if (DeviceUtils2.isOverseas()) {
            // With no subtitle on this path, resource 0 is passed to ResUtils.getDimension.
            return (int) ResUtils.getDimension(subTitleVisiable ? R.dimen.torviria_vtoolbar_offset_title_and_subtitle_vos7_0 : 0, context);
        }
        // On other systems, a visible subtitle uses the title_and_subtitle offset. Heading levels
        // other than 1 without a subtitle use the no_subtitle offset, and level 1 without a
        // subtitle keeps resource 0. ResUtils.getDimension returns a float, which is truncated to
        // int.
        int offsetResId = 0;
        if (subTitleVisiable) {
            offsetResId = R.dimen.torviria_vtoolbar_offset_title_and_subtitle_rom13_5;
        } else if (!isFirstLevel) {
            offsetResId = R.dimen.torviria_vtoolbar_offset_title_no_subtitle_rom13_5;
        }
        return (int) ResUtils.getDimension(offsetResId, context);
    }

    /**
     * When DeviceUtils2.isOverseas() is true, the edit offset splits at toolbar version 7.0 and
     * ignores subTitleVisiable. Other systems pass resource 0 to ResUtils.getDimension.
     */
    public static int romMergeTitleAndSubtitle_verOffset_edit(VToolbar vToolbar, boolean subTitleVisiable) {
        Context context = vToolbar.getContext();
        if (DeviceUtils2.isOverseas()) {
            return (int) ResUtils.getDimension(vToolbar.getRomVersion() >= 7.0
                    ? R.dimen.torviria_vtoolbar_offset_title_and_subtitle_editmode_vos7_0
                    : R.dimen.torviria_vtoolbar_offset_title_and_subtitle_editmode_vos6_0, context);
        }
        return (int) ResUtils.getDimension(0, context);
    }


    /***
     *  厂商融合：带子标题时第一行标题是否竖直居中
     * @return boolean
     */
    public static boolean romMergeFirstTitleVerticalCenter_subTitleAppdend(@NonNull VToolbar vToolbar, boolean subTitleVisiable, boolean hasSecondTitle) {
        // True only for heading level 1 with a visible subtitle, a non-null state whose device is
        // not 2, no second title, and DeviceUtils2.isRom16 false. A null responsiveState gives
        // false.
        if (vToolbar.getHeadingLevel() != 1) {
            return false;
        }
        if (!subTitleVisiable) {
            return (false);
        }
        ResponsiveState responsiveState = vToolbar.getResponsiveState();
        if (responsiveState != null && responsiveState.device != 2) {
            if (hasSecondTitle) {
                return (false);
            }
            return !DeviceUtils2.isRom16(vToolbar.getContext());
        }
        return (false);

    }

    /**
     * 厂商融合：是否可使用横屏样式
     */
    public static boolean romMergeLandStyle_canUseLandStyle(VToolbar toolbar, boolean forceDisable, boolean landStyleEnabled) {
        // Land style needs a non-null state, heading level 2, no split UI, no forced disable and
        // the feature enabled. Devices 2 and 8 are excluded, device 16 only when its display id is
        // 1, and special window modes are excluded. Last, rotation values 0 and 2 give false and
        // any other value gives true.
        ResponsiveState responsiveState = toolbar.getResponsiveState();
        if (responsiveState != null && toolbar.getHeadingLevel() == 2 && !toolbar.isSpliteUI() && !forceDisable && landStyleEnabled) {
            int device = responsiveState.device;
            if (device != 2 && device != 8 && (device != 16 || responsiveState.display.getDisplayId() != 1)
                    && !ResponsiveState.isSpecialWindowMode(responsiveState.window)) {
                int rotation = responsiveState.rotation;
                return rotation != 0 && rotation != 2;
            }
        }
        return false;
    }


    /**
     * 厂商融合：logoview 展开/折叠的图标大小
     */
    public static void romMergeExpandedCollapsed_logoview_iconSize(@NonNull VToolbar toolbar,CollapseItem collapseItem) {
        // Fills the collapse item with square sizes in pixels: the expanded size goes to the
        // source values and the collapsed size to the full values, each as {size, size}. Only
        // DeviceUtils2.isOverseas() changes which dimensions are used.
        float[] sizesPx = new float[2];
        Context context = toolbar.getContext();
        if (DeviceUtils2.isOverseas()) {
            sizesPx[0] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_expanded_logoview_icon_size_vos7_0, context);
            sizesPx[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_collapsed_logoview_icon_size_vos7_0, context);
        } else {
            sizesPx[0] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_expanded_logoview_icon_size_rom16_0, context);
            sizesPx[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_collapsed_logoview_icon_size_rom16_0, context);
        }
        float expandedPx = sizesPx[0];
        collapseItem.setSourceValues(new float[]{expandedPx, expandedPx});
        float collapsedPx = sizesPx[1];
        collapseItem.setFullValues(new float[]{collapsedPx, collapsedPx});

    }

    /**
     * 厂商融合：logoview 展开/折叠的宽高
     */
    public static void romMergeExpandedCollapsed_logoview_widthHeight(@NonNull VToolbar toolbar,CollapseItem collapseItem) {
        // Same pattern for the logo view's width and height, but stored through setStartValues for
        // the expanded size and setTargetValues for the collapsed size.
        float[] sizesPx = new float[2];
        Context context = toolbar.getContext();
        if (DeviceUtils2.isOverseas()) {
            sizesPx[0] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_expanded_logoview_widthheight_vos7_0, context);
            sizesPx[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_collapsed_logoview_heightheight_vos7_0, context);
        } else {
            sizesPx[0] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_expanded_logoview_widthheight_rom16_0, context);
            sizesPx[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_collapsed_logoview_heightheight_rom16_0, context);
        }
        float expandedPx = sizesPx[0];
        collapseItem.setStartValues(new float[]{expandedPx, expandedPx});
        float collapsedPx = sizesPx[1];
        collapseItem.setTargetValues(new float[]{collapsedPx, collapsedPx});

    }

    /**
     * 厂商融合：menu_item 展开/折叠的图标大小
     */
    public static void romMergeExpandedCollapsed_menuItemView_iconSize(@NonNull VToolbar toolbar,CollapseItem collapseItem) {
        // Square expanded and collapsed icon sizes. Device type 2 is told apart only when
        // DeviceUtils2.isOverseas() is true; other systems share the rom16_0 pair on every device.
        float[] sizesPx = new float[2];
        Context context = toolbar.getContext();
        ResponsiveState responsiveState = toolbar.getResponsiveState();
        boolean ispad = responsiveState.device == 2;
        if (DeviceUtils2.isOverseas()) {
            if (ispad) {
                sizesPx[0] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_padtablet_expanded_menuitem_icon_size_vos7_0, context);
                sizesPx[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_padtablet_collapsed_menuitem_icon_size_vos7_0, context);
            } else {
                sizesPx[0] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_expanded_menuitem_icon_size_vos7_0, context);
                sizesPx[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_collapsed_menuitem_icon_size_vos7_0, context);
            }


        } else {
            sizesPx[0] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_expanded_menuitem_icon_size_rom16_0, context);
            sizesPx[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_collapsed_menuitem_icon_size_rom16_0, context);
        }
        //宽高相等

        float expandedPx = sizesPx[0];
        collapseItem.setSourceValues(new float[]{expandedPx, expandedPx});
        float collapsedPx = sizesPx[1];
        collapseItem.setFullValues(new float[]{collapsedPx, collapsedPx});

    }

    /**
     * 厂商融合：menu_item 展开/折叠的符号字体大小
     */
    public static void romMergeExpandedCollapsed_menuItemView_symbolFontSize(@NonNull VToolbar toolbar, CollapseItem collapseItem) {
        float[] sizesPx = new float[2];
        Context context = toolbar.getContext();
        boolean ispad = toolbar.getResponsiveState().device == 2;
        // When DeviceUtils2.isRom16 is false, both symbol font sizes are left at 0.
        if (DeviceUtils2.isRom16(context)) {
            if (DeviceUtils2.isOverseas()) {
                if (ispad) {
                    // The limit level is 3 when DeviceUtils2.isOverseas() is true and 4 otherwise.
                    sizesPx[0] = FontSizeLimitUtils.getFontSizeIfNeeded(context,
                            ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_padtablet_expanded_symbol_font_size_vos7_0, context), 3);
                    sizesPx[1] = FontSizeLimitUtils.getFontSizeIfNeeded(context,
                            ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_padtablet_collapsed_symbol_font_size_vos7_0, context), 3);
                } else {
                    sizesPx[0] = FontSizeLimitUtils.getFontSizeIfNeeded(context,
                            ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_expanded_symbol_font_size_vos7_0, context), 3);
                    sizesPx[1] = FontSizeLimitUtils.getFontSizeIfNeeded(context,
                            ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_collapsed_symbol_font_size_vos7_0, context), 3);
                }
            } else {
                sizesPx[0] = FontSizeLimitUtils.getFontSizeIfNeeded(context,
                        ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_expanded_symbol_font_size_rom16_0, context), 4);
                sizesPx[1] = FontSizeLimitUtils.getFontSizeIfNeeded(context,
                        ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_collapsed_symbol_font_size_rom16_0, context), 4);
            }
        }
        // The expanded size goes into targetHeight and the collapsed size into startHeight; code
        // that reads these fields relies on that pairing.
        float collapsedPx = sizesPx[1];
        collapseItem.targetHeight = sizesPx[0];
        collapseItem.startHeight = collapsedPx;
    }


    /**
     * 厂商融合：menu的选项为文本模式时，展开/折叠的字体大小
     */
    public static void romMergeExpandedCollapsed_menuItemView_textSize(@NonNull VToolbar toolbar,CollapseItem collapseItem) {

        // Builds {min, max} lists in pixels; the * 1.0f widens each int to float before boxing.
        // The expanded sizes end up in the item's expandedSizes and the collapsed sizes in sizes.
        List<Float> expandedSizes = new ArrayList<>();
        List<Float> collapsedSizes = new ArrayList<>();
        Context context = toolbar.getContext();

        if (DeviceUtils2.isOverseas()) {
            expandedSizes.add(ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_expanded_menuitem_text_size_min_vos7_0, context) * 1.0f);
            expandedSizes.add(ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_expanded_menuitem_text_size_max_vos7_0, context) * 1.0f);
            collapsedSizes.add(ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_collapsed_menuitem_text_size_min_vos7_0, context) * 1.0f);
            collapsedSizes.add(ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_collapsed_menuitem_text_size_max_vos7_0, context) * 1.0f);
        } else {
            expandedSizes.add(ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_expanded_menuitem_text_size_min_rom16_0, context) * 1.0f);
            expandedSizes.add(ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_expanded_menuitem_text_size_max_rom16_0, context) * 1.0f);
            collapsedSizes.add(ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_collapsed_menuitem_text_size_min_rom16_0, context) * 1.0f);
            collapsedSizes.add(ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_collapsed_menuitem_text_size_max_rom16_0, context) * 1.0f);
        }
        float[] expandedTextSize = toArrayFloat(expandedSizes);
        float[] collapsedTextSize = toArrayFloat(collapsedSizes);
        collapseItem.expandedSizes = expandedTextSize;
        collapseItem.sizes = collapsedTextSize;


    }


    /**
     * The start values hold the expanded {width, height} and the target values the collapsed pair.
     * Text modes and -1 use WRAP_CONTENT for all four. Icon modes without background (0 and 1) get
     * fixed widths and heights. Other icon-family modes keep a WRAP_CONTENT width and fix only the
     * height. WRAP_CONTENT is -2 stored as a float, so readers must treat -2 as that flag and not
     * as a size.
     */
    public static void romMergeExpandedCollapsed_menuItemView_widthHeight(@NonNull VToolbar toolbar, @MenuViewUIMode int uiMode, CollapseItem collapseItem) {
        Context context = toolbar.getContext();
        float[] expandedSizes = new float[2];
        float[] collapsedSizes = new float[2];

        if (!isUIModeIcon(uiMode)) {
            expandedSizes[0] = ViewGroup.LayoutParams.WRAP_CONTENT;
            expandedSizes[1] = ViewGroup.LayoutParams.WRAP_CONTENT;
            collapsedSizes[0] = ViewGroup.LayoutParams.WRAP_CONTENT;
            collapsedSizes[1] = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            if (DeviceUtils2.isOverseas()) {
                if (isUIModeIconNoBg(uiMode)) {
                    expandedSizes[0] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_expanded_menuitem_view_width_vos7_0, context);
                    expandedSizes[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_expanded_menuitem_view_height_vos7_0, context);
                } else {
                    expandedSizes[0] = ViewGroup.LayoutParams.WRAP_CONTENT;
                    expandedSizes[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_expanded_menuitem_view_height_vos7_0, context);
                }
            } else {
                if (isUIModeIconNoBg(uiMode)) {
                    expandedSizes[0] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_expanded_menuitem_view_width_rom16_0, context);
                    expandedSizes[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_expanded_menuitem_view_height_rom16_0, context);
                } else {
                    expandedSizes[0] = ViewGroup.LayoutParams.WRAP_CONTENT;
                    expandedSizes[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_expanded_menuitem_view_height_rom16_0, context);
                }
            }


            {
                if (DeviceUtils2.isOverseas()) {
                    if (isUIModeIconNoBg(uiMode)) {
                        collapsedSizes[0] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_collapsed_menuitem_view_width_vos7_0, context);
                        collapsedSizes[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_collapsed_menuitem_view_height_vos7_0, context);
                    } else {
                        collapsedSizes[0] = ViewGroup.LayoutParams.WRAP_CONTENT;
                        collapsedSizes[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_collapsed_menuitem_view_height_vos7_0, context);
                    }
                } else {
                    if (isUIModeIconNoBg(uiMode)) {
                        collapsedSizes[0] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_collapsed_menuitem_view_width_rom16_0, context);
                        collapsedSizes[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_collapsed_menuitem_view_width_rom16_0, context);
                    } else {
                        collapsedSizes[0] = ViewGroup.LayoutParams.WRAP_CONTENT;
                        collapsedSizes[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_collapsed_menuitem_view_width_rom16_0, context);
                    }
                }

            }
        }

        collapseItem.setStartValues(expandedSizes);
        collapseItem.setTargetValues(collapsedSizes);


    }


    /**
     * 厂商融合：子标题折叠和展开状态的字体大小
     */
    public static void romMergeExpandedCollapsed_subTitleView_textSize(@NonNull VToolbar toolbar,CollapseItem collapseItem) {

        // The collapsed size goes to startWidth and the expanded size to targetWidth, so this item
        // carries text sizes in its width fields.
        float[] sizes = new float[2];
        Context context = toolbar.getContext();
        if (DeviceUtils2.isOverseas()) {
            ResponsiveState responsiveState = toolbar.getResponsiveState();
            boolean ispad = responsiveState.device == 2;
            if (ispad) {
                sizes[0] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_padtablet_expanded_subtitle_text_size_vos7_0, context);
                sizes[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_padtablet_collapsed_subtitle_text_size_vos7_0, context);
            } else {
                sizes[0] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_expanded_subtitle_text_size_vos7_0, context);
                sizes[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_collapsed_subtitle_text_size_vos7_0, context);

            }

        } else {
            sizes[0] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_expanded_subtitle_text_size_rom16_0, context);
            sizes[1] = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_collapsed_subtitle_text_size_rom16_0, context);

        }
        collapseItem.startWidth = sizes[1];
        collapseItem.targetWidth = sizes[0];

    }

    /**
     * 厂商融合：标题折叠和展开状态的字体大小
     */
    public static void romMergeExpandedCollapsed_TitleView_textSize(@NonNull VToolbar toolbar,CollapseItem collapseItem) {

        // The expanded title sizes form a list of min, a middle size added only in split UI, then
        // max; the collapsed list holds one size. Example: split UI gives expanded {min, middle,
        // max} and collapsed {c}. When isExpandedUseCollapsedTextSizeTitleView is true, the
        // expanded list is replaced by a copy of the collapsed one, so both arrays hold just {c}.
        List<Float> expandedSizes = new ArrayList<>();
        List<Float> collapsedSizes = new ArrayList<>();
        Context context = toolbar.getContext();
        boolean spliteUI = toolbar.isSpliteUI();

        if (DeviceUtils2.isOverseas()) {
            ResponsiveState responsiveState = toolbar.getResponsiveState();
            if (responsiveState.device == 2) {
                expandedSizes.add(ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_padtablet_expanded_title_text_size_min_vos7_0, context) * 1.0f);
                if (spliteUI) {
                    expandedSizes.add(ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_expanded_title_text_size_middle_vos7_0, context) * 1.0f);
                }
                expandedSizes.add(ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_padtablet_expanded_title_text_size_max_vos7_0, context) * 1.0f);
                collapsedSizes.add(ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_padtablet_collapsed_title_text_size_vos7_0, context) * 1.0f);

            } else {
                expandedSizes.add(ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_expanded_title_text_size_min_vos7_0, context) * 1.0f);
                if (spliteUI) {
                    expandedSizes.add(ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_expanded_title_text_size_middle_vos7_0, context) * 1.0f);
                }
                expandedSizes.add(ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_expanded_title_text_size_max_vos7_0, context) * 1.0f);
                collapsedSizes.add(ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_collapsed_title_text_size_vos7_0, context) * 1.0f);
            }


        } else {
            expandedSizes.add(ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_expanded_title_text_size_min_rom16_10, context) * 1.0f);

            if (spliteUI) {
                expandedSizes.add(ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_expanded_title_text_size_middle_rom16_10, context) * 1.0f);
            }
            expandedSizes.add(ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_expanded_title_text_size_max_rom16_10, context) * 1.0f);
            collapsedSizes.add(ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_collapsed_title_text_size_rom16_0, context) * 1.0f);
        }

        //展开状态是否使用折叠状态的字号
        if (toolbar.isExpandedUseCollapsedTextSizeTitleView()) {
            expandedSizes.clear();
            expandedSizes.addAll(collapsedSizes);
        }
        float[] expandedTextSize = toArrayFloat(expandedSizes);
        float[] collapsedTextSize = toArrayFloat(collapsedSizes);
        collapseItem.expandedSizes = expandedTextSize;
        collapseItem.sizes = collapsedTextSize;

    }

    /***
     *  厂商融合：展开状态标题的最大行数
     * @return int
     */
    public static int romMergeExpanded_titleview_maxlines(@NonNull VToolbar toolbar) {
        // The expanded title may wrap to two lines only in split UI; otherwise it is held to one.
        int maxline = 1;
        if (toolbar.isSpliteUI()) {
            maxline = 2;
        }
        return (maxline);

    }

    public static int romMergeNoNavigationInsert_TitleView(float curVersion, Context context, boolean spliteUI) {
        int padding;
        if (DeviceUtils2.isVos()) {
            // When DeviceUtils2.isOs7 is true, this path uses a fixed 13dp inset. The other path uses 18dp when
            // DeviceUtils2.isRom16 is true.
            if (DeviceUtils2.isOs7(context)) {
                padding = app.view.ViewUtils.dpToPxWithContext(context, 13.0F);
            } else {

                // Other Vos versions pick vos6_0 or vos5_0 by isOsAtLeast(VOS_14_START). spliteUI
                // matters only on the non-isRom16 path of other systems, where it selects the
                // landstyle inset.
                if (DeviceUtils2.isOsAtLeast(context, VOS_14_START)) {
                    padding = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_titleview_nonavigation_inset_start_vos6_0, context);
                } else {
                    padding = ResUtils.getDimensionPixelSize(R.dimen.torviria_vtoolbar_titleview_nonavigation_inset_start_vos5_0, context);
                }

            }
        } else {
            if (DeviceUtils2.isRom16(context)) {
                padding = app.view.ViewUtils.dpToPxWithContext(context, 18.0F);
            } else {
                int startPaddingResId = spliteUI ? R.dimen.torviria_vtoolbar_titleview_nonavigation_inset_start_landstyle_rom13_5 : R.dimen.torviria_vtoolbar_titleview_nonavigation_inset_start_rom13_5;
                padding = ResUtils.getDimensionPixelSize(startPaddingResId, context);
            }
        }
        return padding;
    }


    //---------------------------------------------条件

    public static boolean isCanCardSteyle(VToolbar toolbar) {
        boolean canCardSteyle = false;
        // Card style needs the card flag and no global theme, and DeviceUtils2.isRom15 must also be true. A null
        // toolbar gives false.
        if (toolbar != null && toolbar.isCardStyle() && !toolbar.isApplyGlobalTheme()) {
            canCardSteyle = DeviceUtils2.isRom15(toolbar.getContext());
        }
        return (canCardSteyle);
    }

    /**
     * Returns the paint's font metrics height, bottom minus top, in pixels; top is negative, so
     * top -30 and bottom 8 give 38. It does so only for a TextView on isRom16 with a large font
     * scale. Every other case returns 0.
     */
    public static float getFontMetricsHeight(@NonNull VToolbar vToolbar, View targetView) {
        if (!(targetView instanceof TextView)) return 0;
        Context context = vToolbar.getContext();
        if (DeviceUtils2.isRom16(context) && app.view.ViewUtils.isLargeFontScale(context)) {
            TextView textView = (TextView) targetView;
            Paint.FontMetrics fontMetrics = textView.getPaint().getFontMetrics();
            return fontMetrics.bottom - fontMetrics.top;
        }
        return 0;
    }

    public static int romMergeFontScalLevel_MenuView(@NonNull VToolbar toolbar) {
        Context context = toolbar.getContext();
        boolean isRom14Plus = DeviceUtils2.isRom16(context);
        // When DeviceUtils2.isRom16 is true and DeviceUtils2.isOverseas() is false, the code falls through to 5.
        if (isRom14Plus) {
            if (DeviceUtils2.isOverseas()) {
                return 4;
            }
        } else if (!FontSizeLimitUtils.isDensityLimited(context)) {
            return 6;
        }
        return 5;
    }



    /**
     * Sets the toolbar's font scale levels at indices 0 and 1. On isRom16, edit mode uses 2 and 2
     * when DeviceUtils2.isOverseas() is true, and 3 and 4 otherwise; normal mode uses 3 and 3, or
     * 4 and 4. Device type 2 uses 4 and 4 in edit mode and 7 and 7 otherwise. Each of these cases
     * returns early.
     */
    public static void romMergeFontScaleLevel_title(@NonNull VToolbar toolbar, boolean isEditMode) {
        Context context = toolbar.getContext();
        boolean isRom14Plus = DeviceUtils2.isRom16(context);
        if (isRom14Plus) {
            if (isEditMode) {
                toolbar.setFontScaleLevel(0, DeviceUtils2.isOverseas() ? 2 : 3);
                toolbar.setFontScaleLevel(1, DeviceUtils2.isOverseas() ? 2 : 4);
            } else {
                toolbar.setFontScaleLevel(0, DeviceUtils2.isOverseas() ? 3 : 4);
                toolbar.setFontScaleLevel(1, DeviceUtils2.isOverseas() ? 3 : 4);
            }
            return;
        }
        if (toolbar.getResponsiveState().device == 2) {
            if (isEditMode) {
                toolbar.setFontScaleLevel(0, 4);
                toolbar.setFontScaleLevel(1, 4);
            } else {
                toolbar.setFontScaleLevel(0, 7);
                toolbar.setFontScaleLevel(1, 7);
            }
            return;
        }
        toolbar.getRomVersion();
        // Phones: heading level 1 outside edit mode sets only index 0, to 7, and leaves index 1 as
        // it was. In edit mode both are 5. Other levels get 5 when the density is limited and 6
        // otherwise.
        int headingLevel = toolbar.getHeadingLevel();
        if (FontSizeLimitUtils.isDensityLimited(toolbar.getContext())) {
            if (headingLevel == 1) {
                if (isEditMode) {
                    toolbar.setFontScaleLevel(0, 5);
                    toolbar.setFontScaleLevel(1, 5);
                } else {
                    toolbar.setFontScaleLevel(0, 7);
                }
            } else {
                toolbar.setFontScaleLevel(0, 5);
                toolbar.setFontScaleLevel(1, 5);
            }
        } else {
            if (headingLevel == 1) {
                if (isEditMode) {
                    toolbar.setFontScaleLevel(0, 5);
                    toolbar.setFontScaleLevel(1, 5);
                } else {
                    toolbar.setFontScaleLevel(0, 7);
                }
            } else {
                toolbar.setFontScaleLevel(0, 6);
                toolbar.setFontScaleLevel(1, 6);
            }
        }

    }

    /**
     * Sets the edit layout's levels for the center title, center subtitle and both buttons. On
     * isRom16 all four are set, and DeviceUtils2.isOverseas() lowers each by one: titles 3 instead
     * of 4, buttons 4 instead of 5. Off isRom16 the center subtitle level is not set. Pads use 6,
     * and phones use 5 when the density is limited and 6 otherwise.
     */
    public static void romMergeFontScaleLevel_edit(@NonNull VToolbar toolbar, @NonNull VEditLayout vToolbarEditLayout) {
        Context context = toolbar.getContext();
        boolean isRom14Plus = DeviceUtils2.isRom16(context);
        if (isRom14Plus) {
            vToolbarEditLayout.setFontScaleLevel_CenterTitle(DeviceUtils2.isOverseas() ? 3 : 4);
            // The ternary is reversed here, but it gives the same values as the title line: 3 when
            // DeviceUtils2.isOverseas() is true and 4 otherwise.
            vToolbarEditLayout.setFontScaleLevel_CenterSubTitle(!DeviceUtils2.isOverseas() ? 4 : 3);
            vToolbarEditLayout.setFontScaleLevel_LeftButton(DeviceUtils2.isOverseas() ? 4 : 5);
            vToolbarEditLayout.setFontScaleLevel_RightButton(DeviceUtils2.isOverseas() ? 4 : 5);
        } else {
            boolean isPad = toolbar.getResponsiveState().device == 2;
            if (isPad) {
                vToolbarEditLayout.setFontScaleLevel_CenterTitle(6);
                vToolbarEditLayout.setFontScaleLevel_LeftButton(6);
                vToolbarEditLayout.setFontScaleLevel_RightButton(6);
            } else {
                toolbar.getRomVersion();
                boolean isSystemUIVersionRatio = FontSizeLimitUtils.isDensityLimited(toolbar.getContext());
                if (isSystemUIVersionRatio) {
                    vToolbarEditLayout.setFontScaleLevel_CenterTitle(5);
                    vToolbarEditLayout.setFontScaleLevel_LeftButton(5);
                    vToolbarEditLayout.setFontScaleLevel_RightButton(5);
                } else {
                    vToolbarEditLayout.setFontScaleLevel_CenterTitle(6);
                    vToolbarEditLayout.setFontScaleLevel_LeftButton(6);
                    vToolbarEditLayout.setFontScaleLevel_RightButton(6);
                }
            }

        }
    }


}
