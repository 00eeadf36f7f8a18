/*
 * Delayed task that refocuses LearnFragment's keyword field and raises the soft keyboard for it.
 */
package com.elvoza.puddingvoice.ui.fragment;

import android.view.inputmethod.InputMethodManager;

public final class ShowKeyboardRunnable implements Runnable {
    public final LearnFragment fragment;
    public final InputMethodManager inputMethodManager;

    public ShowKeyboardRunnable(LearnFragment fragment, InputMethodManager inputMethodManager) {
        this.fragment = fragment;
        this.inputMethodManager = inputMethodManager;
    }

    public final void run() {
        LearnFragment fragment = this.fragment;
        // Skips the work if the fragment was removed during the delay. Flag 2 is
        // InputMethodManager.SHOW_FORCED.
        if (fragment.isAdded() && fragment.keywordInput != null) {
            fragment.keywordInput.requestFocus();
            this.inputMethodManager.showSoftInput(fragment.keywordInput, 2);
        }
    }
}
