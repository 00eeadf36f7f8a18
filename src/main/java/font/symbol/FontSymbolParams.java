package font.symbol;

import android.content.res.ColorStateList;

import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;

import java.util.HashMap;
import java.util.Map;

/**
 * What a symbol-font icon draws: its glyph, the drawable used where the system has no symbol font,
 * its size and weight, colours and animation. -1 leaves a value to the engine.
 */
public final class FontSymbolParams {
    public int symbolGlyphIndex;
    public int defaultResId;
    public SymbolType symbolType;
    public int symbolSize = -1;
    public int wght = -1;
    public int pxType = -1;
    public ColorType defaultColor;
    /**
     * The maps are final: fill or clear them, never replace them.
     */
    public final Map<Integer, Integer> colors = new HashMap<>();
    public final Map<Integer, ColorStateList> colorStateLists = new HashMap<>();
    public final Map<Integer, Integer> animEndColors = new HashMap<>();
    public final Map<Integer, String> animEndColorNames = new HashMap<>();
    public boolean colorFollowSystem;
    public boolean fixedDrawableSize;
    public boolean autoMirror;
    public int frame = -1;
    /**
     * animProgress uses -1 as its unset value too, so 0 is a real progress of zero.
     */
    public float animProgress = -1;
    public int animationStyle = -1;
    public int animationType = -1;
    public int animationDirection = -1;
    public int animationRange = -1;
    public int animationInactiveLayersStyle = -1;
    public int animationReplaceDirection = -1;
}
