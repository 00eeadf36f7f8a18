/*
 * Sets up a VDialog's window and holds its content state. The constructor picks the dim, gravity
 * and animation; setButton stores button text and click Messages. After layout,
 * updateScrollViewState splits the height between the title/content scroll view and the button
 * scroll view. The contentScrollable flag is written by ScrollStateListener, and every
 * button-height change goes through resetButtonScrollViewHeight. releaseMessage cuts button
 * Messages loose from their listeners at teardown.
 */
package app.vdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.core.utils.Logger;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.widget.button.VButton;
import com.torviria.widget.dialog.R;
import com.torviria.widget.dialog.VBoundsCoverView;
import com.torviria.widget.dialog.VCustomRoundRectLayout;
import com.torviria.widget.dialog.VCustomScrollView;
import com.torviria.widget.dialog.VDialogButtonPanel;
import com.torviria.core.utils.VThemeIconUtils;
import app.font.DeviceUtils2;
import app.view.ViewUtils;
import com.vivo.vcodecommon.SystemUtil;
import com.torviria.core.utils.ReflectUtils;

public final class DialogController
{
  public final VDialog dialog;
  public final Window window;
  public final androidx.appcompat.app.a_2 deferredAction;
  public CharSequence titleText;
  public TextView titleView;
  public CharSequence messageText;
  public TextView messageView;
  /**
   * Reference height for the button area. It starts at -1, is taken from the measured button
   * scroll view on the first balancing pass, and then follows that view's scroll range.
   */
  public int originButtonHeight;
  /**
   * Floor for the button area, 60dp. If the reference height is below it, updateScrollViewState
   * does nothing.
   */
  public final int minButtonHeight;
  public boolean hasBottomScroll;
  public boolean contentScrollable;
  public VCustomScrollView buttonScrollView;
  public boolean lastInsetLeft;
  public boolean lastInsetRight;
  public boolean hasNavBar;
  public boolean hasCutout;
  public boolean layoutUpdated;
  public boolean dismissPending;
  public ImageView iconView;
  public final int panelSpacing;
  public View customPanel;
  public VDialogButtonPanel buttonPanel;
  public VButton positiveButton;
  public CharSequence positiveText;
  public Message positiveMessage;
  public VButton negativeButton;
  public CharSequence negativeText;
  public Message negativeMessage;
  public VButton neutralButton;
  public CharSequence neutralText;
  public Message neutralMessage;
  public VCustomScrollView contentScrollView;
  public VBoundsCoverView boundsCoverView;
  public View contentPanel;
  public View bottomPanel;
  public View titlePanel;
  public TextView summaryView;
  public final boolean showTitleFlag;
  /** The title is shown (set each time the title views are laid out). */
  public boolean showTitle;
  public final int layoutId;
  public boolean hasCustomTitle;
  public final androidx.appcompat.app.d_2 messageHandler;
  public final ContextBridge contextBridge;
  public final int buttonPanelTopStub;
  public VCustomRoundRectLayout roundRectLayout;
  
  /**
   * When view is non-null it wins, and view2 is detached from its parent so only one of the two
   * stays in the hierarchy; otherwise view2 is used. The chosen view is inflated first if it is
   * still a ViewStub, and the result is null when both are null.
   */
  public static ViewGroup resolvePanel(View view, View view2)
  {
    ViewGroup viewGroup;
    if (view == null)
    {
      viewGroup = (ViewGroup)(view2 instanceof ViewStub ? ((ViewStub)view2).inflate() : view2);
      return viewGroup;
    }
    if (view2 != null)
    {
      ViewParent viewParent = view2.getParent();
      if ((viewParent instanceof ViewGroup)){
        ((ViewGroup)viewParent).removeView(view2);
      }
    }
    viewGroup = (ViewGroup)(view instanceof ViewStub ? ((ViewStub)view).inflate() : view);
    return viewGroup;
  }
  
  public static void updateScrollViewState(DialogController dialogController)
  {
    if (dialogController.contentScrollView == null || dialogController.buttonScrollView == null) {
      return;
    }
    // The first pass captures the natural button height before any resize has changed it.
    if (dialogController.originButtonHeight <= 0) {
      dialogController.originButtonHeight = dialogController.buttonScrollView.getMeasuredHeight();
      Logger.debug("VDialog/VController", new StringBuilder("originButtonHeight = ").append(dialogController.originButtonHeight).toString());
    }
    int originButtonHeight;
    // The button area is already at or below the floor, so it cannot shrink and nothing is
    // balanced.
    if ((originButtonHeight = dialogController.originButtonHeight) < dialogController.minButtonHeight) {
      return;
    }
    if (!dialogController.hasBottomScroll && !dialogController.contentScrollable) {
      return;
    }
    int currentButtonHeight = dialogController.buttonScrollView.getVerticalScrollRange();
    int titleContentRange = dialogController.contentScrollView.getVerticalScrollRange();
    int titleContentHeight = dialogController.contentScrollView.getHeight();
    int buttonHeight = dialogController.buttonScrollView.getHeight();
    int totalHeight = titleContentHeight + buttonHeight;
    if (Logger.enabled)
    {
      StringBuilder sb = new StringBuilder();
      sb.append("updateScrollViewState titleContentRange = ").append(titleContentRange).append(", titleContentHeight = ").append(titleContentHeight).append(", buttonHeight = ").append(buttonHeight).append(", totalHeight = ").append(totalHeight).append(", originButtonHeight = ").append(originButtonHeight).append(", currentBottomHeight = ").append(currentButtonHeight);
      Logger.debug("VDialog/VController", sb.toString());
    }
    
    // Cap used when the content is short: half the total, or the button height plus what the
    // content cannot show, whichever is larger. Example: content height 400 with range 500 and
    // button height 300 gives max(350, 300 - 100) = 350.
    int maxButtonHeight = Math.max(totalHeight / 2, buttonHeight - (titleContentRange - titleContentHeight));
    // When the button content changes size, the reference height follows its scroll range and the
    // area is resized to it at once.
    if (dialogController.originButtonHeight != currentButtonHeight)
    {
      dialogController.originButtonHeight = currentButtonHeight;
      dialogController.resetButtonScrollViewHeight(currentButtonHeight);
    }
    // Case where only hasBottomScroll is set, and only when the content is no taller than the
    // reference. Example: content 200, buttons 300, reference 300, range 500, total 500; the range
    // exceeds 251, so the buttons get 250.
    if (dialogController.hasBottomScroll && !dialogController.contentScrollable)
    {
      if (titleContentHeight > dialogController.originButtonHeight + 1) {
        return;
      }
      if (titleContentRange > totalHeight / 2 + 1) {
        dialogController.resetButtonScrollViewHeight(totalHeight / 2);
      } else {
        dialogController.resetButtonScrollViewHeight(maxButtonHeight);
      }
    }
    if (!dialogController.hasBottomScroll && dialogController.contentScrollable)
    {
      if (titleContentHeight > dialogController.originButtonHeight + 1) {
        dialogController.resetButtonScrollViewHeight(dialogController.originButtonHeight);
      } else {
        // Buttons at least as tall as the content are only resized while the total is under the
        // round rect's max height. Example: max 800, content 300, buttons 400, reference 600: 900
        // is not under 800, so the buttons get 800 - 300 = 500.
        if (buttonHeight + 1 >= titleContentHeight)
        {
          int maxRoundRectHeight = dialogController.roundRectLayout.getMaxHeight();
          if (Logger.enabled) {
            Logger.debug("VDialog/VController", "updateScrollViewState maxHeight = " + maxRoundRectHeight);
          }
          if (totalHeight < maxRoundRectHeight) {
            if (titleContentHeight + dialogController.originButtonHeight < maxRoundRectHeight) {
              dialogController.resetButtonScrollViewHeight(dialogController.originButtonHeight);
            } else {
              dialogController.resetButtonScrollViewHeight(maxRoundRectHeight - titleContentHeight);
            }
          }
          return;
        }
        if (titleContentRange > totalHeight / 2 + 1) {
          dialogController.resetButtonScrollViewHeight(totalHeight / 2);
        } else {
          dialogController.resetButtonScrollViewHeight(maxButtonHeight);
        }
      }
    }
    // When both flags are set, heights are balanced only while the container has not reached its
    // max height.
    if (dialogController.hasBottomScroll && dialogController.contentScrollable && dialogController.roundRectLayout.getMeasuredHeight() <= dialogController.roundRectLayout.getMaxHeight())
    {
      if (titleContentRange > totalHeight / 2 + 1) {
        dialogController.resetButtonScrollViewHeight(totalHeight / 2);
      } else {
        dialogController.resetButtonScrollViewHeight(maxButtonHeight);
      }
    }
  }
  
  /**
   * Clears the listener inside a button Message, so a Message still held elsewhere no longer
   * reaches it. A null Message, or one without a ClickListenerDelegate, is ignored.
   */
  public static void releaseMessage(Message msgRef) {
    Object obj = msgRef != null ? msgRef.obj : null;
    
    if (!(obj instanceof ClickListenerDelegate)) {
        return;
    }
    
    ClickListenerDelegate delegate = (ClickListenerDelegate) obj;
    
    if (delegate.delegate != null) {
        Logger.info("VDialog/VController", "release(), [DialogLifecycle], base:" + delegate.delegate);
    }
    delegate.delegate = null;
  }
  
  /**
   * The height is capped at originButtonHeight and then raised to minButtonHeight, so the floor
   * wins when the two conflict. Layout params are rewritten, and the container re-laid out, only
   * when the height changes.
   */
  public final void resetButtonScrollViewHeight(int height)
  {
    View view = this.buttonScrollView;
    if (view == null) {
      return;
    }
    if (height > this.originButtonHeight) {
      height = this.originButtonHeight;
    }
    if (height < this.minButtonHeight) {
      height = this.minButtonHeight;
    }
    ViewGroup.LayoutParams lp = view.getLayoutParams();
    if (lp.height != height)
    {
      if (Logger.enabled) {
        Logger.debug("VDialog/VController", "resetButtonScrollViewHeight height = " + height);
      }
      lp.height = height;
      this.buttonScrollView.setLayoutParams(lp);
      view = this.roundRectLayout;
      if (view == null) {
        return;
      }
      view.requestLayout();
    }
  }
  
  /**
   * whichButton follows the DialogInterface button constants: -1 positive, -2 negative, -3
   * neutral; any other value throws. A null listener stores the text with a null Message.
   */
  public final void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener)
  {
    androidx.appcompat.app.d_2 messageHandler = this.messageHandler;
    Message message = null;
    if (listener != null)
    {
      ClickListenerDelegate clickDelegate = new ClickListenerDelegate();
      clickDelegate.delegate = listener;
      message = messageHandler.obtainMessage(whichButton, clickDelegate);
    }
    if (whichButton != -3)
    {
      if (whichButton != -2)
      {
        if (whichButton != -1) {
          throw new IllegalArgumentException("Button does not exist");
        }
        this.positiveText = text;
        this.positiveMessage = message;
      }
      else
      {
        this.negativeText = text;
        this.negativeMessage = message;
      }
    }
    else
    {
      this.neutralText = text;
      this.neutralMessage = message;
    }
  }
  
  public DialogController(Context context, Window window, VDialog dialog)
  {
    hasCustomTitle = false;
    originButtonHeight = -1;
    minButtonHeight = ViewUtils.dpToPx(60.0F);
    hasBottomScroll = false;
    contentScrollable = false;
    lastInsetLeft = false;
    dismissPending = false;
    deferredAction = new androidx.appcompat.app.a_2(9, this);
    contextBridge = ResMapManager.byRomVer(context);
    this.dialog = dialog;
    this.window = window;
    messageHandler = new androidx.appcompat.app.d_2(dialog);
    // Window features must be requested before content is set, so the no-title feature is
    // requested here in the constructor.
    window.requestFeature(1);
    TypedArray ta = ResMapManager.obtainTypedArray(contextBridge, (AttributeSet)null, R.styleable.VDialog, R.attr.alertDialogStyle, R.style.Vigour_VDialog_Alert);
    layoutId = ta.getResourceId(R.styleable.VDialog_android_layout, 0);
    ta.getResourceId(R.styleable.VDialog_listLayout, 0);
    ta.getResourceId(R.styleable.VDialog_multiChoiceItemLayout, 0);
    ta.getResourceId(R.styleable.VDialog_singleChoiceItemLayout, 0);
    ta.getResourceId(R.styleable.VDialog_listItemLayout, 0);
    boolean flipDevice = VDialogUtils.sFlipDevice;
    DeviceUtils2.getRomVersion(contextBridge);
    showTitleFlag = ta.getBoolean(R.styleable.VDialog_showTitle, true);
    ta.getDimensionPixelSize(R.styleable.VDialog_buttonIconDimen, 0);
    panelSpacing = ViewUtils.dpToPx(4);
    buttonPanelTopStub = ta.getDimensionPixelSize(R.styleable.VDialog_dialogButtonPanelTopStub, 0);
    ta.recycle();
    boolean coreFlag = com.torviria.core.utils.VThemeIconUtils.enabled;
    window.setDimAmount(VThemeIconUtils.isNightMode(contextBridge) ? 0.6F : 0.3F);
    ReflectUtils.invoke(window, "setDimEnterDuration", new Class[]{Long.TYPE}, new Object[]{Integer.valueOf(300)});
    // A phone that is neither a flip device nor in custom desktop mode gets a bottom-anchored
    // dialog (gravity 80); every other case falls through to a centered one (gravity 17).
    if (!DeviceUtils2.isDeviceType("tablet")) {
      if (!VDialogUtils.isFlipDevice(contextBridge))
      {
        if (!VDialogUtils.isCustomDesktopMode(contextBridge)) {
          window.setGravity(80);
          boolean isSpecialModel;
          // product version check, cached after the first lookup
          if (VDialogUtils.sSplitChecked)
          {
            isSpecialModel = VDialogUtils.sWindowingChecked;
          }
          else
          {
            // A thrown exception leaves sSplitChecked false, so the property is read again for the
            // next dialog.
            try
            {
              String[] versionParts = SystemUtil.getSystemProperties("ro.vivo.product.version", "").split("_");
              if (versionParts[0].contains("2236"))
              {
                  isSpecialModel = true;
              } else {
                  isSpecialModel = false;
              }
              VDialogUtils.sWindowingChecked = isSpecialModel;
              VDialogUtils.sSplitChecked = true;
            }
            catch (Exception e)
            {
              isSpecialModel = false;
            }
          }
          if (isSpecialModel)
          {
            window.setWindowAnimations(R.style.VAnimation_Dialog_Menu_Special);
            return;
          }
          // A ROM device below version 14 gets no animation here, which leaves the window's
          // default.
          if (!DeviceUtils2.isRomDevice() || DeviceUtils2.getRomVersion(contextBridge) >= 14.0F) {
            this.window.setWindowAnimations(R.style.VAnimation_Dialog_Menu_Rom14);
          }
          return;
        }
      }
    }
    window.setGravity(17);
    window.setWindowAnimations(R.style.VAnimation_Dialog_Center);
  }
  
}
