/*
 * Applies a grid breakpoint change to one view. From the GridOp it computes the view's width from
 * span, item width and gap, and its left margin from offset. It shows or hides the view according
 * to order. It then logs the result and writes width and margin into the view's margin layout
 * params.
 */
package grid.breakpoint;

import android.view.View;
import android.view.ViewGroup;

import app.view.ViewUtils;

import com.torviria.core.utils.Logger;

public final class BreakPointViewListener implements BreakPointListener {
    public final View view;

    public BreakPointViewListener(View view) {
        this.view = view;
    }

    @Override
    public final void onBreakPointChange(GridOp gridOp) {
        float span = gridOp.gridPair.span;
        // Card layouts use their own item width instead of the plain item width.
        int gridWidth = gridOp.gridLayout.card ? gridOp.gridLayout.cardItemWidth : gridOp.gridLayout.itemWidth;
        // space is given in dp and is converted to pixels for the current display.
        int GAP = ViewUtils.dpToPxWithContext(this.view.getContext(), gridOp.gridLayout.space);
        boolean mIsFixedWidth = gridOp.gridPair.isFixedWidth;
        int mOffset = gridOp.gridPair.offset;
        // An offset smaller than the column count is treated as a number of columns. For example,
        // offset 2 with column 12 and gridWidth 100 gives a margin of 200. Offsets at or above the
        // column count are used unchanged.
        if (mOffset < gridOp.breakPoint.column) {
            mOffset = gridWidth * mOffset;
        }

        // An order of 0 leaves visibility as it was.
        if (gridOp.gridPair.order < 0) {
            this.view.setVisibility(View.GONE);
        } else if (gridOp.gridPair.order > 0) {
            this.view.setVisibility(View.VISIBLE);
        }

        // For example, span 3, GAP 16 and gridWidth 100 give (3−1)·16 + 3·100 = 332. With a fixed
        // width, span itself is the width.
        float width = mIsFixedWidth ? span : ((span - 1.0F) * GAP + gridWidth * span);
        StringBuilder sb = new StringBuilder();
        sb.append(this.view)
                .append(" gridOp=")
                .append(gridOp.toString())
                .append(",")
                .append("mIsFixedWidth=").append(mIsFixedWidth)
                .append(",width=")
                .append(width);
        Logger.debug("ViewBreakPointChangeListener", sb.toString());

        // If the params are not MarginLayoutParams, the cast throws and the error is logged, and
        // neither width nor margin is applied. The float width is truncated toward zero.
        try {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)this.view.getLayoutParams();
            params.width = (int)width;
            params.leftMargin = mOffset;
            this.view.setLayoutParams(params);
        } catch (Exception e) {
            Exception exp = new Exception();
            StringBuilder sb2 = new StringBuilder();
            sb2.append("onBreakPointChange  error：");
            Logger.error("ViewBreakPointChangeListener", sb2.toString(), exp);
        }
    }
}
