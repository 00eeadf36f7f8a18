package app.vdialog;

/**
 * Wraps a VDialog for ReportSwitch.
 */
/** Told by the dialog's panel when the window enters or leaves a split layout: the window is sized again. */
public final class DialogHolder
{
    public final VDialog dialog;
    
    public DialogHolder(final VDialog dialog) {
        this.dialog = dialog;
    }

    public void onSplitChanged(boolean inSplitLayout) {
        dialog.updateWindowSize(com.torviria.core.utils.ScreenUtils.isLargeScreen(dialog.getContext()));
    }
}
