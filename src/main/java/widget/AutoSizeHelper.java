package widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

import com.torviria.core.utils.ReflectUtils;

import java.util.Arrays;

/**
 * Auto-sizing of a text view's text (type 1, uniform): of the available sizes, in px, the largest
 * whose layout fits the view takes effect. The sizes are either given as presets or stepped from
 * the minimum to the maximum size.
 */
public final class AutoSizeHelper {
    public final TextView textView;
    public final Context context;
    public int autoSizeType;
    public boolean autoSizeValid;
    public boolean usingPresetSizes;
    public float minSize = -1f;
    public float maxSize = -1f;
    public float stepSize = -1f;
    public int[] presetSizes = new int[0];
    public int[] availableSizes = new int[0];
    public int bestSizeIndex = -1;

    public AutoSizeHelper(TextView textView) {
        this.textView = textView;
        this.context = textView.getContext();
    }

    /** The positive sizes, each once, smallest first. */
    public static int[] normalizeSizes(int[] sizes) {
        // Zero and negative sizes are dropped; e.g. {12, 0, 8, 12} gives {8, 12}.
        return Arrays.stream(sizes).filter(size -> size > 0).distinct().sorted().toArray();
    }

    /** Takes the preset sizes as the available ones; false when none is usable. */
    public boolean validatePresetSizes() {
        int[] sizes = normalizeSizes(presetSizes);
        // With no usable preset, the stepping settings stay as they were.
        usingPresetSizes = sizes.length > 0;
        if (usingPresetSizes) {
            autoSizeType = 1;
            availableSizes = sizes;
            minSize = sizes[0];
            maxSize = sizes[sizes.length - 1];
            // No step while presets are used, so shouldAutoSize keeps these sizes.
            stepSize = -1f;
        }
        return usingPresetSizes;
    }

    public void setupUniformSizes(float min, float max, float step) {
        autoSizeType = 1;
        minSize = min;
        maxSize = max;
        stepSize = step;
        usingPresetSizes = false;
    }

    /** Works out the available sizes; true when the text can be auto-sized. */
    public boolean shouldAutoSize() {
        if (autoSizeType == 1 && !usingPresetSizes && minSize > 0 && maxSize >= minSize && stepSize > 0) {
            // Steps from min up to at most max; e.g. min 12, max 20, step 3 gives 12, 15, 18.
            int count = (int) Math.floor((maxSize - minSize) / stepSize) + 1;
            int[] sizes = new int[count];
            for (int i = 0; i < count; i++) {
                // Rounding can make neighbouring sizes equal; normalizeSizes merges them.
                sizes[i] = Math.round(minSize + i * stepSize);
            }
            availableSizes = normalizeSizes(sizes);
        }
        // With presets, the sizes set by validatePresetSizes are kept as they are.
        autoSizeValid = autoSizeType == 1 && availableSizes.length > 0;
        return autoSizeValid;
    }

    /** Applies the largest available size whose layout fits the view's content area. */
    public void autoSizeText() {
        if (!autoSizeValid) {
            return;
        }
        int width = textView.getMeasuredWidth() - textView.getTotalPaddingLeft() - textView.getTotalPaddingRight();
        int height = textView.getHeight() - textView.getTotalPaddingTop() - textView.getTotalPaddingBottom();
        // Before layout there is no room to measure, so the size is left unchanged.
        if (width <= 0 || height <= 0) {
            return;
        }
        int low = 0;
        int high = availableSizes.length - 1;
        // If even the smallest size does not fit, index 0 is still applied.
        int best = 0;
        // The binary search relies on fitting being monotone: if a size fits, every smaller one
        // does.
        while (low <= high) {
            // The unsigned shift keeps the midpoint from overflowing.
            int mid = (low + high) >>> 1;
            if (fits(availableSizes[mid], width, height)) {
                best = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        bestSizeIndex = best;
        setRawTextSize(availableSizes[best], TypedValue.COMPLEX_UNIT_PX);
    }

    /** Sets the paint's text size and has the view lay its text out again. */
    public void setRawTextSize(float size, int unit) {
        float px = TypedValue.applyDimension(unit, size, context.getResources().getDisplayMetrics());
        // An unchanged size skips the relayout.
        if (px != textView.getPaint().getTextSize()) {
            textView.getPaint().setTextSize(px);
            // Drops the view's cached layouts through TextView's hidden nullLayouts, so the new
            // size is laid out.
            ReflectUtils.invoke(textView, "nullLayouts", new Class[0], new Object[0]);
            textView.requestLayout();
            textView.invalidate();
        }
    }

    private boolean fits(int size, int width, int height) {
        CharSequence text = textView.getText();
        // A copy, so trying sizes leaves the view's own paint alone.
        TextPaint paint = new TextPaint(textView.getPaint());
        paint.setTextSize(size);
        // -1 means no line limit.
        int maxLines = textView.getMaxLines();
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setIncludePad(textView.getIncludeFontPadding())
                .setMaxLines(maxLines == -1 ? Integer.MAX_VALUE : maxLines)
                .build();
        // With a line limit, text cut off at the last line does not fit, even if the height does.
        if (maxLines != -1 && (layout.getLineCount() > maxLines
                || layout.getLineEnd(layout.getLineCount() - 1) != text.length())) {
            return false;
        }
        return layout.getHeight() <= height;
    }
}
