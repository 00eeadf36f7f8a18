package blur;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Layout params of a blur relative layout's children; blurEffect 1 keeps a child's own background
 * under the blur.
 */
public class BlurLayoutParams extends RelativeLayout.LayoutParams {
    /**
     * Starts at 0, so a child's own background is kept only when this is 1.
     */
    public int blurEffect;

    public BlurLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
