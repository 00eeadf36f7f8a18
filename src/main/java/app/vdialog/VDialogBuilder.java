/*
 * Collects dialog settings and turns them into a VDialog. The constructor resolves a theme,
 * mapping non-positive ids to preset styles through getThemeId, wraps the context through
 * ResMapManager, and stores an AlertParams and the theme id on the g_2 builder. The chainable
 * setters and showLoadingContent only write into those params and into the flags bit set. create
 * reads them once to fill the new dialog's DialogController, window and padding, so every setter
 * must run before create.
 */
package app.vdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torviria.core.utils.Logger;
import com.torviria.resmap.ConfigMonitor;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.attr.ParserUtil;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.components.progressindicator.VProgressIndicator;
import com.torviria.widget.dialog.R;
import com.torviria.widget.dialog.VCustomTextView;

import app.font.DeviceUtils2;
import util.ObjectUtils;
import material.fab.LoadingHolder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import com.torviria.core.utils.ResUtils;

public final class VDialogBuilder {
    public final ShowListenerController showListener;
    public ContextWrapper context;
    /**
     * Bit set that create reads: 8192 marks loading content and 524288 a custom scroll view.
     * create also compares it as a plain number, so values above 1048576 change layout choices.
     */
    public int flags = 0;
    public androidx.appcompat.app.g_2 builder;
    /**
     * Built by the first showLoadingContent call and reused afterwards; create pads it only when
     * it is non-null.
     */
    public ScrollView scrollView = null;
    public LinearLayout scrollLayout = null;
    public LoadingHolder loadingHolder = null;
    public VCustomTextView loadingDesc = null;

    public VDialogBuilder(Context context, int themeId) {
        new ArrayList();
        new HashMap();
        new HashMap();
        new HashMap();
        this.showListener = new ShowListenerController(this);
        // Zero or negative ids name a preset style, so -9 becomes
        // Vigour_VDialog_Alert_ProgressDialog; positive ids are used directly.
        if (themeId <= 0) {
            int themeId2 = getThemeId(themeId);
            this.context = new ContextThemeWrapper(context, themeId2);
        } else {
            this.context = new ContextThemeWrapper(context, themeId);
        }
        // From here on, all theme and resource lookups, including the loading layouts, go through
        // this ContextBridge instead of the plain theme wrapper.
        ContextBridge contextBridge = ResMapManager.byDeviceType(this.context).fitConfig(true);
        this.context = contextBridge;
        this.builder = null;
        // Resolved again so that builder.r keeps a real style id instead of the negative preset
        // code.
        if (themeId <= 0) {
            themeId = getThemeId(themeId);
        }
        androidx.appcompat.app.g_2 alertBuilder = new androidx.appcompat.app.g_2();
        int zeroValue = VDialog.ZERO_VALUE;
        int dialogThemeId;
        // a full resource id carries a non-zero package byte; otherwise fall back to the theme attribute
        if ((themeId >>> 24 & 0xff) >= 1) {
            dialogThemeId = themeId;
        } else {
            TypedValue typedValue = new TypedValue();
            contextBridge.getTheme().resolveAttribute(R.attr.alertDialogTheme, typedValue, true);
            dialogThemeId = typedValue.resourceId;
        }
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(contextBridge, dialogThemeId);
        // The params carry a context themed with the dialog theme, and create builds the VDialog
        // from that context and from r.
        alertBuilder.s = new AlertParams(contextThemeWrapper);
        alertBuilder.r = themeId;
        this.builder = alertBuilder;
    }

    /**
     * Maps preset codes to styles. -30 and -3 give Alert_Mark_Del, -15 to -18 and -4 give
     * Alert_List, and -5 and -10 to -13 give Alert_List_Mark. Codes not listed, such as -1, -14, 0
     * or any positive value, give Vigour_VDialog_Alert.
     */
    public static int getThemeId(int style) {
        boolean flipDevice = VDialogUtils.sFlipDevice;
        if (style == -30) {
            return R.style.Vigour_VDialog_Alert_Mark_Del;
        }
        switch (style) {
            case -18:
            case -17:
            case -16:
            case -15:
                return R.style.Vigour_VDialog_Alert_List;
            default:
                switch (style) {
                    case -13:
                    case -12:
                    case -11:
                    case -10:
                    case -5:
                        return R.style.Vigour_VDialog_Alert_List_Mark;
                    case -9:
                        return R.style.Vigour_VDialog_Alert_ProgressDialog;
                    case -8:
                        return R.style.Vigour_VDialog_Alert_List_Mark_Double;
                    case -7:
                        return R.style.Vigour_VDialog_Alert_Mark_Double;
                    case -6:
                        return R.style.Vigour_VDialog_Alert_List_Mark_Del;
                    case -4:
                        return R.style.Vigour_VDialog_Alert_List;
                    case -3:
                        return R.style.Vigour_VDialog_Alert_Mark_Del;
                    case -2:
                        return R.style.Vigour_VDialog_Alert_Mark;
                    default:
                        return R.style.Vigour_VDialog_Alert;
                }
        }
    }

    /**
     * Sets the loading bit and makes sure the scroll container exists. It then inflates a loading
     * layout, puts a fresh indeterminate VProgressBar and the text into it, and appends it to the
     * container, which becomes the dialog's custom view.
     */
    public final void showLoadingContent(int progressMode, String loadingText) {
        this.flags = 8192 | this.flags;
        boolean flipDevice = VDialogUtils.sFlipDevice;
        // Only the first call inflates the container. The divider height comes from the theme
        // attribute with a dimen fallback, and on tablets the dimen's pixel size replaces it.
        if (this.scrollView == null) {
            ContextWrapper contextWrapper = this.context;
            TypedArray typedArrayObtainStyledAttributes = contextWrapper.obtainStyledAttributes(null, R.styleable.VDialog, 0, R.style.Vigour_VDialog_Alert);
            int rid = typedArrayObtainStyledAttributes.getResourceId(R.styleable.VDialog_vigourContentLayout, R.layout.torviria_dialog_vigour_view_rom13_5);
            int dividerHeight = (int) typedArrayObtainStyledAttributes.getDimension(R.styleable.VDialog_dialogVigourItemDividerHeight, contextWrapper.getResources().getDimension(R.dimen.torviria_dialog_vigour_item_divider_height));
            typedArrayObtainStyledAttributes.recycle();
            if (DeviceUtils2.isDeviceType("tablet")) {
                dividerHeight = ResUtils.getDimensionPixelSize(R.dimen.torviria_dialog_vigour_item_divider_height, contextWrapper);
            }
            ScrollView scrollView = (ScrollView) View.inflate(contextWrapper, rid, null);
            this.scrollView = scrollView;
            LinearLayout linearLayout = (LinearLayout) scrollView.findViewById(R.id.scroll_ll);
            this.scrollLayout = linearLayout;
            // 2 is SHOW_DIVIDER_MIDDLE, so the 1 px wide divider drawable only spaces consecutive
            // children by dividerHeight.
            linearLayout.setShowDividers(2);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setSize(1, dividerHeight);
            this.scrollLayout.setDividerDrawable(gradientDrawable);
        }
        ContextWrapper contextWrapper2 = this.context;
        TypedArray typedArrayObtainStyledAttributes2 = contextWrapper2.obtainStyledAttributes(null, R.styleable.VDialog, 0, R.style.Vigour_VDialog_Alert);
        int rid2 = typedArrayObtainStyledAttributes2.getResourceId(R.styleable.VDialog_vigourLoadingLayout, R.layout.torviria_dialog_vigour_loading_layout);
        typedArrayObtainStyledAttributes2.recycle();
        View view = View.inflate(contextWrapper2, rid2, null);
        LinearLayout linearLayout2 = (LinearLayout) view.findViewById(R.id.content_loading_layout_progressbar);
        LinearLayout linearLayout3 = (LinearLayout) view.findViewById(R.id.progress_bar_layout);
        LoadingHolder holder = new LoadingHolder(9);
        VProgressBar vProgressBar = new VProgressBar(contextWrapper2);
        holder.contentView = vProgressBar;
        holder.progressBar = vProgressBar;
        this.loadingHolder = holder;
        // Mode 0 leaves the bar as constructed; only other modes are passed on.
        if (progressMode != 0) {
            vProgressBar.i(progressMode, contextWrapper2);
        }
        // Reads back the bar stored just above, so it is not null here, and switches it to
        // indeterminate mode.
        VProgressIndicator progressIndicator = (VProgressBar) this.loadingHolder.progressBar;
        if (progressIndicator != null) {
            progressIndicator.setIndeterminate(true);
        }
        this.loadingDesc = (VCustomTextView) view.findViewById(R.id.content_loading_layout_desc);
        this.loadingDesc.setText(loadingText);
        // With text, the outer layout is announced with the text as its description and the inner
        // progress layout is hidden from accessibility (1 means yes, 2 means no). With empty text
        // the two roles swap.
        if (!ObjectUtils.isEmpty(loadingText)) {
            linearLayout3.setImportantForAccessibility(1);
            linearLayout2.setImportantForAccessibility(2);
            linearLayout3.setContentDescription(loadingText);
        } else {
            linearLayout3.setImportantForAccessibility(2);
            linearLayout2.setImportantForAccessibility(1);
        }
        linearLayout2.addView((VProgressBar) this.loadingHolder.contentView);
        // Each call appends another loading view, so two calls show two loaders in the same
        // container.
        this.scrollLayout.addView(view);
        ScrollView loadingScrollView = this.scrollView;
        // Sets the custom view bit; create places the scroll view into the content panel through
        // alertParams.customView.
        this.flags |= 524288;
        androidx.appcompat.app.g_2 alertBuilder = this.builder;
        ((AlertParams) alertBuilder.s).customView = loadingScrollView;
        this.builder = alertBuilder;
    }

    public final VDialogBuilder setTitle(CharSequence title) {
        ((AlertParams) this.builder.s).title = title;
        return this;
    }

    public final VDialogBuilder setCancelable(boolean cancelable) {
        ((AlertParams) this.builder.s).cancelable = cancelable;
        return this;
    }

    /**
     * Fills the positive slot, which create turns into button -1 only when the text is non-null.
     */
    public final VDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        AlertParams params = (AlertParams) this.builder.s;
        params.buttonText = text;
        params.buttonListener = listener;
        return this;
    }

    public final VDialog create() {
        androidx.appcompat.app.g_2 alertBuilder = this.builder;
        AlertParams alertParams = (AlertParams) alertBuilder.s;
        VDialog vDialog = new VDialog(alertParams.context, alertBuilder.r);
        DialogController dialogController = vDialog.viewHolder;
        CharSequence title = alertParams.title;
        // The title is stored on the controller and also pushed into the title view, but only if
        // that view already exists.
        if (title != null) {
            dialogController.titleText = title;
            TextView textView = dialogController.titleView;
            if (textView != null) {
                textView.setText(title);
            }
        }
        CharSequence charSequence = alertParams.message;
        if (charSequence != null) {
            dialogController.messageText = charSequence;
            TextView textView2 = dialogController.messageView;
            if (textView2 != null) {
                textView2.setText(charSequence);
            }
        }
        // -1, -2 and -3 are the positive, negative and neutral button slots, each given its own
        // listener.
        if (alertParams.buttonText != null) {
            dialogController.setButton(-1, alertParams.buttonText, alertParams.buttonListener);
        }
        if (alertParams.negativeButtonText != null) {
            dialogController.setButton(-2, alertParams.negativeButtonText, alertParams.negativeButtonListener);
        }
        if (alertParams.neutralButtonText != null) {
            dialogController.setButton(-3, alertParams.neutralButtonText, alertParams.neutralButtonListener);
        }
        View view = alertParams.customView;
        // A custom view takes the content panel and clears hasCustomTitle.
        if (view != null) {
            dialogController.customPanel = view;
            dialogController.hasCustomTitle = false;
        }
        vDialog.setCancelable(alertParams.cancelable);
        // A cancelable dialog is also cancelled by an outside touch, while a non-cancelable one
        // keeps the dialog's default.
        if (alertParams.cancelable) {
            vDialog.setCanceledOnTouchOutside(true);
        }
        // Clears the cancel and dismiss listeners; the only listener attached is the show listener
        // further down.
        vDialog.setOnCancelListener(null);
        vDialog.setOnDismissListener(null);
        int currentFlags = this.flags;
        ContextWrapper contextWrapper = this.context;
        // Applies to loading dialogs whose flags are numerically at most 1048576. For example,
        // 8192 | 524288 = 532480 passes, and on ROM 13.x the window is then centered (gravity 17)
        // with the center animation.
        if ((currentFlags & 8192) == 8192 && currentFlags <= 1048576) {
            boolean flipDevice = VDialogUtils.sFlipDevice;
            if (DeviceUtils2.getRomVersion(contextWrapper) < 14.0f && DeviceUtils2.getRomVersion(contextWrapper) >= 13.0f) {
                vDialog.getWindow().setWindowAnimations(R.style.VAnimation_Dialog_Center);
                vDialog.getWindow().setGravity(17);
            }
        }
        ScrollView contentScrollView = this.scrollView;
        if (contentScrollView != null) {
            boolean flipDevice = VDialogUtils.sFlipDevice;
            // flags % 524288 keeps the bits below 524288, and padding is applied only when that
            // remainder is at most 32768. For example, 532480 % 524288 = 8192, which qualifies.
            if (this.flags % 524288 <= 32768) {
                TypedArray typedArrayObtainStyledAttributes = contextWrapper.obtainStyledAttributes(null, R.styleable.VDialog, 0, R.style.Vigour_VDialog_Alert);
                int topPadding;
                int bottomPadding;
                // Dimen resource ids, not sizes, are read here, because the padding call below
                // takes ids.
                if ((this.flags & 8192) == 8192) {
                    topPadding = typedArrayObtainStyledAttributes.getResourceId(R.styleable.VDialog_dialogLoadingTopPaddingNoTitle, R.dimen.torviria_dialog_loading_padding_top_no_title);
                    bottomPadding = typedArrayObtainStyledAttributes.getResourceId(R.styleable.VDialog_dialogLoadingBottomPaddingNoButton, R.dimen.torviria_dialog_loading_content_padding_bottom_no_button);
                } else {
                    topPadding = typedArrayObtainStyledAttributes.getResourceId(R.styleable.VDialog_dialogContentTopPaddingNoTitle, R.dimen.torviria_dialog_center_content_padding_top_no_title);
                    bottomPadding = typedArrayObtainStyledAttributes.getResourceId(R.styleable.VDialog_dialogContentBottomPaddingNoButton, R.dimen.torviria_dialog_center_content_padding_bottom_no_button);
                }
                typedArrayObtainStyledAttributes.recycle();
                int topPaddingRes = R.dimen.torviria_dialog_no_dp;
                int titleFlags = this.flags;
                // If any of the low four bits is set, the top padding stays at no_dp. With 532480
                // % 16 = 0, the no-title padding is used.
                if (titleFlags % 16 <= 0) {
                    topPaddingRes = topPadding;
                }
                int buttonFlags = this.flags;
                // Any value above 1048576 drops the bottom padding to no_dp.
                if (buttonFlags > 1048576) {
                    bottomPadding = R.dimen.torviria_dialog_no_dp;
                }
                ParserUtil.setViewPadding(this.scrollView, R.dimen.torviria_dialog_no_dp, topPaddingRes, R.dimen.torviria_dialog_no_dp, bottomPadding);
            }
        }
        WindowManager.LayoutParams attributes = vDialog.getWindow().getAttributes();
        // Sets a boolean field on the window attributes by reflection. Where that field does not
        // exist, the exception is logged and create still returns the dialog.
        try {
            Field declaredField = attributes.getClass().getDeclaredField("fixImeAnimForPad");
            declaredField.setAccessible(true);
            declaredField.set(attributes, Boolean.TRUE);
        } catch (Exception e) {
            Logger.error("Exception in fixImeAnimForPad");
        }
        // The show listener was built with this builder, and ConfigMonitor is told about each
        // dialog as it is created.
        vDialog.setOnShowListener(this.showListener);
        ConfigMonitor.get().onDialogCreate(vDialog);
        return vDialog;
    }
}
