/*
 * Callback for a picked candidate word, given with its list position.
 */
package app.ui.adapter;

import com.elvoza.puddingvoice.bean.WordInfo;

public interface CandidateSelectListener {
    void onCandidateSelected(WordInfo wordInfo, int position);
}
