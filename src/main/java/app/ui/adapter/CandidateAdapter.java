/*
 * Shows word candidates in a RecyclerView and reports a chosen one to candidateListener.
 * onCreateViewHolder inflates a row and caches its TextView in a CandidateHolder. onBindViewHolder
 * fills the row and attaches a CandidateClickListener of kind 0, which sends the tap back through
 * candidateListener. selectFirst picks the head of the list without a tap.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvoza.puddingvoice.R;
import com.elvoza.puddingvoice.VoiceInputService;
import com.elvoza.puddingvoice.bean.WordInfo;

import java.util.List;

public final class CandidateAdapter extends RecyclerView.Adapter {
    public List<WordInfo> candidates;
    public VoiceInputService candidateListener;
    /**
     * Used as the Context for inflation and colors, so it has to be set before any row is created
     * or bound.
     */
    public VoiceInputService service;

    public void selectFirst() {
        // Does nothing when the list is null or empty, the first word is null or empty, or no
        // listener is set; TextUtils.isEmpty treats null as empty.
        if (this.candidates == null || this.candidates.isEmpty() || TextUtils.isEmpty(this.candidates.get(0).getWord()) || this.candidateListener == null) {
            return;
        }
        this.candidateListener.onCandidateSelected(this.candidates.get(0), 0);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Context context = this.service;
        // Ignores positions outside the current list and leaves the holder as it was.
        if (this.candidates == null || position < 0 || position >= this.candidates.size()) {
            return;
        }
        CandidateHolder candidateHolder = (CandidateHolder) viewHolder;
        WordInfo wordInfo = this.candidates.get(position);
        View itemView = candidateHolder.itemView;
        TextView textView = candidateHolder.textView;
        // The listener is attached even for a null entry; CandidateClickListener then ignores the
        // tap.
        itemView.setOnClickListener(new CandidateClickListener(this, wordInfo, position, 0));
        if (wordInfo != null) {
            textView.setText(wordInfo.getWord());
            // The first candidate is highlighted.
            if (position == 0) {
                textView.setTextColor(context.getColor(R.color.Brand_function));
                // Returns early so the default color below does not replace the highlight.
                return;
            }
            textView.setTextColor(context.getColor(R.color.Primary_info));
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(this.service).inflate(R.layout.item_candidates_layout, viewGroup, false);
        CandidateHolder candidateHolder = new CandidateHolder(inflate);
        candidateHolder.textView = (TextView) inflate.findViewById(R.id.tv_candidates);
        return candidateHolder;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        if (this.candidates == null) {
            return 0;
        }
        return this.candidates.size();
    }
}
