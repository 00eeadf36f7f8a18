/*
 * Callback contract with a single notification that the user confirmed.
 */
package com.elvoza.puddingvoice.ui.fragment;

public interface ActionListener {
    void onConfirmed();
}
