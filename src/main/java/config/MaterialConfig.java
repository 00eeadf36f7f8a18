package config;

import java.util.ArrayList;

import palette.ColorPalette;

/**
 * The vibrancy material of the blurred widgets: three base layers (front, centre, back), the five
 * filter layers, the blur intensity and the night-mode progress.
 */
public final class MaterialConfig {
    /** The material shared by every blurred widget of the process. */
    public static MaterialConfig sharedInstance;
    /**
     * The fields are mutable and the instance is shared, so a change here reaches every blurred
     * widget.
     */
    public ColorPalette[] palettes;
    public ArrayList layers;
    public float intensity;
    public float nightModeProgress;
}
