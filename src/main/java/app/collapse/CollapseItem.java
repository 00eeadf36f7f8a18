/*
 * Holds the collapse state of one view and turns the public collapsingPercent into interpolated
 * sizes, positions and scale ratios. The percent runs from -1 at fully expanded to 0 at collapsed.
 * lerpByPercent does the mapping, and lerpArrays, getLayoutSizes and the ratio and rounded getters
 * all reach it through getCollapsingPercent. The two-element value arrays start at the -9999
 * sentinel and are filled once by the set*Values methods. Until then lerpArrays passes -9999
 * through and the ratio getters fall back to 1.
 */
package app.collapse;

import android.graphics.Paint;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.AutoSizeableTextView;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import util.ObjectUtils;
import app.runtime.AppHelper;

import com.torviria.core.utils.Logger;
import com.torviria.core.utils.ViewUtils;

import java.util.Locale;

public final class CollapseItem {
    public static final FastOutSlowInInterpolator interpolator = new FastOutSlowInInterpolator();
    public View view;

    public int index = -1;

    public boolean initialized = false;

    public boolean enabled = true;


    /** 折叠进度百分比，-9999 表示未设置
     * @see CollapseItem#isCollapsed()
     * @see CollapseItem#isFullyExpanded()
     */
    public float collapsingPercent = -9999.0F;

    public CharSequence text;
    public CharSequence hint;

    /** 对齐方式：0 起始，1~3 居中，4 末尾 */
    public int alignment = 0;

    /**
     * Width and height pair for getLayoutSizes: targetValues is the collapsed-end size and
     * startValues the expanded-end size, with -9999 marking an unset slot.
     */
    public final float[] startValues = {-9999.0F, -9999.0F};
    public final float[] targetValues = {-9999.0F, -9999.0F};

    /**
     * Index 0 of each gives getRatioWidth its expanded ratio, sourceValues[0] divided by
     * fullValues[0].
     */
    public final float[] sourceValues = {-9999.0F, -9999.0F};
    public final float[] fullValues = {-9999.0F, -9999.0F};

    /**
     * Scalar bounds for getRoundedWidth and getRoundedHeight, and the fallback pair
     * getTextSizeRatio uses when the view has no auto-size tables.
     */
    public float targetWidth = -9999.0F;
    public float startWidth = -9999.0F;
    public float targetHeight = -9999.0F;
    public float startHeight = -9999.0F;

    public int state;
    public boolean collapsed;
    public int mode = 0;
    public int count = 0;
    /**
     * Parallel text-size tables: getActiveSizes picks expandedSizes only when fully expanded, and
     * getTextSizeRatio reads both at the index of the current auto-size step.
     */
    public float[] sizes = {};
    public float[] expandedSizes = {};

    /**
     * An unset percent (-9999) would also pass isFullyExpanded, so it is checked first and gives
     * sizes instead.
     */
    public final float[] getActiveSizes() {
        float[] sizeArray;
        if (collapsingPercent == -9999.0F) {
            sizeArray = sizes;
        } else {
            sizeArray = (this.isFullyExpanded()) ? expandedSizes : sizes;
        }
        return sizeArray;
    }


    /**
     * A positive percent gives minmum and one below -1 gives peak. Between -1 and 0 the result
     * moves linearly from minmum toward peak by -percent; with minmum 1, peak 3 and percent -0.5
     * the fraction is 0.5, giving 1 + 2 × 0.5 = 2, while 0 gives 1 and -1 gives 3.
     */
    public static float lerpByPercent(float minmum, final float peak, float collapsingPercent) {
        if (collapsingPercent > 0.0F) {
            float fractionMinmus = Math.min(collapsingPercent * 1.0799999F, 1.0F);
            float fraction = interpolator.getInterpolation(fractionMinmus) * 1.0799999F + 0.0F;
            if (CollapsingUtils.debugEnabled) {
                Logger.debug("VCollapseItem", "lerpVarOverStartEnd: [collapsingPercent,fractionMinmus,fraction] = 【" + collapsingPercent + ", " + fractionMinmus + ", " + fraction + "】;");
            }
            collapsingPercent = fraction;
        }
        if (collapsingPercent > 0.0F) {
            return minmum;
        }
        final float expandedPercent = -1;

        if (collapsingPercent < expandedPercent) {
            return peak;
        }
        final float fraction = (collapsingPercent - 0) / (-1 - 0);
        return ((peak - minmum) * fraction + minmum);
    }

    public final float getCollapsingPercent() {
        // NaN fails every comparison, so it is mapped to the unset sentinel that lerpArrays and
        // the ratio getters test for.
        if (Float.isNaN(collapsingPercent)) {
            return -9999.0F;
        }
        return collapsingPercent;
    }

    /**
     * Ratio is 1 at collapsed and sourceValues[0] / fullValues[0] at fully expanded; with 200 over
     * 100 it is 1.5 at percent -0.5, and either slot unset yields 1.
     */
    public final float getRatioWidth() {
        var collapsedWidth = fullValues[0];
        var currentWidth = sourceValues[0];
        if (collapsedWidth == -9999.0F || currentWidth == -9999.0F) {
            return 1;
        }
        return lerpByPercent(1F, currentWidth / collapsedWidth, getCollapsingPercent());
    }

    /**
     * Returns 1 when either size is unset or the item is fully expanded; otherwise it interpolates
     * from 1 toward currentSize / collapsedSize as the percent falls to -1.
     */
    public final float getRatio(float collapsedSize, float currentSize) {
        if (collapsedSize == -9999.0F || currentSize == -9999.0F || isFullyExpanded()) {
            return 1;
        }
        return lerpByPercent(1F, currentSize / collapsedSize, getCollapsingPercent());
    }

    public final float getRoundedHeight() {
        // Equal bounds, including both still unset, give 0 rather than a rounded value.
        if (startHeight == targetHeight) {
            return 0F;
        }
        // Rounds the interpolated height to a whole number, so 12.6 gives 13. The root locale
        // formats the digits, so the string parses back.
        float[] round = lerpArrays(new float[]{startHeight}, new float[]{targetHeight});
        // If a bound or the percent is unset, round[0] is -9999 and that value comes back.
        Object[] objects = new Object[]{round[0]};
        final String format = "%.0f";
        Locale locale = Locale.ROOT;
        String result = !ObjectUtils.isEmpty(format) ? String.format(locale, format, objects) : format;
        try {
            return Float.parseFloat(result);
        } catch (Exception ignored) {
        }
        return 0F;
    }

    public final float getRoundedWidth() {
        // Rounds the interpolated width as getRoundedHeight does but without the equal-bounds
        // check; unset bounds or percent give -9999.
        float[] round = lerpArrays(new float[]{startWidth}, new float[]{targetWidth});
        Object[] objects = new Object[]{round[0]};
        final String format = "%.0f";
        Locale locale = Locale.ROOT;
        String result = !ObjectUtils.isEmpty(format) ? String.format(locale, format, objects) : format;
        try {
            return Float.parseFloat(result);
        } catch (Exception ignored) {
        }
        return 0F;
    }

    /**
     * With auto-size tables, matches the current paint size to an auto-size step and compares
     * sizes and expandedSizes at that step; otherwise it compares startWidth and targetWidth.
     */
    public final float getTextSizeRatio() {
        View vi = view;
        if (vi instanceof AutoSizeableTextView && view instanceof TextView && hasAutoSizeValues()) {
            TextView tvState = ((TextView) vi);
            AutoSizeableTextView autoSizeTextHelper = (AutoSizeableTextView) vi;
            var availableSizes = autoSizeTextHelper.getAutoSizeTextAvailableSizes();
            // The paint size is truncated to an int, so only a whole-pixel size can match a step;
            // with no match the index stays 0.
            int stateTextSize = (int) tvState.getPaint().getTextSize();
            int availableSizeIndex = 0;
            for (int i = 0; i < availableSizes.length; i++) {
                float v = availableSizes[i];
                boolean valueIsSame = Math.abs(stateTextSize - v) < 0.001F;
                if (valueIsSame) {
                    availableSizeIndex = i;
                    break;
                }
            }
            // Element 0, and in turn -9999, are passed as defaults; an unset size makes getRatio
            // return 1.
            float startTextSize = AppHelper.getFloatOrDefault(sizes, availableSizeIndex, AppHelper.getFloatOrDefault(sizes, 0, -9999.0F));
            float target = AppHelper.getFloatOrDefault(expandedSizes, availableSizeIndex, AppHelper.getFloatOrDefault(expandedSizes, 0, -9999.0F));
            return getRatio(startTextSize, target);
        }
        return getRatio(startWidth, targetWidth);
    }

    public final float[] lerpArrays(float[] start, float[] end) {
        if (start.length != end.length) {
            return null;
        }
        float[] lerpedValues = new float[start.length];
        float percent = getCollapsingPercent();
        for (int i = 0; i < start.length; i++) {
            float curStart = start[i];
            float curEnd = end[i];
            if (curStart == -9999.0F || curEnd == -9999.0F || percent == -9999.0F) {
                lerpedValues[i] = -9999.0F;
                continue;
            } else if (curStart == -2 || curStart == -1 || curEnd == -2 || curEnd == -1) {
                lerpedValues[i] = curEnd;
                continue;
            }
            float d = lerpByPercent(curStart, curEnd, percent);
            lerpedValues[i] = d;
        }
        return lerpedValues;
    }

    /**
     * Interpolates from targetValues at collapsed to startValues at fully expanded; widths 100 and
     * 300 at percent -0.5 give 200.
     */
    public final float[] getLayoutSizes() {
        float[] result = lerpArrays(targetValues, startValues);
        View currentView = view;
        ViewGroup.LayoutParams layoutParams;
        // Without a view or layout params the raw pair, possibly holding -9999, is returned.
        if ((layoutParams = currentView != null ? currentView.getLayoutParams() : null) == null) {
            return result;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        float[] layoutSizes = new float[]{params.width, params.height};
        if (result[0] != -9999.0F) {
            layoutSizes[0] = result[0];
        }
        if (result[1] != -9999.0F) {
            layoutSizes[1] = result[1];
        }
        return layoutSizes;
    }

    /**
     * Anchor point inside the view: x comes from the first text line's edges or the padded content
     * edges, and y is half the font or view height. A null view or an alignment outside 0 to 4
     * leaves {0, 0}.
     */
    public final float[] getAlignedPosition() {
        float[] position = new float[2];
        final View currentView;
        if ((currentView = view) != null) {
            int alignment = this.alignment;
            int[] viewSize = ViewUtils.getViewSize(currentView);
            float lineLeft;
            float lineRight;
            float centerY;
            if (this.view instanceof TextView && !ObjectUtils.isEmpty("" + ((TextView) this.view).getText())
                    && ((TextView) this.view).getLayout() != null) {
                TextView textView = ((TextView) view);
                Layout layout = textView.getLayout();
                lineLeft = layout.getLineLeft(0);
                lineRight = layout.getLineRight(0);
                Paint.FontMetricsInt fontMetrics = textView.getPaint().getFontMetricsInt();
                if (fontMetrics != null) {
                    // Integer division truncates first, so top -30 and bottom 8 give 38 / 2 = 19.
                    centerY = (fontMetrics.bottom - fontMetrics.top) / 2;
                } else {
                    centerY = viewSize[1] * 1.0F / 2.0F;
                }
            } else {
                lineLeft = this.view.getPaddingLeft();
                lineRight = viewSize[0] - this.view.getPaddingRight();
                centerY = viewSize[1] * 1.0F / 2.0F;
            }

            if (alignment == 0) {
                // Layout direction 0 is left-to-right, so start is the left edge there and the
                // right edge in right-to-left.
                position[0] = this.view.getLayoutDirection() == 0 ? lineLeft : lineRight;
                position[1] = centerY;
            } else if (alignment == 1) {
                position[0] = viewSize[0] * 1.0F / 2.0F;
                position[1] = centerY;
            } else if (alignment == 2) {
                position[0] = viewSize[0] * 1.0F / 2.0F;
                position[1] = centerY;
            } else if (alignment == 3) {
                position[0] = viewSize[0] * 1.0F / 2.0F;
                position[1] = centerY;
            } else if (alignment == 4) {
                position[0] = this.view.getLayoutDirection() != 0 ? lineLeft : lineRight;
                position[1] = centerY;
            }

        }
        return position;
    }

    public final boolean hasAutoSizeValues() {
        int sizeCount = sizes == null ? 0 : sizes.length;
        if (sizeCount > 0) {
            return ((expandedSizes == null) ? 0 : expandedSizes.length) > 0;
        }
        return false;
    }

    /**
     * A percent at or below -1, within 0.001, counts as fully expanded, so the -9999 sentinel does
     * too, while NaN does not.
     */
    public final boolean isFullyExpanded() {
        boolean fullyExpanded;
        float percent = collapsingPercent;
        if (percent < -1.0F) {
            fullyExpanded = true;
        } else {
            fullyExpanded = Math.abs(percent - -1.0F) < 0.001F;
        }
        return fullyExpanded;
    }

    public final boolean isCollapsed() {
        boolean isCollapsed;
        float percent = collapsingPercent;
        if (percent > 0.0F) {
            isCollapsed = true;
        } else {
            isCollapsed = Math.abs(percent - 0.0F) < 0.001F;
        }
        return isCollapsed;
    }

    /**
     * Write-once: values are copied only while both slots are still -9999, so later calls are
     * ignored, and values needs at least two elements; the other three setters follow the same
     * rule.
     */
    public final void setSourceValues(float[] values) {
        boolean same = sourceValues[0] == -9999.0F && sourceValues[1] == -9999.0F;
        if (same) {
            sourceValues[0] = values[0];
            sourceValues[1] = values[1];
        }
    }

    public final void setStartValues(float[] values) {
        boolean same = startValues[0] == -9999.0F && startValues[1] == -9999.0F;
        if (same) {
            startValues[0] = values[0];
            startValues[1] = values[1];
        }
    }

    public final void setFullValues(float[] values) {
        boolean same = fullValues[0] == -9999.0F && fullValues[1] == -9999.0F;
        if (same) {
            fullValues[0] = values[0];
            fullValues[1] = values[1];
        }
    }

    public final void setTargetValues(float[] values) {
        boolean same = targetValues[0] == -9999.0F && targetValues[1] == -9999.0F;
        if (same) {
            targetValues[0] = values[0];
            targetValues[1] = values[1];
        }
    }

}
