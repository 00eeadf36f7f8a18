/*
 * A RelativeLayout that inflates a single icon ImageView and redirects background calls to that
 * icon instead of itself. The icon is sized to 30dp square and excluded from night mode and
 * force-dark. Each constructor stores the context and then runs initView. A background set by the
 * base constructor, before the icon exists, is held in pendingBackground and applied in initView.
 * Accessibility reports the view as a Button.
 */
package com.torviria.widget.sheet;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.ReflectUtils;

public class VHotspotButton extends RelativeLayout {

    public ImageView buttonIcon;
    public final Context mContext;
    // Background set by the base constructor before the icon exists; applied once it does.
    private Drawable pendingBackground;

    public VHotspotButton(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public final void initView() {
        View inflate = LayoutInflater.from(this.mContext).inflate(R.layout.torviria_sheet_hotspot_button_rom14_0, this);
        this.buttonIcon = (ImageView) inflate.findViewById(R.id.button_icon);
        // Applies and clears any background captured before inflation, so it is not applied twice.
        if (this.pendingBackground != null) {
            this.buttonIcon.setBackground(this.pendingBackground);
            this.pendingBackground = null;
        }
        // Unit 1 is dip, so at density 3 both sizes become 90 pixels.
        int applyDimension = (int) TypedValue.applyDimension(1, 30.0f, getResources().getDisplayMetrics());
        int applyDimension2 = (int) TypedValue.applyDimension(1, 30.0f, getResources().getDisplayMetrics());
        ViewGroup.LayoutParams layoutParams = this.buttonIcon.getLayoutParams();
        layoutParams.width = applyDimension;
        layoutParams.height = applyDimension2;
        this.buttonIcon.setLayoutParams(layoutParams);
        // Night mode is disabled on both the inflated root and the icon, and force-dark only on
        // API 29 and above, where that method exists.
        ReflectUtils.setNightMode(inflate, 0);
        ReflectUtils.setNightMode(this.buttonIcon, 0);
        if (Build.VERSION.SDK_INT >= 29) {
            this.buttonIcon.setForceDarkAllowed(false);
        }
    }

    public ImageView getButtonIcon() {
        return this.buttonIcon;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo accessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(accessibilityNodeInfo);
        // Reports the class as Button, so accessibility services treat this layout as a button.
        accessibilityNodeInfo.setClassName(Button.class.getName());
    }

    @Override
    public void setBackground(Drawable drawable) {
        // The null check covers calls made during the superclass constructor, which run before
        // initView has created the icon.
        if (this.buttonIcon == null) {
            this.pendingBackground = drawable;
            return;
        }
        this.buttonIcon.setBackground(drawable);
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        this.buttonIcon.setBackgroundDrawable(drawable);
    }

    @Override
    public void setBackgroundResource(int resId) {
        this.buttonIcon.setBackgroundResource(resId);
    }

    public VHotspotButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
        initView();
    }

    public VHotspotButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.mContext = context;
        initView();
    }
}
