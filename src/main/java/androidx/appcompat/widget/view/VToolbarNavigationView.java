/*
 * Builds the toolbar's navigation slot by specializing the switchable container with a back button
 * as its plain child. The constructor resolves the icon color resource from the navigation button
 * style and reads portrait and land minimum sizes. setNavigationIcon loads the icon, as a symbol
 * when possible and as a plain drawable otherwise, and refreshes system colors when the id maps to
 * a built-in icon. That refresh calls back into the overridden color methods, which all tint
 * through setIconTint. A custom iconTintList takes priority, and otherwise only built-in icons are
 * tinted with the resolved color.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ScreenUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolBarDefaultIcon;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarSymbolBaseUtils;
import com.torviria.widget.toolbar.VToolbarSymbolIconUtils;
import com.torviria.widget.toolbar.VToolbarUtils;

import font.symbol.FontSymbolHelper;

import com.torviria.core.utils.ResUtils;

public class VToolbarNavigationView extends VToolbarFrameLayoutMergVCheckBox<VToolbarNavigationBackView> {

    /**
     * Assigned only after the base constructor has finished, so they are null while that
     * constructor runs createChildView.
     */
    public final @NonNull Context context2;
    public final @NonNull VToolbar toolbar2;
    
    public int portraitMinWidth = 0;
    public int portraitMinHeight = 0;
    public int landMinWidth = 0;
    public int landMinHeight = 0;

    public VToolbarNavigationView(@NonNull Context context, @NonNull VToolbar toolbar) {
        super(R.attr.vToolbarNavigationButtonStyle, context, toolbar);
        context2 = context;
        toolbar2 = toolbar;
        setId(R.id.torviria_vtoolbar_navigation_view_rom14_0);
        ///读取typedArray
        TypedArray typedArray = context.obtainStyledAttributes(null, R.styleable.VNavigationView, R.attr.vToolbarNavigationButtonStyle, 0);
        resolveIconColor(typedArray,false);
        // Minimum sizes arrive as [width, height] pairs for portrait and land style.
        final int[] minWidthHeight = VToolbarUtils.romMergeNavigationView_minWidthHeight(toolbar);
        portraitMinWidth = minWidthHeight[0];
        portraitMinHeight = minWidthHeight[1];
        
        typedArray.recycle();
        
        final int[] minWidthHeight_land = VToolbarUtils.romMergeNavigationView_minWidthHeight_landstyle(toolbar);
        landMinWidth = minWidthHeight_land[0];
        landMinHeight = minWidthHeight_land[1];
    }
    /**
     * A custom iconTintList always wins; otherwise the given colors are applied only when
     * iconResId maps to a valid built-in resource, so app-supplied icons keep their own colors.
     */
    private void setIconTint(ColorStateList colorSl) {
        final int iconResIdTemp = iconResId;
        final float romVersionForTarget = toolbar2.getRomVersion();
        final int resourceSrc = VToolBarDefaultIcon.getInternalResource(iconResIdTemp, context2, romVersionForTarget);
        //自定义tint优先；否则只有内置图标资源才染色
        if(iconTintList != null) {
            applyIconTint(iconTintList,PorterDuff.Mode.SRC_IN);
        }else if(ResUtils.isValidResId(resourceSrc) && colorSl != null){
            applyIconTint(colorSl,PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public final View createChildView() {
        // Called from the base constructor, where navigationScaleType is still null; a scale type
        // set later reaches the child through setNavigationIconScaleType.
        VToolbarNavigationBackView childView = new VToolbarNavigationBackView(getContext(), null,R.attr.vToolbarNavigationButtonStyle,0);
        childView.setId(R.id.torviria_vtoolbar_navigation_view_btn_rom14_0);
        // Clears any tint from the button style, so tinting comes only from applyIconTint.
        childView.setImageTintList(null);
        if(navigationScaleType!=null){
            childView.setScaleType(navigationScaleType);
        }
        return childView;
    }

    @Override
    public final FrameLayout.LayoutParams createChildLayoutParams() {
        // The button fills the container, which itself wraps content.
        final FrameLayout.LayoutParams lpTemp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lpTemp.gravity = Gravity.CENTER;
        return lpTemp;
    }
    ///////////////////////////////////////////////////////////////
    //
    //  icon color
    //
    ///////////////////////////////////////////////////////////////
    public ColorStateList iconTintList;
    public int iconColor;
    /**
     * iconColor holds a color resource id, not a color. It starts from the style's tint and falls
     * back to the default menu icon color, then passes through the toolbar merge and the
     * global-theme lookup. A caller-supplied array is not recycled here.
     */
    public final void resolveIconColor(@Nullable TypedArray typedArray,boolean notRefreshSystem){
        final boolean isOutTypedArray = typedArray==null;
        final TypedArray childTypedArray = isOutTypedArray?context2.obtainStyledAttributes(null, R.styleable.VNavigationView, R.attr.vToolbarNavigationButtonStyle, 0):typedArray;

        iconColor = childTypedArray.getResourceId(R.styleable.VNavigationView_android_tint, R.color.torviria_vtoolbar_menu_icon_color_rom13_5);
        iconColor = VToolbarUtils.romMergeNavigationIcon_Menuicon_colorResId(toolbar2,iconColor);
        // The toolbar's isApplyGlobalTheme flag is passed so the theme lookup can replace the
        // resource id.
        iconColor = ScreenUtils.getGlobalThemeResId(context2,iconColor,toolbar2.isApplyGlobalTheme(),"window_Title_Color_light", "color", "vivo");
        if(isOutTypedArray){
            childTypedArray.recycle();
        }

        // System colors are refreshed only when notRefreshSystem is true; the constructor passes
        // false.
        if(notRefreshSystem){
            VToolbarUtils.refreshSystemColor(context2,toolbar2,this);
        }
    }

    public final void applyIconTint(ColorStateList colorSl, PorterDuff.Mode mode) {
        if (childView != null) {
            //symbol图标直接染色drawable
            if (VToolbarSymbolBaseUtils.isSymbolDrawable(navigationIcon)) {
                FontSymbolHelper.setColorStateLists(navigationIcon, 0, colorSl);
                navigationIcon.setState(childView.getDrawableState());
                navigationIcon.invalidateSelf();
                return;
            }
            // Tint list and mode are compared by reference and set only when they differ, which
            // avoids redundant updates on repeated color refreshes.
            if (childView.getImageTintList() != colorSl) {
                childView.setImageTintList(colorSl);
            }
            if (childView.getImageTintMode() != mode) {
                childView.setImageTintMode(mode);
            }
        }
    }

    /**
     * Last id given to setNavigationIcon, kept even when it was invalid; setIconTint uses it to
     * decide whether the icon is built in.
     */
    public int iconResId = 0;
    public Drawable getNavigationIcon(){
        return childView==null?null:childView.getDrawable();
    }

    ///////////////////////////////////////////////////////////////
    //
    //  Color
    //
    ///////////////////////////////////////////////////////////////

    @Override
    public final void setViewDefaultColor() {
        // Every color callback resolves the same iconColor resource, so day, night and dynamic
        // modes differ only through what that resource resolves to.
        setIconTint(ResUtils.getColorStateList(iconColor,context2));
    }

    @Override
    public final void setMyDynamicColor() {
        boolean isFollowColor = VThemeIconUtils.enabled;
        boolean isFollowColorForAlpha = VThemeIconUtils.enabled;
        setIconTint(ResUtils.getColorStateList(iconColor,context2));
    }
    @Override
    public final void setMyDynamicColorNightMode() {

        {
            setIconTint(ResUtils.getColorStateList(iconColor,context2));
        }
    }

    public ImageView.ScaleType navigationScaleType;
    /**
     * Stored so a later child would use it, and applied to the existing child right away.
     */
    public void setNavigationIconScaleType(ImageView.ScaleType type) {
        navigationScaleType = type;
        if(childView ==null){
            return;
        }
        childView.setScaleType(navigationScaleType);
    }

    ///////////////////////////////////////////////////////////////
    //
    //  systemcolor
    //
    ///////////////////////////////////////////////////////////////
    @Override
    public void setSystemColorRom13AndLess(float currentBackgroundLightValue) {
        // Ignores the background lightness and tints with the resolved icon color.
        setIconTint(ResUtils.getColorStateList(iconColor,context2));
    }

    @Override
    public void setSystemColorNightModeRom14(int[] systemFunctionColor) {
        setIconTint(ResUtils.getColorStateList(iconColor,context2));
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] systemFunctionColor) {
        setIconTint(ResUtils.getColorStateList(iconColor,context2));
    }
    ///////////////////////////////////////////////////////////////
    //
    //  navigationIcon
    //
    ///////////////////////////////////////////////////////////////
    public Drawable navigationIcon;

    public void setNavigationIcon(int backIconResId){
        // The previous icon is dropped first, so an invalid id or missing child leaves
        // navigationIcon null while iconResId still records the new id.
        navigationIcon = null;
        this.iconResId = backIconResId;
        if(childView ==null || !ResUtils.isValidResId(backIconResId)){
            return;
        }
        // Tries the id as a symbol first and falls back to a plain drawable when the result is not
        // a symbol drawable.
        final Drawable symbolDrawable = VToolbarSymbolIconUtils.get().getSymbolDrawable(context2, backIconResId);
        navigationIcon = symbolDrawable;
        if(VToolbarSymbolBaseUtils.isSymbolDrawable(symbolDrawable)!=true){
            navigationIcon = ResUtils.getDrawable(backIconResId, context2);
        }
        childView.setImageDrawable(navigationIcon);

        final float romVersionForTarget = toolbar2.getRomVersion();
        //判断当前是否是内置的默认图标，是则刷新系统色
        final int resourceSrc = VToolBarDefaultIcon.getInternalResource(iconResId, context2, romVersionForTarget);
        // Refreshing system colors here triggers the overridden color callbacks, which tint the
        // newly set built-in icon.
        if(resourceSrc !=0){
            VToolbarUtils.refreshSystemColor(context2,toolbar2,this);
        }
    }
}
