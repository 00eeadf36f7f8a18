/*
 * Shows the toolbar logo and shrinks it as the toolbar collapses. A single CollapseItem, set up in
 * the constructor from toolbar sizes, describes the logo's start and target sizes. The collapsing
 * layout fetches it through getItem and then calls onCollapsing, which scales the image by the
 * item's width ratio around its aligned point. collapsingScaleEnable is copied into the item's
 * initialized flag in the constructor, in getItem and in its setter. For a side navigation icon,
 * setExpandCollapseSize supplies the sizes instead of the toolbar defaults.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.graphics.Matrix;
import android.text.Layout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.toolbar.ToolbarClickListener;
import app.collapse.CollapseItem;
import app.collapse.CollapseListener;
import app.collapse.CollapsingTextLayout;

import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarUtils;

/**
 * {@link androidx.appcompat.widget.Toolbar}内部的子View，代表Logo；
 */
public class VToolbarLogoView extends ImageView implements CollapseListener{

    /**
     * Supplies icon sizes and the side-navigation flag, and wraps click listeners.
     */
    public final @NonNull VToolbar toolbar;

    public VToolbarLogoView(@NonNull Context context, @NonNull VToolbar toolbar) {
        super(context);
        this.toolbar = toolbar;

        // The item points at this view; icon sizes always come from the toolbar, but widths and
        // heights only when not a side navigation icon, where setExpandCollapseSize provides them.
        collapsingItem.view = this;
        VToolbarUtils.romMergeExpandedCollapsed_logoview_iconSize(toolbar,collapsingItem);
        if(!toolbar.isSideNavigationIcon()) {
            VToolbarUtils.romMergeExpandedCollapsed_logoview_widthHeight(toolbar, collapsingItem);
        }
        // Field initializers run before this body, so collapsingScaleEnable is already true here
        // unless changed later.
        collapsingItem.initialized = collapsingScaleEnable;
        collapsingItem.alignment = 0;
    }

    ///////////////////////////////////////////////////////////////
    //
    //  expanded -> collapsed
    //
    ///////////////////////////////////////////////////////////////
    public final CollapseItem collapsingItem = new CollapseItem();
    @Override
    public final CollapseItem getItem(int index) {
        collapsingItem.index = index;
        // initialized is re-synced on every fetch, so toggling collapsingScaleEnable takes effect
        // at the next getItem.
        collapsingItem.initialized = collapsingScaleEnable;
        return collapsingItem;
    }
    @Override
    public final void onCollapsing(float ratio, int index) {
        float ratioWidth = 1;
        float ratioHeight = 1;
        if (collapsingItem != null && collapsingItem.view != null) {
            // Created on first use and reused, so each collapse frame only resets its scale.
            if(scaleMatrix==null){
                scaleMatrix = new Matrix();
            }
            //宽高使用同一缩放比例，围绕对齐点缩放
            ratioHeight = ratioWidth = collapsingItem.getRatioWidth();
            float[] imageAlignxy = collapsingItem.getAlignedPosition();
            scaleMatrix.setScale(ratioWidth,ratioHeight,imageAlignxy[0],imageAlignxy[1]);
            // ImageView applies this matrix when its scale type is MATRIX.
            setImageMatrix(scaleMatrix);
        }
    }
    public Matrix scaleMatrix = null;
    public boolean collapsingScaleEnable = true;
    /**
     * Also updates the item immediately, so the change applies without waiting for the next
     * getItem.
     */
    public void setLogoCollapsingScaleEnable(boolean collapsingScaleEnable) {
        this.collapsingScaleEnable = collapsingScaleEnable;
        if(collapsingItem==null){
            return;
        }
        collapsingItem.initialized = collapsingScaleEnable;
    }

    ///////////////////////////////////////////////////////////////
    //
    //  view
    //
    ///////////////////////////////////////////////////////////////
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        final @Nullable ToolbarClickListener wrapper;
        // An existing ToolbarClickListener is reused so it is not wrapped twice; null clears the
        // listener.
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
    // TextView
    //
    ///////////////////////////////////////////////////////////////
    @Override
    public final void bindView(final View appTitle) {
        // When given a TextView whose layout is a CollapsingTextLayout, asks that layout to
        // recompute; any other view is left alone.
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
    //  collapsedWidth
    //
    ///////////////////////////////////////////////////////////////
    /**
     * 仅侧边导航图标时生效，替换「collapsed/expanded」两个状态中的宽高；
     * @param expandCollapseSize [0]为目标尺寸，[1]为起始尺寸
     */
    public void setExpandCollapseSize(int[] expandCollapseSize) {
        // Has no effect unless the toolbar uses a side navigation icon; an array that is not
        // exactly two long is ignored.
        if(!toolbar.isSideNavigationIcon()){
            return;
        }
        if(expandCollapseSize ==null || expandCollapseSize.length!=2){
            //invalid size
            return;
        }
        // Both axes get the same size: [48, 32] makes the target 48×48 and the start 32×32.
        collapsingItem.setTargetValues(new float[]{expandCollapseSize[0], expandCollapseSize[0]});
        collapsingItem.setStartValues(new float[]{expandCollapseSize[1],expandCollapseSize[1]});
    }

}
