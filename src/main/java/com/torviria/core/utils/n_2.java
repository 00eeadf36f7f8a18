package com.torviria.core.utils;

/**
 * Text-scale parameters for VKeyUtils.adjustMultiLineTextSize: a the shrink step (sp), b the base
 * size (sp; -1 the view's own size), c the minimum size (sp), d a fixed width (px; 0 or less the
 * measured width), e the font level above which sizes stop growing (0 no cap).
 */
public final class n_2 {
    /**
     * Every field defaults to 0 except the base size, which starts at -1.
     */
    public float a;
    public float b = -1f;
    public float c;
    public int d;
    public int e;
}
