/*
 * Toolbar subtitle text view that follows the collapsing title. It wraps its text layout in a
 * CollapsingTextLayout bound to its own CollapseItem, and it refreshes that layout after every
 * measure. It moves or fades itself in onCollapsing. When its item is not collapsed, it shifts up
 * by percentF times the item's count, but only while the title view's text size ratio is below 1.
 * When its item is collapsed, it switches visibility and alpha. The toolbar field must be set
 * before onCollapsing runs, because it is read without a null check.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.text.BoringLayout;
import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import com.torviria.core.utils.Logger;
import com.torviria.widget.toolbar.VToolbar;

import app.collapse.CollapseItem;
import app.collapse.CollapseListener;
import app.collapse.CollapsingTextLayout;
import app.collapse.CollapsingUtils;

public class VToolbarSubTitleView extends BeltaViaLimitedTextView implements CollapseListener {
    /**
     * Toolbar.
     */
    public VToolbar toolbar;

    /**
     * Collapsing item.
     */
    public CollapseItem collapsingItem = new CollapseItem();

    public boolean useLandStyle;

    public VToolbarSubTitleView(Context context) {
        super(context);
    }



    /**
     * The metrics arguments are ignored; the wrapper shares collapsingItem, so changes made to the
     * item are seen by the layout that draws the text.
     */
    @Override
    public final CollapsingTextLayout createWrapperLayout(Layout textLayout, BoringLayout.Metrics dstMetrics, BoringLayout.Metrics srcMetrics) {
        return new CollapsingTextLayout(textLayout, this, collapsingItem);
    }

    @Override
    public final void bindView(View view) {
        // Only a TextView whose current layout is a CollapsingTextLayout is refreshed; a null
        // layout before the first layout pass, or a plain layout, is left alone.
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            Layout textLayout = tv.getLayout();
            if (textLayout instanceof CollapsingTextLayout) {
                CollapsingTextLayout collapseTextLayout = ((CollapsingTextLayout) textLayout);
                collapseTextLayout.updateLayout();
            }
        }

    }

    public CollapseItem getCollapsingItem() {
        return collapsingItem;
    }

    @Override
    public final void onCollapsing(float percentF, int opt) {
        final CollapseItem collapseItem = collapsingItem;
        if (!collapseItem.collapsed) {
            // The cast needs the toolbar's title view to be a VToolbarTitleView, since
            // getCollapsingItem is read from it.
            VToolbarTitleView titleTextView = (VToolbarTitleView) toolbar.getTitleTextView();
            if(titleTextView==null){
                setTranslationY(0);
                return;
            }
            CollapseItem titleTextCollapseItem = titleTextView.getCollapsingItem();
            // Both -1 and 0 clear any shift, so the subtitle sits at its laid-out position at
            // these two values.
            if(percentF==-1){
                setTranslationY(0);
                return;
            }
            if(percentF==0){
                setTranslationY(0);
                return;
            }
            float textSizeRatio = titleTextCollapseItem.getTextSizeRatio();
            // A ratio of 1 or more means the title has not shrunk, so the subtitle stays in place.
            if (textSizeRatio >= 1) {
                setTranslationY(0);
                return;
            }
            if (percentF > 0) {
                setTranslationY(0);
            }
            else if (percentF < 0) {
                // For example, percentF -0.5 with count 40 gives translationY -20, which moves the
                // subtitle up 20 pixels.
                float translationY = percentF * collapseItem.count;
                setTranslationY(translationY);
                if (CollapsingUtils.debugEnabled) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("percentF  = " + percentF + ";");
                    sb.append("getSubTitleTextOffsetY  = " + collapseItem.count + ";");
                    sb.append("translationY  = " + translationY + ";");
                    sb.append("getTranslationY  = " + getTranslationY() + ";");
                    Logger.debug("VToolbarSubTitleView","collapsingOthers: sb = " + sb.toString());
                }
            }
        } else {
            // Only percentF exactly -1 (or below) hides the subtitle, and land style keeps it
            // shown regardless; for example, -0.99 stays visible.
            if (percentF > -1 || useLandStyle) {
                setVisibility(View.VISIBLE);
                setAlpha(1f);
            } else {
                setVisibility(View.GONE);
            }

            if (!useLandStyle) {
                // Maps percentF onto alpha; for example, -0.25 gives 0.75, and -1 gives 0.
                float collapsedRatio = percentF + 1;
                if (collapseItem.collapsed) {
                    if (collapseItem.isFullyExpanded()) {
                        collapseItem.view.setVisibility(View.GONE);
                    } else {
                        collapseItem.view.setVisibility(View.VISIBLE);
                    }
                    collapseItem.view.setAlpha(collapsedRatio);
                }
            }
        }
    }

    /**
     * Each call returns the same shared item and overwrites its index with the latest tag.
     */
    @Override
    public final CollapseItem getItem(int tag) {
        CollapseItem item = collapsingItem;
        item.index = tag;
        return item;
    }

    @Override
    public final void setTextAppearance(Context context, int resId) {
        // A zero resource id is ignored, so the current appearance is kept.
        if (resId == 0) {
            return;
        }
        super.setTextAppearance(context, resId);
    }

    public void setUseLandStyle(boolean useLandStyle) {
        this.useLandStyle = useLandStyle;
    }



    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The refresh runs after super measures, so the wrapper layout is updated against the new
        // size.
        bindView(this);
    }
}
