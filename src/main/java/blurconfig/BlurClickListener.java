package blurconfig;

import android.view.View;

/**
 * Set on the blur layouts so that a touch on them is consumed instead of reaching the views
 * behind; the kind tells the layouts apart.
 */
public final class BlurClickListener implements View.OnClickListener {
    public final int kind;

    public BlurClickListener(int kind) {
        this.kind = kind;
    }

    /**
     * Having any click listener makes the view clickable, so the touch stops here.
     */
    @Override
    public void onClick(View v) {
        // consumes the click
    }
}
