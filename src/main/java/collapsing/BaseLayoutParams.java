/*
 * Layout params for a collapsing toolbar child, built from defaults, from other params or from XML
 * attributes.
 */
package collapsing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Layout params of a collapsing toolbar layout's children.
 */
public class BaseLayoutParams extends FrameLayout.LayoutParams {
    public BaseLayoutParams() {
        // Without arguments the child fills its parent both ways.
        super(MATCH_PARENT, MATCH_PARENT);
    }

    public BaseLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    public BaseLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
