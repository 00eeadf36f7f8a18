/*
 * Styles the popup text view passed to the consumer: minimum width and height and an end margin
 * from dimension resources, plus centred text.
 */
package fastscroll;

import android.content.res.Resources;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.util.Consumer;
import com.torviria.widget.scrollbar.R;

public final class PopupTextViewInitializer implements Consumer {
    @Override // androidx.core.util.Consumer
    public final void accept(Object obj) {
        // The argument must be a TextView with non-null FrameLayout layout params; anything else
        // throws on the casts or the margin call.
        TextView textView = (TextView) obj;
        Resources resources = textView.getResources();
        int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.vfastscroll_popupview_minwidth_size);
        int dimensionPixelOffset = resources.getDimensionPixelOffset(R.dimen.vfastscroll_popupview_minheight_size_rom13_5);
        textView.setMinimumWidth(dimensionPixelSize);
        textView.setMinimumHeight(dimensionPixelOffset);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.setMarginEnd(resources.getDimensionPixelOffset(R.dimen.vfastscroll_popupview_margin_end));
        // Setting the params back is what makes the changed margin take effect in layout.
        textView.setLayoutParams(layoutParams);
        // 17 is Gravity.CENTER, centring the text both horizontally and vertically.
        textView.setGravity(17);
    }
}
