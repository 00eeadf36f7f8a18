/*
 * Holds a candidate row's view and the TextView that CandidateAdapter fills, cached once at
 * creation.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class CandidateHolder extends RecyclerView.ViewHolder {
    public TextView textView;

    public CandidateHolder(View view) {
        super(view);
    }
}
