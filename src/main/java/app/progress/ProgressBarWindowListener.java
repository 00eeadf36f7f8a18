package app.progress;

import android.content.Context;
import android.view.ViewTreeObserver;

import com.torviria.core.utils.Logger;
import com.torviria.widget.components.progress.VProgressBar;

public final class ProgressBarWindowListener implements ViewTreeObserver.OnWindowAttachListener {
    public final VProgressBar progressBar;

    public ProgressBarWindowListener(VProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public final void onWindowAttached() {
        int i = VProgressBar.x0;
        Logger.debug("VProgressBar", "onWindowAttached");
        VProgressBar progressBar = this.progressBar;
        Context context = progressBar.I;
        progressBar.i(progressBar.K, context);
    }

    @Override
    public final void onWindowDetached() {
        int i = VProgressBar.x0;
        Logger.debug("VProgressBar", "onWindowDetached");
        VProgressBar VProgressBar = this.progressBar;
        // Removal targets the bar's u0 field, not this object, so this listener is unregistered
        // only when u0 refers to it.
        VProgressBar.getViewTreeObserver().removeOnWindowAttachListener(VProgressBar.u0);
        Logger.debug("VProgressBar", "closeRepeat");
        VProgressBar.p();
    }
}
