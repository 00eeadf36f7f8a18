/*
 * Makes a radio button that, on devices the cached check reports as flip devices, looks up a named
 * dialog text color and applies it. The color id is kept so it can be applied again after
 * setTextAppearance.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import com.torviria.core.utils.ScreenUtils;
import com.torviria.widget.selection.VRadioButton;

import app.vdialog.VDialogUtils;

public class VDialogCustomRadioButton extends VRadioButton {

    public int textColorResId = 0;

    public VDialogCustomRadioButton(Context context) {
        this(context, null);
    }

    public VDialogCustomRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDialogCustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        int uiMode;
        uiMode = context.getResources().getConfiguration().uiMode;
        if (VDialogUtils.isFlipDeviceCached(context)) {
            // The lookup yields 0 when no such resource exists, and then the button keeps its
            // normal text color.
            textColorResId = ScreenUtils.getIdentifier(context, "dialog_text_color", "color", "vivo");
            if (textColorResId != 0) {
                setTextColor(context.getResources().getColor(textColorResId));
            }
        }
    }


    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);
        // A text appearance can replace the text color, so the stored color is applied again after
        // the super call.
        if (textColorResId != 0) {
            setTextColor(context.getResources().getColor(textColorResId));
        }
    }

    /**
     * 设置文本颜色 id
     */
    public void setTextColorResId(int id) {
        // Only stores the id. The color takes effect on the next setTextAppearance call, not right
        // away.
        this.textColorResId = id;
    }
}
