/*
 * Implemented by a host activity to learn when keyboard setup has finished.
 */
package com.elvoza.puddingvoice.ui.fragment;

public interface KeyboardSetupListener {
    void onKeyboardReady();
}
