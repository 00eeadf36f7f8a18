/*
 * Handles taps on candidate rows for two adapters, chosen by kind. Kind 0 forwards the word and
 * its bound position to the CandidateAdapter's candidateListener. Any other kind forwards them to
 * the CandidateMoreAdapter's listener.
 */
package app.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elvoza.puddingvoice.bean.WordInfo;
import com.elvoza.puddingvoice.ui.view.CandidatesMoreView;

public final class CandidateClickListener implements View.OnClickListener {
    public final RecyclerView.Adapter adapter;
    public final WordInfo info;
    public final int kind;
    public final int position;

    public CandidateClickListener(RecyclerView.Adapter adapter, WordInfo wordInfo, int position, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.info = wordInfo;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // The adapter cast has to match kind; a kind 0 listener built on a
                // CandidateMoreAdapter throws ClassCastException on click.
                CandidateSelectListener candidateSelectListener = ((CandidateAdapter) this.adapter).candidateListener;
                if (candidateSelectListener == null || this.info == null) {
                    return;
                }
                candidateSelectListener.onCandidateSelected(this.info, this.position);
                return;
            default:
                // Unlike kind 0, this branch still passes on a null word; it stops only when no
                // listener is set.
                CandidatesMoreView candidatesMoreView = ((CandidateMoreAdapter) this.adapter).listener;
                if (candidatesMoreView != null) {
                    candidatesMoreView.onCandidateSelected(this.info, this.position);
                    return;
                }
                return;
        }
    }
}
