package blurconfig;

import android.graphics.Rect;

/**
 * The parameters of a vendor blur material: its bounds and corners, its strength values, marker
 * colour, night mode and content type (-1 = unset).
 */
public final class BlurParams {
    public boolean enabled;
    public int blurType;
    /**
     * -1 marks an unset content type; the other ints start at 0.
     */
    public int contentType = -1;
    public int nightMode;
    public Rect bounds;
    public boolean uniformCorner;
    public boolean hasCornerRadius;
    public float cornerRadius;
    public CornerParams cornerParams;
    /**
     * radius starts at -1, while the other strength values start at 0.
     */
    public float radius = -1f;
    public float firstValue;
    public float secondValue;
    public float strength;
    public float thirdValue;
    public int markerColor = -1;
}
