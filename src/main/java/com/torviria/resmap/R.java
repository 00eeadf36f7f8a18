package com.torviria.resmap;

public final class R {

    private R() {}

    public final static class id {
        public static int tag_origin_res_map_parser = 0x7f0803bb;
        public static int tag_origin_res_map_view_attrs = 0x7f0803bc;

        private id() {}
    }

    public final static class styleable {
        public static int[] LayoutAttr = new int[]{android.R.attr.padding, android.R.attr.paddingLeft, android.R.attr.paddingTop, android.R.attr.paddingRight, android.R.attr.paddingBottom, android.R.attr.layout_width, android.R.attr.layout_height, android.R.attr.layout_margin, android.R.attr.layout_marginLeft, android.R.attr.layout_marginTop, android.R.attr.layout_marginRight, android.R.attr.layout_marginBottom, android.R.attr.minWidth, android.R.attr.minHeight, android.R.attr.paddingStart, android.R.attr.paddingEnd, android.R.attr.layout_marginStart, android.R.attr.layout_marginEnd, android.R.attr.layout_marginHorizontal, android.R.attr.layout_marginVertical};
        public static int ViewAttr[] = new int[]{
                android.R.attr.textSize,
                android.R.attr.textColor,
                android.R.attr.background,
                android.R.attr.src,
                android.R.attr.lineSpacingExtra,
        };
        public static int LayoutAttr_android_padding = 0;
        public static int LayoutAttr_android_paddingLeft = 1;
        public static int LayoutAttr_android_paddingTop = 2;
        public static int LayoutAttr_android_paddingRight = 3;
        public static int LayoutAttr_android_paddingBottom = 4;
        public static int LayoutAttr_android_layout_width = 5;
        public static int LayoutAttr_android_layout_height = 6;
        public static int LayoutAttr_android_layout_margin = 7;
        public static int LayoutAttr_android_layout_marginLeft = 8;
        public static int LayoutAttr_android_layout_marginTop = 9;
        public static int LayoutAttr_android_layout_marginRight = 10;
        public static int LayoutAttr_android_layout_marginBottom = 11;
        public static int LayoutAttr_android_minWidth = 12;
        public static int LayoutAttr_android_minHeight = 13;
        public static int LayoutAttr_android_paddingStart = 14;
        public static int LayoutAttr_android_paddingEnd = 15;
        public static int LayoutAttr_android_layout_marginStart = 16;
        public static int LayoutAttr_android_layout_marginEnd = 17;
        public static int LayoutAttr_android_layout_marginHorizontal = 18;
        public static int LayoutAttr_android_layout_marginVertical = 19;
        public static int ViewAttr_android_textSize = 0;
        public static int ViewAttr_android_textColor = 1;
        public static int ViewAttr_android_background = 2;
        public static int ViewAttr_android_src = 3;
        public static int ViewAttr_android_lineSpacingExtra = 4;

        private styleable() {}
    }
}
