package callback;

import android.view.View;

import com.torviria.widget.sheet.VCustomRoundRectLayout;

import grid.breakpoint.GridOp;
import gridlistener.GridRuleListener;
import status.StatusCallback;

/**
 * Callbacks of a bottom sheet, told apart by index. As a blur result (27, 28; target: the sheet's
 * VCustomRoundRectLayout): a failed blur gives the sheet its regular background back. As a grid
 * listener (26: a VBottomSheet, 27: a BottomSheetDialog): a new grid op lays the sheet out again.
 */
public final class IndexedCallback implements StatusCallback, GridRuleListener {
    public final int index;
    public final Object target;

    public IndexedCallback(int index, Object target) {
        this.index = index;
        this.target = target;
    }

    @Override
    public void isBlurSuccess(boolean success) {
        // A successful blur leaves the background alone; other targets are ignored.
        if (!success && target instanceof VCustomRoundRectLayout) {
            ((VCustomRoundRectLayout) target).refreshBackground();
        }
    }

    @Override
    public void onGridOpChange(GridOp gridOp) {
        // Any index other than 26 is cast to a BottomSheetDialog, which throws for other targets.
        View sheet = index == 26 ? ((com.torviria.widget.sheet.VBottomSheet) target).bottomSheetLayout
                : ((app.sheet.BottomSheetDialog) target).sheetLayout;
        // A null sheet layout is skipped.
        if (sheet != null) {
            sheet.requestLayout();
        }
    }
}
