/*
 * Holds the toolbar's collapse button and keeps its minimum size and icon current. The constructor
 * reads two fixed width/height pairs from the toolbar, one for portrait style and one for land
 * style. On attach and on each configuration change, it applies whichever pair
 * toolbar.canUseLandStyle() currently selects. The icon can be given as a Drawable, or as a
 * resource id that is tried as a symbol first and loaded as a plain drawable otherwise.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.widget.ImageButton;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarSymbolIconUtils;
import com.torviria.widget.toolbar.VToolbarUtils;

import font.symbol.FontSymbolHelper;

/**
 * {@link androidx.appcompat.widget.Toolbar}内部的子View，代表收起按钮；
 */
public class VToolbarCollapsedView extends ImageButton {

    /**
     * Queried on attach and on every configuration change to choose between the portrait and land
     * minimum sizes.
     */
    public final @NonNull VToolbar toolbar;
    
    public int portraitMinWidth = 0;
    public int portraitMinHeight = 0;
    public int landMinWidth = 0;
    public int landMinHeight = 0;
    
    public VToolbarCollapsedView(int defStyleAttr, @NonNull Context context, @NonNull VToolbar toolbar) {
        super(context, null,defStyleAttr,0);
        this.toolbar = toolbar;

        // Each helper returns a two-element array, with [0] the minimum width and [1] the minimum
        // height; the four values are read once here and never recomputed.
        final int[] minWidthHeight = VToolbarUtils.romMergeNavigationView_minWidthHeight(toolbar);
        portraitMinWidth = minWidthHeight[0];
        portraitMinHeight = minWidthHeight[1];
        final int[] minWidthHeight_land = VToolbarUtils.romMergeNavigationView_minWidthHeight_landstyle(toolbar);
        landMinWidth = minWidthHeight_land[0];
        landMinHeight = minWidthHeight_land[1];
    }

    ///////////////////////////////////////////////////////////////
    //
    //  custom
    //
    ///////////////////////////////////////////////////////////////
    public Drawable collapseIcon;
    public int collapseIconResId;
    public Drawable getCollapseIcon() {
        return collapseIcon;
    }
    public int getCollapseIconResId() {
        return collapseIconResId;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        //横竖屏样式使用不同的最小宽高
        final boolean canUseLandStyle = toolbar.canUseLandStyle();
        // The ternaries pick width and height from the same style, so width 48 with land height 40
        // can never be mixed.
        ViewUtils.setMinWidthHeight(this, canUseLandStyle?landMinWidth:portraitMinWidth, canUseLandStyle?landMinHeight:portraitMinHeight);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        final boolean canUseLandStyle = toolbar.canUseLandStyle();
        // Re-queries canUseLandStyle on every configuration change, so a rotation that flips it
        // swaps in the other width/height pair without reattaching.
        ViewUtils.setMinWidthHeight(this, canUseLandStyle?landMinWidth:portraitMinWidth, canUseLandStyle?landMinHeight:portraitMinHeight);
    }

    /**
     * Only the Drawable is stored; collapseIconResId keeps whatever id was set earlier, so
     * getCollapseIconResId can refer to a different icon after this call.
     */
    public void setCollapseIcon(Drawable collapseIcon) {
        this.collapseIcon = collapseIcon;
        setImageDrawable(collapseIcon);
    }

    public void setCollapseIconResId(@DrawableRes int resId) {
        this.collapseIconResId = resId;
        // The symbol lookup runs first with no context; its result is used only if
        // FontSymbolHelper accepts it as a valid symbol.
        final Drawable symbolDrawable = VToolbarSymbolIconUtils.get().getSymbolDrawable(null, resId);
        //不是有效的symbol图标时，加载普通drawable
        if(FontSymbolHelper.getInstance().isValidSymbol(symbolDrawable)!=true){
            // Fallback path: the id is loaded as an ordinary drawable through the view's own
            // context.
            collapseIcon = getContext().getDrawable(resId);
        }else{
            collapseIcon = symbolDrawable;
        }
        setImageDrawable(collapseIcon);
    }
}
