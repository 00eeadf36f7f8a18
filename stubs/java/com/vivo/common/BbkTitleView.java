package com.vivo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the vendor ROM's title bar com.vivo.common.BbkTitleView (a framework view only
 * vendor phones have): a plain row of a left button, the centre title and subtitle, a right button
 * and two right icon buttons, the last of them the popup button. The TITLE_BTN_* codes name the
 * ROM's own icons, which other phones lack: they show no icon.
 */
public class BbkTitleView extends LinearLayout {
    public static final int RIGHT_ICON_FIRST = 1;
    public static final int RIGHT_ICON_SEC = 2;
    public static final int TITLE_BTN_BACK = -1;
    public static final int TITLE_BTN_CREATE = -2;
    public static final int TITLE_BTN_NEW = -3;
    public static final int TITLE_BTN_NORMAL = -4;

    private final Button leftButton;
    private final TextView centerView;
    private final TextView centerSubView;
    private final Button rightButton;
    private final LinearLayout iconContainer;
    private final Button iconFirst;
    private final Button iconSec;
    private final View divider;

    public BbkTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftButton = new Button(context);
        leftButton.setVisibility(GONE);
        addView(leftButton);
        LinearLayout center = new LinearLayout(context);
        center.setOrientation(VERTICAL);
        centerView = new TextView(context);
        centerSubView = new TextView(context);
        centerSubView.setVisibility(GONE);
        divider = new View(context);
        divider.setBackgroundColor(0x1F000000);
        divider.setVisibility(GONE);
        center.addView(centerView);
        center.addView(centerSubView);
        center.addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        addView(center, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightButton = new Button(context);
        rightButton.setVisibility(GONE);
        addView(rightButton);
        iconContainer = new LinearLayout(context);
        iconContainer.setVisibility(GONE);
        iconFirst = new Button(context);
        iconSec = new Button(context);
        iconContainer.addView(iconFirst);
        iconContainer.addView(iconSec);
        addView(iconContainer);
    }

    public Button getLeftButton() { return leftButton; }
    public Button getRightButton() { return rightButton; }
    public TextView getCenterView() { return centerView; }

    public void showLeftButton() { leftButton.setVisibility(VISIBLE); }
    public void showRightButton() { rightButton.setVisibility(VISIBLE); }
    public void setLeftButtonText(CharSequence text) { leftButton.setText(text); }
    public void setRightButtonText(CharSequence text) { rightButton.setText(text); }
    public void setLeftButtonIcon(int resId) { setIcon(leftButton, resId); }
    public void setRightButtonIcon(int resId) { setIcon(rightButton, resId); }
    public void setLeftButtonClickListener(OnClickListener listener) { leftButton.setOnClickListener(listener); }
    public void setRightButtonClickListener(OnClickListener listener) { rightButton.setOnClickListener(listener); }

    public void setCenterText(CharSequence text) { centerView.setText(text); }
    public void setCenterSubText(CharSequence text) { centerSubView.setText(text); }
    public void setCenterSubViewVisible(boolean visible) { centerSubView.setVisibility(visible ? VISIBLE : GONE); }
    public void showDivider(boolean visible) { divider.setVisibility(visible ? VISIBLE : GONE); }

    public void initRightIconButton() { iconContainer.setVisibility(VISIBLE); }

    public Button getIconViewById(int iconId) {
        return iconId == RIGHT_ICON_FIRST ? iconFirst : iconId == RIGHT_ICON_SEC ? iconSec : null;
    }

    public void setIconViewOnClickListner(int iconId, OnClickListener listener) { getIconViewById(iconId).setOnClickListener(listener); }
    public void setIconViewVisible(int iconId, boolean visible) { getIconViewById(iconId).setVisibility(visible ? VISIBLE : GONE); }
    public void setIconViewDrawableRes(int iconId, int resId) { setIcon(getIconViewById(iconId), resId); }
    public void setIconViewText(int iconId, CharSequence text) { getIconViewById(iconId).setText(text); }

    private static void setIcon(Button button, int resId) {
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(resId > 0 ? resId : 0, 0, 0, 0);
    }
}
