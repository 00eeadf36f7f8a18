/*
 * Image button for the toolbar's back action. Every constructor funnels into the four-argument
 * one, which gives the button a back content description from resources. Each time the button
 * itself becomes visible, its current drawable is passed to
 * VToolbarSymbolBaseUtils.invalidSymbolDrawable.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;

import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbarSymbolBaseUtils;

import com.torviria.core.utils.ResUtils;

/**
 * {@link androidx.appcompat.widget.Toolbar}内部的子View，代表返回按钮；
 */
public class VToolbarNavigationBackView extends ImageButton {
    /**
     * Each shorter constructor delegates with null attrs or a zero style, ending in the
     * four-argument constructor.
     */
    public VToolbarNavigationBackView(Context context) {
        this(context, null);
    }

    @Override
    public final void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only the VISIBLE transition is handled; GONE and INVISIBLE leave the drawable untouched.
        if(visibility == VISIBLE){
            final Drawable drawable = getDrawable();
            VToolbarSymbolBaseUtils.invalidSymbolDrawable(drawable);
        }
    }

    public VToolbarNavigationBackView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VToolbarNavigationBackView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VToolbarNavigationBackView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The style resource passed to super is always 0.
        super(context, attrs,defStyleAttr,0);

        // mContext is View's own context field, set by the super constructor, so the localized
        // back string is available here.
        setContentDescription(ResUtils.getString(R.string.torviria_vtoolbar_accessibility_back_rom14_0,mContext));
    }

}
