package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.ui.ToolbarMenuItem;

/**
 * Layout params of the toolbar menu's children: a is the child's kind (1 a menu item, 2 an
 * expanded action view), b the menu item it shows, and expanded whether its action view is open.
 */
public class ActionViewLayoutParams extends LinearLayout.LayoutParams {
    /**
     * a stays 0, neither kind, until set; b stays null and expanded false.
     */
    public int a;
    public ToolbarMenuItem b;
    public boolean expanded;

    public ActionViewLayoutParams(int width, int height) {
        super(width, height);
    }

    public ActionViewLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
