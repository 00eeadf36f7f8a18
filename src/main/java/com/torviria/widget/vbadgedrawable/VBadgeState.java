package com.torviria.widget.vbadgedrawable;

import java.util.Locale;

/**
 * The badge's attributes; a badge keeps the state it draws and the one it was given.
 */
public final class VBadgeState {
    /**
     * Never instantiated; only holds State.
     */
    private VBadgeState() {
    }

    /**
     * One badge state: r the badge type (its xml id), s/t background and text colours, u scale,
     * v alpha, w/x radius without and with text, y wide padding, z/A insets without and with text,
     * B anchored outside the view, C the text ("-2": none), D the maximum characters, E the number
     * locale, G gravity, H visible, I/J offsets, K/L offsets with text, M/N additional offsets.
     */
    public static final class State {
        public int r;
        /**
         * The boxed fields can be null, unlike the int fields.
         */
        public Integer s;
        public Integer t;
        /**
         * The state starts unscaled (1) and fully opaque (255).
         */
        public float u = 1f;
        public int v = 255;
        public int w;
        public int x;
        public int y;
        public int z;
        public int A;
        public boolean B;
        /**
         * C and D both start at -2.
         */
        public String C = "-2";
        public int D = -2;
        public Locale E;
        public Integer G;
        /**
         * H is a Boolean, so it may also be null; it starts true.
         */
        public Boolean H = true;
        public Integer I;
        public Integer J;
        public Integer K;
        public Integer L;
        public Integer M;
        public Integer N;
    }
}
