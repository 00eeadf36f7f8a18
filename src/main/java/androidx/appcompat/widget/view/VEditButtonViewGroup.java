/*
 * Wraps one VEditLayoutButton in a toolbar frame layout: it creates the button vertically centered
 * and passes text, icon, color, font, size and UI-mode calls through to it. The button's start and
 * end margins come from a padding rect that is read from the toolbar once and then cached in
 * childPaddingRect. applyButtonSizeAndOffsets turns dp values into pixels and moves the button
 * with a translation instead of margins. Most pass-through methods use childView directly, so
 * createChildView must run before them.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VEditLayoutButton;
import com.torviria.widget.toolbar.VToolBarDefaultIcon;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarUtils;
import com.torviria.widget.toolbar.annotation.MenuViewUIMode;

import com.torviria.core.utils.ResUtils;

public class VEditButtonViewGroup extends VToolbarFrameLayoutMergVCheckBox<VEditLayoutButton> {
    /**
     * Cache for getCurChildPaddingRelative. It stays null until first read, and setting it back to
     * null makes the next read fetch it again from the toolbar.
     */
    public Rect childPaddingRect = null;

    public VEditButtonViewGroup(Context context, VToolbar toolbar) {
        super(R.attr.vToolBarEditButtonStyle, context, toolbar);
    }

    @Override
    public final View createChildView() {
        // childView is assigned before addView so that every later pass-through method works on
        // the view that is attached.
        childView = new VEditLayoutButton(context,null,R.attr.vToolBarEditButtonStyle,0,toolbar);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(childView,layoutParams);
        return (VEditLayoutButton) childView;
    }

    @Override
    public final FrameLayout.LayoutParams createChildLayoutParams() {
        // This group must already have layout params, because their width and height are copied so
        // the child takes the group's size.
        ViewGroup.LayoutParams lp = getLayoutParams();
        FrameLayout.LayoutParams childLp = new FrameLayout.LayoutParams(lp.width,lp.height);
        childLp.gravity = Gravity.CENTER;
        // Modes 1 and 2 use the same cached start and end margins. Any other mode leaves both
        // margins at zero.
        if (viewGroupUIMode == 1) {
            Rect rect = getCurChildPaddingRelative();
            childLp.setMarginStart(rect.left);
            childLp.setMarginEnd(rect.right);
        }else if(viewGroupUIMode == 2){
            Rect rect = getCurChildPaddingRelative();
            childLp.setMarginStart(rect.left);
            childLp.setMarginEnd(rect.right);
        }
        return childLp;
    }

    public CharSequence getButtonText(){
        return childView.getText();
    }

    /**
     * A value of -1 or less skips that setting. loadingDrawable is applied as the button's
     * background resource.
     */
    public final void applyButtonSizeAndOffsets(int loadingDrawable,int buttonWidthDp,int buttonHeightDp,int marginStartDp,int marginEndDp){
        childView.setButtonBackground(loadingDrawable);
        childView.setGravity(Gravity.CENTER);
        childView.setPaddingRelative(0,0,0,0);
        Context context = this.context;
        if(buttonWidthDp > -1) {
            float buttonWidth = buttonWidthDp;
            // The minimum is reduced to the smaller of the two values so it cannot exceed the
            // fixed size. For example, 48dp at density 2 gives 96px, and a current minimum of
            // 120px drops to 96.
            ViewUtils.setMinimumWidth(Math.min(childView.getMinimumWidth(), app.view.ViewUtils.dpToPxWithContext(context, buttonWidth)), childView);
            childView.setWidth(app.view.ViewUtils.dpToPxWithContext(context, buttonWidth));
        }
        if(buttonHeightDp > -1){
            float buttonHeight = buttonHeightDp;
           ViewUtils.setMinimumHeight(Math.min(childView.getMinimumHeight(), app.view.ViewUtils.dpToPxWithContext(context, buttonHeight)), childView);
           childView.setHeight(app.view.ViewUtils.dpToPxWithContext(context, buttonHeight));
        }
        // The group's start padding is cleared and the child is shifted by a translation instead.
        if(marginStartDp > -1){
            setPaddingRelative(0,getPaddingTop(),getPaddingEnd(),getPaddingBottom());
            childView.setTranslationX(app.view.ViewUtils.dpToPxWithContext(context, marginStartDp));
        }
        // setTranslationX replaces the earlier value, so when both margins are set the end offset
        // wins. With start 8 and end 4, the result is -4dp in pixels, and both paddings are
        // cleared.
        if(marginEndDp > -1){
            setPaddingRelative(getPaddingStart(),getPaddingTop(),0,getPaddingBottom());
            childView.setTranslationX(-app.view.ViewUtils.dpToPxWithContext(context, marginEndDp));
        }
    }

    /**
     * Returns the same Rect instance each time, so a caller that changes it also changes the
     * cached margins. The toolbar value is copied into a new Rect.
     */
    public Rect getCurChildPaddingRelative(){
        if(childPaddingRect != null){
            return childPaddingRect;
        }
        childPaddingRect = new Rect(VToolbarUtils.romMergeMenuView_PaddingPx_edit(toolbar));
        return childPaddingRect;
    }
    /**
     * Total horizontal child padding. For example, left 12 and right 16 give 28.
     */
    public int getCurChildPaddingStartEndCount(){
        Rect rect = getCurChildPaddingRelative();
        return rect.left + rect.right;
    }
    @MenuViewUIMode
    public int getEditBtnViewUIMode() {
        return childView.getCurMenuViewUIMode();
    }

    public void setCurMenuViewUIMode(@MenuViewUIMode int curMenuViewUIMode) {
        childView.setCurMenuViewUIMode(curMenuViewUIMode);
    }

    @Override
    public int getPaddingLeft() {
        return super.getPaddingLeft();
    }

    public Drawable getImageDrawable() {
        if(childView == null){
            return null;
        }
        return childView.getImageDrawable();
    }

    public void setRightButtonLoadingDrawableHeight(int loadingDrawableHeight) {
        childView.setImageDrawableHeight(loadingDrawableHeight);
    }


    public void setButtonLoadingDrawableWidth(int buttonLoadingDrawableWidth) {
        childView.setImageDrawableWidth(buttonLoadingDrawableWidth);
    }

    /**
     * Visibility of both this group and the button depends on whether the resolved internal
     * resource is valid. The drawable is still set from iconId as passed.
     */
    public void setBtnIcon(int iconId){
        float romVersion = toolbar.getRomVersion();
        int internalResource = VToolBarDefaultIcon.getInternalResource(iconId,context,romVersion,iconId);
        ViewUtils.setVisibility(ResUtils.isValidResId(internalResource) ? View.VISIBLE : View.GONE,this);
        ViewUtils.setVisibility(ResUtils.isValidResId(internalResource) ? View.VISIBLE : View.GONE,childView);
        childView.setImageDrawable(iconId);
    }

    public void setFontLimitedLevel(int fontLimitedLevel) {
        if(childView == null){
            return;
        }
        childView.setFontLimitedLevel(fontLimitedLevel);
    }

    public void setEditButtonMarqueeCount(int marqueeCount) {
        childView.setEditButtonMarqueeCount(marqueeCount);
    }

    public void setButtonIconColor(ColorStateList buttonIconColor) {
        childView.setButtonIconColor(buttonIconColor);
    }

    public void setButtonAppearance(int appearance) {
        childView.setButtonAppearance(appearance);
    }

    public void setButtonBackground(int buttonBackground) {
        childView.setButtonBackground(buttonBackground);
    }

    public void setChildViewMaxWidth(int childViewMaxWidth){
        // instanceof also rejects a null childView, so calling this before createChildView does
        // nothing.
        if(!(childView instanceof VEditLayoutButton)){
            return;
        }
        ViewUtils.setMaxWidth(childViewMaxWidth,childView);
    }
}
