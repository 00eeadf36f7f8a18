/*
 * Draws the toolbar's multi-function navigation button, which either scales while the toolbar
 * collapses or, in UI mode 1, keeps a fixed minimum size. The constructor reads portrait and land
 * minimum sizes from the toolbar and sets up a single CollapseItem the same way the logo view
 * does. updateNavigationLayout is the shared step that applies the current mode. It runs on
 * attach, on each configuration change and when the mode changes, either fixing the minimum size
 * or re-merging the collapse sizes. getItem and onCollapsing serve the collapsing layout, scaling
 * the icon around the item's aligned point.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.toolbar.ToolbarClickListener;
import app.collapse.CollapseItem;
import app.collapse.CollapseListener;
import app.collapse.CollapsingTextLayout;

import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarSymbolIconUtils;
import com.torviria.widget.toolbar.VToolbarUtils;
import com.torviria.widget.toolbar.annotation.VToolbarMultiNavUIMode;

import font.symbol.FontSymbolHelper;

/**
 * {@link androidx.appcompat.widget.Toolbar}内部的子View，代表多功能导航按钮；
 */
public class VToolbarMultiNavigationView extends ImageButton implements CollapseListener {

    /**
     * Supplies minimum sizes, icon sizes, the land-style and side-navigation flags, and wraps
     * click listeners.
     */
    public final @NonNull VToolbar toolbar;
    
    /**
     * Placeholder arrays replaced in the constructor by the toolbar's pairs, with [0] the width
     * and [1] the height.
     */
    public int[] portraitMinWidthHeight = new int[2];
    public int[] landMinWidthHeight = new int[2];
    
    public VToolbarMultiNavigationView(@NonNull Context context, @NonNull VToolbar toolbar) {
        // Uses the navigation button style attribute for its defaults.
        super(context, null,R.attr.vToolbarNavigationButtonStyle,0);
        this.toolbar = toolbar;

        portraitMinWidthHeight = VToolbarUtils.romMergeNavigationView_minWidthHeight(toolbar);
        landMinWidthHeight = VToolbarUtils.romMergeNavigationView_minWidthHeight_landstyle(toolbar);

        // Icon sizes always come from the toolbar; widths and heights only when not a side
        // navigation icon, where setExpandCollapseSize provides them.
        collapsingItem.view = this;
        VToolbarUtils.romMergeExpandedCollapsed_logoview_iconSize(toolbar,collapsingItem);
        if(!toolbar.isSideNavigationIcon()) {
            VToolbarUtils.romMergeExpandedCollapsed_logoview_widthHeight(toolbar, collapsingItem);
        }
        collapsingItem.initialized = collapsingScaleEnable;
        collapsingItem.alignment = 0;
    }

    ///////////////////////////////////////////////////////////////
    //
    //  引用：CollapsingToolbarLayout
    //
    ///////////////////////////////////////////////////////////////
    public final CollapseItem collapsingItem = new CollapseItem();
    @Override
    public final CollapseItem getItem(int index) {
        collapsingItem.index = index;
        // Mode 1 is excluded from scaling even when collapsingScaleEnable is true, and this is
        // re-evaluated on every fetch.
        collapsingItem.initialized = collapsingScaleEnable && multiNavigationUIMode != 1;
        return collapsingItem;
    }
    @Override
    public final void onCollapsing(float ratio, int index) {
        float ratioWidth = 1;
        float ratioHeight = 1;
        if (collapsingItem != null && collapsingItem.view != null) {
            // Created on first collapse frame and reused afterwards.
            if(scaleMatrix==null){
                scaleMatrix = new Matrix();
            }
            //宽高使用同一缩放比例，围绕对齐点缩放
            ratioHeight = ratioWidth = collapsingItem.getRatioWidth();
            float[] imageAlignxy = collapsingItem.getAlignedPosition();
            scaleMatrix.setScale(ratioWidth,ratioHeight,imageAlignxy[0],imageAlignxy[1]);
            setImageMatrix(scaleMatrix);
        }
    }

    ///////////////////////////////////////////////////////////////
    //
    //  multiNavigationUIMode
    //
    ///////////////////////////////////////////////////////////////
    public int multiNavigationUIMode = 0;

    /**
     * Setting the same mode again does nothing; otherwise the layout is reapplied at once.
     */
    public void setMultiNavigationUImode(@VToolbarMultiNavUIMode int UImode) {
        if(multiNavigationUIMode==UImode){
            return;
        }
        multiNavigationUIMode=UImode;

        updateNavigationLayout();
    }
    /**
     * Reads the mode and item into locals; mode 1 fixes the minimum size and disables scaling, any
     * other value restores scaling per collapsingScaleEnable and re-merges sizes from the toolbar.
     */
    public final void updateNavigationLayout(){
        final int multiNavigationUIMode = this.multiNavigationUIMode;
        final CollapseItem collapsingItem = this.collapsingItem;
        if(multiNavigationUIMode==1) {
            //该模式下不参与折叠缩放，使用固定的最小宽高
            collapsingItem.initialized = false;
            final boolean canUseLandStyle = toolbar.canUseLandStyle();
            // Width and height come from the same style: land values when canUseLandStyle is true,
            // portrait otherwise.
            ViewUtils.setMinWidthHeight(this,canUseLandStyle?landMinWidthHeight[0]:portraitMinWidthHeight[0],canUseLandStyle?landMinWidthHeight[1]:portraitMinWidthHeight[1]);
        }else{
            collapsingItem.initialized = collapsingScaleEnable;

            // Re-reads the toolbar icon sizes each time a non-1 mode is applied; as in the
            // constructor, width and height are skipped for a side navigation icon.
            VToolbarUtils.romMergeExpandedCollapsed_logoview_iconSize(toolbar,collapsingItem);
            if(!toolbar.isSideNavigationIcon()) {
                VToolbarUtils.romMergeExpandedCollapsed_logoview_widthHeight(toolbar, collapsingItem);
            }

        }
    }

    public CollapseItem getCollapsingItem() {
        return collapsingItem;
    }

    ///////////////////////////////////////////////////////////////
    //
    //  custom
    //
    ///////////////////////////////////////////////////////////////
    public Drawable multiNavigationIcon;
    public int multiNavigationIconResId;
    public Drawable getMultiNavigationIcon() {
        return multiNavigationIcon;
    }
    public int getMultiNavigationIconResId() {
        return multiNavigationIconResId;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applying the mode on attach makes a mode set before attachment take effect with the
        // toolbar's current land/portrait state.
        updateNavigationLayout();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reapplied on every configuration change so the mode-1 minimum size follows
        // canUseLandStyle after a rotation.
        updateNavigationLayout();
    }

    /**
     * Stores only the Drawable; multiNavigationIconResId keeps its previous value.
     */
    public void setMultiNavigationIcon(Drawable multiNavigationIconTemp) {
        this.multiNavigationIcon = multiNavigationIconTemp;
        setImageDrawable(multiNavigationIcon);
    }

    public void setMultiNavigationIconResId(@DrawableRes int resId) {
        this.multiNavigationIconResId = resId;
        // The symbol result is kept only if FontSymbolHelper accepts it; otherwise the id is
        // loaded as a plain drawable from the view's context.
        final Drawable symbolDrawable = VToolbarSymbolIconUtils.get().getSymbolDrawable(null, resId);
        multiNavigationIcon = symbolDrawable;
        //不是有效的symbol图标时，加载普通drawable
        if(FontSymbolHelper.getInstance().isValidSymbol(symbolDrawable)!=true){
            multiNavigationIcon = getContext().getDrawable(resId);
        }
        setImageDrawable(multiNavigationIcon);
    }

    ///////////////////////////////////////////////////////////////
    //
    // view
    //
    ///////////////////////////////////////////////////////////////
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        final @Nullable ToolbarClickListener wrapper;
        // An existing ToolbarClickListener is reused unwrapped; null clears the listener.
        if(l instanceof ToolbarClickListener){
            wrapper = (ToolbarClickListener)l;
        }else if(l==null){
            wrapper = null;
        }else{
            wrapper = new ToolbarClickListener(toolbar,l);
        }

        super.setOnClickListener(wrapper);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        bindView(this);
    }

    ///////////////////////////////////////////////////////////////
    //
    //  collapsedWidth
    //
    ///////////////////////////////////////////////////////////////
    /**
     * 仅侧边导航图标时生效，替换「collapsed/expanded」两个状态中的宽高；
     * @param expandCollapseSize [0]为目标尺寸，[1]为起始尺寸
     */
    public void setExpandCollapseSize(int[] expandCollapseSize) {
        // Ignored unless the toolbar uses a side navigation icon, or when the array length is not
        // 2.
        if(!toolbar.isSideNavigationIcon()){
            return;
        }
        if(expandCollapseSize ==null || expandCollapseSize.length!=2){
            //invalid size
            return;
        }
        // Square sizes on both axes: [40, 56] gives a target of 40×40 and a start of 56×56.
        collapsingItem.setTargetValues(new float[]{expandCollapseSize[0], expandCollapseSize[0]});
        collapsingItem.setStartValues(new float[]{expandCollapseSize[1],expandCollapseSize[1]});
    }

    ///////////////////////////////////////////////////////////////
    //
    // TextView
    //
    ///////////////////////////////////////////////////////////////
    @Override
    public final void bindView(View appTitle) {
        // Only a TextView with a CollapsingTextLayout is affected, and only that layout's
        // updateLayout is called.
        if(appTitle instanceof TextView) {
            final TextView textView = (TextView)appTitle;
            final Layout layout = textView.getLayout();
            if(layout instanceof CollapsingTextLayout) {
                ((CollapsingTextLayout)layout).updateLayout();
            }
        }
    }

    ///////////////////////////////////////////////////////////////
    //
    //  collapsed
    //
    ///////////////////////////////////////////////////////////////
    public boolean collapsingScaleEnable = true;
    /**
     * Writes initialized directly without the mode-1 check; getItem and updateNavigationLayout
     * apply that check again on their next run.
     */
    public void setCollapsingScaleEnable(boolean collapsingScaleEnable) {
        this.collapsingScaleEnable = collapsingScaleEnable;
        if(collapsingItem==null){
            return;
        }
        collapsingItem.initialized = collapsingScaleEnable;
    }
    /**
     * Lazily created in onCollapsing and reused for every frame.
     */
    public Matrix scaleMatrix = null;

}
