/*
 * Marker interface that a host implements so LearnFragment keeps a reference to it.
 */
package com.elvoza.puddingvoice.ui.fragment;

public interface LearnFragmentListener {
}
