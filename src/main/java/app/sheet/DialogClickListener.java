/*
 * Click handler whose kind picks the action on the owning dialog. Kind 0 cancels the dialog if it
 * is showing. Kind 3 cancels it on an outside touch when it is cancelable, showing and allowed to
 * close that way. The other kinds take no action.
 */
package app.sheet;

import android.content.res.TypedArray;
import android.view.View;

public final class DialogClickListener implements View.OnClickListener {
    public final int kind;
    public final BottomSheetDialog owner;

    public DialogClickListener(final BottomSheetDialog owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            case 0: {
                if (this.owner.isShowing()) {
                    this.owner.cancel();
                    return;
                }
                return;
            }
            case 1: {
                this.owner.getClass();
                return;
            }
            case 2: {
                this.owner.getClass();
                return;
            }
            case 3: {
                // When the dialog is not cancelable or not showing, the click is ignored and the
                // theme is never read.
                if (this.owner.cancelable && this.owner.isShowing()) {
                    // Reads the theme's close-on-touch-outside flag once and caches it
                    if (!this.owner.canceledOnTouchOutsideSet) {
                        final TypedArray array = this.owner.getContext().obtainStyledAttributes(new int[]{16843611});
                        // Defaults to true when the theme does not set the attribute; the array is
                        // recycled right after the single read.
                        this.owner.canceledOnTouchOutside = array.getBoolean(0, true);
                        array.recycle();
                        this.owner.canceledOnTouchOutsideSet = true;
                    }
                    if (this.owner.canceledOnTouchOutside) {
                        this.owner.cancel();
                        return;
                    }
                    return;
                }
                else {
                    return;
                }
            }
            default: {
                this.owner.getClass();
            }
        }
    }
}
