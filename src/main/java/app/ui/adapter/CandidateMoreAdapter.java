/*
 * Lists extra word candidates and sends a tapped word to a CandidatesMoreView. Each row is
 * inflated with its TextView cached in a CandidateMoreHolder. Binding attaches a
 * CandidateClickListener of kind 1, which passes the tap to listener.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvoza.puddingvoice.R;
import com.elvoza.puddingvoice.bean.WordInfo;
import com.elvoza.puddingvoice.ui.view.CandidatesMoreView;

import java.util.ArrayList;

public final class CandidateMoreAdapter extends RecyclerView.Adapter {
    public ArrayList<WordInfo> candidates;
    public CandidatesMoreView listener;
    /**
     * Inflation reads this context, so it has to be set before the RecyclerView creates any
     * holder.
     */
    public Context context;

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        if (this.candidates == null) {
            return 0;
        }
        return this.candidates.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CandidateMoreHolder candidateMoreHolder = (CandidateMoreHolder) viewHolder;
        // Positions come from the range set by getItemCount, which is 0 while candidates is null,
        // so binding happens only with a list present.
        WordInfo wordInfo = this.candidates.get(position);
        candidateMoreHolder.itemView.setOnClickListener(new CandidateClickListener(this, wordInfo, position, 1));
        if (wordInfo != null) {
            candidateMoreHolder.textView.setText(wordInfo.getWord());
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.item_candidates_more_layout, viewGroup, false);
        CandidateMoreHolder candidateMoreHolder = new CandidateMoreHolder(inflate);
        candidateMoreHolder.textView = (TextView) inflate.findViewById(R.id.tv_candidates_item);
        return candidateMoreHolder;
    }
}
