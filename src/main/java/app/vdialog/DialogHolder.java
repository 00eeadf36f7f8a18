package app.vdialog;

/**
 * Wraps a VDialog for ReportSwitch.
 */
public final class DialogHolder extends ReportSwitch
{
    public final VDialog dialog;
    
    public DialogHolder(final VDialog dialog) {
        this.dialog = dialog;
    }
}
